/*
 * Counts down for the given time and then reports 201 with a timeout message and calls releaseAll;
 * the ticks do nothing.
 */
package com.velretia.sdk.pay;

import android.os.CountDownTimer;

/**
 * 微信H5支付超时：到时仍未拉起微信则报告失败
 */
class WechatCountdown extends CountDownTimer {
    final WechatH5Pay pay;

    WechatCountdown(WechatH5Pay pay, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.pay = pay;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (pay.callback != null) {
            pay.callback.onResult(201, "支付超时，请重试");
        }
        pay.releaseAll();
    }
}
