/*
 * Reaches the core SDK's logging classes only through reflection. init runs a fixed sequence:
 * ChannelGetter setup, FNLog2Manager start, restoring saved channel info into ChannelEnv and
 * FNCCSDK, EnvConfigRes and SsjjFNLogManager setup, a second FNLog2Manager start, and a default
 * project id. setFNInfo is the other half: it snapshots ChannelEnv as JSON into the cc_file
 * preferences, and initFNData reads that snapshot on a later init. logCustomEvent builds
 * SsjjFNParams and sends them through the cached FNLog2Manager instance.
 */
package com.lanvelor.fnsdk.tool.crashcatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class InvokeYDLogManager {
	private Context mContext;
	/**
	 * Cached by initLog2Manager, together with the two class fields. If the core classes cannot be
	 * loaded they stay null, and logCustomEvent and initYDLog then fail inside their own try
	 * blocks.
	 */
	private Object mLog2ManagerInstance;
	private Class<?> mLog2ManagerClazz;
	/**
	 * Keys under which getCustomEventParams stores the event, its name and its value.
	 */
	private static final String EVENT_KEY      = "event";
	private static final String EVENT_NAME_KEY = "eventname";
	private static final String EVENT_VALUE_KEY = "eventvalue";
	private Class<?> mSsjjFNParamsClazz;

	/**
	 * Preferences file and key that hold the JSON snapshot written by setFNInfo and read by
	 * initFNData.
	 */
	private static final String SP_FILE_NAME  = "cc_file";
	private static final String SP_CC_INFO    = "cc_fn_info";

	private static InvokeYDLogManager mInstance;
	static {
		// Created eagerly when the class loads. The constructor is private, so getInstance always
		// returns this one object.
		mInstance = new InvokeYDLogManager();
	}

	public void init(Context context) {
		// Every init step below returns early when this is null.
		mContext = context;

		try {
			// Each step catches its own exceptions, so a failing step does not skip the ones after
			// it. Order matters for the data: initFNData fills ChannelEnv from the saved snapshot,
			// and initYDLog then overwrites projectId only when the manifest has no
			// fnweb_projectid.
			initChannelGetter();
			initLog2Manager();
			initFNData();
			initEnvConfigRes();
			initSsjjFNLogManager();
			initFNLog2Manager();
			initYDLog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLog2Manager() {
		if (mContext == null) {
			return;
		}

		try {
			mLog2ManagerClazz = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
			mSsjjFNParamsClazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNParams");

			Method method = mLog2ManagerClazz.getMethod("getInstance");
			mLog2ManagerInstance = method.invoke(null);

			Method startMethod = mLog2ManagerClazz.getMethod("initStart", Context.class);
			startMethod.invoke(mLog2ManagerInstance, mContext);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private InvokeYDLogManager(){}


	public static InvokeYDLogManager getInstance() {
		return mInstance;
	}

	public void logCustomEvent(String gameName,String eventName,String about) {

		Object params = getCustomEventParams(gameName, eventName,about);
		try {
			Method eventMethod = mLog2ManagerClazz.getMethod("logCustomEvent", String.class, mSsjjFNParamsClazz);
			// gameName is passed both as the first call argument and as the event entry inside
			// params; eventName and about travel only inside params.
			eventMethod.invoke(mLog2ManagerInstance, gameName,params);

		} catch (Exception e) {
			LogUtil.i("源点日志发送失败");
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the params class is missing or cannot be instantiated, because every
	 * failure here is caught.
	 */
	private Object getCustomEventParams( String gameName,String eventName,String about){
		Object params = null;
		try {
			// newInstance needs an accessible no-argument constructor; if it throws, params stays
			// null.
			params = mSsjjFNParamsClazz.newInstance();
			Method putMethod = mSsjjFNParamsClazz.getMethod("put", String.class, String.class);
			putMethod.invoke(params, EVENT_KEY, gameName);//对应源点中事件
			putMethod.invoke(params, EVENT_NAME_KEY, eventName);//对应源点中事件名称
			putMethod.invoke(params, EVENT_VALUE_KEY, about);//对应源点中事件值
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}



	/**
	 * 初始化FNData类数据
	 */
	private void initFNData() {
		if (mContext == null) {
			return;
		}

		try {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
			// When no snapshot has been saved yet, the default is empty and JSONObject rejects it.
			// The catch below then skips the whole restore, so ChannelEnv and FNCCSDK are not
			// touched.
			String info = sharedPreferences.getString(SP_CC_INFO, "");
			JSONObject jsonObject = new JSONObject(info);

			LogUtil.i("保存下来的蜂鸟信息：" + jsonObject);

			Class<?> cls = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
			Field cid = cls.getDeclaredField("cid");
			Field oid = cls.getDeclaredField("oid");
			Field aid = cls.getDeclaredField("aid");
			Field ssrc = cls.getDeclaredField("ssrc");
			Field skwid = cls.getDeclaredField("skwid");
			Field projectId = cls.getDeclaredField("projectId");
			Field loginType = cls.getDeclaredField("loginType");
			Field fngid = cls.getDeclaredField("fngid");
			Field fnpid = cls.getDeclaredField("fnpid");
			Field fngtag = cls.getDeclaredField("fngtag");
			Field fnPidUnion = cls.getDeclaredField("fnPidUnion");
			Field fnchannel = cls.getDeclaredField("fnchannel");
			Field deviceId = cls.getDeclaredField("deviceId");
			Field deviceName = cls.getDeclaredField("deviceName");
			Field screen = cls.getDeclaredField("screen");
			Field operatorName = cls.getDeclaredField("operatorName");
			Field networkName = cls.getDeclaredField("networkName");
			Field sdkVer = cls.getDeclaredField("sdkVer");
			Field osVer = cls.getDeclaredField("osVer");
			Field appVer = cls.getDeclaredField("appVer");
			Field pkg = cls.getDeclaredField("pkg");
			Field rid = cls.getDeclaredField("rid");
			Field oaid = cls.getDeclaredField("oaid");
			Field imei = cls.getDeclaredField("imei");
			Field mnqTag = cls.getDeclaredField("mnqTag");
			Field mnqTagUtil = cls.getDeclaredField("mnqTagUtil");

			// JSONObject.get throws for a missing key. A snapshot without some key stops the
			// restore at that point and keeps only the assignments already made.
			cid.set(null, jsonObject.get("cid"));
			oid.set(null, jsonObject.get("oid"));
			aid.set(null, jsonObject.get("aid"));
			rid.set(null, jsonObject.get("rid"));


			// gid, pid and rid are converted to strings before they go to FNCCSDK. fngid and rid
			// are written back to ChannelEnv as those strings, while fnpid is written as the raw
			// JSON value.
			String gid_fn = jsonObject.get("fngid").toString();
			String pid_fn = jsonObject.get("fnpid").toString();
			String rid_fn = jsonObject.get("rid").toString();

			String gameName_fn = jsonObject.get("fnGameName").toString();

			//將当前登录pid、gid、rid与游戏名赋值给FNCCSDK
			FNCCSDK.getInstance().setGid(gid_fn);
			FNCCSDK.getInstance().setPid(pid_fn);
			FNCCSDK.getInstance().setRid(rid_fn);
			FNCCSDK.getInstance().setGameName(gameName_fn);

			fngid.set(null, gid_fn);
			fnpid.set(null, jsonObject.get("fnpid"));
			rid.set(null,rid_fn);

			ssrc.set(null, jsonObject.get("ssrc"));
			skwid.set(null, jsonObject.get("skwid"));
			projectId.set(null, jsonObject.get("projectId"));
			loginType.set(null, jsonObject.get("loginType"));
			fngtag.set(null, jsonObject.get("fngtag"));
			fnPidUnion.set(null, jsonObject.get("fnPidUnion"));
			fnchannel.set(null, jsonObject.get("fnchannel"));
			deviceId.set(null, jsonObject.get("deviceId"));
			deviceName.set(null, jsonObject.get("deviceName"));
			screen.set(null, jsonObject.get("screen"));
			operatorName.set(null, jsonObject.get("operatorName"));
			networkName.set(null, jsonObject.get("networkName"));
			sdkVer.set(null, jsonObject.get("sdkVer"));
			osVer.set(null, jsonObject.get("osVer"));
			appVer.set(null, jsonObject.get("appVer"));
			pkg.set(null, jsonObject.get("pkg"));
			oaid.set(null, jsonObject.get("oaid"));
			imei.set(null, jsonObject.get("imei"));
			mnqTag.set(null, jsonObject.get("mnqTag"));
			mnqTagUtil.set(null, jsonObject.get("mnqTagUtil"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化ChannelGetter类数据
	 */
	private void initChannelGetter() {
		if (mContext == null) {
			return;
		}

		try {
			// Runs ChannelGetter's pre-app-open setup with the context, first of all the init
			// steps.
			Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelGetter");
			Method getInstance = clazz.getDeclaredMethod("getInstance");
			Object instance = getInstance.invoke(null);
			Method initYDInfo = clazz.getDeclaredMethod("initYDInfoBeforeLogAppOpen", new Class[]{Context.class});
			initYDInfo.invoke(instance, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化EnvConfigRes类数据
	 */
	private void initEnvConfigRes() {
		if (mContext == null) {
			return;
		}

		try {
			Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.EnvConfigRes");
			// EnvConfigRes.init is invoked statically, with no instance.
			Method init = clazz.getDeclaredMethod("init", new Class[]{Context.class});
			init.invoke(null, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化SsjjFNLogManager类数据
	 */
	private void initSsjjFNLogManager() {
		if (mContext == null) {
			return;
		}

		try {
			Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.SsjjFNLogManager");
			Method getInstance = clazz.getMethod("getInstance");
			Object instance = getInstance.invoke(null);
			Method initGameInfo = clazz.getDeclaredMethod("initGameInfo", new Class[]{Context.class});
			// getDeclaredMethod finds the method only if that class declares it itself.
			// setAccessible lets the call through even when initGameInfo is not public.
			initGameInfo.setAccessible(true);
			initGameInfo.invoke(instance, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFNLog2Manager() {
		if (mContext == null) {
			return;
		}

		try {
			Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.log2.FNLog2Manager");
			Method getInstance = clazz.getMethod("getInstance");
			Object instance = getInstance.invoke(null);
			// Unlike initLog2Manager, this lookup uses getDeclaredMethod and forces access, so a
			// non-public initStart is still reached.
			Method initStart = clazz.getDeclaredMethod("initStart", new Class[]{Context.class});
			initStart.setAccessible(true);
			initStart.invoke(instance, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFNLogInfoForCrashManager() {
		if (mContext == null) {
			return;
		}

		try {
			// 读取本地蜂鸟信息的接口
			Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.FNLogInfoForCrashManager");
			Method init = clazz.getDeclaredMethod("init", new Class[]{Context.class});
			init.invoke(null, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 源点日志对接
	 */
	private void initYDLog() {
		if (mContext == null) {
			return;
		}

		try {

			// 未配置fnweb_projectid时使用默认projectId
			String projectID = (String) mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.get("fnweb_projectid");
			// An absent or empty value selects the built-in default project id, which is written
			// into ChannelEnv.projectId through a public-field lookup.
			if(TextUtils.isEmpty(projectID)){
				Class<?> clazz = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
				Field projectId = clazz.getField("projectId");
				projectId.set(null,"MuTBkhwZ");
			}

			// Starts FNLog2Manager again through the cached instance, this time after projectId
			// has been settled.
			Method startMethod = mLog2ManagerClazz.getMethod("initStart", Context.class);
			startMethod.invoke(mLog2ManagerInstance, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads whatever ChannelEnv holds when called and replaces the saved snapshot. Any reflection
	 * or package failure aborts the save, and the previous snapshot stays.
	 */
	public void setFNInfo(Context context) {
		try {
			Class<?> cls = Class.forName("com.lanvelor.fnsdk.core.log2.ChannelEnv");
			Field cid = cls.getDeclaredField("cid");
			Field oid = cls.getDeclaredField("oid");
			Field aid = cls.getDeclaredField("aid");
			Field ssrc = cls.getDeclaredField("ssrc");
			Field skwid = cls.getDeclaredField("skwid");
			Field projectId = cls.getDeclaredField("projectId");
			Field loginType = cls.getDeclaredField("loginType");
			Field fngid = cls.getDeclaredField("fngid");
			Field fnpid = cls.getDeclaredField("fnpid");
			Field fngtag = cls.getDeclaredField("fngtag");
			Field fnPidUnion = cls.getDeclaredField("fnPidUnion");
			Field fnchannel = cls.getDeclaredField("fnchannel");
			Field deviceId = cls.getDeclaredField("deviceId");
			Field deviceName = cls.getDeclaredField("deviceName");
			Field screen = cls.getDeclaredField("screen");
			Field operatorName = cls.getDeclaredField("operatorName");
			Field networkName = cls.getDeclaredField("networkName");
			Field sdkVer = cls.getDeclaredField("sdkVer");
			Field osVer = cls.getDeclaredField("osVer");
			Field appVer = cls.getDeclaredField("appVer");
			Field pkg = cls.getDeclaredField("pkg");
			Field rid = cls.getDeclaredField("rid");
			Field oaid = cls.getDeclaredField("oaid");
			Field imei = cls.getDeclaredField("imei");
			Field mnqTag = cls.getDeclaredField("mnqTag");
			Field mnqTagUtil = cls.getDeclaredField("mnqTagUtil");

			String gameName = "";
			// A failure to read the app name is only logged and leaves fnGameName empty.
			try {
				Class<?> apkUtilClass = Class.forName("com.lanvelor.fnsdk.core.util.ApkUtil");
				Method getAppName = apkUtilClass.getDeclaredMethod("getAppName", new Class[]{Context.class});
				gameName = (String) getAppName.invoke(null, context);
			} catch (Exception e) {
				LogUtil.i("获取游戏名错误");
				e.printStackTrace();
			}

			ApplicationInfo appInfo = context.getApplicationContext()
					.getPackageManager()
					.getApplicationInfo(context.getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// Manifest ids used as fallbacks. getMetaData uses toString, so a numeric manifest
			// value 12 becomes "12".
			String metaFgid = getMetaData(appInfo, "com.lanvelor.fnsdk.FNGID", ""); // 游戏ID
			String metaFpid = getMetaData(appInfo, "com.lanvelor.fnsdk.FNPID", ""); // 渠道ID

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cid", getStaticFieldValue(cid));
			jsonObject.put("oid", getStaticFieldValue(oid));
			jsonObject.put("aid", getStaticFieldValue(aid));
			// Example: an empty ChannelEnv.fngid with manifest FNGID 12 stores "12", while a
			// non-empty ChannelEnv value wins. An unreadable field also reads as empty here, so it
			// falls back as well.
			if (getStaticFieldValue(fngid).equals("")) {
				jsonObject.put("fngid", metaFgid);
			} else {
				jsonObject.put("fngid", getStaticFieldValue(fngid));
			}
			if (getStaticFieldValue(fnpid).equals("")) {
				jsonObject.put("fnpid", metaFpid);
			} else {
				jsonObject.put("fnpid", getStaticFieldValue(fnpid));
			}
			jsonObject.put("fnGameName", gameName);
			jsonObject.put("fngtag", getStaticFieldValue(fngtag));
			jsonObject.put("ssrc", getStaticFieldValue(ssrc));
			jsonObject.put("skwid", getStaticFieldValue(skwid));
			jsonObject.put("projectId", getStaticFieldValue(projectId));
			jsonObject.put("loginType", getStaticFieldValue(loginType));
			jsonObject.put("fnPidUnion", getStaticFieldValue(fnPidUnion));
			jsonObject.put("fnchannel", getStaticFieldValue(fnchannel));
			jsonObject.put("deviceId", getStaticFieldValue(deviceId));
			jsonObject.put("deviceName", getStaticFieldValue(deviceName));
			jsonObject.put("screen", getStaticFieldValue(screen));
			jsonObject.put("operatorName", getStaticFieldValue(operatorName));
			jsonObject.put("networkName", getStaticFieldValue(networkName));
			jsonObject.put("sdkVer", getStaticFieldValue(sdkVer));
			jsonObject.put("osVer", getStaticFieldValue(osVer));
			jsonObject.put("appVer", getStaticFieldValue(appVer));
			jsonObject.put("pkg", getStaticFieldValue(pkg));
			jsonObject.put("rid", getStaticFieldValue(rid));
			jsonObject.put("oaid", getStaticFieldValue(oaid));
			jsonObject.put("imei", getStaticFieldValue(imei));
			jsonObject.put("mnqTag", getStaticFieldValue(mnqTag));
			jsonObject.put("mnqTagUtil", getStaticFieldValue(mnqTagUtil));

			SharedPreferences.Editor editor = context
					.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(SP_CC_INFO, jsonObject.toString());
			// commit writes to disk synchronously before returning.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the field's value as text. It returns an empty string when the value is null
	 * (toString throws) or the field cannot be read. For a static field the receiver argument is
	 * ignored, so passing a string works like passing null.
	 */
	private static String getStaticFieldValue(Field field) {
		String value = "";
		try {
			value = field.get("null").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns defValue when the name is empty, there is no ApplicationInfo or meta-data bundle,
	 * the key is absent, or the value's text is empty. Otherwise it returns the value's toString.
	 */
	private static String getMetaData(ApplicationInfo applicationInfo, String name, String defValue) {
		String value = defValue;
		try {
			if (TextUtils.isEmpty(name)) {
				return value;
			}

			if (applicationInfo == null) {
				return value;
			}

			if (applicationInfo.metaData == null) {
				return value;
			}

			Object obj = applicationInfo.metaData.get(name);
			if (obj == null) {
				return value;
			}

			value = obj.toString();
			if (TextUtils.isEmpty(value)) {
				value = defValue;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
