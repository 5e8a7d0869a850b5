package com.evbedex.edi2;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;

/**
 * gjc2sx Grp on a in-memory Fd based data (better performance).
 */
public class EdiMemGrp implements Grp {

  /** Current fd count. */
  private int count = 0;

  /** Current fd's. */
  private Fd[] fds = null;

  /**
   * Adds fd.
   * @param listFd fd to add
   */
  public void add(Fd listFd) {
    // There is no bounds check. Adding more fields than the buffer holds throws
    // ArrayIndexOutOfBoundsException.
    fds[count] = listFd;
    count++;
  }

  /**
   * Gets fd of row.
   * @param columnIndex 1 based column index
   * @return fd for  specified (current) column
   */
  public Fd fd(int columnIndex) {
    // The index is 1-based. Index 0 or any index above the buffer length throws.
    return fds[columnIndex - 1];
  }

  /**
   * Gets fd for  name.
   * @param columnName name of column
   * @return fd or null if not found
   */
  public Fd fd(String columnName) {
    // ..
    Fd res = null;
    for (int columnIndex = 1; res == null && columnIndex <= count; columnIndex++) {
      if (columnName.equals(fds[columnIndex - 1].getName())) {
        res = fds[columnIndex - 1];
      }
    }

    // ..
    return res;
  }

  /**
   * Gets count of fd's.
   * @return count of fd's in row
   */
  public int grpSize() {
    return count;
  }

  /** Constructor. */
  public EdiMemGrp(Fd[] fds_buffer) {
    fds = fds_buffer;
  }

  /**
   * Takes and replaces buffer with a new buffer matching count.
   */
  public void takeAndClearBuffer() {
    // ..
    try {
      // The row keeps an exact-size copy so the large shared buffer can be reused for the next
      // row.
      Fd[] eff_fds = new Fd[this.count];
      int i;
      for (i = 0; i < count; i++) {
        eff_fds[i] = this.fds[i];
      }
      // ..
      for (i = 0; i < this.fds.length; i++) {
        // The shared buffer is nulled so the next row starts empty and holds no references to
        // stored fields.
        this.fds[i] = null;
      }
      // ..
      this.fds = eff_fds;
    } catch (Exception exc) {
      throw new RuntimeException("EdiMemGrp.takeAndClearBuffer: failed (count=" + count + ") (" + exc + ")");
    }
  }

} // class EdiMemGrp
