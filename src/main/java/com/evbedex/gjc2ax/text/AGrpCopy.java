package com.evbedex.gjc2ax.text;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.helpers.GrpCopy;
import com.evbedex.gjc2sx.helpers.Ut;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

/**
 * Copies datafield contents to another datafield contents (both represented as a Group).
 *
 * @see GrpCopy
 */
public class AGrpCopy extends GrpCopy
{
    /**
     * A single shared instance is created when the class loads and is returned by
     * getDefaultGrpCopy().
     */
    private static GrpCopy defaultGrpCopy = new AGrpCopy();

    /**
     * Performs the content copy and conversion (&quot;asText&quot;).
     *
     * @param dstFd the destination datafield
     * @param srcFd the source datafield or null
     *
     * @throws <code>RuntimeException</code> if it fails
     */
    protected void copyFd_asText(Fd dstFd, Fd srcFd)
    {
        Object dstValue = null;
        try {
            // A null source clears the destination, because null is then written.
            if (srcFd != null) {
               dstValue = srcFd.getValue();
               AbstractFdFormat fdType = (AbstractFdFormat) srcFd.getClientProperty("type");
               // Only text on a TYPE_N source is parsed and formatted again with the same format,
               // so the destination gets the number in its canonical form. Non-text values are
               // copied unchanged.
               if (fdType.equals(AbstractFdFormat.TYPE_N) && (dstValue instanceof String)) {
                   dstValue = fdType.format(fdType.parseObject(Ut.makeString(dstValue)));
               }
            }
            dstFd.setValue(dstValue);
        }
        catch (Exception exc) { throw new RuntimeException("AGrpCopy.copyFd_asText: failed (" + exc + ")"); }
    }

    /**
     * Returns the default instance.
     * @return the default instance
     */
    public static GrpCopy getDefaultGrpCopy() { return defaultGrpCopy; }
}
