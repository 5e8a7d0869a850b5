package com.evbedex.gjc2ax.text;

import android.text.method.DigitsKeyListener;

import com.evbedex.gjc2sx.textx.TextUtx;

/**
 * Limits the entry to numerical values.
 *
 * @see android.text.InputType#TYPE_NUMBER_FLAG_DECIMAL android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
 * @see android.text.InputType#TYPE_NUMBER_FLAG_SIGNED android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
 */
public class DigitsKeyListener_AT extends DigitsKeyListener
{
    /**
     * The accepted characters.
     */
    protected char[] mAccepted = null;

    /**
     * Allows to enter numerical values.
     *
     * @param sign true, if allows negative numbers
     * @param decimal true, if allows decimal numbers
     * @param textUtx provides the decimal separator
     */
    public DigitsKeyListener_AT(boolean sign, boolean decimal, TextUtx textUtx) {
        super(sign, decimal);
        // With sign and decimal both true, for example, the accepted set is the ten digits, "-"
        // and the context's decimal separator.
        String accepted_asText = "0123456789" + (sign ? "-" : "") + (decimal ? textUtx.getDecimalSeparator() : "");
        mAccepted = accepted_asText.toCharArray();
    }

    /**
     * Overrides the parent's fixed set, so the locale's decimal separator is accepted.
     */
    @Override
    protected char[] getAcceptedChars() { return mAccepted; }
}
