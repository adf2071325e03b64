/*
 * Holds settings for a statistics plugin: identifiers, feature switches, rate, price and hour
 * thresholds, and a game tag. Every field is public, static and non-final, so any code can
 * overwrite these values at runtime. Several numeric settings, such as the rates and the price
 * limit, are kept as Strings and must be parsed by whoever reads them.
 */
package com.lanvelor.fnsdk.tool.toutiao_stat;

public class FNToolConfig {
	public static String fn_pluginId = "84";
	public static String fn_pluginTag = "toutiao_stat";
	public static String PLUGIN_VERSION = "5.3.0-Humsdk1.0.0-msa1.0.13-20210715";
	
	public static boolean useCreateRoleReplaceRegister = false;		// 是否用创建角色代替注册
	public static boolean isTest = false;					// 是否是测试状态
	public static boolean isLogRegAuto = true;				// 是否自动打点注册（即是否代理注册）
	public static boolean isLogLoginAuto = false;				// 是否自动登录打点
	public static boolean isNewLoginReg = false;			// 新设备登录代替注册
	public static String logPayWay = "0";					// 支付打点方式
	public static boolean isRegOnlyOnce = false;					// 注册是否只报一次
	public static boolean isLogPayJustFirstDay = false;				// 支付打点是否只打第一天
	public static boolean isLogPayJustOenCount = false;				// 支付打点是否只打第一次
	public static String upRegByLevel = "";			// 创建角色打点
	public static String upLevelChangeYD = "";			// 等级提升打点
	public static String openPluginRate = "100";			// 开启该插件的几率（0-100）
	public static String upPayByPrice = "0";	// 低于多少才打这类点（单位为元，如果是0的话就没有价格限制）
	public static int initDomain = 0;
	public static int upPayByHours = 0;	// 充值与注册的时间差（单位为小时，大于该时间段的充值都弃之不理）
	public static boolean isReOpenActivePlugin = false;		// 是否在华为奇怪的重复打开闪屏界面后的处理	
	public static String upPayByRate = "";		// 打点的几率（0-100），默认全部可以的打
	public static String customParams = "";				// 自定义的一些参数
	public static String gameTag = "luoyazhimi";
	
	// 价值事件名
	public static String YD_VALUE_EVENT_NAME = "tthc";
	
	public static int aid = 234728;
	public static String testHost = "10.1.102.23:10304";
	
	/**
	 * Built once when the class initialises, so it holds "aid:234728"; assigning a new aid later
	 * leaves this string unchanged.
	 */
	public static String statExtConfig = "aid:" + aid;
}
