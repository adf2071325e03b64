/*
 * Sends register or pay reports to the stats server as GET requests that carry the DeviceInfo
 * fields and the client id. report chooses a context in this order: the one passed, then the
 * stored static context, then the SDK's current activity. If none is available it returns without
 * sending. A failed request is sent once more through RegistCallback or PayCallback.
 */
package com.velretia.sdk.xwan;

import android.app.Activity;
import android.content.Context;

import com.velretia.sdk.SdkConfig;
import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.XSDK;
import com.velretia.xutils.a_2;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.e;

public class StatReporter {
    static String baseUrl = SdkConstants.miniAppUrl;
    public static String registType = "regist";
    public static String payType = "pay";
    public static Context context;
    private static DeviceInfo deviceInfo;

    public static void setContext(Context mContext) {
        context = mContext;
    }

    public static void report(Context givenContext, String type) {
        // deviceInfo is static, so a later call with a null context reuses the DeviceInfo from an
        // earlier call instead of falling back.
        if (givenContext != null) {
            deviceInfo = DeviceInfo.getInstance(givenContext);
        }
        if (deviceInfo == null) {
            if (context == null)
                return;
            deviceInfo = DeviceInfo.getInstance(context);
        }
        if (deviceInfo == null) {
            Activity activity = XSDK.getInstance().getActivity();
            // The current activity replaces the stored context even when it is null.
            context = activity;
            if (activity == null)
                return;
            deviceInfo = DeviceInfo.getInstance(activity);
        }
        a_2 request = new a_2();
        e params = new e();
        params.a("imei", deviceInfo.imei);
        params.a("uuid", deviceInfo.uuid);
        params.a("androidid", deviceInfo.androidId);
        params.a("mac", deviceInfo.mac);
        params.a("openudid", deviceInfo.openUdid);
        params.a("ip", deviceInfo.ip);
        params.a("os", deviceInfo.os);
        params.a("ua", deviceInfo.ua);
        params.a("cliendid", SdkConfig.clientId);

        // Any type other than registType or payType builds the parameters but sends nothing.
        if (type.equals(registType)) {
            request.a(c_2.a.GET, baseUrl + SdkConstants.quickRegPath,
                    params, new RegistCallback(request, params));
        } else if (type.equals(payType)) {
            request.a(c_2.a.GET, baseUrl + SdkConstants.quickPayPath,
                    params, new PayCallback(request, params));
        }
    }

    /**
     * Used for retries; EmptyCallback ensures a failed retry is not sent again.
     */
    static void sendRequest(a_2 request, e params, String urlPath) {
        request.a(c_2.a.GET, urlPath, params, new EmptyCallback());
    }
}
