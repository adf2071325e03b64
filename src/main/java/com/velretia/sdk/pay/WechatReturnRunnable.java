/*
 * Reports status 203 with the WechatH5Pay order id, then calls releaseAll even when no callback is
 * set.
 */
package com.velretia.sdk.pay;

/**
 * 从微信返回：以订单号报告结果确认中，由调用方查询订单
 */
class WechatReturnRunnable implements Runnable {
    final WechatH5Pay pay;

    WechatReturnRunnable(WechatH5Pay pay) {
        this.pay = pay;
    }

    @Override
    public void run() {
        if (pay.callback != null) {
            pay.callback.onResult(203, pay.orderId);
        }
        pay.releaseAll();
    }
}
