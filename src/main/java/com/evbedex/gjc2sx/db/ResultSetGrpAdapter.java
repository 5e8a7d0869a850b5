package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.SqlDatabase;
import com.evbedex.gjc2sx.helpers.DefaultGrp;

import java.sql.ResultSet;

/**
 * The adapter that provides access to the Grp interface for instances of RFd.
 *
 * @see RFd
 */
public class ResultSetGrpAdapter
extends DefaultGrp
implements Grp {
	/**
	 * Builds a new instance of result set grp
	 * @param db the database
	 * @param rset the ResultSet
	 * @exception Exception on any error
	 */
	public ResultSetGrpAdapter(SqlDatabase db, ResultSet rset)
	throws Exception {
		super();

		try {
			// Checked before getMetaData would throw a NullPointerException.
			if(null == rset) throw new Exception("ResultSetGrpAdapter.ResultSetGrpAdapter: " +
				"parameter rset isn't valid");

			// generate a grp of RFds from result set
			int columnCount = rset.getMetaData().getColumnCount();

			// Columns are 1-based in JDBC, so fd numbers in the grp match column indexes.
			for (int nFd = 1; nFd <= columnCount; nFd++) {
				add(new RFd(db, rset, nFd));
			}
		}
		catch (Exception exc) {
			throw exc;
		}
	} // ResultSetGrpAdapter
} // ResultSetGrpAdapter
