/*
 * Starts the payment activity for a result under PayDispatcher.REQUEST_PAY, the only request code
 * PayDispatcher.onActivityResult acts on.
 */
package com.velretia.sdk.pay.model;

import android.app.Activity;
import android.content.Intent;

import com.velretia.sdk.pay.PayDispatcher;

/**
 * 打开支付页面，结果经 XSDK.onActivityResult 回到 PayDispatcher
 */
class OpenPayActivityTask implements Runnable {
    final Activity activity;
    final Intent intent;

    OpenPayActivityTask(PayLauncherImpl launcher, Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivityForResult(intent, PayDispatcher.REQUEST_PAY);
    }
}
