/*
 * Application that initializes FNCCSDK on creation, printing any exception instead of aborting
 * startup.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import android.app.Application;

public class FNCrashCatchApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			FNCCSDK.getInstance().init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
