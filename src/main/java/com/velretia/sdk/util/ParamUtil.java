/*
 * Joins the key and value pairs from params.c() into a query string, with each key and value
 * encoded by NetworkUtil.encode. No pairs give "".
 */
package com.velretia.sdk.util;

import com.velretia.xutils.c.e;

public class ParamUtil {
    /** The query parameters as k=v&k=v, URL-encoded in UTF-8. */
    public static String toQueryString(e params) {
        StringBuilder sb = new StringBuilder();
        for (String[] kv : params.c()) {
            // Puts '&' only between pairs, never before the first one.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(NetworkUtil.encode(kv[0])).append('=').append(NetworkUtil.encode(kv[1]));
        }
        return sb.toString();
    }
}
