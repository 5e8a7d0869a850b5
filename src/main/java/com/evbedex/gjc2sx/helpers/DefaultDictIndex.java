/*
 * Indexes a Dict's rows by the string form of each row's first column, since columns are numbered
 * from 1.
 */
package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Grp;

public class DefaultDictIndex extends AbstractDictIndex {

    public DefaultDictIndex(Dict tab) {
        super(tab);
    }

    protected Object getKey(Grp grp) throws Exception {
        return grp.fd(1).toString();
    }

}
