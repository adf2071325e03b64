/*
 * Sends the device params to the game API's version path and reports the outcome on the HTTP
 * callback through the given SdkListener. The reply's result.version is compared with the
 * installed versionName by compare. Any failure to read or compare the reply ends as
 * UPDATE_CHECK_VERSION_FAILURE, and a transport error ends as UPDATE_NET_ERROR with the
 * transport's message.
 */
package com.velretia.sdk.update;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.util.HttpClient;
import com.velretia.sdk.util.Logger;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.e;
import com.velretia.xutils.c.f;

import org.json.JSONObject;

/**
 * Asks the game API for the latest version and compares it with the app's versionName. A newer
 * one goes to onSuccess with "version" and "url"; everything else to onFailure with an
 * XSDK.UPDATE_* code.
 */
public class UpdateChecker {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UpdateChecker instance;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void check(Activity activity, final SdkListener listener) {
        // Read before the request, so the installed versionName is what the reply is compared
        // against.
        final String appVersion = DeviceInfo.getInstance(activity).versionName;
        e params = new e();
        DeviceInfo.getInstance(activity).fillParams(params);
        new HttpClient().request(activity, SdkConstants.versionInfoPath, c_2.a.GET, params, new d() {
            @Override
            public void a(b error, String msg) {
                listener.onFailure(XSDK.UPDATE_NET_ERROR, msg);
            }

            @Override
            public void a(f responseInfo) {
                String version = null;
                String url = null;
                int newer = 0;
                try {
                    // A body that is not JSON or has no "result" object throws and goes to the
                    // catch.
                    JSONObject result = new JSONObject((String) responseInfo.a).getJSONObject("result");
                    version = result.optString("version");
                    // optString gives "" for a missing key, so a success bundle can carry an empty
                    // url.
                    url = result.optString("downloadUrl");
                    // A non-numeric part in either version, or a null app version, throws here.
                    newer = compare(version, appVersion);
                } catch (Exception ex) {
                    Logger.log("UpdateChecker", "bad version reply: " + ex);
                    // Clearing version sends every parse or compare failure to
                    // UPDATE_CHECK_VERSION_FAILURE, even when a version string was read.
                    version = null;
                }
                // A missing or empty "version" field also counts as a failed check, not as no new
                // version.
                if (TextUtils.isEmpty(version)) {
                    listener.onFailure(XSDK.UPDATE_CHECK_VERSION_FAILURE, "check version failure");
                } else if (newer > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("version", version);
                    bundle.putString("url", url);
                    listener.onSuccess(bundle);
                } else {
                    listener.onFailure(XSDK.UPDATE_NO_NEW_VERSION, "no new version");
                }
            }
        });
    }

    /**
     * Compares dotted numbers part by part ("1.10" > "1.9"); a missing part counts as 0. Throws
     * NumberFormatException when a part is not a number.
     */
    static int compare(String a, String b) {
        // split drops trailing empty parts, so "1.2." gives ["1","2"], but "" gives [""], which
        // parseInt rejects.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Example: "1.10" against "1.9": part 0 is 1 and 1, then part 1 is 10 and 9, so it returns
        // 1; "2.0" against "2" counts the missing part as 0 and returns 0.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y)
                return x > y ? 1 : -1;
        }
        return 0;
    }
}
