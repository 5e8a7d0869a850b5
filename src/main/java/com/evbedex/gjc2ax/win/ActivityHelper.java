/*
 * Helpers for an Android activity that implements HasAppContext: string lookup and capitalizing
 * from resources, reading shared preferences, filling spinners and auto-complete views, and
 * showing dialogs. It fills URL placeholders and starts insert and edit activities for a content
 * URI. When such an activity returns, handleActivityResult applies the returned row to the content
 * resolver and remembers the URI of an insert. A later handleContentChanged selects that row
 * through setSelectionById and clears the stored result. A Handler lets other threads change the
 * message of the progress dialog.
 */
package com.evbedex.gjc2ax.win;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.evbedex.gjc2ax.app.APreferenceActivity;
import com.evbedex.gjc2ax.helpers.ALocationUt;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.helpersx.HasIsInitialized;
import com.evbedex.gjc2sx.helpersx.Utx;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ActivityHelper implements HasIsInitialized, Disposable {
    public static final String TAG = ActivityHelper.class.getSimpleName();//$NON-NLS-1$

    /**
     * Stored as the action at the start of every result, and left in place when the result was not
     * a successful insert.
     */
    public static final String ACTION_INSERT_NOT_HANDLED = "ACTION_INSERT_NOT_HANDLED";
    public static final String LOCALE_LANGUAGE = "locale_language";
    protected AppContext ac=null;
    protected Activity activity=null;
    /**
     * Package searched by getIdentifier when t(String) resolves a resource name.
     */
    protected String resource_package_name=null;
    protected boolean initialized=false;
    /**
     * Both are set only by a successful insert in handleActivityResult and are consumed and
     * cleared by handleContentChanged.
     */
    protected String lastActivityResult_action=null;
    protected Uri lastActivityResult_uri=null;

    protected ProgressDialog progressDialog = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so the
     * dialog text is changed on that thread; progressDialog must be set before a message arrives.
     */
    protected Handler progressDialogMessage_handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressDialog.setMessage((String) msg.obj);
            super.handleMessage(msg);
        }
    }; // progressDialogMessage_handler;

    public ActivityHelper(Activity activity, String resource_package_name) {
        this.activity=activity;
        this.resource_package_name=resource_package_name;
        // The activity must implement HasAppContext, otherwise construction fails with a
        // ClassCastException.
        this.ac=((HasAppContext)activity).getAC();
    }
       

    public void adjustAutoCompleteTextView(int view_id, List<String> items) {
        AutoCompleteTextView view=(AutoCompleteTextView)activity.findViewById(view_id);
        view.setAdapter(listToArrayAdapter(items));
    }

    public void adjustSpinner(int view_id, List<String> items) {
        Spinner spinner=(Spinner)activity.findViewById(view_id);
        spinner.setAdapter(listToArrayAdapter(items));
    }

    @Override
    public void dispose() throws Exception {
        // Only the initialized flag and the activity are cleared; any later method that uses the
        // activity would fail.
        this.initialized=false;
        this.activity=null;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog=progressDialog;
    }

    /**
     * The text travels as msg.obj to the handler; sleep_time is in milliseconds, 0 skips the
     * pause, and an interrupted sleep is ignored.
     */
    public void setProgressDialogMessage(String progressMessage_text, int sleep_time) {
        Message progressMessage=new Message();
        progressMessage.obj=progressMessage_text;
        this.progressDialogMessage_handler.sendMessage(progressMessage);
        if (sleep_time != 0) {
            try {
                Thread.sleep(sleep_time);
            } catch (Exception exc) {
                ;
            }
        }
    }
     
    /**
     * Fills placeholders in order. The password hash is computed over the URL after username and
     * time parts are filled in but while ${password_hash} and ${locale_language} are still
     * present, so changing the order changes the hash. The timestamp must have at least 12
     * characters, and a missing username preference makes URLEncoder.encode fail.
     */
    public String adjustUrl(String url) throws Exception {

        String username=getPreference("username");
        String password=getPreference("password");
        String timestamp=ac.getNetUt().getTimestamp_asText();
        url=url.replace("${username}", URLEncoder.encode(username, "ISO-8859-1"));
        url=url.replace("${ssSSS}", (timestamp.substring(12)));
        url=url.replace("${mmssSSS}", (timestamp.substring(10)));
        url=url.replace("${password_hash}",
                        ac.getNetUt().calcPassword_hash(url, username, password, timestamp));
        url=url.replace("${locale_language}", t(LOCALE_LANGUAGE));
        return url;
    }

    /**
     * Reads from the "<package>_preferences" file. The key suffix chooses the type: "_yes_no" keys
     * are booleans returned as "1" or "0" (a missing key gives "0"), and "_entries" keys are
     * string sets. Any other key is a string; a missing set or string gives null.
     */
    public static Object getPreference(Context context, String preferenceKey) {
        Object result=null;
        SharedPreferences sharedPreferences=
            context.getSharedPreferences(context.getPackageName()+"_preferences",
                                         Context.MODE_MULTI_PROCESS);
        if (preferenceKey.endsWith("_yes_no")) {
            if (sharedPreferences.getBoolean(preferenceKey, false))
                result="1";
            else
                result="0";
        } else if (preferenceKey.endsWith("_entries"))
            result=sharedPreferences.getStringSet(preferenceKey, null);
        else
            result=sharedPreferences.getString(preferenceKey, null);
        return result;
    }


    public  String getPreference(String preferenceKey) {
        Object result=ActivityHelper.getPreference(activity, preferenceKey);
        return result == null ? null : Ut.makeString(result);
    }


    /**
     * The stored result is reset first, so a cancelled or failed result leaves the action at
     * ACTION_INSERT_NOT_HANDLED and the URI at null. requestCode is ignored and the returned
     * action decides the step. The row data comes from the "DATAGRP_CONTENT_VALUES" extra, and
     * only an insert records its resulting URI. Any failure, including a null data intent with
     * RESULT_OK, is shown as an alert instead of being thrown.
     */
    public void handleActivityResult(int requestCode,
                                     int resultCode,
                                     Intent data) {

        this.lastActivityResult_action = ACTION_INSERT_NOT_HANDLED;
        this.lastActivityResult_uri = null;
        try {
            if (resultCode == Activity.RESULT_OK) {
                String action=data.getAction();
                if (Intent.ACTION_INSERT.equals(action)) {
                    // Access ContentProvider ...
                    ContentValues row_data=(ContentValues)data.getExtras().getParcelable("DATAGRP_CONTENT_VALUES");
                    Uri insert_data_uri=activity.getContentResolver().insert(data.getData(), row_data);
                    this.lastActivityResult_action = action;
                    this.lastActivityResult_uri = insert_data_uri;
                } else if (Intent.ACTION_EDIT.equals(action)) {
                    ContentValues row_data=(ContentValues)data.getExtras().getParcelable("DATAGRP_CONTENT_VALUES");
                    // The counts of updated and deleted rows are not checked.
                    int rows_updated=activity.getContentResolver().update(data.getData(), row_data, null, null);
                    Utx.notUsed(rows_updated);
                    
                } else if (Intent.ACTION_DELETE.equals(action)) {
                   int rows_updated=activity.getContentResolver().delete(data.getData(), null, null);
                    Utx.notUsed(rows_updated);
                }
            }
        } catch (Exception exc) {
            AWinUt.showAlertDialog(activity, exc, TAG);
        }
    }

    public boolean handleContentChanged() {
        boolean result=false;
        try {
            if (this.lastActivityResult_uri != null) {
                int inserted_id=Integer.parseInt(this.lastActivityResult_uri.getPathSegments().get(1));
                if (inserted_id >= 0) {
                    result=setSelectionById(inserted_id);
                }
            }
            // Clearing the stored result ensures each insert is selected once at most.
            this.lastActivityResult_action = null;
            this.lastActivityResult_uri = null;
        } catch (Exception exc) {
            AWinUt.showAlertDialog(activity, exc, TAG);
        }
        return result;
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    public void setInitialized() {
        this.initialized=true;
    }

    /**
     * The base class has no list, so it reports that nothing was selected; ListActivityHelper
     * overrides this.
     */
    public boolean setSelectionById(int id) {
        return false;
    }

    public void showAboutDialog(int app_name_id, int app_versionName_id, int about_hpn_id) {
        // The title is the capitalized about text, the quoted app name, the version and the
        // language resource, e.g. About "App" 1.0en.
        AWinUt.showMessageDialog(activity,
                                 "Author:" + Utx.nl() + "info@app-maker.example" + Utx.nl(2) +
                                                  "(C)2014" + Utx.nl() + "http://www.app-maker.example"+Utx.nl() +
                                                  "AT Sampletown",
                                 tc(about_hpn_id)+" \""+t(app_name_id)+"\" ${versionName}${locale_language}"
                                         .replace("${versionName}", t(app_versionName_id))
                                         .replace("${locale_language}", t(LOCALE_LANGUAGE)), 
                                 android.R.drawable.ic_dialog_info);
       
    }
    
    public void showLocationDialog(ALocationUt locationUtil, String application_info) {
        // The German fallback text stays when no current location is found.
        String currentPositionText="kann nicht ermittelt werden!";
        List<String> providers=locationUtil.getProviders();
        String location=locationUtil.getCurrentLocation(providers, true);
        if (location != null) {
            currentPositionText="Breite / Länge: "+
                                location;
        }
        // The provider list is appended in brackets unless the location text already ends with
        // exactly that bracketed list.
        String providers_text ="("+ac.getUtx().formatIterable(providers.iterator(),", ")+")";
        AWinUt.showMessageDialog(activity,
                                 currentPositionText+Utx.nl()+(currentPositionText.endsWith(providers_text)
                                                                   ? "" : providers_text)+
                                 Utx.nl(2)+application_info,
                                 t("current")+" "+t("position"), android.R.drawable.ic_dialog_info);
    }
    
    public void showPreferenceActivity(int preferencesResId) {
        Intent preferencesActivity=new Intent().setClass(activity, APreferenceActivity.class);
        // The preference screen's resource id is passed to APreferenceActivity under the extra
        // "PREFERENCES_RESID".
        preferencesActivity.putExtra("PREFERENCES_RESID", preferencesResId);
        activity.startActivity(preferencesActivity);
    }


    public ArrayAdapter<String> listToArrayAdapter(List<String> l) {
        return new ArrayAdapter<String>(activity,
                                     android.R.layout.simple_dropdown_item_1line,
                                     l);
    }

    public void startEditActivity(Uri data_uri, Class<? extends Object> clazz) {
        try {
            Intent editIntent=
                new Intent(activity, clazz);
            editIntent.setAction(Intent.ACTION_EDIT);
            editIntent.setData(data_uri);
            // Edit and insert both use request code 1, which is why handleActivityResult tells
            // them apart only by the returned action.
            activity.startActivityForResult(editIntent, 1/*someActivityRequestCode*/);
        } catch (Exception exc) {
            AWinUt.showAlertDialog(activity, exc, TAG);
        }
       
    }

    public void startInsertActivity(Uri insert_data_uri, Class<? extends Object> clazz) {
        try {
            Intent insertIntent=
                new Intent(activity, clazz);
            insertIntent.setAction(Intent.ACTION_INSERT);
            insertIntent.setData(insert_data_uri);
            activity.startActivityForResult(insertIntent, 1/*someActivityRequestCode*/);
        } catch (Exception exc) {
            AWinUt.showAlertDialog(activity, exc, TAG);
        }
    }

    /**
     * get translation of a resource_string_id.
     */
    public String t(int res_string_id) {
        return activity.getResources().getString(res_string_id);
    }
    
    
    /**
     * get translation of a resource_string_name. The a "..._hpn" resource is also supported; the "_hpn" also be avoided
     */
    public String t(String res_string_name) {
        // Without a matching resource the name itself is returned. A name without the "_hpn"
        // suffix falls back to its "_hpn" variant: t("missing") tries "missing", then
        // "missing_hpn", and otherwise returns "missing". getIdentifier gives 0 when nothing is
        // found.
        String result=res_string_name;
        int res_string_id=activity.getResources().getIdentifier(res_string_name, "string",
                                                                this.resource_package_name);
        if (res_string_id != 0)
            result=activity.getString(res_string_id);
        else if ((res_string_name != null) && (!res_string_name.endsWith("_hpn"))){
            res_string_id=activity.getResources().getIdentifier(res_string_name + "_hpn", "string",
                                                                this.resource_package_name);
            if (res_string_id != 0)
                    result=activity.getString(res_string_id);
        }
        return result;
    }
    
    public String tc(int res_string_id) {
        return capitalize(t(res_string_id));
    }
    public String tc(String res_string_name) {
        return capitalize(t(res_string_name));
    }

    public String capitalize(String name) {
        // Only the first character is upper-cased, using English rules independent of the device
        // locale: "input" becomes "Input"; null and "" are returned unchanged.
        return ((name == null) || (name.length() < 1)) ? name : name.substring(0,
                                                                                                    1).toUpperCase(Locale.ENGLISH) +
            name.substring(1);
    }
    
    /**
         * shows an alert and returns false, if the input_value is empty or
         * equal to the default value.
         */
        public boolean checkRequiredFd(Fd fd, int defaultValue_id, int hpn_id) {
            boolean result=true;
            // The field's value is taken from fd.toString() and trimmed, so a value of only spaces
            // counts as empty.
            String value=fd.toString().trim();
            String defaultValue=t(defaultValue_id);
            if (("".equals(value)) || (defaultValue.equals(value))) {
                result=false;
                AWinUt.showMessageDialog(activity, "\""+t(hpn_id) + "\" " + t("missing")+"!",
                                         t("input") +" "+ t("missing") +"!",
                                         android.R.drawable.ic_dialog_alert);
            }
            return result;
        }

        /**
         * clears the field, if its input_value is equal to the default value.
         * 
         * @return true, if the default value was cleared
         */
        public boolean handleHasFocus(Fd fd, int defaultValue_id) {
            boolean result=false;
            String value=fd.toString().trim();
            String defaultValue=t(defaultValue_id);
            if (defaultValue.equals(value)) {
                result=true;
                // Clearing the placeholder text lets the user type into an empty field.
                fd.setValue("");
            }
            return result;
        }

}
