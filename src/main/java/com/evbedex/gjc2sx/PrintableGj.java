package com.evbedex.gjc2sx;

/**
 * An interface for printable classes.
 */
public interface PrintableGj
extends Initable, Disposable, HasClientProperties {
	/**
	 * Client property name that contains the ancestor frame for helper dialogues.
	 */
	String PARENT_FRAME = "parent";

	/**
	 * Initializes an instance. 
	 * @throws Exception if there is an internal error.
	 */
	void init()
	throws Exception;

	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	void dispose()
	throws Exception;
	
	/**
	 * Writes a string to this stream.
	 * @param str the String to be written
	 * @throws Exception if an I/O error occurs.
	 */
	void print(String str)
	throws Exception;
	
	/**
	 * Prints a line to this stream.
	 * @param str the String to be written
	 * @throws Exception if an I/O error occurs.
	 */
	void println(String str)
	throws Exception;
	
	/**
	 * Writes a byte to this stream.
	 * @param ch the byte to be written
	 * @throws Exception if an I/O error occurs.
	 */
	void write(int ch)
	throws Exception;
	
} // PrintableGj
