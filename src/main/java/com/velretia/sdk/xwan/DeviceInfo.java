/*
 * Gathers device identifiers and network details into public string fields that StatReporter
 * copies into its report parameters. Both the constructor and getInstance run init, so each
 * getInstance call refreshes every field from the context passed. The device id, Android id and
 * MAC go through md5.a before they are stored; uuid, ip and ua keep their raw values. The MAC
 * source depends on the Android version, and getImei and getIpAddress swallow their exceptions so
 * init does not throw for a missing service or permission.
 */
package com.velretia.sdk.xwan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {
    public String imei = "";
    public String uuid = "";
    public String androidId = "";
    public String mac = "";
    public String openUdid = "";
    public String ip = "";
    public String os = "";
    public String ua = "";

    /**
     * Built in the constructor before init runs, because init uses it to transform the device id,
     * Android id and MAC.
     */
    private com.velretia.xutils.a.a md5;
    private static DeviceInfo instance;

    public DeviceInfo(Context context) {
        md5 = new com.velretia.xutils.a.d();
        init(context);
    }

    /**
     * Creates the shared instance once; init then runs on every call, including right after
     * construction, so the fields follow the latest context.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null)
            instance = new DeviceInfo(context);
        instance.init(context);
        return instance;
    }

    /**
     * Formats each byte of the wlan0 hardware address as two uppercase hex digits followed by a
     * colon, then drops the trailing colon, so bytes 0x0A, 0x1B give "0A:1B". Returns an empty
     * string if there is no wlan0 interface or an exception is thrown.
     */
    public static String getWlanMacAddress() {
        String worstMac = "";
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equals("wlan0"))
                    continue;
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 interface without a hardware address ends the search with an empty
                // string; no other interface is tried.
                if (mac == null)
                    return worstMac;
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("%02X:", aMac));
                }
                if (!TextUtils.isEmpty(buf)) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return worstMac;
    }

    // WifiInfo keeps the address as an int with the first octet in the lowest byte
    private String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    /**
     * Returns an empty string for a null context but null when connection info is unavailable;
     * callers check with TextUtils.isEmpty, which accepts both.
     */
    public static String getWifiMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * uuid keeps the raw device id and imei keeps its MD5 hash. If the device id is empty,
     * imei is not reassigned and keeps any value from an earlier call.
     */
    private void init(Context context) {
        // getImei may return null; isEmpty treats null as empty, so imei is left unchanged in that
        // case.
        uuid = getImei(context);
        if (!TextUtils.isEmpty(uuid)) {
            imei = md5.a(uuid);
        }
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            androidId = md5.a(androidId);
        }
        mac = getMac(context);
        ip = getIpAddress(context);
        os = "0";
        ua = com.velretia.xutils.f.d.a(context);
    }

    public String getIpAddress(Context context){
        String ip = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Below Android M the address comes from WifiManager; from M on it is read from the wlan0
     * interface. An empty or null result is returned as it is and is not hashed.
     */
    public String getMac(Context context) {
        String mac;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getWifiMacAddress(context);
        } else {
            mac = getWlanMacAddress();
        }
        if (TextUtils.isEmpty(mac))
            return mac;
        // Strips the colons before hashing, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        String[] mac_arr = mac.split(":");
        StringBuilder sb = null;
        if (mac_arr != null) {
            sb = new StringBuilder();
            for (int i = 0; i < mac_arr.length; i++) {
                sb.append(mac_arr[i]);
            }
            mac = sb.toString();
        }
        if (!TextUtils.isEmpty(mac)) {
            mac = md5.a(mac);
        }
        return mac;
    }

    /**
     * Returns null if the telephony lookup throws, for example when the phone-state permission is
     * not granted.
     */
    public String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
}
