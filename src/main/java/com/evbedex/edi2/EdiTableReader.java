/*
 * Turns EDI text into in-memory tables by acting as the callback handler for SimpleReader. init
 * parses the stored text. startElement opens a segment or a new field, characters appends unmasked
 * data to that field, and endElement stores the field value, stores the finished record, or closes
 * the table at the end of the text. Fields go into a single EdiMemTab named EDITAB and are named
 * from the segment tag and two counters, so one parse yields one table. The counters and the
 * open-field buffer are shared between the callbacks, and they rely on SimpleReader calling them
 * in order. main is a command-line driver that reads a file, parses it and prints each table as
 * EDI or XML through a pass-through or user-supplied filter.
 */
package com.evbedex.edi2;

import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.Initable;

import java.io.FileReader;
import java.util.Vector;

/**
 * EdiTableReader - reads EDI text and stores the data in memory tables
 */
public class EdiTableReader implements SimpleContentHandler,Initable {

   /**
    * Source text; init sets it to null once the parse returns, so init can succeed only once per
    * instance.
    */
   protected String   text;
   /**
    * Completed tables in parse order; each parse of the text appends one.
    */
   protected Vector     tabs;
   protected EdiMemTab                curTab;
   /**
    * Component counter within the current element: reset to 0 by each GRP_DEL field and raised by
    * each ELE_DEL field; -1 at segment start.
    */
   protected int                      curRec_grpNo;
   /**
    * Element counter within the current segment, raised by each GRP_DEL field; together with
    * curRec_grpNo it forms field names such as NAD_1_0.
    */
   protected int                      curRec_eleNo;
   /**
    * Non-null only while a field is open; characters relies on this to reject data outside a
    * field.
    */
   protected StringBuffer             curRec_fdValue;
   protected boolean                  withPOSAttribute;
   /**
    * Single buffer reused for every field value, so the text must be copied out before the next
    * field opens.
    */
   protected StringBuffer             curRec_fdValue_effBuffer;
   /**
    * String form of ELE_DEL; startElement fills it lazily and init resets it, and it is compared
    * with the DEL_TYPE attribute.
    */
   protected String                   ELE_DEL_TYPE;

   /**
    * Only stores the text; nothing is parsed until init runs.
    */
   public EdiTableReader (String  text) {
      super ();

      this.tabs  = new Vector ();
      this.curTab = null;
      this.curRec_grpNo = -1;
      this.curRec_eleNo = -1;
      this.curRec_fdValue = null;
      this.withPOSAttribute = false;
      this.curRec_fdValue_effBuffer = new StringBuffer ("");
      this.ELE_DEL_TYPE = null;
      this.text  = text;
   }

    /**
     * Appends the characters of the data section to the value of the current field.
     *
     * @param ch The Characters from the data section.
     * @param start The start Position in the character array.
     * @param end The end Position (exclusive) in the character array.
     * @exception Exception if no field value is expected here.
     */
   public void characters (char  [] ch, int  start, int  end) throws Exception {
      // curRec_fdValue is null after a segment tag and after each field is closed, so data in
      // those places is an error.
      if (this.curRec_fdValue == null)
         throw new Exception ("EdiTableReader.characters: data (start=" + start + ") arn't expected here");

      // end is an exclusive index, not a length as in the SAX characters signature.
      for (int  i = start; i < end; i++)
         this.curRec_fdValue.append (ch [i]);
   }

    /**
     * Receive notification of the end of an element.
     *
     * <p>A null localName ends the current table, a segment delimiter
     * stores the current record, any other element sets the collected
     * value on the current field.</p>
     *
     * @param nsURI not used.
     * @param localName The element name, or null at the end of the text.
     * @param rawName not used.
     * @exception Exception if the element isn't valid.
     */
   public void endElement (String  nsURI, String  localName, String  rawName) throws Exception {
      // Every failure, including an EdiReaderException, is wrapped again with the element name for
      // context.
      try {
         // A null name is SimpleReader's end-of-text signal, and the open table is moved into
         // tabs.
         if (localName == null) {
            if (this.curTab == null)
               throw new Exception ("EdiTableReader.endElement: member curTab isn't valid");
            this.tabs.addElement (this.curTab);
            this.curTab = null;
         } else if (localName.length () == 1 && localName.charAt (0) == EdiUt.SEG_DEL) {
            // A segment with no fields, such as a tag directly followed by SEG_DEL, is rejected.
            if (this.curTab.grp ().grpSize () == 0)
               throw new EdiReaderException ("EdiTableReader.endElement", -1, -1, -1L, "SEG with 0 ELE's arn't valid", null);
            // put(null, null) hands the record collected so far to the table; the record and both
            // counters are then reset for the next segment.
            this.curTab.put (null, null);
            this.curTab.clearCurRec ();
            this.curRec_grpNo = -1;
            this.curRec_eleNo = -1;
         } else {
            String  value;
            if (this.curRec_fdValue.length () == 0)
               value = "";
            else
               value = this.curRec_fdValue.toString ();
            // Closing the field makes any further characters before the next delimiter an error.
            this.curRec_fdValue = null;
            // The value belongs to the field that startElement added last, found at index grpSize.
            Fd    fd = this.curTab.grp ().fd (this.curTab.grp ().grpSize ());
            // The UNA field holds the six service characters passed raw by SimpleReader; only the
            // two sets shown are accepted, and they differ only in the decimal mark.
            if (fd.getName ().startsWith ("UNA_")) {
               if (!":+.? '".equals (value) && !":+,? '".equals (value))
                  throw new EdiReaderException ("EdiTableReader.endElement", -1, fd, -1L, "UNA \"" + value + "\" isn't valid (" + fd.getName () + ")");
            }
            fd.setValue (value);
         }
      } catch (Exception  exc) {
         throw new EdiReaderException ("EdiTableReader.endElement", -1, -1, -1L, "failed (localName='" + localName + "')", exc);
      }
   }

   /**
    * Vector throws ArrayIndexOutOfBoundsException for an index outside 0 to getTabCount()-1.
    */
   public EdiMemTab      getTab (int  tabNo) {
      return (EdiMemTab) this.tabs.elementAt (tabNo);
   }

   /**
    * Linear search returning the first table whose name is equal, or null; a null tableName throws
    * NullPointerException once any table exists.
    */
   public EdiMemTab      getTab (String  tableName) {
      EdiMemTab   res = null;
      for (int  i = 0; res == null && i < getTabCount (); i++) {
         EdiMemTab   tab = getTab (i);
         if (tableName.equals (tab.getTableName ()))
            res = tab;
      }
      return res;
   }

   public int  getTabCount () {
      return this.tabs.size ();
   }

   public void init () throws  Exception {
      try {
         // ELE_DEL_TYPE is cleared so that it is read again from EdiUt.ELE_DEL during this parse.
         this.ELE_DEL_TYPE = null;
         SimpleReader  parser = new SimpleReader ();
         parser.setContentHandler (this);
         parser.parse (this.text);
         // Releases the text; a second init would then hand null to parse and fail there.
         this.text = null;
      } catch (Exception  exc) {
         throw new EdiReaderException ("EdiTableReader.init", -1, -1, -1L, "failed", exc);
      }
   }

   /**
    * Expects --file <path> --print --type <edi|xml>, optionally followed by --withPOSAttribute or
    * --filter <class>; errors go to standard error, and the usage text follows whenever showUsage
    * was set.
    */
   public static void main (String  [] args) {
      boolean           showUsage = false;
      try {
         if (args.length < 5 || !"--file".equals (args [0]) || !"--print".equals (args [2]) || !"--type".equals (args [3]))
            showUsage = true;
         else {
            // The file is read one character at a time with the platform default charset.
            FileReader  reader = new FileReader (args [1]);
            StringBuffer   text = new StringBuffer ("");
            int  c;
            try {
               while ((c = reader.read ()) != -1)
                  text.append ((char) c);
            } finally {
               reader.close ();
            }

            EdiTableReader ediReader = new EdiTableReader (text.toString ());
            // The default filter passes every read through to the source table and marks no field
            // as required; put is refused, so the table is read-only through it.
            AbstractEdiFilter filteredTab = new AbstractEdiFilter () {
                  public void init () throws Exception {
                  }

                  public boolean isRequired (String[][] seg_def, int def_i, Grp srcGrp, int src_fdNo) {
                     return false;
                  }

                  public Object get (long position, int whence) throws Exception {
                     return this.srcTab.get (position, whence);
                  }

                  public boolean isEmpty () {
                     return this.srcTab.isEmpty ();
                  }

                  public long size () {
                     return this.srcTab.size ();
                  }

                  public Grp grp () {
                     return this.srcTab.grp ();
                  }

                  /**
                    * this filter is read-only
                    */
                  public Object put (Object key, Object obj) throws Exception {
                     throw new Exception ("EdiTableReader.AbstractEdiFilter.put: isn't supported");
                  }
               };
            // Both options turn on the POS client property; --filter also replaces the default
            // filter with an instance of the named class, which needs a public no-argument
            // constructor and must extend AbstractEdiFilter.
            if (args.length >= 6) {
               if ("--withPOSAttribute".equals (args [5]))
                  ediReader.setWithPOSAttribute (true);
               else if ("--filter".equals (args [5]) && args.length >= 7) {
                  ediReader.setWithPOSAttribute (true);
                  Class     filterClass = Class.forName (args [6]);
                  filteredTab = (AbstractEdiFilter) filterClass.newInstance ();
               } else
                  showUsage = true;
            }
            // Parsing runs only after the POS flag is set, because startElement reads that flag
            // while it creates fields.
            ediReader.init ();
            for (int  i = 0; i < ediReader.getTabCount (); i++) {
               EdiMemTab   tab = ediReader.getTab (i);

               Initable    ediWriter = null;
               // One filter instance serves every table: it is pointed at the table, initialised,
               // read by the writer, then disposed.
               filteredTab.setSrcTab (tab);
               filteredTab.init ();

               // An unknown type prints nothing for this table and requests the usage text.
               if ("xml".equals (args [4]))
                  ediWriter = new XmlTableWriter (tab.getTableName (), filteredTab);
               else if ("edi".equals (args [4]))
                  ediWriter = new EdiTableWriter (tab.getTableName (), filteredTab);
               else
                  showUsage = true;

               if (ediWriter != null) {
                  ediWriter.init ();
                  System.out.println (ediWriter.toString ());
               }
               filteredTab.dispose ();
            }
         }
      } catch (Exception  exc) {
         System.err.println ("EdiTableReader.main: failed (" + exc.getMessage () + ")");
         System.err.println ("");
         System.err.println ("EdiTableReader.main: failed (" + exc + ")");
      }
      if (showUsage) {
         System.err.println ("usage: java ...");
         System.err.println ("");
         System.err.println ("com.evbedex.edi2.EdiTableReader --file test.edi  --print  --type edi");
         System.err.println ("com.evbedex.edi2.EdiTableReader --file test.edi  --print  --type xml");
         System.err.println ("com.evbedex.edi2.EdiTableReader --file test.edi  --print  --type xml  --withPOSAttribute");
         System.err.println ("com.evbedex.edi2.EdiTableReader --file test.edi  --print  --type xml  --filter xxx");
      }
   }

   public void setWithPOSAttribute (boolean withPOSAttribute) {
      this.withPOSAttribute = withPOSAttribute;
   }

    /**
     * Receive notification of the beginning of an element.
     *
     * <p>A three-letter name starts a new segment, any other name
     * (a delimiter) starts a new field of the current segment.</p>
     *
     * @param nsURI not used.
     * @param localName The segment name or the delimiter.
     * @param rawName not used.
     * @param attributes The Attributes attached to the element.
     * @exception Exception if the element isn't valid.
     */
   public void startElement (String  nsURI, String  localName, String  rawName, SimpleAttributes  attributes) throws Exception {
      try {
         // The table is created lazily on the first element of the text.
         if (this.curTab == null) {
            if (this.curTab != null)
               throw new Exception ("EdiTableReader.startElement: member curTab isn't valid");
            this.curTab = new EdiMemTab ("EDITAB");
         }

         // Three-character names are segment tags; a new segment starts with an empty record and
         // both counters at -1, so its first GRP_DEL field becomes _0_0.
         if (localName.length () == 3) {
            if (!EdiUt.isValidSEG (localName))
               throw new EdiReaderException ("EdiTableReader.startElement", -1, -1, -1L, "SEG \"" + localName + "\" isn't valid", null);
            this.curTab.clearCurRec ();
            this.curRec_grpNo = -1;
            this.curRec_eleNo = -1;
         } else {
            if (ELE_DEL_TYPE == null)
               ELE_DEL_TYPE = String.valueOf (EdiUt.ELE_DEL);
            // A component delimiter moves to the next component of the same element; any other
            // delimiter starts a new element at component 0. Example: NAD+BY+123:9 gives NAD_0_0,
            // NAD_1_0 and NAD_1_1.
            if (ELE_DEL_TYPE.equals (attributes.getValue (SimpleAttributes.DEL_TYPE)))
               this.curRec_grpNo++;
            else {
               this.curRec_grpNo = 0;
               this.curRec_eleNo++;
            }
            // Opens the field: characters now appends to the cleared shared buffer.
            this.curRec_fdValue = this.curRec_fdValue_effBuffer;
            this.curRec_fdValue.setLength (0);
            // The segment tag comes from the SEG attribute that SimpleReader set when the segment
            // started.
            Fd    fd = new EdiMemFd (attributes.getValue (SimpleAttributes.SEG) + "_" + this.curRec_eleNo + "_" + this.curRec_grpNo);
            // POS is the text offset that SimpleReader recorded just after the delimiter.
            if (withPOSAttribute)
               fd.putClientProperty ("POS", attributes.getValue (SimpleAttributes.POS));
            ((EdiMemGrp) this.curTab.grp ()).add (fd);
         }
      } catch (Exception  exc) {
         throw new EdiReaderException ("EdiTableReader.startElement", -1, -1, -1L, "failed", exc);
      }
   }
}
