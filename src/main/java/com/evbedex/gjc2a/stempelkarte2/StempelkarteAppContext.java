/*
 * Process-wide application context for the app. `getStempelkarteAC` creates the single instance on
 * its first call and registers it through `Utx.init`; later calls ignore their context argument.
 * The constructor stores the locale language and the dialog theme in `properties`. `init` adds the
 * `Stempelkarte2Ut` instance. `initDatabase` creates the database whose creation step builds the
 * zeitkonto table, then releases the creation context. The two getters read user preferences and
 * fall back to defaults when a value is unusable.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evbedex.gjc2ac.stempelkarte2.HasStempelkarte2Ut;
import com.evbedex.gjc2ac.stempelkarte2.Stempelkarte2Ut;
import com.evbedex.gjc2ax.db.ADatabase;
import com.evbedex.gjc2ax.db.AbstractAAppContext;
import com.evbedex.gjc2ax.text.ContentValuesGrp;
import com.evbedex.gjc2ax.win.ActivityHelper;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.text.NumberFdFormat;

import java.math.BigDecimal;

public class StempelkarteAppContext extends AbstractAAppContext
implements HasAppContext, HasStempelkarte2Ut
{
  public static final String TAG = StempelkarteAppContext.class.getSimpleName();
  /**
   * `NUMBER_8` is the fallback daily hours and `NUMBER_16` the exclusive upper limit used in
   * `getNormalarbeitszeit_pro_tag`.
   */
  public static BigDecimal NUMBER_8 = new BigDecimal("8");
  public static BigDecimal NUMBER_16 = new BigDecimal("16");
  
  /**
   * `volatile` makes the outer null check in `getStempelkarteAC` see a fully constructed instance
   * once it has been assigned.
   */
  private static volatile StempelkarteAppContext sk_ac = null;
  private static Integer lock_ac = 1;
  
  /**
   * Read by the constructor and by `initDatabase`, which sets it to null when it finishes.
   */
  protected Context init_context = null;
  protected Stempelkarte2Ut stempelkarteUt = null;

  private StempelkarteAppContext(Context init_context) {
    super();
    this.init_context = init_context;
    String locale_language = init_context.getResources().getString(R.string.locale_language);
    properties.putClientProperty("locale_language", locale_language);
    properties.putClientProperty("APP_THEME_DIALOG_RESID", R.style.AppThemeDialog);
  }
  
  protected static StempelkarteAppContext getStempelkarteAC(Context init_context) {
    if (sk_ac == null) {
      synchronized(lock_ac) {
        if (sk_ac == null) {
          sk_ac = new StempelkarteAppContext(init_context);
          // Runs inside the lock, only for the newly created instance.
          Utx.init(sk_ac);
        }
      }
    }
    return sk_ac;
  }

  @Override
  public void init()throws Exception {
    super.init();
    // `getStempelkarte2Ut` returns null until this runs, and `getArbeitsbeginn_um` calls into this
    // object.
    this.stempelkarteUt = (Stempelkarte2Ut)Utx.init(new Stempelkarte2Ut(this));
  }
  
  @Override
  public void dispose()throws Exception {
    // This method always throws, so the singleton cannot be torn down through `dispose`.
    throw new Exception(TAG + ".dispose: isn't supported"); 
  }
  
  @Override
  public AppContext getAC() {
    // The constructor is private and called only in `getStempelkarteAC`, so this is the same
    // object as `this`.
    return StempelkarteAppContext.sk_ac;
  }
  
  @Override
  public Stempelkarte2Ut getStempelkarte2Ut() {
    return stempelkarteUt;
  }

  @Override
  public void initDatabase() throws Exception {
    // DBVERSION with an empty onUpgrade means a schema change leaves existing tables as they
    // are.
    appDatabase = new ADatabase(this, init_context, Stempelkartedb.DBSCHEMA, Stempelkartedb.DBVERSION) {
      @Override
      public void onUpgrade(SQLiteDatabase helper_db, int oldVersion, int newVersion) {
      }
      
      @Override
      public void onCreate(SQLiteDatabase helper_db) {
        // Declared outside the `try` block so the failure message can include the statement.
        String sql = null;
        try {
          ContentValuesGrp cvGrp = Stempelkartedb.Zeitkonto.createGrp(StempelkarteAppContext.this, true);
          // The statement `getNewSql` builds from the Zeitkonto group is run on the new database.
          sql = appDatabase.getNewSql(cvGrp, Stempelkartedb.Zeitkonto.TABLENAME);
          helper_db.execSQL(sql);
        } catch(Exception exc) {
          throw new RuntimeException("StempelkarteProvider.onCreate.ADatabase.onCreate: failed (sql=" + sql + ") (" + exc + ")");
        }
      }
      
    };
    this.init_context = null;
  }
  
  public String getArbeitsbeginn_um(ActivityHelper activityHelper) {
    String arbeitsbeginn_um = activityHelper.getPreference("arbeitsbeginn_um");
    // A two-character value is taken as an hour, so "09" becomes "09:00". A value that
    // `isZeitValid` rejects falls back to "08:00".
    if (arbeitsbeginn_um != null && arbeitsbeginn_um.length() == 2) {
      arbeitsbeginn_um += ":00";
    }
    if (!stempelkarteUt.isZeitValid(arbeitsbeginn_um)) {
      arbeitsbeginn_um = "08:00";
    }
    return arbeitsbeginn_um; 
  }
  
  public BigDecimal getNormalarbeitszeit_pro_tag(ActivityHelper activityHelper) {
    String naz_asText = activityHelper.getPreference("normalarbeitszeit_pro_tag");
    if (naz_asText == null || "".equals(naz_asText)) {
      naz_asText = "8,0";
    }
    BigDecimal res = null;
    try {
      // A missing or empty preference has already become "8,0". Any parse failure leaves `res`
      // null.
      res = (BigDecimal)getTextUtx().getNum2Format().parseObject(naz_asText);
    } catch (Exception exc) { 
      res = null;
    }
    // Only values strictly between 0 and 16 are kept. For example, a parsed 0 or 16 becomes 8,
    // while 12 stays 12.
    if (res == null || res.compareTo(NumberFdFormat.NUMBER_0) <= 0 || res.compareTo(NUMBER_16) >= 0) {
      res = NUMBER_8;
    }
    return res;
  }
}
