/*
 * Network helpers used around requests: reading the active connection, URL-encoding values,
 * turning a failed request's message into one of three error codes and a user-facing text, and
 * saving the last failed login to shared preferences. Connection lookups go through activeNetwork,
 * which turns a missing service or any exception into null, so callers see "offline" rather than
 * an exception.
 */
package com.velretia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velretia.sdk.SdkConstants;

import java.net.URLEncoder;

/**
 * Network state, URL encoding and the network error codes read from a failed request's message.
 */
public class NetworkUtil {
    public static final int ERROR_TIMEOUT = 1;
    public static final int ERROR_UNKNOWN_HOST = 2;
    public static final int ERROR_REFUSED = 3;

    /**
     * The file name includes SdkConstants.sdkTag, so each tag gets its own preferences file.
     */
    private static final String LOGIN_INFO_FILE = "sp_file_login_info_" + SdkConstants.sdkTag;

    public static String encode(String value) {
        // Null becomes "", so a query string never carries the text "null".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // Returns the value unencoded if encoding throws.
            return value;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires a connected network; one that is only connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Network type: wifi, 2g, 3g, 4g, 5g, or "" when offline or unknown. */
    public static String getNetworkId(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Wi-Fi is checked first because the subtype describes only mobile radio types.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any subtype not listed here, such as an unknown radio type, gives "".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "";
        }
    }

    /** A positive code for a recognised network failure in the transport's message, 0 otherwise. */
    public static int getErrorCode(String msg) {
        if (msg == null) {
            return 0;
        }
        // The checks run in order, so a message matching several patterns gets the first one:
        // timeout, then unknown host, then refused.
        if (msg.contains("SocketTimeoutException") || msg.contains("ConnectTimeoutException")) {
            return ERROR_TIMEOUT;
        }
        if (msg.contains("UnknownHostException")) {
            return ERROR_UNKNOWN_HOST;
        }
        // "refused" also matches messages such as "Connection refused" that do not name an
        // exception class.
        if (msg.contains("ConnectException") || msg.contains("refused")) {
            return ERROR_REFUSED;
        }
        return 0;
    }

    public static int parseErrorCode(String msg) {
        return getErrorCode(msg);
    }

    public static String getErrorMessage(Context context, int code) {
        // Any code other than 1 to 3, including 0, gets the generic network message.
        switch (code) {
            case ERROR_TIMEOUT:
                return "网络连接超时，请稍后重试！";
            case ERROR_UNKNOWN_HOST:
                return "无法连接服务器，请检查网络设置！";
            case ERROR_REFUSED:
                return "服务器连接失败，请稍后重试！";
            default:
                return "网络异常，请稍后重试！";
        }
    }

    /** Keeps the last failed login request for diagnosis. */
    public static void saveLoginInfo(Context context, String url, String content, int code) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Each call overwrites the previous record.
        context.getSharedPreferences(LOGIN_INFO_FILE, Context.MODE_PRIVATE).edit()
                .putString("url", url)
                .putString("content", content)
                .putInt("code", code)
                .putLong("time", System.currentTimeMillis())
                .apply();
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            // The system service can be null, and reading it can throw; both cases give null.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
