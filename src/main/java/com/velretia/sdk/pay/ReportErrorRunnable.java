/*
 * Reports status 201 with the given tips, then calls releaseAll on the WechatH5Pay even when no
 * callback is set.
 */
package com.velretia.sdk.pay;

/**
 * 微信H5支付出错：报告失败并释放
 */
class ReportErrorRunnable implements Runnable {
    final WechatH5Pay pay;
    final String tips;

    ReportErrorRunnable(WechatH5Pay pay, String tips) {
        this.pay = pay;
        this.tips = tips;
    }

    @Override
    public void run() {
        if (pay.callback != null) {
            pay.callback.onResult(201, tips);
        }
        pay.releaseAll();
    }
}
