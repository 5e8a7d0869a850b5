/*
 * Holds the Utx and TextUtx helpers and offers a static conversion of a Dict result into a list of
 * strings.
 */
package com.evbedex.gjc2sx.dbx;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.textx.TextUtx;

import java.util.ArrayList;
import java.util.List;

public class DbxUt {

// instance data

    protected Utx     utx    = null;
    protected TextUtx textUtx    = null;

// constructor

    public DbxUt(Utx utx, TextUtx textUtx) {
        super();
        this.utx    = utx;
        this.textUtx = textUtx;
    }// DbxUt

// methods

    public static List<String> dictToStringList(Dict tab, boolean only_first_word) {
        List<String> res = new ArrayList<String>();
        String item = null;
        String last_item = "";

        try {
            // SEEK_SET reruns the query. A null result means there are no rows, which yields an
            // empty list, and each row contributes fd(1) as text.
            if (tab.get(0, Dict.SEEK_SET)!=null) {
                do {
                    item = tab.grp().fd(1).toString();
                    if (only_first_word) {
                        item = item.split(" ")[0];
                    }
                    // With only_first_word, the text before the first space is kept and skipped
                    // when it equals the previous row's, so only adjacent repeats are dropped: "ab
                    // cd", "ab ef", "xy" gives "ab", "xy".
                    if ((!only_first_word) || (!item.equals(last_item))) {
                        res.add(item);
                    }
                    last_item = item;
                } while (tab.get(0, Dict.SEEK_CUR)!=null);
            }// tab0

        } catch (Exception exc) {
            throw new RuntimeException("DbxUt.dictToArray: failed (" + exc + ")");
        }
        return res;
    }// dictToStringList

}// DbxUt
