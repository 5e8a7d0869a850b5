package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;

/**
 * GrpCopy copies the values of the Fds of one Grp to another by name.
 */
public class GrpCopy {
    /**
     * Created lazily and shared by all users of getDefaultGrpCopy.
     */
    private static GrpCopy defaultGrpCopy = null;

    /**
     * @param dstGrp the target Grp
     * @param srcGrp the source Grp, or null to clear the values
     */
    public void copy(Grp dstGrp, Grp srcGrp) {
        // Copying a Grp onto itself is rejected.
        if (dstGrp == null || dstGrp == srcGrp)
            throw new IllegalArgumentException("GrpCopy.copy: failed");
        int grpSize = dstGrp.grpSize();
        int columnNo;
        Fd dstFd;
        Fd srcFd;
        columnNo = 1;
        for (; columnNo <= grpSize; columnNo++) {
            dstFd = dstGrp.fd(columnNo);

            if (srcGrp != null) {
                // A destination field with no same-named source field is set to null.
                srcFd = srcGrp.fd(dstFd.getName());
            } else
                srcFd = null;
            copyFd(dstFd, srcFd);
        }
    }

    /**
     * @param dstFd the target Fd
     * @param srcFd the source Fd, or null
     * 
     */
    protected void copyFd(Fd dstFd, Fd srcFd) {
        try {
            dstFd.setValue(
                    srcFd == null ? null :
                            srcFd.getValue()
            );
        } catch (Exception exc) {
            throw new RuntimeException("GrpCopy.copyFd: failed (" + exc + ")");
        }

    }

    public static GrpCopy getDefaultGrpCopy() {
        if (defaultGrpCopy == null)
            defaultGrpCopy = new GrpCopy();
        return defaultGrpCopy;
    }

}
