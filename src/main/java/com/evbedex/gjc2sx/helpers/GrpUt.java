/*
 * Finds a Grp column by name through a linear scan over 1-based column numbers.
 */
package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;

public class GrpUt {

    public static Fd getFd(Grp grp, String columnName) {
        Fd res = null;
        int columnNo = getFdNo(grp, columnName);
        if (columnNo >= 1 && grp != null)
            res = grp.fd(columnNo);
        return res;
    }

    /**
     * @return the 1-based column number of the named Fd, or -1
     */
    public static int getFdNo(Grp grp, String columnName) {
        int res = -1;
        int columnNo;

        columnNo = 1;
        // The scan stops at the first matching name. A null name ends it at once, and the result
        // is -1.
        for (; columnNo <= grp.grpSize()
                && columnName != null
                && !columnName.equals(grp.fd(columnNo).getName()); columnNo++)
            ;

        // The name is checked again because the loop also ends when columns run out. For example,
        // with columns A and B, searching for "C" stops at 3 and returns -1.
        if (columnNo <= grp.grpSize() && columnName != null
                && columnName.equals(grp.fd(columnNo).getName())) {
            res = columnNo;
        }

        return res;
    }

}
