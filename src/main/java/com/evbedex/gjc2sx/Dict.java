package com.evbedex.gjc2sx;

/**
 * A dictionary-style table interface.
 */
public interface Dict extends HasGrp, Disposable {
	/** The offset is relative to the beginning of the file. */
	int SEEK_SET = 0;

	/** The offset is relative to the current position. */
	int SEEK_CUR = 1;

	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	void dispose()
	throws Exception;

	/**
	 * Answers, if the table is empty.
	 * @return true, if the table is empty otherwise false
	 */
	boolean isEmpty();
	
	/**
	 * Initializes the table.
	 * @throws Exception if there is an internal error.
	 */
	void init()
	throws Exception;

	/**
	 * Moves the record cursor.
	 * @param position relative offset (relative to whence)
	 * @param whence relative position (specify SEEK_SET or SEEK_CUR)
	 * @return the record at the new cursor position or null if the record doesn't exist;
	 *   the internal record cursor is set to the relative position afterwards
	 * @throws Exception if there is an internal error or the position wasn't valid
	 */
	Object get(long position, int whence)
	throws Exception;

	/**
	 * Return the number of records 
	 * @return the number of records of the table
	 */
	long size();
} // Dict
