package com.evbedex.gjc2sx;

/**
 * A dictionary-style table interface.
 */
public interface DictU extends Dict {
	/**
	 * Changes an exiting record in the table
	 * @param record the new version of the record to be stored
	 * @return the old version of the record
	 * @throws Exception if there is an internal error.
	 */
	Object update(Object record)
	throws Exception;

	/**
	 * Stores a record in the table
	 * @param key the key of the record to be stored
	 * @param record the new version of the record to be stored
	 * @return the old version of the record
	 * @throws Exception if there is an internal error.
	 */
	Object put(Object key, Object record)
	throws Exception;

	/**
	 * Removes an exiting record from the table
	 * @param key the key of the record to be removed
	 * @return the old version of the record
	 * @throws Exception if there is an internal error.
	 */
	Object remove(Object key)
	throws Exception;

} // DictU
