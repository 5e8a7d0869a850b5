/*
 * Format for SQL TIME values that treats the empty string and the time 00:00:00,001 as one null
 * marker: parsing "" yields that time, and formatting that time yields "". The default display is
 * HH:mm, and another inner format can be passed in. main is a small round-trip demo of these
 * cases.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;

import java.sql.Time;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeFdFormat extends AbstractFdFormat implements HasSqlType
{ protected static final String NULL_TIME = "00:00:00,001";

  protected static SimpleDateFormat nullFormat = new SimpleDateFormat ("HH:mm:ss,SSS");
  
  public TimeFdFormat ()
  { super ();
    
    effFormat = new SimpleDateFormat ("HH:mm");
  }
  public TimeFdFormat (Format effFormat) { this.effFormat = effFormat; }
  
  /**
   * Every instance equals every other TimeFdFormat, whatever its inner format.
   */
  public boolean equals (Object obj) { return this == obj || obj instanceof TimeFdFormat; }
  
  public StringBuffer format (Object obj, StringBuffer toAppendTo, FieldPosition pos)
  { StringBuffer res = super.format (obj, toAppendTo, pos);
    
    if (obj instanceof Time)
    { if (res.toString     ().startsWith ("00:00") &&
          NULL_TIME.equals (nullFormat  .format  (obj)))
        res.setLength (0);
    }
    
    return res;
  }
  public int getSQLType () { return java.sql.Types.TIME; }

  public static void main (String[] args)
  { Time testValue = new Time (new GregorianCalendar ().getTime ().getTime ());
    String text = (new TimeFdFormat (new SimpleDateFormat ("HH:mm:ss"))).format (testValue);
    
    System.out.println ("text='" + text + "'");
    
    try  { Format format = new TimeFdFormat (new SimpleDateFormat ("HH:mm:ss"));
           
           Time reverse = (Time) format.parseObject (text);
	   
	   System.out.println ("testValue='" + reverse + "'");
	   
	   format = new TimeFdFormat (new SimpleDateFormat ("HH:mm:ss"));
	   
	   Time nullValue = (Time) format.parseObject ("");
	   
	   System.out.println ("nullValue (\"\")='" + format.format (nullValue) + "'");
	   
	   // Midnight parsed from "00:00:00" has zero milliseconds, so it still prints as a time,
	   // unlike the value parsed from "".
	   Time gostValue = (Time) format.parseObject ("00:00:00");
	   
	   System.out.println ("gostValue (\"00:00:00\")='" + format.format (gostValue) + "'");
	 }
    catch (Exception exc) { System.err.println ("" + exc); }
  }
  public Object parseObject (String source, ParsePosition status)
  { Time res = null;
    
    // Empty input parses the marker text with nullFormat; any other text goes to the inner format,
    // and a Date result becomes a java.sql.Time with the same millisecond value.
    try { Object rawRes = ("".equals (source) ? nullFormat.parseObject (NULL_TIME , status)
	                                      : getEffFormat ().parseObject (source, status) );
	  if (rawRes instanceof Date)
              res = new Time (((Date)rawRes).getTime ());
	  }

    catch (Exception exc)
    { throw new RuntimeException ("TimeFdFormat.parseObject: failed (" + exc + ")"); }
    
    // A null or non-Date result, such as from unparseable text, raises an exception instead of
    // returning null.
    if (res == null) throw new RuntimeException ("TimeFdFormat.parseObject: failed");
	  
    return res;
  }
}
