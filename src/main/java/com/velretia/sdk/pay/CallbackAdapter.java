/*
 * Forwards each pay result unchanged to the wrapped callback, and drops it when that callback is
 * null.
 */
package com.velretia.sdk.pay;

/**
 * 支付回调转发（QQ支付，微信H5支付）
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
