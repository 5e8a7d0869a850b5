package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps fields both by name and by insertion order; columns are 1-based.
 */
public class DefaultGrp implements Grp {
    protected Hashtable list = new Hashtable();
    protected Vector list_idx = new Vector();

    /**
     * Creates a new <code>DefaultGrp</code> instance.
     *
     */
    public DefaultGrp() {
    }
    
    /**
     * "is/has equal structure from"-template
     *
     * @param grp the template Grp
     * @param propGrp Grp whose Fds supply the properties, or null
     * @param initValue whether the values of grp are copied
     */
    public DefaultGrp(Grp grp, Grp propGrp, boolean initValue) {
        if (grp == null)
            throw new IllegalArgumentException(
                    "DefaultGrp.DefaultGrp: failed");
        int grpSize = grp.grpSize();
        int columnNo;
        Fd newFd;
        Fd propFd;
        for (columnNo = 1; columnNo <= grpSize; columnNo++) {
            if (propGrp != null)
                propFd = propGrp.fd(grp.fd(columnNo).getName());
            else
                propFd = null;
            newFd = new DefaultFd(grp.fd(columnNo), propFd, initValue);
            this.add(newFd);
        }
    }

    /**
     * template
     *
     * @param grp the template Grp
     */
    public DefaultGrp(Grp grp) {
        this(grp, null, true);
    }

    /**
     * add
     *
     * @param listFd a <code>Fd</code> value
     */
    public void add(Fd listFd) {
        // A duplicate name replaces the map entry but is still appended as a column.
        list.put(listFd.getName(), listFd);
        list_idx.addElement(listFd);
    }

    /**
     * fd
     *
     * @param columnIndex an <code>int</code> value
     * @return a <code>Fd</code> value
     */
    public Fd fd(int columnIndex) {
        // Index 1 is the first column; 0 or a value above the count throws.
        return (Fd) list_idx.elementAt(columnIndex - 1);
    }

    /**
     * fd
     *
     * @param columnName a <code>String</code> value
     * @return a <code>Fd</code> value
     */
    public Fd fd(String columnName) {
        return (Fd) list.get(columnName);
    }

    /**
     * grpSize
     *
     * @return an <code>int</code> value
     */
    public int grpSize() {
        return list_idx.size();
    }

}
