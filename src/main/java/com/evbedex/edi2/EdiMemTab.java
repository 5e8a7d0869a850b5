package com.evbedex.edi2;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.DefaultDictU;
import com.evbedex.gjc2sx.helpers.GrpCopy;

/**
 * In-memory gjc2sx Dict holding EdiMemGrp rows.
 */
public class EdiMemTab extends DefaultDictU {

  /** Tablename. */
  protected String tableName = null;

  /** Current record. */
  protected Grp curRec = null;

  /** Current rec fd buffer. */
  protected Fd[] curRec_fds_buffer = null;

  // ---
  // --- Constructor
  // ---

  /**
   * Standard constructor for table
   * @param tableName table name
   * @throws Exception if failed
   */
  public EdiMemTab(String tableName) throws Exception {
    // ..
    super();
    this.tableName = tableName;
    // TempGrpCopy makes reads share stored rows instead of copying them.
    this.grpCopy = new TempGrpCopy();
    // ..
    this.curRec_fds_buffer = new Fd[100];
    this.curRec = new EdiMemGrp(curRec_fds_buffer);
  }

  /** Standard method. */
  public void clearCurRec() {
    // ..
    if (curRec != null && curRec.grpSize() == 0) {
      ;
    } else {
      curRec = new EdiMemGrp(curRec_fds_buffer);
    }
  }

  /**
   * Releases all resources allocated by this instance.
   * @throws Exception if failed
   */
  public void dispose() throws Exception {
    // ..
    super.dispose();
  }

  /**
   * Returns table name.
   * @return table name
   */
  protected String getTableName() {
    return tableName;
  }

  /**
   * Gets row for this recNo.
   * @return row
   */
  public Grp grp() {
    return curRec;
  }

  /**
   * Adds the current row to the table.
   * @param key  key
   * @param value  attachment  for supplied key
   * @return the item have just been saved
   * @throws Exception if failed
   */
  public Object put(Object key, Object value) throws Exception {
    try {
      ((EdiMemGrp)grp()).takeAndClearBuffer();
      list_idx.addElement(grp());
    } catch (Exception exc) {
      throw new Exception("EdiMemTab.put: failed (" + exc + ")");
    }

    // ..
    return grp();
  }

  /**
   * TempGrpCopy
   */
  class TempGrpCopy extends GrpCopy {

    /** {@inheritDoc} uses the reference instead of copying */
    public void copy(Grp dstGrp, Grp srcGrp) {
      // ..
      curRec = srcGrp;
    }

  } // class TempGrpCopy

} // class EdiMemTab
