/*
 * Holds rows in memory. put appends a copy of the current grp() row, and get copies a stored row
 * back into grp() by position. rows serves as the read cursor and points one past the last row
 * read. Only SEEK_SET, and SEEK_CUR with offset zero, are supported for reading, and remove and
 * update always throw.
 */
package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.DictU;
import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.Initable;

import java.util.Vector;

public abstract class DefaultDictU implements Dict, DictU, HasGrp, Initable, Disposable {
    private boolean initialized = false;
    protected Vector list_idx = null;
    protected long rows = 0;
    protected GrpCopy grpCopy = GrpCopy.getDefaultGrpCopy();

    /**
     * Creates a new <code>DefaultDictU</code> instance.
     */
    public DefaultDictU() {
        list_idx = new Vector();
        rows = 0;
    }

    public void dispose() throws Exception {
        list_idx = null;
    }

    public Object get(long offset, int origin) throws Exception {
        try {
            Grp res = null;

            if (!initialized)
                init();
            // Reading at the cursor, which already points past the previous row, lets repeated
            // calls walk the rows in order, as AbstractDictIndex.init does.
            if (offset == 0 && origin == SEEK_CUR) {
                res = (Grp) get(rows, SEEK_SET);
            } else {
                if (origin == SEEK_SET) {
                    // The cursor advances even past the end. For example, with three rows, get(0,
                    // SEEK_SET) returns row 0 and leaves rows at 1; three SEEK_CUR calls then
                    // return rows 1 and 2, and then null.
                    rows = offset;
                    if (rows < list_idx.size()) {
                        // Values are copied by column name into the Grp that grp() returns, so the
                        // caller receives that Grp filled in place, not the stored copy.
                        grpCopy.copy(grp(), (Grp) list_idx.elementAt((int) rows));
                        res = grp();
                    }
                    rows++;
                } else {
                    throw new RuntimeException("DefaultDictU.get(" + offset
                            + "," + origin + " isn't supported");
                }

            }
            return res;
        } catch (Exception exc) {
            throw new Exception("DefaultDictU.get: failed (" + exc + ")");
        }
    }

    public abstract Grp grp();

    public void init() throws Exception {
        initialized = true;
    }

    public boolean isEmpty() {
        // This tests the read cursor rather than size(), so it is true only until the first get.
        return rows == 0;
    }

    public Object put(Object key, Object value) throws Exception {
        // Both arguments must be null, because the row to store always comes from grp().
        if (key != null)
            throw new IllegalArgumentException("DefaultDictU.put: parameter key isn't valid");
        if (value != null)
            throw new IllegalArgumentException("DefaultDictU.put: parameter value isn't valid");
        if (grp() == null)
            throw new IllegalStateException("DefaultDictU.put: grp() isn't valid");
        try {
            // DefaultGrp builds new Fd objects for the copy, so later setValue calls on grp()
            // leave stored rows unchanged.
            list_idx.addElement(new DefaultGrp(grp()));
        } catch (Exception exc) {
            throw new Exception("DefaultDictU.put: failed (" + exc + ")");
        }
        return grp();
    }

    public Object remove(Object key) throws Exception {
        throw new RuntimeException("DefaultDictU.remove isn't supported");
    }

    public long size() {
        return list_idx.size();
    }

    public Object update(Object value) throws Exception {
        throw new RuntimeException("DefaultDictU.update isn't supported");
    }

}
