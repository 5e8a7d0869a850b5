/*
 * Robolectric tests for the Android helper layer: the last-calls and contact lookup, reading
 * cursor rows as strings, a cursor-backed field group, and views that carry a value. Call log and
 * contacts come from one small provider that serves an in-memory SQLite database, registered under
 * both authorities. The value views are tied to a recording listener to check which changes fire
 * events. The app context is the minimal one from the records and formats tests.
 */
package com.evbedex.gjc2ax;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evbedex.gjc2ax.db.ADbUt;
import com.evbedex.gjc2ax.db.CursorGrpAdapter;
import com.evbedex.gjc2ax.helpers.ACallsUt;
import com.evbedex.gjc2ax.win.DatePicker_withValue;
import com.evbedex.gjc2ax.win.TextView_withValue;
import com.evbedex.gjc2ax.win.ToggleButton_withValue;
import com.evbedex.gjc2ax.win.event.AUpdEvent;
import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpers.DefaultGrp;
import com.evbedex.gjc2sx.helpersx.HasIsInitialized;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.evbedex.gjc2sx.RecordsAndFormatsTest.appContext;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

	/**
	 * Stands in for the phone's call log and contacts: each table of an in-memory database is
	 * served under its name as the last path segment.
	 */
	public static class PhoneDataProvider extends ContentProvider {
		/**
		 * Shared by every instance, so a test must create and fill it before the provider is
		 * queried.
		 */
		static SQLiteDatabase db;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The last path segment picks the table, e.g. ".../calls" queries calls, and no
			// grouping is applied.
			return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
		}
		/**
		 * Only queries are served; type, insert, delete and update return null or 0 without
		 * touching the database.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	/**
	 * Only the calendar fields passed are set, so the milliseconds of the current time stay in the
	 * result; the expected strings show minutes at most.
	 */
	static long millis(int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.set(2026, Calendar.MARCH, day, hour, minute, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void lastCallsAndTheirContacts() throws Exception {
		PhoneDataProvider.db = SQLiteDatabase.create(null);
		PhoneDataProvider.db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, date INTEGER, duration INTEGER, type INTEGER, number TEXT, name TEXT)");
		PhoneDataProvider.db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, name TEXT, number TEXT)");
		PhoneDataProvider.db.execSQL("CREATE TABLE contact_methods (_id INTEGER PRIMARY KEY, person INTEGER, kind INTEGER, data TEXT)");
		PhoneDataProvider.db.execSQL("INSERT INTO calls VALUES (1, " + millis(2, 8, 5) + ", 60, 1, '0512111', 'Anna')");
		PhoneDataProvider.db.execSQL("INSERT INTO calls VALUES (2, " + millis(3, 9, 15) + ", 120, 2, '0512222', '')");
		PhoneDataProvider.db.execSQL("INSERT INTO calls VALUES (3, " + millis(4, 17, 45) + ", 30, 1, '0699333', 'Bert')");
		PhoneDataProvider.db.execSQL("INSERT INTO people VALUES (7, 'Anna', '0512111')");
		PhoneDataProvider.db.execSQL("INSERT INTO contact_methods VALUES (1, 7, 1, 'anna@example.com')");
		PhoneDataProvider.db.execSQL("INSERT INTO contact_methods VALUES (2, 7, 2, 'Hauptplatz 1, Linz')");
		// The same provider class is registered for both authorities, so call log and contact
		// lookups read one database.
		Robolectric.setupContentProvider(PhoneDataProvider.class, "call_log");
		Robolectric.setupContentProvider(PhoneDataProvider.class, "contacts");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ACallsUt callsUt = new ACallsUt(appContext());

		// Newest calls come first and the count caps the list: with 2 and no filter only the calls
		// of the 4th and 3rd remain.
		List<ACallsUt.ACall> calls = callsUt.getLastCalls(activity, 2, null);
		// Each call prints as its direction letter, day, time, duration with "s." and number; type
		// 1 shows as "i" and type 2 as "o".
		assertEquals(Arrays.asList("i 04. 17:45 30s. 0699333", "o 03. 09:15 120s. 0512222"), strings(calls));
		// The "i" filter keeps only type 1 calls, so a count of 5 still yields two.
		List<ACallsUt.ACall> incoming = callsUt.getLastCalls(activity, 5, "i");
		assertEquals(Arrays.asList("i 04. 17:45 30s. 0699333", "i 02. 08:05 60s. 0512111"), strings(incoming));
		assertEquals("2026-03-02", incoming.get(1).call_date);

		// Anna's number matches a people row, so her name and the kind-2 method text are joined
		// before the number; her kind-1 method is not part of the result.
		assertEquals(Arrays.asList("Anna, Hauptplatz 1, Linz, (tel:0512111)"), callsUt.getContacts(activity, incoming.get(1)));
		// Without a people row the result is the call's own name and number.
		assertEquals(Arrays.asList("Bert, (tel:0699333)"), callsUt.getContacts(activity, incoming.get(0)));
		// An outgoing call with an empty name and no contact yields the bare number.
		assertEquals(Arrays.asList("0512222"), callsUt.getContacts(activity, calls.get(1)));
	}

	static List<String> strings(List<?> list) {
		List<String> res = new ArrayList<>();
		for (Object o : list) res.add(o.toString());
		return res;
	}

	@Test
	public void cursorRowAsStrings() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name", "hours" });
		cursor.addRow(new Object[] { 1, "Anna", 7.5 });
		cursor.addRow(new Object[] { 2, null, 8 });
		// With true the first row is read, with false the row the cursor is on; a null column
		// stays null and 8 becomes "8".
		assertArrayEquals(new String[] { "1", "Anna", "7.5" }, ADbUt.cursor_to_StringArray(cursor, true));
		cursor.moveToNext();
		assertArrayEquals(new String[] { "2", null, "8" }, ADbUt.cursor_to_StringArray(cursor, false));
		// An empty cursor and a null cursor both give null instead of an array.
		assertNull(ADbUt.cursor_to_StringArray(new MatrixCursor(new String[] { "_id" }), true));
		assertNull(ADbUt.cursor_to_StringArray(null, true));

		// a number template without a scale keeps the value as read
		DefaultFd hours = new DefaultFd("hours", new NumberFdFormat(2));
		// With the scale property cleared, the group adapter returns the value as read, 7.5 and
		// not 7.50.
		hours.putClientProperty("scale", null);
		DefaultGrp likeThis = new DefaultGrp();
		likeThis.add(hours);
		cursor.moveToFirst();
		assertEquals(new BigDecimal("7.5"), new CursorGrpAdapter(appContext(), cursor, likeThis).fd("hours").getNumber());
	}

	/** A listener that records the values it is told of. */
	static class Listener implements AUpdListener, HasIsInitialized {
		/**
		 * Each entry is "id=value", read from the view at the moment the event comes.
		 */
		final List<String> values = new ArrayList<>();
		/**
		 * Must be set before the wrapped widget changes, since updPerformed reads it.
		 */
		com.evbedex.gjc2ax.win.AbstractValueView<?> view;

		public boolean isInitialized() { return true; }
		public void updPerformed(AUpdEvent e) { values.add(e.getSourceId() + "=" + view.getValue()); }
	}

	@Test
	public void valueViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppContext ac = appContext();

		Listener dateListener = new Listener();
		DatePicker datePicker = new DatePicker(activity);
		datePicker.setId(11);
		DatePicker_withValue date = new DatePicker_withValue(ac, dateListener, datePicker);
		dateListener.view = date;
		// An unset picker reads as 2000-01-01, and setting "" puts it back there.
		assertEquals("2000-01-01", date.getValue());
		date.setValue("2026-12-12");
		assertEquals("2026-12-12", date.getValue());
		date.setValue("");
		assertEquals("2000-01-01", date.getValue());
		// Values set through the wrapper raise no event; only the picker change below does, with
		// the picker's id 11.
		assertTrue(dateListener.values.isEmpty());
		datePicker.updateDate(2026, Calendar.FEBRUARY, 28);
		assertEquals(Arrays.asList("11=2026-02-28"), dateListener.values);

		Listener toggleListener = new Listener();
		ToggleButton button = new ToggleButton(activity);
		button.setId(12);
		button.setTextOn("yes");
		button.setTextOff("no");
		ToggleButton_withValue toggle = new ToggleButton_withValue(ac, toggleListener, button);
		toggleListener.view = toggle;
		toggle.setValue("yes");
		assertEquals("yes", toggle.getValue());
		toggle.setValue("maybe");
		// A value that is not the on text turns the button off, so it reads back as "no".
		assertEquals("no", toggle.getValue());
		assertTrue(toggleListener.values.isEmpty());
		button.performClick();
		// A click on the button itself raises one event with id 12 and the new value.
		assertEquals(Arrays.asList("12=yes"), toggleListener.values);

		TextView_withValue text = new TextView_withValue(ac, new TextView(activity));
		text.setValue(12.5);
		assertEquals("12.5", text.getValue());
		// A number is shown as its text, and null clears the view to "".
		text.setValue(null);
		assertEquals("", text.getValue());
	}
}
