/*
 * Connects the crash-catch tool to the SDK adapter interface. init keeps the Activity and saves
 * the current channel info through FNCCSDK.setData. logEnterGame calls the parent first; then, as
 * a test hook, it crashes the app when a marker file named fntest_crash.txt exists in external
 * storage. The other callbacks do nothing, and isSurportFunc reports no function as supported.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import android.app.Activity;
import android.os.Environment;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.io.File;

public class FNToolAdapter extends SsjjFNAdapter {
	/**
	 * Set in init; the test crash in logEnterGame is skipped while this is null.
	 */
	private Activity mActivity;
	
	@Override
	public void init(Activity context, SsjjFNInitListener listener) {
		// 初始化
		mActivity = context;
		FNCCSDK.getInstance().setData(context);

		LogUtil.i("tool: init -> "
				+ FNToolConfig.fn_pluginTag);
	}

	@Override
	public void login(Activity context) {


	}

	@Override
	public void pay(Activity context, SsjjFNProduct product, SsjjFNPayListener listener) {

	}


	@Override
	public void exit(SsjjFNExitListener listener) {
		// 退出

	}

	/**
	 * Returns false for every function name.
	 */
	@Override
	public boolean isSurportFunc(String funcName) {
		// 判断是否支持某项功能

		return false;
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {

	}

	@Override
	public void logLoginFinish(String paramString) {


	}

	@Override
	public void logSelectServer(String paramString1, String paramString2,
			String paramString3) {
	}

	@Override
	public void logEnterGame(String paramString1, String paramString2,
			String paramString3, String roleName, String paramString5) {
		super.logEnterGame(paramString1, paramString2, paramString3, roleName, paramString5);
		// 测试代码：如果sdcard下有此文件则触发崩溃事件
		// 执行崩溃代码（请在runOnUiThread中调用）
		boolean exists = false;
		// Any failure while reading external storage leaves exists false, so no crash is
		// triggered.
		try {
			String fnTestCrashFile = Environment.getExternalStorageDirectory()
					+ File.separator + "fntest_crash.txt";
			File file = new File(fnTestCrashFile);
			exists = file.exists();
		} catch (Exception e) {
		}
		if (exists) {
			LogUtil.i("崩溃库接入测试");
			// The exception is thrown inside a Runnable posted to the UI thread, so it escapes on
			// the main thread rather than on this worker thread.
			new Thread() {
				@Override
				public void run() {
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								throw new RuntimeException("崩溃库测试（fntest_crash）");
							}
						});
					}
				}
			}.start();
		}
	}

	@Override
	public void logCreateRole(String paramString1, String paramString2,
			String paramString3, String paramString4) {

	}

	@Override
	public void logRoleLevel(String paramString1, String paramString2) {

	}

}
