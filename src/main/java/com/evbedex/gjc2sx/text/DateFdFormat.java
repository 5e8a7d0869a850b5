/*
 * Date field format, backed by a java.text.Format that defaults to dd.MM.yyyy, that converts
 * between java.sql.Date values and text and reports DATE. A sentinel date stands for empty:
 * parsing an empty string yields the sentinel, and formatting a java.sql.Date whose text equals
 * the sentinel leaves an empty buffer. All instances compare equal, whatever effFormat they hold.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class DateFdFormat extends AbstractFdFormat implements FdFormat, HasSqlType {

    /**
     * The sentinel is recognised only in the dd.MM.yyyy form. With a pattern such as MM/dd/yy, an
     * empty input fails to parse and the sentinel date is formatted normally.
     */
    private static final String NULL_DATE = "01.01.1801";

    public DateFdFormat() {
        this.effFormat = new SimpleDateFormat("dd.MM.yyyy");
    }

    public DateFdFormat(java.text.Format effFormat) {
        this.effFormat = effFormat;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof DateFdFormat;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        final StringBuffer res = super.format(obj, toAppendTo, pos);
        // The check compares the whole buffer, so it blanks only when toAppendTo was empty
        // beforehand. java.util.Date values that are not java.sql.Date are never blanked.
        if (obj instanceof java.sql.Date && NULL_DATE.equals(res.toString())) {
            res.setLength(0);
        }
        return res;
    }

    public int getSQLType() {
        return java.sql.Types.DATE;
    }

    /**
     * Demo that formats today's date with MM/dd/yy, parses it back, and prints the parsed date (or
     * null) together with any exception.
     */
    public static void main(String[] args) {
        final java.sql.Date testValue = new java.sql.Date(new GregorianCalendar().getTime().getTime());

        final String text = new DateFdFormat(new SimpleDateFormat("MM/dd/yy")).format(testValue);
        System.out.println("text='" + text + "'");
        java.sql.Date reverse = null;
        try {
            reverse = (java.sql.Date) new DateFdFormat(new SimpleDateFormat("MM/dd/yy"))
                    .parseObject(text);
        } catch (Exception exc) {
            System.err.println("" + exc);
        }
        System.out.println("testValue='" + reverse + "'");
    }

    public Object parseObject(String source, ParsePosition status) {
        java.sql.Date res = null;
        try {
            final Object rawRes = getEffFormat().parseObject(
                    "".equals(source) ? NULL_DATE : source, status);
            // Any java.util.Date result is rewrapped as a java.sql.Date through its millisecond
            // time. A parse that returns null and one that throws both end in a RuntimeException,
            // so callers never receive null.
            if (rawRes instanceof java.util.Date) res = new java.sql.Date(((java.util.Date) rawRes)
                    .getTime());
        } catch (Exception exc) {
            throw new RuntimeException("DateFdFormat.parseObject: failed (" + exc + ")");
        }
        if (res == null) throw new RuntimeException("DateFdFormat.parseObject: failed");
        return res;
    }

}
