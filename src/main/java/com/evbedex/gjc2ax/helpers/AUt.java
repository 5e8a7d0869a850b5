/*
 * Builds an exception's message with its stack trace through Utx and, when asked, also logs it at
 * error level under the given tag.
 */
package com.evbedex.gjc2ax.helpers;

import android.util.Log;

import com.evbedex.gjc2sx.helpersx.Utx;

public class AUt {
	public static String excMsgWithStack(Throwable exc,String tag,boolean with_log) {
		String msg=Utx.excMsgWithStack(exc);
		if (with_log) {
			Log.e(tag,msg);
		}
		return msg;
	}
}
