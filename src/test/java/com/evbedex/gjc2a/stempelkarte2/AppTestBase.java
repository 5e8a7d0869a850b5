package com.evbedex.gjc2a.stempelkarte2;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.widget.TimePicker;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Each test starts like a new app process: the app context singleton is dropped, so the database
 * is created anew in the test's own files.
 */
public abstract class AppTestBase {

	@Before
	public void newProcess() throws Exception {
		Field sk_ac = StempelkarteAppContext.class.getDeclaredField("sk_ac");
		sk_ac.setAccessible(true);
		sk_ac.set(null, null);
		ShadowAlertDialog.reset();
	}

	protected static Uri insertRow(String datum, String kommt, String geht, double menge, String zeitart, String bemerkung) {
		ContentValues cv = new ContentValues();
		cv.put("kommt1_datum", datum);
		cv.put("kommt1_zeit", kommt);
		cv.put("geht1_zeit", geht);
		cv.put("menge", menge);
		cv.put("zeitart", zeitart);
		cv.put("bemerkung", bemerkung);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Stempelkartedb.Zeitkonto.CONTENT_URI, cv);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	protected static void setTime(Activity activity, int id, int hour, int minute) {
		TimePicker picker = activity.findViewById(id);
		picker.setHour(hour);
		picker.setMinute(minute);
		shadowOf(getMainLooper()).idle();
	}

	protected static String latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static String[] slots(Object viewer, String name) throws Exception {
		Field field = com.evbedex.gjc2ax.app.AbstractPrintViewer.class.getDeclaredField(name);
		field.setAccessible(true);
		return (String[]) field.get(viewer);
	}

	protected static android.content.SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.evbedex.gjc2a.stempelkarte2_preferences", android.content.Context.MODE_PRIVATE);
	}
}
