/*
 * Binds a DatePicker to a text date value in the form of "2000-01-01", using the app's YYYYMMDD
 * date format. A shared Calendar converts between the text and the picker's year, month and day,
 * both for reading and for writing. A listener is registered only when one is given, and every
 * date change then calls notifyUpd.
 */
package com.evbedex.gjc2ax.win;

import android.widget.DatePicker;

import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.sql.Date;
import java.util.Calendar;

public class DatePicker_withValue extends AbstractValueView<DatePicker> implements
                                                                             android.widget.DatePicker.OnDateChangedListener {

    protected AbstractFdFormat dateFormat = null;
    protected Calendar cal = null;

    public DatePicker_withValue(AppContext ac, 
                                AUpdListener activity_withUpdListener,
                                DatePicker view) {
        super(ac, activity_withUpdListener, view);
        try {
            dateFormat =  ac.getTextUtx().getDateFormatYYYYMMDD();
            cal= ac.getUtx().getCalendar(null/*Locale*/);
            // The picker is initialised to 2000-01-01 and this object is registered as its date
            // listener only when there is an update listener.
            if (activity_withUpdListener != null) {
                // The parsed value must be a java.sql.Date; any failure is rethrown as a
                // RuntimeException without the cause.
                Date d = (Date) dateFormat.parseObject("2000-01-01");
                cal.setTime(d);
                view.init(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), this);
            }
        } catch (Exception exc) {
            throw new RuntimeException("DatePicker_withValue.DatePicker_withValue: failed");
        }
    }

    @Override
    public void dispose() throws Exception {
        cal= null;
        dateFormat=null;
        super.dispose();

    }

    @Override
    public Object getValue() {
        cal.set(Calendar.YEAR, (view.getYear()));
        // The month index is 0-based in both DatePicker and Calendar, so it is copied without
        // adjustment.
        cal.set(Calendar.MONTH, view.getMonth());
        cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
        return dateFormat.format(cal.getTime());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        notifyUpd();
    }

    @Override
    public void setValue(Object value) {
        try {
            String strValue=Ut.makeString(value);
            // An empty value means 2000-01-01; apart from that only 10-character strings are
            // accepted, so "2024-3-5" throws.
            if (strValue.length() == 0)
                strValue = "2000-01-01";
            if ((strValue.length() == 0) || (strValue.length() == 10)) {
                // The value is recorded before updateDate, because updateDate can fire
                // onDateChanged and thus notifyUpd.
                updateLastNotifyUpd_value(strValue);
                Date d = (Date) dateFormat.parseObject(strValue);
                cal.setTime(d);
                
                view.updateDate(cal.get(Calendar.YEAR),
                          cal.get(Calendar.MONTH),
                          cal.get(Calendar.DAY_OF_MONTH));
                
            } else
                throw new RuntimeException("DatePicker_withValue.setValue("+value+"): failed");
        } catch (Exception e) {
            throw new RuntimeException("DatePicker_withValue.setValue("+value+"): failed");
        }
    }
}
