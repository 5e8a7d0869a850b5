/*
 * Copies the current row of an Android Cursor into a String array, one entry per column. The
 * second variant returns null for a null cursor, or for an empty one when asked to move to the
 * first row.
 */
package com.evbedex.gjc2ax.db;

import android.database.Cursor;

public class ADbUt 
{
  
  public static String[] cursor_to_StringArray(Cursor cursor)
  {
    int columnCount = cursor.getColumnCount();
    String[] res = new String[columnCount];
    for (int columnIndex=0; columnIndex < columnCount; columnIndex++) 
      res[columnIndex] = cursor.getString(columnIndex);
    return res;
  }

  public static String[] cursor_to_StringArray(Cursor cursor, boolean with_moveToFirst)
  {
    String[] res = null;
    if (cursor != null) {
      if (with_moveToFirst) {
        if (cursor.moveToFirst()) res = cursor_to_StringArray(cursor); 
      } else res = cursor_to_StringArray(cursor); 
    }
    return res;
  }
  
}
