package com.velretia.sdk.pay.model;

import android.content.Context;
import android.content.Intent;

/**
 * 支付管理器
 * 作为支付系统的统一入口，协调各个组件
 */
public class PayManager implements PayModel, PayResultListener, PayLauncher {
    private static volatile PayManager instance; // 单例实例

    private PayModel payModel; // 支付模型
    private PayLauncher launcher; // 支付启动器
    private PayResultListener resultHandler; // 支付结果处理

    /**
     * 构造函数
     * 初始化各个组件
     */
    private PayManager() {
        // The three parts are fixed at construction. Every public method only delegates to one of
        // them.
        payModel = new PayModelImpl();
        launcher = new PayLauncherImpl();
        resultHandler = new SdkPayResultHandler();
    }

    /**
     * 获取单例实例
     * @return 支付管理器实例
     */
    public static PayManager getInstance() {
        // The instance is created lazily, and the lock is taken only while it is still null.
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }

        return instance;
    }

    /**
     * 构建下单URL
     * @param context 上下文
     * @param payType 支付类型
     * @param money 支付金额
     * @param gameOrder 游戏订单号
     * @return 下单URL
     */
    @Override
    public String buildOrderUrl(Context context, int payType, int money, String gameOrder) {
        // The model uses money as pay_money.
        return payModel.buildOrderUrl(context, payType, money, gameOrder);
    }

    /**
     * 支付成功回调
     */
    @Override
    public void onPaySuccess() {
        resultHandler.onPaySuccess();
    }

    /**
     * 启动支付SDK
     * @param payType 支付类型
     * @param orderInfo 订单信息
     * @param callback 支付回调
     */
    @Override
    public void launchPay(int payType, String orderInfo, PayActionCallback callback) {
        launcher.launchPay(payType, orderInfo, callback);
    }

    /**
     * 创建订单
     * @param context 上下文
     * @param payType 支付类型
     * @param money 支付金额
     * @param gameOrder 游戏订单号
     * @param callback 支付回调
     */
    @Override
    public void createOrder(Context context, int payType, int money, String gameOrder, PayCallback callback) {
        // Only createOrder wraps the callback, in PayCallbackWrapper with this manager. The other
        // model calls pass the caller's callback through unchanged.
        payModel.createOrder(context, payType, money, gameOrder, new PayCallbackWrapper(this, callback));
    }

    /**
     * 加载缓存订单
     * @param context 上下文
     * @param callback 支付回调
     */
    @Override
    public void loadCachedOrder(Context context, PayCallback callback) {
        // Reads the file that saveCachedOrder writes.
        payModel.loadCachedOrder(context, callback);
    }

    /**
     * 保存缓存订单
     * @param context 上下文
     * @param cacheList 缓存列表
     */
    @Override
    public void saveCachedOrder(Context context, String cacheList) {
        payModel.saveCachedOrder(context, cacheList);
    }

    /**
     * 查询订单结果
     * @param context 上下文
     * @param orderId 订单ID
     * @param callback 支付回调
     */
    @Override
    public void queryOrder(Context context, String orderId, PayCallback callback) {
        payModel.queryOrder(context, orderId, callback);
    }

    /**
     * 打开支付Activity
     * @param intent 意图
     */
    @Override
    public void openPayActivity(Intent intent) {
        launcher.openPayActivity(intent);
    }

    /**
     * 使用URL启动支付
     * @param url 支付URL
     * @param order 订单信息
     * @param simulator 是否为模拟器
     * @param callback 支付回调
     */
    @Override
    public void startPayWithUrl(String url, String order, boolean simulator, PayActionCallback callback) {
        launcher.startPayWithUrl(url, order, simulator, callback);
    }

    /**
     * 检查支付类是否存在
     * @param payType 支付类型
     * @return 是否存在
     */
    @Override
    public boolean isPayClassPresent(int payType) {
        // PayLauncherImpl reports true for every type other than 1 and 3.
        return launcher.isPayClassPresent(payType);
    }

    /**
     * 检查支付应用是否已安装
     * @param context 上下文
     * @param payType 支付类型
     * @return 是否已安装
     */
    @Override
    public boolean isPayAppInstalled(Context context, int payType) {
        // PayLauncherImpl reports true for every type other than 1, 2 and 5.
        return launcher.isPayAppInstalled(context, payType);
    }

    /**
     * 取消支付
     */
    @Override
    public void onPayCancel() {
        resultHandler.onPayCancel();
    }

    /**
     * 启动二次支付
     * @param payType 支付类型
     * @param orderInfo 订单信息
     * @param callback 支付回调
     */
    @Override
    public void startSecondaryPay(int payType, String orderInfo, PayActionCallback callback) {
        launcher.startSecondaryPay(payType, orderInfo, callback);
    }

    /**
     * 查询充值列表
     * @param context 上下文
     * @param callback 支付回调
     */
    @Override
    public void queryRechargeList(Context context, PayCallback callback) {
        payModel.queryRechargeList(context, callback);
    }

    /**
     * 应用退出
     */
    @Override
    public void onExit() {
        // PayLauncherImpl.onExit does nothing.
        launcher.onExit();
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Cancels the WeChat H5 and QQ payment flows.
        launcher.release();
    }
}
