/*
 * Converts between java.sql dates and period strings of the form yyyyQn for quarters and yyyyMmm
 * for months. It also parses day.month.year or year-month-day dates and hh:mm times. format reads
 * the year and month through one static calendar, which setLocaleCalendar must create first,
 * because getLocaleCalendar returns null until then. getDate(value, fmt) turns a period or
 * four-character year into its first or last day by building a year-month-day string and passing
 * it to getDate(String).
 */
package com.evbedex.gjc2sx.helpers;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * DateUt contains misc helper methods.
 *
 */
public abstract class DateUt {
    public static final String END = "END";
    public static final String MONTH = "M";
    public static final String QUARTER = "Q";
    public static final String START = "START";
    public static final String YEAR = "Y";
    private static Calendar localeCalendar = null;

    /**
     * Moves a period by number steps, one at a time, and wraps into the next or previous year. For
     * example, "1997M01" with -7 goes 12, 11, 10, 9, 8, 7, 6 and gives "1996M06", and "1997Q4"
     * with +1 gives "1998Q1". Any other shape of string, or null, gives null.
     */
    public static String add(String value, int number) {
        String year = null;
        String tail = null;

        if (value != null && value.length() == 6 && value.charAt(4) == 'Q') {
            // The year goes through Integer.valueOf and back to a string, so leading zeros are
            // lost.
            year = "" + Integer.valueOf(value.substring(0, 4)).intValue();
            double newQ = Integer.valueOf(value.substring(5)).intValue();
            for (int i = 1; i <= Math.abs(number); i++) {
                newQ += number < 0 ? -1 : 1;
                if (newQ < 1) {
                    newQ = 4;
                    year = "" + (Integer.valueOf(year).intValue() - 1);
                } else if (newQ > 4) {
                    newQ = 1;
                    year = "" + (Integer.valueOf(year).intValue() + 1);
                }
            }
            tail = "Q" + (int) newQ;
        } else if (value != null && value.length() == 7
                && value.charAt(4) == 'M') {
            year = "" + Integer.valueOf(value.substring(0, 4)).intValue();
            double newM = Integer.valueOf(value.substring(5)).doubleValue();
            for (int i = 1; i <= Math.abs(number); i++) {
                newM += number < 0 ? -1 : 1;
                if (newM < 1) {
                    newM = 12;
                    year = "" + (Integer.valueOf(year).intValue() - 1);
                } else if (newM > 12) {
                    newM = 1;
                    year = "" + (Integer.valueOf(year).intValue() + 1);
                }
            }
            // Months below 10 are padded to two digits so the result keeps the seven-character
            // yyyyMmm shape that add and getDate(value, fmt) expect.
            if (newM < 10)
                tail = "M0" + (int) newM;
            else
                tail = "M" + (int) newM;
        }
        return year != null && tail != null ? year + tail : null;
    }

    /**
     * Returns null for a null date or for any fmt other than QUARTER or MONTH. setTime overwrites
     * the state of the shared calendar on every call.
     */
    public static String format(Date value, String fmt) {
        String year = null;
        String tail = null;
        if (value != null) {
            Calendar date = getLocaleCalendar();
            date.setTime(value);
            year = "" + date.get(Calendar.YEAR);
            if (QUARTER.equals(fmt)) {
                // Calendar.MONTH is zero-based, so one is added; months 1 to 3 give Q1, 4 to 6
                // give Q2, 7 to 9 give Q3, and the rest give Q4.
                if (date.get(Calendar.MONTH) + 1 < 4)
                    tail = "Q1";
                else if (date.get(Calendar.MONTH) + 1 < 7)
                    tail = "Q2";
                else if (date.get(Calendar.MONTH) + 1 < 10)
                    tail = "Q3";
                else
                    tail = "Q4";
            } else if (MONTH.equals(fmt)) {
                if (date.get(Calendar.MONTH) + 1 < 10)
                    tail = "M0" + (date.get(Calendar.MONTH) + 1);
                else
                    tail = "M" + (date.get(Calendar.MONTH) + 1);
            }
        }
        return year != null && tail != null ? year + tail : null;
    }

    public static Date getDate(String strdate) {
        // dmyPos holds the field index for the day, month and year, in that order. Without a dash
        // it is 0, 1, 2 with '.' as delimiter; a dash anywhere switches to 2, 1, 0.
        int[] dmyPos = new int[3];
        dmyPos[1] = 1;
        dmyPos[2] = 2;
        char del = '.';
        if (strdate != null && strdate.indexOf('-') >= 0) {
            // assume iso '97-12-31'
            dmyPos[0] = 2;
            dmyPos[1] = 1;
            dmyPos[2] = 0;
            del = '-';
        }
        int year = Integer.valueOf(Ut.substringEx(strdate, dmyPos[2], del))
                .intValue();
        // Two-digit years pass through unchanged, so "97" becomes 1997, and a year from 1900 on is
        // reduced by 1900.
        if (year >= 1900)
            year = year - 1900;
        // The Date(int, int, int) constructor takes the year minus 1900 and a zero-based month. So
        // "15.2.97" and "1997-02-15" both become year 97, month 1, day 15, that is 15 February
        // 1997.
        return new Date(year,
                Integer.valueOf(Ut.substringEx(strdate, dmyPos[1], del)).intValue() - 1,
                Integer.valueOf(Ut.substringEx(strdate, dmyPos[0], del)).intValue());
    }

    /**
     * START gives the first day and END the last day of a month, a quarter or a four-character
     * year. Any other fmt, or a quarter digit outside 1 to 4, leaves monthday null and returns
     * null.
     */
    public static Date getDate(String value, Object fmt) {
        String monthday = null;
        if (value != null && value.length() == 7 && value.charAt(4) == 'M') {
            if (START.equals(fmt)) {
                monthday = value.substring(5) + "-01";
            } else if (END.equals(fmt)) {
                double month = Double.valueOf(value.substring(5)).doubleValue();
                // Any year divisible by four is taken as a leap year here. For example, "1997M02"
                // with END gives "1997-02-28", while "2000M02" gives "1997"-style output
                // "2000-02-29".
                if (month == 2) {
                    if (Double.valueOf(value.substring(0, 4)).doubleValue() % 4 == 0)
                        monthday = value.substring(5) + "-29";
                    else
                        monthday = value.substring(5) + "-28";
                } else if (month == 4 || month == 6 || month == 9
                        || month == 11)
                    monthday = value.substring(5) + "-30";
                else
                    monthday = value.substring(5) + "-31";
            }
        } else if (value != null && value.length() == 6
                && value.charAt(4) == 'Q') {
            if (START.equals(fmt)) {
                switch (value.charAt(5)) {
                case '1':
                    monthday = "01-01";
                    break;
                case '2':
                    monthday = "04-01";
                    break;
                case '3':
                    monthday = "07-01";
                    break;
                case '4':
                    monthday = "10-01";
                    break;
                default:
                    break;
                }
            } else if (END.equals(fmt)) {
                switch (value.charAt(5)) {
                case '1':
                    monthday = "03-31";
                    break;
                case '2':
                    monthday = "06-30";
                    break;
                case '3':
                    monthday = "09-30";
                    break;
                case '4':
                    monthday = "12-31";
                    break;
                default:
                    break;
                }
            }
        } else if (value != null && value.length() == 4) {
            if (START.equals(fmt)) {
                monthday = "01-01";
            } else if (END.equals(fmt)) {
                monthday = "12-31";
            }
        }
        if (monthday == null)
            return null;
        // The dashed form makes getDate(String) use year-month-day order. For example, "1997Q4"
        // with END becomes "1997-12-31".
        return DateUt.getDate(value.substring(0, 4) + "-" + monthday);
    }

    public static Calendar getLocaleCalendar() {
        // Returns null until setLocaleCalendar has run. The same instance is shared by every
        // caller of format.
        return localeCalendar;
    }

    public static Time getTime(String strtime) {
        // Reads hours and minutes from the first two colon-separated fields; seconds are always
        // zero.
        return new Time(
                Integer.valueOf(Ut.substringEx(strtime, 0, ':')).intValue(),
                Integer.valueOf(Ut.substringEx(strtime, 1, ':')).intValue(), 0);
    }
    /*
     * Testmain
     */
    public static final void main(String args[]) {
        // The calendar has to exist before the format calls below, since format reads it.
        DateUt.setLocaleCalendar(null);
        System.out.println(DateUt.getDate("1997-02-15"));
        System.out.println(DateUt.getDate("15.2.97"));
        System.out.println(DateUt.format(DateUt.getDate("15.2.97"), MONTH));
        System.out.println(DateUt.format(DateUt.getDate("15.6.97"), MONTH));
        System.out.println(DateUt.format(DateUt.getDate("1.7.97"), MONTH));
        System.out.println(DateUt.format(DateUt.getDate("31.12.97"), MONTH));
        System.out.println(DateUt.format(DateUt.getDate("15.2.97"), QUARTER));
        System.out.println(DateUt.format(DateUt.getDate("15.6.97"), QUARTER));
        System.out.println(DateUt.format(DateUt.getDate("1.7.97"), QUARTER));
        System.out.println(DateUt.format(DateUt.getDate("31.12.97"), QUARTER));
        System.out.println("+1 " + DateUt.add("1997M01", +1));
        System.out.println("-1 " + DateUt.add("1997M01", -1));
        System.out.println("+4 " + DateUt.add("1997M01", +4));
        System.out.println("-7 " + DateUt.add("1997M01", -7));
        System.out.println("+7 " + DateUt.add("1997M01", 7));
        System.out.println(DateUt.getDate("1997M01", START));
        System.out.println(DateUt.getDate("1997M01", END));
        System.out.println(DateUt.getDate("1997M02", START));
        System.out.println(DateUt.getDate("1997M02", END));
        System.out.println(DateUt.getDate("1998M02", START));
        System.out.println(DateUt.getDate("1998M02", END));
        System.out.println(DateUt.getDate("1999M02", START));
        System.out.println(DateUt.getDate("1999M02", END));
        System.out.println(DateUt.getDate("2000M02", START));
        System.out.println(DateUt.getDate("2000M02", END));
        System.out.println(DateUt.getDate("2001M02", START));
        System.out.println(DateUt.getDate("2001M02", END));
        System.out.println(DateUt.getDate("1997M03", START));
        System.out.println(DateUt.getDate("1997M03", END));
        System.out.println(DateUt.getDate("1997Q4", START));
        System.out.println(DateUt.getDate("1997Q4", END));
        System.out.println(DateUt.getDate("1997", START));
        System.out.println(DateUt.getDate("1997", END));
    }

    /**
     * Creates the calendar only once, so later calls have no effect whatever apptype they pass.
     * With "APPLET" the system property is not read. A missing zone, or "GMT", falls back to the
     * ECT zone ID.
     */
    public static void setLocaleCalendar(Object apptype) {
        if (localeCalendar == null) {
            String userTimezone = null;
            if (!"APPLET".equals(apptype))
                userTimezone = System.getProperty("user.timezone");
            if (userTimezone == null || "GMT".equals(userTimezone))
                userTimezone = "ECT";
            localeCalendar = new GregorianCalendar(TimeZone
                    .getTimeZone(userTimezone));
        }
    }
}
