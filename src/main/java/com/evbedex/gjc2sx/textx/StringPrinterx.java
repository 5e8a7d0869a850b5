/*
 * In-memory printer that also reports a filename made of a prefix, the creation time as
 * yyyyMMdd-HHmmss, a dot and an extension ("txt" by default). The content prefix and suffix
 * properties start empty.
 */
package com.evbedex.gjc2sx.textx;

import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.text.DateFdFormat;
import com.evbedex.gjc2sx.text.StringPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringPrinterx extends StringPrinter
{ public static final String CONTENT_PREFIX        = "CONTENT_PREFIX";
  public static final String CONTENT_SUFFIX        = "CONTENT_SUFFIX";

  public static final String FILENAME              = "FILENAME";
  public static final String FILENAME_EXTENSION    = "FILENAME_EXTENSION";
  
  public static final String ISO_8859_1            = "ISO-8859-1";

  protected String filename_prefix  = null;
  protected String now_asText  = null;

  public StringPrinterx (AppContext ac, String filename_prefix)
  { super ();
    
    this.filename_prefix   = filename_prefix;
    
    putClientProperty (CONTENT_PREFIX,        "");
    putClientProperty (CONTENT_SUFFIX,        "");
    putClientProperty (FILENAME_EXTENSION,    "txt");
    
    // The timestamp is taken once here, so every FILENAME lookup on this printer shares the same
    // time part.
    Date now = ac.getUtx ().getCalendar (null).getTime ();
    
    DateFdFormat tsFormat = new DateFdFormat (new SimpleDateFormat ("yyyyMMdd-HHmmss",Locale.GERMAN));
    
    now_asText = tsFormat.format (Long.valueOf (now.getTime ()));
  }
	  
  public Object getClientProperty (Object key)
  { Object o = null;
    
    // FILENAME is built on each lookup, not stored, so a later change to FILENAME_EXTENSION shows
    // up in the name.
    if (FILENAME.equals (key)) o = filename_prefix + now_asText + "." + getClientProperty (FILENAME_EXTENSION);
    
    return (o == null ? super.getClientProperty (key) : o);
  }
}
