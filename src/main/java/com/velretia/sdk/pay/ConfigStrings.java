/*
 * Supplies configuration strings by running StringCodec.decode twice on built-in encoded values.
 * getFirstValue, which AliPayHelper uses for the pay class name, and getSecondValue cache their
 * results in static fields, while every other getter decodes again on each call.
 */
package com.velretia.sdk.pay;

import android.text.TextUtils;

import com.velretia.sdk.util.StringCodec;

public class ConfigStrings {
    private static String firstValue;
    private static String secondValue;


    /**
     * Caches in secondValue, not firstValue. Because the check is isEmpty, an empty decoded value
     * is decoded again on every call.
     */
    public static String getFirstValue() {
        if(TextUtils.isEmpty(secondValue)){
            secondValue = decode("");
        }

        return secondValue;
    }

    private static String decode(String codes) {
        return StringCodec.decode(StringCodec.decode(codes));
    }

    public static String getSecondValue() {
        if(TextUtils.isEmpty(firstValue)){
            firstValue = decode("");
        }

        return firstValue;
    }

    public static String getThirdValue() {
        return decode("");
    }

    public static String getFourthValue() {
        return decode("");
    }

    public static String getFifthValue() {
        return decode("");
    }

    public static String getSixthValue() {
        return decode("");
    }

    public static String getSeventhValue() {
        return decode("");
    }

    public static String getEighthValue() {
        return decode("");
    }

    public static String getNinthValue() {
        return decode("");
    }

    public static String getTenthValue() {
        return decode("");
    }

    public static String getEleventhValue() {
        return decode("");
    }

    public static String getTwelfthValue() {
        return decode("");
    }

    public static String getThirteenthValue() {
        return decode("");
    }
}
