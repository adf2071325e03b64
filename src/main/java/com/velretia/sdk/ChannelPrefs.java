/*
 * Reads and writes the channel id, the raw channel, channel info and an app modification time in
 * one private SharedPreferences file named by SdkConstants. Values are normalised on read, so
 * blank or literal "null" text comes back as an empty string. saveChannel keeps the first valid
 * channel id while always recording the latest raw value. All writes use apply, so they commit
 * asynchronously.
 */
package com.velretia.sdk;

import android.content.Context;
import android.text.TextUtils;

public class ChannelPrefs {
    public static String getChannelId(Context context) {
        String channelId = context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).getString(SdkConstants.channelIdKey, "");
        // A missing, whitespace-only or "null" value in any letter case becomes "", so callers
        // only need to test for empty.
        if (channelId.trim().length() <= 0 || channelId.equalsIgnoreCase("null")) {
            return "";
        }
        return channelId;
    }

    public static void saveModifyTime(Context context, long time) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).edit().putLong(SdkConstants.appModifyTimeKey, time).apply();
    }

    public static void saveChannel(Context context, String channel) {
        if (context != null && !TextUtils.isEmpty(channel) && !"null".equalsIgnoreCase(channel)) {
            saveRawChannelId(context, channel);
            // Only the first valid channel becomes the channel id. Saving "a" and then "b" leaves
            // channelId "a" and the raw key "b". saveChannelId, by contrast, overwrites without
            // this check.
            if (TextUtils.isEmpty(getChannelId(context))) {
                saveChannelId(context, channel);
            }
        }
    }

    public static long getModifyTime(Context context) {
        // Returns -1 when no time has ever been saved.
        return context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).getLong(SdkConstants.appModifyTimeKey, -1);
    }

    public static void saveChannelId(Context context, String channelId) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).edit().putString(SdkConstants.channelIdKey, channelId).apply();
    }

    public static String getChannelInfo(Context context) {
        String info = context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).getString(SdkConstants.channelInfoKey, "");
        if (info.trim().length() <= 0 || info.equalsIgnoreCase("null")) {
            return "";
        }
        return info;
    }

    public static void saveChannelInfo(Context context, String info) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).edit().putString(SdkConstants.channelInfoKey, info).apply();
    }

    private static void saveRawChannelId(Context context, String id) {
        context.getSharedPreferences(SdkConstants.channelPrefsFile, Context.MODE_PRIVATE).edit().putString(SdkConstants.channelIdRawKey, id).apply();
    }
}
