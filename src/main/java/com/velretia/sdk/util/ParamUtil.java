package com.velretia.sdk.util;

import com.velretia.xutils.c.e;

import java.net.URLEncoder;

public class ParamUtil {
    /** The query parameters as k=v&k=v, URL-encoded in UTF-8. */
    public static String toQueryString(e params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] kv : params.c()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(kv[0] == null ? "" : kv[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(kv[1] == null ? "" : kv[1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        return sb.toString();
    }
}
