package com.velretia.sdk.pay.channel;

import android.app.Activity;

import com.velretia.sdk.pay.AliPayHelper;
import com.velretia.sdk.pay.ConfigStrings;
import com.velretia.sdk.pay.PayCallback;
import com.velretia.sdk.pay.model.PayActionCallback;

/**
 * 微信App支付
 * 微信SDK只经 ConfigStrings 中的类名找到；缺失时与支付宝一样报告 204
 */
public class WechatPay {
    // 等待微信返回结果的回调，由 WXPayEventHandlerActivity 取用
    private static PayCallback pendingCallback;

    public static void pay(Activity activity, String orderInfo, PayActionCallback callback) {
        pendingCallback = callback;
        try {
            Class.forName(ConfigStrings.getSecondValue());
        } catch (Exception e) {
            report(204, AliPayHelper.getUpgradeMessage());
        }
        // No pay request is sent from here; the pending callback waits for
        // WXPayEventHandlerActivity.
    }

    /**
     * 微信支付结果：0 成功，-2 取消，其余失败
     */
    public static void onResp(int errCode) {
        report(errCode == 0 ? 200 : errCode == -2 ? 202 : 201, "");
    }

    private static void report(int status, CharSequence msg) {
        PayCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(status, msg);
        }
    }
}
