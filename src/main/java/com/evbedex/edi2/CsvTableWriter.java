package com.evbedex.edi2;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.text.GrpFormat;
import com.evbedex.gjc2sx.text.NumberFdFormat;

/**
 * Writes a dict into a csv file.<br>
 * (Extends XmlTableWriter and overrides getDetailFormat(), getFooterFormat() and getHeaderFormat())
 */
public class CsvTableWriter extends XmlTableWriter implements Initable {

  /**
   * Constructor.
   * @param tableName table name
   * @param tab table
   */
  public CsvTableWriter(String tableName, Dict tab) {
    super(tableName, tab);
  }

  /**
   * Gets the (row)format for writing.
   * @return format to format each row of this table
   */
  public GrpFormat getDetailFormat() {
    // Body rows are quoted and use ";" between values.
    return new CsvGrpFormat(false);
  }

  /**
   * Gets the  (of this instance) refer footer format.
   * @return refer footer format
   */
  public GrpFormat getFooterFormat() {
    // CSV output has no footer line.
    return new GrpFormat() {
      public String format(Grp grp) {
        return "";
      }
    };
  }

  /**
   * Gets the  (of this instance) refer header format.
   * @return refer header format
   */
  public GrpFormat getHeaderFormat() {
    // The header row writes the field names unquoted.
    return new CsvGrpFormat(true);
  }

  /**
   * CsvGrpFormat.
   */
  public static class CsvGrpFormat extends GrpFormat {

    /** True = create header. */
    protected boolean for_header = false;

    /** Constructor. */
    public CsvGrpFormat(boolean for_header) {
      this.for_header = for_header;
    }

    /** Format fd. */
    protected String formatFd(Fd fd) {
      // Embedded double quotes become "?" so quoting never has to be escaped.
      String res = fd.toString().replace("\"", "?");
      // Only fields whose "type" client property is a NumberFdFormat stay unquoted.
      if (!((fd.getClientProperty("type") instanceof NumberFdFormat))) {
        res = "\"" + res + "\"";
      }
      // ..
      return res;
    }

    /**
     * Formats supplied object.
     * @param grp group
     * @return String for group
     */
    public String format(Grp grp) {
      StringBuffer res = new StringBuffer("");
      int grpSize = grp.grpSize();
      for (int columnNo = 1; columnNo <= grpSize; columnNo++) {
        Fd fd = grp.fd(columnNo);
        res.append((for_header ? fd.getName() : formatFd(fd)));
        // Every row, the header included, ends with CRLF.
        if (columnNo == grpSize) {
          res.append("\r\n");
        } else {
          res.append(";");
        }
      }
      // ..
      return res.toString();
    }

  } // class CsvGrpFormat

} // class CsvTableWriter
