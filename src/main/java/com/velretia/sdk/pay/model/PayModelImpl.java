/*
 * Builds and sends the pay server requests behind PayModel and keeps the locally cached order
 * list. Order creation, order status and recharge list each gather their parameters, add the
 * shared ones through PayDispatcher.addCommonParams, and issue a GET to SdkConstants.gameApiUrl
 * plus their own path. The reply goes to OrderInfoCallback, OrderResultCallback or
 * RechargeListCallback. buildOrderUrl assembles the order parameters into a full URL instead of
 * sending them. The cache is one file under the app's files directory, written by saveCachedOrder
 * and read by loadCachedOrder.
 */
package com.velretia.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.pay.PayDispatcher;
import com.velretia.sdk.util.FileUtil;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.util.ParamUtil;
import com.velretia.xutils.a_2;
import com.velretia.xutils.c.b.c_2;

import java.io.File;

/**
 * 支付模型实现类
 * - 构建下单URL
 * - 发起下单请求
 * - 查询订单结果
 * - 查询充值列表
 * - 本地缓存处理
 */
public class PayModelImpl implements PayModel {

    // 订单缓存文件名
    private static final String orderCacheFileName = SdkConstants.cacheListFile;

    /**
     * 解析订单错误信息
     * @param result 原始返回结果
     * @return 错误描述文本
     */
    static String parseOrderError(String result) {
        // Returns null for any body without "<html", and callers read null as no error. An HTML
        // body always yields some text: the page heading when the expected markers are found,
        // otherwise a quoted prefix.
        String errorText = null;
        try {
            String text = result + "";
            // 检查是否包含HTML内容（通常表示错误）
            if (text.indexOf("<html") >= 0) {
                errorText = "订单错误";
                int preLength = 20;
                // Only the first 20 characters are quoted, and a shorter body is quoted whole, so
                // substring never runs past the end.
                errorText += "(" + text.substring(0, text.length() <= preLength ? text.length() : preLength) + ")";
                int startIndex = text.indexOf("</span><h3>");
                int endIndex = text.indexOf("</h3></b>");
                // The offset 11 is the length of "</span><h3>", so "...</span><h3>Bad
                // sign</h3></b>" gives "Bad sign". An opening marker at index 0, or a closing
                // marker before it, keeps the prefix text.
                if (startIndex > 0 && endIndex > 0 && endIndex > startIndex) {
                    errorText = text.substring(startIndex + 11, endIndex); // 提取错误信息
                }
            }
        } catch (Exception e) {
        }
        return errorText;
    }

    /**
     * 构建下单URL
     * @param context 上下文
     * @param payType 支付类型
     * @param money 支付金额
     * @param cpOrder 游戏订单号
     * @return 下单URL
     */
    @Override
    public String buildOrderUrl(Context context, int payType, int money, String cpOrder) {
        com.velretia.xutils.c.e params = new com.velretia.xutils.c.e();
        // Keys and values here match createOrder's in the same order, so keep the two in step when
        // one changes.
        params.a("pay_money", String.valueOf(money)); // 支付金额
        params.a("pay_type", String.valueOf(payType)); // 支付类型
        params.a("sub_type", ""); // 子类型
        params.a("select_money", "1");
        PayDispatcher.addCommonParams(context, params);
        params.a("callback_info", cpOrder); // 回调信息
        // Unlike the request methods, the parameters are turned into a query string by ParamUtil
        // and appended after "?", and the full URL is logged.
        String reqUrl = SdkConstants.gameApiUrl + SdkConstants.payOrderPath + "?" + ParamUtil.toQueryString(params);
        Logger.log("sdk", "order url:\n" + reqUrl);
        return reqUrl;
    }

    /**
     * 创建订单
     * @param context 上下文
     * @param payType 支付类型
     * @param money 支付金额
     * @param cpOrder 游戏订单号
     * @param callback 支付回调
     */
    @Override
    public void createOrder(Context context, int payType, int money, String cpOrder, PayCallback callback) {
        com.velretia.xutils.c.e params = new com.velretia.xutils.c.e();
        params.a("pay_money", String.valueOf(money));
        params.a("pay_type", String.valueOf(payType));
        params.a("sub_type", ""); // 子类型
        params.a("select_money", "1");
        PayDispatcher.addCommonParams(context, params);
        params.a("callback_info", cpOrder);

        String reqUrl = SdkConstants.gameApiUrl + SdkConstants.payOrderPath;
        a_2 req = new a_2();
        req.a(100L);
        req.a(5000);
        req.b(5000);
        req.a(c_2.a.GET, reqUrl, params, new OrderInfoCallback(this, callback, context));
    }

    /**
     * 加载缓存订单
     * @param context 上下文
     * @param callback 支付回调
     */
    @Override
    public void loadCachedOrder(Context context, PayCallback callback) {
        String filesDir = context.getFilesDir().getAbsolutePath() + File.separator;
        String cachedOrder = FileUtil.readFile(filesDir + orderCacheFileName);
        if (callback != null) {
            // A null or empty read gives onFailure(0, "") rather than onSuccess, so callers never
            // receive an empty cache as data.
            if (!TextUtils.isEmpty(cachedOrder)) {
                callback.onSuccess(cachedOrder); // 返回缓存数据
            } else {
                callback.onFailure(0, ""); // 返回空结果
            }
        }
    }

    /**
     * 保存订单到缓存文件
     * @param context 上下文
     * @param cacheListString 要缓存的订单列表字符串
     */
    @Override
    public void saveCachedOrder(Context context, String cacheListString) {
        String filesDir = context.getFilesDir().getAbsolutePath() + File.separator;
        // The caller passes the whole list as one string, and loadCachedOrder later returns
        // whatever this file holds.
        FileUtil.writeFile(cacheListString, filesDir + orderCacheFileName);
    }

    /**
     * 查询订单结果
     * @param context 上下文
     * @param orderId 订单号
     * @param callback 支付回调
     */
    @Override
    public void queryOrder(Context context, String orderId, PayCallback callback) {
        com.velretia.xutils.c.e params = new com.velretia.xutils.c.e();
        params.a("orderId", String.valueOf(orderId));
        String reqUrl = SdkConstants.gameApiUrl + SdkConstants.payResultPath;
        a_2 req = new a_2();
        req.a(100L);
        req.a(5000);
        req.b(5000);
        PayDispatcher.addCommonParams(context, params);
        req.a(c_2.a.GET, reqUrl, params, new OrderResultCallback(this, callback, orderId, context));
    }

    /**
     * 查询充值列表
     * @param context 上下文
     * @param callback 支付回调
     */
    @Override
    public void queryRechargeList(Context context, PayCallback callback) {
        com.velretia.xutils.c.e params = new com.velretia.xutils.c.e();
        PayDispatcher.addCommonParams(context, params);
        String reqUrl = SdkConstants.gameApiUrl + SdkConstants.payTypePath;
        a_2 req = new a_2();
        req.a(5000);
        req.b(5000);
        req.a(100L);
        req.a(c_2.a.GET, reqUrl, params, new RechargeListCallback(this, callback, context));
    }


    /**
     * 请求日志回调基类
     * 记录请求和响应的详细信息，用于调试和日志记录
     */
    abstract static class RequestLogCallback extends com.velretia.xutils.c.a.d {
        /**
         * 请求开始时记录请求信息
         */
        @Override
        public void a() {
            super.a();
            Logger.log("", "req: \n" + h());
        }

        /**
         * 请求成功时记录响应数据
         * @param response 响应结果
         */
        @Override
        public void a(com.velretia.xutils.c.f response) {
            // The subclasses call this through super.a(result) before their own checks, so every
            // reply body is logged first. The cast expects the result to hold a String.
            Logger.log("", "req result PayModelImpl: \n" + (String) response.a);
        }
    }
}
