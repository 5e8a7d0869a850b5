/*
 * Text field that stores only Strings, formats them with one CharFdFormat shared by every
 * instance, and truncates them to a fixed length unless the length is VAR_LENGTH (-1). All values
 * pass through setValue. The copy constructor turns any other field into a text field by taking
 * its text.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.helpers.DefaultFd;

import java.math.BigDecimal;
import java.text.Format;

public class StringFd
  extends DefaultFd
  implements Fd
{ public static final int VAR_LENGTH = -1;

  private static Format defaultType = new CharFdFormat ();
  
  public StringFd (Fd fd)
  { this (fd.getName (), fd.length ());
	
    // Copies name and length, then each non-null client property of the source except "type" and
    // "scale".
    for (int pNo = 0; pNo < Fd.CLIENT_PROPERTY_NAMES.length ; pNo++)
    { Object pVal =  fd.getClientProperty (Fd.CLIENT_PROPERTY_NAMES[pNo]);

      if (pVal != null &&
         !"type" .equals (Fd.CLIENT_PROPERTY_NAMES[pNo]) &&
	 !"scale".equals (Fd.CLIENT_PROPERTY_NAMES[pNo])   )
          putClientProperty (Fd.CLIENT_PROPERTY_NAMES[pNo], pVal);
    
    }
    
    // A null source value stays null, which setValue stores as ""; otherwise the source's toString
    // text is stored and truncated like any other value.
    setValue (fd.getValue () == null ? null : fd.toString ());
  }
  public StringFd (String name) { this (name, VAR_LENGTH); }
  public StringFd (String name, int len)
  { super (name, defaultType, len, 0); }
  
  public BigDecimal getNumber () { throw new RuntimeException ("StringFd.getNumber: not supported"); }
  /**
   * Only String values are accepted; null is stored as "". With length 5, "abcdefg" is
   * stored as "abcde".
   */
  public void setValue (Object value)
  { if(value != null && !( value instanceof String))
      throw new IllegalArgumentException ("StringFd.setValue: failed");
      
    String s = (value == null ? "" : value.toString ());
    
    // VAR_LENGTH turns truncation off, so a field built with only a name keeps strings of any
    // length.
    super.setValue (length () != VAR_LENGTH && s.length () > length () ? 
    		    s.substring (0, length ()) : s                          );
  }

}
