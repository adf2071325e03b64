/*
 * Turns the reply to the order-creation request into one PayCallback outcome. The overload taking
 * an exception fails with network error text. The overload taking a result checks the body, then
 * either passes it to onSuccess or fails. Every failure uses code 0, and nothing is reported
 * without a callback.
 */
package com.velretia.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.util.NetworkUtil;

/**
 * 订单信息回调处理类
 * 处理订单创建请求的结果和错误情况
 */
class OrderInfoCallback extends PayModelImpl.RequestLogCallback {
    final PayModelImpl payModel; // 支付模型实例
    final PayCallback callback; // 支付回调
    final Context context;

    /**
     * 构造函数
     * @param payModel 支付模型实例
     * @param callback 支付回调
     * @param context 上下文
     */
    OrderInfoCallback(PayModelImpl payModel, PayCallback callback, Context context) {
        this.payModel = payModel;
        this.callback = callback;
        this.context = context;
    }

    /**
     * 请求失败时的处理
     * @param exception 异常信息
     * @param errorMsg 错误结果
     */
    @Override
    public void a(com.velretia.xutils.b.b exception, String errorMsg) {
        if (this.callback == null) {
            return;
        }

        // The raw message follows a header line unless NetworkUtil.getErrorCode finds a positive
        // code, whose localized text then replaces the whole message.
        String def = "订单信息为空\n" + errorMsg;
        int errorCode = NetworkUtil.getErrorCode(errorMsg);
        if (errorCode > 0) {
            def = NetworkUtil.getErrorMessage(this.context, errorCode);
        }
        this.callback.onFailure(0, def);
    }

    /**
     * 请求成功时的处理
     * @param result 请求结果
     */
    @Override
    public void a(com.velretia.xutils.c.f result) {
        super.a(result);
        if (this.callback == null) {
            return;
        }

        String orderInfo = (String) result.a;
        if (TextUtils.isEmpty(orderInfo)) {
            this.callback.onFailure(0, "订单信息为空");
        } else {
            // A null from parseOrderError means no HTML error page was found, so the body itself
            // is handed on as the order info.
            String errorMsg = PayModelImpl.parseOrderError(orderInfo);
            if (TextUtils.isEmpty(errorMsg)) {
                this.callback.onSuccess(orderInfo); // 返回订单信息
            } else {
                this.callback.onFailure(0, "订单信息错误"); // 返回订单错误
            }
        }
    }
}
