package com.lanvelor.fnsdk.tool.crashcatch;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanvelor.fnsdk.core.LogUtil;

import java.util.List;

/**
 * Default uncaught-exception handler: hands the crash to CrashActivity, which runs in its own
 * process, and ends the crashed process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context mContext;
	//之前的默认处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	//当前进程是否为CrashActivity所在进程
	private boolean mIsCrashProcess;

	private static CrashHandler mInstance = new CrashHandler();

	private CrashHandler() {}

	public static CrashHandler getInstance() {
		return mInstance;
	}

	/**
	 * 初始化. Never throws, since FNCCSDK.init goes on after it. Safe to run again: the handler
	 * never keeps itself as the previous one.
	 */
	public void init(Context context) {
		try {
			mContext = context.getApplicationContext();
			mIsCrashProcess = isCrashProcess(mContext);
			Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			if (current != this) {
				mDefaultHandler = current;
			}
			Thread.setDefaultUncaughtExceptionHandler(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * A crash inside the crash process goes on to the previous handler, so CrashActivity is not
	 * started in a loop. Otherwise CrashActivity gets the Throwable, this pid and whether the
	 * thread is the main one, and this process ends.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mIsCrashProcess) {
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
			return;
		}
		try {
			Intent intent = new Intent(mContext, CrashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Throwable", ex);
			intent.putExtra("Progress", android.os.Process.myPid());
			intent.putExtra("IsMainThread", thread == Looper.getMainLooper().getThread());
			mContext.startActivity(intent);
		} catch (Throwable e) {
			LogUtil.i("启动崩溃页面失败");
			e.printStackTrace();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Compares this process's name with the process the manifest gives CrashActivity. Any failure
	 * counts as not the crash process.
	 */
	private static boolean isCrashProcess(Context context) {
		try {
			String crashProcess = context.getPackageManager()
					.getActivityInfo(new ComponentName(context, CrashActivity.class), 0).processName;
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null) {
				for (ActivityManager.RunningAppProcessInfo info : processes) {
					if (info.pid == android.os.Process.myPid()) {
						return info.processName.equals(crashProcess);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
