/*
 * Wraps an Android SQLite database, through SQLiteOpenHelper, as a SqlDatabase. It offers
 * content-provider style insert, update and delete keyed by the row id in the URI, single-row
 * lookups into a Grp, a String array or one String, and CREATE TABLE text built from a Grp's field
 * descriptions. Insert, update and delete check the URI against a UriMatcher pattern number before
 * touching the database, and notify the content resolver on success. The JDBC-style value methods
 * handle only VARCHAR and String values, getConnection always throws, and subclasses must supply
 * onCreate because onUpgrade rejects any version change.
 */
package com.evbedex.gjc2ax.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evbedex.gjc2ax.text.AGrpCopy;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.SqlDatabase;
import com.evbedex.gjc2sx.db.DbUt;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

public abstract class ADatabase extends SQLiteOpenHelper implements SqlDatabase 
{

  /**
   * Used by the Grp lookup to get the Utx that lists a group's field names.
   */
  protected AppContext ac = null;
  private String dbschema = null;
  
  //--
  
  public ADatabase(AppContext ac, Context context, String dbname, int dbversion) 
  {
    // The null CursorFactory selects default cursors; the helper opens the file lazily on the
    // first getReadableDatabase or getWritableDatabase call, running onCreate or onUpgrade then.
    super(context,dbname,null,dbversion);
    this.ac = ac;
  }

  //--
  
  public void commit() throws Exception 
    {
  }
  
  @Override
  public synchronized void close() 
  {
    super.close();
  }

  public int delete(Uri uri, String selection, String[] selectionArgs, UriMatcher uriMatcher, int must_uriPatternNo, String tablename, Context context) 
  {
    //: delete supports only the url 'content://uri_authority/...id' and selection == null
    if (uriMatcher.match(uri) != must_uriPatternNo || selection != null || selectionArgs != null) throw new RuntimeException("ADatabase.delete: uri or selection isn't valid");
    SQLiteDatabase wr_db = this.getWritableDatabase();
    String row_id = uri.getPathSegments().get(1);
    int rows_deleted = wr_db.delete(tablename,"_ID = ?",new String[] {row_id});
     // Only with a context is the result checked: one deleted row triggers a change notification
     // and any other count throws; with a null context the count, possibly 0, is returned
     // silently.
     if (context != null) {
      if (rows_deleted == 1) context.getContentResolver().notifyChange(uri,null);
      else throw new SQLException("ADatabase.delete: failed (uri="+uri+")");
    }
    return rows_deleted;
  }
  
  public void dispose() throws Exception {
    try {
      close();
    } catch (Exception exc) {
      // Any failure from close is rethrown as a plain Exception carrying the original's text.
      throw new Exception("ADatabase.dispose: failed ("+exc+")");
    }
  }

  //--
  
  @Override
  public Connection getConnection() 
  {
    throw new RuntimeException("ADatabase.getConnection: isn't supported");
  }

  @Override
  public String getEffTableName(String tableName) 
  {
    String res = null;
    if (tableName != null) {
      // The schema prefix is applied only when one is set and the name has no dot: with dbschema
      // "app", "Tab" becomes "app.Tab" while "other.Tab" stays unchanged; a null name gives null.
      if (dbschema == null || "".equals(dbschema) || tableName.indexOf(".") != -1) res = tableName;
      else res = dbschema+"."+tableName;
    }
    return res;
  }
  
  @Override
  public String getFieldSqlTag(int tagKind, String fieldName) 
  {
    //: tagKind 0 = name, 1 = parameter, 2 = name and parameter
    String res = null;
    // Any tagKind other than 0, 1 or 2 yields null.
    if (tagKind == 0) res = fieldName;
    else if (tagKind == 1) res = "?";
    else if (tagKind == 2) res = fieldName+" = ?";
    return res;
  }
  
  @Override
  public Object getFieldSqlValue(ResultSet rset, int columnIndex, int sqltype, int scale) throws Exception 
  {
    if (sqltype != Types.VARCHAR) throw new IllegalArgumentException("ADatabase.getFieldSqlValue: sqltype '"+sqltype+" isn't supported");
    String res = rset.getString(columnIndex);
    // wasNull is checked after getString so an SQL NULL column is reported as a Java null.
    if (rset.wasNull()) res = null;
    return res;
  }
 
  /**
   * Fields are numbered from 1 to grpSize; each becomes one column line, with a comma after every
   * column except the last.
   */
  public String getNewSql(Grp grp, String tableName) 
  {
    //: e.g. "CREATE TABLE Tab (Co1 INTEGER PRIMARY KEY,Co2 VARCHAR(50))";
    StringBuffer newSql = new StringBuffer("CREATE TABLE "+tableName+"\n(\n");
    try {
      for (int fdNo=1; fdNo <= grp.grpSize(); fdNo++) {
        newSql.append(grp.fd(fdNo).getName()+" ");
        Fd fd = grp.fd(fdNo);
        // Every field except _id needs a "type" client property, since a missing one makes the
        // equals call fail and the whole build end in the RuntimeException below.
        AbstractFdFormat fdType = (AbstractFdFormat)fd.getClientProperty("type");
        // A field named _id is always INTEGER, whatever its type; if it is also the primary key,
        // SQLite makes it an alias of the rowid.
        if ("_id".equals(grp.fd(fdNo).getName())) newSql.append("INTEGER");
        else {
          if (fdType.equals(AbstractFdFormat.TYPE_N)) {
            // Numeric fields use length as precision and the "scale" property as scale, e.g.
            // length 10 and scale 2 give NUMERIC(10, 2).
            newSql.append("NUMERIC("+fd.length()+", "+fd.getClientProperty("scale")+")");
          } else {
            newSql.append("VARCHAR("+fd.length()+")");
          }
        }
        if (DbUt.isPrimaryKey(grp.fd(fdNo), fdNo)) {
          newSql.append(" PRIMARY KEY");
        } else {
          // NOT NULL is added only for non-key fields whose "CHECK" property is exactly "NOT
          // NULL".
          if ("NOT NULL".equals(grp.fd(fdNo).getClientProperty("CHECK"))) newSql.append(" NOT NULL");
        }
        if (fdNo < grp.grpSize())  newSql.append(",");
        newSql.append("\n");
      }
    } catch (Exception exc) {
      throw new RuntimeException("ADatabase.getNewSql: failed ("+exc+")");
    }
    
    newSql.append(")");
    return newSql.toString();

  }

  /**
   * Unlike delete, a non-null context is needed here, because the notification is sent
   * unconditionally on success.
   */
  public Uri insert(Uri uri, ContentValues values, UriMatcher uriMatcher, int must_uriPatternNo, String tablename, Context context) 
  {
    if (uriMatcher.match(uri) != must_uriPatternNo) throw new RuntimeException("ADatabase.insert: uri isn't valid");
    Uri res_uri = null;
    SQLiteDatabase wr_db = this.getWritableDatabase();
    long rowId = wr_db.insert(tablename,null,values);
    // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as success;
    // the returned URI is the input with that id appended.
    if (rowId > 0) {
      res_uri = ContentUris.withAppendedId(uri,rowId);
      context.getContentResolver().notifyChange(res_uri,null);
    } else throw new SQLException("ADatabase.insert: failed (uri="+uri+")");
    return res_uri;
  }
  
  /**
   * Selects the group's fields in order, so cursor column fdNo-1 holds field fdNo; only the first
   * row is used.
   */
  public void lookup(Grp contentValuesGrp, String tableName, String whereClause, String[] whereParameters) throws Exception 
  {
    String fdNames = Ut.formatArray(ac.getUtx().getFdNames(contentValuesGrp),", ");
    try {
      SQLiteDatabase r_db = this.getReadableDatabase();
      // The WHERE clause is added only when non-empty, and whereParameters bind its ?
      // placeholders.
      String sql = "SELECT "+fdNames+" FROM "+getEffTableName(tableName)+((whereClause!=null&&!"".equals(whereClause))?(" WHERE "+whereClause):"");
      Cursor cursor = r_db.rawQuery(sql,whereParameters);
      if (cursor.moveToFirst()) {
        for (int fdNo=1; fdNo <= contentValuesGrp.grpSize(); fdNo++) {
          Fd fd = contentValuesGrp.fd(fdNo);
          AbstractFdFormat fdType = (AbstractFdFormat)fd.getClientProperty("type");
          // Fields typed TYPE_N get the column as a Double; all others, including untyped ones,
          // get it as a String.
          contentValuesGrp.fd(fdNo).setValue((fdType!=null&&fdType.equals(AbstractFdFormat.TYPE_N))?(Double)cursor.getDouble(fdNo-1):cursor.getString(fdNo-1));          
        }
      } else AGrpCopy.getDefaultGrpCopy().copy(contentValuesGrp,null);
      cursor.close();
    } catch (Exception exc) {
      throw new Exception("ADatabase.lookup: lookup with '"+fdNames+","+tableName+","+whereClause+"' failed ("+exc+")");
    }
  }
  
  /**
   * Returns null when no row matches; otherwise the first row's columns in the order of fdNames,
   * each passed through Ut.makeString.
   */
  public String[] lookup(String[] fdNames, String tableName, String whereClause, String[] whereParameters) throws Exception 
  {
    try {
      String[] res = null;
      SQLiteDatabase r_db = this.getReadableDatabase();
      String sql = "SELECT "+Ut.formatArray(fdNames,", ")+" FROM "+getEffTableName(tableName)+((whereClause!=null&&!"".equals(whereClause))?(" WHERE "+whereClause):"");
      Cursor cursor = r_db.rawQuery(sql,whereParameters);
      if (cursor.moveToFirst()) {
        res = new String[fdNames.length];
        for (int f_i = 0; f_i < res.length; f_i++) res[f_i] = Ut.makeString(cursor.getString(f_i));
      }
      cursor.close();
      return res;
    } catch (Exception exc) {
      throw new Exception("ADatabase.lookup: lookup with 'fdNames,"+tableName+","+whereClause+"' failed ("+exc+")");
    }
  }

  /**
   * Same as the array lookup for one column: null when no row matches, else the first row's value
   * through Ut.makeString.
   */
  public String lookup(String fdName, String tableName, String whereClause, String[] whereParameters) throws Exception 
  {
    try {
      String res = null;
      SQLiteDatabase r_db = this.getReadableDatabase();
      String sql = "SELECT "+fdName+" FROM "+getEffTableName(tableName)+((whereClause!=null&&!"".equals(whereClause))?(" WHERE "+whereClause):"");
      Cursor cursor = r_db.rawQuery(sql,whereParameters);
      if (cursor.moveToFirst()) {
        res = Ut.makeString(cursor.getString(0));
      }
      cursor.close();
      return res;
    } catch (Exception exc) {
      throw new Exception("ADatabase.lookup: lookup with '"+fdName+","+tableName+","+whereClause+"' failed ("+exc+")");
    }
  }
  
  @Override
  public abstract void onCreate(SQLiteDatabase db);

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
  {
    // Equal versions pass; any upgrade or downgrade throws until a subclass overrides this.
    if (oldVersion != newVersion) throw new RuntimeException("ADatabase.onUpgrade: override expected (oldVersion="+oldVersion+", newVersion="+newVersion+")");
  }
  
  @Override
  public void setFieldSqlValue(PreparedStatement stmt, int parNo, Object fieldValue) throws Exception
  {
    // Both null and an empty string are bound as an SQL NULL of type VARCHAR; any non-String value
    // is rejected.
    if (fieldValue == null || "".equals(fieldValue)) stmt.setNull(parNo,Types.VARCHAR);
    else if (fieldValue instanceof String) stmt.setString(parNo,(String)fieldValue);
    else throw new Exception("ADatabase.setFieldSqlValue: type of fieldValue '"+fieldValue+"' isn't valid");
  }
  
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs, UriMatcher uriMatcher, int must_uriPatternNo, String tablename, Context context) 
  {
    //: update supports only the url 'content://uri_authority/...id' and selection == null
    if (uriMatcher.match(uri) != must_uriPatternNo || selection != null || selectionArgs != null) throw new RuntimeException("ADatabase.update: uri or selection isn't valid");
    SQLiteDatabase wr_db = this.getWritableDatabase();
    String row_id = uri.getPathSegments().get(1);
    // The same URI rule as delete applies, but exactly one updated row is required and the context
    // must be non-null, as the notification is sent without a null check.
    int rows_updated = wr_db.update(tablename,values,"_ID = ?",new String[] {row_id});
    if (rows_updated == 1) context.getContentResolver().notifyChange(uri,null);
    else throw new SQLException("ADatabase.update: failed (uri="+uri+")");
    return rows_updated;
  }

}
