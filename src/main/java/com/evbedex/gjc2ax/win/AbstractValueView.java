/*
 * Wraps an Android view that holds a value. It reports value changes to an update listener, which
 * must also report whether it is initialized. notifyUpd sends the shared event only when the value
 * differs from the one sent last.
 */
package com.evbedex.gjc2ax.win;

import android.view.View;

import com.evbedex.gjc2ax.win.event.AUpdEvent;
import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.HasValue;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpersx.HasIsInitialized;
import com.evbedex.gjc2sx.helpersx.Utx;

public abstract class AbstractValueView<ViewType extends View> implements HasValue, Disposable
{
    protected AppContext ac = null;
    protected AUpdListener activity_withUpdListener = null;
    protected ViewType view = null;
    protected AUpdEvent updEvent = null;

    /** The value sent last by {@link #notifyUpd()} to the listener. */
    protected Object lastNotifyUpd_value = null;

    public AbstractValueView(AppContext ac, AUpdListener activity_withUpdListener, ViewType view) {
        this.ac = ac;
        this.activity_withUpdListener = activity_withUpdListener;
        this.view = view;
        if (activity_withUpdListener != null) {
            // notifyUpd casts the listener to HasIsInitialized, so the type is checked here once.
            if (!(activity_withUpdListener instanceof HasIsInitialized)) throw new RuntimeException("AbstractValueView.AbstractValueView: activity_withUpdListener isn't valid");
            updEvent = new AUpdEvent(view);
        }
    }

    @Override
    public void dispose()
        throws Exception
    {
        updEvent = (AUpdEvent) Utx.dispose(updEvent);
        ac = null; activity_withUpdListener = null;
        view = null;
    }

    public AppContext getAC() { return ac; }

    protected void notifyUpd()
    {
        // Example: successive values "1", "1", "2" produce two notifications. A null current value
        // always differs from a non-null last value, and a null last value always lets the
        // notification through.
        if ((activity_withUpdListener != null)
            && ((HasIsInitialized) activity_withUpdListener).isInitialized() && (updEvent != null)
            && ((lastNotifyUpd_value == null) || !lastNotifyUpd_value.equals(getValue()))) {
            lastNotifyUpd_value = getValue();
            activity_withUpdListener.updPerformed(updEvent);
        }
    }

    /**
     * Records a value as if it had been sent. A following notifyUpd with an equal value then fires
     * nothing.
     */
    protected void updateLastNotifyUpd_value(Object newValue) { lastNotifyUpd_value = newValue; }

    @Override
    abstract public Object getValue();
    abstract public void setValue(Object newValue);
}
