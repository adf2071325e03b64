/*
 * Reports status 203 with the QQ order number, then resets the QqPay whether or not a callback was
 * set.
 */
package com.velretia.sdk.pay;

/**
 * 从QQ返回：以订单号报告结果确认中，由调用方查询订单
 */
class FinishRunnable implements Runnable {
    final QqPay qqPay;

    FinishRunnable(QqPay qqPay) {
        this.qqPay = qqPay;
    }

    @Override
    public void run() {
        if (qqPay.callback != null) {
            qqPay.callback.onResult(203, qqPay.orderNo);
        }
        qqPay.reset();
    }
}
