package com.velretia.sdk;

/**
 * Client credentials set by XSDK.init, and the login switches.
 */
public class SdkConfig {
    public static String clientId = "";
    public static String clientKey = "";
    public static boolean encryptPassword;
    public static boolean hideLoginTips;
}
