/*
 * Holds the EDI delimiter and mask characters and converts between plain and masked text:
 * textToEdi puts MASK in front of each delimiter or mask character, and ediToText reverses this.
 * isValidSEG checks segment tags. The instance method isValidValue checks a value against a
 * data-type code such as an..35, n3, N5+2 or D8, using a per-instance date format for D8. main
 * makes the three operations available on the command line.
 */
package com.evbedex.edi2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * EdiUtility - masking and validation of EDI texts
 */
public class EdiUt {

   public static final String EMPTY_STRING = "";

   public static String  author          = "Sample Author (www.vendor.example info@vendor.example)";
   /**
    * SimpleReader, EdiTableReader and EdiTableWriter all read these delimiters from here.
    */
   public static char    GRP_DEL = '+';
   public static char    ELE_DEL = ':';
   public static char    DEC_DEL = '.';
   public static char    BLANK   = ' ';
   public static char    MASK   = '?';
   public static char    SEG_DEL = 39;

   /**
    * Built once when the class loads, from the characters above; changing a delimiter later leaves
    * these unchanged.
    */
   public static String  MASKED_GRP_DEL = MASK + "" + GRP_DEL;
   public static String  MASKED_ELE_DEL = MASK + "" + ELE_DEL;
   public static String  MASKED_BLANK   = MASK + "" + BLANK;
   public static String  MASKED_MASK    = MASK + "" + MASK;
   public static String  MASKED_SEG_DEL = MASK + "" + SEG_DEL;
   protected SimpleDateFormat       dateFormat;

   public EdiUt () {
      super ();
      // yyyyMMdd with a fixed locale, used only by the D8 check.
      dateFormat = new SimpleDateFormat ("yyyyMMdd", Locale.GERMANY);
   }

   /**
    * Each MASK must be followed by one of the five masked characters, which is then emitted alone.
    * Example: a?+b gives a+b; a trailing MASK, or a MASK before any other character, throws
    * RuntimeException.
    */
   public static String ediToText (String  text) {
      StringBuffer   res  = new StringBuffer ("");
      try {
         char  []  curChar = new char [1];
         for (int  i = 0; i < text.length ();) {
            curChar [0] = text.charAt (i);
            i++;

            if (curChar [0] == MASK) {
               if (text.substring (i - 1).startsWith (MASKED_ELE_DEL)) {
                  curChar [0] = ELE_DEL;
                  i++;
               } else if (text.substring (i - 1).startsWith (MASKED_GRP_DEL)) {
                  curChar [0] = GRP_DEL;
                  i++;
               } else if (text.substring (i - 1).startsWith (MASKED_BLANK)) {
                  curChar [0] = BLANK;
                  i++;
               } else if (text.substring (i - 1).startsWith (MASKED_MASK)) {
                  curChar [0] = MASK;
                  i++;
               } else if (text.substring (i - 1).startsWith (MASKED_SEG_DEL)) {
                  curChar [0] = SEG_DEL;
                  i++;
               } else
                  throw new RuntimeException ("EdiUt.ediToText: " + MASK + " - tag on pos " + (i - 1) + " isn't supported");
            }

            res.append (curChar [0]);
         }
      } catch (Exception  exc) {
         // Any failure, including a null text, surfaces as a RuntimeException.
         throw new RuntimeException ("EdiUt.ediToText (" + exc + ")");
      }
      return res.toString ();
   }

   /**
    * True only for exactly three uppercase ASCII letters; null gives false.
    */
   public static boolean isValidSEG (String  text) {
      boolean   res = false;
      if (text != null && text.length () == 3 && text.charAt (0) >= 'A' && text.charAt (0) <= 'Z'
            && text.charAt (1) >= 'A' && text.charAt (1) <= 'Z'
            && text.charAt (2) >= 'A' && text.charAt (2) <= 'Z')
         res = true;
      return res;
   }

   /**
    * Each branch sets the allowed characters and minLen/maxLen, and the shared length check at the
    * end then applies. An unrecognised type leaves minLen at -1 and yields false; malformed
    * numbers in the type throw RuntimeException.
    */
   public boolean isValidValue (String  staType, String  value) {
      try {
         boolean   res = true;
         int    minLen = -1;
         int    maxLen = -1;

         // D8 must first pass as exactly eight digits, and parsing then formatting must return the
         // same string, which rejects impossible days that parsing rolls over into the next month.
         if (staType.equals ("D8")) {
            res = isValidValue ("n8", value);
            minLen = 8;
            maxLen = 8;

            if (res) {
               Date        testDate = (Date) this.dateFormat.parseObject (value);
               if (!value.equals (this.dateFormat.format (testDate)))
                  res = false;
            }
         } else if (staType.startsWith ("N") && staType.indexOf ('+') >= 0) {
            int   plusPos = staType.indexOf ('+');
            int   decLen = Integer.valueOf (staType.substring (plusPos+1)).intValue ();
            minLen = 0;
            maxLen = Integer.valueOf (staType.substring (1, plusPos)).intValue ();
            if (decLen > 0) {
               maxLen += 1;
               maxLen += decLen;
            }
            boolean  decFounded = false;
            for (int  i = 0; res && i < value.length (); i++) {
               if ((value.charAt (i) >= '0' && value.charAt (i) <= '9') || value.charAt (i) == DEC_DEL) {
                  if (value.charAt (i) == DEC_DEL) {
                     if (decFounded)
                        res = false;
                     decFounded = true;
                     if (decLen == 0)
                        res = false;
                     // Rejects more than decLen digits after the mark.
                     if (i+1 < value.length () - decLen)
                        res = false;
                     // Rejects more integer digits than the declared length.
                     if (i > maxLen - (decLen == 0 ? 0 : decLen+1))
                        res = false;
                  }
               } else
                  res = false;
            }
            // Without a mark, the value may not be longer than the integer length.
            if (!decFounded && value.length () > maxLen - (decLen == 0 ? 0 : decLen+1))
               res = false;
         } else if (staType.startsWith ("n..")) {
            minLen = 0;
            // Digits with at most one DEC_DEL and a length of 0 to max; the mark counts toward the
            // length, and an empty value passes.
            maxLen = Integer.valueOf (staType.substring (3)).intValue ();
            boolean  decFounded = false;
            for (int  i = 0; res && i < value.length (); i++) {
               if ((value.charAt (i) >= '0' && value.charAt (i) <= '9') || value.charAt (i) == DEC_DEL) {
                  if (value.charAt (i) == DEC_DEL) {
                     if (decFounded)
                        res = false;
                     decFounded = true;
                  }
               } else
                  res = false;
            }
         } else if (staType.startsWith ("an..")) {
            minLen = 0;
            // Any characters except control characters below 32, with a length of 0 to max.
            maxLen = Integer.valueOf (staType.substring (4)).intValue ();
            for (int  i = 0; res && i < value.length (); i++) {
               if (value.charAt (i) < 32) {
                  res = false;
               }
            }
         } else if (staType.startsWith ("n")) {
            // nX and aX require exactly X characters.
            minLen = Integer.valueOf (staType.substring (1)).intValue ();
            maxLen = minLen;
            for (int  i = 0; res && i < value.length (); i++) {
               if (value.charAt (i) < '0' || value.charAt (i) > '9') {
                  res = false;
               }
            }
         } else if (staType.startsWith ("a")) {
            minLen = Integer.valueOf (staType.substring (1)).intValue ();
            maxLen = minLen;
            for (int  i = 0; res && i < value.length (); i++) {
               if (value.charAt (i) < 32) {
                  res = false;
               }
            }
         }

         if (res) {
            if (minLen == -1 || value.length () < minLen)
               res = false;
            if (maxLen == -1 || value.length () > maxLen)
               res = false;
         }
         return res;
      } catch (Exception  exc) {
         throw new RuntimeException ("EdiUt.isValidValue: failed (" + exc + ")");
      }
   }

   /**
    * Exits with status 0 after any handled option or the usage text.
    */
   public static void main (String  [] args) {
      if (args.length == 2 && "--textToEdi".equals (args [0]))
         System.out.println (textToEdi (args [1]));
      else if (args.length == 2 && "--ediToText".equals (args [0]))
         System.out.println (ediToText (args [1]));
      else if (args.length == 3 && "--isValidValue".equals (args [0])) {
         EdiUt    ediUt = new EdiUt ();
         System.out.println (ediUt.isValidValue (args [1], args [2]));
      } else {
         System.out.println ("usage:");
         System.out.println ("java com.evbedex.edi2.EdiUt --textToEdi test");
         System.out.println ("java com.evbedex.edi2.EdiUt --ediToText test");
         System.out.println ("java com.evbedex.edi2.EdiUt --isValidValue n..3 123");
      }
      System.exit (0);
   }
   /**
    * Masks ELE_DEL, GRP_DEL, MASK and SEG_DEL with a leading MASK; blanks pass unchanged, and null
    * gives an empty string. Example: a+b gives a?+b.
    */
   public static String textToEdi (String  text) {
      StringBuffer   res  = new StringBuffer ("");
      if (text != null) {
         for (int  i = 0; i < text.length (); i++) {
            if (text.charAt (i) == ELE_DEL)
               res.append (MASKED_ELE_DEL);
            else if (text.charAt (i) == GRP_DEL)
               res.append (MASKED_GRP_DEL);
            else if (text.charAt (i) == BLANK)
               res.append (text.charAt (i));
            else if (text.charAt (i) == MASK)
               res.append (MASKED_MASK);
            else if (text.charAt (i) == SEG_DEL)
               res.append (MASKED_SEG_DEL);
            else
               res.append (text.charAt (i));
         }
      }
      return res.toString ();
   }
}
