package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParsePosition;

/**
 * An integer format.
 */
public class LongFdFormat extends AbstractFdFormat
                          implements FdFormat,HasSqlType {

  public LongFdFormat() {
    effFormat = new DecimalFormat("########0");
  }

  public LongFdFormat(Format effFormat) {
    this.effFormat = effFormat;
  }

  /**
   * Any two LongFdFormat instances count as equal, whatever their effective Format.
   */
  public boolean equals(Object obj) {
    return (this == obj || obj instanceof LongFdFormat);
  }

  public int getSQLType() {
    return Types.NUMERIC;
  }

  public static void main(String[] args) {
    Long testValue = new Long(-12*100);
		String text  = new LongFdFormat().format(testValue);

    System.out.println("text='"+text+"'");

    Long reverse = null;
		try {
      reverse = (Long)new LongFdFormat().parseObject(text);
		}
    catch (Exception exc) { System.err.println(""+exc); }

    System.out.println("testValue='"+reverse+"'");
  }

  /**
   * Parses text from a string to produce a <code>Long</code>.
   *
   * @param source the string to parse
   * @param status a <code>ParsePosition</code> object with index and
   *            error index information.
   * @return A <code>Long</code> parsed from the string.
   * @throws RuntimeException if the text can't be parsed to a <code>Long</code>.
   */
  public Object parseObject(String source, ParsePosition status) {
      Long res = null;
      try {
        Object rawRes = getEffFormat().parseObject(source, status);
        if (rawRes instanceof Long)
          res = (Long)rawRes;
      }
      catch (Exception exc) {
        throw new RuntimeException("LongFdFormat.parseObject: failed ("+exc+")");
      }
      if (res == null)
        throw new RuntimeException("LongFdFormat.parseObject: failed");

      return res;
  }
}
