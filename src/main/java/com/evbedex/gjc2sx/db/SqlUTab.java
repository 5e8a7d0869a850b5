/*
 * Extends the query cursor with single-row INSERT, UPDATE and DELETE on one table whose name a
 * subclass supplies. Each fetched row is copied into curRec, a DefaultGrp built around the
 * result-set group. put, update and remove write that current record back, building a prepared
 * statement from the key and attribute fields that DbUt reports for the action. Every write must
 * touch exactly one row, or it fails. A subclass can forbid an operation by overriding
 * isInsertable, isUpdateable or isDeleteable to return false.
 */
package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.DictU;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.SqlDatabase;
import com.evbedex.gjc2sx.helpers.DefaultGrp;
import com.evbedex.gjc2sx.helpers.Ut;

import java.sql.PreparedStatement;

/**
 * With the use of SqlUTab you can update SQL-data in an easy way
 * <BR/><U><B>implemented interfaces:</B></U><BR/><B>Dict, DictU, HasGrp</B>
 * <BR/><U><B>import-references:</B></U><BR/>
 *       Dict<BR/>
 *       DictU<BR/>
 *       Grp<BR/>
 *       HasGrp<BR/>
 *       SqlDatabase<BR/><BR/>
 *       DefaultGrp<BR/>
 *       DbUt<BR/>
 *       Ut<BR/>
 */
public abstract class SqlUTab   extends SqlTab
                                implements Dict,
                                           DictU,
                                           HasGrp {
                                
    // sqlCmd-values
    public final String SELECT = "SELECT";
    /**
     * These strings also serve as the forAction argument passed to the DbUt field lookups.
     */
    public final String INSERT = "INSERT";
    public final String UPDATE = "UPDATE";
    public final String DELETE = "DELETE";
    
    // cur. record
    protected DefaultGrp    curRec  = null;
    
    public SqlUTab(SqlDatabase db,
    String      sql,
    Object[]    parameters) {
        super(db, sql, parameters);
        
    }// SqlUTab
    
    /**
     * Always returns true and does not inspect the group.
     */
    public static boolean check(Grp grp)
    {return true;}
    
    protected void deleteDb()
    throws Exception {
        // This check runs before the try, so the SecurityException reaches the caller unwrapped.
        if (! isDeleteable()) {
            throw new SecurityException(
            "SqlUTab.deleteDb: not allowed");
        }// if (! isDeleteable())
        //----------------------------------------------------------
        try {
            // Key values come from the current record, so the row deleted is the one that grp()
            // currently holds.
            String[] primarykeyFields = getPrimarykeyFields(DELETE);
            //......................................................
            StringBuffer sql = new StringBuffer("DELETE FROM ");
            // The SQL uses the name returned by db.getEffTableName for getTableName(), not the
            // result of getTableName() itself.
            sql.append(db.getEffTableName(getTableName()));
            sql.append(" WHERE ");
            sql.append(Ut.formatArray(  primarykeyFields,
                       " = ?", " AND "));
            //......................................................
            PreparedStatement stmt = prepareStatement(sql.toString());
            int updRows;
            try {
                int stmt_parNo = 0;
                //......................................................
                for (int fdNo=1; fdNo<=primarykeyFields.length; fdNo++) {
                    stmt_parNo++;
                    setFieldSqlValue(stmt,
                                     stmt_parNo,
                                     grp().fd(primarykeyFields[fdNo-1]).getValue());
                }//for(fd)
                //......................................................
                updRows = stmt.executeUpdate();
            } finally {
                // The statement is closed in finally, so a failed execute does not leave it open.
                stmt.close();
            }
            // Zero rows means no row matched the key, and more than one means the key matched
            // several. Both are errors, and the catch below wraps this one again.
            if (updRows!=1) { throw new Exception(
                                    "SqlUTab.deleteDb: one row-update expected" +
                                    " (" + updRows + ")");
                            }// if (updRows!=1)
                                
        } catch (Exception exc) {
            throw new Exception("SqlUTab.deleteDb: failed" +
                                " (" + exc + ")");
        }// try
        
    }// deleteDb
    
    /**
     * Closes the result set and the statement.
     */
    public void dispose()
    throws Exception {
        // Adds nothing to SqlTab.dispose; curRec stays set.
        super.dispose();
        
    }// dispose
    
    protected void executeQuery()
    throws Exception {
        super.executeQuery();
        // curRec is the group that grp() returns, so SqlTab.get copies each fetched row into it.
        // It is rebuilt on every requery because rsetGrp is replaced there.
        curRec = new DefaultGrp(rsetGrp, null, false);
        
    }// executeQuery
    protected String[] getAttributeFields(String forAction) {
        // The field lists are derived from grp(), which is null until executeQuery has run.
        return DbUt.getAttributeFields(
               grp(), forAction);
    }// getAttributeFields
    protected String getDefaultSelectSql(Grp forGrp) {
        // Builds a SELECT of the key fields followed by the attribute fields, from the effective
        // table name.
        return(SELECT + " " +
               Ut.formatArray(getPrimarykeyFields(SELECT), ", ") +
               ", " +
               Ut.formatArray(getAttributeFields(SELECT), ", ") +
               " FROM " +
               db.getEffTableName(getTableName()));
    }// getDefaultSelectSql
    
    //---------------------------------------------------------------
    // begin: route method
    public abstract String getTableName();
    // end: route method
    //---------------------------------------------------------------
    protected String[] getPrimarykeyFields(String forAction) {
        return DbUt.getPrimarykeyFields(
               grp(), forAction);
    }// getPrimarykeyFields
    
    public Grp grp() {
        return curRec;
    }// grp
    
    protected void insertDb()
    throws Exception {
        // As in deleteDb, a refusal is thrown before the try and reaches the caller unwrapped.
        if (! isInsertable()) {
            throw new SecurityException(
            "SqlUTab.insertDb: not allowed");
        }// if (! isInsertable())
        //----------------------------------------------------------
        try {
            StringBuffer sql = new StringBuffer("INSERT INTO ");
            sql.append(db.getEffTableName(getTableName()));
            sql.append(" (");
            //......................................................
            for (int i=0; i<2; i++) {
                // Reset on each pass, so neither list starts with a comma.
                boolean empty = true;
                String[] primarykeyFields = getPrimarykeyFields(INSERT);
                for (int fdNo=0; fdNo<primarykeyFields.length; fdNo++) {
                    String sqlTag = db.getFieldSqlTag(i, primarykeyFields[fdNo]);
                    if (sqlTag!=null) {
                        if (! empty) {
                            sql.append(", ");
                        }
                        sql.append(sqlTag);
                        empty = false;
                    }// if (sqlTag!=null)
                }//for(fd)
                
                String[] attributeFields = getAttributeFields(INSERT);
                for (int fdNo=0; fdNo<attributeFields.length; fdNo++) {
                    String sqlTag = db.getFieldSqlTag(i, attributeFields[fdNo]);
                    if (sqlTag!=null) {
                        if (! empty) {
                            sql.append(", ");
                        }
                        sql.append(sqlTag);
                        empty = false;
                    }// if (sqlTag!=null)
                }//for(fd)
                
                if (i==0) {
                    sql.append(") VALUES (");
                } else {
                    sql.append(")");
                }
            }// for (i)
            //......................................................
            PreparedStatement stmt = prepareStatement(sql.toString());
            int updRows;
            try {
                int stmt_parNo = 0;
                //......................................................
                String[] primarykeyFields = getPrimarykeyFields(INSERT);
                for (int fdNo=0;
                        fdNo<primarykeyFields.length;
                        fdNo++) {
                    stmt_parNo++;
                    setFieldSqlValue(stmt,
                                     stmt_parNo,
                                     grp().fd(primarykeyFields[fdNo]).getValue());
                }//for(fd)
                //......................................................
                String[] attributeFields = getAttributeFields(INSERT);
                for (int fdNo=0;
                        fdNo<attributeFields.length;
                        fdNo++) {
                    stmt_parNo++;
                    setFieldSqlValue(stmt,
                                     stmt_parNo,
                                     grp().fd(attributeFields[fdNo]).getValue());
                }//for(fd)
                //......................................................
                updRows = stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            // An insert that reports any count other than one row is treated as failed.
            if (updRows!=1) { throw new Exception(
                                    "SqlUTab.insertDb: one row-update expected" +
                                    " (" + updRows + ")");
                            }// if (updRows!=1)
                                
        } catch (Exception exc) {
            throw new Exception("SqlUTab.insertDb: failed" +
                                " (" + exc + ")");
        }// try
        
    }// insertDb
    
    /**
     * This method avoids invoking of deleteDb
     * @see deleteDb
     */
    protected boolean isDeleteable() {
        // Hook: returning false makes deleteDb throw a SecurityException before any SQL is built.
        return true;
    }// isDeleteable
    
    /**
     * This method avoids invoking of insertDb
     * @see insertDb
     */
    protected boolean isInsertable() {
        // Hook: returning false makes insertDb throw a SecurityException before any SQL is built.
        return true;
    }// isInsertable
    
    /**
     * This method avoids invoking of updateDb
     * @see updateDb
     */
    protected boolean isUpdateable() {
        // Hook: returning false makes updateDb throw a SecurityException before any SQL is built.
        return true;
    }// isUpdateable
    
    protected PreparedStatement prepareStatement(String sqlCmd)
    throws Exception {
        // Takes the connection from db on each call, rather than using the conn field kept by
        // SqlTab.
        return db.getConnection().prepareStatement(sqlCmd);
    }// prepareStatement
    
    public Object put(Object key, Object value)
    throws Exception {
        // put takes no data of its own. The row inserted is the current record, so key and value
        // must both be null.
        if (key!=null) {
            throw new IllegalArgumentException(
            "SqlUTab.put: parameter key isn't valid");
        }// if (key)
        if (value!=null) {
            throw new IllegalArgumentException(
            "SqlUTab.put: parameter value isn't valid");
        }// if (value)
        insertDb();
        // Returns the current record after the write.
        return grp();
    }// put
    
    public Object remove(Object key)
    throws Exception {
        // The deleted row is identified by the current record's key fields, not by key.
        if (key!=null) {
            throw new IllegalArgumentException(
            "SqlUTab.remove: parameter key isn't valid");
        }// if (key)
        deleteDb();
        return grp();
    }// remove
    
    public Object update(Object value)
    throws Exception {
        // Values come from the current record, so any changes must be made in grp() before calling
        // update(null).
        if (value!=null) {
            throw new IllegalArgumentException(
            "SqlUTab.update: parameter value isn't valid");
        }// if (value)
        updateDb();
        return grp();
    }// update
    
    protected void updateDb()
    throws Exception {
        if (! isUpdateable()) {
            throw new SecurityException(
            "SqlUTab.updateDb: not allowed");
        }// if (! isUpdateable())
        //----------------------------------------------------------
        try {
            StringBuffer sql = new StringBuffer("UPDATE ");
            sql.append(db.getEffTableName(getTableName()));
            sql.append(" SET ");
            // The SET clause is built from the attribute fields and the WHERE clause from the key
            // fields, with " = ?" after each field.
            sql.append(Ut.formatArray(  getAttributeFields(UPDATE),
                       " = ?", ", "));
            sql.append(" WHERE ");
            sql.append(Ut.formatArray(  getPrimarykeyFields(UPDATE),
                       " = ?", " AND "));
            //......................................................
            PreparedStatement stmt = db.getConnection().prepareStatement(
                                         sql.toString());
            int updRows;
            try {
                int stmt_parNo = 0;
                //......................................................
                String[] attributeFields = getAttributeFields(UPDATE);
                for (int fdNo=0; fdNo<attributeFields.length; fdNo++) {
                    stmt_parNo++;
                    setFieldSqlValue(stmt,
                                     stmt_parNo,
                                     grp().fd(attributeFields[fdNo]).getValue());
                }//for(fd)
                //......................................................
                String[] primarykeyFields = getPrimarykeyFields(UPDATE);
                for (int fdNo=0; fdNo<primarykeyFields.length; fdNo++) {
                    stmt_parNo++;
                    setFieldSqlValue(stmt,
                                     stmt_parNo,
                                     grp().fd(primarykeyFields[fdNo]).getValue());
                }//for(fd)
                //......................................................
                updRows = stmt.executeUpdate();
            } finally {
                stmt.close();
            }
            // A key that matches no row and a key that matches several rows both fail here.
            if (updRows!=1) { throw new Exception(
                                    "SqlUTab.updateDb: one row-update expected" +
                                    " (" + updRows + ")");
                            }// if (updRows!=1)
                                
        } catch (Exception exc) {
            throw new Exception("SqlUTab.updateDb: failed" +
                                " (" + exc + ")");
        }// try
        
    }// updateDb
    
}// SqlUTab
