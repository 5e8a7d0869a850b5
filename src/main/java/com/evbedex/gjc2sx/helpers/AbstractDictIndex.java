/*
 * Maps each row's key to that row's number in a Dict so a row can be fetched by key. get builds
 * the map on first use by calling init, which reads row 0 with an absolute seek and then steps
 * forward with SEEK_CUR until the Dict returns null. For each row it asks the subclass getKey for
 * a key taken from tab.grp(). A lookup then seeks the stored number absolutely, which loads that
 * row into the Dict's current Grp.
 */
package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.DictIndex;
import com.evbedex.gjc2sx.Grp;

import java.util.Hashtable;

public abstract class AbstractDictIndex implements DictIndex {
    protected Dict tab = null;
    protected Hashtable index = null;

    public AbstractDictIndex(Dict tab) {
        this.tab = tab;
    }


    public void dispose() throws Exception {
        index = null;
        tab = null;
    }

    public Object get(Object key) throws Exception {
        Object res = null;
        try {
            if (index == null)
                init();
            // A key with no entry returns null without touching the Dict.
            Long indexNo = (Long) index.get(key);
            if (indexNo != null)
                res = tab.get(indexNo.longValue(), Dict.SEEK_SET);
            return res;
        } catch (Exception exc) {
            throw new Exception("DictIndex.get: failed (" + exc + ")");
        }
    }

    public void init() throws Exception {
        try {
            index = new Hashtable();

            // Starts at -1 so that the first row, read by the absolute get(0, SEEK_SET), is numbered 0.
            long indexNo = -1;
            // get first row
            if (tab.get(0, Dict.SEEK_SET) != null) {
                do {
                    indexNo++;
                    // key
                    Grp grp = tab.grp();
                    Object key = getKey(grp);

                    // A key repeated in a later row overwrites the earlier entry, so lookup finds
                    // the last such row.
                    index.put(key, new Long(indexNo));
                } while (tab.get(0, Dict.SEEK_CUR) != null);
            }
        } catch (Exception exc) {
            // Clearing the map makes the next get rebuild it from scratch rather than use a partly
            // filled one.
            index = null;
            throw new Exception("DictIndex.init: failed (" + exc + ")");
        }
    }

    protected abstract Object getKey(Grp grp) throws Exception;

}
