package com.evbedex.edi2;

import com.evbedex.gjc2sx.Fd;

/**
 * Provides all exception information.<br>
 * Provides line no, text position and segno for a nice display message.<br>
 */
public class EdiReaderException extends Exception {

  /** Class method name. */
  protected String classMethodName = null;

  /** Textual line no. */
  protected int textLineNo = -1;

  /** Textual position no. */
  protected int textPos = -1;

  /** Edi seg no. */
  protected long segNo = -1;

  /**
   * Display message. This must fit your client user conception!!!<br>
   *  No parameter should differ for same reasons.
   */
  protected String displayMessage = null;

  /** Composed normal edi-exception effMessage. */
  private String effDetailMessage = null;

  /**
   * Constructor.
   * @param classMethodName  class method name ede exception appeard
   * @param textLineNo textual line no,  e.g. 326
   * @param textPos textual position,  e.g. 2066
   * @param segNo edi seg-no exception appeard
   * @param displayMessage display advanced error message
   * @param exc optional specific exception (if exception is from type EdiReaderException, this is used as nested and -1 values are replaced)
   */
  public EdiReaderException(String classMethodName, int textLineNo, int textPos, long segNo, String displayMessage,
      Exception exc) {
    // *NOTE do not format detailMessage
    super("");
    // ..
    this.classMethodName = classMethodName;
    this.textLineNo = textLineNo;
    this.textPos = textPos;
    this.segNo = segNo;
    // ..
    if (exc instanceof EdiReaderException) {
      EdiReaderException ediException = (EdiReaderException)exc;
      // When the nested message already starts with this one, it is not repeated. This stops
      // nested parseSEG wrapping from stacking duplicate prefixes.
      if (ediException.getDisplayMessage().startsWith(displayMessage)) {
        this.displayMessage = "" + ediException.getDisplayMessage();
      } else {
        this.displayMessage = displayMessage + "; " + ediException.getDisplayMessage();
      }
      // Location fields still at -1 are filled from the nested exception, so the innermost known
      // position survives re-wrapping.
      if (this.textLineNo == -1) {
        this.textLineNo = ediException.getTextLineNo();
      }
      if (this.textPos == -1) {
        this.textPos = ediException.getTextPos();
      }
      if (this.segNo == -1) {
        this.segNo = ediException.getSegNo();
      }
    } else {
      this.displayMessage = displayMessage + (exc == null ? "" : " (" + exc + ")");
    }
    // ..
    this.effDetailMessage = classMethodName + ": " + displayMessage + " (line=" + this.textLineNo
        + ", textPos=" + this.textPos + ", segNo=" + this.segNo + ")" + (exc == null ? "" : " (" + exc + ")");
  }

  /**
   * Constructor.
   * @param classMethodName class method name ede exception appeard
   * @param textLineNo textual line no,  e.g. 326
   * @param eleFd eleFd
   * @param segNo edi seg-no exception appeard
   * @param displayMessage display advanced error message
   */
  public EdiReaderException(String classMethodName, int textLineNo, Fd eleFd, long segNo, String displayMessage) {
    // *NOTE do not format detailMessage
    super("");
    // ..
    this.classMethodName = classMethodName;
    this.textLineNo = textLineNo;
    // textPos stays -1 when there is no field or its POS is unset.
    if (eleFd != null && eleFd.getClientProperty("POS") instanceof String) {
      try {
        this.textPos = Integer.valueOf((String)eleFd.getClientProperty("POS"));
      } catch (Exception exc) {
        this.textPos = -1;
      }
    }
    // ..
    this.segNo = segNo;
    this.displayMessage = displayMessage;
    // ..
    this.effDetailMessage = classMethodName + ": " + displayMessage + " (line=" + this.textLineNo
        + ", segNo=" + this.segNo + ")";
    // *NOTE do not format effDetailMessage
  }

  /**
   * Gets display message.
   * @return display message (maybe null)
   */
  public String getDisplayMessage() {
    return displayMessage;
  }

  /**
   * Composes message from available parameters.
   * @return message
   */
  public String getMessage() {
    StringBuffer res = new StringBuffer("");

    // ..
    res.append("" + this.displayMessage);

    res.append(" (");
    // Only location parts that are set (not -1) are listed. For example, textPos 2066 with segNo 5
    // gives "(absolute source-pos 2066 (0x812), edi seg-no 5)", and with no location set the
    // result ends with " ()".
    if (textLineNo != -1) {
      res.append("source-line " + textLineNo);
    }
    if (textPos != -1) {
      if (textLineNo != -1) {
        res.append(", ");
      }
      res.append("absolute source-pos " + textPos + " (0x" + Integer.toHexString(textPos) + ")");
    }
    if (segNo != -1) {
      if (textLineNo != -1 || textPos != -1) {
        res.append(", ");
      }
      res.append("edi seg-no " + segNo);
    }
    res.append(")");
    return res.toString();
  }

  /**
   * Gets segment no.
   * @return segno
   */
  public long getSegNo() {
    // ..
    return this.segNo;
  }

  /**
   * Gets source textLineNo.
   * @return sourceLine no (maybe -1)
   */
  public int getTextLineNo() {
    // ..
    return this.textLineNo;
  }

  /**
   * Gets source textPos.
   * @return sourcePos (maybe -1)
   */
  public int getTextPos() {
    // ..
    return this.textPos;
  }

  /**
   * Composes class name and detail message.
   * @return message
   */
  public String toString() {
    // Format to look nice in logs
    String excClass = getClass().getName();
    String uniMess = excClass;

    // ..
    if (this.effDetailMessage != null) {
      uniMess += ": " + effDetailMessage;
    }
    return uniMess;
  }

} // class EdiReaderException
