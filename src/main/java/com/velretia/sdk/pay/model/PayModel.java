/*
 * Declares the order side of payments: building an order URL, creating and querying orders,
 * loading and saving a cached order list, and querying recharge options, with results passed
 * through PayCallback.
 */
package com.velretia.sdk.pay.model;

import android.content.Context;

/**
 * 支付模型
 */
public interface PayModel {
    String buildOrderUrl(Context context, int payType, int money, String cpOrder);

    void createOrder(Context context, int payType, int money, String cpOrder, PayCallback callback);

    void loadCachedOrder(Context context, PayCallback callback);

    void saveCachedOrder(Context context, String cacheList);

    void queryOrder(Context context, String orderId, PayCallback callback);

    void queryRechargeList(Context context, PayCallback callback);
}
