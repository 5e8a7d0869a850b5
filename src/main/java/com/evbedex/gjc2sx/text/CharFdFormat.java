/*
 * Text field format that writes any object's toString (empty for null), parses by right-trimming
 * and reports VARCHAR. It overrides format directly, so effFormat is never used and getEffFormat
 * throws. All instances are equal to one another, which lets any instance match the shared
 * FdFormat.TYPE_C.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;
import com.evbedex.gjc2sx.helpers.Ut;

import java.text.FieldPosition;
import java.text.ParsePosition;

public class CharFdFormat extends AbstractFdFormat implements FdFormat, HasSqlType {

    public CharFdFormat() {
    }

    public boolean equals(final Object obj) {
        return this == obj || obj instanceof CharFdFormat;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return toAppendTo.append(obj == null ? "" : obj.toString());
    }

    protected java.text.Format getEffFormat() {
        throw new RuntimeException("CharFdFormat.getEffFormat: isn't supported");
    }

    public int getSQLType() {
        return java.sql.Types.VARCHAR;
    }

    /**
     * Demo that round-trips a sample string and parses an empty and a null source, printing the
     * results or the exception.
     */
    public static void main(String[] args) {
        final String testValue = new String("hallo");
        final String text = new CharFdFormat().format(testValue);
        System.out.println("text='" + text + "'");
        try {
            final String reverse = (String) new CharFdFormat().parseObject(text);
            final String emptyRes = (String) new CharFdFormat().parseObject("");
            final String nullRes = (String) new CharFdFormat().parseObject(null);
            System.out.println("reverse ='" + reverse + "'");
            System.out.println("emptyRes='" + emptyRes + "'");
            System.out.println("nullRes ='" + nullRes + "'");
        } catch (final Exception exc) {
            System.err.println("" + exc);
        }
    }

    public Object parseObject(final String source, final ParsePosition status) {
        final String res = Ut.rtrim(source);
        // Only a parse that starts at index 0 is accepted, and the check runs after Ut.rtrim. The
        // index then advances by the length of the Ut.rtrim result. An empty or all-blank source
        // still advances to 1, because Format.parseObject(String) treats an index left at 0 as a
        // failure and throws ParseException.
        if (status.getIndex() != 0) {
            throw new IllegalArgumentException("CharFdFormat.parseObject: status isn't valid");
        } else {
            status.setIndex(status.getIndex() + res.length());
            if (status.getIndex() == 0) { // parsing an empty string -> advance at least 1
                status.setIndex(status.getIndex() + 1);
            }
        }
        return res;
    }

}
