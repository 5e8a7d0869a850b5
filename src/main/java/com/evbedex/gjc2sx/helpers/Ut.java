/*
 * Static string and number helpers used across the program: null-tolerant formatting, padding,
 * tokenizing, HTML escaping, rounding and reading a URL into a string. Most helpers return an
 * empty string or an empty array when given null rather than failing. The methods share no state;
 * round builds on flong, and main is a small command-line driver that runs a few of them by flag.
 */
package com.evbedex.gjc2sx.helpers;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.StringTokenizer;

public class Ut
{

  // interface
  public  static final String    HTML_BODY                           = "HTML_BODY";
  /**
   * textToHtml only checks for HTML_BODY, so HTML_FORM or any other value leaves line breaks
   * unchanged.
   */
  public  static final String    HTML_FORM                           = "HTML_FORM";
  public  static       String    author                              = "Alex Sample (www.sample.example info@sample.example)";

  /**
   * A null value never matches, because equals(null) is false for every non-null entry.
   */
  public  static       boolean   contains(String[] values, String value)
  {
    boolean res = false;
    if (values!=null)
    {
      for (int i=0; i < values.length; i++)
      { if (    values[i]!=null
             && values[i].equals(value) ) { res = true; }
      }
    }
    return res;
  }

  /**
   * Each delimiter is applied in turn to the already shortened string: "a,b;c" with {",", ";"}
   * becomes "a..." after the comma, and then no ";" is left to find.
   */
  public  static       String    cutDelims(String str, String[] delims)
  {
    String      res        = str;
    for (int i=0; delims!=null && i < delims.length; i++)
    {
      if (res!=null)
      {
        int   delPos      = res.indexOf(delims[i]);

        if (delPos>=0)
        {
          res = res.substring(0,delPos) + "...";
        }
      }
    }
    return res;
  }

  /**
   * Gives the exception's toString followed by its full printed stack trace in parentheses, for
   * one-line logging.
   */
  public  static       String    excMsgWithStack(Throwable exc)
  {

    StringWriter stringWriter   = new StringWriter();
    PrintWriter  printWriter    = new PrintWriter(stringWriter);
    exc.printStackTrace(printWriter);

    return (exc.toString() + " (" + stringWriter.toString() + ")");
  }

  /**
   * Every character other than ASCII digits and letters becomes a space, so the length is kept:
   * "a-b é" gives "a b  ". A null value gives "".
   */
  public  static       String    encode(String val, String fmt)
  {

    StringBuffer valbuf = new StringBuffer(val==null?"":val);
    for (int i=0; i<valbuf.length(); i++)
    {
      if (     (valbuf.charAt(i) >= '0' && valbuf.charAt(i) <= '9')
           ||  (valbuf.charAt(i) >= 'A' && valbuf.charAt(i) <= 'Z')
           ||  (valbuf.charAt(i) >= 'a' && valbuf.charAt(i) <= 'z') );
      else  valbuf.setCharAt(i, ' ');
    }
    return valbuf.toString();
  }

  /**
   * Truncates toward zero, so 2.7 gives 2.0 and -2.7 gives -2.0, unlike Math.floor for negative
   * numbers.
   */
  public  static       double    flong(double a)
  {
    return a>=0.0?Math.floor(a):Math.ceil(a);
  }

  public  static       String    formatArray(String stringArray[], String delim)
  {
    return formatArray(stringArray, null, delim);
  }

  /**
   * Null entries are skipped and the delimiter goes only between emitted entries, while appendStr
   * follows each one: {"a", null, "b"} with appendStr "!" and delim ", " gives "a!, b!".
   */
  public  static       String    formatArray(String stringArray[], String appendStr, String delim)
  {
    StringBuffer  resBuffer   = new StringBuffer("");   // dynamisch zur laufzeit waechst der String
    for (int fdNo=0; stringArray!=null && fdNo<stringArray.length; fdNo++)
    {
      if (stringArray[fdNo]!=null)
      {
        if (    resBuffer.length()>0)     { resBuffer.append(delim); }
        resBuffer.append(stringArray[fdNo]);
        if (appendStr!=null)              { resBuffer.append(appendStr); }
      }
    }
    return resBuffer.toString();
  }

  /**
   * Expects the flag in args[0] and, for -textToHtml, the text in args[1]; -formatArray prints all
   * arguments, including the flag itself.
   */
  public static void main(String args[])
  {
    if ("-substringEx".equals(args[0]) )
    {
      System.out.println( "substringEx -1. :" + Ut.substringEx("A B C",-1, ' ') + "." );
      System.out.println( "substringEx  0. :" + Ut.substringEx("A B C", 0, ' ') + "." );
      System.out.println( "substringEx  1. :" + Ut.substringEx("A B C", 1, ' ') + "." );
    }
    else
    if ("-textToHtml".equals(args[0]) )
    {
      System.out.println
      (  Ut.textToHtml
         (
           args[1]
         , Ut.HTML_BODY
         )
      );
    }
    else
    if ("-formatArray".equals(args[0]) )
    {
      System.out.println( formatArray(args, ", ") );
    }
    else
    if ("-round".equals(args[0]) )
    {
      Double x = new Double(124.55);
      System.out.println("Ut.round( 124.55, 1) = " + Ut.round( x.doubleValue(), 1) );
      System.out.println("Ut.round(-124.55, 1) = " + Ut.round( x.doubleValue()*-1, 1) );
      x = new Double(124.54);
      System.out.println("Ut.round( 124.54, 1) = " + Ut.round( x.doubleValue(), 1) );
      System.out.println("Ut.round(-124.54, 1) = " + Ut.round( x.doubleValue()*-1, 1) );
    }
  }

  /**
   * Null becomes "", so callers can concatenate or compare the result without a null check.
   */
  public  static       String    makeString(Object obj)
  {
    String res;
    if (obj instanceof String) { res = (String)obj; }
    else
    {
      if (obj!=null) { res = obj.toString(); } else { res = ""; }
    }
    return res;
  }

  /**
   * Only the first occurrence is replaced: replace("aXbX", "X", "-") gives "a-bX". An empty search
   * text leaves the input unchanged.
   */
  public  static       String    replace(String iBuffer, String searchText, String replaceText)
  {
    String res = iBuffer;

    if (     iBuffer!=null
          && searchText !=null && searchText.length()>=1
          && replaceText!=null
      )
    {
        int pos = iBuffer.indexOf(searchText);
        if (pos>=0)
        {
          res = iBuffer.substring( 0, pos                                                 )
                + replaceText + iBuffer.substring( pos+searchText.length(), iBuffer.length())
                ;
        }
    }
    return res;
  }

  /**
   * Rounds half away from zero by adding ±0.5 before truncating: 2.25 at scale 1 gives
   * 22.5+0.5=23, so 2.3, and -2.25 gives -22.5-0.5=-23, so -2.3.
   */
  public  static       double    round(double a, int scale)
  {
    double aPlus = 0.5;
    if (a<0) aPlus = -0.5;

    return flong( a  *  Math.pow( 10, scale ) + aPlus )
           /       Math.pow( 10, scale )
           ;
  }

  /**
   * Only space characters are removed, not tabs or other whitespace; an all-space string becomes
   * "".
   */
  public  static       String    rtrim(String iBuffer)
  {

    String res = iBuffer;

    if (     iBuffer!=null
          && iBuffer.endsWith(" ")
      )
    {
       StringBuffer resBuffer = new StringBuffer(iBuffer instanceof String?(String)iBuffer:"");
       while (resBuffer.length()>0 && resBuffer.charAt(resBuffer.length()-1)==' ')
       {
          resBuffer.setLength(resBuffer.length()-1);
       }
       res = resBuffer.toString();
    }
    return res;
  }

  public  static       String[]  scanArray(String str, String delim, boolean trimed)
  {

    // The delimiter string is a set of single characters and empty tokens are not returned, so
    // "a,,b" with "," gives {"a", "b"}. A null string gives an empty array.
    StringTokenizer tok = new StringTokenizer(str==null?"":str, delim, false);
    String[]        res = new String[tok.countTokens()];
    int             i   = 0;

    while (tok.hasMoreTokens())
    {
       res[i] = tok.nextToken();
       if (trimed)
       {
         // Trimming can still leave empty entries, for example " , b" gives {"", "b"}.
         res[i] = res[i].trim();
       }
       i++;
    }
    return res;
  }

  /**
   * Pads with spaces to len, on the left for "RIGHT_ALIGNMENT" and on the right otherwise, then
   * cuts longer text from the right: ("ab", 4, "RIGHT_ALIGNMENT") gives "  ab", and ("abcdef", 3,
   * any) gives "abc".
   */
  public  static       String    str(String iBuffer, int len, String alignment)
  {

    String res = iBuffer;

    if (iBuffer ==null || iBuffer.length()!=len)
    {

       // The negative check sits inside the branch because a string whose length already equals
       // len cannot have a negative len.
       if (len<0) { throw(new IllegalArgumentException("Ut.str: failed (len = '" + len + "', iBuffer = '" + iBuffer + "')" )); }

       StringBuffer resBuffer = new StringBuffer(iBuffer instanceof String?(String)iBuffer:"");
       while (resBuffer.length()<len)
       {
         if ("RIGHT_ALIGNMENT".equals(alignment))    { resBuffer.insert(0, ' ' ); }
         else                                       { resBuffer.append(' ' );    }
       }
       if    (resBuffer.length()>len )    { resBuffer.setLength(len); }
       res = resBuffer.toString();
    }
    return res;
  }

  /**
   * Left-pads with zeros but cuts from the right: str0("7", 3) gives "007", and str0("12345", 3)
   * gives "123".
   */
  public  static       String    str0(String sValue, int len)
  {
       if (len<0) { throw(new IllegalArgumentException("Ut.str0: failed (len " + len + ")" )); }
       StringBuffer res = new StringBuffer(sValue==null?"":sValue);
       while (res.length()<len) { res.insert(0, '0');    }
       if    (res.length()>len)    { res.setLength(len); }
       return res.toString();
  }

  /**
   * Returns field number fdNo, counted from 0, of value split on del; for "A B C" fdNo 1 gives
   * "B", fdNo 0 or -1 gives "A", and a number past the last field gives "".
   */
  public  static       String    substringEx(String value, int fdNo, char del)
  {
    String res  = "";

    if (value!=null)
    {

     int no     = 0;
     int beginI = 0;
     int endI   = 0;

     // The loop stops right after the fdNo-th delimiter, so beginI is the first character of the
     // wanted field.
     for   (beginI= 0;                                    beginI< value.length() && no<fdNo; beginI++)
     { if  (value.charAt(beginI) == del)      { no++; }            }
     // Scans to the next delimiter or the end of the string to find where the field ends.
     for   (endI  = beginI;                               endI  < value.length() && value.charAt(endI)!=del; endI++) ;

     res = value.substring(beginI, endI);

    }
    return res;
  }

  /**
   * Escapes German umlauts, ß, double quotes, &, < and > as HTML entities and leaves the
   * apostrophe as it is. For HTML_BODY a carriage return becomes <br> and a newline is dropped, so
   * "a\r\nb" gives "a<br>b" while a lone "\n" gives no break at all.
   */
  public  static       String    textToHtml(String text, String forType)
  {
    StringBuffer res = new StringBuffer("");
    if (text!=null)
    {
       for   (int i=0; i<text.length(); i++)
       {    if      (text.charAt(i)=='ä' )                 { res.append("&auml;");  }
            else if (text.charAt(i)=='ö' )                 { res.append("&ouml;");  }
            else if (text.charAt(i)=='ü' )                 { res.append("&uuml;");  }
            else if (text.charAt(i)=='Ä' )                 { res.append("&Auml;");  }
            else if (text.charAt(i)=='Ö' )                 { res.append("&Ouml;");  }
            else if (text.charAt(i)=='Ü' )                 { res.append("&Uuml;");  }
            else if (text.charAt(i)=='ß' )                 { res.append("&szlig;"); }
            else if (text.charAt(i)=='\'')                 { res.append("'");       } // besser: &apos;
            else if (text.charAt(i)=='"' )                 { res.append("&quot;");  }
            else if (text.charAt(i)=='&' )                 { res.append("&amp;");   }
            else if (text.charAt(i)=='<' )                 { res.append("&lt;");    }
            else if (text.charAt(i)=='>' )                 { res.append("&gt;");    }
            else if (text.charAt(i)=='\r')                 { if (Ut.HTML_BODY.equals( forType ))    { res.append("<br>"); } else { res.append(text.charAt(i));} }
            else if (text.charAt(i)=='\n')                 { if (Ut.HTML_BODY.equals( forType ))    { res.append(""); }     else { res.append(text.charAt(i));} }
            else                                           { res.append(text.charAt(i));  }
       }
    }
    return res.toString();
  }

  /**
   * Reads the resource byte by byte and casts each byte to a char, so bytes map to chars 0 to 255
   * and multi-byte encodings are not decoded. Any failure is rethrown as a RuntimeException naming
   * the URL.
   */
  public  static       String    urlOpen(String servlet_url) throws Exception
  {
    StringBuffer    server_res = new StringBuffer("");
    try
    {
      URL         url = new URL(servlet_url);
      InputStream is  = url.openStream();
      try
      {
        while (true)
        {
          int curChar = is.read();
          if   (curChar==-1) { break; }
          server_res.append((char)curChar);
        }
      }
      finally
      {
        // The finally block closes the stream even when a read fails, before the outer catch wraps
        // the error.
        is.close();
      }
    }
    catch (Exception exc)
    {
      throw( new RuntimeException("Ut.urlOpen: '" + servlet_url + "' failed  (" + exc + ")") );
    }
    return server_res.toString();
  }


}
