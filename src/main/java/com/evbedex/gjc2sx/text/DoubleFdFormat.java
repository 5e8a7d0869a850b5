/*
 * Numeric field format reporting NUMERIC. By default it is backed by a DecimalFormat with a comma
 * as decimal separator, a dot as grouping separator and at most two fraction digits. Parsing
 * always returns a Double, widening the Long that DecimalFormat produces for whole numbers. All
 * instances compare equal regardless of their format.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParsePosition;

public class DoubleFdFormat extends AbstractFdFormat implements FdFormat, HasSqlType {

    public DoubleFdFormat() {
        // With this pattern, -12000.3 formats as -12.000,3 and 1234.567 as 1.234,57, using
        // DecimalFormat's default HALF_EVEN rounding.
        final DecimalFormat format = new DecimalFormat("#,###,###.##");
        final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        this.effFormat = format;
    }

    public DoubleFdFormat(Format effFormat) {
        this.effFormat = effFormat;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof DoubleFdFormat;
    }

    public int getSQLType() {
        return java.sql.Types.NUMERIC;
    }

    public static void main(String[] args) {
        Double testValue = new Double(-12000.3d);
        String text = new DoubleFdFormat().format(testValue);
        System.out.println("text='" + text + "'");
        Double reverse = null;
        try {
            reverse = (Double) new DoubleFdFormat().parseObject(text);
        } catch (Exception exc) {
            System.err.println("" + exc);
        }
        System.out.println("testValue='" + reverse + "'");
    }

    public Object parseObject(String source, ParsePosition status) {
        Double res = null;
        try {
            final Object rawRes = getEffFormat().parseObject(source, status);
            // DecimalFormat yields a Long for whole-number text such as "12.000" (12000) and a
            // Double for text with a fraction. Any other result, including null from a failed
            // parse, becomes a RuntimeException.
            if (rawRes instanceof Double) res = (Double) rawRes;
            else if (rawRes instanceof Long) res = new Double(((Long) rawRes).doubleValue());
        } catch (Exception exc) {
            throw new RuntimeException("DoubleFdFormat.parseObject: failed (" + exc + ")");
        }
        if (res == null) throw new RuntimeException("DoubleFdFormat.parseObject: failed");
        return res;
    }

}
