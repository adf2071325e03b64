// Stand-in for the renamed xUtils 2 HttpUtils (com.velretia.xutils.a_2): real HTTP with HttpURLConnection on a
// background executor; start, success and failure callbacks are delivered on the Android main looper.
package com.velretia.xutils;

import android.os.Handler;
import android.os.Looper;

import com.velretia.xutils.b.b;
import com.velretia.xutils.c.a.d;
import com.velretia.xutils.c.b.c_2;
import com.velretia.xutils.c.e;
import com.velretia.xutils.c.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class a_2 {
    /** sHttpCache: the cache switch; no cache is kept. */
    public static final com.velretia.xutils.c.a_2 a_4 = new com.velretia.xutils.c.a_2();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private int retries = 0;

    public a_2() {
    }

    /** configTimeout (connect). */
    public void a(int ms) {
        this.connectTimeout = ms;
    }

    /** configSoTimeout (read). */
    public void b(int ms) {
        this.readTimeout = ms;
    }

    /** configRequestRetryCount: retries after an I/O error. */
    public void c(int count) {
        this.retries = count;
    }

    /** configCurrentHttpCacheExpiry: no-op, no cache is kept. */
    public void a(long expiry) {
    }

    public void a(c_2.a method, String url, d callback) {
        a(method, url, null, callback);
    }

    public void a(final c_2.a method, String url, e params, final d callback) {
        final String fullUrl = appendQuery(url, params == null ? null : params.c());
        final String body = params == null ? "" : join(params.d());
        final int connectMs = connectTimeout;
        final int readMs = readTimeout;
        final int tries = retries + 1;
        if (callback != null) {
            callback.setRequestUrl(fullUrl);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        }, callback);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ; i++) {
                    try {
                        final String result = send(method, fullUrl, body, connectMs, readMs);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.a(new f(result));
                            }
                        }, callback);
                        return;
                    } catch (final b ex) {
                        fail(ex, callback);
                        return;
                    } catch (final IOException ex) {
                        if (i + 1 < tries) {
                            continue;
                        }
                        fail(new b(0, ex.toString(), ex), callback);
                        return;
                    }
                }
            }
        });
    }

    private static void fail(final b ex, final d callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.a(ex, ex.getMessage());
            }
        }, callback);
    }

    private static void post(Runnable r, d callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static String send(c_2.a method, String url, String body, int connectMs, int readMs)
            throws IOException, b {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectMs);
            conn.setReadTimeout(readMs);
            conn.setUseCaches(false);
            conn.setRequestMethod(method.name());
            if (method == c_2.a.POST) {
                byte[] bytes = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new b(status, "HTTP " + status + ": " + conn.getResponseMessage(), null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String appendQuery(String url, List<String[]> query) {
        String q = join(query);
        if (q.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + q;
    }

    /** k=v&k=v, URL-encoded in UTF-8; null values are sent empty. */
    private static String join(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs == null) {
            return "";
        }
        try {
            for (String[] kv : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(kv[0] == null ? "" : kv[0], "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(kv[1] == null ? "" : kv[1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        return sb.toString();
    }
}
