package com.velretia.sdk.pay.model;

/**
 * 支付动作回调，交给各支付渠道
 */
public interface PayActionCallback extends com.velretia.sdk.pay.PayCallback {
}
