/*
 * Splits a definition line into fields and passes each field, with its zero-based position, to the
 * subclass convert. Tabs, commas, semicolons and spaces all separate fields, and at most 256
 * fields are handled.
 */
package com.evbedex.gjc2sx.helpers;

public abstract class ConvertBufferGj {
    private int countNo;

    public boolean doConvert(String defLine) {
        boolean converted = true;
        // Mapping tab, comma and semicolon to spaces lets one space search find every separator;
        // for example "a,,b" becomes "a  b" and yields just "a" and "b".
        String line = transform(defLine.trim(), "\t,;", "   ");
        countNo = 0;
        String sBuffer;
        for (int pos = 0; countNo < 256 && pos < line.length();) {
            sBuffer = line.substring(pos).trim();
            if (sBuffer.indexOf(' ') > 0)
                sBuffer = sBuffer.substring(0, sBuffer.indexOf(' '));

            converted = convert(countNo, sBuffer);
            if (line.substring(pos).indexOf(' ') > 0) {
                pos += line.substring(pos).indexOf(' ') + 1;
                // Skipping the run of spaces means empty fields between adjacent separators are
                // dropped rather than passed to convert.
                for (; pos < line.length() && line.charAt(pos) == ' '; pos++)
                    ;
            } else
                pos = line.length();

            countNo++;
        }
        // Each convert call overwrites converted, so only the last field's result counts, and a
        // blank line with no fields gives false.
        return converted && countNo > 0;
    }

    public abstract boolean convert(int index, String value);

    /**
     * Each character found in from is replaced by the character at the same index in to, so to
     * must be at least as long as from.
     */
    public String transform(String defLine, String from, String to) {
        try {
            StringBuffer buffer = new StringBuffer(defLine);
            for (int i = 0; i < buffer.length(); i++) {
                for (int j = 0; j < from.length(); j++) {
                    if (buffer.charAt(i) == from.charAt(j))
                        buffer.setCharAt(i, to.charAt(j));
                }
            }

            return buffer.toString();
        } catch (Exception exc) {
            throw new RuntimeException("ConvertBufferGj.transform: failed (" + exc + ")");
        }
    }
}
