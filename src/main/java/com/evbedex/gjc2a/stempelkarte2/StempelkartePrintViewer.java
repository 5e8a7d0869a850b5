/*
 * Builds a printable report of the time-account rows, optionally only from a date onward, and
 * shows it in a WebView. The rows come from a content query and are wrapped as a Dict. The Dict is
 * printed three times through a fresh Stempelkarte2Print: as plain text, as HTML to keep, and as
 * HTML for the screen. The text and HTML results and their file names go into the inherited
 * text_html and text_html_filenames arrays. The rows are then passed to handleXmlEdi.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.evbedex.gjc2ac.stempelkarte2.Stempelkarte2Print;
import com.evbedex.gjc2ax.app.AbstractPrintViewer;
import com.evbedex.gjc2ax.db.CursorDictAdapter;
import com.evbedex.gjc2ax.text.AWebPrinter;
import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.PrintableGj;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.PrintGj;
import com.evbedex.gjc2sx.textx.StringPrinterx;
import com.evbedex.gjc2sx.textx.Translate;

public class StempelkartePrintViewer extends AbstractPrintViewer implements HasAppContext, Translate {

	protected StempelkarteAppContext ac = null;
	protected ActivityHelper activityHelper = null;
	@Override public AppContext getAC() { return ac; }
	@Override public String getEdi_SEGname() { return "YSK"; }
	@Override public ActivityHelper getActivityHelper() { return activityHelper; }
	@Override public int getWebView_id() { return R.id.web_view; }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      Cursor srcCursor = null;
      try {
		// ac and activityHelper are set before super.onCreate, so getAC and getActivityHelper
		// already return them if the base class calls them there.
		ac = StempelkarteAppContext.getStempelkarteAC(this);
		activityHelper = new ActivityHelper(this,getResources().getResourcePackageName(R.string.app_name));
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.report_viewer);
        // true adds the _ID column, so the query projection taken from getFdNames includes _id.
        final ContentValuesGrp cvGrp = Stempelkartedb.Zeitkonto.createGrp(ac,true);

        final Intent intent = getIntent();
        Uri uri = intent.getData();
        // If the intent has no extras, this throws a NullPointerException, which the catch below
        // reports as an alert.
        String report_classname = intent.getExtras().getString("REPORT_CLASSNAME"); // class name, optionally followed by " " and a condition
        String report_condition = null; 
        String report_where = null; 
        String[] report_where_args = null;
        // With a blank, the condition is everything after the first blank, and its last 10
        // characters (a yyyy-mm-dd date) bound kommt1_datum. For example, a condition of length 25
        // gives substring(15). A condition shorter than 10 characters throws, and the catch
        // reports it.
        if (report_classname.indexOf(' ')>=0) {
        	report_condition = report_classname.substring(1+report_classname.indexOf(' ')); // text after the first blank
        	int len_report_condition_ymd = report_condition.length();
        	report_where = "kommt1_datum >= ?";
        	report_where_args = new String[] { report_condition.substring(len_report_condition_ymd - 10 /*trailing date yyyy-mm-dd*/ ) };
        }

        // Only ACTION_VIEW builds the report. Any other action goes straight to setInitialized and
        // nothing is loaded.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
        	this.setTitle(tc(R.string.timecard)+" "+t(R.string.report));
        	srcCursor = getContentResolver().query(uri, cvGrp.getFdNames(), report_where, report_where_args, null);
            if (srcCursor.moveToFirst()) {
            	// Both arrays come from the same call and differ only in the internal-names flag,
            	// so index k names the same time type in both.
            	String[] internal_zeitarten = ac.getStempelkarte2Ut().getZeitarten_asArray(t(R.string.locale_language), true /*internal names*/, false /*leading_dash*/);
            	String[] locale_zeitarten = ac.getStempelkarte2Ut().getZeitarten_asArray(t(R.string.locale_language), false /*locale_names*/, false /*leading_dash*/);

            	// The adapter reads the open cursor, so the cursor must stay open until
            	// handleXmlEdi has run.
            	final Dict srcTab = new CursorDictAdapter(ac,srcCursor,cvGrp);
            	srcTab.init();
            	
                // The same repGrp is printed once for each row while srcTab moves forward in the
                // loop below.
                final Grp repGrp = new Stempelkarte2Print.EASourceGrp(ac,srcTab.grp(),internal_zeitarten);

                // turn srcTab into target text/html
            	String filename_prefix = "stkarte";
            	// Index 0 holds text, index 1 holds HTML to keep and index 2 holds HTML for the
            	// WebView. The loop index picks the slot in text_html.
            	final PrintableGj outs[] = new PrintableGj[] { new StringPrinterx(ac, filename_prefix), new AWebPrinter(ac, filename_prefix, true), new AWebPrinter(ac, filename_prefix, false) };  
            	for (int i=0; i<=2; i++) { // text, html, view
                    // SEEK_SET moves back to the first row for each of the three passes. A null
                    // result skips the slot and leaves its text_html entry untouched.
                    if (srcTab.get(0,Dict.SEEK_SET)!=null) { // do we have any row to print?
                    	outs[i].init();
                    	final PrintableGj out = outs[i]; 
                        final PrintGj prt = (PrintGj)Utx.init(new Stempelkarte2Print(ac, internal_zeitarten, locale_zeitarten, report_condition, activityHelper.getPreference("username"), this));
                        prt.setOut(out);
                        // Text and kept HTML get a 3-character left indent.
                        prt.blankLeftChars = (i==2?0:3); // no blank indent for the view output
                        // The current row is printed before get(0,SEEK_CUR) is checked, so the
                        // first row is not skipped.
                        do { // print all rows
                            prt.println(repGrp);
                        } while (srcTab.get(0,Dict.SEEK_CUR)!=null);
                        // The output is detached before the printer is disposed. Its content is
                        // read afterwards.
                        prt.setOut(null);
                        Utx.dispose(prt);
                        text_html_filenames[i] = (String)out.getClientProperty("FILENAME");
                        text_html[i] = out.getClientProperty("CONTENT_PREFIX")+out.toString()+out.getClientProperty("CONTENT_SUFFIX");
                        // outs[i] takes whatever dispose returns.
                        outs[i] = (PrintableGj)Utx.dispose(outs[i]);
                    }
            	}

                // assign composed print strings to WebView
                WebView web_view = (WebView) findViewById(R.id.web_view);
                web_view.loadData(text_html[2] /*VIEW*/, "text/html", "ISO-8859-1");  
                web_view.invalidate();
                web_view.getSettings().setDisplayZoomControls(true);
                // Enlarges the fixed font by 40%, truncated. For example, 13 becomes (int)18.2,
                // which is 18.
                web_view.getSettings().setDefaultFixedFontSize((int)(1.4 * web_view.getSettings().getDefaultFixedFontSize()));
                // After this, only entries 0 and 1 still hold output.
                text_html_filenames[2] = null; // the view output is not saved
                text_html[2] = null; // free memory

                handleXmlEdi(srcTab);
                Utx.dispose(repGrp);

            } else {
                AWinUt.showAlertDialog(this, "keine Daten gefunden");
            }
            // Closes the cursor on both the data and the no-data branch. On an exception, it is
            // closed in the catch instead.
            srcCursor.close();
        }
		// Runs only when no exception was thrown.
		activityHelper.setInitialized();
      } catch (Exception exc) {
        if (srcCursor != null) srcCursor.close();
  		AWinUt.showAlertDialog(this, exc, TAG);
  	  }
    }

	/**
	 * Translates a string resource through activityHelper.
	 */
	public String tc(final int res_string_id) { return activityHelper.tc(res_string_id); }

}
