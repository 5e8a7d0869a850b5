package com.evbedex.gjc2sx;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Interface to database that is able to fetch/put field from/to resultset.
 */
public interface SqlDatabase {
	/**
	 * Return database connection, if valid.
	 * @return database connection; only valid if connection is established; otherwise it's null
	 */
	Connection getConnection();

	/**
	 * Return the effective tablename.
	 * @param tableName the tableName to be converted
	 * @return the effective table name: mapped for the database connection or unchanged
	 */
	String getEffTableName(String tableName);

	/**
	 * Return the sql tag 
	 * that can be used in a query when form is requested.
	 * @param form the form of query
	 * @param fdname the name of the field
	 * @return the sql tag of the field
	 */
	String getFieldSqlTag(int form, String fdname);

	/**
	 * Return a value from a field.
	 * @param rset of database
	 * @param nFd column index
	 * @param sqltype sql type of the field
	 * @param scale the scale of the field
	 * @return a value of the form that only depends on the sqltype and the result set
	 */
	Object getFieldSqlValue (ResultSet rset, int nFd, int sqltype, int scale)
	throws Exception;

	/**
	 * Set a value as a field.
	 * @param stmt of database
	 * @param nFd column index
	 * @param val a value to be set
	 */
	void setFieldSqlValue (PreparedStatement stmt, int nFd, Object val)
	throws Exception;
} // SqlDatabase
