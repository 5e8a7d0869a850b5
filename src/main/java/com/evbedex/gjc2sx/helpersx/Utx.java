/*
 * Static and instance helpers shared by the package: array concatenation, signed and unsigned byte
 * and hex conversion, dispose and init wrappers that turn checked failures into RuntimeExceptions
 * carrying stack text, line-separator and fixed-width string helpers, and extraction of per-field
 * properties from a Grp. Grp fields are addressed 1-based through grp.fd(fdNo) from 1 to
 * grpSize(), and each result is stored at index fdNo - 1. adjust_nls, formatIterable, getCalendar,
 * the getFd* methods, grpToNameArray and trimZeros are instance methods, so they need an Utx
 * object.
 */
package com.evbedex.gjc2sx.helpersx;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.helpers.Ut;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Utx {

    public static final String NAME = "NAME";
    public static final String TEXT = "TEXT";
    public static final String VALUE = "VALUE";

    /**
     * Copies values1 to the start of res and values2 directly after it, so res must be at least
     * sumLength long or arraycopy throws. For example, {a,b} and {c} copied into a length-3 array
     * give {a,b,c}. A zero-length res yields null instead of an empty array.
     */
    public static Object[] append(final Object[] res, final Object[] values1, final Object[] values2) {
        if (values1 != null) {
            System.arraycopy(values1, 0, res, 0, values1.length);
        }
        if (values2 != null) {
            System.arraycopy(values2, 0, res, (values1 == null ? 0 : values1.length), values2.length);
        }
        return res.length == 0 ? null : res;
    }

    /**
     * The new array is sized from both inputs, so two null or empty inputs return null. The cast
     * holds because the array is created as String[].
     */
    public static String[] append(final String[] values1, final String[] values2) {
        return (String[]) append(new String[sumLength(values1, values2)], values1, values2);
    }

    /**
     * A null array counts as length 0; for example, null and {x,y} sum to 2.
     */
    public static int sumLength(final Object[] values1, final Object[] values2) {
        int res = 0;
        res += values1 == null ? 0 : values1.length;
        res += values2 == null ? 0 : values2.length;
        return res;
    }

    /**
     * ersetzt in text_with_nls alle Windows-Zeilenumbruch-Zeichen (\r\n) durch das jeweilige Zeilenumbruch-Zeichen des
     * aktuellen Systems.
     *
     * @return durchsuchter/veränderter text_with_nls
     */
    public String adjust_nls(String text_with_nls) {
        String res = text_with_nls;
        // Acts only when the system separator is \n. The \r\n pairs are replaced first, so the
        // following pass over lone \r characters cannot turn them into two newlines. On a system
        // whose separator is \r\n, the text comes back unchanged.
        if (res != null && "\n".equals(nl())) {
            res = res.replace("\r\n", nl());
            res = res.replace("\r", nl());
        }
        return res;
    }

    /**
     * Always returns a new array one longer than values (length 1 for null) with value in the last
     * slot. Unlike the two-array append, it never returns null.
     */
    public static String[] append(final String[] values, final String value) {
        int i = 0;
        if (values == null) i = 0;
        else i = values.length;
        i++;
        final String[] res = new String[i];
        if (values != null) System.arraycopy(values, 0, res, 0, values.length);
        res[res.length - 1] = value;
        return res;
    }

    /**
     * Maps a signed byte to 0..255: -1 becomes 255, -128 becomes 128, and non-negative values pass
     * through unchanged.
     */
    public static int byte_to_int(final byte signed_byte_value) {
        return signed_byte_value >= 0 ? signed_byte_value : signed_byte_value + 256;
    }

    /**
     * Reverses byte_to_int for 0..255: 200 becomes -56 and 255 becomes -1. Values outside that
     * range are simply narrowed by the cast.
     */
    public static byte int_to_byte(final int unsigned_byte_value) {
        return (byte) (unsigned_byte_value > 127 ? unsigned_byte_value - 256 : unsigned_byte_value);
    }

    public static String byte_to_hex(final byte signed_byte_value) {
        // Always yields two lowercase hex digits: byte 10 gives "a", which is padded to "0a", and
        // -1 gives "ff".
        String res = Integer.toHexString(byte_to_int(signed_byte_value));
        if (res.length() != 2) res = "0" + res;
        return res;
    }

    /**
     * Writes two hex digits per byte, so the result is twice the array length. A null array throws
     * NullPointerException.
     */
    public static String bytes_to_hex(final byte[] signed_byte_values) {
        final StringBuffer res = new StringBuffer("");
        for (int b_i = 0; b_i < signed_byte_values.length; b_i++) {
            res.append(byte_to_hex(signed_byte_values[b_i]));
        }
        return res.toString();
    }

    /**
     * Objects that are not Disposable, null included, are ignored. A failing dispose is rethrown
     * as an unchecked RuntimeException with the message and stack trace text. The method always
     * returns null, which can be assigned back to the disposed reference.
     */
    public static Object dispose(Object o) {
        try {
            if (o instanceof Disposable) ((Disposable) o).dispose();
        } catch (final Exception exc) {
            throw new RuntimeException("Utx.dispose: failed (" + excMsgWithStack(exc) + ")");
        }
        return null;
    }

    /**
     * Returns exc.toString() followed by the full printed stack trace in parentheses, and that
     * trace itself begins with the same toString text.
     */
    public static String excMsgWithStack(final Throwable exc) {
        final StringWriter stringWriter = new StringWriter();
        exc.printStackTrace(new PrintWriter(stringWriter));
        return exc.toString() + " (" + stringWriter.toString() + ")";
    }

    /**
     * Works like dispose, but calls init on Initable objects and returns the same object, so a
     * freshly built object can be wrapped in the call.
     */
    public static Object init(final Object o) {
        try {
            if (o instanceof Initable) ((Initable) o).init();
        } catch (final Exception exc) {
            throw new RuntimeException("Utx.init: failed (" +excMsgWithStack(exc) + ")");
        }
        return o;
    }

    /**
     * A null list becomes a new empty ArrayList; a non-null list is returned as the same instance.
     */
    public static List<String> makeStringList(final List<String> list) {
        return list == null ? new ArrayList<String>() : list;
    }

    /**
     * entfernt mehrfache Inhalte von <i>list</i>.
     */
    public static void makeUniqueList(final List<? extends Object> list) {
        // Removes only adjacent equal elements, so duplicates must sit next to each other:
        // [a,a,b,a] becomes [a,b,a]. The index advances only when nothing was removed, so runs
        // longer than two collapse fully. A null element reached at position i throws
        // NullPointerException.
        for (int i = 0; i < list.size(); ) {
            if (i < list.size() - 1) {
                if (list.get(i).equals(list.get(i + 1))) list.remove(i + 1);
                else i++;
            } else break;
        }
    }

    public static String nl() {
        return nl(1);
    }

    /**
     * An lncount below 2, including zero or a negative value, still yields one separator. For
     * example, nl(3) on a \n system returns three \n.
     */
    public static String nl(final int lncount) {
        String res = System.getProperty("line.separator");
        for (int i = 2; i <= lncount; i++) {
            res += System.getProperty("line.separator");
        }
        return res;
    }

    /**
     * Empty bodies: calling them only evaluates the argument.
     */
    public static void notUsed(Object nu) {
    }

    public static void notUsed(int nu) {
    }

    /**
     * bringt iBuffer auf genau len Zeichen: zu lange Texte werden mit "..." gekürzt, zu kurze mit Leerzeichen aufgefüllt.
     */
    public static String str_ddd(final String iBuffer, final int len) {
        String res = iBuffer;
        // A string that is already exactly len long is returned as it is. len is validated only on
        // the other path.
        if (iBuffer == null || iBuffer.length() != len) {
            if (len < 0) {
                throw new IllegalArgumentException("Utx.str_ddd: failed (len = '" + len + "', iBuffer = '" + iBuffer + "')");
            } else {
                // A null input starts from an empty buffer, so null with len 4 gives four spaces,
                // and "ab" with len 4 gives "ab" plus two spaces.
                final StringBuffer resBuffer = new StringBuffer(!(iBuffer instanceof String) ? "" : (String) iBuffer);
                if (resBuffer.length() > len) {
                    // Truncation needs len to be at least 3, because setLength rejects a negative
                    // length. For example, "abcdef" with len 5 becomes "ab...".
                    resBuffer.setLength(len - 3);
                    resBuffer.append("...");
                }
                while (resBuffer.length() < len) {
                    resBuffer.append(' ');
                }
                res = resBuffer.toString();
            }
        }
        return res;
    }

    /**
     * Liefert die position in Text von der Stelle, an der nach col_len Zeichen abgeschnitten werden sollte, um zu
     * verhindern, daß ein Wort gesplittet werden must.
     *
     * @param col_len Suchende in Text
     * @return Index des ersten Wortendzeichens im Text vor col_len.
     */
    public static int str_toBlank(String text, int col_len) {
        // col_len is first clamped to the text length. A break is searched only when the character
        // at col_len is not a blank, that is, when the cut would split a word. The last blank
        // before col_len then becomes the cut, unless it is absent or at index 0, in which case
        // col_len is kept. Example: "hello world" with 8 finds 'r' at index 8 and the last blank
        // at 5, so 5 is returned.
        if (text.length() <= col_len) col_len = text.length();
        if (col_len < text.length() && text.charAt(col_len) != ' ') {
            int blankPos = text.substring(0, col_len).lastIndexOf(' ');
            if (blankPos >= 1) col_len = blankPos;
        }
        return col_len;
    }

    public String formatIterable(final Iterator<?> i, final String delim) {
        return formatIterable(i, null, delim);
    }

    public String formatIterable(final Iterator<?> i, final String appendStr,
            final String delim) {
        final StringBuffer resBuffer = new StringBuffer("");
        // A null iterator gives an empty string. Null elements are skipped without adding a
        // delimiter, and appendStr follows each element before the next delimiter. If the elements
        // render as a and b, then a, null, b with delim "," and appendStr ";" give "a;,b;".
        while (i != null && i.hasNext()) {
            final Object e = i.next();
            if (e != null) {
                if (resBuffer.length() > 0) resBuffer.append(delim);
                resBuffer.append(Ut.makeString(e));
                if (appendStr != null) resBuffer.append(appendStr);
            }
        }
        return resBuffer.toString();
    }

    /**
     * liefert ein gesetztes Kalendarobjekt für time mit auf 0 gesetzten Sekundensektions.
     */
    public Calendar getCalendar(Date time) {
        // Uses the default time zone and locale, but the first day of the week is set to Sunday
        // whatever the locale. A null time leaves the calendar at the current moment, with its
        // seconds and milliseconds not reset.
        final Calendar res = Calendar.getInstance();
        res.setFirstDayOfWeek(Calendar.SUNDAY);
        if (time != null) {
            res.setTime(time);
            res.set(Calendar.SECOND, 0);
            res.set(Calendar.MILLISECOND, 0);
        }
        return res;
    }

    /**
     * The casts in the name and text getters hold because asText true makes getFdPropertyList
     * allocate a String[].
     */
    public String[] getFdNames(final Grp grp) {
        return (String[]) getFdPropertyList(grp, NAME, true);
    }

    public String[] getFdTexts(final Grp grp) {
        return (String[]) getFdPropertyList(grp, TEXT, true);
    }

    /**
     * Keeps each value as its original object, nulls included, because asText is false.
     */
    public Object[] getFdValues(final Grp grp) {
        return (Object[]) getFdPropertyList(grp, VALUE, false);
    }

    public String[] grpToNameArray(Grp grp) {
        String curState = "";
        final String[] res = new String[grp.grpSize()];
        try {
            for (int fdNo = 1; fdNo <= grp.grpSize(); fdNo++) {
                // curState records the field being read so the failure message can name it.
                // Because it also reads getValue for every field, an exception from getValue
                // aborts the loop as well.
                curState = "fdName=" + grp.fd(fdNo).getName() + ", fdValue=" + grp.fd(fdNo).getValue();
                res[fdNo - 1] = grp.fd(fdNo).getName();
            }
        } catch (Exception exc) {
            throw new RuntimeException("Utx.grpToNameArray: failed in '" + curState + "' (" + exc + ")");
        }
        return res;
    }

    public Object getFdPropertyList(final Grp grp, final String propertyName, boolean asText) {
        Object res;
        // asText chooses the array type, and that decides what the caller may cast the result to.
        if (asText) res = new String[grp.grpSize()];
        else res = new Object[grp.grpSize()];
        for (int fdNo = 1; fdNo <= grp.grpSize(); fdNo++) {
            Object fd_res;
            if (NAME.equals(propertyName)) {
                fd_res = grp.fd(fdNo).getName();
            } else if (VALUE.equals(propertyName)) {
                fd_res = grp.fd(fdNo).getValue();
            } else if (TEXT.equals(propertyName)) {
                fd_res = grp.fd(fdNo).toString();
            }else {
                fd_res = grp.fd(fdNo).getClientProperty(propertyName);
            }
            // In text mode, Strings are stored as they are, other objects through toString, and
            // null becomes an empty string. Otherwise the raw value, null included, is stored.
            if (asText) ((String[]) res)[fdNo - 1]= fd_res instanceof String ? (String) fd_res : (fd_res == null ? "" : fd_res.toString());
            else ((Object[]) res)[fdNo - 1]= fd_res;
        }
        return res;
    }

    /**
     * Entfernt " 0" oder " 0,00" bzw. 0.00 aus formattedNumber.
     *
     * @param trim_onlyExactZero wahr -> wirk nur dann, wenn formattedNumber exakt " 0" entspricht
     */
    public String trimZeros(String formattedNumber, boolean trim_onlyExactZero) {
        // Null and the exact spellings "0", "0,00" and "0.00" become an empty string in both
        // modes. With trim_onlyExactZero false, a trailing ,00 or .00 is also cut, so "12,00"
        // becomes "12" and "1.234,00" becomes "1.234". The comparison is exact, so surrounding
        // blanks prevent a match.
        if (formattedNumber == null || formattedNumber.equals("0") || formattedNumber.equals("0,00") || formattedNumber.equals("0.00")) {
            formattedNumber = "";
        } else {
            if (!trim_onlyExactZero) {
                if (formattedNumber.endsWith(",00") || formattedNumber.endsWith(".00")) {
                    formattedNumber = formattedNumber.substring(0, formattedNumber.length() - 3);
                }
            }
        }
        return formattedNumber;
    }
}
