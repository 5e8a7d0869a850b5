/*
 * Walks an XML-like string one character at a time and reports what it finds to a
 * SimpleContentHandler. Each opening tag becomes a startElement call and each closing or
 * self-closing tag an endElement call. Every other character becomes one characters call, after
 * entity decoding. Tags starting with ? or ! are skipped, and namespace and qualified names are
 * always passed as null. Any failure surfaces as a RuntimeException, and setContentHandler must be
 * called before parse.
 */
package com.evbedex.gjc2sx.xml;

/** A class for reading simple xml.
*/
public class SimpleReader
{
  private SimpleContentHandler contentHandler = null;

/** Parse a simple xml string.
*/
public void parse(String xml)
{
  try
  {
    SimpleAttributes   emptyAttributes = new SimpleAttributes();
    // A single reused buffer, so each characters call sees exactly one character at offset 0.
    char[] curChar     = new char[1];

    for (int i = 0; i < xml.length(); )
    {
      curChar[0] = xml.charAt(i);
      i++;

      if (curChar[0] == '<')
      {
        String tag = xml.substring(i);
        int end_pos = tag.indexOf(">");

        // An unclosed '<' anywhere aborts the whole parse.
        if (end_pos == -1)
          throw new RuntimeException("SimpleReader.parse(xml): tag '" + tag + "' without >");

        if (!tag.startsWith("?") && !tag.startsWith("!"))
        {
          // For "<td>ab</td>" at i=0: i becomes 1, tag is "td>ab</td>", end_pos is 2, and i moves
          // to 4, just past the '>'.
          i += end_pos + 1;
          tag = tag.substring(0, end_pos);
          // A self-closing tag such as <td/> gets its end callback right after the start.
          boolean selfClosing = tag.endsWith("/");
          if (selfClosing)
            tag = tag.substring(0, tag.length() - 1);

          // Attributes are split on spaces and tabs, so each token must be a whole name="value"
          // pair and a value can hold no space or tab.
          java.util.StringTokenizer tagTok = new java.util.StringTokenizer(tag, " \t", false);

          if (!tagTok.hasMoreTokens())
            throw new RuntimeException("SimpleReader.parse(xml): tag '" + tag + "' without name and attributes>");

          String localName = tagTok.nextToken();

          // Tokens after a closing tag's name are ignored; "/tr" is reported as "tr".
          if (localName.startsWith("/"))
          {
            contentHandler.endElement(null, localName.substring(1), null);
          }
          else
          {
            // Stays null when the tag has no attributes, so the handler then gets the shared empty
            // instance rather than null.
            SimpleAttributes attributes = null;

            while (tagTok.hasMoreTokens())
            {
              if (attributes == null)
                attributes = new SimpleAttributes();

              attributes.putValuePair(tagTok.nextToken());
            }

            contentHandler.startElement(null, localName, null, attributes == null ? emptyAttributes : attributes);
            if (selfClosing)
              contentHandler.endElement(null, localName, null);
          }
        }
        else
        {
          // Skips to just past the first '>', with no callback for the tag.
          i += end_pos + 1;
        }

        // tags are not passed on as characters
        continue;
      }
      else
      if (curChar[0] == '&')
      {
        // The index was already moved past '&', so i-1 points at the '&'; each i += adds the
        // entity length minus one, e.g. 5 for "&#196;".
        if (xml.substring(i-1).startsWith("&#196;"))
        {
          curChar[0] = 196;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&#214;"))
        {
          curChar[0] = 214;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&#220;"))
        {
          curChar[0] = 220;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&#228;"))
        {
          curChar[0] = 228;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&#246;"))
        {
          curChar[0] = 246;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&#252;"))
        {
          curChar[0] = 252;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&#223;"))
        {
          curChar[0] = 223;
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&lt;"))
        {
          curChar[0] = '<';
          i += 3;
        }
        else
        if (xml.substring(i-1).startsWith("&gt;"))
        {
          curChar[0] = '>';
          i += 3;
        }
        else
        if (xml.substring(i-1).startsWith("&amp;"))
        {
          curChar[0] = '&';
          i += 4;
        }
        else
        if (xml.substring(i-1).startsWith("&apos;"))
        {
          curChar[0] = '\'';
          i += 5;
        }
        else
        if (xml.substring(i-1).startsWith("&quot;"))
        {
          curChar[0] = '"';
          i += 5;
        }
        else
          throw new RuntimeException("SimpleReader.parse(xml): & - tag on pos " + (i - 1) + " isn't supported");
      }

      // Reached for plain characters and decoded entities alike, including whitespace and line
      // breaks between tags.
      contentHandler.characters(curChar, 0, 1);
    }
  }
  catch (Exception exc)
  {
    // Exceptions thrown by the handler are rewrapped too, so the message nests the inner one.
    throw new RuntimeException("SimpleReader.parse(xml) (" + exc + ")");
  }
} // end of parse

/**Set a content handler.
*/
 public void setContentHandler(SimpleContentHandler contentHandler)
 {
   this.contentHandler = contentHandler;
 } // end of setContentHandler

} // end of SimpleReader
