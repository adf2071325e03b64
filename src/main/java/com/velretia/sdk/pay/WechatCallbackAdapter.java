package com.velretia.sdk.pay;

/**
 * 微信H5支付回调转发
 */
class WechatCallbackAdapter implements PayCallback {
    final PayCallback callback;

    WechatCallbackAdapter(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int status, CharSequence msg) {
        if (callback != null) {
            callback.onResult(status, msg);
        }
    }
}
