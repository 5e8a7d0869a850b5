package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasClientProperties;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.PrintableGj;
import com.evbedex.gjc2sx.helpers.Ut;

import java.text.Format;

/**
 * ASCII-PrintPipe mit Seitenumbruch, Kopfzeilen und linkem Rand.
 */
public class PrintGj implements Initable,Disposable,HasClientProperties {
  public static String author="A. Author (www.vendor.example author@vendor.example)";

  public int maxLines    = 72;
  public int blankTopLines = 1;
  public int blankBottomLines    = 3;
  /**
   * Anzahl Leerzeichen als linker Rand je Zeile.
   */
  public int blankLeftChars    = 6;
  public int blankSubBottomLines    = 7;

  protected boolean empty        = true,
                    disposed     = false;
  protected int lineNo         = 0,
                pageNo         = 0;
  protected PrintableGj     out          = null;

  /**
   * Pads with spaces, or truncates, so that value starts at 1-based column xPos; xPos 0 or less
   * just appends.
   */
  public static void appendAt(StringBuffer prtBuffer, int xPos, String value) {
    if (xPos>0) {
      while (prtBuffer.length()<xPos-1)
        prtBuffer.append(' ');
      if (prtBuffer.length()>xPos-1)
        prtBuffer.setLength(xPos-1);
    }
    prtBuffer.append(value);
  }

  public static void appendAt(StringBuffer prtBuffer, Fd fd, String value) {
    Integer xPos = null;
    if (fd!=null)
      xPos = (Integer)fd.getClientProperty(GrpFormat.PRINT_XPOS);
    appendAt(prtBuffer, xPos!=null?xPos.intValue():0, value);
  }

  public static void appendAt_and_formatWith(
    StringBuffer prtBuffer, Fd fd, Object value, String alignment) {
    try {
      // The "type" client property must hold a Format; a missing one or a failing format is
      // rethrown as RuntimeException.
      Format formatter = (Format)fd.getClientProperty("type");
      String formattedValue = formatter.format(value);
      prtBuffer.append(Ut.str(formattedValue,
                             fd.length(),
                             alignment));
    }
    catch (Exception exc) {
      throw new RuntimeException("PrintGj.appendAt_and_formatWith: failed ("+exc+")");
    }
  }

  /**
   * Stores the column positions that a GrpFormat with the given flags
   * yields as PRINT_XPOS in the FD's.
   *
   * @see #appendAt(StringBuffer, Fd, String)
   */
  public void calibrate(Grp grp, String grpFormatFlags) {
    putClientProperty("calibrate.grpFormatFlags", grpFormatFlags);
    GrpFormat format = new GrpFormat() {
    	private int xpos = 0;
      protected String formatFd(Fd fd) {
        String res = super.formatFd(fd);
        // The delimiter before the field is counted before its x-pos is stored; it is counted only
        // after the first field, so a first field of width 0 keeps the next field at 0 too.
        if (xpos>0)
          xpos += this.getDelimiter().length();
        // cal x-pos
        fd.putClientProperty(GrpFormat.PRINT_XPOS, new Integer(xpos));
        xpos  += res.length();
        return res;
      }
      protected String getFlags() {
        // Wiederverwendung von putClientProperty
        return (String)PrintGj.this.getClientProperty("calibrate.grpFormatFlags");
      }
    };
    format.format(grp);
  }

  /**
   * The PrintPipe is disposed.
   * Prints the footer.
   */
  public void dispose()
  	throws Exception {
    try {
      if (!disposed) {
          // setOut(null) prints the footer and form feed if anything was printed; a second dispose
          // does nothing.
          setOut(null);

          disposed = true;
      }
      }
    catch (Exception exc) {
      throw new RuntimeException("PrintGj.dispose: failed ("    +exc+")");
    }
  }

  protected void footerPrint() {}

  /**
   * Leitet an out weiter.
   */
  public Object getClientProperty(Object key) {
    return out.getClientProperty(key);
  }

  /**
   * Only "-" fills with dashes; anything else, including null, gives spaces.
   */
  public static String getStringSequence(int len, Object fmt) {
    StringBuffer res = new StringBuffer("");

    while (res.length()<len)
      if ("-".equals(fmt))
        res.append("-");
      else
        res.append(" ");

    return res.toString();
  }

  protected void headerPrint() {
    // The first page gets no footer or form feed before it; later pages close the previous one
    // first.
    if (empty)
      rawPrint("", false);
    else {
      footerPrint();
      rawPrint("\f", false);
    }
    pageNo ++;
    lineNo    = 0;
    for (int i=0; i<blankTopLines; i++)
      rawPrint("", true);
  }

  /**
   * Fails if the PrintGj is already disposed.
   *
   * @see #dispose
   */
  public void init()
  	throws Exception {
    try {
      if (disposed)
        throw new Exception("PrintGj.init: disposed state isn't valid");

      return;
    }
    catch (Exception exc) {
      throw new Exception("PrintGj.init: failed ("    +exc+")");
    }
  }

  public boolean isEmpty() {
    return empty;
  }

  protected boolean isSelected() {
    return true;
  }

  /** allows to konvert Tabs */
  protected String konvert_tab_to_blank(String line) {		return line;  }

  /**
   * Prints String lines; '++' ends a paragraph, '\f' starts a new page.
   * Other objects are printed as empty lines.
   */
  public void println(Object line) {
    try
    {
      // Trailing blanks are cut; non-String objects become an empty line.
      String sLine = Ut.rtrim(line instanceof String?((String)line):"");

      // The first line, or one starting with form feed, always starts a new page. The form feed
      // itself and a leading "++" are not printed; text after the form feed is.
      if (!empty && !sLine.startsWith("\f")) {
        if ("++"    .equals(sLine)) {
          // "++" breaks the page only when fewer than blankSubBottomLines lines remain, so it
          // keeps a paragraph end away from the page foot.
          if (lineNo>=maxLines-blankSubBottomLines)
            headerPrint();
        }
        else {
          sLine = konvert_tab_to_blank(sLine);
          // Breaks the page when only blankBottomLines lines are left.
          if      (lineNo>=maxLines-blankBottomLines  ) {
            headerPrint();
           rawPrint(sLine, true);
          }
          else
            rawPrint(sLine, true);
        }
      }
      else {
        headerPrint();
        if (sLine.startsWith("\f") && sLine.length() > 1)
          sLine = sLine.substring(1);
        if (!sLine.startsWith("\f") &&
            !sLine.startsWith("++"))
          rawPrint(sLine=konvert_tab_to_blank(sLine), true);
      }
    }
    catch (Exception exc) {
      throw new RuntimeException("PrintGj.println: failed ("+exc+")");
    }
  }
  /**
   * Leitet an out weiter.
   */
  public void putClientProperty(Object key, Object value) {
    out.putClientProperty(key, value);
}

  /**
   * Counts only newline output as lines; any output marks the pipe as not empty.
   */
  protected void rawPrint(String sLine, boolean newline) {
    try
    {
      empty    = false;
      if (newline) {
      	lineNo++;
       	if (isSelected())
          out.   println(Ut.str("", blankLeftChars, "LEFT_ALIGNMENT")+sLine);
      }
      else {
        if (isSelected()) out.    print(sLine);
      }
    }
    catch (Exception exc) {
      throw new RuntimeException("PrintGj.rawPrint: failed ("    +exc+")");
    }
  }

  /** Sets out; with null the current out is finished (footer and newpage sequence) */
  public void setOut(PrintableGj out) {
    try
    {
      // The old out is only finished when out is cleared; replacing it with another out just
      // resets counters.
      if (out==null && this.out!=null) {
        if (!empty) {
          footerPrint  ();
          rawPrint("\f", false);
        }
        this.out = null;
      }
      this.out = out;
      empty    = true;
      lineNo         = 0;
      pageNo         =0;
    }
    catch (Exception exc) {
      throw new RuntimeException("PrintGj.setOut: failed ("+exc+")");
    }
  }
}
