/*
 * Uploads the rows of a local table to a CouchDB server, one JSON document per row. send2couch
 * reads the couch_url preference and asks for confirmation. A yes answer leads to send2couch_yes,
 * which shows a cancelable progress dialog and starts a thread running send2couch_run. For each
 * row, that method builds a document, fetches the stored one and sends a PUT only when a value
 * differs or the fetch did not return status 200. The counters and sleep_time are shared across
 * calls, and setProgressDialogMessage halves the display time after each message.
 */
package com.evbedex.gjc2ax.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evbedex.gjc2ax.db.ATab;
import com.evbedex.gjc2ax.db.AbstractAAppContext;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.AbstractFdFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;
import com.evbedex.gjc2sx.textx.Translate;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Send data to Apache CouchDb.
 */
public abstract class CouchUt implements Translate {

	// == Attributes ===========

	protected AbstractAAppContext ac = null;

	protected Activity parentFrame = null;

	protected ActivityHelper activityHelper = null;

	protected String send2couch_text = "Send -> CouchDB";

	/**
	 * Display time in milliseconds for the next progress message. It is halved after each message,
	 * set back to 5000 after a failed PUT and set to 7500 before the summary.
	 */
	protected int sleep_time = 5000;

	/**
	 * The counters are never reset in this class, so a second run on the same instance adds to the
	 * totals of the first.
	 */
	protected long errors = 0;

	protected long not_changed = 0;

	protected final long deleted = 0; // = not supported

	protected long updated = 0;

	protected long inserted = 0;

	// == Initializing =========

	public CouchUt(AbstractAAppContext ac, Activity parentFrame,
			ActivityHelper activityHelper) {
		super();
		this.ac = ac;
		this.parentFrame = parentFrame;
		this.activityHelper = activityHelper;
		// activityHelper must already be set here, because tc delegates to it.
		this.send2couch_text = tc("send") + " -> CouchDB";
	}

	// == Methods ==============

	public void send2couch(final String tableName, final String[][] where_param,
			final Grp likeThisGrp,
			final int res_id_yes, final int res_id_no) {
		try {
			final String unadjusted_couch_url = Ut.makeString(
					activityHelper.getPreference("couch_url")).trim();
			// An empty URL, or one containing any of these three fragments, gets an alert instead
			// of an upload.
			if ("".equals(unadjusted_couch_url)
					|| unadjusted_couch_url.indexOf("apache.org") >= 0
					|| unadjusted_couch_url.indexOf("nousername") >= 0
					|| unadjusted_couch_url.indexOf("nopassword") >= 0) {
				AWinUt.showAlertDialog(parentFrame, t("please")
						+ " " + t("check") + " " + t("the") + " "
						+ t("preferences") + " '"
						+ t("CouchDB backup url")
						+ "' !" + Utx.nl(2)
						+ "(host username password)");
			} else {
				// where_param[0][0] holds the where clause and where_param[1] its parameters. The
				// filter is shown only when the clause is not empty.
				final String dlg_text = "PUT " + unadjusted_couch_url
						+ ("".equals(where_param[0][0]) ? ""
								: Utx.nl(2) + "Filter:"
										+ Utx.nl()
										+ where_param[0][0]
										+ Utx.nl() + " " + Ut.formatArray(where_param[1], " "));
				AWinUt.showYesNoDialog(parentFrame, dlg_text,
						send2couch_text + " ?",
						android.R.drawable.ic_dialog_info,
						res_id_yes, res_id_no,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlgif, int id) {
						// Only the positive button starts the upload; the other answer just closes
						// the dialog.
						if (id == DialogInterface.BUTTON_POSITIVE) {
							send2couch_yes(tableName,
									where_param, likeThisGrp,
									unadjusted_couch_url);
						}
					}
				});
			}

		} catch (Exception exc) {
			AWinUt.showAlertDialog(parentFrame, t("error")
					+ " in " + send2couch_text + " (" + exc
					+ ")" + Utx.nl(2)
					+ "(ev. check " + t("preferences") + ")");
		}
	}

	protected void send2couch_yes(final String tableName,
			final String[][] where_param, final Grp likeThisGrp,
			final String unadjusted_couch_url) {
		try {
			// The dialog is stored on the helper so the worker thread can update and dismiss it.
			// Canceling it ends the row loop after the current row, because the loop checks
			// isShowing().
			activityHelper.setProgressDialog (ProgressDialog.show(
					parentFrame, t("please") + " " + t("wait") + " ...",
					send2couch_text + Utx.nl()
							+ "(lt. " + t("preferences") + ")",
					true, true));
			new Thread() {
				@Override
				public void run() {
					// The upload thread waits, not the calling thread, before it starts.
					try {
						Thread.sleep(2000);
					} catch (InterruptedException exc) {
					}
					send2couch_run(tableName, where_param,
							likeThisGrp, unadjusted_couch_url);
					// Reached even after a failed upload, because send2couch_run catches its own
					// exceptions.
					activityHelper.getProgressDialog().dismiss();
				}
			}.start();

		} catch (Exception exc) {
			AWinUt.showAlertDialog(parentFrame, t("error")
					+ " in " + send2couch_text + " (" + exc
					+ ")" + Utx.nl(2)
					+ "(ev. check " + t("preferences") + ")");
		}

	}

	protected abstract String get_client_value();

	protected abstract String get_client_name();

	protected int get_client_len() {
		return 20;
	}

	/**
	 * The value is lower-cased and encoded. If a blank is still present, only the text before it
	 * is kept; the result is then cut to get_client_len() characters. An empty result becomes "x",
	 * so the document id never has an empty middle part.
	 */
	protected String format_client_value() {
		String res = get_client_value();
		if (res == null) {
			res = "";
		} else {
			res = res.toLowerCase(Locale.ENGLISH);
		}

		res = Ut.encode(res, null);

		// hard: cut after first blank.
		final int blankPos = res.indexOf(' ');
		if (blankPos >= 0) {
			res = res.substring(0, blankPos);
		}

		if (res.length() > get_client_len()) {
			res = res.substring(0, get_client_len());
		}

		if ("".equals(res)) {
			res = "x";
		}

		return res;
	}

	protected String format_mobile_id(final Fd id_fd, final Grp grp) {
		return Ut.str0("" + id_fd.getValue(), 10);
	}

	/**
	 * For tableName "notes", client value "x" and mobile id m, the id is "notes-x-m".
	 */
	protected String calc_couch_id(final String tableName,
			final String client_value, final String mobile_id, final Grp grp) {
		return tableName + "-" + client_value + "-" + mobile_id;
	}

	protected ATab createSrcTab(final String tableName,
			final String[][] where_param, final Grp likeThisGrp) {
		final String where = where_param[0][0];
		final String[] param = where_param[1];

		// The where clause is appended only when it is not empty; its placeholders are filled from
		// where_param[1].
		return new ATab(ac, ac.getDb(), "select all * from "
				+ tableName
				+ ("".equals(where) ? "" : " where " + where), param, likeThisGrp);
	}

	/**
	 * Both values null gives false, and exactly one null gives true. For a numeric field of
	 * likeThisGrp other than _id, the values are compared as text from its NumberFdFormat, so
	 * numbers that format alike count as unchanged. All other values are compared with equals.
	 */
	protected boolean has_joFd_changed(final String joFd_name,
			final Object g_val, final Object p_val, final Grp likeThisGrp) {
		boolean rec_changed = false;
		if (g_val == null && p_val == null) {
			// keep current rec_changed
		} else if (g_val == null || p_val == null) {
			rec_changed = true;
		} else {
			if (!"_id".equals(joFd_name)) {
				Fd likeThisFd = likeThisGrp.fd(joFd_name);
				if (likeThisFd != null) {
					final AbstractFdFormat type =
							(AbstractFdFormat) likeThisFd
									.getClientProperty("type");
					if (type instanceof NumberFdFormat) {
						NumberFdFormat num_type = (NumberFdFormat) type;
						return (num_type.format(g_val).compareTo(num_type
								.format(p_val)) != 0);
					}
				}
			}

			if (!g_val.equals(p_val)) {
				rec_changed = true;
			}
		}
		return rec_changed;
	}

	protected void send2couch_run(final String tableName,
			final String[][] where_param, final Grp likeThisGrp,
			final String unadjusted_couch_url) {
		ATab srcTab = null;
		HttpClient http_client = null;

		try {
			http_client = new DefaultHttpClient();

			String client_name = get_client_name();
			String client_value = format_client_value();
			activityHelper.setProgressDialogMessage(t("read") + " " + tableName + " ...", 20);

			srcTab = createSrcTab(tableName, where_param, likeThisGrp);
			srcTab.init();
			// SEEK_SET positions on the first row; a null result means no rows, so nothing is
			// sent.
			if (srcTab.get(0, Dict.SEEK_SET) != null) {
				Grp grp;
				JSONObject http_put_jo, http_get_jo;
				// Repeats while the dialog is still showing and SEEK_CUR yields another row.
				do {
					String couch_id = null;

					grp = srcTab.grp();
					http_put_jo = new JSONObject();
					http_put_jo.put("type", tableName);
					http_put_jo.put(client_name, client_value);

					int fdNo = 1;
					// Field numbers run from 1 to grpSize().
					while (fdNo <= grp.grpSize()) {
						Fd fd = grp.fd(fdNo);
						String fdName = fd.getName();

						AbstractFdFormat fdType = (AbstractFdFormat) fd.getClientProperty("type");
						// The local _id is not sent as it is: it becomes mobile_id, and the
						// document _id is built from the table, the client value and that mobile
						// id.
						if ("_id".equals(fdName)) {
							final String mobile_id = format_mobile_id(fd, grp);
							http_put_jo.put("mobile_id", mobile_id);
							couch_id = calc_couch_id(tableName, client_value, mobile_id, grp);
							http_put_jo.put("_id", couch_id);
						} else if (fdType.equals(AbstractFdFormat.TYPE_N)) {
							http_put_jo.put(fdName, fd.getNumber());
						} else {
							http_put_jo.put(fdName, fd.getValue());
						}

						fdNo++;
					}

					String url_with_id = unadjusted_couch_url;
					url_with_id += (url_with_id.endsWith("/") ? "" : "/");
					url_with_id += couch_id;

					setProgressDialogMessage(t("read") + " " + url_with_id + Utx.nl() + "...");

					String http_put_text, http_get_content;
					boolean rec_changed = false;
					try {
						HttpGet http_get = new HttpGet(url_with_id);
						HttpResponse http_get_resp = http_client
								.execute(http_get);
						int http_get_statusCode = http_get_resp.getStatusLine()
								.getStatusCode();
						if (http_get_statusCode == HttpStatus.SC_OK) {
							HttpEntity http_get_entity = http_get_resp.getEntity();
							if (http_get_entity != null) {
								http_get_content = EntityUtils.toString(http_get_entity, "UTF-8");
								http_get_jo = new JSONObject(http_get_content);

								Iterator<String> p_keys = http_put_jo.keys();
								// Only keys of the outgoing document are compared, so fields that
								// exist only on the server are ignored. At the first difference
								// the stored _rev is copied in, which lets CouchDB accept the PUT
								// as an update of that revision.
								while (!rec_changed && p_keys.hasNext()) {
									String p_key = p_keys.next();
									Object p_val = http_put_jo.get(p_key);
									Object g_val = http_get_jo.opt(p_key);
									rec_changed = has_joFd_changed(p_key,
											g_val, p_val, likeThisGrp);
									if (rec_changed) {
										String http_get_rev = http_get_jo
												.getString("_rev");
										http_put_jo.put("_rev", http_get_rev);
									}
								}
							} else {
								// A 200 answer without a body is treated as changed.
								rec_changed = true;
							}
						} else {
							// The answer's body is released, so the connection can serve the PUT.
							EntityUtils.consume(http_get_resp.getEntity());
							// Any status other than 200, such as 404 for a missing document, leads
							// to a PUT without _rev.
							rec_changed = true;
						}

						setProgressDialogMessage(t("read") + " " + url_with_id + Utx.nl() + "[" + (rec_changed ? "<>" : "=") + "]");
					} catch (final FileNotFoundException fnfex) {
						setProgressDialogMessage(t("read") + " " + url_with_id + Utx.nl() + "[+]");
					}
					if (rec_changed) {
						// now send record to couchdb

						HttpPut http_put = new HttpPut(url_with_id);
						http_put_text = http_put_jo.toString();
						setProgressDialogMessage(t("send") + " " + url_with_id + Utx.nl() + "...");

						StringEntity http_put_entity = new StringEntity(
								http_put_text, "UTF-8");
						http_put.setEntity(http_put_entity);
						HttpResponse http_put_resp = http_client.execute(http_put);
						int http_put_resp_statusCode = http_put_resp.getStatusLine().getStatusCode();
						// The body is consumed so the client's connection is released before the
						// next row.
						EntityUtils.consume(http_put_resp.getEntity());
						String ok_nok;
						// Only 201 Created counts as success. Whether it counts as an insert or an
						// update depends on whether a _rev was copied from the server.
						if (http_put_resp_statusCode == HttpStatus.SC_CREATED) {
							ok_nok = "OK";
							if (http_put_jo.isNull("_rev")) {
								inserted++;
							} else {
								updated++;
							}
						} else {
							ok_nok = "NOK";
							errors++;
							// After a failure the next message is shown for 5000 ms again, not for
							// the halved time.
							sleep_time = 5000;
						}
						setProgressDialogMessage(t("send") + " "
								+ url_with_id + Utx.nl() + "[" + ok_nok + " "
								+ http_put_resp_statusCode + "]");
					} else {
						not_changed++;
					}
				} while (activityHelper.getProgressDialog().isShowing()
						&& srcTab.get(0, Dict.SEEK_CUR) != null);
			}
			// Both are released and set to null here, so the finally block does not release them a
			// second time.
			srcTab.dispose();
			srcTab = null;
			http_client.getConnectionManager().shutdown();
			http_client = null;

			// The summary is shown for 7500 ms and reports the accumulated counters.
			sleep_time = 7500;
			setProgressDialogMessage((errors == 0 ? "OK" : "NOK ("
					+ errors + " errors)") + Utx.nl(2)
					+ not_changed + " " + t("not") + " " + t("changed")
					+ Utx.nl(2) + inserted + " " + t("inserted")
					+ Utx.nl() + updated + " " + t("updated")
					+ Utx.nl(2) + "(" + t("delete") + 
					" i. " + t("not") + " " + t("supported") + ")");
		} catch (final Exception ex) {
			// scream loudly
			activityHelper.setProgressDialogMessage(t("error") + " in:" + Utx.nl() + send2couch_text + "_run (" + ex + ")" + Utx.nl(2) + "(ev. check " + t("preferences") + ")", 20000);
		} finally {
			// Reached only when an exception skipped the normal cleanup.
			if (srcTab != null) {
				try {
					srcTab.dispose();
				} catch (final Exception ignore) {
				}
			}
			if (http_client != null) {
				try {
					http_client.getConnectionManager().shutdown();
				} catch (final Exception ignore) {
				}
			}
		}

	}

	/**
	 * Each message uses the current time, which is then halved with integer division: 5000, 2500,
	 * 1250 and so on.
	 */
	protected void setProgressDialogMessage(String progressMessage_text) {
		activityHelper.setProgressDialogMessage(progressMessage_text, sleep_time);
		sleep_time /= 2;
	}

	/**
	 * Texts are translated by the activity helper.
	 */
	@Override
	public String t(String res_string) {
		return activityHelper.t(res_string);
	}

	public String tc(String res_string) {
		return activityHelper.tc(res_string);
	}

}
