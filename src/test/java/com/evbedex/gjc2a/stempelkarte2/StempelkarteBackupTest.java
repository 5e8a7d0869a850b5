package com.evbedex.gjc2a.stempelkarte2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import couchdb.CouchDbStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StempelkarteBackupTest extends AppTestBase {

	private CouchDbStandIn couch;
	private int port;

	@Before
	public void startCouch() throws Exception {
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		couch = new CouchDbStandIn(port);
		couch.start();
	}

	@After
	public void stopCouch() {
		couch.stop();
	}

	/** Clicks the backup item, answers yes and waits until the run has ended; returns its summary. */
	private static String backup(StempelkarteList list) throws Exception {
		shadowOf(list).clickMenuItem(R.id.menu_backup);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		for (long end = System.currentTimeMillis() + 90000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(getMainLooper()).idle();
		assertFalse(progress.isShowing());
		return ((ShadowProgressDialog) shadowOf(progress)).getMessage().toString();
	}

	@Test
	public void backupInsertsThenUpdatesChangedRows() throws Exception {
		preferences().edit().putString("couch_url", "http://127.0.0.1:" + port + "/zeitkonto").putString("username", "Anna Muster").commit();
		Uri first = insertRow("2026-03-02", "08:00", "16:30", 8, "Leist.", "Pause: 30 min.");
		insertRow("2026-03-03", "08:00", "16:00", 8, "Urlaub", "");
		StempelkarteList list = Robolectric.buildActivity(StempelkarteList.class).setup().get();

		String summary = backup(list);
		assertTrue(summary, summary.startsWith("OK") && summary.contains("2 inserted"));
		String doc = couch.document("/zeitkonto/zeitkonto-anna-0000000001");
		assertTrue(doc, doc.contains("\"kommt1_datum\":\"2026-03-02\"") && doc.contains("\"_rev\":\"1-"));
		assertNotNull(couch.document("/zeitkonto/zeitkonto-anna-0000000002"));

		ContentValues change = new ContentValues();
		change.put("bemerkung", "Pause: 45 min.");
		RuntimeEnvironment.getApplication().getContentResolver().update(first, change, null, null);
		summary = backup(list);
		assertTrue(summary, summary.contains("1 not changed") && summary.contains("1 updated") && summary.contains("0 inserted"));
		doc = couch.document("/zeitkonto/zeitkonto-anna-0000000001");
		assertTrue(doc, doc.contains("Pause: 45 min.") && doc.contains("\"_rev\":\"2-"));
	}

	@Test
	public void placeholderUrlShowsTheHint() {
		preferences().edit().putString("couch_url", "http://nousername:nopassword@localhost:5984/zeitkonto").commit();
		StempelkarteList list = Robolectric.buildActivity(StempelkarteList.class).setup().get();
		shadowOf(list).clickMenuItem(R.id.menu_backup);
		assertTrue(latestAlert(), latestAlert().startsWith("please check the Preferences 'CouchDB backup url'"));
	}
}
