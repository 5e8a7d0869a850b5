/*
 * Scans EDI text once, character by character, and reports its structure to the content handler. A
 * segment tag starts an element, each GRP_DEL or ELE_DEL starts a field, data characters are
 * unmasked and passed on, SEG_DEL ends the segment, and a final endElement with a null name marks
 * the end of the text. A UNA service segment becomes one field holding its next six characters.
 * setContentHandler must be called before parse.
 */
package com.evbedex.edi2;

/**
 * SimpleReader - simulate the sax parsing for edi2
 */
public class SimpleReader {

   private SimpleContentHandler  contentHandler;

   public SimpleReader () {
      super ();
      this.contentHandler = null;
   }

   public void parse (String  text) throws  Exception {
      int      i = 0;
      int     lineNo = 0;
      try {
         // A null SEG slot means no segment is open; DEL_TYPE holds the delimiter of the open
         // field.
         SimpleAttributes  curAttributes = new SimpleAttributes ();
         char           [] curChar = new char [1];
         while (i < text.length ()) {
            curChar [0] = text.charAt (i);
            i++;
            if (curChar [0] == '\n') {
               lineNo++;
            }

            // Line breaks are ignored everywhere, while blanks and tabs are ignored only between
            // segments.
            if (curChar [0] == '\r' || curChar [0] == '\n'
                || (curAttributes.getValue (SimpleAttributes.SEG) == null
                    && (curChar [0] == ' ' || curChar [0] == '\t'))) {
                    // skip
            } else if (curAttributes.getValue (SimpleAttributes.SEG) == null
                       || curChar [0] == EdiUt.SEG_DEL || curChar [0] == EdiUt.GRP_DEL || curChar [0] == EdiUt.ELE_DEL) {
               // Between segments the next three characters are taken as a tag, otherwise the
               // single delimiter is; i is moved past them, so POS is the offset just after the
               // tag or delimiter.
               String      tag = text.substring (i-1);
               int         endPos = 1;
               if (curAttributes.getValue (SimpleAttributes.SEG) == null)
                  endPos = 3;
               i += endPos - 1;
               tag = tag.substring (0, endPos);
               // Any field that is still open is closed before the new tag is handled.
               if (curAttributes.getValue (SimpleAttributes.DEL_TYPE) != null && curAttributes.getValue (SimpleAttributes.DEL_TYPE).length () != 3)
                  this.contentHandler.endElement (null, curAttributes.getValue (SimpleAttributes.DEL_TYPE), null);
               if ("UNA".equals (tag)) {
                  curAttributes.clear ();
                  curAttributes.setValue (SimpleAttributes.SEG, tag);
                  curAttributes.setValue (SimpleAttributes.POS, "" + i);
                  this.contentHandler.startElement (null, tag, null, curAttributes);

                  curAttributes.setValue (SimpleAttributes.DEL_TYPE, ""+EdiUt.GRP_DEL);
                  this.contentHandler.startElement (null, curAttributes.getValue (SimpleAttributes.DEL_TYPE), null, curAttributes);
                  // The six service characters are passed raw, with no unmasking or delimiter
                  // handling, and the segment is then ended here.
                  for (int  unaIndex = 0; unaIndex < 6; unaIndex++) {
                     curChar [0] = text.charAt (i);
                     i++;
                     this.contentHandler.characters (curChar, 0, 1);
                  }
                  this.contentHandler.endElement (null, curAttributes.getValue (SimpleAttributes.DEL_TYPE), null);
                  curAttributes.setValue (SimpleAttributes.DEL_TYPE, ""+EdiUt.SEG_DEL);
                  this.contentHandler.endElement (null, curAttributes.getValue (SimpleAttributes.DEL_TYPE), null);
                  curAttributes.clear ();
               } else if (tag.length () == 3) {
                  curAttributes.clear ();
                  curAttributes.setValue (SimpleAttributes.SEG, tag);
                  curAttributes.setValue (SimpleAttributes.POS, "" + i);
                  this.contentHandler.startElement (null, tag, null, curAttributes);
               } else if (tag.charAt (0) ==  EdiUt.SEG_DEL) {
                  this.contentHandler.endElement (null, tag, null);
                  curAttributes.clear ();
               } else if (tag.charAt (0) !=  EdiUt.GRP_DEL && tag.charAt (0) !=  EdiUt.ELE_DEL) {
                  throw new RuntimeException ("SimpleReader.parse(text): tag '" + tag + "' isn't valid; on pos " + (i-1) + ", line " + lineNo);
               } else {
                  curAttributes.setValue (SimpleAttributes.DEL_TYPE, tag);
                  curAttributes.setValue (SimpleAttributes.POS, "" + i);
                  this.contentHandler.startElement (null, tag, null, curAttributes);
               }
            } else {
               // A MASK and the next character are unmasked together and count as one data
               // character; i skips the second one.
               if (curChar [0] == EdiUt.MASK) {
                  if (text.length () < i+1)
                     throw new RuntimeException ("SimpleReader.parse(text): MASK - tag on pos " + (i-1) + " isn't supported");
                  String   maskedResult = EdiUt.ediToText (text.substring (i-1, i+1));
                  if (maskedResult == null || maskedResult.length () != 1)
                     throw new RuntimeException ("SimpleReader.parse(text): masked - tag on pos " + (i-1) + " isn't supported");
                  curChar [0] = maskedResult.charAt (0);
                  i++;
               }
               this.contentHandler.characters (curChar, 0, 1);
            }
         }

         // The end of the text is reported only for non-empty input.
         if (i > 0)
            this.contentHandler.endElement (null, null, null);
      } catch (Exception  exc) {
         // Failures carry the line count, counted from 0, and the offset of the last character
         // read.
         throw new EdiReaderException ("SimpleReader.parse", lineNo, i-1, -1L, "failed", exc);
      }
   }

   public void setContentHandler (SimpleContentHandler  contentHandler) {
      this.contentHandler = contentHandler;
   }
}
