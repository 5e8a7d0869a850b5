package com.evbedex.gjc2sx;

/**
 * A list with client properties was introduced to get an interface
 * that is able to fit to many application environments.
 * It is inspirated by the swing client properties concept.
 * @see javax.swing.JComponent#putClientProperty
 * @see javax.swing.JComponent#getClientProperty
 */
public interface HasClientProperties
extends HasROClientProperties {

	/**
	 * Returns null to indicate that a client property with name key isn't set.
	 *
	 * @param key identifier of the property object
	 * @return the value associated with the specified key or null
	 * @see #putClientProperty
	 */
	Object getClientProperty(Object key);

	/**
	 * If value is null this method will remove the property.
	 *
	 * @param propertyName the identifier of the property object
	 * @param value associated object or null (to remove the property)
	 * @see #getClientProperty
	 */
	void putClientProperty(Object propertyName, Object value);
} // HasClientProperties
