package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;

/**
 * GrpCompareToFdProperty compares each Fd of a Grp with the given
 * client-property of that Fd.
 *
 */
public class GrpCompareToFdProperty {

    /**
     * @param grp the Grp to compare
     * @param fdPropName name of the client-property
     * @return 0 if every Fd equals its property value, -1 if grp is null
     */
    public int compare(Grp grp, String fdPropName) {
        // Stops at the first field that differs and returns that field's compareTo result.
        int res = 0;
        if (grp == null)
            res = -1;
        else {
            int columnNo;
            Fd fd;
            columnNo = 1;
            int grpSize = grp.grpSize();
            for (; res == 0 && columnNo <= grpSize; columnNo++) {
                fd = grp.fd(columnNo);
                res = compareFd(fd, fdPropName);
            }
        }
        return res;
    }

    /**
     * @param fd the Fd to compare
     * @param fdPropName name of the client-property
     * @return as String.compareTo
     */
    protected int compareFd(Fd fd, String fdPropName) {
        Object fdPropValue = fd.getClientProperty(fdPropName);
        // A missing property compares as the empty string.
        return fd.toString().compareTo(
                fdPropValue != null ? fdPropValue.toString() : "");
    }

}
