package com.evbedex.gjc2sx.text;

public class TextUt 
{
  public static String author = "Sample Author (www.author.example author@author.example)";

  /**
   * Formats value with the format that the field itself supplies.
   */
  public static String formatWith (HasFdFormat fd, Object value) { return fd.getFdFormat ().format (value); }

}
