/*
 * Passes the tag and message unchanged to android.util.Log.d.
 */
package com.seltano.shooting.free2015.util;

import android.util.Log;

public final class ALog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
