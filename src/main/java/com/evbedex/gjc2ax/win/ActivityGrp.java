package com.evbedex.gjc2ax.win;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evbedex.gjc2ax.text.ADefaultFd;
import com.evbedex.gjc2ax.win.event.AUpdListener;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.helpersx.DisposableDefaultGrp;
import com.evbedex.gjc2sx.helpersx.HasIsInitialized;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.math.BigDecimal;

/**
 * Represents the views of an Activity as a group of datafields (Grp).
 *
 */
public class ActivityGrp implements Grp, Disposable
{
    protected AppContext ac = null;
    protected Activity activity_withGrp = null;
    protected DisposableDefaultGrp grp = new DisposableDefaultGrp();

    /**
     * Creates a Grp based on the EditText views of an Activity.
     *
     * @param ac application context (<code>null</code> isn't allowed)
     * @param activity_withGrp the parent-view
     */
    public ActivityGrp(AppContext ac, Activity activity_withGrp) {
        this.ac = ac;
        this.activity_withGrp = activity_withGrp;
        // Fields depend on all four roles of the activity, so an incomplete activity is refused
        // here.
        if (!(activity_withGrp instanceof HasGrp) || !(activity_withGrp instanceof HasAppContext)
             || !(activity_withGrp instanceof HasIsInitialized) || !(activity_withGrp instanceof AUpdListener)) throw new RuntimeException("ActivityGrp.ActivityGrp: activity_withGrp isn't valid");
    }

    /**
     * Returns the indexed or a new Fd for the corresponding field.
     * The new created instance will be returned next time.
     *
     * @param fdIndex the view id of the field
     * @return the Fd
     */
    @Override
    public Fd fd(int fdIndex) {
        // Fields are cached under a name derived from the view id, so each id maps to one Fd.
        String fdName = "id_no_" + fdIndex;
        Fd res = grp.fd(fdName);
        if (res == null) {
            View view = activity_withGrp.findViewById(fdIndex);
            res = createFd(view, fdName, null);
            add(res);
        }
        return res;
    }

    /**
     * Adds the specified Fd.
     * @param listFd the field to insert
     */
    public void add(Fd listFd) { grp.add(listFd); }

    /**
     * Creates a Fd to the parent-view field.
     *
     * @param view the parent-view field
     * @param name the name of the field
     * @param fdDef a Fd to get type, length, scale or null
     * @return the Fd
     */
    protected Fd createFd(View view, String name, Fd fdDef) {
        // The view is cast to EditText. A missing id gives a null view, and another view type
        // fails the cast.
        return new ActivityFd<>(ac, (HasGrp) activity_withGrp, new EditText_withValue(ac, null, (EditText) view), name, fdDef);
    }

    @Override
    public void dispose()
        throws Exception
    {
       // Disposing the group also releases the field wrappers it contains.
       grp.dispose(); grp = null;
       activity_withGrp = null;
    }

    /**
     * Throws an exception.
     *
     * @param fdName the name (ignored)
     *
     * @throws <code>RuntimeException</code> always
     */
    @Override
    public Fd fd(String fdName) { throw new RuntimeException("ActivityGrp.fd(fdName): isn't supported"); }

    /**
     * Throws an exception.
     *
     * @throws <code>RuntimeException</code> always
     */
    @Override
    public int grpSize() { throw new RuntimeException("ActivityGrp.grpSize(): isn't supported"); }

     /**
     * Represents a datafield referencing a value view.
     *
     */
    public static class ActivityFd<ViewType extends View> extends ADefaultFd implements Disposable
    {
       protected AppContext ac = null;
       protected AbstractValueView<ViewType> value_view = null;
       protected boolean hasFdName = true;
       protected int getName_counter = 0;

        /**
         * Creates a datafield referencing a value view.
         *
         * @param ac application context (<code>null</code> isn't allowed)
         * @param activity_withGrp the parent-view
         * @param value_view the view for text
         * @param name the name of the field
         * @param fdDef a Fd to get type, length, scale or null
         *
         * @throws <code>RuntimeException</code> if &quot;<code>name</code>&quot; is <code>null</code>
         */
        public ActivityFd(AppContext ac, HasGrp activity_withGrp, AbstractValueView<ViewType> value_view, String name, Fd fdDef) {
            // Without a definition the field is text with no length limit and scale 0. With a
            // definition, its "scale" must be an Integer, or unboxing fails.
            super (ac, name, fdDef == null ? ac.getTextUtx().getCharFormat() : (AbstractFdFormat) fdDef.getClientProperty("type"),
                             fdDef == null ? -1 : fdDef.length(),
                             fdDef == null ? 0 : (Integer) fdDef.getClientProperty("scale"));
            this.ac = ac;
            this.value_view = value_view;
            // Generated "id_no_" names count as internal. getName lets them be read only once,
            // apparently for the single add into the group.
            hasFdName = !name.startsWith("id_no_");
        }

        @Override
        public void dispose()
            throws Exception
        {
            value_view.dispose(); value_view = null;
            ac = null;
        }

        /**
         * Returns the field name; a generated name may be read only once.
         * @return the name
         */
        @Override
        public String getName() { if (!hasFdName && (getName_counter > 0)) throw new RuntimeException("ActivityGrp.ActivityFd.getName(): isn't supported"); getName_counter++; return super.getName(); }


        @Override
        public Object getValue() { return (String) value_view.getValue(); }

        @Override
        public void setValue(Object newValue) {
            // BigDecimal values are formatted with the field's number format, and trimZeros then
            // shortens the text before it is shown.
            try { Object newValue_asObject = newValue instanceof BigDecimal ? getNumFormat().format(newValue) : newValue;
                  String newValue_asText = ac.getUtx().trimZeros(Ut.makeString(newValue_asObject), false);
                  value_view.setValue(newValue_asText);
            }
            catch (Exception exc) { throw new RuntimeException("ActivityGrp.ActivityFd.setValue(): failed(" + exc  + ")"); }
        }
    }
}
