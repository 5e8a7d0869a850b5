package com.evbedex.gjc2sx;

/**
 * A dictionary index interface.
 */
public interface DictIndex 
extends Initable, Disposable {
	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	void dispose()
	throws Exception;

	/**
	 * Initializes the index.
	 * @throws Exception if there is an internal error.
	 */
	void init()
	throws Exception;
	
	/**
	 * Searches the index to return the dict key to be used for internal dict.get().
	 * @param key the object to be searched
	 * @return the key or null to indicate that the object is not present
	 * @throws Exception if there is an internal error.
	 */
	Object get(Object key)
	throws Exception;
} // DictIndex
