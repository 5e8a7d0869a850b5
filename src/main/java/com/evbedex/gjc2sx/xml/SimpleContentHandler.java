package com.evbedex.gjc2sx.xml;

/**
 * A very simple class for content handling.
 */
public interface SimpleContentHandler
{
	/** This will be called everytime, a chars will be parsed.
	*/
	public abstract void characters(char[] ch, int start, int length) throws Exception;

	/** This will be called everytime, a sub tag wil be closed.
	*/
	public abstract void endElement(String namespaceURI, String localName, String qName) throws Exception;

	/** This will be called everytime, a sub tag wil be opened.
	*/
	public abstract void startElement(String namespaceURI, String localName, String qName, SimpleAttributes attributes)
		throws Exception;

} // end of SimpleContentHandler
