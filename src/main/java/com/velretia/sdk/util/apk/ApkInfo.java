package com.velretia.sdk.util.apk;

/**
 * Extra information appended to the APK.
 */
public class ApkInfo {
    /** The JSON text stored as the zip comment. */
    public String extraJson;
}
