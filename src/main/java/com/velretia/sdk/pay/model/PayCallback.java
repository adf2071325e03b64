/*
 * Reports either a success with its result string or a failure with a code and message.
 */
package com.velretia.sdk.pay.model;

/**
 * 支付请求回调
 */
public interface PayCallback {
    void onSuccess(String result);

    void onFailure(int code, String msg);
}
