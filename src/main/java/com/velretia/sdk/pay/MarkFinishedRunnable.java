/*
 * Calls release on the WechatH5Pay; unlike the error and return runnables, it reports no status.
 */
package com.velretia.sdk.pay;

/**
 * 已拉起微信：释放网页和计时，保留回调等待返回
 */
class MarkFinishedRunnable implements Runnable {
    final WechatH5Pay pay;

    MarkFinishedRunnable(WechatH5Pay pay) {
        this.pay = pay;
    }

    @Override
    public void run() {
        pay.release();
    }
}
