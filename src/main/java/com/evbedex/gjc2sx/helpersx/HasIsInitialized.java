/*
 * Declares one query through which an implementing object reports whether it has been initialized.
 */
package com.evbedex.gjc2sx.helpersx;

public interface HasIsInitialized {
  boolean isInitialized();
}
