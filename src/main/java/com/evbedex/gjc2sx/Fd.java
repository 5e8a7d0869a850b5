package com.evbedex.gjc2sx;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * A field description interface.
 *
 * <p>Besides its value a field carries additional informations
 * (like the type or the label of the field) as client properties,
 * a concept inspired by the swing library.
 */
public interface Fd 
extends HasROClientProperties, HasValue {
	/** name of the client property 'PARENT_GRP' */
	String PARENT_GRP = "PARENT_GRP";
	/** name of the client property 'humanPresentableName' */
	String HUMANPRESENTABLENAME = "humanPresentableName";
	/** name of the client property 'label' */
	String LABEL = "label";
	/** name of the client property 'type' */
	String TYPE = "type";
	/** name of the client property 'scale' */
	String SCALE = "scale";
	/** name of the client property 'updListener' */
	String UPDLISTENER = "updListener";
	/** name of the client property 'CHECK' */
	String CHECK = "CHECK";
	/** name of the client property 'PRIMARY KEY' */
	String PRIMARY_KEY = "PRIMARY KEY";
	/** name of the client property 'ALIGNMENT' */
	String ALIGNMENT = "ALIGNMENT";
	/** client property name array contains all property names, that allow getClientProperty access */
	String[] CLIENT_PROPERTY_NAMES = new String[]{TYPE, SCALE, HUMANPRESENTABLENAME, ALIGNMENT};
	/** name of the alignment value 'LEFT_ALIGNMENT' */
	String LEFT_ALIGNMENT = "LEFT_ALIGNMENT";
	/** name of the alignment value 'RIGHT_ALIGNMENT' */
	String RIGHT_ALIGNMENT = "RIGHT_ALIGNMENT";
	
	/**
	 * Return a got client property.
	 * @param propertyName name of the client property
	 * @return the value associated with the specified propertyName or null
	 * @see #putClientProperty
	 */
	Object getClientProperty(Object propertyName);

	/**
	 * Return the name of the field.
	 * @return name of the field, an identifier that is unique inside of parent Grp instance
	 */
	String getName();
	
	/**
	 * Getter of the number value of the field
	 * @return the number value of the field; null if value is null
	 */
	BigDecimal getNumber();

	/**
	 * Getter of a field.
	 * @return object that should know it's value
	 */
	Object getValue();

	/**
	 * Return the length of the field.
	 * @return length as defined for input field
	 */
	int length();

	/**
	 * Notify the updListener of the Fd about an update.
	 */
	void notifyUpdListener();

	/**
	 * Parse object from source.
	 * @param source the string to be parsed
	 * @return parsed object
	 * @throws ParseException if string source cannot be parsed successfully to an object
	 */
	Object parseObject(String source)
	throws ParseException;

	/**
	 * Set a put client property.
	 * @param propertyName the identifier of the property object
	 * @param val associated object or null to remove the property entry from client properties
	 * @see #getClientProperty
	 */
	void putClientProperty(Object propertyName, Object val);
	
	/**
	 * Setter of the value of the field.
	 * @param val object that should know it's value
	 */
	 void setValue (Object val);

	/**
	 * Return a text that should represent the fd.
	 * @return a text that normally displays the fields value
	 */
    String toString();
} // Fd
