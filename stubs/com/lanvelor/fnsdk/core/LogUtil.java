// Stand-in for the maker's core SDK log helper (com.lanvelor.fnsdk.core.LogUtil): writes to logcat.
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.util.Log;

public class LogUtil {
	public static final String TAG = "fnsdk";

	/**
	 * The core SDK reads its log switch here; the stand-in always logs, so there is nothing to read.
	 */
	public static void init(Context context) {
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
