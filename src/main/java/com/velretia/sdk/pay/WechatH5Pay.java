/*
 * Runs a WeChat H5 payment by loading the server's pay_url in a hidden WebView and handing any
 * non-web link it redirects to over to another app. pay wraps the callback in a
 * WechatCallbackAdapter and keeps the new instance in the static instance field. The constructor
 * validates the data, reporting failures through the callback, then starts loading and a
 * countdown. The finished flag, set once the external link opens, splits the flow: before it,
 * WebView errors post a ReportErrorRunnable; after it, cancel posts a WechatReturnRunnable. All
 * three runnables go to the main Looper.
 */
package com.velretia.sdk.pay;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velretia.sdk.pay.PayCallback;
import com.velretia.sdk.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatH5Pay {
    private Context context;
    PayCallback callback;
    String orderId;
    private String url;
    private WebView webView;
    private CountDownTimer countdownTimer;
    /**
     * 15000 ms timeout for WechatCountdown, which startTimer runs with 1000 ms ticks.
     */
    private int timeoutMillis = 15 * 1000;
    private boolean finished = false;

    /**
     * Validation runs in order: a server error object, then order_id, then pay_url. Each failure
     * reports once and returns before the WebView, callback or timer exist. A missing pay_url key
     * reports 200 rather than 201.
     */
    public WechatH5Pay(Context context, String data, PayCallback payCallback) {
        if (handleErrorJson(data, payCallback)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("order_id")) {
                if (payCallback != null) {
                    payCallback.onResult(201, "");
                }
                return;
            }
            orderId = json.getString("order_id");
            if (TextUtils.isEmpty(orderId)) {
                if (payCallback != null) {
                    payCallback.onResult(201, "");
                }
                return;
            }

            if (!json.has("pay_url")) {
                if (payCallback != null) {
                    payCallback.onResult(200, "");
                }
                return;
            }
            url = json.getString("pay_url");
            if (TextUtils.isEmpty(url)) {
                if (payCallback != null) {
                    payCallback.onResult(201, "");
                }
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (payCallback != null) {
                payCallback.onResult(201, "订单数据不正确");
            }
            return;
        }

        this.context = context;
        // The WebView is created on the application context, while the caller's context is kept
        // for starting the external app from shouldOverrideUrlLoading.
        webView = createWebView(this.context.getApplicationContext());
        callback = payCallback;

        webView.loadUrl(url);
        startTimer();
    }

    public static void cancel() {
        if (instance != null) {
            instance.notifyPayReturn();
        }
    }

    static WechatH5Pay instance;

    public static void pay(Context context, String data, PayCallback payCallback) {
        payCallback = new WechatCallbackAdapter(payCallback);
        // Stored even when the constructor returned early; such an instance never sets finished,
        // so cancel does nothing for it.
        instance = new WechatH5Pay(context, data, payCallback);
    }

    /**
     * 判断微信是否可用
     */
    public static boolean isWechatInstalled(Context context) {
        boolean result = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES
            );
            if (pi != null) {
                Logger.log("PayH5", "" + pi.versionCode + " ，微信versionName: " + pi.versionName);
                Intent intent = new Intent();
                intent.setData(Uri.parse("weixin://"));
                List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null && resolves.size() > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * When both msg and error_code are present, reports 201 with "msg error_code" and returns
     * true. Unparsable data returns false, and the constructor's own parse then reports it.
     */
    private boolean handleErrorJson(String data, PayCallback payCallback) {
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("msg") && json.has("error_code")) {
                int error_code = json.getInt("error_code");
                String msg = json.getString("msg");
                if (payCallback != null) {
                    payCallback.onResult(201, msg + " " + error_code);
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new PayWebViewClient());
        // The page is never shown; it only runs the pay page's script and redirects.
        webView.setVisibility(View.GONE);
        return webView;
    }


    private void startTimer() {
        countdownTimer = new WechatCountdown(this, timeoutMillis, 1000).start();
    }

    /**
     * Loads about:blank and detaches the client before destroy, so no later client callback
     * reaches this instance. A second call returns at once because webView is set to null.
     */
    private void destroyWebView() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Frees the WebView, timer and context but keeps the callback so a later result can still be
     * reported; releaseAll also drops the callback.
     */
    final void release() {
        destroyWebView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        context = null;
    }

    final void releaseAll() {
        destroyWebView();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        context = null;
        callback = null;
    }


    /**
     * Acts only after the external app was opened; before that, cancel is ignored.
     */
    private void notifyPayReturn() {
        if (finished) {
            new Handler(Looper.getMainLooper()).post(new WechatReturnRunnable(this));
        }
    }


    /**
     * The flag is set synchronously so the reportError and onReceivedError checks see it at once,
     * while the rest of the work is posted to the main thread.
     */
    private void markFinished() {
        finished = true;
        new Handler(Looper.getMainLooper()).post(new MarkFinishedRunnable(this));
    }

    /**
     * Errors after the external app opened are dropped.
     */
    private void reportError(String tips) {
        if (!finished) {
            new Handler(Looper.getMainLooper()).post(new ReportErrorRunnable(this, tips));
        }
    }

    public class PayWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!finished) {
                reportError("网络异常，请在网络良好环境下重试");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the request instead of proceeding on a certificate error, then reports the
            // error unless already finished.
            handler.cancel();
            reportError("请求异常，请在网络良好环境下重试");
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.log("PayH5", "shouldInterceptRequest: \n" + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log("PayH5", "shouldOverrideUrlLoading: \n" + url);
            if (!TextUtils.isEmpty(url)) {
                // Web links stay in the WebView by returning false; any other scheme is treated as
                // an app link.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }
                String msg = "";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    // Reached only when startActivity did not throw.
                    WechatH5Pay.this.markFinished();
                } catch (Exception e) {
                    // On failure, shows a toast whose text depends on the scheme and reports the
                    // same text through reportError.
                    if ((url.startsWith("") || url.startsWith(""))
                            && e instanceof ActivityNotFoundException) {
                        msg = "";
                        Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                    } else if (url.startsWith("weixin://")) {
                        msg = "";
                        Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                    } else if (url.startsWith("alipays://")) {
                        msg = "";
                        Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                    e.printStackTrace();
                    reportError(msg);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
