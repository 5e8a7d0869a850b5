/*
 * Base for Android activities that edit one zeitkonto record. `onCreate` sets up the shared app
 * context, the helper and two calendars before `super.onCreate`. It then inflates the subclass
 * layout, builds the data group, and hands it to the subclass through `initDataGrp`. It also
 * routes both buttons to `onClick` and fills the bemerkung autocomplete from distinct stored
 * remarks. `createZeitartFd` binds a spinner to a field, and `t` delegates to the helper, so both
 * need `onCreate` to have run.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.evbedex.gjc2ax.app.AbstractEditor;
import com.evbedex.gjc2ax.db.ATab;
import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2ax.win.AWinUt;
import com.evbedex.gjc2ax.win.ActivityGrp_withFdNames;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.HasIsInitialized;
import com.evbedex.gjc2sx.textx.Translate;

import java.util.List;

public abstract class AbstractStempelkarteEditor extends AbstractEditor<StempelkarteAppContext>
implements HasIsInitialized, Disposable, View.OnClickListener, HasGrp, AUpdListener, HasAppContext, Translate 
{
  public static final String TAG = AbstractStempelkarteEditor.class.getSimpleName();
  /**
   * Looked up in `onCreate` after the layout is set; it is null before that.
   */
  protected EditText kommt1_datum = null;
      
  @Override
  protected abstract void initDataGrp(ContentValuesGrp dataGrp);

  @Override
  protected abstract int getContentViewId(); 
  
  /**
   * Wraps the spinner in a field, then fills the spinner's items from `getZeitarten` for the
   * layout's locale language, passing `with_dayDefaults` through. The adapter is set after the
   * field is created.
   */
  protected Fd createZeitartFd(View view, String name, Fd fdDef, boolean with_dayDefaults) {
    ZeitartSpinner_withValue zeitartSpinner_withValue = new ZeitartSpinner_withValue(ac, this, (Spinner)view, t(R.string.locale_language));
    Fd res = new ActivityGrp_withFdNames.ActivityFd_withFdName<Spinner>(ac, this, zeitartSpinner_withValue, name, fdDef) {
      @Override
      public void setValue(Object newValue) {
        // A null or empty value is replaced by "Leist." before it reaches the spinner.
        super.setValue(newValue == null || "".equals(newValue) ? "Leist." : newValue);
      }
    };
    List<String> locale_zeitart_list = ac.getStempelkarte2Ut().getZeitarten(t(R.string.locale_language), false, with_dayDefaults);
    ((Spinner)view).setAdapter(activityHelper.listToArrayAdapter(locale_zeitart_list));
    return res;
  }
  
  @Override
  public Grp grp() {
    return dataGrp;
  }

  @Override
  public boolean isInitialized() {
    // Returns false until `onCreate` has created the helper and the helper itself reports that it
    // is initialized.
    return activityHelper != null && activityHelper.isInitialized();
  }
  
  @Override
  public void onClick(View v) {
    // Both `cmd_ok` and `cmd_cancel` are registered to this handler, and it does not inspect `v`.
    // Unless a subclass overrides it, either button sets `RESULT_CANCELED` and disposes the
    // activity.
    try {
      this.setResult(Activity.RESULT_CANCELED);
      this.dispose();
    } catch (Exception exc) {
      AWinUt.showAlertDialog(this, exc, TAG);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // `ac`, `activityHelper` and the calendars are assigned before `super.onCreate`, so they
      // already exist during whatever the superclass does there.
      this.ac = StempelkarteAppContext.getStempelkarteAC(this);
      this.activityHelper = new ActivityHelper(this, getResources().getResourcePackageName(R.string.app_name));
      this.curDate = ac.getUtx().getCalendar(null);
      this.tmpCal = ac.getUtx().getCalendar(null);
      super.onCreate(savedInstanceState);

      // The layout must be set before the `findViewById` calls below, which find nothing
      // otherwise.
      setContentView(getContentViewId());

      kommt1_datum = (EditText)findViewById(R.id.kommt1_datum);
      // The group is created with `false` here, whereas the database's `onCreate` passes `true`.
      ContentValuesGrp cvGrp = Stempelkartedb.Zeitkonto.createGrp(ac, false);
      initDataGrp(cvGrp);
      findViewById(R.id.cmd_ok).setOnClickListener(this);
      findViewById(R.id.cmd_cancel).setOnClickListener(this);
      String bemerkung_sql = "select distinct bemerkung from zeitkonto where not bemerkung is null and bemerkung <> ''";
      // Both queries extend the same base: the first keeps remarks not starting with "Pause:", and
      // the second only those that do. Each is sorted by its single column.
      List<String> bemerkung_list = ATab.sqlToStringList(ac, ac.getDb(), bemerkung_sql + "and not bemerkung like '" + "Pause:" + "%' order by 1", null, true);
      List<String> pausen_list = ATab.sqlToStringList(ac, ac.getDb(), bemerkung_sql + "and bemerkung like '" + "Pause:" + "%' order by 1", null, false);
      // Example with the stored remark "Urlaub" and no stored pauses: the five presets are
      // inserted at index 0 in reverse order, giving ["Pause: ", "Pause: 5 min.", …, "Pause: 120
      // min.", "Urlaub"]. Stored pauses are instead appended after the other remarks. In both
      // cases "Pause: " ends up first.
      if (!pausen_list.isEmpty()) {
        bemerkung_list.addAll(pausen_list);
      } else {
        bemerkung_list.add(0, "Pause: 120 min.");
        bemerkung_list.add(0, "Pause: 60 min.");
        bemerkung_list.add(0, "Pause: 30 min.");
        bemerkung_list.add(0, "Pause: 10 min.");
        bemerkung_list.add(0, "Pause: 5 min.");
      }
      bemerkung_list.add(0, "Pause: ");
      activityHelper.adjustAutoCompleteTextView(R.id.bemerkung, bemerkung_list);
    } catch (Exception exc) {
      // Any setup failure is shown in a dialog, and the activity stays open with whatever setup
      // was completed.
      AWinUt.showAlertDialog(this, exc, TAG);
    }
  }
  
  /**
   * Works only after `onCreate` has created `activityHelper`.
   */
  public String t(int res_string_id) {
    return activityHelper.t(res_string_id);
  }

  @Override
  public String t(String res_string) {
    return activityHelper.t(res_string);
  }
}
