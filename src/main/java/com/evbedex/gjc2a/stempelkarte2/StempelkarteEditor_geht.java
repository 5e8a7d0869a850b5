/*
 * Edits an existing time-card record to clock out. onCreate loads the record named by the Intent's
 * data URI into dataGrp through a cursor and, while menge is zero, prefills geht1_zeit. Any update
 * of geht1_zeit or bemerkung recomputes menge through updPerformed. The OK button normalizes a
 * "Pause:" remark, checks the times, the pause and the resulting menge, then returns the fields as
 * a Zeitkonto ContentValues extra with RESULT_OK. The delete button asks for confirmation and
 * returns the Intent with ACTION_DELETE.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.evbedex.gjc2ax.db.CursorGrpAdapter;
import com.evbedex.gjc2ax.text.AGrpCopy;
import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2ax.text.DigitsKeyListener_AT;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.ActivityGrp_withFdNames;
import com.evbedex.gjc2ax.win.EditText_withValue;
import com.evbedex.gjc2ax.win.TimePicker_withValue;
import com.evbedex.gjc2ax.win.event.AUpdEvent;
import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import java.math.BigDecimal;

public class StempelkarteEditor_geht extends AbstractStempelkarteEditor implements View.OnClickListener, View.OnFocusChangeListener, HasGrp, AUpdListener, HasAppContext {
	public static final String TAG = StempelkarteEditor_geht.class.getSimpleName();

	@Override
	protected String[] getDefaultValue_Fds() {
		return new String[] {
		};
	}

	@Override protected int getContentViewId() {
		return R.layout.geht1_editor;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v.getId() == R.id.bemerkung) {
				// Gaining focus on bemerkung clears the placeholder "Pause: ... min." and any text
				// that calcPause rejects with null, so the user starts from an empty remark.
				if ("Pause: ... min.".equals(dataGrp.fd("bemerkung").toString())) {
					dataGrp.fd("bemerkung").setValue("");

				} else {
					BigDecimal pause_minuten = ac.getStempelkarte2Ut().calcPause(dataGrp);
					if (pause_minuten == null) {
						dataGrp.fd("bemerkung").setValue("");
					}
				}
			}
		}

	}	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// Moves focus onto the OK button on every resume, keeping it off the input fields.
		View ok = findViewById(R.id.cmd_ok);
		ok.requestFocus();
	}

	public void recalcMenge() {
		// menge is always derived from the current group values and never typed in; the field is
		// disabled in onCreate.
		BigDecimal res = ac.getStempelkarte2Ut().calcMenge(grp());

		grp().fd("menge").setValue(res);		
	}	
	
	@Override
	public void updPerformed(AUpdEvent e) {
		try {

			Log.d(TAG, "updPerformed: "+e.getSourceId());

			// Only the two inputs that feed the calculation trigger it; updates from other widgets
			// are only logged.
			if (e.getSourceId() == R.id.geht1_zeit || e.getSourceId() == R.id.bemerkung) {
				recalcMenge();

			}
		} catch (Exception ex) {	
			AWinUt.showAlertDialog(this, ex, TAG);
		}
	}	

	/**
	 * liefert Grp mit View-Bindings (ActivityFields) zu den Eingabefeldern
	 */
	@Override
	protected void initDataGrp(ContentValuesGrp cv) {
		// Both arrays are parallel, so widget i is bound to data name i; reordering one without
		// the other binds fields to the wrong views.
		int[] uiWidgetIds = { R.id.kommt1_datum ,R.id.kommt1_zeit ,R.id.geht1_zeit ,R.id.menge ,R.id.zeitart ,R.id.bemerkung };
		String[] dataNames = new String[] {   "kommt1_datum"    ,"kommt1_zeit"    ,"geht1_zeit"    ,"menge"    ,"zeitart"    ,"bemerkung" };
		
		this.dataGrp = new ActivityGrp_withFdNames( ac, this
				, uiWidgetIds, dataNames,cv) {
			/**
			 * bei Controls mit folgenden Id's speziellen Control-Handler einsetzen
			 */
			@Override
			protected Fd createFd(View view, final String name, final Fd fdDef) {
				Fd fd;
				// Views are matched by identity against findViewById. geht1_zeit gets a 24-hour
				// TimePicker wrapper, zeitart is built with false here (the kommt editor passes
				// true), and bemerkung is wrapped as an AutoCompleteTextView.
				if (view == StempelkarteEditor_geht.this.findViewById( R.id.geht1_zeit)) {
					fd = new ActivityGrp_withFdNames.ActivityFd_withFdName<>( ac, StempelkarteEditor_geht.this 
					, new TimePicker_withValue( ac, StempelkarteEditor_geht.this, (TimePicker)view) 
					, name, fdDef);

					((TimePicker)view).setIs24HourView(true);
					
				} else 
				if (view == StempelkarteEditor_geht.this.findViewById( R.id.zeitart)) {
					fd = StempelkarteEditor_geht.this.createZeitartFd( view, name, fdDef, false);
					
				} else if (view == StempelkarteEditor_geht.this.findViewById( R.id.bemerkung)) {
					fd = new ActivityGrp_withFdNames.ActivityFd_withFdName<>( ac, StempelkarteEditor_geht.this 
					, new EditText_withValue( ac, StempelkarteEditor_geht.this, (AutoCompleteTextView)view) 
					, name, fdDef);
					
				} else {
					fd = super.createFd(view, name, fdDef);
				}
				return fd;
			}
		};	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(t(R.string.logout));
		
		Intent intent = getIntent();
		Uri uri = intent.getData();
		
		// The projection is the field names of dataGrp, so the cursor columns line up with the
		// group when it is copied. The cursor is closed after both the found and the not-found
		// path.
		Cursor cu = this.getContentResolver().query(uri, getAC().getUtx().getFdNames( dataGrp), null, null, null);

		if (cu.moveToFirst()) {

			Grp srcGrp = new CursorGrpAdapter( ac, cu, dataGrp);			
			AGrpCopy.getDefaultGrpCopy().copy(this.dataGrp, srcGrp);
			
			// Prefills only when menge equals zero. For a record dated today, geht1_zeit becomes
			// the current time and menge is recalculated. For an earlier date it copies
			// kommt1_zeit, leaving the equal-times check in onClick to block saving until the user
			// changes it.
			if (NumberFdFormat.NUMBER_0.compareTo(this.dataGrp.fd("menge").getNumber()) == 0) {

				String current_datum = ac.getTextUtx().formatCurrentDateYYYYMMDD();

				if (current_datum.equals(this.dataGrp.fd("kommt1_datum").getValue())) {
					String curTime_asText = ac.getTextUtx().getTimeFormat().format(this.curDate.getTime());
				  this.dataGrp.fd("geht1_zeit").setValue(curTime_asText);
				  recalcMenge();
				} else {
				  this.dataGrp.fd("geht1_zeit").setValue(this.dataGrp.fd("kommt1_zeit").getValue());				
				}
			}
			
			Utx.dispose( srcGrp);
			
		} else {
			AWinUt.showAlertDialog( this, "Datensatz " + uri + " nicht gefunden");
		}
		
		cu.close();

		DigitsKeyListener_AT at = new DigitsKeyListener_AT(false, true, ac.getTextUtx());
 		((EditText) findViewById( R.id.menge)).setKeyListener(at);
 		((EditText) findViewById( R.id.menge)).setEnabled(false);

 		findViewById( R.id.cmd_delete).setOnClickListener( this);

 		findViewById( R.id.bemerkung).setOnFocusChangeListener(this);

 		// Marked initialized only after the record is loaded and the listeners are attached.
 		activityHelper.setInitialized();
	}

	/**
	 * Trims the remark and applies the pause conventions. "Pause: ... min.", "Pause: ..." and
	 * "Pause:" become empty, and "Pause: 5" becomes "Pause: 5 min.". The value is written back
	 * only if it differs from the untrimmed original, so "  x " is stored as "x".
	 */
	protected void adjustBemerkung() {
		final String bemerkung_bef = dataGrp.fd("bemerkung").toString();
		String bemerkung = bemerkung_bef.trim();
		
		if (bemerkung.startsWith("Pause: ... min.") || bemerkung.equals("Pause: ...") || bemerkung.equals("Pause:")) {
			bemerkung=""; //-> wenn leer lassen
		} else {
			if (bemerkung.startsWith("Pause:") && !bemerkung.endsWith("min.") && bemerkung.length() > "Pause:".length()) {
				bemerkung = bemerkung+" "+"min.";
			}
		}
		if (!bemerkung_bef.equals(bemerkung)) {
			dataGrp.fd("bemerkung").setValue(bemerkung);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		try {
			if (v == findViewById( R.id.cmd_ok)) {
				adjustBemerkung();

				// Times are compared as text. The order of the checks matters: equal times, then
				// an invalid pause, then a forward range or a geht time of "00:00"; anything else
				// means geht is earlier than kommt.
				if (this.dataGrp.fd("kommt1_zeit").toString().compareTo(this.dataGrp.fd("geht1_zeit").toString()) == 0) {
					AWinUt.showAlertDialog( this, "Die Geht-Zeit muss gr\u00f6sser als Kommt sein (00:00 = 24h) !");

				} else if (ac.getStempelkarte2Ut().calcPause(dataGrp) == null) {
					AWinUt.showAlertDialog( this, "Die Pause-Eingabe ist falsch"+Utx.nl(2)+"(richtig z.B.:"+Utx.nl()+"Pause: 5 min."+Utx.nl()+"nur bei \""+"Leist."+"\") !");

				} else if ("00:00".equals(this.dataGrp.fd("geht1_zeit").toString()) || this.dataGrp.fd("kommt1_zeit").toString().compareTo(this.dataGrp.fd("geht1_zeit").toString()) < 0) {
					recalcMenge();
					// A menge of zero or below after recalculation means the pause minutes
					// consumed the whole attendance time.
					if (this.grp().fd("menge").getNumber().compareTo(NumberFdFormat.NUMBER_0) <= 0) {
						AWinUt.showAlertDialog( this, "Die Pausen-Minuten d\u00fcrfen die Anwesenheitszeit nicht \u00fcberschreiten !");
						
					} else {
						// ok
						ContentValuesGrp dstGrp = Stempelkartedb.Zeitkonto.createGrp( ac, false);

						AGrpCopy.getDefaultGrpCopy().copy(dstGrp, this.dataGrp);
								
						getIntent().putExtra( "DATAGRP_CONTENT_VALUES", dstGrp.getContentValues());			
						setResult(Activity.RESULT_OK, getIntent());
						dispose();						
					}

				} else {
					AWinUt.showAlertDialog( this, "Um 00:00 Uhr aus"+Utx.nl()+"und dann um 00:00 Uhr wieder einstempeln,"+Utx.nl()+"wenn durchgearbeitet wird!");
				}

			} else if (v == findViewById( R.id.cmd_delete)) {
				// The confirmation text is the delete button's own label followed by "?". Only the
				// positive button deletes.
				final String msg = ((Button)v).getText()+"?";
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					        if (id == DialogInterface.BUTTON_POSITIVE) {
								deleteRecord();
					        }
					    }
					};					
				AWinUt.showYesNoDialog( this, msg, msg,android.R.drawable.ic_dialog_info, R.string.yes, R.string.no, onClickListener);
				
			} else {
				super.onClick(v);
			}
		} catch (Exception ex) {	
			AWinUt.showAlertDialog( this, ex, TAG);
		}
	}

	/**
	 * Returns RESULT_OK like a save, but with the Intent action set to ACTION_DELETE so the result
	 * can be told apart from an edit.
	 */
	protected void deleteRecord() {
		try {
			Intent intent = getIntent();
			intent.setAction( Intent.ACTION_DELETE);
			setResult( Activity.RESULT_OK, intent);		
			dispose();

		} catch (Exception ex) {	
			AWinUt.showAlertDialog( this, ex, TAG);
		}
	}

}
