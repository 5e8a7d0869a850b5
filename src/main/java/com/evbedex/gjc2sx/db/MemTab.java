package com.evbedex.gjc2sx.db;

import com.evbedex.gjc2sx.Dict;
import com.evbedex.gjc2sx.Grp;
import com.evbedex.gjc2sx.HasGrp;
import com.evbedex.gjc2sx.helpers.DefaultDictU;
import com.evbedex.gjc2sx.helpers.DefaultGrp;

/**
 * A memory table holding copies of all records of a source table.
 */
public class MemTab
extends DefaultDictU {
	/**
	 * The current record in memory table.
	 */
	protected DefaultGrp curRec = null;

	/**
	 * Builds a new instance as a copy of srcTab
	 *  with the specified property grp.
	 * @param srcTab the source table
	 * @param propGrp client property grp for the current record
	 * @exception RuntimeException if instantiation fails
	 */
	public MemTab(Dict srcTab, Grp propGrp) {
		super();
		// Checked first because the copy loop calls srcTab.grp(), which needs HasGrp.
		if (!(srcTab instanceof HasGrp)) throw new IllegalArgumentException("MemTab.MemTab: srcTab isn't valid");
		
		try {
			// SEEK_SET 0 moves to the first record; then SEEK_CUR 0 is relied on to advance to the
			// next record until null is returned. An empty source leaves curRec null, so grp()
			// returns null.
			if (srcTab.get(0, Dict.SEEK_SET) != null) {
				do {
					// Copies the grp at the source cursor, so the copy depends on grp() reflecting
					// the current record.
					Grp newRec = new DefaultGrp(srcTab.grp());	// makes grp of same type
					list_idx.addElement(newRec);
					// curRec maps only the first copied record to propGrp.
					if (curRec == null)
					{	curRec = new DefaultGrp(newRec, propGrp, true);	// map temporary record to input grp
					}
				} while (srcTab.get(0, Dict.SEEK_CUR) != null);
			}
		}
		catch (Exception exc) {
			throw new RuntimeException("MemTab.MemTab: failed (" + exc + ")");
		}
	} // MemTab

	/**
	 * Builds a new instance as a copy of srcTab.
	 * @param srcTab the source table
	 * @exception RuntimeException if some error occurs
	 */
	public MemTab(Dict srcTab) {
		this(srcTab,null);
	} // MemTab

	/**
	 * Deallocates any allocated resources.
	 * @throws Exception if there is an internal error.
	 */
	public void dispose()
	throws Exception {
		curRec = null;
		super.dispose();
	} // dispose

	/**
	 * @return the component's grp.
	 */
	public Grp grp() {
		return curRec;
	} // grp

	/**
	 * Do the default initialization.
	 * @throws Exception if something goes wrong.
	 */
	public void init()
	throws Exception {
		super.init();
	} // init

	/**
	 * Refuse to put a new record in the table.
	 * @see #update
	 * @throws Exception if the method isn't supported.
	 */
	public Object put(Object key, Object record)
	throws Exception {
		throw new Exception("MemTab.put: isn't supported");
	} // put
} // MemTab
