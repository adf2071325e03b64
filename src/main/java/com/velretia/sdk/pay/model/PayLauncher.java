/*
 * Declares the launching side of payments: starting a payment by type, order info or URL, checking
 * that a pay type's class and app are present, and a release and exit step for when payments are
 * done.
 */
package com.velretia.sdk.pay.model;

import android.content.Context;
import android.content.Intent;

/**
 * 支付启动器
 */
public interface PayLauncher {
    void launchPay(int payType, String orderInfo, PayActionCallback callback);

    void openPayActivity(Intent intent);

    void startPayWithUrl(String url, String order, boolean simulator, PayActionCallback callback);

    boolean isPayClassPresent(int payType);

    boolean isPayAppInstalled(Context context, int payType);

    void startSecondaryPay(int payType, String orderInfo, PayActionCallback callback);

    void release();

    void onExit();
}
