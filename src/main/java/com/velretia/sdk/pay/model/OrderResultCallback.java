/*
 * Turns the reply to the order-status query into one PayCallback outcome. Transport errors and
 * empty or HTML bodies fail with code 0. A JSON body is read for its integer code: 10000 leads to
 * onSuccess(null), and any other code goes to onFailure together with the queried order id instead
 * of an error text. Nothing is reported without a callback.
 */
package com.velretia.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 订单结果回调处理类
 * 处理订单查询请求的结果和错误情况
 */
class OrderResultCallback extends PayModelImpl.RequestLogCallback {
    final PayModelImpl payModel; // 支付模型实例
    final PayCallback callback; // 支付回调
    /**
     * Used only as the failure message when the server's code is not 10000, so the caller gets
     * back the order it asked about.
     */
    final String orderId; // 订单号
    final Context context;

    /**
     * 构造函数
     * @param payModel 支付模型实例
     * @param callback 支付回调
     * @param orderId 订单号
     * @param context 上下文
     */
    OrderResultCallback(PayModelImpl payModel, PayCallback callback, String orderId, Context context) {
        this.payModel = payModel;
        this.callback = callback;
        this.orderId = orderId;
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

        String def = "订单结果为空\n" + errorMsg;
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
            this.callback.onFailure(0, "订单结果为空");
        } else {
            String errorMsg = PayModelImpl.parseOrderError(orderInfo);
            if (!TextUtils.isEmpty(errorMsg)) {
                this.callback.onFailure(0, "订单结果错误"); // 返回订单错误
            } else {
                try {
                    // A body that isn't a JSON object or lacks an integer "code" makes the
                    // constructor or getInt throw, which lands in the catch below with the generic
                    // error text.
                    JSONObject json = new JSONObject(orderInfo);
                    int code = json.getInt("code");
                    if (code != 10000) {
                        this.callback.onFailure(code, this.orderId); // 返回订单状态和订单号
                        return;
                    }

                    this.callback.onSuccess(null); // 返回成功状态为null
                } catch (Exception e) {
                    this.callback.onFailure(0, "订单结果错误");
                }
            }
        }
    }
}
