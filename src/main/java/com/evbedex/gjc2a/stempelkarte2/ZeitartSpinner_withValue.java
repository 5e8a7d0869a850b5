/*
 * Shows time types in the spinner in locale_language, while getValue and setValue deal in internal
 * names. Each value is translated through Stempelkarte2Ut in the matching direction.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.widget.Spinner;

import com.evbedex.gjc2ac.stempelkarte2.Stempelkarte2Ut;
import com.evbedex.gjc2ax.win.Spinner_withValue;
import com.evbedex.gjc2ax.win.event.AUpdListener;

public class ZeitartSpinner_withValue extends Spinner_withValue {

	protected Stempelkarte2Ut stempelkarteUt = null;
	protected String locale_language = null;

	public ZeitartSpinner_withValue(final StempelkarteAppContext ac, final AUpdListener activity_withUpdListener, final Spinner view, final String locale_language) {
		super(ac, activity_withUpdListener, view);
		stempelkarteUt = ac.getStempelkarte2Ut();
		this.locale_language = locale_language;
	}

	@Override
	public Object getValue() {
        String locale_zeitart = (String)super.getValue(); // value shown in the spinner, in 'locale_language'
        // Turns the displayed text back into the internal name for the caller.
        return stempelkarteUt.translateZeitart_toInternal(locale_language, locale_zeitart);
	}
	@Override
	public void setValue(final Object raw_internal_zeitart) {
		final String internal_zeitart = (String)raw_internal_zeitart;
		// Turns the internal name into the display text before the base class selects it.
		final String locale_zeitart = stempelkarteUt.translateZeitart_toLocale(locale_language, internal_zeitart);
		super.setValue(locale_zeitart);
	}
	
}
