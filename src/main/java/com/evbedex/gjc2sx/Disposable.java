package com.evbedex.gjc2sx;

/**
 * Interface for disposable classes.
 *
 * @see Initable
 */
public interface Disposable {
	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	void dispose()
	throws Exception;

} // Disposable
