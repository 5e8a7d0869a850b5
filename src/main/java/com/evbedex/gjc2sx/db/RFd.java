package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.SqlDatabase;
import com.evbedex.gjc2sx.text.CharFdFormat;
import com.evbedex.gjc2sx.text.DateFdFormat;
import com.evbedex.gjc2sx.text.FdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;
import com.evbedex.gjc2sx.text.TimeFdFormat;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.Format;
import java.text.ParseException;

/**
 * A simple record field description.
 */
class RFd implements Fd {
	/** the database dependent value marshalling interface */
	private SqlDatabase db = null;

	/** the associated result set */
	private ResultSet rset = null;

	/** index of field in rset */
	private int columnIndex = -1;

	/** field name */
	private String name;

	/** field length in rset */
	private int len;

	/** field scale */
	private Integer scale;

	/** field type (derived from rset) */
	private FdFormat type;

	/**
	 * Builds a new instance of a result set field
	 * @param db the database
	 * @param rset record set
	 * @param columnIndex index of field in rset
	 */
	public RFd(SqlDatabase db, ResultSet rset, int columnIndex)
	throws SQLException {
		this.db = db;
		this.rset = rset;
		this.columnIndex = columnIndex;

		// establish attribute value of field from rset
		try {
			ResultSetMetaData meta_data = rset.getMetaData();

			// Names are upper-cased, so lookups by name must use upper-case.
			name = meta_data.getColumnName(columnIndex).toUpperCase();
			len = meta_data.getColumnDisplaySize(columnIndex);
			scale = new Integer(meta_data.getScale(columnIndex));
			// A negative scale reported by the driver is clamped to 0 before being used for number
			// formatting.
			if (scale.intValue() < 0) scale = new Integer(0);

			// instantiate the appropriate type
			switch(meta_data.getColumnType(columnIndex)) {
				case Types.NUMERIC :
				// NUMERIC, DECIMAL and DOUBLE all become numbers; all other column types,
				// including unknown ones, are treated as text.
				case Types.DECIMAL :
				case Types.DOUBLE :
					type = new NumberFdFormat(scale.intValue());
					break;

				case Types.DATE :
				case Types.TIMESTAMP :
					type = new DateFdFormat();
					break;
				case Types.TIME :
					type = new TimeFdFormat();
					
					break;
				default: type = new CharFdFormat();
			}
		}
		catch (SQLException exc) {
			throw exc;
		}
	} // RFd

	/**
	 * Return a got client property.
	 * @param key name of the client property
	 * @return the value associated with the specified key or null
	 *	name matrix:
	 *	<table><tr><td>key</td><td>value</td>
	 *		<tr><td>{@link #SCALE}</td><td>Integer</td>
	 *		<tr><td>{@link #TYPE}</td><td>FdFormat
	 *	</table>
	 */
	public Object getClientProperty(Object key) {
		Object res = null;

		if (SCALE.equals(key)) {
			// Only SCALE and TYPE are answered; every other key, e.g. PRIMARY KEY, returns null.
			res = scale;
		}
		else if (TYPE.equals(key)) {
			res = type;
		}
		return res;
	} // getClientProperty

	/**
	 * Return the name of the field.
	 * @return name of the field, an identifier that is unique inside of parent Grp instance
	 */
	public String getName() {
		return name;
	} // getName

	/**
	 * Getter of the number value of the field; not supported.
	 * @return never returns
	 */
	public BigDecimal getNumber() {
		throw new RuntimeException("RFd.getNumber: not supported");
	} // getNumber

	/**
	 * Getter of the simple or complex value of the field.
	 * @return Type object value of retrieved field; may be null
	 */
	public Object getValue() {
		try { 
			// Reads the live column of the result set, so the value changes as the rset cursor
			// moves and fails if the rset is closed.
			return db.getFieldSqlValue(rset, columnIndex, type.getSQLType(), scale.intValue());
		}
		catch (Exception exc) {
			throw new RuntimeException("RFd.getValue: failed (columnIndex=" + columnIndex + ") (" + exc + ")");
		}
	} // getValue

	/**
	 * Return the length of the field.
	 * @return length as defined for input field
	 */
	public int length() {
		return len;
	} // length

	/**
	 * Notify the updListener of the Fd about an update; not supported.
	 */
	public void notifyUpdListener() {
		throw new RuntimeException("RFd.notifyUpdListener: isn't supported");
	} // notifyUpdListener

	/**
	 * Parsing is not supported.
	 * @param source string to be parsed
	 * @return never returns
	 * @throws ParseException never
	 */
	public Object parseObject(String source)
	throws ParseException {
		throw new RuntimeException("RFd.parseObject: not supported");
	} // parseObject

	/**
	 * Setting client properties is not supported.
	 * @param propertyName the identifier of the property object
	 * @param val associated object
	 * @exception RuntimeException always
	 */
	public void putClientProperty(Object propertyName, Object val) {
		throw new RuntimeException("RFd.putClientProperty: not supported");
	} // putClientProperty

	/**
	 * Setting the value is not supported.
	 * @param val object that should know it's value
	 */
	public void setValue(Object val) {
		throw new RuntimeException("RFd.setValue: not supported");
	} // setValue

	/**
	 * Return a formatted text
	 * @return a text that normally displays the fields value
	 */
	public String toString() {
		try {
			// Depends on getValue, so it fails when the result set has no current row.
			return ((Format)getClientProperty(Fd.TYPE)).format(getValue());
		}
		catch (Exception exc) {
			throw new RuntimeException("RFd.toString: failed (name='" + name + "') (" + exc + ")");
		}
	} // toString
} // RFd
