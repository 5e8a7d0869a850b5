/*
 * Shows a value in a TextView as a string; with no update listener it never calls notifyUpd.
 */
package com.evbedex.gjc2ax.win;

import android.widget.TextView;

import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;

public class TextView_withValue extends AbstractValueView<TextView> {

    public TextView_withValue(AppContext ac, TextView view) {
        // The null listener makes the view display-only.
        super(ac, null, view);
    }

    @Override
    public Object getValue() {
        return Ut.makeString(view.getText());
    }

    @Override
    public void setValue(Object newValue) {
        String strValue=Ut.makeString(newValue);
        this.updateLastNotifyUpd_value(strValue);
        view.setText(strValue);
    }

    

}
