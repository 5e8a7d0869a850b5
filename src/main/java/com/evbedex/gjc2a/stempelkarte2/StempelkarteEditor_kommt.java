/*
 * Creates a new clock-in entry. onCreate adds geht1_zeit and menge as fields without views, sets
 * kommt1_datum to today, applies defaults and then sets kommt1_zeit to the current time. A change
 * of zeitart or kommt1_zeit, or stepping the date with the minus and plus buttons, reruns the
 * defaults in setDefault_kommt1_zeit_menge_geht1_zeit. When zeitart contains a space, a full
 * planned day is filled in; otherwise menge is zero and geht1_zeit empty. OK copies the group into
 * a Zeitkonto ContentValuesGrp and returns it as the extra "DATAGRP_CONTENT_VALUES" with
 * RESULT_OK.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import com.evbedex.gjc2ax.text.AGrpCopy;
import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.ActivityGrp_withFdNames;
import com.evbedex.gjc2ax.win.EditText_withValue;
import com.evbedex.gjc2ax.win.TimePicker_withValue;
import com.evbedex.gjc2ax.win.event.AUpdEvent;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.text.AbstractFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import java.util.Calendar;
import java.util.Date;

public class StempelkarteEditor_kommt extends AbstractStempelkarteEditor {
	public static final String TAG = StempelkarteEditor_kommt.class.getSimpleName();

	/**
	 * liefert Grp mit View-Bindings (ActivityFields) zu den Eingabefeldern
	 */
	@Override
	protected void initDataGrp(ContentValuesGrp cv) {	
		int[] uiWidgetIds = { R.id.kommt1_datum ,R.id.kommt1_zeit ,R.id.zeitart ,R.id.bemerkung };
		String[] dataNames = new String[] {   "kommt1_datum"    ,"kommt1_zeit"    ,"zeitart"    ,"bemerkung" };
		
		this.dataGrp = new ActivityGrp_withFdNames( ac, this
				, uiWidgetIds, dataNames,cv) {
			/**
			 * bei Controls mit folgenden Id's speziellen Control-Handler einsetzen
			 */
			@Override
			protected Fd createFd(View view, final String name, final Fd fdDef) {
				Fd fd;
				// Date and time widgets are built with null as the second argument, unlike the
				// fields in the geht editor, and zeitart is created with true.
				if (view == StempelkarteEditor_kommt.this.findViewById( R.id.kommt1_datum)) {
					fd = new ActivityGrp_withFdNames.ActivityFd_withFdName<>( ac, null
														, new EditText_withValue( ac, StempelkarteEditor_kommt.this, (EditText)view) 
														, name, fdDef);

				} else if (view == StempelkarteEditor_kommt.this.findViewById( R.id.kommt1_zeit)) {
					fd = new ActivityGrp_withFdNames.ActivityFd_withFdName<>( ac, null
							, new TimePicker_withValue( ac, StempelkarteEditor_kommt.this, (TimePicker)view) 
							, name, fdDef);

					((TimePicker)view).setIs24HourView(true);
					
				} else if (view == StempelkarteEditor_kommt.this.findViewById( R.id.zeitart)) {
					fd = StempelkarteEditor_kommt.this.createZeitartFd( view, name, fdDef, true);
					
				} else {
					fd = super.createFd(view, name, fdDef);
				}
				return fd;
			}
		};	
	}

	@Override
	protected String[] getDefaultValue_Fds() {
		return new String[] {
		};
	}

	@Override protected int getContentViewId() {
		return R.layout.kommt1_editor;
	}


	protected void setDefault_kommt1_zeit() {
		setDefault_kommt1_zeit_menge_geht1_zeit( false);
	}

  /**
   * With only_menge_geht_zeit true, a kommt1_zeit the user has already chosen is kept, and only
   * menge, geht1_zeit and the OK label are recomputed.
   */
  protected void setDefault_kommt1_zeit_menge_geht1_zeit( boolean only_menge_geht_zeit) {
		try {
			AbstractFdFormat dinSdf = ac.getTextUtx().getDateFormatYYYYMMDD();
			String current_datum = dinSdf.format(this.curDate.getTime());

			String kommt_datum = dataGrp.fd("kommt1_datum").toString();
			String zeitart = dataGrp.fd("zeitart").toString();
			Button okTime = (Button)findViewById( R.id.cmd_ok);

			// A zeitart containing a space is treated as a planned entry. Its second
			// space-separated token is parsed as the number of days (bis_datum), so a token that
			// is not a number ends in the alert dialog.
			if (zeitart.indexOf(' ') >= 0) {

				if ( ! only_menge_geht_zeit) {
				   dataGrp.fd("kommt1_zeit").setValue( ac.getArbeitsbeginn_um( activityHelper)); 
				}
				
				dataGrp.fd("menge").setValue( ac.getNormalarbeitszeit_pro_tag( activityHelper) );

				int geht1_zeit_minutes = ac.getStempelkarte2Ut().calcTimeToMinutes(dataGrp.fd("kommt1_zeit").toString());
				// geht1_zeit is the configured work start plus the normal daily hours, both
				// converted to minutes and then formatted back as a time.
				geht1_zeit_minutes += ac.getStempelkarte2Ut().hoursToMinutes( dataGrp.fd("menge").getNumber() );

				dataGrp.fd("geht1_zeit").setValue( ac.getStempelkarte2Ut().calcMinutesToTime( geht1_zeit_minutes));

				int bis_datum = Integer.parseInt(Ut.scanArray(zeitart, " ", true)[1]);

				if (bis_datum == 1) {
					okTime.setText(t(R.string.to)+" "+ dataGrp.fd("geht1_zeit"));

				} else {
					// Eintrag ueber mehrere Tage: letzten Tag anzeigen
					Date kommt_datum_date = (Date)dinSdf.parseObject(kommt_datum);
					Calendar kommt_datum_cal = ac.getUtx().getCalendar( kommt_datum_date);
					// The last day is kommt1_datum plus bis_datum - 1 days; with bis_datum 3 and a
					// Monday start, the label shows the Wednesday.
					kommt_datum_cal.add(Calendar.DATE, bis_datum - 1);
					String geht_datum = dinSdf.format(kommt_datum_cal.getTime());

					okTime.setText(t(R.string.to)+" "+ ac.getTextUtx().formatDayOfWeek_and_DD( geht_datum));
				}
					
			} else {

				if ( ! only_menge_geht_zeit) {
					// Today's entry starts at the current time; any other day starts at "00:00".
					if (kommt_datum.equals(current_datum)) {
						String curTime_asText = getAC().getTextUtx().getTimeFormat().format(this.curDate.getTime());
						dataGrp.fd("kommt1_zeit").setValue( curTime_asText);

					} else {
					  dataGrp.fd("kommt1_zeit").setValue( "00:00");
					}
				}

				dataGrp.fd("menge").setValue(NumberFdFormat.NUMBER_0);

				dataGrp.fd("geht1_zeit").setValue( "");

				// Urlaub and Krank label the button with start; every other zeitart uses login.
				okTime.setText( ("Urlaub".equals(zeitart) || "Krank".equals(zeitart)) ? R.string.start : R.string.login);
			}

		} catch (Exception ex) {	
			AWinUt.showAlertDialog( this, ex, TAG);
		}
	}

	@Override
	public void updPerformed(AUpdEvent e) {
		// A zeitart change resets kommt1_zeit as well; a kommt1_zeit change only recomputes the
		// values derived from it.
		if (e.getSourceId() == R.id.zeitart) {
			setDefault_kommt1_zeit();
			
		} else if (e.getSourceId() == R.id.kommt1_zeit) {
			setDefault_kommt1_zeit_menge_geht1_zeit( true);
		}
	}	

	/**
	 * Assigned in onCreate, so updKommt1_wochentag must not run before that.
	 */
	protected EditText kommt1_wochentag = null;
	public void updKommt1_wochentag() {
		kommt1_wochentag.setText( ac.getTextUtx().formatDayOfWeek(kommt1_datum.getText().toString()));
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.kommt1_datum_minus1 || v.getId() == R.id.kommt1_datum_plus1) {
				Date date = ac.getTextUtx().convertTextYYYYMMDD_to_Date(kommt1_datum.getText().toString());
				tmpCal.setTime(date);
				// Calendar.add rolls over month and year ends; afterwards the weekday and all
				// defaults are recomputed, because the new date decides whether the current time
				// or "00:00" applies.
				tmpCal.add( Calendar.DATE, (v.getId() == R.id.kommt1_datum_minus1) ? -1 : 1);
				kommt1_datum.setText(ac.getTextUtx().getDateFormatYYYYMMDD().format(tmpCal.getTime()));
				
				updKommt1_wochentag();

				setDefault_kommt1_zeit();
				
			} else if (v == findViewById( R.id.cmd_ok)) {
				ContentValuesGrp dstGrp = Stempelkartedb.Zeitkonto.createGrp( ac, false);

				AGrpCopy.getDefaultGrpCopy().copy(dstGrp, this.dataGrp);
						
				// ok
				getIntent().putExtra( "DATAGRP_CONTENT_VALUES", dstGrp.getContentValues());			
				setResult(Activity.RESULT_OK, getIntent());
				dispose();			
				
			} else {
				super.onClick(v);
			}
		} catch (Exception ex) {	
			AWinUt.showAlertDialog( this, ex, TAG);
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Felder ohne eigene View: <geht1_zeit> und <menge>
		((ActivityGrp_withFdNames)dataGrp).add( new DefaultFd("geht1_zeit", ac.getTextUtx().getCharFormat(), -1,0));
		((ActivityGrp_withFdNames)dataGrp).add( new DefaultFd("menge", ac.getTextUtx().getNum2Format(), 7,2));
				
		setTitle(t(R.string.login));

		AGrpCopy.getDefaultGrpCopy().copy(this.dataGrp, null);

		String curDate_asText = getAC().getTextUtx().getDateFormatYYYYMMDD().format(this.curDate.getTime());
		this.dataGrp.fd("kommt1_datum").setValue( curDate_asText);
		this.kommt1_wochentag = (EditText)findViewById( R.id.kommt1_wochentag);
		updKommt1_wochentag();

		this.setDefault_kommt1_zeit();
		
		// Overwrites the kommt1_zeit chosen by the defaults with the current time for every
		// zeitart; menge and geht1_zeit keep the values derived in setDefault_kommt1_zeit.
		String curTime_asText = getAC().getTextUtx().getTimeFormat().format(this.curDate.getTime());
	  this.dataGrp.fd("kommt1_zeit").setValue(curTime_asText);


  	// - - - - - - - - - - - - - - - - -
  	// Click
  	// - - - - - - - - - - - - - - - - -

 		findViewById(R.id.kommt1_datum_minus1).setOnClickListener(this);
 		findViewById(R.id.kommt1_datum_plus1).setOnClickListener(this);

 		// Marked initialized only after the defaults and the click listeners are in place.
 		activityHelper.setInitialized();
	}
}
