/*
 * Starts payment by putting the product's money and callback info into an intent for PayActivity
 * and letting PayManager open it, then turns that activity's result back into PayManager calls.
 * The game's listener is held in a static field until clearSdkListener runs, so a second pay call
 * replaces it.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velretia.sdk.ProductInfo;
import com.velretia.sdk.SdkListener;
import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.pay.model.PayManager;

/**
 * 支付入口
 * 保存游戏的监听，打开支付页面，并把支付页面的结果交给 PayManager
 */
public class PayDispatcher {
    // 支付页面的请求码
    public static final int REQUEST_PAY = 0x5701;

    private static SdkListener sdkListener;

    public static void pay(Activity context, ProductInfo info, SdkListener listener) {
        sdkListener = listener;
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_PAY_MONEY, info.payMoney);
        intent.putExtra(PayActivity.EXTRA_CALLBACK_INFO, info.callbackInfo);
        PayManager.getInstance().openPayActivity(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored here.
        if (requestCode != REQUEST_PAY) {
            return;
        }
        // Any result other than RESULT_OK, including the close button's RESULT_CANCELED, is
        // treated as a cancel.
        if (resultCode == Activity.RESULT_OK) {
            PayManager.getInstance().onPaySuccess();
        } else {
            PayManager.getInstance().onPayCancel();
        }
    }

    public static void onResume() {
        // 从微信H5或QQ返回时结束其支付流程
        PayManager.getInstance().release();
    }

    public static void addCommonParams(Context context, com.velretia.xutils.c.e params) {
        // Delegates to DeviceInfo to add its parameters to the given request params.
        DeviceInfo.getInstance(context).fillParams(params);
    }

    public static SdkListener getSdkListener() {
        return sdkListener;
    }

    public static void clearSdkListener() {
        sdkListener = null;
    }
}
