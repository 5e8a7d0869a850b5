/*
 * Binds an EditText, or an AutoCompleteTextView, to a string value. When an update listener is
 * given, a released key, a chosen suggestion and each text change all call notifyUpd, so one edit
 * can notify more than once. Reading converts the current text to a string; writing records the
 * value and then sets the text.
 */
package com.evbedex.gjc2ax.win;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.Ut;

public class EditText_withValue extends AbstractValueView<EditText> implements
                                                                           View.OnKeyListener,
                                                                           AdapterView.OnItemClickListener,
                                                                           TextWatcher{

    public EditText_withValue(AppContext ac, AUpdListener activity_withUpdListener,
            EditText view) {
        super(ac, activity_withUpdListener, view);
        if (activity_withUpdListener != null) {
            // onKey returns false, so the view still handles the key normally.
            view.setOnKeyListener(this); // if old key-value != new key-value then ...
            if (view instanceof AutoCompleteTextView)
                ((AutoCompleteTextView)view).setOnItemClickListener(this);
            // Every change of the text, including one made by setValue, ends in afterTextChanged
            // and so in notifyUpd.
            view.addTextChangedListener(this); // if old text-value != new text-value then ...
        }
    }
    
    @Override
    public Object getValue() {
        return Ut.makeString(view.getText());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            notifyUpd();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        notifyUpd();

    }
    
    @Override
    public void setValue(Object value) {
        String strValue=Ut.makeString(value);
        // Recorded before setText, since setText triggers afterTextChanged.
        updateLastNotifyUpd_value(strValue);
        view.setText(strValue);
    }
    
    
    @Override
    public void afterTextChanged(Editable s) {
        notifyUpd();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
