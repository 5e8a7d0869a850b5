/*
 * Base for the field formats: format delegates to the java.text.Format that getEffFormat returns
 * (by default the effFormat field set by subclass constructors) and appends its text to the
 * buffer. The FieldPosition argument is ignored, and a null effFormat makes format throw.
 */
package com.evbedex.gjc2sx.text;

import com.evbedex.gjc2sx.HasSqlType;

import java.text.FieldPosition;
import java.text.ParsePosition;

public abstract class AbstractFdFormat extends java.text.Format implements FdFormat, HasSqlType {

    protected java.text.Format effFormat = null;

    public AbstractFdFormat() {
    }

    public StringBuffer format(final Object obj, final StringBuffer toAppendTo, final FieldPosition pos) {
        return toAppendTo.append(getEffFormat().format(obj));
    }

    protected java.text.Format getEffFormat() {
        return effFormat;
    }

    public abstract int getSQLType();

    public abstract Object parseObject(final String source, final ParsePosition status);

}
