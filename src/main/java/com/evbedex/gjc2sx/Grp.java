package com.evbedex.gjc2sx;

/**
 * Interface for any typed group of variables (record, struct,..).
 */
public interface Grp {
	/**
	 * Returns a field description.
	 *
	 * @param fdNo number of the fd in grp (starting with 1)
	 * @return fd with number fdNo within grp
	 */
	Fd fd(int fdNo);

	/**
	 * Returns a field description.
	 *
	 * @param fdName fd name to be looked for
	 * @return fd with fdName within grp
	 */
	Fd fd(String fdName);

	/**
	 * Returns the number of fields in the grp.
	 * @return the number of fields in the grp
	 */
	int grpSize();

	/**
	 * Returns a text describing the grp.
	 * @return a textual description of the grp
	 */
	String toString();
} // Grp
