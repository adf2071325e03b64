/*
 * Forwards final pay outcomes to the SdkListener held by PayDispatcher, and clears it once it has
 * been notified.
 */
package com.velretia.sdk.pay.model;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.pay.PayDispatcher;
import com.velretia.sdk.xwan.StatReporter;

/**
 * SDK支付结果处理器
 * 处理支付成功和取消的回调
 */
public class SdkPayResultHandler implements PayResultListener {

    /**
     * 支付成功回调
     * 通知SdkListener并上报支付统计
     */
    @Override
    public void onPaySuccess() {
        // The stat report runs even when no listener is set, while cancellation sends no report at
        // all.
        SdkListener sdkListener = PayDispatcher.getSdkListener();
        if (sdkListener != null) {
            // 通知支付成功
            sdkListener.onSuccess(null);
            // 清理回调
            PayDispatcher.clearSdkListener();
        }
        // 上报支付统计
        StatReporter.report(null, StatReporter.payType);
    }

    /**
     * 支付取消回调
     */
    @Override
    public void onPayCancel() {
        SdkListener sdkListener = PayDispatcher.getSdkListener();
        if (sdkListener != null) {
            // 通知支付取消
            sdkListener.onCancel();
            // 清理回调
            PayDispatcher.clearSdkListener();
        }
    }
}
