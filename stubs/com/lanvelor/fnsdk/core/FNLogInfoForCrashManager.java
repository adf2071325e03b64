// Stand-in for the maker's core SDK crash log-info cache (com.lanvelor.fnsdk.core.FNLogInfoForCrashManager),
// reached by reflection from the crash plug-in: it holds nothing, so release only logs.
package com.lanvelor.fnsdk.core;

public class FNLogInfoForCrashManager {
	public static void release() {
		LogUtil.i("FNLogInfoForCrashManager release");
	}
}
