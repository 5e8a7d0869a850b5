/*
 * Base class for AppContext implementations; it adds no members.
 */
package com.evbedex.gjc2sx.dbx;

public abstract class AbstractAppContext  implements AppContext {
    
}
