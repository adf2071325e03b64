// Stand-in for the renamed xUtils 2 OtherUtils (com.velretia.xutils.f.d): the user agent.
package com.velretia.xutils.f;

import android.content.Context;
import android.webkit.WebSettings;

public class d {
    public static String a(Context context) {
        String ua = null;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable ignored) {
        }
        if (ua == null || ua.length() == 0) {
            ua = System.getProperty("http.agent", "");
        }
        return ua;
    }
}
