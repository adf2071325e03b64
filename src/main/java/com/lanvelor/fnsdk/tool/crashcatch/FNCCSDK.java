/*
 * Holds one process-wide crash-catch state object: the application context, the current player's
 * PID, GID and RID, the game name, feedback text, a JSON config, dialog text and the process id.
 * init sets up the crash handler, logging and the log bridge, then records the process id.
 * InvokeYDLogManager fills in the ids and game name when it restores saved channel info during
 * that setup. Other code reads them back through the getters.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;

import org.json.JSONObject;

public class FNCCSDK {
	
	//context
	private Context context;

	//当前登录PID
	private String pid;
	//当前登陆GID
	private String gid;
	//当前登陆RID
	private String rid;
	//当前游戏名
	private String gameName;
	// 当前玩家填写的反馈信息
	private String feedbackContent;
	
	private JSONObject config;
	private String info; //对外提供的弹窗内容

	//当前进程id
	private String currentProcessId;

	private FNCCSDK() {}


	private static class CCSDKHolder {
		/**
		 * Built once, when getInstance first touches the holder class, so JVM class initialization
		 * controls when it is created.
		 */
		private static FNCCSDK INSTANCE = new FNCCSDK();
	}

	public static FNCCSDK getInstance() {
		return CCSDKHolder.INSTANCE;
	}
	/**
	 * 初始化
	 */
	public void init(final Context context) {
		// Keeps the application context, not the Activity or other context passed in.
		this.context = context.getApplicationContext();
		
		CrashHandler.getInstance().init(context);
		LogUtil.init(context);
		InvokeYDLogManager.getInstance().init(context);

		// Recorded after the helpers are set up; getProcessId returns null until init has run.
		currentProcessId = String.valueOf(android.os.Process.myPid());
		LogUtil.i("当前进程id：" + currentProcessId);
	}

	public void setData(Context context) {
		if (context == null) {
			return;
		}
		try {
			// Saves the current ChannelEnv values to shared preferences. A failure is logged and
			// swallowed.
			InvokeYDLogManager.getInstance().setFNInfo(context);
		} catch (Exception e) {
			LogUtil.i("崩溃库读取蜂鸟信息失败");
			e.printStackTrace();
		}
	}
	
	public String getKefuUrl() {
		String url = "";
		try {
			// Returns the configured support URL, which defaults to an empty string.
			url = FNToolConfig.kefuUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	public void setConfig(JSONObject json){
		this.config = json;
	}
	
	public JSONObject getConfig(){
		return config;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}
	
	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public String getProcessId(){
		return currentProcessId;
	}
	
	/**
	 * 初始化弹出框内容
	 */
	public void initDialogContent() {
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getRid() {
		return rid;
	}

	public String getGid() {
		return gid;
	}

	public String getPid() {
		return pid;
	}

	public String getGameName() {
		return gameName;
	}
}
