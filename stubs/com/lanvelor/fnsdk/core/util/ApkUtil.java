// Stand-in for the maker's core SDK APK helper (com.lanvelor.fnsdk.core.util.ApkUtil), reached by reflection
// from the crash plug-in: only the app name.
package com.lanvelor.fnsdk.core.util;

import android.content.Context;

public class ApkUtil {
	/**
	 * The application label from the manifest.
	 */
	public static String getAppName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
