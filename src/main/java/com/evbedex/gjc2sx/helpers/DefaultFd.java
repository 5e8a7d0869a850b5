package com.evbedex.gjc2sx.helpers;

import com.evbedex.gjc2sx.Fd;

import java.math.BigDecimal;
import java.text.Format;
import java.text.ParseException;

/**
 * DefaultFd implements the Fd-Interface.
 *
 */
public class DefaultFd extends RWProperties implements Fd {
    /**
     * Marks a field whose length is not fixed.
     */
    public static final int VAR_LENGTH = -1;
    /**
     * A shared Integer is used for the common scale 0 so that no new object is created for it.
     */
    private static Integer default_scale_0 = new Integer(0);
    private String name = null;
    private int len = VAR_LENGTH;
    private Object value = null;

    /**
     * Creates a new <code>DefaultFd</code> instance.
     *
     * @param name a <code>String</code> value
     * @param type a <code>Format</code> value
     * @param len an <code>int</code> value
     * @param scale an <code>int</code> value
     */
    public DefaultFd(String name, Format type, int len, int scale) {
        this.name = name;
        this.len = len;
        putClientProperty("type", type);
        putClientProperty("scale",
                scale == 0 ? default_scale_0 : new Integer(scale));
    }
    
    /**
     * Creates a new <code>DefaultFd</code> instance from the specified argument.
     * Used for the (property) template
     *
     * @param fd a <code>Fd</code> value
     */
    public DefaultFd(Fd fd) {
        // Copies type, length, scale, the remaining client properties and the value of fd.
        this(fd, null, true);
    }
    /**
     * Creates a new <code>DefaultFd</code> instance from the specified argument.
     * Used for the (property) "is/has equal structure from"-template
     *
     * @param fd a <code>Fd</code> value
     * @param propFd a <code>Fd</code> value
     * @param initValue a <code>boolean</code> value
     */
    public DefaultFd(Fd fd, Fd propFd, boolean initValue) {
        // When propFd is given, type, length, scale and the other properties come from it, while
        // the name and value still come from fd.
        this(fd.getName(), (Format) (propFd != null ? propFd
                .getClientProperty("type") : fd.getClientProperty("type")),
                propFd != null ? propFd.length() : fd.length(),
                propFd != null ? ((Integer) propFd.getClientProperty("scale"))
                        .intValue() : ((Integer) fd.getClientProperty("scale"))
                        .intValue());
        int pNo = 0;
        Object pVal;
        try {
            for (; pNo < Fd.CLIENT_PROPERTY_NAMES.length; pNo++) {
                if (propFd != null)
                    pVal = propFd.getClientProperty(Fd.CLIENT_PROPERTY_NAMES[pNo]);
                else
                    pVal = fd.getClientProperty(Fd.CLIENT_PROPERTY_NAMES[pNo]);
                // Type and scale were already set by this(...) and are skipped here, so a null in
                // the source is never written.
                if (pVal != null && !"type".equals(Fd.CLIENT_PROPERTY_NAMES[pNo])
                        && !"scale".equals(Fd.CLIENT_PROPERTY_NAMES[pNo]))
                    putClientProperty(Fd.CLIENT_PROPERTY_NAMES[pNo], pVal);
            }
            if (initValue)
                this.setValue(fd.getValue());
        } catch (Exception exc) {
            throw new RuntimeException("DefaultFd.DefaultFd: failed (" + exc
                    + ")");
        }
    }

    /**
     * Creates a new <code>DefaultFd</code> instance.
     *
     * @param name a <code>String</code> value
     * @param type a <code>Format</code> value
     */
    public DefaultFd(String name, Format type) {
        this(name, type, VAR_LENGTH, 0);
    }

    /**
     * getName
     *
     * @return a <code>String</code> value
     */
    public String getName() {
        return name;
    }

    /**
     * getNumber
     *
     * @return a <code>BigDecimal</code> value
     */
    public BigDecimal getNumber() {
        try {
            // Throws if the value is not a BigDecimal; a null value returns null.
            return (BigDecimal) getValue();
        } catch (Exception exc) {
            throw new RuntimeException("DefaultFd.getNumber: failed (" + exc
                    + ")");
        }
    }

    /**
     * getValue
     *
     * @return an <code>Object</code> value
     */
    public Object getValue() {
        try {
            return value;
        } catch (Exception exc) {
            throw new RuntimeException("DefaultFd.getValue: failed (" + exc
                    + ")");
        }
    }

    /**
     * length
     *
     * @return an <code>int</code> value
     */
    public int length() {
        return len;
    }

    /**
     * notifyUpdListener
     *
     */
    public void notifyUpdListener() {
        throw new RuntimeException("DefaultFd.notifyUpdListener: isn't supported");
    }

    /**
     * parseObject
     *
     * @param source a <code>String</code> value
     * @return an <code>Object</code> value
     * @exception ParseException if an error occurs
     */
    public Object parseObject(String source) throws ParseException {
        try {
            // Parsing is delegated to the Format stored as "type"; the result is returned and not
            // stored.
            return ((Format) this.getClientProperty("type"))
                    .parseObject(source);
        } catch (ParseException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new RuntimeException("DefaultFd.parseObject: failed (" + exc
                    + ")");
        }
    }

    /**
     * setValue
     *
     * @param value an <code>Object</code> value
     */
    public void setValue(Object value) {
        try {
            this.value = value;
        } catch (Exception exc) {
            throw new RuntimeException("DefaultFd.setValue: failed (" + exc
                    + ")");
        }
    }

    /**
     * toString
     *
     * @return a <code>String</code> value
     */
    public String toString() {
        try {
            // Formatting a null value typically fails in Format and is rethrown as a
            // RuntimeException.
            return ((Format) this.getClientProperty("type"))
                    .format(getValue());
        } catch (Exception exc) {
            throw new RuntimeException("DefaultFd.toString: failed (" + exc
                    + ")");
        }
    }

}
