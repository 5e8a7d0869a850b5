package com.evbedex.gjc2sx;

/**
 * A part of HasClientProperties interface that excludes the setter method.
 * It is inspirated by the swing client properties concept.
 * @see javax.swing.JComponent#getClientProperty
 */
public interface HasROClientProperties {
	/**
	 * Returns null to indicate that a client property with name key isn't set.
	 *
	 * @param key identifier of the property object
	 * @return the value associated with the specified key or null
	 */
	Object getClientProperty(Object key);
} // HasROClientProperties
