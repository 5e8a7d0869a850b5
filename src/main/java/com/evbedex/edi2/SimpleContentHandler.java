/*
 * Callbacks that SimpleReader drives while parsing: the start of a segment or field, its unmasked
 * characters, and its end.
 */
package com.evbedex.edi2;

/**
 * SimpleContentHandler - simulate the sax parsing for edi2
 */
public interface SimpleContentHandler {

   void characters (char  [] ch, int  start, int  end) throws  Exception;

   void endElement (String  nsURI, String  localName, String  rawName) throws  Exception;

   void startElement (String  nsURI, String  localName, String  rawName, SimpleAttributes  attributes) throws  Exception;
}
