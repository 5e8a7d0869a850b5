/*
 * Binds a ToggleButton to the text of its current label: the "on" text when checked and the "off"
 * text otherwise. When an update listener is given, each change of the checked state calls
 * notifyUpd.
 */
package com.evbedex.gjc2ax.win;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;

public class ToggleButton_withValue extends AbstractValueView<ToggleButton> implements
                                                             CompoundButton.OnCheckedChangeListener{

    public ToggleButton_withValue(AppContext ac, AUpdListener activity_withUpdListener,
                                  ToggleButton view) {
        super(ac, activity_withUpdListener, view);
        if (activity_withUpdListener != null) 
            view.setOnCheckedChangeListener(this); // if old value != new value then notifyUpd(...)
    }

    @Override
    public Object getValue() {
        return Ut.makeString(view.isChecked() ? view.getTextOn() : view.getTextOff());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        notifyUpd();
    }

    @Override
    public void setValue(Object value) {
        try {
            // Only a value equal to the "on" text checks the button; any other value, including
            // null, unchecks it and is recorded as the "off" text. With labels ON and OFF,
            // setValue("x") records OFF.
            String strValue=Ut.makeString(view.getTextOn().equals(value)
                                          ? view.getTextOn()
                                          : view.getTextOff());
            // Recorded before setChecked, which can fire onCheckedChanged.
            updateLastNotifyUpd_value(strValue);
            view.setChecked(view.getTextOn().equals(value));
        } catch (Exception e) {
            throw new RuntimeException("ToggleButton_withValue.setValue("+value+"): failed");
        }
    }

}
