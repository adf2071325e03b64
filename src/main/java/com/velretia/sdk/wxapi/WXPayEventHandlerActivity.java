/*
 * Passes the int result code from the launching intent to WechatPay.onResp, then finishes at once,
 * so the screen does not stay visible.
 */
package com.velretia.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velretia.sdk.pay.ConfigStrings;
import com.velretia.sdk.pay.channel.WechatPay;

/**
 * 微信支付结果页：把微信返回的结果交给 WechatPay 并关闭
 */
public class WXPayEventHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused.
        setIntent(intent);
        handleResult(intent);
    }

    /**
     * A missing result extra is passed on as -1.
     */
    private void handleResult(Intent intent) {
        // The result code's key is one of WeChat's hidden names.
        WechatPay.onResp(intent.getIntExtra(ConfigStrings.getThirdValue(), -1));
        finish();
    }
}
