/*
 * Sends the request to SdkConstants.gameApiUrl plus the given path, so callers pass only the path.
 * Each call makes a new xutils client and passes the method, params and callback through to it.
 */
package com.velretia.sdk.util;

import android.content.Context;

import com.velretia.sdk.SdkConstants;
import com.velretia.xutils.a_2;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.e;

/**
 * Sends a request to a bare API path on SdkConstants.gameApiUrl.
 */
public class HttpClient {
    public void request(Context context, String path, c_2.a method, e params, d callback) {
        a_2 http = new a_2();
        http.a(30000);
        http.b(30000);
        http.a(method, SdkConstants.gameApiUrl + path, params, callback);
    }
}
