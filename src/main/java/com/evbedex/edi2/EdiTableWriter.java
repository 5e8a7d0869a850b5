/*
 * Writes a table back as EDI text using XmlTableWriter's output, but with its own formats: header
 * and footer are empty, and each record becomes one segment line ending in CRLF.
 */
package com.evbedex.edi2;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.text.GrpFormat;

/**
 * EdiTableWriter extends the XmlTableWriter and overrides format functions
 */
public class EdiTableWriter extends XmlTableWriter {

   public EdiTableWriter (String  tableName, Dict  tab) {
      super (tableName, tab);
   }

   public GrpFormat getDetailFormat () {
      return new GrpFormat () {
            public String format (Grp grp) {
               StringBuffer   res  = new  StringBuffer ("");
               int            grpSize = grp.grpSize ();
               // Fields are walked from last to first and each piece is inserted at the front, so
               // a delimiter is added only when a non-empty piece follows it and empty trailing
               // values drop out. Example: QTY_0_0 "1" and QTY_1_0 "" give QTY+1 followed by
               // SEG_DEL.
               for (int  columnNo = grpSize; columnNo >= 1; columnNo--) {
                  Fd    fd = grp.fd (columnNo);

                  // A UNA record stops at once, so it formats to an empty string with no line
                  // break.
                  if (fd == null || fd.getName ().startsWith ("UNA"))
                     break;

                  if (columnNo == grpSize)
                     res.insert (0, "" + EdiUt.SEG_DEL);

                  String   ediText = EdiUt.textToEdi (super.formatFd (fd));
                  res.insert (0, ediText);
                  if (fd.getName ().endsWith ("_0")) {
                     if (res.length () < 1 || res.charAt (0) != EdiUt.SEG_DEL)
                        res.insert (0, "" + EdiUt.GRP_DEL);
                  } else {
                     if (res.length () < 1 || (res.charAt (0) != EdiUt.GRP_DEL && res.charAt (0) != EdiUt.SEG_DEL))
                        res.insert (0, "" + EdiUt.ELE_DEL);
                  }

                  // The segment tag is the first three characters of the first field's name.
                  if (columnNo == 1)
                     res.insert (0, "" + fd.getName ().substring (0, 3));
               }
               if (res.length () > 0)
                  res.append ("\r\n");
               return res.toString ();
            }
         };
   }

   public GrpFormat getFooterFormat () {
      return new GrpFormat () {
            public String format (Grp grp) {
               return "";
            }
         };
   }

   public GrpFormat getHeaderFormat () {
      return new GrpFormat () {
            public String format (Grp grp) {
               return "";
            }
         };
   }
}
