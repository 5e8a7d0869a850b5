/*
 * Holds one element's attributes as two parallel vectors, names and values at the same index.
 * putValuePair fills them in order, and getLength, getLocalName and getValue read them back by
 * position.
 */
package com.evbedex.gjc2sx.xml;

/**
 * A class of attribites.
 */
public class SimpleAttributes
{
  private java.util.Vector attributeNames  = new java.util.Vector();
  private java.util.Vector attributeValues = new java.util.Vector();

public int getLength()
{
  return attributeNames.size();
} // end of getLength

public String getLocalName(int no)
{
  return (String) attributeNames.elementAt(no);
} // end of getLocalName

public String getValue(int no)
{
  return (String) attributeValues.elementAt(no);
} // end of getValue

public void putValuePair(String name_value) throws Exception
{
  try
  {
    int equ_pos = name_value.indexOf('=');

    if (equ_pos == -1)
      throw new Exception("SimpleAttibutes.putValuePair: = isn't present");

    attributeNames.addElement(name_value.substring(0, equ_pos));

    String value = name_value.substring(equ_pos + 1);

    // The value must be wrapped in double quotes with at least one character inside: name="x"
    // stores name and x, while a="" fails because its value has length 2.
    if (value.length() > 2 && value.startsWith("\"") && value.endsWith("\""))
      attributeValues.addElement(value.substring(1, value.length() - 1));
    else
      throw new Exception("SimpleAttibutes.putValuePair: \" value delimitter isn't valid");
  }
  catch (Exception exc)
  {
    // Every failure, including the two thrown above, is rewrapped here, so the message nests the
    // inner one.
    throw new Exception("SimpleAttibutes.putValuePair: failed (" + exc + ")");
  }
} // end of putValuePair

} // end of SimpleAttributes
