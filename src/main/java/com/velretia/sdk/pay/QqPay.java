/*
 * Starts a QQ payment by opening a server-provided URL with an ACTION_VIEW intent. pay wraps the
 * caller's callback in a CallbackAdapter, builds an instance and keeps it in the static instance
 * field. The constructor reports failures through the callback at once. Later, cancel calls
 * notifyPayReturn on that instance, which posts a FinishRunnable to the main thread only if the
 * intent was launched.
 */
package com.velretia.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velretia.sdk.pay.PayCallback;
import com.velretia.sdk.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QqPay {
    private Context context;
    PayCallback callback;
    String orderNo;
    private String payUrl;
    private boolean launched = false;
    static QqPay instance;

    /**
     * Checks run in order: a server error object, then order, then url. Each failure reports once
     * and returns before context and callback are stored. A missing url key reports 200 rather
     * than 201.
     */
    public QqPay(Context context, String data, PayCallback payCallback) {
        if (handleErrorJson(data, payCallback)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (!json.has("order")) {
                if (payCallback != null) {
                    payCallback.onResult(201, "");
                }
                return;
            }
            orderNo = json.getString("order");
            if (TextUtils.isEmpty(orderNo)) {
                if (payCallback != null) {
                    payCallback.onResult(201, "");
                }
                return;
            }

            if (!json.has("url")) {
                if (payCallback != null) {
                    payCallback.onResult(200, "");
                }
                return;
            }
            payUrl = json.getString("url");
            if (TextUtils.isEmpty(payUrl)) {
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

        // context and callback are set only after validation, so an instance that returned early
        // has launched false and ignores notifyPayReturn.
        this.context = context;
        callback = payCallback;
        try {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
            launched = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onResult(201, "");
            }
            // A failed launch reports 201 and clears the order fields and the callback.
            reset();
        }
    }

    public static void cancel() {
        if (instance != null) {
            instance.notifyPayReturn();
        }
    }

    /**
     * The instance is stored even when the constructor returned early, replacing any previous one.
     */
    public static void pay(Context context, String data, PayCallback payCallback) {
        payCallback = new CallbackAdapter(payCallback);
        instance = new QqPay(context, data, payCallback);
    }

    /**
     * 判断qq是否可用
     */
    public static boolean isQqInstalled(Context context) {
        // True only when the QQ package is found and at least one activity resolves the probe
        // intent. getPackageInfo throws for a missing package, and the catch turns that into
        // false.
        boolean result = false;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES
            );
            if (pi != null) {
                Logger.log("", "QQH5支付，QQ" + " versionCode: " + pi.versionCode + " ，QQ" + " versionName: " + pi.versionName);
                Intent intent = new Intent();
                intent.setData(Uri.parse(""));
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
     * Returns true and reports 201 with "msg error_code" when both keys exist; e.g. msg bad and
     * error_code 3 give "bad 3". Unparsable data returns false, so the constructor's own parse
     * reports it.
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

    final void reset() {
        orderNo = null;
        payUrl = null;
        callback = null;
    }

    public void notifyPayReturn() {
        if (launched) {
            new Handler(Looper.getMainLooper()).post(new FinishRunnable(this));
        }
    }
}
