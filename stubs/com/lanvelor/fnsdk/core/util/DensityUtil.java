// Stand-in for the maker's core SDK screen-density helper (com.lanvelor.fnsdk.core.util.DensityUtil).
package com.lanvelor.fnsdk.core.util;

import android.content.Context;

public class DensityUtil {
	/**
	 * dp to px: dp times the screen density, rounded.
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
