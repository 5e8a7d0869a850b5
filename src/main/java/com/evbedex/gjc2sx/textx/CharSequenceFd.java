/*
 * Text field that also accepts any CharSequence, such as a StringBuilder, by turning it into a
 * String before the length check.
 */
package com.evbedex.gjc2sx.textx;

import com.evbedex.gjc2sx.text.StringFd;

public class CharSequenceFd extends StringFd
{ public CharSequenceFd (String name, int len) { super (name, len); }

  public void setValue (Object value)
  { super.setValue (value instanceof CharSequence ? value.toString () : value); }
}
