package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A number format with a fixed scale (0 to 4),
 * decimal separator ',' and grouping separator '.'.
 */
public class NumberFdFormat extends AbstractFdFormat
                            implements FdFormat,HasSqlType {
  public static final BigDecimal  NUMBER_0 = new BigDecimal("0");
  public static final BigDecimal  NUMBER_1 = new BigDecimal("1");

  protected int scale=0;

  public NumberFdFormat(int scale) {
    String format_pattern;

		if      (scale == 0) format_pattern = "#,###,##0";
		else if (scale == 1) format_pattern = "#,###,##0.0";
		else if (scale == 2) format_pattern = "#,###,##0.00";
		else if (scale == 3) format_pattern = "#,###,##0.000";
		else if (scale == 4) format_pattern = "#,###,##0.0000";
    else
			throw new IllegalArgumentException(
				"NumberFdFormat.NumberFdFormat: scale '"+scale+"' isn't valid");


    // Separators are set explicitly so that the output does not depend on the default locale.
    DecimalFormat format = new DecimalFormat(format_pattern);
  	DecimalFormatSymbols symbols = new DecimalFormatSymbols();
  	symbols.setDecimalSeparator (',');
  	symbols.setGroupingSeparator('.');
    format.setDecimalFormatSymbols(symbols);

    effFormat = format;
    this.scale = scale;
  }

  /**
   * Here scale only sets the rounding in parseObject; the Format is used as given.
   */
  public NumberFdFormat(Format effFormat, int scale) {
    this.effFormat = effFormat;
    this.scale = scale;
  }

  /**
   * Any two NumberFdFormat instances count as equal, whatever their scale.
   */
  public boolean equals(Object obj) {
    return (this == obj || obj instanceof NumberFdFormat);
  }

  public int getSQLType() {
    return Types.NUMERIC;
  }

  public static void main(String[] args) {
    BigDecimal testValue = new BigDecimal("-12000.34449549");
		String text  = new NumberFdFormat(2).format(testValue);

    System.out.println("text='"+text+"'");

    BigDecimal reverse = null;
		try {
      reverse = (BigDecimal)
      	new NumberFdFormat(2).parseObject(text);
  		System.out.println("testValue='"+reverse+"'");
  		System.out.println("testValue='"+reverse+"'");

  		reverse = reverse.setScale(1, BigDecimal.ROUND_HALF_UP);
  	}
    catch (Exception exc) { System.err.println(""+exc); }

    System.out.println("testValue='"+reverse+"'");
  }

  /**
   * Parses text from a string to produce a <code>BigDecimal</code>.
   *<br><br>
   * "", "0", "-" and "-0" give 0, "1" gives 1; other text is parsed
   * with the effective format and scaled to <code>scale</code>.
   *
   * @param source The string to parse
   * @param status A <code>ParsePosition</code> object with index and
   *            error index information.
   * @return A <code>BigDecimal</code> parsed from the string.
   * @exception RuntimeException if the text can't be parsed.
   */
  public Object parseObject(String source, ParsePosition status) {
    try {
  		Object parsed;
  			 // These forms skip the format; "" and "-" would fail in DecimalFormat. The index is
  			 // moved past the input, at least 1, so callers checking for progress see success.
  			 if ("".equals (source) ||
  			     "0".equals(source) ||
  			     "-".equals(source) ||
  			     "-0".equals(source)) {
  			   parsed = NUMBER_0;
  			   status.setIndex(source.length()!=0?source.length():1);
  			 }
  			 else
  			 if      ("1".equals(source)) {
  			   parsed = NUMBER_1;
  			   status.setIndex(1);
  			 }
  			 else
  			   parsed = getEffFormat().parseObject(source, status);

  		BigDecimal res;
  	  // DecimalFormat gives Long or Double by default. The toString() value is rounded HALF_UP to
  	  // scale, e.g. "-12.000,34" at scale 2 gives -12000.34.
  	  if (parsed instanceof BigDecimal)
  	    res = (BigDecimal)parsed;
  	  else {
  	  	BigDecimal unscaled = new BigDecimal(parsed.toString());

  	  	res = unscaled.setScale(scale, BigDecimal.ROUND_HALF_UP);
  	  }

  	  return res;
  	}
    catch (Exception e) {
      throw new RuntimeException("NumberFdFormat.parseObject: failed"+
                                 " (source='"+source+"')"+
                                 " ("+e+")");
  	}
	}
}
