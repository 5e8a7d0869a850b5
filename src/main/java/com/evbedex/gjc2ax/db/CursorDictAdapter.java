/*
 * Presents an Android Cursor as a forward-only Dict. get moves the cursor and returns one shared
 * Grp that reflects the current row, or null when no row remains. The row group is either created
 * here through createCursorGrp, and then disposed by dispose, or supplied by the caller as a
 * HasCursor reference that is left alone. The cursor itself is never closed here.
 */
package com.evbedex.gjc2ax.db;

import android.database.Cursor;

import com.evbedex.gjc2ax.HasCursor;
import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpersx.Utx;

public class CursorDictAdapter implements Dict
{

  protected Cursor cursor = null;
  protected Grp cursorGrp = null;
  protected boolean cursorGrp_is_ref = true; //: false means cursorGrp is disposed in dispose()
  
  //--

  public CursorDictAdapter(AppContext ac
                          ,Cursor cursor
                          ,Grp likeThisGrp) 
  {
    this.cursor = cursor;
    cursorGrp = createCursorGrp(ac,cursor,likeThisGrp);
    // Marks the group created just above as owned, so dispose will release it.
    cursorGrp_is_ref = false;
  }
    
  public CursorDictAdapter(AppContext ac
                          ,Cursor cursor
                          ,Grp cursorGrp
                          ,boolean cursorGrp_is_ref) 
  {
    // The caller's group must be a HasCursor and must stay a reference, so ownership of it never
    // passes to this adapter.
    if (!(cursorGrp instanceof HasCursor)) throw new RuntimeException("CursorDictAdapter.CursorDictAdapter: cursorGrp isn't valid");
    if (!cursorGrp_is_ref) throw new RuntimeException("CursorDictAdapter.CursorDictAdapter: cursorGrp_is_ref isn't valid");
    this.cursor = cursor;
    this.cursorGrp = cursorGrp;
    this.cursorGrp_is_ref = cursorGrp_is_ref;
  }

  //: can be overwritten to create an appropriate cursorGrp
  public Grp createCursorGrp(AppContext ac
                            ,Cursor cursor
                            ,Grp likeThisGrp) 
  {
    return new CursorGrpAdapter(ac,cursor,likeThisGrp);
  }

  //--
  
  @Override
  public void dispose() throws Exception 
  {
    if (!cursorGrp_is_ref) Utx.dispose(cursorGrp);
    cursorGrp = null;
    cursor = null;
    
  }

  @Override
  public Object get(long offset, int origin) throws Exception 
  {
    Object res = null;
    // Only offset 0 is supported. Any origin other than SEEK_SET or SEEK_CUR returns null without
    // moving the cursor.
    if (offset != 0L) throw new RuntimeException("CursorDictAdapter.get(0L,...): isn't supported");
    // For example, get(0, SEEK_SET) positions on the first row and each get(0, SEEK_CUR) then
    // moves to the next; every call returns the same group object.
    if (origin == SEEK_SET) {
      if (cursor.moveToFirst()) res = cursorGrp;
      else res = null;
    } else if (origin == SEEK_CUR) {
      if (cursor.moveToNext()) res = cursorGrp;
      else res = null;
    }
    return res;
  }

  @Override
  public void init() throws Exception 
  {
  }

  @Override
  public boolean isEmpty() 
  {
    // Callers must detect the end of the data by a null from get instead.
    throw new RuntimeException("CursorDictAdapter.isEmpty: isn't supported");
  }

  @Override
  public long size() 
  {
    throw new RuntimeException("CursorDictAdapter.size: isn't supported");
  }
  
  //--
  
  @Override
  public Grp grp() 
  {
    return cursorGrp;
  }


}
