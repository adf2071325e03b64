/*
 * Reports a session event code as one log. The log holds LogReporter's common device params plus
 * an "event" field and is sent through LogReporter. A null context sends nothing.
 */
package com.velretia.sdk.stat;

import android.content.Context;

import com.velretia.xutils.c.e;

/**
 * Session events: 1 login (LoginManager), 2 resume, 3 stop, 4 release (XSDK).
 */
public class ActivityEventLogger {
    public static void logEvent(Context context, int code) {
        if (context == null)
            return;
        e params = LogReporter.commonParams(context);
        params.a("event", String.valueOf(code));
        LogReporter.send(params);
    }

    public static void log(Context context, int code) {
        logEvent(context, code);
    }
}
