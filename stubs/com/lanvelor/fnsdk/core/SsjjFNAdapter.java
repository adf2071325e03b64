// Stand-in for the maker's core SDK plug-in base (com.lanvelor.fnsdk.core.SsjjFNAdapter): the methods the crash
// plug-in's FNToolAdapter overrides. The host drives a plug-in through them.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public abstract class SsjjFNAdapter {
	public abstract void init(Activity context, SsjjFNInitListener listener);

	public abstract void login(Activity context);

	public abstract void pay(Activity context, SsjjFNProduct product, SsjjFNPayListener listener);

	public abstract void exit(SsjjFNExitListener listener);

	public abstract boolean isSurportFunc(String funcName);

	public abstract void setUserListener(SsjjFNUserListener listener);

	public abstract void logLoginFinish(String paramString);

	public abstract void logSelectServer(String paramString1, String paramString2, String paramString3);

	/**
	 * Concrete: plug-ins call it through super.
	 */
	public void logEnterGame(String paramString1, String paramString2, String paramString3, String roleName,
			String paramString5) {
	}

	public abstract void logCreateRole(String paramString1, String paramString2, String paramString3,
			String paramString4);

	public abstract void logRoleLevel(String paramString1, String paramString2);
}
