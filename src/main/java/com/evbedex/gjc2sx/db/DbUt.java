package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.VectorAdapter;
import com.evbedex.gjc2sx.text.FdFormat;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Vector;

/**
 * A database utility class.
 */
public class DbUt {
	/**
	 * Returns the names of the attribute fields of a variable grp.
	 * @param grp grp from which the attributes must be extracted
	 * @param action not used
	 * @return the String array of the attribute names
	 */
	public static String[] getAttributeFields(Grp grp, String action) {
		Vector res = new Vector();

		for(int fdNo = 1; fdNo <= grp.grpSize(); ++fdNo) {
			Fd fd = grp.fd(fdNo);
			if(!isPrimaryKey(fd, fdNo)) res.addElement(fd.getName());
		}
		return (new VectorAdapter(res)).toStringArray();
	} // getAttributeFields

	/**
	 * Returns the class type of attribute from input sql type.
	 * @param sqltype SQL type of a database field
	 *
	 * @return the corresponding Object class
	 */
	public static Class getClassFor(int sqltype) {
		Class res;

		switch (sqltype) {
			case Types.NUMERIC :
			// DOUBLE maps to BigDecimal and TIMESTAMP to Date; any unlisted type falls back to
			// String.
			case Types.DOUBLE : res = BigDecimal.class;
								break;
			case Types.DATE :
			case Types.TIMESTAMP : res = Date.class;
								break;
			case Types.TIME : res = Time.class;
								break;
			default: res = String.class;
		}
		return res;
	} // getClassFor

	/**
	 * Returns the names of the primary key fields of a variable grp.
	 * @param grp grp from which the attributes must be extracted
	 * @param action not used
	 * @return the String array of the primary key names
	 */
	public static String[] getPrimarykeyFields(Grp grp, String action) {
		Vector res = new Vector();

		for(int fdNo = 1; fdNo <= grp.grpSize(); ++fdNo) {
			Fd fd = grp.fd(fdNo);
			if(isPrimaryKey(fd, fdNo)) res.addElement(fd.getName());
		}
		return (new VectorAdapter(res)).toStringArray();
	} // getPrimarykeyFields

	/**
	 * Returns the SQL type value corresponding to input class type.
	 * @param typeClass input class type (e.g. BigDecimal, Date, String)
	 *
	 * @return the corresponding JDBC SQL type
	 */
	public static int getSQLTypeFor(Class typeClass) {
		int res;

		// Unlike getClassFor, only four classes are accepted; any other throws, and a null
		// typeClass throws NullPointerException.
		if(typeClass.equals(BigDecimal.class)) {
				res = Types.NUMERIC;
		}
		else if(typeClass.equals(Date.class)) {
			res = Types.DATE;
		}
		else if(typeClass.equals(Time.class)) {
			res = Types.TIME;
		}
		else if(typeClass.equals(String.class)) res = Types.VARCHAR;
		else
			throw new IllegalArgumentException("DbUt.getSQLTypeFor: typeClass '" + typeClass + " isn't supported");
		return res;
	} // getSQLTypeFor

	/**
	 * Tests if the given field is a primary key of a variable grp.
	 *
	 * @param fd fd to be checked
	 * @param columnNo the column number of field in variable grp (not used)
	 *
	 * @return true if the test succeeds otherwise false
	 */
	public static final boolean isPrimaryKey(Fd fd, int columnNo) {
		// Any non-null PRIMARY KEY property marks a key, whatever its value; columnNo is ignored.
		return (fd.getClientProperty(Fd.PRIMARY_KEY) != null);
	} // isPrimaryKey

	/**
	* Quote the field value depending on the type, if needed
	*
	* @param value the value of the given field.
	* @param type the type of the given field.
	* @param conn the connection used to determine the database product for date/time values
	* @return the string corresponding to input value with the relevant quotes
	*/
	public static String quote(String value, int type, Connection conn) {
		String res = null;

		if(FdFormat.TYPE_N.getSQLType() == type) {
			res = value;				// never quote numeric values
		}
		else if(FdFormat.TYPE_D.getSQLType() == type ||
			FdFormat.TYPE_T.getSQLType() == type) {		// quote depending on database format
				
			if(conn == null)
				throw new IllegalArgumentException("DbUt.quote: failed");
			try {
				String dbProductName = conn.getMetaData().getDatabaseProductName();
			
				// Values shorter than 5 characters, or an unknown product, fall through to plain
				// single quotes.
				if(dbProductName != null && value != null && value.length() >= 5) {
						
					if("ACCESS".equals(dbProductName)) {
						res = "#" + value + "#"; 	// format Access date/time
					}
					else if(dbProductName.startsWith("Oracle")) {
						// Assumes a value of the form yyyy-MM-dd..., e.g. "2020-03-15" becomes
						// '15.03.2020'; shorter values fall back to plain quotes.
						if(value.length() >= 10)
							res = "'" + value.substring(8,10) + "." +
								value.substring(5,7) + "." +
								value.substring(0,4) + "'";	// format Oracle date/time
					}
				}
			} catch (SQLException exc) {
				throw new RuntimeException("DbUt.quote: failed (" + exc + ")");
			}
		}
		// The value is not escaped, so an embedded quote ends the literal; a null value gives
		// 'null'.
		if(res == null) res = "'" + value + "'";					// otherwise quote
		
		return res;
	} // quote
} // DbUt
