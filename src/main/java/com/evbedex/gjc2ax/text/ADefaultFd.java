package com.evbedex.gjc2ax.text;

import com.evbedex.gjc2sx.Disposable;
import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.helpers.DefaultFd;
import com.evbedex.gjc2sx.text.AbstractFdFormat;

import java.math.BigDecimal;

/**
 * Textual formattable field (Fd).
 *
 */
public abstract class ADefaultFd extends DefaultFd implements Disposable
{
    protected AbstractFdFormat defaultNum2Format = null;

    /**
     * Creates a textual formattable field.
     * @param ac application context (<code>null</code> isn't allowed)
     * @param name the name of the field
     * @param type a value type
     * @param len the maximum length, or <code>-1</code>
     * @param scale the scale, or <code>0</code>
     */
    public ADefaultFd(AppContext ac, String name, AbstractFdFormat type, int len, int scale) {
        super(name, type, len, scale);
        // The number format is fetched once here, so later changes to the context's format do not
        // reach this field.
        defaultNum2Format = ac.getTextUtx().getNum2Format();
    }

    @Override
    public abstract void dispose()
        throws Exception;

    /**
     * Returns the number parsed from the textual value with {@link #getNumFormat()}.
     *
     * @return the number or null
     *
     * @throws <code>RuntimeException</code> if the value can't be parsed
     */
    @Override
    public BigDecimal getNumber()
    {
        try {
            // The value must be a String. A field whose type is not TYPE_N is still parsed with
            // the default number format.
            return (BigDecimal) getNumFormat().parseObject((String) getValue());
        }
        catch (Exception exc) { throw new RuntimeException("ADefaultFd.getNumber(): failed(" + exc  + ")"); }
    }

    /**
     * Returns the current number format.
     * <br>If the type of this field (<code>{@link #getClientProperty}(&quot;type&quot;)</code>)
     * isn't a number type, the default number format is used.
     *
     * @return the number format
     */
    protected AbstractFdFormat getNumFormat() {
        AbstractFdFormat fdType = (AbstractFdFormat) getClientProperty("type");
        // There is no null check: a field without a "type" property fails here with a
        // NullPointerException.
        if (!fdType.equals(AbstractFdFormat.TYPE_N)) {
            fdType = defaultNum2Format;
        }
        return fdType;
    }

    /**
     * Returns the value of this field as text.
     * @return the value of this field as text
     */
    @Override
    public String toString() {
        return (String) getValue();
    }
}
