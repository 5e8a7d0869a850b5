package com.evbedex.gjc2ax.text;

import android.content.ContentValues;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.dbx.HasAppContext;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.helpersx.DisposableDefaultGrp;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.math.BigDecimal;

/**
 * Android database row representation (Grp).
 */
public abstract class ContentValuesGrp extends DisposableDefaultGrp implements Initable, Disposable, HasAppContext
{
    /**
     * Key name for the content-values data group.
     */
    public final static String DATAGRP_CONTENT_VALUES	= "DATAGRP_CONTENT_VALUES";
    protected AppContext ac = null;
    /**
     * All CVFd fields are expected to share this map, so that the row and its fields see the same
     * values.
     */
    protected ContentValues contentValues = new ContentValues();

    /**
     * Constructs a Row from {@link #contentValues}.<br>
     * Note that call of {@link #init()} is to be done.
     *
     * @param ac application context (<code>null</code> isn't allowed)
     */
    public ContentValuesGrp(AppContext ac) { this.ac = ac; }

    /**
     * Adds the specified Fd -- only {@link CVFd}s are allowed as listFd.
     *
     * @param listFd the field to insert
     *
     * @throws <code>RuntimeException</code> if &quot;<code>listFd</code>&quot; isn't of the required types
     */
    @Override
    public void add(Fd listFd) {
        // Other Fd kinds are refused because only CVFd reads from and writes to a ContentValues
        // map.
        if (!(listFd instanceof CVFd)) throw new RuntimeException("ContentValuesGrp.add(fd): isn't supported");
        super.add(listFd);
    }

    @Override
    public void dispose()
        throws Exception
    {
        // After dispose the map is null, so getContentValues() returns null and the fields that
        // share the map fail.
        contentValues.clear(); contentValues = null;
        ac = null;
        super.dispose();
    }

    /**
     * Returns the application context.
     * @return the application context
     */
    @Override
    public AppContext getAC() { return ac; }

    /**
     * Returns the ContentValues.
     * @return the ContentValues
     */
    public ContentValues getContentValues() { return contentValues; }

    /**
     * Initializes this row.
     *
     * @throws <code>Exception</code> if it fails
     */
    @Override
    public abstract void init() throws Exception;

    /**
     * Returns the list of names of all DB columns.
     * @return the list of names of all DB columns
     */
    public String[] getFdNames() { return ac.getUtx().getFdNames(this); }

    /**
     * Returns the list of textual values of all DB columns.
     * @return the list of textual values of all DB columns
     */
    public String[] getFdTexts() { return ac.getUtx().getFdTexts(this); }

    /**
     * Database field (Fd).
     */
    public static class CVFd extends ADefaultFd implements Disposable
    {
        protected ContentValues contentValues = null;

        /**
         * Creates a database field.
         * @param ac application context (<code>null</code> isn't allowed)
         * @param contentValues the content of the reference
         * @param name the name of the field
         * @param type a value type
         * @param len the maximum length, or <code>-1</code>
         * @param scale the scale, or <code>0</code>
         *
         * @throws <code>RuntimeException</code> if the initial value can't be set
         */
        public CVFd(AppContext ac, ContentValues contentValues, String name, AbstractFdFormat type, int len, int scale) {
            super(ac, name, type, len, scale);
            this.contentValues = contentValues;
            // Writes an initial entry so the column exists at once: an empty string for text, or
            // 0.0 for numbers, since an empty text parses to 0.0 here.
            try { setValue("");
            }
            catch (Exception exc) { throw new RuntimeException("ContentValuesGrp.CVFd.CVFd: failed (" + exc  + ")"); }
        }

        /**
         * Releases the contentValue.
         *
         * @throws <code>Exception</code> if an error occurred
         */
        @Override
        public void dispose()
            throws Exception
        {
            contentValues = null;
        }

        /**
         * Returns the value of this DB column in textual form compatible with <code>{@link #getClientProperty}(&quot;type&quot;)</code>.
         * @return the value of the DB column
         */
        @Override
        public Object getValue() {
            String res;
            AbstractFdFormat fdType = (AbstractFdFormat) getClientProperty("type");
            if ((fdType != null) && fdType.equals(AbstractFdFormat.TYPE_N)) {
                // Numeric columns are stored as Double. A missing key gives null, which is passed
                // on to format.
                Double raw_res = (Double) contentValues.get(getName());
                res = fdType.format(raw_res);
            }
            else
                res = (String) contentValues.get(getName());
            return res;
        }

        /**
         * Prepares the specified value for DB column targeted.
         *
         * @param newValue the value to set (numbers are stored as Double)
         *
         * @throws <code>RuntimeException</code> if &quot;<code>newValue</code>&quot; can not be parsed as the DB format expects
         */
        @Override
        public void setValue(Object newValue) {
            try {
                AbstractFdFormat fdType = (AbstractFdFormat) getClientProperty("type");
                // Without a type, or with a type other than TYPE_N, the value is stored as text.
                if ((fdType != null) && fdType.equals(AbstractFdFormat.TYPE_N)) {
                    Double raw_value = 0d;
                    if (newValue instanceof Double) {
                        raw_value = (Double) newValue;
                    }
                    else if (newValue instanceof BigDecimal) {
                        raw_value = ((BigDecimal) newValue).doubleValue();
                    }
                    else
                    {
                        // Any other value, including an empty string, is turned into text and
                        // parsed. The parse must return a BigDecimal, otherwise the cast fails and
                        // is rethrown.
                        raw_value = ((BigDecimal) fdType.parseObject(Ut.makeString(newValue))).doubleValue();
                    }
                    contentValues.put(getName(), raw_value);
                }
                else {
                    contentValues.put(getName(), Ut.makeString(newValue));
                }
            }
            catch (Exception exc) { throw new RuntimeException("ContentValuesGrp.CVFd.setValue: failed (" + exc  + ")"); }
        }
    }
}
