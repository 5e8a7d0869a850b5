/*
 * Printer target that collects printed text in memory. init must run before print or println, and
 * toString then returns everything collected so far.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.PrintableGj;
import com.evbedex.gjc2sx.helpers.RWProperties;

public class StringPrinter extends RWProperties implements PrintableGj
{ 
  protected StringBuffer resBuffer = null;

  public StringPrinter () { super (); }

  public void dispose () throws Exception { resBuffer = null; }
  
  public Object getClientProperty (Object key)
  { Object res = super.getClientProperty (key);
    
    // Any unset key that starts with "sequence." yields an empty byte array instead of null, so
    // lookups of such keys never return null.
    if (res == null &&
        key instanceof String &&
       ((String)key).startsWith ("sequence."))
    res = new byte[0];
  
    return res;
  }
  
  public void	init () throws Exception { resBuffer = new StringBuffer (""); }
  public void print (String s) throws Exception
  { try   { resBuffer.append (s); }
    catch (Exception exc)
    { throw new Exception ("StringPrinter.print: failed (" + exc + ")"); }
  }
  public void	println (String s) throws Exception
  { try   { resBuffer.append (s);
            // Uses the platform line separator, so the collected text differs between operating
            // systems.
            resBuffer.append (System.getProperty ("line.separator"));
	  }
    catch (Exception exc)
    { throw new Exception ("StringPrinter.print: failed (" + exc + ")");}
  }
  public String toString () { return resBuffer.toString (); }
  /**
   * Single characters are discarded; only print and println add text.
   */
  public void write (int c) throws Exception { }
}
