/*
 * Marks an object that can return its AppContext.
 */
package com.evbedex.gjc2sx.dbx;

public interface HasAppContext {
    
    public AppContext getAC();
    
}// HasAppContext
