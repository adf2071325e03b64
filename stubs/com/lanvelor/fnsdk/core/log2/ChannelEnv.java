// Stand-in for the maker's core SDK channel and device info (com.lanvelor.fnsdk.core.log2.ChannelEnv), read and
// written by reflection by the crash plug-in's snapshot.
package com.lanvelor.fnsdk.core.log2;

public class ChannelEnv {
	public static String cid = "";
	public static String oid = "";
	public static String aid = "";
	public static String ssrc = "";
	public static String skwid = "";
	public static String projectId = "";
	public static String loginType = "";
	public static String fngid = "";
	public static String fnpid = "";
	public static String fngtag = "";
	public static String fnPidUnion = "";
	public static String fnchannel = "";
	public static String deviceId = "";
	public static String deviceName = "";
	public static String screen = "";
	public static String operatorName = "";
	public static String networkName = "";
	public static String sdkVer = "";
	public static String osVer = "";
	public static String appVer = "";
	public static String pkg = "";
	public static String rid = "";
	public static String oaid = "";
	public static String imei = "";
	public static String mnqTag = "";
	public static String mnqTagUtil = "";
}
