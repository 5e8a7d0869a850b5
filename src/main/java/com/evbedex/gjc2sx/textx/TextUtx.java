/*
 * Holds the shared text formats for one context: characters, two-decimal numbers with comma
 * decimals and dot grouping, whole-number keys, two date layouts and HH:mm time. init builds them
 * and dispose drops them, so the getters return null before init and after dispose. Helpers parse
 * yyyy-MM-dd text and derive weekday abbreviations and week numbers through one shared Calendar.
 */
package com.evbedex.gjc2sx.textx;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.AbstractFdFormat;
import com.evbedex.gjc2sx.text.CharFdFormat;
import com.evbedex.gjc2sx.text.DateFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;
import com.evbedex.gjc2sx.text.TimeFdFormat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TextUtx implements Initable, Disposable
{ public static final String[] WEEKDAYS = new String[8]; static { WEEKDAYS[1] = "So"; WEEKDAYS[2] = "Mo"; WEEKDAYS[3] = "Di"; WEEKDAYS[4] = "Mi"; WEEKDAYS[5] = "Do"; WEEKDAYS[6] = "Fr"; WEEKDAYS[7] = "Sa"; }
  /**
   * English counterpart with the same indexing.
   */
  public static final String[] WEEKDAYS_EN = new String[8]; static { WEEKDAYS_EN[1] = "Su"; WEEKDAYS_EN[2] = "Mo"; WEEKDAYS_EN[3] = "Tu"; WEEKDAYS_EN[4] = "We"; WEEKDAYS_EN[5] = "Th"; WEEKDAYS_EN[6] = "Fr"; WEEKDAYS_EN[7] = "Sa"; }
  
  protected Utx utx = null;
  
  protected         AbstractFdFormat     charFormat         = null;  
  protected            DecimalFormatSymbols symbols            = null;
  protected         AbstractFdFormat     num2Format         = null;  
  protected         AbstractFdFormat     numkeyFormat       = null;  
  protected         AbstractFdFormat     dateFormatDDMMYYYY = null;  
  protected         AbstractFdFormat     dateFormatYYYYMMDD = null;  
  
  protected         AbstractFdFormat     timeFormat         = null;  
  
  /**
   * One calendar reused by getCalendarField; each call locks it so another caller's setTime cannot
   * change a read in progress.
   */
  protected volatile Calendar                tmpTime            = null;
  
  public TextUtx (Utx utx)
  { super ();
    
    this.utx = utx;
    
    // Obtained from utx with a null argument; as with any Calendar, its locale settings decide how
    // WEEK_OF_YEAR is counted.
    tmpTime = utx.getCalendar (null);
  }
  public void init () throws Exception
  { charFormat         = new CharFdFormat       ();
    
    symbols = new DecimalFormatSymbols ();
    // Separators come from the overridable getters, so a subclass that changes getDecimalSeparator
    // also swaps the grouping character.
    symbols.setDecimalSeparator  (getDecimalSeparator ());
    symbols.setGroupingSeparator (getGroupingSeparator ());
    
    
    // With these symbols the pattern renders 1234567.5 as "1.234.567,50".
    DecimalFormat format = new DecimalFormat ("#,###,##0.00");
    format.setDecimalFormatSymbols (symbols);
    
    num2Format           = new NumberFdFormat     (format, 2);
    
    // Key format has no grouping and no decimals, e.g. 42 gives "42".
    numkeyFormat         = new NumberFdFormat     (new DecimalFormat ("#####0"), 0);
    
    dateFormatDDMMYYYY = new DateFdFormat ();
    
    dateFormatYYYYMMDD = new DateFdFormat (new SimpleDateFormat ("yyyy-MM-dd", Locale.GERMAN));

    timeFormat         = new TimeFdFormat ();
    
  }  
  
  public void dispose () throws Exception	
  { charFormat         = null;
    
    symbols            = null;
    
    num2Format         = null;  
    numkeyFormat       = null;  
    dateFormatDDMMYYYY = null;  
    dateFormatYYYYMMDD = null;
    timeFormat         = null;
  }  
  
  public String formatDayOfWeek_and_DD (String time_asText)
  { Date time = convertTextYYYYMMDD_to_Date (time_asText);
  
    // Expects exactly yyyy-MM-dd, so substring(8) is the two-digit day, giving output like "Mo
    // 07.".
    return formatDayOfWeek (time) + " " + time_asText.substring (8) + ".";
  }
  public String formatDayOfWeek (Date time) { return WEEKDAYS[getCalendarField (Calendar.DAY_OF_WEEK, time)]; }
  public String formatDayOfWeek (String time_asText)
  { Date time = convertTextYYYYMMDD_to_Date (time_asText);
    
    return formatDayOfWeek (time); 
  }

  public String formatWeekOfYear (Date time)
  { int res = getCalendarField (Calendar.WEEK_OF_YEAR, time); return (res < 10 ? "0" : "") + res; }
  public String formatWeekOfYear (String time_asText)
  { Date time = convertTextYYYYMMDD_to_Date (time_asText);

    return formatWeekOfYear (time);
  }  

  public DecimalFormatSymbols getDecimalFormatSymbols () { return symbols; }
  
  public int getCalendarField (int calendarField, Date time)
  { synchronized (tmpTime)
    { tmpTime.setTime (time);
      
      return tmpTime.get (calendarField);
    }
  }  
  public String formatCurrentDateYYYYMMDD () { return getDateFormatYYYYMMDD ().format (utx.getCalendar (null).getTime ()); }
  public AbstractFdFormat getCharFormat  () { return charFormat; }
  public AbstractFdFormat getDateFormatDDMMYYYY () { return dateFormatDDMMYYYY; }
  public AbstractFdFormat getDateFormatYYYYMMDD () { return dateFormatYYYYMMDD; }
  public char             getDecimalSeparator ()   { return ','; }
  /**
   * Grouping is always the other one of comma and dot.
   */
  public char             getGroupingSeparator () { return (getDecimalSeparator () == ',' ? '.' : ','); }
  public AbstractFdFormat getNum2Format  () { return num2Format; }
  public AbstractFdFormat getNumkeyFormat() { return numkeyFormat; }
  public AbstractFdFormat getTimeFormat () { return timeFormat; }
  
  /**
   * Goes through TimeFdFormat, so "" yields its null marker time, and any parse failure surfaces
   * as a RuntimeException.
   */
  public Date convertTextHHMM_to_Time   (String textHHMM)
  { try   { return (Date) timeFormat.parseObject (textHHMM);
	  }
	catch (Exception exc)
    { throw new RuntimeException ("TextUtx.convertTextHHMM_to_Date: failed (" + exc + ")"); }
  }

  public Date convertTextYYYYMMDD_to_Date   (String textYYYYMMDD)
  { try   { return (java.sql.Date) dateFormatYYYYMMDD.parseObject (textYYYYMMDD);
	  }
	catch (Exception exc)
    { throw new RuntimeException ("TextUtx.convertTextYYYYMMDD_to_Date: failed (" + exc + ")"); }
  }
}
