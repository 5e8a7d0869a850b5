/*
 * Base activity for editors: it holds an app context, an activity helper, a data group and
 * calendars for subclasses, which supply the layout id, the group setup and the names of fields
 * that take defaults. setDefaultValues copies matching string extras of the starting intent into
 * the group's fields. A click on a view that uses this listener cancels the editor, and dispose
 * releases the helper and the group and then finishes the activity.
 */
package com.evbedex.gjc2ax.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.HasIsInitialized;
import com.evbedex.gjc2sx.helpersx.Utx;

import java.util.Calendar;

/**
 * An abstract editor. It has some common functionality for derived classes.<br/>
 */
public abstract class AbstractEditor<AppContextType extends AppContext> extends Activity
		implements HasIsInitialized, Disposable, View.OnClickListener, HasGrp, AUpdListener, HasAppContext {

	public AbstractEditor() {
	}

	// == Attributes ===========

	protected AppContextType ac = null;

	protected ActivityHelper activityHelper = null;

	protected Grp dataGrp = null;

	protected Calendar curDate = null;

	protected Calendar tmpCal = null;

	// == Methods ==============

	@Override
	public void dispose() throws Exception {
		// The helper and the group are passed to Utx.dispose and the fields take its result, and
		// only then does finish() close the activity; any exception goes to the caller.
		activityHelper = (ActivityHelper) Utx.dispose(activityHelper);
		dataGrp = (Grp) Utx.dispose(dataGrp);
		tmpCal = null;
		ac = null;
		finish();
	}

	@Override
	public AppContext getAC() {
		return ac;
	}

	@Override
	public Grp grp() {
		return dataGrp;
	}

	@Override
	public boolean isInitialized() {
		return activityHelper != null && activityHelper.isInitialized();
	}

	@Override
	public void onClick(View v) {
		// The result is set before dispose because dispose finishes the activity; checked failures
		// are rethrown unchecked.
		try {
			setResult(RESULT_CANCELED);
			dispose();
		} catch (Exception exc) {
			throw new RuntimeException("AbstractEditor.onClick: failed (" + exc
					+ ")");
		}
	}

	/**
	 * Returns how many fields were set: for names {"a","b"} and extras holding only b="5", field b
	 * gets "5" and 1 is returned. getDefaultValue_Fds is called even when there are no extras, and
	 * then 0 is returned.
	 */
	protected int setDefaultValues() {
		int adjusted = 0;
		String[] defaultValue_FdNames = getDefaultValue_Fds();
		Bundle extras = getIntent().getExtras();
		for (int d_i = 0; extras != null && d_i < defaultValue_FdNames.length; d_i++) {
			String defaultValue = extras.getString(defaultValue_FdNames[d_i]);
			if (defaultValue != null) {
				dataGrp.fd(defaultValue_FdNames[d_i]).setValue(defaultValue);
				adjusted++;
			}
		}
		return adjusted;
	}

	protected abstract void initDataGrp(ContentValuesGrp contentValuesGrp);

	protected abstract int getContentViewId();

	protected abstract String[] getDefaultValue_Fds();

}
