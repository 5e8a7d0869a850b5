package com.evbedex.edi2;

import com.evbedex.gjc2sx.DictU;
import com.evbedex.gjc2sx.Fd;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.helpers.Ut;

import java.util.Hashtable;

/**
 * This class  is the  abstract  root  for each  filter implementation which reads an edi data area and provides the edi elements as a Dict.
 */
public abstract class AbstractEdiFilter implements DictU {

  /** Source Table. */
  protected DictU srcTab = null;

  /** Currently parsed edi-file record no (list_idx). */
  protected long parsed_recNo = -1;

  /** Current _0 (composite) value. */
  protected String cur_0_eleValue = null;

  /** Current line counter (LIN-count). */
  protected long lin_count = 0;

  /**
   * Caches the scanned LST definitions.<br>
   * key: LST definition string<br>
   * value: array of String(s)
   */
  protected Hashtable<String, String[]> cache_seg_def_LST = null;

  /** Parsed de by UNB. */
  protected String eleValue_UNB_4_0 = null;

  /** Last handled eleFd (set in parseSEG-method). */
  protected Fd last_handled_eleFd = null;

  /** Count of seg's between UNH and UNT. */
  protected long mess_seg_count = 0;

  /** EdiUt instance to use. */
  protected EdiUt ediUt = null;

  /** Constructor. */
  public AbstractEdiFilter() {
    // ..
    cache_seg_def_LST = new Hashtable<String, String[]>();

    // --- Init.
    ediUt = new EdiUt();
  }

  /**
   * Releases all resources allocated by this instance.
   * @throws Exception if failed
   */
  public void dispose() throws Exception {
    // ..
    srcTab = null;
    cache_seg_def_LST = null;
  }

  /**
   * Checks if dest value is required. Member must (from important subset)
   * @param seg_def seg-definition
   * @param def_i seg-definition-element index
   * @return true = required/false = optional
   */
  public boolean isRequired(String[][] seg_def, int def_i) {
    // The seg_def row index 2 is STA_E, the element status; index 1 is STA_G, the group
    // (composite) status. "R" and "M" both count as required.
    boolean res = true;

    // ..
    if (!"R".equals(seg_def[def_i][2]) && !"M".equals(seg_def[def_i][2])) {
      res = false;
    } else if (seg_def[def_i][0].endsWith("_0")) {
      if (!"R".equals(seg_def[def_i][1]) && !"M".equals(seg_def[def_i][1])) {
        res = false;
      }
    } else {
      // A required sub-element counts as required only when the current composite head was
      // present, so an absent optional composite makes its members optional too.
      if (this.cur_0_eleValue != null) {
        res = true;
      } else {
        res = false;
      }
      ;
    }

    // ..
    return res;
  }

  /**
   * Parses seg seg's.
   * @param seg seg-name (e.g. BGM)
   * @param seg_def SEG-definition
   * @param min min paresd seg's
   * @param max max parsed seg's
   * @param moreThanMax true = more parsed seg's than max are allowed
   * @return included seg's
   * @throws Exception if failed
   */
  public long parseSEG(String seg, String[][] seg_def, long min, long max, boolean moreThanMax) throws Exception {
    long parsedSEGs = 0;
    try {
      for (;;) {
        // Stop at the end of the source or at a row whose first cell is null; parsed_recNo is the
        // index of the last consumed row, so the next candidate is parsed_recNo + 1.
        if (!(parsed_recNo + 1 < srcTab.size() && srcTab.get(parsed_recNo + 1, SEEK_SET) != null)) {
          break;
        }
        // if seg doesn't fit to call
        if (!srcTab.grp().fd(1).getName().startsWith(seg)) {
          break;
        }
        // Once max segments are parsed, further matching rows are left for the next parseSEG call
        // unless moreThanMax is set.
        if (!moreThanMax && parsedSEGs >= max) {
          break;
        }

        // --- Parse seg
        parsed_recNo++;
        parsedSEGs++;

        // ..
        this.cur_0_eleValue = null;
        if (seg_def == null) {
          throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, -1, parsed_recNo,
              ("seg-definition for " + seg + " isn't available"), null);
        } else {
          // di walks the definition and fdNo walks the 1-based fields of the row. Both advance
          // together, and the inner search may move di ahead past skipped optional definitions.
          int fdNo = 1;
          for (int di = 0; di < seg_def.length;) {
            // --- init.
            String eleName = "";
            String eleValue = "";
            Fd eleFd = null;

            // ..
            if (seg_def[di][0].endsWith("_0")) {
              // The composite value is reset at each _0 definition so that isRequired sees only
              // the head of the current composite.
              this.cur_0_eleValue = null;
            }

            // --- Valid fd available
            if (fdNo > srcTab.grp().grpSize()) {
              // if required
              if (isRequired(seg_def, di)) {
                // eleFd is still null here, so the exception carries no text position.
                throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, eleFd, parsed_recNo, (seg_def[di][0] + " expected"));
              } else {
                // Optional element
                // Let commonCheck check
                checkFd(seg_def, di, eleName, eleValue, null);
              }
            } else {
              // finds exact matching
              int di1 = di;
              // Skip forward over optional definitions until one matches the field name. A
              // required definition stops the search, and so does the last definition, and the
              // name check below then throws.
              do {
                di = di1;
                // *NOTE Don't replace by forward searching, must find 1. valid must be set as current
                eleName = srcTab.grp().fd(fdNo).getName();
                eleValue = srcTab.grp().fd(fdNo).toString();
                eleFd = srcTab.grp().fd(fdNo);
                // (Must set latest, even for not fitting)
                this.last_handled_eleFd = eleFd;
                // ..
                if (eleName.endsWith("_0")) {
                  this.cur_0_eleValue = eleValue;
                }
                // ..
                if (!seg_def[di1][0].equals(eleName)
                    // ..Optionallity of previous elements not matching required element (or end of table?)
                    && !isRequired(seg_def, di1) && di1 + 1 < seg_def.length) {
                  di1++;
                  continue;
                }
                break;
              } while (di1 >= 0);
              // Check
              if (!seg_def[di][0].equals(eleName)) {
                throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, eleFd, parsed_recNo, ("element '" + eleName
                    + "' in seg-definition/SEG " + seg_def[di][0] + " isn't valid"));
              }
              // Let commonCheck check
              checkFd(seg_def, di, eleName, eleValue, eleFd);
            }

            // --- Alowed values available
            if (!"".equals(seg_def[di][4])) {
              // if optional, check must pass with empty value
              if ("".equals(eleValue) && !this.isRequired(seg_def, di)) {
                ;
              } else {
                // The list string is split once and cached by its exact text.
                if (!Ut.contains(scanAndCacheArray(seg_def[di][4]), eleValue)) {
                  throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, eleFd, parsed_recNo, ("value '"
                      + eleValue + "' isn't in list '" + seg_def[di][4] + "'"));
                }
              }
            }

            // --- After ele treatment
            di++;
            fdNo++;
          }

          // --- Validation
          if (fdNo - 1 < srcTab.grp().grpSize()) {
            throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, -1, parsed_recNo,
                ("only " + (fdNo - 1) + " parsed values from " + srcTab.grp().grpSize() + " used"), null);
          }
        }
      }

      // --- Validation
      if (parsedSEGs < min) {
        throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, -1, parsed_recNo, ("parsed " + seg + " seg's '"
            + parsedSEGs + "' is less than '" + min + "'"), null);
      }
      // ..
      if (!moreThanMax && parsedSEGs > max) {
        throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, -1, parsed_recNo, ("parsed " + seg + " seg's '"
            + parsedSEGs + "' is  greather than '" + max + "'"), null);
      }
    } catch (Exception exc) {
      // ..
      int last_handled_textPos = -1;
      // Every failure is re-thrown with the POS of the last handled field. EdiReaderException
      // merges nested messages and unset positions.
      if (this.last_handled_eleFd != null && this.last_handled_eleFd.getClientProperty("POS") instanceof String) {
        try {
          last_handled_textPos = Integer.valueOf((String)this.last_handled_eleFd.getClientProperty("POS"));
        } catch (Exception exc1) {
        };
      }

      // ..
      throwEdiReaderException("AbstractEdiFilter.parseSEG", -1, last_handled_textPos, parsed_recNo, ("failed (seg='"
          + seg + "')"), exc);
    }

    // ..
    return parsedSEGs;
  }

  /**
   * Not supported.
   * @param key key
   * @return never returns
   * @throws Exception if failed.
   */
  public Object remove(Object key) throws Exception {
    throw new RuntimeException("AbstractEdiFilter.remove isn't supported");
  }

  /**
   * Setter.
   * @param srcTab any Dict implementation
   */
  public void setSrcTab(DictU srcTab) {
    this.srcTab = srcTab;
  }

  /**
   * Not supported.
   * @param value new value
   * @return never returns
   * @throws Exception if failed
   */

  public Object update(Object value) throws Exception {
    throw new RuntimeException("AbstractEdiFilter.update isn't supported");
  }

  /**
   * Checks element.
   * @param seg_def seg-definition
   * @param def_i def-index
   * @param eleName element
   * @param eleValue value
   * @throws Exception if failed test
   */
  public void checkFd(String[][] seg_def, int def_i, String eleName, String eleValue, Fd eleFd) throws Exception {
    // --- Common check
    // ..
    if (!this.isValidValue(seg_def, def_i, eleName, eleValue)) {
      // Validity is checked before any counter changes, so an invalid value never affects
      // mess_seg_count or lin_count.
      throwEdiReaderException("AbstractEdiFilter.checkFd", -1, eleFd, parsed_recNo, ("checked value '" + eleValue
          + "' in " + eleName + " isn't valid"));
    }

    // ..
    if ("UNB_4_0".equals(seg_def[def_i][0])) {
      this.eleValue_UNB_4_0 = eleValue;
    } else if ("UNH_0_0".equals(seg_def[def_i][0])) {
      // UNH starts a message, so the segment and LIN counters restart there. UNH_0_0 is then
      // counted by the _0_0 rule below.
      this.mess_seg_count = 0L;
      this.lin_count = 0L;
    }
    // ..
    if ("_0_0".equals(seg_def[def_i][0].substring(3)) && eleFd != null) {
      this.mess_seg_count++;
    }
    // ..
    if ("LIN_0_0".equals(seg_def[def_i][0])) {
      this.lin_count++;
      // LIN numbers must run 1, 2, 3 within a message. A non-numeric value throws
      // NumberFormatException.
      if (this.lin_count != Long.valueOf(eleValue)) {
        throwEdiReaderException("AbstractEdiFilter.checkFd", -1, eleFd, parsed_recNo, ("checked value '" + eleValue
            + "' in " + eleName + " isn't valid (must " + this.lin_count + ")"));
      }
    } else if ("UNT_0_0".equals(seg_def[def_i][0])) {
      // UNT itself is already counted above, so a message UNH, BGM, UNT must give UNT_0_0 = 3.
      if (this.mess_seg_count != Long.valueOf(eleValue)) {
        throwEdiReaderException("AbstractEdiFilter.checkFd", -1, eleFd, parsed_recNo, ("checked value '" + eleValue
            + "' in " + eleName + " isn't valid (must " + this.mess_seg_count + ")"));
      }
    } else {
      if ("UNZ_1_0".equals(seg_def[def_i][0])) {
        // The UNZ control reference must equal the one stored from UNB_4_0.
        if (!eleValue.equals(eleValue_UNB_4_0)) {
          throw new Exception("AbstractEdiFilter.checkFd: checked value '" + eleValue + "' in " + eleName
              + " isn't valid (must " + this.eleValue_UNB_4_0 + ")");
        }
      }
    }
  }

  /**
   * Checks if dest value is valid.
   * @param seg_def SEG-definition
   * @param def_i seg-definition-element index
   * @param eleName element
   * @param eleValue testvalue
   * @return true = valid/false = invalid
   */
  protected boolean isValidValue(String[][] seg_def, int def_i, String eleName, String eleValue) {
    boolean res = true;
    // ..
    if (!"".equals(eleValue) || isRequired(seg_def, def_i)) {
      res = ediUt.isValidValue(seg_def[def_i][3], eleValue);
    }
    // ..
    if (res && isRequired(seg_def, def_i)) {
      // A required value that is only whitespace is invalid even if its type check passed.
      if (eleValue == null || eleValue.trim().equals("")) {
        res = false;
      }
    }

    // ..
    return res;
  }

  // ---
  // --- Abstract methods
  // ---

  /** Moves the record cursor (see Dict.get). */
  public abstract Object get(long position, int whence) throws Exception;

  /** Gets row. */
  public abstract Grp grp();

  /** Init. */
  public abstract void init() throws Exception;

  /** Is empty. */
  public abstract boolean isEmpty();

  /** Points object to supplied key. */
  public abstract Object put(Object key, Object value) throws Exception;

  /** Size of this dict. */
  public abstract long size();

  /**
   * Scans the comma separated values of the specified LST definition and caches them.
   * @param seg_def_LST LST definition
   * @return value or null
   */
  protected String[] scanAndCacheArray(String seg_def_LST) {
    String[] res = null;
    if (!(seg_def_LST == null || "".equals(seg_def_LST))) {
      // ..
      res = cache_seg_def_LST.get(seg_def_LST);
      if (res == null) {
        // The list is split on ",". The cached array is shared across calls, so callers must not
        // change it.
        res = Ut.scanArray(seg_def_LST, ",", true);
        cache_seg_def_LST.put(seg_def_LST, res);
      }
    }
    return res;
  }

  /**
   * Throws a EdiReaderException for supplied parameters.
   * @param classMethodName class.method where  este called
   * @param textLineNo source file line no,  e.g. 326
   * @param eleFd eleFd
   * @param segNo edi seg-no exception appeard
   * @param displayMessage display advanced error message
   * @throws Exception allways, composed of supplied parameters
   */
  public void throwEdiReaderException(String classMethodName, int textLineNo, Fd eleFd, long segNo, String displayMessage)
      throws Exception {
    throw new EdiReaderException(classMethodName, textLineNo, eleFd, segNo, displayMessage);
  }

  /**
   * Throws a EdiReaderException for supplied parameters.
   * @param classMethodName class.method where  este called
   * @param textLineNo source file line no,  e.g. 326
   * @param textPos source file byte position
   * @param segNo edi seg-no exception appeard
   * @param displayMessage display advanced error message
   * @param exc additional exception, maybe null (nesting)
   * @throws Exception allways, composed of supplied parameters
   */
  public void throwEdiReaderException(String classMethodName, int textLineNo, int textPos, long segNo,
      String displayMessage, Exception exc) throws Exception {
    throw new EdiReaderException(classMethodName, textLineNo, textPos, segNo, displayMessage, exc);
  }

  // ---
  // --- Members
  // ---

  public static final int SEG = 0;
  public static final int STA_G = 1;
  public static final int STA_E = 2;
  public static final int STA_TYPE = 3;
  public static final int LST = 4;

} // class AbstractEdiFilter
