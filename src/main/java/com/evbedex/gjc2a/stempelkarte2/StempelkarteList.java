package com.evbedex.gjc2a.stempelkarte2;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbedex.gjc2ax.app.CouchUt;
import com.evbedex.gjc2ax.db.CursorGrpAdapter;
import com.evbedex.gjc2ax.helpers.ALocationUt;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.AbstractCursorAdapter;
import com.evbedex.gjc2ax.win.ListActivityHelper;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.helpersx.Utx;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The launcher: lists the time-card entries and starts the editors, the report and the
 * preferences.
 */
public class StempelkarteList extends ListActivity implements HasAppContext {
	public static final String TAG = StempelkarteList.class.getSimpleName();

	protected StempelkarteAppContext ac = null;
	protected ListActivityHelper activityHelper = null;
	protected Cursor cursor = null;
	protected Grp cursorGrp = null;
	protected ALocationUt locationUt = null;

	@Override public AppContext getAC() { return ac; }

	public String t(int res_string_id) { return activityHelper.t(res_string_id); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			ac = StempelkarteAppContext.getStempelkarteAC(this);
			activityHelper = new ListActivityHelper(this, getResources().getResourcePackageName(R.string.app_name));
			super.onCreate(savedInstanceState);
			setContentView(R.layout.stempelkarte_list);
			getListView().setEmptyView(findViewById(R.id.empty));

			cursor = getContentResolver().query(Stempelkartedb.Zeitkonto.CONTENT_URI, null, null, null, null);
			cursorGrp = new CursorGrpAdapter(ac, cursor, Stempelkartedb.Zeitkonto.createGrp(ac, true));
			final String locale_language = t(R.string.locale_language);
			// The weekday (view 0) is computed from kommt1_datum; the other views show the field of
			// the same position in fdNames.
			final String[] fdNames = { null, "kommt1_datum", "kommt1_zeit", "geht1_zeit", "zeitart", "menge", "bemerkung" };
			int[] to_fdIds = { R.id.kommt1_wochentag, R.id.kommt1_datum, R.id.kommt1_zeit, R.id.geht1_zeit, R.id.zeitart, R.id.menge, R.id.bemerkung };
			setListAdapter(new AbstractCursorAdapter(this, R.layout.stempelkarte_listitem, cursor, to_fdIds) {
				@Override
				public void adjustView(int viewpos, View view) {
					String text;
					if (viewpos == 0) {
						text = ac.getTextUtx().formatDayOfWeek(cursorGrp.fd("kommt1_datum").toString());
					} else if ("zeitart".equals(fdNames[viewpos])) {
						text = ac.getStempelkarte2Ut().translateZeitart_toLocale(locale_language, cursorGrp.fd("zeitart").toString());
					} else {
						text = cursorGrp.fd(fdNames[viewpos]).toString();
					}
					((TextView) view).setText(text);
				}

				@Override
				protected void onContentChanged() {
					super.onContentChanged();
					activityHelper.handleContentChanged();
				}
			});
			locationUt = (ALocationUt) Utx.init(new ALocationUt(ac, this));
			activityHelper.setInitialized();
		} catch (Exception exc) {
			AWinUt.showAlertDialog(this, exc, TAG);
		}
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) cursor.close();
		locationUt = (ALocationUt) Utx.dispose(locationUt);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.stempelkarte2_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_login) {
			activityHelper.startInsertActivity(Stempelkartedb.Zeitkonto.CONTENT_URI, StempelkarteEditor_kommt.class);
		} else if (id == R.id.menu_report) {
			showReportDialog();
		} else if (id == R.id.menu_preferences) {
			activityHelper.showPreferenceActivity(R.xml.app_preferences);
		} else if (id == R.id.menu_about) {
			activityHelper.showAboutDialog(R.string.app_name, R.string.app_versionName, R.string.about_hpn);
		} else if (id == R.id.menu_location) {
			activityHelper.showLocationDialog(locationUt, t(R.string.app_name) + " " + t(R.string.app_versionName));
		} else if (id == R.id.menu_backup) {
			// The documents are told apart by the user name (couch id zeitkonto-<username>-<_id>).
			new CouchUt(ac, this, activityHelper) {
				@Override protected String get_client_name() { return "username"; }
				@Override protected String get_client_value() { return activityHelper.getPreference("username"); }
			}.send2couch(Stempelkartedb.Zeitkonto.TABLENAME, new String[][] { { "" }, {} }, Stempelkartedb.Zeitkonto.createGrp(ac, true), R.string.yes, R.string.no);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Lets the user choose the period of the report: all entries, from the first day of this month
	 * or from the first day of last month.
	 */
	protected void showReportDialog() {
		final List<String> items = new ArrayList<String>();
		items.add(activityHelper.tc(R.string.all));
		Calendar cal = ac.getUtx().getCalendar(null);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		for (int m_i = 0; m_i < 2; m_i++) {
			items.add(t(R.string.from_hpn) + " " + ac.getTextUtx().getDateFormatYYYYMMDD().format(cal.getTime()));
			cal.add(Calendar.MONTH, -1);
		}
		final int[] selected = { 0 };
		AWinUt.showListDialog(this, items, activityHelper.tc(R.string.report), items.get(0), 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which >= 0) {
					selected[0] = which;
				} else if (which == DialogInterface.BUTTON_POSITIVE) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Stempelkartedb.Zeitkonto.CONTENT_URI, StempelkarteList.this, StempelkartePrintViewer.class);
					intent.putExtra("REPORT_CLASSNAME", "Stempelkarte2Print" + (selected[0] == 0 ? "" : " " + items.get(selected[0])));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		activityHelper.startEditActivity(ContentUris.withAppendedId(Stempelkartedb.Zeitkonto.CONTENT_URI, id), StempelkarteEditor_geht.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			ContentValues row_data = (resultCode == RESULT_OK && Intent.ACTION_INSERT.equals(data.getAction()))
					? (ContentValues) data.getParcelableExtra("DATAGRP_CONTENT_VALUES") : null;
			String[] zeitart_days = Ut.scanArray(row_data == null ? null : row_data.getAsString("zeitart"), " ", true);
			// A day-count zeitart such as "Urlaub 3 Tage" is stored as one plain "Urlaub" row for
			// each of that many days from kommt1_datum.
			int days = zeitart_days.length > 1 ? Integer.parseInt(zeitart_days[1]) : 1;
			if (zeitart_days.length > 1) {
				row_data.put("zeitart", zeitart_days[0]);
				data.putExtra("DATAGRP_CONTENT_VALUES", row_data);
			}
			activityHelper.handleActivityResult(requestCode, resultCode, data);
			if (days > 1) {
				Calendar cal = ac.getUtx().getCalendar(ac.getTextUtx().convertTextYYYYMMDD_to_Date(row_data.getAsString("kommt1_datum")));
				for (int day_i = 1; day_i < days; day_i++) {
					cal.add(Calendar.DATE, 1);
					ContentValues day_data = new ContentValues(row_data);
					day_data.put("kommt1_datum", ac.getTextUtx().getDateFormatYYYYMMDD().format(cal.getTime()));
					getContentResolver().insert(data.getData(), day_data);
				}
			}
		} catch (Exception exc) {
			AWinUt.showAlertDialog(this, exc, TAG);
		}
	}
}
