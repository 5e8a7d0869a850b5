/*
 * Robolectric tests that drive the time-card list activity end to end: rows are put into the
 * provider through the shared base class, the list is started and its rows, menu items and dialogs
 * are checked. Editors the list starts for a result are built by hand from the recorded intent,
 * filled in, and their result is fed back to the list. The rows are then checked again, both on
 * screen and straight from the content provider. The main looper is idled after each step that
 * posts work, so the list has refreshed before anything is asserted.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StempelkarteListTest extends AppTestBase {

	/**
	 * Builds, creates, starts and resumes the list, then idles the main looper so that queued
	 * work, such as the list's first load, has run before the caller inspects it.
	 */
	private StempelkarteList startList() {
		StempelkarteList list = Robolectric.buildActivity(StempelkarteList.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return list;
	}

	/**
	 * Renders one adapter row into a new view and joins the text of its seven columns with a
	 * trailing "|" after each, so a whole row can be compared as one string.
	 */
	private static String rowText(StempelkarteList list, int position) {
		ListView lv = list.getListView();
		android.view.ViewGroup item = (android.view.ViewGroup) lv.getAdapter().getView(position, null, lv);
		StringBuilder sb = new StringBuilder();
		for (int id : new int[] { R.id.kommt1_wochentag, R.id.kommt1_datum, R.id.kommt1_zeit, R.id.geht1_zeit, R.id.zeitart, R.id.menge, R.id.bemerkung })
			sb.append(((TextView) item.findViewById(id)).getText()).append('|');
		return sb.toString();
	}

	/**
	 * Reads start date, time type and end time of every stored row in the provider's default
	 * order, one "date type end" string per row.
	 */
	private static String[] dbRows() {
		Cursor cu = RuntimeEnvironment.getApplication().getContentResolver().query(Stempelkartedb.Zeitkonto.CONTENT_URI, new String[] { "kommt1_datum", "zeitart", "geht1_zeit" }, null, null, null);
		String[] res = new String[cu.getCount()];
		// An empty column yields an empty string here, so a row without an end time ends in a
		// trailing space, as the edit test expects.
		for (int i = 0; cu.moveToNext(); i++) res[i] = cu.getString(0) + " " + cu.getString(1) + " " + cu.getString(2);
		cu.close();
		return res;
	}

	/** Runs the editor that the list started for a result and hands its result back to the list. */
	private static Activity runEditor(StempelkarteList list, Class<? extends Activity> editorClass, java.util.function.Consumer<Activity> input) {
		// Takes the latest recorded start-for-result and removes it, so each call handles exactly
		// one editor that the list launched.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(editorClass.getName(), started.getComponent().getClassName());
		// A copy of the recorded intent gives the editor the same action, data and extras the list
		// sent.
		Activity editor = Robolectric.buildActivity(editorClass, new Intent(started)).setup().get();
		input.accept(editor);
		// Hands the editor's result code and data to the list as if the editor had finished, then
		// idles so that the list's reaction has run.
		shadowOf(list).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		shadowOf(getMainLooper()).idle();
		return editor;
	}

	@Test
	public void showsTheEntries() {
		insertRow("2026-03-02", "08:00", "16:30", 8, "Leist.", "Pause: 30 min.");
		insertRow("2026-03-03", "08:00", "16:00", 8, "Urlaub", "");
		StempelkarteList list = startList();

		assertEquals(2, list.getListAdapter().getCount());
		// The stored type "Leist." is shown as "work" and "Urlaub" as "holid."; 2026-03-02 is a
		// Monday, and the hours 8 are shown with two decimals and a comma.
		assertEquals("Mo|2026-03-02|08:00|16:30|work|8,00|Pause: 30 min.|", rowText(list, 0));
		assertEquals("Tu|2026-03-03|08:00|16:00|holid.|8,00||", rowText(list, 1));
	}

	@Test
	public void emptyListShowsTheHint() {
		StempelkarteList list = startList();
		assertEquals(list.findViewById(R.id.empty), list.getListView().getEmptyView());
		assertEquals(list.getString(R.string.no_entries), ((TextView) list.findViewById(R.id.empty)).getText().toString());
	}

	@Test
	public void newEntryIsInsertedAndSelected() {
		insertRow("2020-01-01", "08:00", "16:00", 8, "Leist.", "");
		insertRow("2020-01-02", "08:00", "16:00", 8, "Leist.", "");
		StempelkarteList list = startList();
		// The login item opens the arrival editor; confirming it unchanged adds a third row, which
		// must land last at index 2 and be selected.
		shadowOf(list).clickMenuItem(R.id.menu_login);
		runEditor(list, StempelkarteEditor_kommt.class, editor -> click(editor, R.id.cmd_ok));

		assertEquals(3, list.getListAdapter().getCount());
		assertEquals(2, list.getSelectedItemPosition());
	}

	@Test
	public void dayCountEntryStoresOneRowPerDay() {
		StempelkarteList list = startList();
		shadowOf(list).clickMenuItem(R.id.menu_login);
		runEditor(list, StempelkarteEditor_kommt.class, editor -> {
			((TextView) editor.findViewById(R.id.kommt1_datum)).setText("2026-02-27");
			Spinner zeitart = editor.findViewById(R.id.zeitart);
			for (int i = 0; i < zeitart.getCount(); i++)
				if ("holid. 2 days".equals(zeitart.getItemAtPosition(i))) zeitart.setSelection(i);
			// Idling lets the spinner's selection listener run, which updates the OK button text.
			shadowOf(getMainLooper()).idle();
			assertEquals(editor.getString(R.string.to) + " Sa 28.", ((TextView) editor.findViewById(R.id.cmd_ok)).getText().toString());
			click(editor, R.id.cmd_ok);
		});

		// The two-day entry is stored as two rows, one per day, each with type "Urlaub".
		assertArrayEquals(new String[] { "2026-02-27 Urlaub 16:00", "2026-02-28 Urlaub 16:00" }, dbRows());
	}

	@Test
	public void rowClickEditsAndDeletes() {
		insertRow("2026-03-02", "08:00", "", 0, "Leist.", "");
		insertRow("2026-03-03", "09:00", "", 0, "Leist.", "");
		StempelkarteList list = startList();
		// A row click starts the leaving editor with ACTION_EDIT on that row; only the first row
		// gets the end time 12:00.
		list.getListView().performItemClick(null, 0, list.getListAdapter().getItemId(0));
		runEditor(list, StempelkarteEditor_geht.class, editor -> {
			assertEquals(Intent.ACTION_EDIT, editor.getIntent().getAction());
			setTime(editor, R.id.geht1_zeit, 12, 0);
			click(editor, R.id.cmd_ok);
		});
		assertArrayEquals(new String[] { "2026-03-02 Leist. 12:00", "2026-03-03 Leist. " }, dbRows());

		list.getListView().performItemClick(null, 1, list.getListAdapter().getItemId(1));
		runEditor(list, StempelkarteEditor_geht.class, editor -> {
			click(editor, R.id.cmd_delete);
			// Deleting asks for confirmation, and the row goes only after the dialog's positive
			// button is pressed.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
		});
		assertArrayEquals(new String[] { "2026-03-02 Leist. 12:00" }, dbRows());
		// The list must also drop the deleted row from its adapter, not only the provider.
		assertEquals(1, list.getListAdapter().getCount());
	}

	@Test
	public void reportItemStartsTheViewerWithTheChosenPeriod() {
		StempelkarteList list = startList();
		shadowOf(list).clickMenuItem(R.id.menu_report);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The report dialog offers three periods; item 1 is checked before OK is pressed.
		assertEquals(3, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(1);
		String from = (String) dialog.getListView().getItemAtPosition(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(StempelkartePrintViewer.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Stempelkartedb.Zeitkonto.CONTENT_URI, started.getData());
		// The viewer gets the report name as "Stempelkarte2Print " followed by the chosen label,
		// and that label must name the first day of a month.
		assertEquals("Stempelkarte2Print " + from, started.getStringExtra("REPORT_CLASSNAME"));
		assertTrue(from, from.matches("From \\d{4}-\\d\\d-01"));
	}

	@Test
	public void preferencesAndAboutItems() {
		StempelkarteList list = startList();
		shadowOf(list).clickMenuItem(R.id.menu_preferences);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(com.evbedex.gjc2ax.app.APreferenceActivity.class.getName(), started.getComponent().getClassName());
		// The started preference screen is built from the recorded intent, so the keys checked are
		// those of the app's own preference file.
		android.preference.PreferenceActivity preferences = (android.preference.PreferenceActivity) Robolectric.buildActivity(com.evbedex.gjc2ax.app.APreferenceActivity.class, started).setup().get();
		assertNotNull(preferences.findPreference("couch_url"));
		assertNotNull(preferences.findPreference("report_file_formats_entries"));

		shadowOf(list).clickMenuItem(R.id.menu_about);
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The About title carries the app name and version text exactly.
		assertEquals("About \"Stempelkarte\" 2.0en", shadowOf(about).getTitle().toString());
	}
}
