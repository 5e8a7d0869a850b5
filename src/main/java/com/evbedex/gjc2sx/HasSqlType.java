package com.evbedex.gjc2sx;

/**
 * A field knows its sql type.
 */
public interface HasSqlType {
	/**
	 * Getter
	 * @return the sql type of the data
	 */
	int getSQLType();

} // HasSqlType
