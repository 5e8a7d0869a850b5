/*
 * Binds a Spinner to the value of its selected item, converted to a string. Selecting an item, or
 * selecting nothing, calls notifyUpd when an update listener was given. Writing looks for the item
 * that matches the value and selects it, and an empty value falls back to the first item.
 */
package com.evbedex.gjc2ax.win;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;

public class Spinner_withValue extends AbstractValueView<Spinner> implements
                                                              AdapterView.OnItemSelectedListener{

    public Spinner_withValue(AppContext ac, AUpdListener activity_withUpdListener,
                             Spinner view) {
        super(ac, activity_withUpdListener, view);
        if (activity_withUpdListener != null)
            view.setOnItemSelectedListener(this); // if old value != new value then ...
    }


    @Override
    public Object getValue() {
        return Ut.makeString(view.getSelectedItem());
                                
    }


    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        notifyUpd();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        notifyUpd();
    }
    
    /*
     * compares a new value with a spinner item as newValue.equals(viewItem);
     * subclasses may override this to compare differently
     * 
     * */
    protected boolean isItemEquals(Object newValue, Object viewItem){
        return newValue.equals(viewItem);
    }
    
    @Override
    public void setValue(Object value) {
        boolean setted=false;
        // Selects the first item that matches: with items "a" and "b", setValue("b") selects
        // position 1.
        for (int i=0;(value != null) && (!setted) && (i < view.getCount());i++) {
            if (isItemEquals(value, view.getItemAtPosition(i))) {
                updateLastNotifyUpd_value(value);
                view.setSelection(i);
                setted=true;
            }
        }
        // A null or "" value with no matching item selects position 0, so setValue("") on "a", "b"
        // selects "a"; with an empty spinner, or a non-empty value that matches no item, it
        // throws.
        if ((!setted) && (view.getCount() >= 1) &&
            ((value == null) || ("".equals(value)))) {
                value = view.getItemAtPosition(0);
                updateLastNotifyUpd_value(value);
                view.setSelection(0);
            
            setted = true;
        }
        if (!setted)
            throw new RuntimeException("Spinner_withValue.setValue("+value+"): isn't supported");
    }

}
