/*
 * Binds a TimePicker to an "HH:MM" text value built from the current hour and minute. When an
 * update listener is given, each time change calls notifyUpd. Writing expects exactly five
 * characters, and the empty string means "00:00".
 */
package com.evbedex.gjc2ax.win;

import android.widget.TimePicker;

import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;

public class TimePicker_withValue extends AbstractValueView<TimePicker> implements
                                                                             android.widget.TimePicker.OnTimeChangedListener {

    public TimePicker_withValue(AppContext ac, AUpdListener activity_withUpdListener,
            TimePicker view) {
        super(ac, activity_withUpdListener, view);
        if (activity_withUpdListener != null)
            view.setOnTimeChangedListener(this); // if old time-value != new time-value then ..
    }

    @Override
    public Object getValue() {
        // Both parts go through Ut.str0 with width 2 and are joined by a colon, the same layout
        // setValue parses.
        return Ut.str0("" + view.getCurrentHour(), 2) + ":" +
               Ut.str0("" + view.getCurrentMinute(), 2);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        notifyUpd();
    }

    @Override
    public void setValue(Object value) {
        try {
            String strValue=Ut.makeString(value);
            if (strValue.length() == 0)
                strValue = "00:00";
            // Characters 0-1 are the hour and 3-4 the minute, and the separator is not checked:
            // "07:30" sets 7 and 30, while "7:30" throws.
            if (strValue.length() == 5) {
                updateLastNotifyUpd_value(strValue);
                view.setCurrentHour(Integer.parseInt(strValue.substring(0, 2)));
                view.setCurrentMinute(Integer.parseInt(strValue.substring(3, 5)));
            } else
                throw new RuntimeException("TimePicker_withValue.setValue("+value+"): failed");
        } catch (Exception e) {
            // A non-numeric part also ends here as a RuntimeException without the cause.
            throw new RuntimeException("TimePicker_withValue.setValue("+value+"): failed");
        }
    }


}
