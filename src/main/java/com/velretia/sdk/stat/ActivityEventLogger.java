package com.velretia.sdk.stat;

import android.content.Context;

import com.velretia.xutils.c.e;

/**
 * Session events: 1 login (LoginManager), 2 resume, 3 stop, 4 release (XSDK).
 */
public class ActivityEventLogger {
    public static void logEvent(Context context, int code) {
        e params = new e();
        params.a("event", String.valueOf(code));
        LogReporter.send(context, params);
    }

    public static void log(Context context, int code) {
        logEvent(context, code);
    }
}
