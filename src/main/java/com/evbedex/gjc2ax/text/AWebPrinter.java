/*
 * Builds an HTML page as a string from plain text printed line by line. The prefix property is
 * assembled on each request and uses the FILENAME property as the title. Text is escaped and
 * collected in pre blocks, which are opened as needed. A form-feed string ends the current block.
 * The pre_opened flag is shared by print and the suffix lookup, so the closing pre tag is written
 * exactly once.
 */
package com.evbedex.gjc2ax.text;

import com.evbedex.gjc2sx.dbx.AppContext;
import com.evbedex.gjc2sx.textx.StringPrinterx;
import com.evbedex.gjc2sx.xml.XmlUt;

public class AWebPrinter extends StringPrinterx
{
    protected boolean for_printer = false;
    protected boolean pre_opened  = false;

    public AWebPrinter(AppContext ac, String filename_prefix, boolean for_printer) {
        super(ac, filename_prefix);
        this.for_printer = for_printer;
        // The suffix closes the body and html elements that the "CONTENT_PREFIX" header opens,
        // and a pre block that is still open.
        putClientProperty("CONTENT_SUFFIX", "</body></html>");
        putClientProperty("FILENAME_EXTENSION", "html");
    }

    @Override
    public Object getClientProperty(Object key)
    {
        Object o = null;
        // The header is built on every lookup rather than stored, so it picks up the current
        // FILENAME value, escaped through textToHtml.
        if ("CONTENT_PREFIX".equals(key)) o = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" "
                                                                + " \"http://www.w3.org/TR/2001/REC-xhtml11-20010531/DTD/xhtml11-flat.dtd\" "
                                                                + "><html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"de\" ><head>"
                                                                + "<title>" + textToHtml((String) getClientProperty("FILENAME")) + "</title>"
                                                                + "<style type=\"text/css\">@page { size:21.0cm 14.85cm; margin:2cm 2cm 2cm 2cm; }"
                                                                + "</style>"
                                                                + "</head><body>";
        // When no pre block is open, o stays null and the inherited suffix is returned unchanged.
        if ("CONTENT_SUFFIX".equals(key) && pre_opened) o = "</pre>" + super.getClientProperty(key);
        return o == null ? super.getClientProperty(key) : o;
    }

    @Override
    public void print(String s)
        throws Exception
    {
        // A form feed is a page break. It closes any open block and clears the flag. Screen output
        // then also gets a horizontal rule.
        if ("\f".equals(s)) { if (pre_opened) resBuffer.append("</pre>");
                                       if (!for_printer) resBuffer.append("<hr />");
                                       pre_opened = false;
                                     }
        else
        {
            // Opening lazily means a form feed followed by text starts a fresh block. That block
            // carries page-break-after for printing.
            if (!pre_opened) { resBuffer.append("\r\n" + "<pre style=\"page-break-after:always\" >");
                               pre_opened = true;
                             }
            resBuffer.append(textToHtml(s));
        }
    }

    @Override
    public void println(String s)
        throws Exception
    {
        print(s);
        resBuffer.append("\r\n");
        // Only on-screen output gets a br after each line. Printer output relies on the line break
        // alone.
        if (!for_printer) resBuffer.append("<br />");
    }

    protected String textToHtml(String text) {
        String res = XmlUt.textToXml(text);
        // After XML escaping, each percent sign is replaced by the numeric entity &#37;.
        if (res.indexOf('%') >= 0) res = res.replaceAll("%", "&#37;");
        return res;
    }
}
