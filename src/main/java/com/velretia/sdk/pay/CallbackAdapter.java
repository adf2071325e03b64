package com.velretia.sdk.pay;

/**
 * QQ支付回调转发
 */
class CallbackAdapter implements PayCallback {
    final PayCallback callback;

    CallbackAdapter(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int status, CharSequence msg) {
        if (callback != null) {
            callback.onResult(status, msg);
        }
    }
}
