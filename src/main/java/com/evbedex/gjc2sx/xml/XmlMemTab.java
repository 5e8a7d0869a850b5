package com.evbedex.gjc2sx.xml;

/**
 * An in-memory table filled by XmlTableReader; the fields of its current record are held in
 * curRec.
 */
public class XmlMemTab extends com.evbedex.gjc2sx.helpers.DefaultDictU 
{
  private String                  tableName = null;
  /**
   * The one record buffer that grp() returns, shared by the header and the detail rows.
   */
  private com.evbedex.gjc2sx.helpers.DefaultGrp curRec    = new com.evbedex.gjc2sx.helpers.DefaultGrp();
                            
/** Creates an instance of this class.
*/
public XmlMemTab(String tableName) throws Exception
{
  this.tableName = tableName;
} // end of XmlMemTab
  
// methods
  
/** a dispose method that can by used to do some clean up work.
*/
public void dispose() throws Exception
{
  super.dispose();
} // end of dispose

protected String getTableName()
{
  return tableName;
} // end of getTablename

//****************************************************************************************************************************  

/**
* Returns the Grp of the current record.
*/
public com.evbedex.gjc2sx.Grp grp()
{
  return curRec;
} // end of grp

} // end of XmlMemTab
