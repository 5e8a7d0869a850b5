package com.evbedex.gjc2sx.xml;

/**
 * A tool for writing table to xml.
 *
 */
public class XmlTableWriter implements com.evbedex.gjc2sx.Initable
{
  private String  tableName = null;   
  private com.evbedex.gjc2sx.Dict    tab       = null;
  private StringBuffer xml       = null;

  /** Create an xml writer.
  */
public XmlTableWriter(String tableName, com.evbedex.gjc2sx.Dict tab)
{
  this.tableName  = tableName;
  this.tab        = tab;
} // end of XMLTableWriter

/** Return a GrpFormat lor formating the detail records.
*/
public com.evbedex.gjc2sx.text.GrpFormat getDetailFormat()
{
  return new com.evbedex.gjc2sx.text.GrpFormat()
  {
     	// Values are escaped and trimmed, so leading and trailing spaces are lost on a round trip.
     	protected String formatFd(com.evbedex.gjc2sx.Fd fd)
        {
          return "<td>" + com.evbedex.gjc2sx.xml.XmlUt.textToXml(super.formatFd(fd)).trim() + "</td>\r\n";
        } // end of formatFd
        
        protected String getDelimiter()
        {
          return "";
        } // end of getDelimiter
  };
} // end of getDetailFormat

/** Return a GrpFormat lor formating the header record.
*/
public com.evbedex.gjc2sx.text.GrpFormat getHeaderFormat()
{
  return new com.evbedex.gjc2sx.text.GrpFormat()
  {
        protected String getFlags()
        {
          return "name";
        } // end of getFlags

     	protected String formatFd(com.evbedex.gjc2sx.Fd fd)
        {
          // The field name is written as it is while the shown name is not escaped; reading
          // requires a name without quotes or blanks.
          return "<th name=\"" + fd.getName() + "\">" +
                 com.evbedex.gjc2sx.text.FdUt.getEffClientProperty(fd, "humanPresentableName") +
                 "</th>\r\n";
        } // end of formatFd
        
        protected String getDelimiter()
        {
          return "";
        } // end of getDelimiter
  };
} // end of getHeaderFormat

/** Return a formatted valued as xml.
*/
public String getXml()
{
  return xml.toString();
} // end of getXml

  /** Init this instance of XMLTableWriter
  */
public void init()
{
  try
  {
    xml = new StringBuffer("<table name=\"" + tableName + "\">\r\n");
    
    com.evbedex.gjc2sx.text.GrpFormat headerFormat = getHeaderFormat();

    xml.append("<tr>\r\n");
    xml.append(headerFormat.format(tab.grp()));
    xml.append("</tr>\r\n");
  
    // SEEK_SET moves to the first record and SEEK_CUR to the next; null means no more records,
    // so an empty table has only the header row.
    if (tab.get(0L, com.evbedex.gjc2sx.Dict.SEEK_SET) != null)
    {
      com.evbedex.gjc2sx.text.GrpFormat detailFormat = getDetailFormat();

      do
      {
        xml.append("<tr>\r\n");
        xml.append(detailFormat.format(tab.grp()));
        xml.append("</tr>\r\n");
      }
      while (tab.get(0L, com.evbedex.gjc2sx.Dict.SEEK_CUR) != null);
    }
    
    xml.append("</table>\r\n");
  }
  catch (Exception exc)
  {
          // Every failure is rethrown unchecked, with its stack text in the message.
          throw new RuntimeException("XmlTableWriter.init: failed (" + com.evbedex.gjc2sx.helpers.Ut.excMsgWithStack(exc) + ")");
  }
} // end of init 
 
} // end of XMLTableWriter
