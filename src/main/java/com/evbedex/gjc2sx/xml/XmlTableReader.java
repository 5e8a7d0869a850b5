/*
 * Builds named in-memory tables from simple table markup, acting as the content handler that
 * SimpleReader calls. Each table element must carry name as its first attribute. Its first tr row
 * holds th cells whose name attributes define string fields, and each later tr fills the current
 * record from its td cells and stores it when the row closes. init runs the parse once and drops
 * the source string, and the finished tables are then read by index or by name. main reads a file
 * and prints every table back through XmlTableWriter inside an html body.
 */
package com.evbedex.gjc2sx.xml;

public class XmlTableReader implements SimpleContentHandler, com.evbedex.gjc2sx.Initable
{
  private String xml          = null;
  private java.util.Vector      tabs            = new java.util.Vector();
  /**
   * Non-null only between a table's start and end tag; a table start while it is set throws.
   */
  private XmlMemTab    curTab          = null;
  /**
   * False until the first </tr> of a table, so that row is treated as the header.
   */
  private boolean             th_complete     = false;
  /**
   * Index of the current td within a row, reset to -1 before each data row so the first td becomes
   * 0.
   */
  private int                 curRec_fdNo     = -1;
  /**
   * Non-null only while inside a td; it collects that cell's text.
   */
  private StringBuffer        curRec_fdValue  = null;
  private com.evbedex.gjc2sx.text.GrpFormat        grpFormat       = new com.evbedex.gjc2sx.text.GrpFormat();
       
//****************************************************************************************************************************  
  
public XmlTableReader(String xml)
{
  this.xml = xml;
} // end of XMLTableReader

public void characters(char[] ch, int start, int end) throws Exception
{
  // Text outside a td, such as whitespace between tags, is dropped here.
  if (curRec_fdValue != null)
  {
    // SimpleReader passes start 0 and end 1, so one character is appended per call.
    for (int i = start; i < end; i++)
    {
      curRec_fdValue.append(ch[i]);
    }

    return;
  }
} // end of characeters

  /** This will be called everytime, a sub tag wil be closed.
  */
public void endElement(String namespaceURI, String localName, String qName) throws Exception
{
  try
  {
    if ("table".equals(localName))
    {
      if (curTab == null)
        throw new Exception("XmlTableReader.endElement: member curTab isn't valid");
          
      tabs.addElement(curTab);
          
      curTab = null;
    }
    else
    if ("tr".equals(localName))
    {
      // The first </tr> of a table only closes the header row; each later one stores the filled
      // record.
      if (!th_complete)
      {
        th_complete = true;
      }
      else
      {
        curTab.put(null, null); // insert the new detail record  
      }
    }
    else
    if ("td".equals(localName))
    {
      // The first td of a row has curRec_fdNo 0 and writes fd(1); the text is stored as collected,
      // with entities already decoded by SimpleReader.
      curTab.grp().fd(curRec_fdNo+1).setValue(curRec_fdValue.toString());
      curRec_fdValue = null;
    }
  }
  catch (Exception exc)
  {
    // Adds the element name so the message points to the tag being closed.
    throw new Exception("XmlTableReader.endElement: failed (localName='" + localName + "') (" + exc + ")");
  }
} // end of endElement 

public XmlMemTab getTab(int tabNo)
{
  return (XmlMemTab) tabs.elementAt(tabNo);
} // end getTab

public XmlMemTab getTab(String tableName)
{
  XmlMemTab res = null;

  // A linear scan that stops at the first table with that name; it returns null when none matches.
  for (int i = 0; res == null && i < getTabCount(); i++)
  {
    XmlMemTab tab = getTab(i);

    if (tableName.equals(tab.getTableName()))
      res = tab;
  }

  return res;
} // end of getTab

public int getTabCount()
{
  return tabs.size();
} // end of getTabCount

public void init()
{
  try
  {
    com.evbedex.gjc2sx.xml.SimpleReader parser = new com.evbedex.gjc2sx.xml.SimpleReader();
     
    parser.setContentHandler(this);
    // Tables are appended as their end tags arrive, so index order matches document order.
    parser.parse(xml);
   
    // The source text is released after a successful parse, so a second init passes null to parse
    // and fails there.
    xml = null;   
  }
  catch (Exception exc)
  {
          throw new RuntimeException("XmlTableReader.init: failed (" + exc + ")");
  }

} // end of init

/** A method to run this class from the commandline.
*/
public static final void main(String[] args)
{
  boolean showUsage = false;

  try
  {
    // With no arguments, args[0] throws; this is caught and printed as a failure, and the usage
    // text is not shown.
    if ("-p".equals(args[0]) || "--print".equals(args[0]))
    {
      // Reads the whole file into memory one char at a time before parsing.
      java.io.FileReader is  = new java.io.FileReader(args[1]);
      StringBuffer  xml = new StringBuffer("");

      int curChar = 0;

      try
      {
        while ((curChar = is.read()) != -1)
        {
          xml.append((char) curChar);
        }
      }
      finally
      {
        is.close();
      }

      System.out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
      System.out.println("<html>");
      System.out.println("<body>");

      XmlTableReader xmlReader = new XmlTableReader(xml.toString());
      xmlReader.init();
          
      for (int i = 0; i < xmlReader.getTabCount(); i++)
      {
        XmlMemTab tab = xmlReader.getTab(i);

        // Each table is written back under its own name, in the order it was read.
        XmlTableWriter xmlWriter = new XmlTableWriter(tab.getTableName(), tab);
        xmlWriter.init();

        System.out.println("");
        System.out.println(xmlWriter.getXml());
        System.out.println("");
      }
      
      System.out.println("</body>");
      System.out.println("</html>");
    }
    else
      showUsage = true;
  }
  catch (Exception exc)
  {
          System.err.println("XmlTableReader.main: falied (" + exc + ")");
  }

  if (showUsage)
  {
    System.err.println("usage: java ...");
    System.err.println("");
    System.err.println("com.evbedex.gjc2sx.xml.XmlTableReader --print test.xml");
  }
} // end of main
 
/** This will be called everytime, a sub tag wil be opened.
*/
public void startElement(String namespaceURI, String localName, String qName,
                         SimpleAttributes attributes) throws Exception
{
  try
  {
    if ("table".equals(localName))
    {
      if (curTab != null)
        throw new Exception("XmlTableReader.startElement: member curTab isn't valid");
          
      // name must be the first attribute; any further attributes are accepted but ignored.
      if (attributes == null || attributes.getLength() == 0 || !"name".equals(attributes.getLocalName(0)))
        throw new Exception("XmlTableReader.startElement: tag table has't first attribute 'name'");
          
      curTab        = new XmlMemTab(attributes.getValue(0));
      // A new table starts with a header row again.
      th_complete   = false; 
    }
    else
    if ("tr".equals(localName))
    {
      if (th_complete)
      {
        // Before each data row, the record's Grp is passed to parseAndSet with null and the field
        // counter is reset, so the row's td cells count from 0 again.
        grpFormat.parseAndSet(curTab.grp(), null);
        curRec_fdNo = -1;
      }
    }
    else
    if ("th".equals(localName))
    {
      // A th needs name as its first attribute; each one appends a string field with that name to
      // the current record, in column order.
      if (attributes == null || attributes.getLength() == 0 || !"name".equals(attributes.getLocalName(0)))
        throw new Exception("XmlTableReader.startElement: tag th has't first attribute 'name'");

      ((com.evbedex.gjc2sx.helpers.DefaultGrp) curTab.grp()).add(new com.evbedex.gjc2sx.text.StringFd(attributes.getValue(0)));
    }
    else
    if ("td".equals(localName))
    {
      curRec_fdNo++;
      curRec_fdValue = new StringBuffer("");
    }
  }
  catch (Exception exc)
  {
    throw new Exception("XmlTableReader.startElement: failed (" + exc + ")");
  }
} // end of startElement

} // end of XmlTableReader
