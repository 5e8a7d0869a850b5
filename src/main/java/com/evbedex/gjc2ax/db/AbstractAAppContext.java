/*
 * Base application context that builds its helpers in init in a fixed order: Utx, TextUtx, DbxUt,
 * NetUt, then the database through the subclass's initDatabase. Each later helper is constructed
 * from the earlier ones. dispose releases the four helpers in reverse order and then the property
 * store, which the constructor creates as an RWProperties instance.
 */
package com.evbedex.gjc2ax.db;

import com.evbedex.gjc2ax.text.ANumberFdFormat;
import com.evbedex.gjc2sx.HasClientProperties;
import com.evbedex.gjc2sx.dbx.AbstractAppContext;
import com.evbedex.gjc2sx.dbx.DbxUt;
import com.evbedex.gjc2sx.dbx.NetUt;
import com.evbedex.gjc2sx.helpers.RWProperties;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.textx.TextUtx;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class AbstractAAppContext extends AbstractAppContext 
{

  protected HasClientProperties properties = null;
  
  protected Utx utx = null;
  protected TextUtx textUtx = null;
  protected DbxUt dbxUt = null;
  protected NetUt netUt = null;

  protected ADatabase appDatabase = null;
  
  //--

  protected AbstractAAppContext() 
  {
    properties = new RWProperties();
  }
  
  //--

  @Override
  public void init() throws Exception 
  {
    // The order matters: createTextUtx reads utx, createDbxUt reads utx and textUtx, and
    // createNetUt also reads dbxUt, so reordering would pass nulls.
    utx = createUtx();
    textUtx = createTextUtx();
    dbxUt = createDbxUt();
    netUt = createNetUt();
    initDatabase();
  }

  @Override
  public void dispose() throws Exception
  {
    netUt = (NetUt)Utx.dispose(netUt);
    dbxUt = (DbxUt)Utx.dispose(dbxUt);
    textUtx = (TextUtx)Utx.dispose(textUtx);
    utx = (Utx)Utx.dispose(utx);
    properties = (HasClientProperties)Utx.dispose(properties);
  }

  public abstract void initDatabase() throws Exception;
  
  //--

  public Utx createUtx() 
  {
    return (Utx)Utx.init(new Utx());         
  }
  
  public TextUtx createTextUtx() 
  {
    return (TextUtx)Utx.init(new TextUtx(utx) {
      @Override
      public String formatDayOfWeek(Date time)
      {
        // Only the language "de" uses the inherited formatting; any other value indexes
        // WEEKDAYS_EN with the Calendar.DAY_OF_WEEK field of time.
        return "de".equals(AbstractAAppContext.this.getClientProperty("locale_language"))?super.formatDayOfWeek(time):WEEKDAYS_EN[getCalendarField(Calendar.DAY_OF_WEEK,time)]; 
      }
      @Override
      public void init() throws Exception
      {
        super.init();
        // Runs after super.init so it replaces num2Format with a two-decimal pattern, e.g. 3.5
        // formats as 3.50 with the separator taken from symbols.
        DecimalFormat format = new DecimalFormat("#0.00");
        format.setDecimalFormatSymbols(symbols);
        num2Format = new ANumberFdFormat(format,2);
      }
    });
  }
  
  public DbxUt createDbxUt() 
  {
    return (DbxUt)Utx.init(new DbxUt(utx,textUtx));
  }

  public NetUt createNetUt() 
  {
    return (NetUt)Utx.init(new NetUt(utx,textUtx,dbxUt));
  }

  @Override
  public Object getClientProperty(Object key) 
  {
    // Returns null instead of throwing when the property store is null.
    return properties == null?null:properties.getClientProperty(key);
  }

  @Override
  public Utx getUtx()
  {
    return utx;
  }

  @Override
  public TextUtx getTextUtx() 
  {
    return textUtx;
  }

  @Override
  public DbxUt getDbxUt() 
  {
    return dbxUt;
  }

  @Override
  public NetUt getNetUt() 
  {
    return netUt;
  }

  public ADatabase getDb()
  {
    return appDatabase;
  }
  
}
