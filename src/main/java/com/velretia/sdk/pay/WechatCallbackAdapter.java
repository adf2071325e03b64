/*
 * Adds nothing to CallbackAdapter; results are forwarded the same way.
 */
package com.velretia.sdk.pay;

/**
 * 微信H5支付回调转发
 */
class WechatCallbackAdapter extends CallbackAdapter {

    WechatCallbackAdapter(PayCallback callback) {
        super(callback);
    }
}
