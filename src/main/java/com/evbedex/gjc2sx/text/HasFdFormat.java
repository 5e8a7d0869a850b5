package com.evbedex.gjc2sx.text;

/**
 * Liefert das zugehoerige FdFormat.
 */
public interface HasFdFormat {
  /**
   * Format used to read and write the field's value.
   */
  public FdFormat getFdFormat();
}
