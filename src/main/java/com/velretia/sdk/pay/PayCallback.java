package com.velretia.sdk.pay;

/**
 * 支付渠道结果回调
 * 200 成功，201 失败，202 取消，203 结果确认中，204 支付插件缺失
 */
public interface PayCallback {
    void onResult(int status, CharSequence msg);
}
