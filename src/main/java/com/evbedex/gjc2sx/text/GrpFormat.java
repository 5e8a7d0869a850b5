/*
 * Turns each field of a Grp into text, joined by a delimiter and sized to a width computed per
 * field, and parses text of that layout back into the fields. Subclasses override getFlags() to
 * choose what is printed for each field: its name, its "humanPresentableName" client property, or
 * its value. They override getDelimiter() to choose the separator. format and parseAndSet both
 * size fields with calcFormattedFdLength, so text written with value flags can be cut apart again
 * at the same offsets. main builds a four-field group and runs these round trips.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.Ut;

import java.text.ParseException;

public class GrpFormat {
  /** im Druckwerk, bezogen auf das Zeichen-Gitter */
  public static final String PRINT_XPOS = "PRINT_XPOS";



  public static final String VALUE = "-";
  public static final String VALUE_MAX = "~";
  public static final String NAME = "name";
  public static final String HUMANPRESENTABLENAME_MAX = "humanPresentableName" +	VALUE_MAX;


  /**
   * The width starts as fd.length(). If that is -1, the width is the length of the text chosen by
   * the flags. With a "~" flag, the width is then raised to at least the label's length. Example:
   * "Name" has length 10 and the label "Kunden-Nachname" has 15 characters, so the width is 10
   * with VALUE and 15 with VALUE_MAX.
   */
  protected int calcFormattedFdLength(Fd fd) {
    int res = fd.length();
    String usedFlags = getFlags();
		String hpn  = null;
		// The label is looked up only for the flags that use it, either as the text or as the
		// minimum width.
		if ("humanPresentableName".equals(usedFlags) ||
      HUMANPRESENTABLENAME_MAX.equals(usedFlags) ||
      VALUE_MAX.equals(usedFlags))
      hpn = (String)FdUt.getEffClientProperty(fd, "humanPresentableName");
	  if (res==-1) {
      if ("humanPresentableName".equals(usedFlags) ||
	      HUMANPRESENTABLENAME_MAX.equals(usedFlags))
  		  res = hpn.length();
      else if (NAME.equals(usedFlags))
        res = fd.getName().length();
      else
        res = fd.toString().length();
    }

    if (HUMANPRESENTABLENAME_MAX.equals(usedFlags) ||
        VALUE_MAX.equals(usedFlags)) {
      int length = hpn!=null?hpn.length():0;
      if (res<length)
        res = length;
    }

    return res;
  }

  /** @return delimiter-separated fields */
  public String format(Grp grp) {
    StringBuffer res = new StringBuffer("");

    // Columns are numbered from 1. The delimiter is written only before columns after the first,
    // so n fields get n-1 delimiters.
    for (int columnNo=1, grpSize=grp.grpSize(); columnNo<=grpSize; columnNo++) {
      if (columnNo>1)
        res.append(getDelimiter());
      res.append(formatFd(grp.fd(columnNo)));
    }

    return res.toString();
  }

  /**
   * Flags that match neither NAME nor a label flag, including both value flags, print
   * fd.toString().
   */
  protected String formatFd(Fd fd) {
    String res;
    String usedFlags = getFlags();
    String usedFdValue;
    if (usedFlags.equals(NAME)) {
      usedFdValue = fd.getName();
    } else
    if (usedFlags.equals("humanPresentableName") ||
      usedFlags.equals(HUMANPRESENTABLENAME_MAX)) {
      usedFdValue  = (String)FdUt.getEffClientProperty(fd, "humanPresentableName");
    } else
      usedFdValue = fd.toString();

    res =  usedFdValue;
    int usedFdLength = calcFormattedFdLength(fd);
    if (usedFdLength!=-1) {
      String  alignment = (String)FdUt.getEffClientProperty(fd, "ALIGNMENT");
      // The chosen text is sized to the computed width using the field's effective ALIGNMENT
      // property. This is the same width parseAndSet uses to cut the field back out.
      res = Ut.str(usedFdValue, usedFdLength, alignment);
    }

    return res;
  }

  protected String getDelimiter() {
    return " ";
  }

  protected String getFlags() {
    return VALUE;
  }

  public static final void main(String[] args) {
   try {
      StringGrp grp     = new StringGrp();

      StringFd fd = new StringFd("Name", 10);
      fd.setValue("Huber");
      fd.putClientProperty(
        "humanPresentableName",
        "Kunden-Nachname"
      );
      grp.add(fd);

      fd = new StringFd("Code", 1);
      fd.setValue("9");
      grp.add(fd);

      fd = new StringFd("Std_Code", 1);
      fd.setValue("T");
      grp.add(fd);

      fd  = new StringFd("Telefon", 15);
      fd.setValue("0512 1111");
      grp.add(fd);

  	    GrpFormat fmt = null;

    		fmt = new GrpFormat() {
      	  protected String getFlags() {
    				return "humanPresentableName";
      	  }
      	  protected String getDelimiter() {
            return ",";
        }
    		};
    		System.out.println("humanPresentableName  :"+fmt.format(grp));

    		fmt = new GrpFormat() {
      	  protected String getFlags() {
    				return GrpFormat.VALUE;
      	  }
        	protected String getDelimiter() {
      	    return ",";
      	  }
    		};
        String value1text = fmt.format(grp);
        System.out.println("-                     :"+value1text);

        // An empty source gives every field an empty fragment, so each field is set from "".
        fmt.parseAndSet(grp, "");

        String value1text_leer = fmt.format(grp);
        System.out.println("-leer                 :"+value1text_leer);

        // Parses the text saved before the clearing, restoring the values if the layout matches.
        fmt.parseAndSet(grp, value1text);

        String value1text_bak = fmt.format(grp);
        System.out.println("-bak                  :"+value1text_bak);

    		fmt = new GrpFormat() {
      	  protected String getFlags() {
    				return GrpFormat.HUMANPRESENTABLENAME_MAX;
      	  }
    		};
    		System.out.println("humanPresentableName~ :"+fmt.format(grp));

    		fmt = new GrpFormat() {
      	  protected String getFlags() {
    				return GrpFormat.VALUE_MAX;
      	  }
    		};
        String value2text = fmt.format(grp);
        System.out.println("~                     :"+value2text);

        fmt.parseAndSet(grp, "");

        String value2text_leer = fmt.format(grp);
        System.out.println("~leer                 :"+value2text_leer);

        fmt.parseAndSet(grp, value2text);

        String value2text_bak = fmt.format(grp);
        System.out.println("~bak                  :"+value2text_bak);

    		fmt = new GrpFormat() {
      	  protected String getFlags() {
    				return GrpFormat.NAME;
      	  }
      	  protected String getDelimiter() {
      	  	// With an empty delimiter the fields follow each other directly and are found only by
      	  	// their widths.
      	  	return "";
      	  }
    		};
    		System.out.println("name                  :"+fmt.format(grp));

    		fmt = new GrpFormat() {
      	  protected String getFlags() {
    				return GrpFormat.VALUE;
      	  }
            	protected String getDelimiter() {
      	  	    return "";
      	  }
    		};
        String value3text = fmt.format(grp);
        System.out.println("-                     :"+value3text);

        fmt.parseAndSet(grp, "");

        String value3text_leer = fmt.format(grp);
        System.out.println("-leer                 :"+value3text_leer);

        fmt.parseAndSet(grp, value3text);

        String value3text_bak = fmt.format(grp);
        System.out.println("-bak                  :"+value3text_bak);
    }
    catch(Exception exc) { System.err.println("error: "+exc); }
  }

  /**
   * Walks the source with nDispl as the running offset: add the delimiter length before each
   * column after the first, take width characters, then advance by the width. Example with "," and
   * widths 10,1,1,15: the fragments are [0,10), [11,12), [13,14) and [15,30). Flags other than "-"
   * and "~" throw IllegalArgumentException before the try, so that exception is not wrapped.
   */
  public void parseAndSet(Grp grp, String source)
    throws ParseException {
    if (!VALUE    .equals(getFlags()) &&
        !VALUE_MAX.equals(getFlags()))
      throw new IllegalArgumentException("GrpFormat.parse: getFlags() isn't valid");
    try {
      int nDispl = 0;
      for (int columnNo=1, grpSize=grp.grpSize(); columnNo<=grpSize; columnNo++) {
        Fd fd = grp.fd(columnNo);
        int usedFdLength = calcFormattedFdLength(fd);
        if (columnNo>1)
          nDispl += getDelimiter().length();

        String fragment;
        if (source==null || "".equals(source))
          fragment = "";
        else
          fragment = source.substring(nDispl, nDispl + usedFdLength);

        parseAndSetFd(fd, fragment);

        nDispl += usedFdLength;
      }
    }
    catch (Exception exc) {
      // Any failure, such as a source shorter than the summed widths or a parse error, becomes a
      // ParseException with error offset -1. Fields processed earlier keep their new values.
      throw new ParseException("GrpFormat.parseAndSet: failed (" + exc + ")",
                               -1);
    }
  }

  protected void parseAndSetFd(Fd fd, String source)
    throws ParseException {
    // Trimming removes the padding added by format before the field parses the text.
    String effSource = source.trim();
    Object value = fd.parseObject(effSource);
    fd.setValue(value);
  }
}
