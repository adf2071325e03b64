/*
 * Turns the reply to the recharge-list request into one PayCallback outcome. Failures carry
 * network error text with code 0, and a non-empty body goes to onSuccess unchanged. Nothing is
 * reported without a callback.
 */
package com.velretia.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.util.NetworkUtil;

/**
 * 充值列表回调处理类
 * 处理充值方式列表的请求结果和错误情况
 */
class RechargeListCallback extends PayModelImpl.RequestLogCallback {
    final PayModelImpl payModel; // 支付模型实例
    final PayCallback callback; // 支付回调
    final Context context;

    /**
     * 构造函数
     * @param payModel 支付模型实例
     * @param callback 支付回调
     * @param context 上下文
     */
    RechargeListCallback(PayModelImpl payModel, PayCallback callback, Context context) {
        this.payModel = payModel;
        this.callback = callback;
        this.context = context;
    }

    /**
     * 请求失败时的处理
     * @param exception 异常信息
     * @param errorResult 错误结果
     */
    @Override
    public void a(com.velretia.xutils.b.b exception, String errorResult) {
        if (this.callback == null) {
            return;
        }

        // When NetworkUtil.getErrorCode finds a positive code, its localized message replaces the
        // header and raw text entirely.
        String errorMsg = "订单信息为空\n" + errorResult;
        int errorCode = NetworkUtil.getErrorCode(errorResult);
        if (errorCode > 0) {
            errorMsg = NetworkUtil.getErrorMessage(this.context, errorCode); // 获取网络错误描述
        }
        this.callback.onFailure(0, errorMsg);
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

        String listStr = (String) result.a;

        // Unlike the order callbacks, no HTML check is made here, so any non-empty body counts as
        // a list.
        if (TextUtils.isEmpty(listStr)) {
            this.callback.onFailure(0, "充值列表为空"); // 返回空结果消息
        } else {
            this.callback.onSuccess(listStr); // 返回充值列表数据
        }
    }
}
