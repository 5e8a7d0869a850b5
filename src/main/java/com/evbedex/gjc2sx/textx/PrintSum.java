/*
 * Base for paged reports that keep running BigDecimal totals per level and field. A subclass
 * supplies the level and field counts and printSum. adjustSum adds each source row's field numbers
 * to every level, and clearSum resets one level. Detaching the output with setOut(null) prints all
 * levels from the highest index down. The AppContext arrives through a client property and
 * supplies number formatting, and init must run before any sums are used. Each footer pads the
 * page and ends it with the page number and the output's filename.
 */
package com.evbedex.gjc2sx.textx;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.PrintableGj;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.AbstractFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;
import com.evbedex.gjc2sx.text.PrintGj;

import java.math.BigDecimal;

public abstract class PrintSum extends PrintGj
{ public static final  String APP_CONTEXT = "APP_CONTEXT";
  
  protected     AppContext ac           = null;
  protected         AbstractFdFormat num2Format = null;  
  protected BigDecimal[][] sum          = null;
  
  public PrintSum (AppContext ac)
  { super ();
    
    // Routed through putClientProperty, which stores it in ac; a null context is skipped and
    // leaves ac null.
    if (ac != null) putClientProperty (APP_CONTEXT, ac);
  }
  
  protected abstract int getSumLevelCount ();
  protected abstract int getSumFieldCount ();
  
  /**
   * The first call allocates the levels×fields matrix and zeroes every level by recursion, then
   * zeroes the requested level; e.g. with 3 levels and 4 fields, clearSum(0) on a fresh object
   * builds a 3×4 matrix of zeros.
   */
  protected void clearSum (int sumLevel) // level ranges from (sum.length-1) to 0
  { if (sum == null) {	// init 
	   sum  = new BigDecimal[getSumLevelCount ()]
	                        [getSumFieldCount ()];
	   for (int sl_i=0; sl_i < sum.length; sl_i++) clearSum (sl_i);
    } 
	 
  	 for (int prt_fdNo=0; prt_fdNo < sum[sumLevel].length; prt_fdNo++) sum[sumLevel][prt_fdNo] = NumberFdFormat.NUMBER_0;
  }
  /**
   * Requires sum to exist (init does this). Source column index equals sum field index, starting
   * at 0, and every level receives the same addition.
   */
  protected void adjustSum (Grp srcGrp)
  { for (int sumLevel=0; sumLevel < sum.length; sumLevel++)
	  for (int prt_fdNo=0; prt_fdNo < sum[sumLevel].length; prt_fdNo++) sum[sumLevel][prt_fdNo] = sum[sumLevel][prt_fdNo].add (srcGrp.fd (prt_fdNo).getNumber ());
  }
  public abstract void printSum (int sumLevel);
    
  protected void footerPrint ()
  { try   { while (lineNo < maxLines-blankBottomLines-1) rawPrint ("", true);
 		    
		      String filename = (String) out.getClientProperty (StringPrinterx.FILENAME);
	    
		      rawPrint ("- " + pageNo + " -" + (filename == null ? "" : "    (" + filename + ")"), true);
	    
	      super.footerPrint ();
	    }
	catch (Exception exc)
	{ throw new RuntimeException ("PrintSum.footerPrint: failed (" + exc + ")"); }
  }  
  /**
   * Reads the number format from the AppContext, so ac must be set by now, then allocates and
   * zeroes all sum levels.
   */
  public void init () throws Exception
  { super.init ();
	  
    num2Format = ac.getTextUtx ().getNum2Format ();
    
    clearSum (0);
  }  
  
  public void setOut (PrintableGj out)
  { if (out == null && !isEmpty ())
	    for (int sumLevel=sum.length-1; sumLevel >= 0; sumLevel--) printSum (sumLevel);
	 
   super.setOut (out);
  }
    
  public String str    (String str, int len) { return Ut  .str    (str, len, "LEFT_ALIGNMENT" ); }
  public String str_ddd(String str, int len) { return Utx .str_ddd(str, len                    ); }
  /**
   * Right-aligns only shorter strings; a longer string is returned whole, not cut.
   */
  public String strR   (String str, int len) { return str.length () < len ? Ut.str (str, len, "RIGHT_ALIGNMENT") : str; }

   protected String numR (BigDecimal value, int len)
                  { return numR (value,len,false,false,false); }
   
   /**
    * Formats with the context's two-decimal format, then optionally trims zeros, adds "+" to
    * non-empty text without a leading minus, and adds "*" in front of that; e.g. "5,00" with sign
    * and star becomes "*+5,00" before right alignment.
    */
   protected String numR 
                   (BigDecimal value,
		    int        len,
		    boolean withZerosTrimmedOff,
		    boolean withStarPrefix,
		    boolean withPosSign)
  { String res = num2Format.format (value);
  
    if (withZerosTrimmedOff) res = ac.getUtx ().trimZeros (res, true);
    
    if (withPosSign && !"".equals (res) && res.charAt (0) != '-') res = "+" + res;
      
    if (withStarPrefix && !"".equals (res)) res = "*" + res;
	
    return  strR (res, len);
  }
  public Object getClientProperty (Object key)
  { if (APP_CONTEXT.equals (key)) throw new RuntimeException ("PrintSum.getClientProperty(" + key + "): isn't supported");
  
	return super.getClientProperty (key);
  }
  /**
   * The context is kept in the ac field instead of the property map.
   */
  public void putClientProperty (Object key, Object value)
  {  if (APP_CONTEXT.equals (key)) ac = (AppContext) value;
     else                          super.putClientProperty (key, value);
  }
  
  /**
   * Adapter over a cursor group: lookups by name go to the cursor, while numbered columns come
   * from the subclass. zeroFd is a read-only field whose number is always 0 and whose text is "0";
   * its getValue and setValue throw.
   */
  public static abstract class SourceGrp implements Grp
  { public static final  BigDecimal ZERO_FD_NUMBER_0 = new BigDecimal ("0");
		  
    protected     Grp cursorGrp = null;
      
    protected      Fd zeroFd     = null;

    public abstract Fd fd (int columnNo);

    public SourceGrp (AppContext ac, Grp cursorGrp)
    { super ();
      
      this.cursorGrp = cursorGrp;
      
      this.zeroFd    = new DefaultFd 
	                    ("zero", ac.getTextUtx ().getNum2Format (), 14, 2)
	                  { public BigDecimal getNumber () { return ZERO_FD_NUMBER_0; }
                            public Object getValue ()
                            { throw new RuntimeException ("PrintSum.SourceGrp.getValue: isn't supported"); }
                            public void   setValue (Object value)
                            { throw new RuntimeException ("PrintSum.SourceGrp.setValue: isn't supported"); }
                            public String toString () { return "0"; }
                          };
    }

    public Fd fd (String fdName) { return cursorGrp.fd (fdName); }
    public int grpSize () { throw new RuntimeException ("SourceGrp.grpSize: isn't supported"); }
  }   
}
