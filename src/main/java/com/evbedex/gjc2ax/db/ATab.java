/*
 * Presents the result of a raw SQL query as a Dict. The constructor runs the query on the readable
 * database and hands the cursor to a CursorDictAdapter, to which get, grp, isEmpty and size
 * delegate. sqlToStringList builds one, converts it with DbxUt.dictToStringList and disposes it.
 */
package com.evbedex.gjc2ax.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.DbxUt;
import com.evbedex.gjc2sx.helpersx.Utx;

import java.util.List;

public class ATab implements Initable, Dict, Disposable 
{

  protected Cursor cursor = null;
  protected CursorDictAdapter cursorDictAdapter = null;

  //--

  public ATab(AppContext ac, ADatabase db, String sql, String[] parameters, Grp likeThisGrp) 
  {
    SQLiteDatabase r_db = db.getReadableDatabase();
    cursor = r_db.rawQuery(sql,parameters);
    
    // The adapter created here owns its row group but not the cursor, so ATab must close the
    // cursor itself.
    cursorDictAdapter = (CursorDictAdapter)Utx.init(new CursorDictAdapter(ac,cursor,likeThisGrp));
    
  }

  public static List<String> sqlToStringList(AppContext ac, ADatabase db, String sql, String[] parameters)
  {
    return sqlToStringList(ac,db,sql,parameters,false);
  }
    
  public static List<String> sqlToStringList(AppContext ac, ADatabase db, String sql, String[] parameters, boolean only_first_word)
  {
    ATab tab = (ATab)Utx.init(new ATab(ac,db,sql,parameters,null));
    List<String> res = DbxUt.dictToStringList(tab,only_first_word);
    // Disposal happens after the list is built, since the conversion walks the still-open cursor.
    tab = (ATab)Utx.dispose(tab);
    return res;
  }
    
  //-- 

  @Override
  public void dispose() throws Exception 
  {
    // The adapter is released before the cursor is closed, so its row group never outlives an open
    // cursor.
    cursorDictAdapter.dispose(); cursorDictAdapter = null;
    cursor.close(); cursor = null;
  }

  @Override
  public Object get(long offset, int origin) throws Exception 
  {
    return cursorDictAdapter.get(offset,origin); 
  }
  
  @Override
  public Grp grp() 
  {
    return cursorDictAdapter.grp(); 
  }

  @Override
  public void init() throws Exception 
  {
  }

  @Override
  public boolean isEmpty() 
  {
    // With the default adapter this and size throw a RuntimeException, so rows can only be walked
    // through get.
    return cursorDictAdapter.isEmpty(); 
  }
  
  @Override
  public long size() 
  {
    return cursorDictAdapter.size();
  }

}
