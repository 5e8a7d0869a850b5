/*
 * Converts between plain text and the escaped form used in simple table markup, and unwraps
 * documents wrapped in fixed html start and end markers. textToXml escapes the five markup
 * characters and seven characters written as numeric references. xmlToText decodes exactly that
 * set and rejects any other '&', so xmlToText(textToXml(s)) gives s back. isSimpleXmlHtml checks
 * the wrapper, allowing one trailing \n or \r\n, and extractSimpleXmlHtml returns what lies
 * between the markers.
 */
package com.evbedex.gjc2sx.xml;

/**
 * A tools for handling xml stuff.
 */
public class XmlUt
{
  public static String author                    = "Alex Sample (www.sample-author.example author@sample-author.example)";
  /**
   * Has no line breaks between its parts, so a wrapped document must begin with exactly these
   * characters.
   */
  public static String SIMPLE_XML_HTML_START     = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><body>";
  public static String SIMPLE_XML_HTML_END       = "</body></html>";
  
/** Extract the content from a simpleXmlHtml. Returns the content.
*/ 
public static String extractSimpleXmlHtml(String xml)
{
  // Also rejects null, since isSimpleXmlHtml returns false for it.
  if (!isSimpleXmlHtml(xml))
    throw new RuntimeException("XmlUt.extractSimpleXmlHtml: xml '" + xml + "' isn't a simpleXmlHtml");

  // The end marker is 14 characters long, and a trailing \r\n grows the cut to 16. For START +
  // "abc" + END + "\r\n" the result is "abc".
  int end_length = SIMPLE_XML_HTML_END.length();
  
  if (xml.endsWith(SIMPLE_XML_HTML_END + "\n"))
    end_length++;
  else
  if (xml.endsWith(SIMPLE_XML_HTML_END + "\r\n"))
    end_length+=2;

  return xml.substring(SIMPLE_XML_HTML_START.length(), xml.length() - end_length);
} // end of extractSimpleXmlHtml

/** Test if a xml is a simpleXmlHtml.
*/
public static boolean isSimpleXmlHtml(String xml)
{
  // Returns false for null instead of throwing.
  return (xml != null &&
    xml.startsWith(SIMPLE_XML_HTML_START) &&
    (xml.endsWith(SIMPLE_XML_HTML_END) ||
     xml.endsWith(SIMPLE_XML_HTML_END + "\n") ||
     xml.endsWith(SIMPLE_XML_HTML_END + "\r\n")));
 
} // end of isSimpleXmlHtml

/** Convert a given text to a xml.
*/
public static String textToXml(String text)
{
  // A null text gives an empty string.
  StringBuffer res = new StringBuffer("");

  if (text != null)
  {
    for (int i = 0; i < text.length(); i++)
    {
      // Each numeric reference stands for the character with that code. This is the same set that
      // xmlToText and SimpleReader decode, so a character added here must be added there too.
      if (text.charAt(i) == 196)
        res.append("&#196;");
      else
      if (text.charAt(i) == 214)
        res.append("&#214;");
      else
      if (text.charAt(i) == 220)
        res.append("&#220;");
      else
      if (text.charAt(i) == 228)
        res.append("&#228;");
      else
      if (text.charAt(i) == 246)
        res.append("&#246;");
      else
      if (text.charAt(i) == 252)
        res.append("&#252;");
      else
      if (text.charAt(i) == 223)
        res.append("&#223;");
      else
      if (text.charAt(i) == '<')
        res.append("&lt;");
      else
      if (text.charAt(i) == '>')
        res.append("&gt;");
      else
      if (text.charAt(i) == '&')
        res.append("&amp;");
      else
      if (text.charAt(i) == '\'')
        res.append("&apos;");
      else
      if (text.charAt(i) == '"')
        res.append("&quot;");
      else
        res.append(text.charAt(i));
    }
  }

  return res.toString();
} // end of textToXml

/** Convert a given xml to a text.
*/
public static String xmlToText(String xml)
{
  StringBuffer res = new StringBuffer("");

  try
  {
    char[] curChar = new char[1];

    // A null xml throws on length, and the catch below rewraps it as a RuntimeException.
    for (int i = 0; i < xml.length(); )
    {
      curChar[0] = xml.charAt(i);
      i++;

      if (curChar[0] == '&')
      {
        // i already points past the '&', so each step adds the entity length minus one: 5 for the
        // six-character "&quot;", 3 for "&gt;".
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
          throw new RuntimeException("XmlUt.xmlToText: & - tag on pos " + (i - 1) + " isn't supported");
      }

      // Decoded entities and plain characters are appended alike, one char per step.
      res.append(curChar[0]);
    }
  }
  catch (Exception exc)
  {
    throw new RuntimeException("XmlUt.xmlToText (" + exc + ")");
  }

  return res.toString();
} // end of xmlToText

} // end of XmlUt
