/*
 * Fixed three-slot attribute holder that SimpleReader fills and passes to startElement; the
 * constants DEL_TYPE, SEG and POS are the slot indexes.
 */
package com.evbedex.edi2;

/**
 * SimpleAttributes - simulate the sax attributes (minimale functionality)
 */
public class SimpleAttributes {

   public static final int    DEL_TYPE = 0;
   public static final int    SEG = 1;
   public static final int    POS = 2;

   /**
    * Always exactly three slots; clear sets all of them to null, and getLength returns 3.
    */
   private String [] attributeValues = new String [3];
   public SimpleAttributes () {
      super ();
      clear ();
   }

   public void clear () {
      this.attributeValues [DEL_TYPE] = null;
      this.attributeValues [SEG] = null;
      this.attributeValues [POS] = null;
   }

   public int  getLength () {
      return this.attributeValues.length;
   }

   public String getLocalName (int no) {
      throw new RuntimeException ("SimpleAttibutes.getLocalName: isn't supported");
   }

   public String getValue (int index) {
      return this.attributeValues [index];
   }

   /**
    * An index outside 0 to 2 surfaces here as a checked Exception, while getValue throws the
    * unchecked array exception.
    */
   public void setValue (int index, String value) throws Exception {
      try {
         this.attributeValues [index] = value;
      } catch (Exception  exc) {
         throw new Exception ("SimpleAttibutes.setName: failed (" + exc + ")");
      }
   }
}
