/*
 * Runs one parameterized SQL query over a SqlDatabase connection and walks its result row by row
 * through the Dict cursor protocol. The first get of any kind calls init, which prepares the
 * statement and binds its parameters. A get with SEEK_SET executes the query and returns the first
 * row, and each later get with SEEK_CUR advances the ResultSet. Each row is exposed as a Grp
 * through a ResultSetGrpAdapter. rows counts the rows fetched since the last requery, and dispose
 * closes the result set and statement and drops every reference.
 */
package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.SqlDatabase;
import com.evbedex.gjc2sx.helpers.GrpCopy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * With the use of SqlTab you can get SQL-data in a tabular form
 * <BR/><U><B>implemented interfaces:</B></U><BR/><B>Initable, Dict, Disposable</B>
 * <BR/><U><B>import-references:</B></U><BR/>
 *       Disposable<BR/>
 *       Grp<BR/>
 *       Dict<BR/>
 *       Initable<BR/><BR/>GrpCopy<BR/>
 *       SqlDatabase<BR/>
 */
public class SqlTab implements Initable,
                               Dict,
                               Disposable {
    protected SqlDatabase    db             = null;
    protected Connection     conn           = null;
    protected String         sql            = null;
    protected Object[]       parameters     = null;
    /**
     * Set by init; get calls init only while this is false, so the statement is prepared once per
     * instance.
     */
    private   boolean        initialized    = false;
    protected PreparedStatement stmt        = null;
    /**
     * Counts the rows fetched since the last SEEK_SET, not the size of the whole result; size and
     * isEmpty both read it.
     */
    private   long           rows           = 0;
    protected ResultSet      rset           = null;
    protected Grp            rsetGrp        = null;
    /**
     * Used to copy each fetched row into grp() whenever a subclass returns a different group than
     * rsetGrp.
     */
    protected GrpCopy        grpCopy        = GrpCopy.getDefaultGrpCopy();
    public SqlTab(SqlDatabase db,
            String sql,
            Object[] parameters) {
        super();
        this.db         = db;
        // The connection is taken once here, and init later prepares the statement on it.
        this.conn       = db.getConnection();
        this.sql        = sql;
        this.parameters = parameters;
    }
    
    public void dispose() throws Exception {
        try {
            rsetGrp = null;
            // The result set is closed before the statement it came from.
            if (rset!=null) {
                rset.close();
                rset = null;
            }
            if (stmt!=null) {
                stmt.close();
                stmt = null;
            }
            db          = null;
            conn        = null;
            sql         = null;
            parameters  = null;
        } catch (Exception exc) {
            throw new Exception("SqlTab.dispose: failed" +
                                " (" + exc + ")");
        }// try
        
    }// dispose
    
    /**
     * Needs the stmt prepared by init. It replaces both rset and the adapter, so grp() reflects
     * the new result.
     */
    protected void executeQuery()
    throws Exception {
        rset    = null;
        rsetGrp = null;
        //.................................................
        rset    = stmt.executeQuery();
        rsetGrp = new ResultSetGrpAdapter(db, rset);
        
    }// executeQuery
    
    /**
     * With 'offset=0' and 'origin=SEEK_SET' (first) the query will be executed again.
     * With 'offset=0' and 'origin=SEEK_CUR' (current) the next
     * database-record will be fetched into grp().
     */
    public Object get(long offset, int origin)
    throws Exception {
        Grp res = null;
        try {
            if (! initialized) {
                init();
            }
            // SEEK_CUR relies on an rset created by an earlier SEEK_SET. Without one, rset is null
            // and the call fails.
            if (    (offset==0)
                 && (origin==SEEK_CUR)
               ) {
                //--------------------------------------------------
                // self::getNext
                if (rset.next()) {
                    // In SqlTab, grp() is rsetGrp itself, so nothing is copied. A subclass that
                    // overrides grp() gets the current row copied into its own group.
                    if (grp() != rsetGrp) {
                        grpCopy.copy(grp(), rsetGrp);
                    }
                    res = grp();
                    rows++;
                }
            } else if (    (offset==0)
                        && (origin==SEEK_SET)
                      ) {
                //--------------------------------------------------
                // self::requery
                rows = 0;
                // The old cursor is closed before a fresh query runs.
                if (rset!=null) {
                    rset.close();
                }
                rset    = null;
                rsetGrp = null;
                executeQuery();
                // This recursive call fetches the first row, so a requery returns that row, or
                // null when the result is empty.
                res = (Grp)get(0, SEEK_CUR);
            } else {
                //--------------------------------------------------
                throw new RuntimeException(
                "SqlTab.get(" + offset + "," + origin + " isn't supported");
            }// if (origin)
            
        } catch (Exception exc) {
            // Every failure, including the unsupported offset and origin error above, leaves as a
            // checked Exception carrying the original text.
            throw new Exception("SqlTab.get: failed" +
                                " (" + exc + ")");
        }// try
        return res;
    }// get
    
    public Grp grp() {
        return rsetGrp;
    }// grp
    
    public void init() throws Exception {
        try {
            stmt = conn.prepareStatement(sql);
            //------------------------------------------------------
            if (parameters!=null) {
                // JDBC parameters are 1-based, so parameters[0] binds to placeholder 1 and
                // parameters[n-1] to placeholder n.
                for (int fdNo=1; fdNo<=parameters.length; fdNo++) {
                    setFieldSqlValue(stmt,
                                     fdNo,
                                     parameters[fdNo-1]);
                }//for(fd)
                
            }// if (parameters)
            
            initialized = true;
            
        } catch (Exception exc) {
            throw new Exception("SqlTab.init: failed" +
                                " (" + exc + ")");
        }// try
        
    }// init
    
    public boolean isEmpty() {
        return (rows==0);
    }// isEmpty
    
    public void setFieldSqlValue(   PreparedStatement stmt,
    int      parNo,
    Object   fieldValue)
    throws Exception {
        // Converting the value to its SQL form is left to the database object.
        db.setFieldSqlValue(stmt, parNo, fieldValue);
        
    }// setFieldSqlValue
    
    public long size() {
        return rows;
    }// size
    
    public String toString()
    {throw new RuntimeException("SqlTab.toString: isn't supported");}
    
}// SqlTab
