package com.evbedex.gjc2ax.app;

import android.app.Activity;

import com.evbedex.edi2.EdiMemFd;
import com.evbedex.edi2.EdiMemGrp;
import com.evbedex.edi2.EdiMemTab;
import com.evbedex.edi2.XmlTableWriter;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.textx.Translate;

/**
 * An abstract report viewer. A subclass composes its report into the slots of text_html (0 text,
 * 1 html, 2 view) with the file names in text_html_filenames; handleXmlEdi adds the xml in slot 3.
 */
public abstract class AbstractPrintViewer extends Activity implements HasAppContext, Translate {

	public static final String TAG = AbstractPrintViewer.class.getSimpleName();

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
		if (srcTab.get(0, 0) != null) {
			do {
				Grp srcGrp = srcTab.grp();
				for (int fdNo = 1; fdNo <= srcGrp.grpSize(); fdNo++) {
					Fd fd = new EdiMemFd(getEdi_SEGname() + "_" + (fdNo - 1) + "_0");
					fd.setValue(srcGrp.fd(fdNo).toString());
					((EdiMemGrp) ediTab.grp()).add(fd);
				}
				ediTab.put(null, null);
				ediTab.clearCurRec();
			} while (srcTab.get(0, 1) != null);
		}
		XmlTableWriter xmlWriter = new XmlTableWriter("EDITAB", ediTab);
		xmlWriter.init();
		String filename = text_html_filenames[0];
		text_html_filenames[3] = filename.substring(0, filename.lastIndexOf('.')) + ".xml";
		text_html[3] = xmlWriter.toString();
		ediTab.dispose();
	}
}
