package com.velretia.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.velretia.sdk.xwan.DeviceInfo;

public class PhoneUtil {
    /** The network operator name, or "" when unknown. */
    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        return DeviceInfo.getWlanMacAddress();
    }

    /** The bytes as Base64 text bytes: the scheme is not in the tree, so this only makes them safe text. */
    public static byte[] encrypt(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
