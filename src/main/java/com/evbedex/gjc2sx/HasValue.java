package com.evbedex.gjc2sx;

/**
 * A variable may store its domain value 
 * whose type is described by the implementing object.
 */
public interface HasValue {
	/**
	 * Returns the domain value or null. 
	 *
	 * @return the domain value or null if it is uninitialized 
	 *   or belongs to an uninitialized domain
	 */
	Object getValue();
} // HasValue
