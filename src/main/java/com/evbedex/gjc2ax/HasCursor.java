package com.evbedex.gjc2ax;

import android.database.Cursor;

/**
 * Instances of this type have a getCursor method.
 */
public interface HasCursor {

	/**
	 * Returns the cursor backing this instance's data.
	 */
	Cursor getCursor();

}
