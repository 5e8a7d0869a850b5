package com.evbedex.gjc2a.stempelkarte2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StempelkarteJobsTest extends AppTestBase {

	@Test
	public void clockInReturnsTheNewEntry() {
		Intent intent = new Intent(Intent.ACTION_INSERT, Stempelkartedb.Zeitkonto.CONTENT_URI);
		StempelkarteEditor_kommt editor = Robolectric.buildActivity(StempelkarteEditor_kommt.class, intent).setup().get();
		click(editor, R.id.cmd_ok);

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		ContentValues cv = shadowOf(editor).getResultIntent().getParcelableExtra("DATAGRP_CONTENT_VALUES");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), cv.getAsString("kommt1_datum"));
		assertTrue(cv.getAsString("kommt1_zeit").matches("\\d\\d:\\d\\d"));
		assertEquals("Leist.", cv.getAsString("zeitart"));
	}

	@Test
	public void clockOutSubtractsThePause() {
		Uri uri = insertRow("2026-03-02", "08:00", "", 0, "Leist.", "");
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		StempelkarteEditor_geht editor = Robolectric.buildActivity(StempelkarteEditor_geht.class, intent).setup().get();
		setTime(editor, R.id.geht1_zeit, 16, 30);
		((AutoCompleteTextView) editor.findViewById(R.id.bemerkung)).setText("Pause: 30 min.");
		click(editor, R.id.cmd_ok);

		assertEquals(null, latestAlert());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		ContentValues cv = shadowOf(editor).getResultIntent().getParcelableExtra("DATAGRP_CONTENT_VALUES");
		assertEquals("16:30", cv.getAsString("geht1_zeit"));
		assertEquals(8.0, cv.getAsDouble("menge"), 0.001);
	}

	@Test
	public void clockOutRefusesABadPause() {
		Uri uri = insertRow("2026-03-02", "08:00", "", 0, "Leist.", "");
		StempelkarteEditor_geht editor = Robolectric.buildActivity(StempelkarteEditor_geht.class, new Intent(Intent.ACTION_EDIT, uri)).setup().get();
		setTime(editor, R.id.geht1_zeit, 16, 30);
		((AutoCompleteTextView) editor.findViewById(R.id.bemerkung)).setText("Pause: x min.");
		click(editor, R.id.cmd_ok);

		assertTrue(latestAlert(), latestAlert().contains("Pause-Eingabe ist falsch"));
		assertFalse(editor.isFinishing());
		assertNull(shadowOf(editor).getResultIntent());
	}

	@Test
	public void reportSumsWeeksAndMonthAndWritesXml() throws Exception {
		StempelkartePrintViewer viewer = reportOfTwoRows();

		assertNull(latestAlert());
		String[] text_html = slots(viewer, "text_html");
		assertTrue(text_html[0], text_html[0].matches("(?s).*\\*KW-10 +\\*8,50 .*\\*KW-11 +\\*4,00 .*Total M03 +12,50 .*"));
		assertEquals(2, text_html[3].split("<YSK>").length - 1);
		assertTrue(text_html[3].contains("<YSK_1_0>2026-03-10</YSK_1_0>"));
		assertTrue(slots(viewer, "text_html_filenames")[3].matches("stkarte\\d{8}-\\d{6}\\.xml"));
	}

	private static StempelkartePrintViewer reportOfTwoRows() {
		insertRow("2026-03-02", "08:00", "16:30", 8, "Leist.", "Pause: 30 min.");
		insertRow("2026-03-10", "08:00", "12:00", 4, "Leist.", "");
		Intent intent = new Intent(Intent.ACTION_VIEW, Stempelkartedb.Zeitkonto.CONTENT_URI).putExtra("REPORT_CLASSNAME", "Stempelkarte2Print");
		return Robolectric.buildActivity(StempelkartePrintViewer.class, intent).setup().get();
	}

	private static Intent sendAsEmail(StempelkartePrintViewer viewer) {
		shadowOf(viewer).clickMenuItem(1);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String read(Uri uri) throws Exception {
		try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	@Test
	public void reportIsSentAsEmailWithTheDefaultFormats() throws Exception {
		preferences().edit().putString("report_dest_email", "boss@example.com").commit();
		Intent send = sendAsEmail(reportOfTwoRows());

		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertArrayEquals(new String[] { "boss@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT).matches("Time card report \\d{8}-\\d{6}"));
		java.util.List<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		assertTrue(files.get(0).getLastPathSegment().endsWith(".txt"));
		assertTrue(read(files.get(0)).contains("Total M03    12,50"));
		assertTrue(files.get(1).getLastPathSegment().endsWith(".html"));
		assertTrue(read(files.get(1)).contains("<html"));
	}

	@Test
	public void reportIsSentOnlyInTheChosenFormat() throws Exception {
		preferences().edit().putStringSet("report_file_formats_entries", new java.util.HashSet<>(java.util.Arrays.asList("xml"))).commit();
		java.util.List<Uri> files = sendAsEmail(reportOfTwoRows()).getParcelableArrayListExtra(Intent.EXTRA_STREAM);

		assertEquals(1, files.size());
		assertTrue(files.get(0).getLastPathSegment().endsWith(".xml"));
		assertEquals(2, read(files.get(0)).split("<YSK>").length - 1);
	}
}
