/*
 * Static plugin settings: version, id, tag, a dialog flag, and the support URL that getKefuUrl
 * reads.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

public class FNToolConfig {
	public static String VERSION = "1.0.1";
	
	public static String fn_pluginId = "185";
	public static String fn_pluginTag = "crashcatch";
	
	// 类参数
	public static String shouldShowDialog  = "1";//是否显示弹窗
	public static String kefuUrl  		   = "";//客服地址
}
