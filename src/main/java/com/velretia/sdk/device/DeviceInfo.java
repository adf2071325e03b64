/*
 * Collects device, app and channel attributes into one shared DeviceInfo and turns them into
 * encoded request parameters. The first getInstance call builds the instance through init, which
 * reads the display, package version, network, carrier, telephony device ID, channel and build
 * fields. Later getInstance calls with a non-null context refresh only the network and carrier,
 * and only when more than six seconds have passed since lastUpdateTime. loadChannelInfo picks the
 * channel ID from several sources in a fixed order and caches what it finds through ChannelPrefs.
 * fillParams reads the fields as they stand at that moment. saveDeviceId and loadDeviceId keep a
 * device ID in shared preferences and in a file on external storage.
 */
package com.velretia.sdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.velretia.sdk.SdkConfig;
import com.velretia.sdk.ChannelPrefs;
import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.util.ApkReader;
import com.velretia.sdk.util.FileUtil;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.util.NetworkUtil;
import com.velretia.sdk.util.PhoneUtil;
import com.velretia.sdk.util.apk.ApkInfo;
import com.velretia.xutils.c.e;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class DeviceInfo {
	public static int STATE_NONE = 0;
	public static int STATE_READY = 1;
	public static int STATE_BUSY = 2;

	
	/**
	 * Static, so it is shared by every instance; fillParams reads it when building the header
	 * string.
	 */
	public static String sdkToken = "0";
	
	public String clientId = "";
	public String appId = "";
	public String versionName = "";//APP版本号
	public String networkId = "";
	public String carrierName = "";
	public String screenSize = "";//屏幕分辨率
	public String imei = "";//IMEI
	public String deviceId = "";
	public String packageType = "";
	public String packageName = "";//包名
	public String channelId = "";//渠道号
	public String channelName = "";//渠道名称
	public String serverId = "0";//服务器ID
	public String areaId = "0";
	public String osName = "android";//安卓
	public String deviceType = "android";
	public String comeFrom = "0";
	public String display = "mobile";
	public String responseType = "";
	public String sdkType = "0";
	public String macAddress = "0";
	public String extraParam = "0";
	public String brand = "";
	public String osVersion = "";
	public String deviceModel = "";
	public String appName = "";

	/**
	 * Pixel sizes from the display metrics, read once in init and not updated by refresh.
	 */
	public int screenWidth = 0;//屏幕宽度
	public int screenHeight = 0;//屏幕高度
	
	
	
	
	/**
	 * Kept after the first non-null ApkReader.read result, so later loadChannelInfo calls reuse it
	 * instead of parsing the APK again.
	 */
	private ApkInfo apkInfo;
	/**
	 * init dereferences the context, so the first getInstance call must pass a non-null one.
	 */
	private DeviceInfo(Context context) {
		init(context);
	}
	private static final String TAG = "sdk";

	private Context appContext = null;
	private static DeviceInfo instance;
	/**
	 * Static timestamp in milliseconds, set by init and refresh; getInstance compares it with the
	 * current time to rate-limit refreshes.
	 */
	private static long lastUpdateTime = 0L;
	
	
	/**
	 * clientId and appId are copied from SdkConfig only when the instance is created. init sets
	 * lastUpdateTime, so the refresh check does not fire on the creating call. Example: if init
	 * runs at 10000 ms, a call at 15000 ms sees 5000, which is not over 6000, and skips refresh; a
	 * call at 16001 ms sees 6001 and refreshes.
	 */
	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
			
			instance.clientId = SdkConfig.clientId;
			instance.appId = SdkConfig.clientKey;
		}
		//距上次更新不超过6秒，则不进行处理
		if (context != null && (System.currentTimeMillis() - lastUpdateTime) > 6 * 1000) {
			instance.refresh(context);
		}
		return instance;
	}
	
	

	private static String sdkVersion;
	/**
	 * Only a non-empty result is cached. On any exception the empty string is returned, and the
	 * next call tries the reflective read again.
	 */
	public static String getSdkVersion() {
		if (!TextUtils.isEmpty(sdkVersion)) {
			return sdkVersion;
		}
		
		String version = "";
		try {
			Class<?> c = Class.forName("");
			Field versionField = c.getDeclaredField("VERSION");
			version = (String) versionField.get(null);
			if (!TextUtils.isEmpty(version)) {
				sdkVersion = version;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Also returns true for an empty string, because the loop never runs. For example, "000" gives
	 * true and "0a0" gives false.
	 */
	private boolean isAllZero(String imei) {
		int length = imei.length();
		for (int i = 0; i < length; ++i) {
			if (imei.charAt(i) != '0') {
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Scans the installed APK's zip entries. For each requested name it stores the matching entry
	 * name with separators and the name prefix removed. Slots with no match stay null. An empty or
	 * null list returns an empty array without opening the file.
	 */
	private String[] readChannelEntries(Context applicationContext, List<String> names) {
		if (names == null || names.size() == 0) {
			return new String[0];
		}
		String apkPath = applicationContext.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		int size = names.size();
		String[] results = new String[size];
		try {
			zipFile = new ZipFile(apkPath);
			Enumeration<?> entries = zipFile.entries();
			// The labeled break lets the inner completeness check end the whole scan once every
			// slot is filled. With a single name, the first matching entry wins.
			mainLoop: while (entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) entries.nextElement();
				String entryName = zipEntry.getName();
				if (entryName.startsWith("")) {
					for (int i = 0; i < names.size(); ++i) {
						if (entryName.startsWith("" + names.get(i))) {
							results[i] = entryName;
							results[i] = results[i].replace("", "");
							results[i] = results[i].replace("/", "");
							results[i] = results[i].replace("\\", "");
							results[i] = results[i].substring(names.get(i).length());
						}
					}
					//所有条目都已找到则停止遍历
					boolean findAll = true;
					for (int i = 0; i < size; ++i) {
						if (results[i] == null) {
							findAll = false;
							break;
						}
					}
					if (findAll) {
						break mainLoop;
					}
				}
			}
		} catch (IOException e) {
			// On a read error the partly filled array is returned; the finally block still closes
			// the zip file.
			e.printStackTrace();
			return results;
		} finally {
			try {
				if (zipFile != null) {
                    zipFile.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return results;
	}
	
	
	
	/**
	 * The first state read is cached for the life of the process, so later mount or unmount
	 * changes are not seen here.
	 */
	public static String getExternalStorageState() {
		if (TextUtils.isEmpty(storageState)) {
			storageState = android.os.Environment.getExternalStorageState();
		}
		return storageState;
	}
	private static String storageState;
	/**
	 * Empty or all-zero IDs are ignored. A valid ID goes to preferences first and then, when
	 * storage is mounted, to <external>/<sdkTag>/file/<clientId>/deviceId. The path depends on
	 * this instance's clientId, so loadDeviceId finds the file only under the same clientId.
	 */
	public void saveDeviceId(Context context, String deviceId) {
		if (!TextUtils.isEmpty(deviceId) && !isAllZero(deviceId)) {

		} else {
			return;
		}
		//saveDeviceId
		SharedPreferences setting = context.getSharedPreferences(SdkConstants.deviceFile, Context.MODE_PRIVATE);
		setting.edit().putString(SdkConstants.deviceIdKey, deviceId).apply();
		if (getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String filePath = getExternalStorageDir().getAbsolutePath() + File.separator + SdkConstants.sdkTag
					+ File.separator + "file" + File.separator + clientId;
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			FileUtil.writeFile(deviceId, filePath + File.separator + "deviceId");
		}
	}
	private static File externalStorageDir;
	/**
	 * Cached after the first call, like the storage state.
	 */
	public static File getExternalStorageDir() {
		if (externalStorageDir == null) {
			externalStorageDir = android.os.Environment.getExternalStorageDirectory();
		}
		return externalStorageDir;
	}

	/**
	 * Returns the empty string when the package lookup fails.
	 */
	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		String appName = "";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	/**
	 * 设置渠道号到当前的DeviceInfo&sp
	 * @param applicationContext
	 * @param channelId
	 */
	private void setChannel(Context applicationContext, String channelId) {
		//赋值
		this.channelId = channelId;
		//替换
		this.channelId = this.channelId.replace("channel_", "");
		// The stripped value is stored through ChannelPrefs. The cache check at the start of
		// loadChannelInfo reads it back on the next run, which skips the APK lookups.
		this.channelId = this.channelId.replace(SdkConstants.channelPrefix, "");
		//保存
		ChannelPrefs.saveChannelId(applicationContext, this.channelId);
	}
	
	/**
	 * Rejects null, blank text and the words "null" or "0" in any letter case. The equality checks
	 * do not trim, so "NULL" is rejected but " 0 " passes.
	 */
	private boolean isValidValue(String value) {
		return value != null &&
				value.trim().length() > 0 &&
				!value.equalsIgnoreCase("null") &&
				!value.equalsIgnoreCase("0");
	}
	
	/**
	 * Order matters here. The device ID is set before loadChannelInfo, and lastUpdateTime is set
	 * before getInstance checks it.
	 */
	private void init(Context context) {
		this.appContext = context.getApplicationContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);
			this.versionName = packinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		this.networkId = NetworkUtil.getNetworkId(context);
		this.carrierName = PhoneUtil.getCarrierName(context);
		this.screenSize = (this.screenWidth + "" + '*' + this.screenHeight);
		//获取imei
		
		String imei = getDeviceId(context);
		// A null telephony ID becomes the empty string, so imei and deviceId are never null when
		// fillParams encodes them.
		if (imei == null) {
			imei = "";
		}
		this.imei = imei;
		this.deviceId = imei;
		loadChannelInfo(context);

		
		this.deviceModel = Build.MODEL == null ? "" : Build.MODEL;
		this.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		this.appName = getAppName(context);
		lastUpdateTime = System.currentTimeMillis();
		this.packageName = context.getPackageName();
		this.macAddress = PhoneUtil.getMacAddress();
	}
	
	/**
	 * Resolution order: the manifest meta-data value is loaded first as a fallback, and a valid
	 * cached channel ID overrides it. Otherwise the APK extra JSON is tried next. After that, the
	 * APK entries are scanned only if the APK modification time changed; if it did not, the cached
	 * channel info is used. The stored manifest value is the last resort.
	 */
	private void loadChannelInfo(Context applicationContext) {
		try {
			ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(
					applicationContext.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				//载入PackageType
				this.packageType = ai.metaData.getString(SdkConstants.packageTypeExtra);
				if (this.packageType == null) {
					this.packageType = "";
				}

				//载入ChannelId
				Object channelIdObj = ai.metaData.get(SdkConstants.channelIdExtra);
				// Uses get plus toString instead of getString, so a manifest value that Android
				// parsed as a number is still read.
				String channelIdFromManifest = channelIdObj == null ? "" : channelIdObj.toString();
				this.channelId = channelIdFromManifest;
				//判断是不是空了，空的话就抛出警告了
				if (channelIdFromManifest == null || channelIdFromManifest.trim().length() == 0) {
                    Log.i(TAG, "### 缺少配置！请在 AndroidManifest.xml的 application里配置渠道号： ");
                }
				
				//载入ChannelName
				if (this.channelId == null) {
					this.channelId = "";
				}
				this.channelName = channelId.replace("channel_", "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		String cid = ChannelPrefs.getChannelId(applicationContext);
		if (isValidValue(cid)) {
			Logger.info("Get cid from cache: " + cid);
			this.channelId = cid;
		} else {
			// Stays 0 if the package lookup fails. File.lastModified also returns 0 for a missing
			// file.
			long modifyTime = 0L;
			try {
				ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(),
						PackageManager.GET_META_DATA);
				String apkPath = ai.sourceDir;
				File f = new File("" + apkPath);
				modifyTime = f.lastModified();
				
				
				//从APK附加信息中读取渠道号，取到了就直接退出
				if (apkInfo == null) {
					apkInfo = ApkReader.read(apkPath);
				}
				if (apkInfo != null && !TextUtils.isEmpty(apkInfo.extraJson)) {
					String apkCid = "";
					try {
						JSONObject jsonObject = new JSONObject(apkInfo.extraJson);
						@SuppressWarnings("rawtypes")
						Iterator it = jsonObject.keys();
						while (it.hasNext()) {
							String key = (String) it.next();
							Logger.info("Get cid from apk suffix key=" + key);
							// Only keys matching the accepted names, including "channel_id" in any
							// case, are considered. The first valid value ends the search.
							if (TextUtils.isEmpty(key) || (!key.equalsIgnoreCase("") && !key.equalsIgnoreCase("channel_id"))) {
								continue;
							}
							String value = jsonObject.getString(key);
							if (isValidValue(value)) {
								apkCid = value;
								break;
							}
						}
						if (isValidValue(apkCid)) {
							Logger.info("Get cid from apk suffix: " + apkCid);
							setChannel(applicationContext, apkCid);
							// Returning here skips the entry scan and the manifest fallback.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			//前面没取到，APK有变化时再从APK文件条目中取一遍
			if (ChannelPrefs.getModifyTime(applicationContext) != modifyTime) {
				ChannelPrefs.saveModifyTime(applicationContext, modifyTime);//记录APK修改时间
				List<String> names = new ArrayList<String>();
				names.add(SdkConstants.channelPrefix);
				String[] entryResult = readChannelEntries(applicationContext, names);
				if (entryResult != null && entryResult.length > 0) {
					for (int i = 0; i < names.size(); ++i) {
						String name = names.get(i);
						if (name.equalsIgnoreCase(SdkConstants.channelPrefix) && isValidValue(entryResult[i])) {
							Logger.info("Get cid from meta-inf: " + entryResult[i]);
							setChannel(applicationContext, entryResult[i]);
							// Stores the result so that a later run with an unchanged APK takes it
							// from the else branch without scanning.
							ChannelPrefs.saveChannelInfo(applicationContext, this.channelId);
							return;
						}
					}
				}
			} else {
				String cInfo = ChannelPrefs.getChannelInfo(applicationContext);
				if (isValidValue(cInfo)) {
					this.channelId = cInfo;
					ChannelPrefs.saveChannelId(applicationContext, this.channelId);
					return;
				}
			}
				
			//前面的都没找到再去MANIFEST文件中取一次
			if (isValidValue(this.channelId)) {
				Logger.info("Get cid from meta-data: " + this.channelId);
				setChannel(applicationContext, this.channelId);
			}
		}
		
	}
	
	/**
	 * 组装网络参数
	 * @param param
	 */
	public void fillParams(e param) {
		param.a("client_id", NetworkUtil.encode(clientId));
		param.a("channel_id", NetworkUtil.encode(channelId));
		param.a("serverId", NetworkUtil.encode(this.serverId));
		param.a("packageType", NetworkUtil.encode(this.packageType));
		// Sends a fixed version literal that does not depend on getSdkVersion.
		param.a("sdkVersion", NetworkUtil.encode("1.8"));
		param.a("did", NetworkUtil.encode(this.imei));
		param.a("device_id", NetworkUtil.encode(deviceId));
		param.a("appVersion", NetworkUtil.encode(this.versionName));
		param.a("osVersion", NetworkUtil.encode(this.osVersion));
		param.a("", NetworkUtil.encode(this.networkId));
		param.a("areaId", NetworkUtil.encode(this.areaId));
		param.a("screen", NetworkUtil.encode(this.screenSize));
		param.a("", NetworkUtil.encode(this.osName));
		param.a("comeFrom", NetworkUtil.encode(this.comeFrom));
		param.a("display", NetworkUtil.encode(this.display));
		param.a("response_type", NetworkUtil.encode(this.responseType));
		param.a("", NetworkUtil.encode(this.carrierName));
		param.a("deviceType", NetworkUtil.encode(deviceType));
		param.a("device", NetworkUtil.encode(deviceModel));
		String sHead = String.format("", sdkToken, macAddress, extraParam);
		param.a("", NetworkUtil.encode("" + new String(PhoneUtil.encrypt(sHead.getBytes()))));
		param.a("sdk_type", NetworkUtil.encode(this.sdkType));
		param.a("packageName", NetworkUtil.encode(this.packageName));
	}
		
	/**
	 * 刷新网络参数和运营商名称
	 * @param context
	 */
	public void refresh(Context context) {
		this.networkId = NetworkUtil.getNetworkId(context);
		this.carrierName = PhoneUtil.getCarrierName(context);
		lastUpdateTime = System.currentTimeMillis();
	}

	//设备ID，获取失败时返回null
	public String getDeviceId(Context context) {
		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
		
	}
	
	/**
	 * Null or empty results become the empty string, and imei and deviceId are both updated
	 * together.
	 */
	public void updateDeviceId(Context context) {
		String deviceId = getDeviceId(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		imei = deviceId;
		this.deviceId = deviceId;
	}
	
	//加载deviceId
	public String loadDeviceId(Context context) {
		
		SharedPreferences setting = context.getSharedPreferences(SdkConstants.deviceFile, Context.MODE_PRIVATE);
		String sharedPreferencesDeviceid = setting.getString(SdkConstants.deviceIdKey, "");
		if (!TextUtils.isEmpty(sharedPreferencesDeviceid)) {
			return sharedPreferencesDeviceid;
		}
		if (getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String filePath = getExternalStorageDir().getAbsolutePath() + File.separator + SdkConstants.sdkTag
					+ File.separator + "file" + File.separator + clientId;
			return FileUtil.readFile(filePath + File.separator + "deviceId");
		} else {
			return "";
		}
		
	}
}
