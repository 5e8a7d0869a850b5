/*
 * Renders every row of a `Dict` as XML text held in memory. `init` builds that text in three
 * steps: the header format opens an element named `tableName`, the detail format writes one
 * segment per row, and the footer closes the element. `toString` returns the built text, so `init`
 * must run first, because `text` stays null until then.
 */
package com.evbedex.edi2;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.text.GrpFormat;
import com.evbedex.gjc2sx.xml.XmlUt;

public class XmlTableWriter implements Initable {
  protected String tableName = null;
  protected Dict tab = null;
  /**
   * Created and filled by `init`, and read by `toString`.
   */
  protected StringBuffer text = null;
  
  public XmlTableWriter(String tableName, Dict tab) {
    this.tableName = tableName;
    this.tab = tab;
  }
  
  public GrpFormat getDetailFormat() {
    return new GrpFormat() {
      @Override
      public String format(Grp grp) {
        StringBuffer res = new StringBuffer("");
        int grpSize = grp.grpSize();
        // Columns are numbered from 1 to `grpSize`, inclusive.
        for (int columnNo=1; columnNo <= grpSize; columnNo++) {
          Fd fd = grp.fd(columnNo);
          if (columnNo == 1) {
            // segment start tag from the first three characters of the field name
            res.append("<" + fd.getName().substring(0, 3) + ">");
          }
          // A field whose name ends in "_0" starts on a new line inside the segment.
          if (fd.getName().endsWith("_0")) {
            res.append("\r\n");
          }
          res.append("<" + fd.getName());
          // A "POS" client property, when present, is written as an attribute of the field
          // element.
          if (fd.getClientProperty("POS") != null) {
            res.append(" POS=\"" + fd.getClientProperty("POS") + "\"");
          }
          res.append(">");
          // The value text comes from `GrpFormat.formatFd` and is escaped through
          // `XmlUt.textToXml` before it is embedded.
          res.append(XmlUt.textToXml(super.formatFd(fd)));
          res.append("</" + fd.getName() + "> ");
          // The segment opens with the first field's three-character prefix and closes with the
          // last field's. For example, fields ABC_1="x" (POS 2) and ABC_2="y" give `<ABC><ABC_1
          // POS="2">x</ABC_1> <ABC_2>y</ABC_2> \r\n</ABC>\r\n`. A field name shorter than three
          // characters makes `substring` throw.
          if (columnNo == grpSize) {
            res.append("\r\n");
            res.append("</" + fd.getName().substring(0, 3) + ">");
            res.append("\r\n");
          }
        }
        return res.toString();
      }
    };
  }

  public GrpFormat getFooterFormat() {
    return new GrpFormat() {
      @Override
      public String format(Grp grp) {
        // The footer ignores the row it is given and depends only on `tableName`.
        return "</" + tableName + ">\r\n";
      }
    };
  }

  public GrpFormat getHeaderFormat() {
    return new GrpFormat() {
      @Override
      public String format(Grp grp) {
        // The header ignores the row it is given and depends only on `tableName`.
        return "<" + tableName + ">\r\n";
      }
    };
  }
  
  @Override
  public void init() {
    try {
      text = new StringBuffer("");
      GrpFormat headerFormat = getHeaderFormat();
      text.append(headerFormat.format(tab.grp()));
      // get(0L, SEEK_SET) is checked for null before any detail row is written; if it returns
      // null the table has only its header and footer.
      if (tab.get(0L, Dict.SEEK_SET) != null) {
        GrpFormat detailFormat = getDetailFormat();
        // do/while writes the current row before get(0L, SEEK_CUR) moves on, so the first row is
        // not skipped.
        do {
          text.append(detailFormat.format(tab.grp()));
        } while (tab.get(0L, Dict.SEEK_CUR) != null);
      }
      GrpFormat footerFormat = getFooterFormat();
      text.append(footerFormat.format(tab.grp()));
    } catch(Exception exc) {
      // Any failure, including one from a format, is rethrown unchecked. In that case `text` keeps
      // whatever was appended before the failure.
      throw new RuntimeException("XmlTableWriter.init: failed (" + exc + ")");
    }
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
