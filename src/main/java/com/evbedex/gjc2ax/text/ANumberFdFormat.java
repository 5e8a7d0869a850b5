package com.evbedex.gjc2ax.text;

import com.evbedex.gjc2sx.text.NumberFdFormat;

import java.text.Format;

/**
 * A number format that only passes its arguments through to NumberFdFormat.
 */
public class ANumberFdFormat extends NumberFdFormat
{
    /**
     * Fixed so serialized instances remain compatible while the class layout stays the same.
     */
    private static final long serialVersionUID = -2339471290420534903L;

    /**
     * Creates a format for number values.
     *
     * @param effFormat the inner format
     * @param scale the scale, or <code>0</code>
     */
    public ANumberFdFormat(Format effFormat, int scale) { super(effFormat, scale); }

    /**
     * Creates a format for number values.
     *
     * @param scale the scale, or <code>0</code>
     */
    public ANumberFdFormat(int scale) { super(scale); }
}
