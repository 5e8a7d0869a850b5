package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasROClientProperties;
import com.evbedex.gjc2sx.SqlDatabase;
import com.evbedex.gjc2sx.text.FdFormat;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Types;

/**
 * Generic database class
 * with resultset-based table processing primitives.
 */
public class AppDatabase
implements SqlDatabase {
	/**
	 * The current database connection.
	 */
	protected Connection connection = null;
	
	/**
	 * The dbschema of tables
	 */
	private String dbschema = null;
	
	/**
	 * JDBC URL
	 */
	private String url = null;
	
	/**
	 * Commits the transaction (sql statments) since last commit.
	 * @throws Exception if there is a problem.
	 */
	public void commit()
	throws Exception {
		// With autocommit on, commit is skipped only for MySQL URLs; other drivers still get
		// commit called, whatever their autocommit mode. Requires a prior init, otherwise
		// connection and url are null.
		if(!(connection.getAutoCommit() && url.startsWith("jdbc:mysql")))	// skip commit for MySql in autocommit mode
			connection.commit();		// commit current transaction
	} // commit
	
	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	public void dispose()
	throws Exception {
		try {
			if(connection != null) {
				// The reference is cleared only after a successful close, so a failing close
				// leaves the connection set for a retry.
				connection.close();			// finally close the connection
				connection = null;
			}
		}
		catch (Exception exc) {
			throw new Exception("AppDatabase.dispose: failed (" + exc + ")");
		}
	} // dispose
	
	/**
	 * Return database connection, if valid.
	 * 
	 * @return database connection; only valid if connection is established; otherwise it's null
	 */
	public Connection getConnection() {
		return connection;
	} // getConnection
	
	/**
	 * Return the effective tablename: the tableName prefixed with the dbschema,
	 * if a dbschema is set and tableName doesn't contain a '.'.
	 * @param tableName the tableName to be converted
	 * @return the effective table name: mapped for the database connection or unchanged
	 */
	public String getEffTableName(String tableName) {
		String res = null;
		
		if(tableName != null) {
			// A name containing a dot is treated as already qualified, e.g. "S.T" stays "S.T"
			// while "T" with dbschema "S" becomes "S.T".
			if((dbschema == null) || "".equals(dbschema) || (tableName.indexOf(".") != -1))
				res = tableName;
			else
				res = dbschema + "." + tableName;
		}
		return res;
	} // getEffTableName
	
	/**
	 * Return the sql tag 
	 * that can be used in a query when form is requested.
	 * @param form the form of query (0: name, 1: placeholder, 2: name = placeholder)
	 * @param fdname the name of the field
	 * @return the sql tag of the field
	 */
	public String getFieldSqlTag(int form, String fdname) {
		String res = null;
		
		if(form == 0) {
			res = fdname;
		}
		else if(form == 1) {
			res = "?";
		}
		else if(form == 2) {
			// Form 2 yields e.g. "NAME = ?" for a where or set clause; any other form than 0, 1 or
			// 2 returns null.
			res = fdname + " = ?";		// the question_marks are set by setFieldSqlValue
		}
		return res;
	} // getFieldSqlTag
	
	/**
	 * Return a value from a field of a ResultSet.
	 * @return a value of the form that only depends on parameter (ResultSet)
	 */
	public Object getFieldSqlValue (ResultSet rset, int nFd, int sqltype, int scale)
	throws Exception {
		Object res = null;
		
		if(sqltype == Types.NUMERIC)
			res = rset.getBigDecimal(nFd,scale);
		else if(sqltype == Types.DATE)
			res = rset.getDate(nFd);
		else if(sqltype == Types.TIME)
			res = rset.getTime(nFd);
		else if(sqltype == Types.VARCHAR)
			res = rset.getString(nFd);
		else
			throw new IllegalArgumentException("AppDatabase.getFieldSqlValue: sqltype '" +
				sqltype + " isn't supported");
			
		// Must follow the getter: primitive-less getters may still return a non-null default for
		// SQL NULL, so wasNull is the reliable check.
		if(rset.wasNull()) res = null;

		return res;
	} // getFieldSqlValue
	
	/**
	 * Get SQL DDL instructions that contains:
	 * <ul>
	 * 	 <li>A table name with columns.</li>
	 * 	 <li>A PRIMARY KEY clause with the primary key fdNames.</li>
	 * </ul>
	 * 
	 * @param grp grp of the table
	 * @param tableName name of the table to be created
	 * @return sql DDL instructions that contains table name of tab with columns of grp
	 * @throws Exception if something goes wrong.
	 */
	public String getNewSql(Grp grp, String tableName)
	throws Exception {
		// The table name is used as given; getEffTableName is not applied here.
		StringBuffer newSql = new StringBuffer("CREATE TABLE " + tableName + "\n" + "(" + "\n");
		
		try {
			for(int fdNo = 1; fdNo <= grp.grpSize(); ++fdNo) {
				Object type = grp.fd(fdNo).getClientProperty(Fd.TYPE);
				
				newSql.append((grp.fd(fdNo).getName()) + " ");
				// The type is matched by the class of the FdFormat constants, so a subclass
				// instance of the same format class also matches; unknown types fall back to
				// VARCHAR with the field length.
				if((FdFormat.TYPE_N.getClass()).isInstance(type))
					newSql.append("NUMERIC");
				else if((FdFormat.TYPE_D.getClass()).isInstance(type))
					newSql.append("DATE");
				else if((FdFormat.TYPE_T.getClass()).isInstance(type))
					newSql.append("TIME");
				else
					newSql.append("VARCHAR(" + grp.fd(fdNo).length() + ")");
				
				// Primary key columns are always NOT NULL; other columns only when CHECK is
				// exactly "NOT NULL".
				if(DbUt.isPrimaryKey(grp.fd(fdNo),fdNo))
					newSql.append(" NOT NULL");
				else {
					if("NOT NULL".equals(grp.fd(fdNo).getClientProperty(Fd.CHECK)))
						newSql.append(" NOT NULL");
				}
				// Every column line ends with a comma because the PRIMARY KEY clause always
				// follows.
				newSql.append(",");
				newSql.append("\n");
			}

			// add primary key statement
			newSql.append("PRIMARY KEY (");
			int nKey = 0;
			for(int fdNo = 1; fdNo <= grp.grpSize(); ++fdNo) {
				if(DbUt.isPrimaryKey(grp.fd(fdNo),fdNo)) {
					// The counter inserts ", " before every key name but the first. With no key
					// fields the clause becomes "PRIMARY KEY ()".
					if(nKey++ > 0) newSql.append(", ");
					newSql.append(grp.fd(fdNo).getName());
				}
			}
			newSql.append(")" + "\n");
		}
		catch (Exception exc) {
			throw new Exception("DbUt.getNewSql: failed (" + exc + ")");
		}
		newSql.append(");");
		return newSql.toString();
	} // getNewSql
	
	/**
	 * Builds a new instance on the specified database
	 *  with the specified connection
	 * @param url JDBC URL
	 * @param props the client properties that contains user, password and driver
	 * @param dbschema the dbschema or null if unspecified
	 * @throws Exception if something goes wrong.
	 */
	public void init(String url, HasROClientProperties props, String dbschema)
	throws Exception {
		String user = (String)props.getClientProperty("user");
		String password = (String)props.getClientProperty("password");
			String driver = (String)props.getClientProperty("driver");
			
		init(url, user, password, driver, dbschema);
	} // init with ROClientProperties version
	
	/**
	 * Builds a new instance on the specified database
	 *  with the specified connection
	 * @param url JDBC URL
	 * @param user name of database user
	 * @param password user's password
	 * @param driver JDBC driver
	 * @param dbschema the dbschema or null if unspecified
	 * @throws Exception if something goes wrong.
	 */
	public void init(String url, String user, String password, String driver, String dbschema)
	throws Exception {
		try {
			if(driver != null)
				Class.forName(driver);
			// dbschema and url are stored only after the connection succeeds, so a failed init
			// leaves them unchanged.
			connection = DriverManager.getConnection(url, user, password);
		}
		catch (Exception exc) {
			throw new Exception("AppDatabase.init: failed with url '" + url + "' (" + exc + ")");
		}
		this.dbschema = dbschema;
		this.url = url;
	} // init
	
	/**
	 * Selects a specified column of a specified table with where condition and parameter array.
	 * @param fdName alias of field
	 * @param tableName the name of the table that is used
	 * @param whereClause the where clause of the select without the 'where' string
	 * @param whereParameters the list of parameters or null
	 * @return String result of query beginning on first row first column
	 * @throws Exception if something goes wrong.
	 */
	public String lookup(String fdName, String tableName, String whereClause, Object[] whereParameters)
	throws Exception {
		String res = null;
		try {
			// fdName, tableName and whereClause are concatenated into the SQL; only
			// whereParameters are bound as values.
			PreparedStatement stmt = connection.prepareStatement("SELECT " + fdName + " FROM " +
				getEffTableName(tableName) + (((whereClause != null) && !"".equals(whereClause)) ?
				(" WHERE " + whereClause) : ""));
			try {
				if(whereParameters != null) {
					// Parameters are bound 1-based in array order, matching the ? placeholders left to
					// right.
					for (int nFd = 1; nFd <= whereParameters.length; ++nFd) {
						setFieldSqlValue(stmt, nFd, whereParameters[nFd - 1]);
					}
				}
				ResultSet rset = stmt.executeQuery();
			
				if(rset.next()) {
					// Only the first row's first column is read; further rows are ignored and no row
					// yields null. The value is read as VARCHAR whatever the column type.
					res = (String)getFieldSqlValue(rset, 1, Types.VARCHAR, 0);
				}
				rset.close();
			} finally {
				// Closing the statement also closes its result set, on failure as well.
				stmt.close();
			}
		}
		catch (Exception exc) {
			throw new Exception("AppDatabase.lookup: lookup with '" +
				fdName + "," + tableName + "," + whereClause + "' failed (" + exc + ")");
		}
		return res;
	} // lookup
	
	/**
	 * Set a value as a field.
	 * @param val a value to be set
	 */
	public void setFieldSqlValue (PreparedStatement stmt, int nFd, Object val)
	throws Exception {
		// An empty string is bound as SQL NULL, so "" can never be stored; null values are bound
		// with type VARCHAR regardless of the column type.
		if ((val == null) || "".equals(val))
			stmt.setNull(nFd, Types.VARCHAR);
		else if (val instanceof BigDecimal)
			stmt.setBigDecimal(nFd, (BigDecimal)val);
		else if (val instanceof Date)
			stmt.setDate(nFd, (Date)val);
		else if (val instanceof Time)
			stmt.setTime(nFd, (Time)val);
		else if (val instanceof String)
			stmt.setString(nFd, (String)val);
		else
			throw new Exception("SqlTab.setParameter: type of fieldValue '" + val + "' isn't valid");
	} // setFieldSqlValue
} // AppDatabase
