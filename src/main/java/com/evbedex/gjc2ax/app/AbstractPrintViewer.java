package com.evbedex.gjc2ax.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.evbedex.edi2.EdiMemFd;
import com.evbedex.edi2.EdiMemGrp;
import com.evbedex.edi2.EdiMemTab;
import com.evbedex.edi2.XmlTableWriter;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.textx.Translate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * An abstract report viewer. A subclass composes its report into the slots of text_html (0 text,
 * 1 html, 2 view) with the file names in text_html_filenames; handleXmlEdi adds the xml in slot 3.
 */
public abstract class AbstractPrintViewer extends Activity implements HasAppContext, Translate {

	public static final String TAG = AbstractPrintViewer.class.getSimpleName();

	protected static final int MENU_SEND_AS_EMAIL = 1;

	// == Attributes ===========

	protected String[] text_html = new String[4];

	protected String[] text_html_filenames = new String[4];

	// == Methods ==============

	@Override
	public abstract AppContext getAC();

	public abstract String getEdi_SEGname();

	public abstract ActivityHelper getActivityHelper();

	public abstract int getWebView_id();

	public String t(int res_string_id) {
		return getActivityHelper().t(res_string_id);
	}

	@Override
	public String t(String res_string) {
		return getActivityHelper().t(res_string);
	}

	/**
	 * Writes every row of srcTab as one segment getEdi_SEGname() (one element per field) into the
	 * xml slot, named like the text file but ending in ".xml".
	 */
	protected void handleXmlEdi(Dict srcTab) throws Exception {
		EdiMemTab ediTab = new EdiMemTab("EDITAB");
		if (srcTab.get(0, Dict.SEEK_SET) != null) {
			do {
				Grp srcGrp = srcTab.grp();
				for (int fdNo = 1; fdNo <= srcGrp.grpSize(); fdNo++) {
					Fd fd = new EdiMemFd(getEdi_SEGname() + "_" + (fdNo - 1) + "_0");
					fd.setValue(srcGrp.fd(fdNo).toString());
					((EdiMemGrp) ediTab.grp()).add(fd);
				}
				ediTab.put(null, null);
				ediTab.clearCurRec();
			} while (srcTab.get(0, Dict.SEEK_CUR) != null);
		}
		XmlTableWriter xmlWriter = new XmlTableWriter("EDITAB", ediTab);
		xmlWriter.init();
		String filename = text_html_filenames[0];
		text_html_filenames[3] = filename.substring(0, filename.lastIndexOf('.')) + ".xml";
		text_html[3] = xmlWriter.toString();
		ediTab.dispose();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SEND_AS_EMAIL, Menu.NONE, t("send_as_email"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_SEND_AS_EMAIL) {
			return super.onOptionsItemSelected(item);
		}
		try {
			sendAsEmail();
		} catch (Exception exc) {
			AWinUt.showAlertDialog(this, exc, TAG);
		}
		return true;
	}

	/**
	 * Writes each composed slot whose format is chosen (preference report_file_formats_entries, else
	 * the array report_file_formats_defaults) to the external files folder and offers the files as
	 * attachments of an e-mail to the preference report_dest_email.
	 */
	@SuppressWarnings("unchecked")
	protected void sendAsEmail() throws Exception {
		Collection<String> formats = (Collection<String>) ActivityHelper.getPreference(this, "report_file_formats_entries");
		if (formats == null) {
			formats = Arrays.asList(getResources().getStringArray(getResources().getIdentifier("report_file_formats_defaults", "array", getPackageName())));
		}
		ArrayList<Uri> attachments = new ArrayList<Uri>();
		String subject = t("report_title");
		for (int i = 0; i < text_html.length; i++) {
			String filename = text_html_filenames[i];
			if (text_html[i] != null && filename != null && formats.contains(filename.substring(filename.lastIndexOf('.') + 1))) {
				Writer out = new OutputStreamWriter(new FileOutputStream(new File(getExternalFilesDir(null), filename)), "ISO-8859-1");
				out.write(text_html[i]);
				out.close();
				attachments.add(AFileProvider.getUri(this, filename));
				// the time stamp of the file name, e.g. "20240101-120000" of "prefix20240101-120000.txt"
				subject = t("report_title") + " " + filename.substring(0, filename.lastIndexOf('.')).replaceAll("^\\D*", "");
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
		send.setType("text/*");
		send.putExtra(Intent.EXTRA_EMAIL, new String[] { Ut.makeString(getActivityHelper().getPreference("report_dest_email")) });
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(send, t("send_as_email")));
	}
}
