/*
 * Wraps a Vector, treating null as empty, and copies its elements into new Object or String
 * arrays. Non-String elements are converted with toString, and the sorted variant also turns null
 * elements into "".
 */
package com.evbedex.gjc2sx.helpers;

import java.util.Arrays;
import java.util.Vector;

public class VectorAdapter
{
  protected Vector   vector;

  public VectorAdapter(Vector vector)
  {
    this.vector = vector;
  }

  public  Object[] toObjectArray()
  {
    // The array is sized from the vector before copying, so it must not change size while this
    // runs.
    Object[]   res = new Object[vector==null?0:vector.size()];
    for (int i=0; vector!=null && i < vector.size(); i++)
    {
      Object e   =   vector.elementAt(i);
      res[i] = e;
    }
    return res;
  }

  /**
   * Pass -1 collects strings whose first character is outside 'A'..'Z' (including "" and null
   * elements as ""), and passes 0..25 each collect one capital initial. Every element therefore
   * lands exactly once and the array is full before sorting.
   */
  public  String[] toSortedStringArray()
  {
    String[]   res = new String[vector==null?0:vector.size()];

    int res_i = 0;

    // pass for A to Z (<26) (needs Collator for foreign Languages)
    for (int char_i=-1; char_i<26; char_i ++)
    {
      for (int i=0; vector!=null && i < vector.size(); i++)
      {
        Object    e_raw = vector.elementAt(i);
        if      (e_raw instanceof String) { e_raw = (String)e_raw;    }
        else    if (e_raw!=null )         { e_raw = e_raw.toString(); }
        else                              { e_raw = "";               }
        char      e_char;

        if (((String)e_raw).length()>=1)        { e_char = ((String)e_raw).charAt(0);       }
        else                                    { e_char = 0;                               }

        if      (char_i == -1)
        {
          if   (   e_char< 'A'
                || e_char> 'Z')
          {   res[res_i] = (String)e_raw;
              res_i++;
          }
        }
        else if (char_i + 'A' == e_char )
        {
           res[res_i] = (String)e_raw;
           res_i ++;
        }
      }
    }

    try {
           Class.forName("java.util.Arrays");
           // Arrays.sort then puts the whole array in natural String order, replacing the bucket
           // order; the bucket order stays only if the class fails to load.
           Arrays.sort (res);
        } catch (ClassNotFoundException e) { }

    return res;
  }

  public  String[] toStringArray()
  {
    String[]   res = new String[vector==null?0:vector.size()];
    for (int i=0; vector!=null && i < vector.size(); i++)
    {
      Object e   =   vector.elementAt(i);

      // Non-String elements go through toString.
      if      (e instanceof String) { res[i] = (String)e    ;   }
      else    if (e!=null         ) { res[i] = e.toString() ;   }
      else    if (e!=null         ) { res[i] = ""           ;   }

    }
    return res;
  }
}
