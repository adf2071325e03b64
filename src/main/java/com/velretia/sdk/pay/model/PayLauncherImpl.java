package com.velretia.sdk.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velretia.sdk.XSDK;
import com.velretia.sdk.pay.AliPayHelper;
import com.velretia.sdk.pay.ConfigStrings;
import com.velretia.sdk.pay.QqPay;
import com.velretia.sdk.pay.channel.WebPay;
import com.velretia.sdk.pay.WechatH5Pay;
import com.velretia.sdk.pay.channel.WechatPay;
import com.velretia.sdk.util.Logger;

/**
 * 支付启动器实现类
 * 实现支付启动器接口，处理支付SDK的启动逻辑
 */
public class PayLauncherImpl implements PayLauncher {

    /**
     * 检查类是否存在
     * @param className 类名
     * @return 是否存在
     */
    private boolean isClassAvailable(String className) {
        boolean present = false;
        // Any Exception from Class.forName, such as ClassNotFoundException, means the class is
        // absent.
        try {
            Class.forName(className);
            present = true;
        } catch (Exception e) {
        }
        return present;
    }

    /**
     * 启动支付SDK
     * @param payType 支付类型
     * @param orderInfo 订单信息
     * @param actionListener 支付动作回调
     */
    @Override
    public void launchPay(int payType, String orderInfo, PayActionCallback actionListener) {
        // Only types 1 and 3 are started here. Any other type does nothing, and the listener is
        // never called.
        Activity activity = XSDK.getInstance().getActivity();
        if (payType == 1) { // 微信支付
            WechatPay.pay(activity, orderInfo, actionListener);
        } else if (payType == 3) { // 支付宝支付
            AliPayHelper.pay(activity, orderInfo, actionListener);
        }
    }

    /**
     * 打开支付Activity
     * @param intent 意图
     */
    @Override
    public void openPayActivity(Intent intent) {
        Logger.logMessage("openPayActivity");
        Activity activity = XSDK.getInstance().getActivity();
        // Opens the activity on the main thread about 200 ms later, not at once. XSDK must already
        // hold an activity.
        activity.getWindow().getDecorView().postDelayed(new OpenPayActivityTask(this, activity, intent), 200L);
    }

    /**
     * 使用URL启动支付
     * @param url 支付URL
     * @param order 订单信息
     * @param isSimulator 是否为模拟器
     * @param listener 支付回调
     */
    @Override
    public void startPayWithUrl(String url, String order, boolean isSimulator, PayActionCallback listener) {
        Activity activity = XSDK.getInstance().getActivity();
        WebPay.pay(activity, url, order, isSimulator, listener); // 启动支付
    }

    /**
     * 检查支付类是否存在
     * @param payType 支付类型
     * @return 是否存在
     */
    @Override
    public boolean isPayClassPresent(int payType) {
        boolean present = true;
        // Types other than 1 and 3 need no class check and report true.
        String cls = "";

        if (payType == 1) { // 微信支付
            // The class name to check comes from ConfigStrings.
            cls = ConfigStrings.getSecondValue();
        } else if (payType == 3) { // 支付宝支付
            cls = ConfigStrings.getFirstValue();
        } else {
            return present;
        }

        present = this.isClassAvailable(cls);

        return present;
    }

    /**
     * 检查支付应用是否已安装
     * @param context 上下文
     * @param payType 支付类型
     * @return 是否已安装
     */
    @Override
    public boolean isPayAppInstalled(Context context, int payType) {
        boolean isInstalled = true;
        // Types 1 and 2 both check for WeChat and type 5 checks for QQ. Every other type is
        // assumed installed.
        if (payType != 1 && payType != 2) {
            if (payType == 5) {
                isInstalled = QqPay.isQqInstalled(context);
            }
        } else {
            isInstalled = WechatH5Pay.isWechatInstalled(context);
        }
        return isInstalled;
    }

    /**
     * 启动二次支付
     * @param payType 支付类型
     * @param order 订单信息
     * @param listener 支付回调
     */
    @Override
    public void startSecondaryPay(int payType, String order, PayActionCallback listener) {
        Activity activity = XSDK.getInstance().getActivity();
        // Handles types 2 and 5, which launchPay does not. Any other type does nothing.
        if (payType == 2) { // 微信H5支付
            WechatH5Pay.pay(activity, order, listener);
        } else if (payType == 5) { // QQ支付
            QqPay.pay(activity, order, listener);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // 取消所有支付发起
        WechatH5Pay.cancel();
        // Both cancel calls always run, whether or not a payment is in progress.
        QqPay.cancel();
    }

    /**
     * 应用退出
     */
    @Override
    public void onExit() {
    }
}
