/*
 * Defines an initable, disposable application context that exposes read-only client properties. It
 * hands out the shared Utx, TextUtx, DbxUt and NetUt helpers, and the constants are string keys.
 */
package com.evbedex.gjc2sx.dbx;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.HasROClientProperties;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.textx.TextUtx;

public interface AppContext extends Initable, Disposable, HasROClientProperties {

    public final static String LOCALE_LANGUAGE = "locale_language";

    public final static String APP_THEME_DIALOG_RESID = "APP_THEME_DIALOG_RESID";
    public final static String RESOURCE_TYPE_STRING = "RESOURCE_TYPE_STRING";

    public Utx getUtx();
    public TextUtx getTextUtx();
    public DbxUt getDbxUt();
    public NetUt getNetUt();

}// AppContext
