package com.evbedex.edi2;

import com.evbedex.gjc2sx.Fd;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * gjc2sx Fd based on String (in-memory to resolve performance).
 */
public class EdiMemFd implements Fd {

  /** Name of this column. */
  private String name = null;

  /** Value of this column. */
  private String value = null;

  /** Pos. */
  private int pos = -1;

  /** Constructor. */
  public EdiMemFd(String name) {
    this.name = name;
  }

  /**
   * Name of this column.
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * Not supported.
   * @return never returns
   */
  public BigDecimal getNumber() {
    throw new RuntimeException("EdiMemFd.getNumber: isn't supported");
  }

  /**
   * Value of this column.
   * @return value
   */
  public Object getValue() {
    return value;
  }

  /**
   * Length of this column.
   * @return length of this column, -1 if not used
   */
  public int length() {
    return -1;
  }

  /**
   * Not supported.
   */
  public void notifyUpdListener() {
    throw new RuntimeException("EdiMemFd.notifyUpdListener: isn't supported");
  }

  /**
   * Not supported.
   */
  public Object parseObject(String source) throws ParseException {
    throw new RuntimeException("EdiMemFd.parseObject: isn't supported");
  }

  /**
   * Sets value of this column.
   * @param value new value
   */
  public void setValue(Object value) {
    try {
      // A non-String value causes a ClassCastException, which is wrapped in a RuntimeException.
      if ("".equals(value)) {
        this.value = "";
      } else {
        this.value = (String)value;
      }
    } catch (Exception exc) {
      throw new RuntimeException("EdiMemFd.setValue: failed (" + exc + ")");
    }
  }

  /**
   * Value of this column.
   * @return string representation
   */
  public String toString() {
    try {
      return value;
    } catch (Exception exc) {
      throw new RuntimeException("EdiMemFd.toString: failed (" + exc + ")");
    }
  }

  /**
   * Method getClientProperty.
   * @param key
   * @return Object
   */
  public Object getClientProperty(Object key) {
    // ..
    Object res = null;
    // POS is returned as a String, or null while unset (-1), matching how the error handlers read
    // it.
    if ("POS".equals(key)) {
      if (pos == -1) {
        res = null;
      } else {
        res = "" + pos;
      }
    } else if ("ALIGNMENT".equals(key)) {
      res = "LEFT_ALIGNMENT";
    } else {
      // Any key other than POS or ALIGNMENT has no value here.
      res = null;
    }

    // ..
    return res;
  }

  /**
   * Method putClientProperty.
   * @param key
   * @param value
   */
  public void putClientProperty(Object key, Object value) {
    if (!"POS".equals(key) || !(value instanceof String)) {
      throw new RuntimeException("EdiMemFd.putClientProperty: key '" + key + "' with value '" + value
          + "' isn't supported");
    } else {
      // Only a String POS is accepted. A non-numeric string throws NumberFormatException.
      pos = Integer.valueOf((String)value);
    }
  }

} // class EdiMemFd
