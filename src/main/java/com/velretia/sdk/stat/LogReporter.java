package com.velretia.sdk.stat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.XSDK;
import com.velretia.sdk.device.DeviceInfo;
import com.velretia.xutils.a_2;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.e;
import com.velretia.xutils.c.f;

/**
 * Sends the game's event logs (XSDK.OPEN_APP ... LEVEL_UP) to the data-collection server.
 */
public class LogReporter {
    private static final String[] EXT_KEYS = {XSDK.LOG_KEY_ROLEID, XSDK.LOG_KEY_ROLENAME,
            XSDK.LOG_KEY_LEVEL, XSDK.LOG_KEY_SERVERID};

    /**
     * ext may be null; only its roleId, roleName, level and serverId are sent.
     */
    public static void log(Activity activity, int type, Bundle ext) {
        if (activity == null)
            return;
        e params = commonParams(activity);
        params.a("type", String.valueOf(type));
        if (ext != null) {
            for (String key : EXT_KEYS) {
                Object value = ext.get(key);
                params.a(key, value == null ? "" : String.valueOf(value));
            }
        }
        send(params);
    }

    /**
     * The common params come first, so the event's own serverId follows the default one.
     */
    static e commonParams(Context context) {
        e params = new e();
        DeviceInfo.getInstance(context).fillParams(params);
        return params;
    }

    /**
     * A GET to dcsUrl; the reply and any failure are ignored.
     */
    static void send(e params) {
        new a_2().a(c_2.a.GET, SdkConstants.dcsUrl, params, new IgnoreCallback());
    }

    private static final class IgnoreCallback extends d {
        @Override
        public void a(b error, String msg) {
        }

        @Override
        public void a(f responseInfo) {
        }
    }
}
