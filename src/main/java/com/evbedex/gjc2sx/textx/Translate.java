/*
 * Declares one method that maps a String to a String.
 */
package com.evbedex.gjc2sx.textx;

public interface Translate
{
	public String t (String text);
}
