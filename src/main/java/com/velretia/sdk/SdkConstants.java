/*
 * Collects the SDK's server base addresses, relative API paths, SharedPreferences file and key
 * names, and Intent extra names. Several names are built from sdkName during class initialisation,
 * so they are fixed once the class loads, even though the public fields are non-final.
 */
package com.velretia.sdk;

public class SdkConstants {
    /**
     * Must stay declared before sdkTag and the other derived fields. Static initialisers run in
     * text order, and moving this line below them would make getSdkName return null, giving
     * "sdk_null".
     */
    private static String sdkName = "velretia";
    public static String gameApiUrl = ("http://game-api.sdk.example/");
    public static String gameApiUrlSecondary = ("http://game-api.sdk.example/");
    public static String gameApiUrlTertiary = ("http://game-api.sdk.example/");
    public static String dcsUrl = ("http://sdkdcs.sdk.example/");
    public static String agreementUrl = "https://sy.portal.example/agreement.html";
    public static String miniAppUrl = "https://dy-miniapp.sdk.example/";
    public static String gameApiUrlFallback = "http://game-api.sdk.example/";
    /**
     * Paths have no leading slash because each base address above ends with one, so a base plus
     * autoLoginPath joins into ".../service/user/auto_login".
     */
    public static String autoLoginPath = "service/user/auto_login";
    public static String oauthLoginPath = "oauth2/login";
    public static String oauthRegPath = "oauth2/reg";
    public static String phoneLoginPath = "oauth2/phone_login";
    public static String payTypePath = "service/pay/type";
    public static String payOrderPath = "service/pay/order";
    public static String payResultPath = "service/pay/result";
    public static String versionInfoPath = "service/version/get_info";
    public static String quickRegPath = "gad_1/user/qszzreg";
    public static String quickPayPath = "gad_1/user/qszzpay";
    public static String myCenterMainPath = "service/mycenter/main";
    public static String myCenterHelperPath = "service/mycenter/helper";
    /**
     * Resolves to "sdk_velretia", so channelPrefsFile becomes "sp_file_channel_sdk_velretia"; the
     * other file names below follow the same pattern.
     */
    public static String sdkTag = ("sdk_" + getSdkName());
    public static String channelPrefsFile = ("sp_file_channel_" + sdkTag);
    public static String channelIdKey = "sp_key_channelid";
    public static String channelIdRawKey = "sp_key_channelid_raw";
    public static String appModifyTimeKey = "sp_key_app_modify_time";
    public static String channelInfoKey = "sp_key_channel_inf";
    public static String deviceFile = ("sp_file_device_" + sdkTag);
    public static String deviceIdKey = "sp_key_deviceid";
    public static String uidFile = ("sp_file_uid_" + sdkTag);
    public static String uidKey = "sp_key_uid";
    public static String userFile = ("sp_file_user_" + sdkTag);
    public static String normalType = "normal";
    public static String tempType = "temp";
    public static String lastPayIconFile = ("sp_file_last_pay_icon_" + sdkTag);
    public static String useTypeKey = "sp_key_use_type";
    public static String cacheListFile = ("cz_cahce_list_" + sdkTag);
    /**
     * Yields "com.velretia.channelId"; channelPrefix below has no separator, which gives
     * "velretiachannel_".
     */
    public static String channelIdExtra = ("com." + getSdkName() + ".channelId");
    public static String packageTypeExtra = ("com." + getSdkName() + ".packageType");
    public static String packageHdExtra = ("com." + getSdkName() + ".packageHd");
    public static String channelPrefix = (getSdkName() + "channel_");

    public static String getSdkName() {
        return sdkName;
    }
}
