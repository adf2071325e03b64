package com.velretia.sdk.pay.model;

/**
 * 支付结果监听器
 */

public interface PayResultListener {

    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 取消支付
     */
    void onPayCancel();
}
