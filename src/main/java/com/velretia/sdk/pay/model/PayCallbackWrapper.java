/*
 * Forwards success and failure unchanged to the wrapped callback and drops both when that callback
 * is null, so callers may pass null.
 */
package com.velretia.sdk.pay.model;

/**
 * 下单回调包装
 */
class PayCallbackWrapper implements PayCallback {
    final PayCallback callback;

    PayCallbackWrapper(PayManager payManager, PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }
}
