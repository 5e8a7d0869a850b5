package com.evbedex.gjc2sx;

/**
 * Interface for initable classes.
 *
 * @see Disposable
 */
public interface Initable {
	/**
	 * Initializes this instance if any.
	 * @throws Exception if there is an internal error.
	 */
	void init()
	throws Exception;

} // Initable
