/*
 * Runs an Alipay payment through reflection and turns its result into a status code for a
 * PayCallback. pay stores the callback on the shared static PayHandler, reduces the server
 * response to an order string with extractOrderQuery, and starts a PayTask on a new thread.
 * PayTask loads the pay class named by ConfigStrings.getFirstValue, builds it with the Activity,
 * calls pay(String, boolean) or else pay(String), and posts the raw result back to PayHandler.
 * PayHandler parses that result into a PayResult, pulls out the trade number and maps the result
 * status onto codes 200 to 204 before calling the callback.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.velretia.sdk.pay.PayCallback;
import com.velretia.sdk.util.Logger;
import com.velretia.sdk.xwan.StatReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AliPayHelper {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that runs this class's
     * static initialization, so that thread must have one, normally the main thread, and the pay
     * thread's messages are handled there. Because the handler is shared, a second pay call before
     * the first returns replaces the callback, and both results go to the newest one.
     */
    static final PayHandler handler = new PayHandler();

    /**
     * Used for status 204: wraps the notice in a SpannableString and tints its first three
     * characters with the opaque gray 0xFFbcbcbc.
     */
    public static CharSequence getUpgradeMessage() {
        String text = "由于支付宝插件升级\n请升级游戏到最新版本";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(0xFFbcbcbc), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Returns data.orderQuery only when the JSON has result 0. For example
     * {"result":0,"data":{"orderQuery":"q"}} gives "q", and a missing orderQuery gives "". Any
     * other result code, a missing result or unparsable input returns the input unchanged.
     */
    private static String extractOrderQuery(String data_string) {
        try {
            JSONObject root = new JSONObject(data_string);
            int result_code = root.getInt("result");
            if (result_code == 0) {
                JSONObject data = root.getJSONObject("data");
                String orderQuery = data.optString("orderQuery");
                String params = data.optString("params");
                String sign = data.optString("sign");
                return orderQuery;
            }
            return data_string;
        } catch (Exception e) {
        }
        return data_string;
    }

    /**
     * The reflective pay call runs on its own thread, and its result reaches the caller only
     * through the handler.
     */
    private static void startPayThread(Activity activity, Handler handler, String payInfo) {
        PayTask payTask = new PayTask(activity, handler, payInfo);
        new Thread(payTask).start();
    }

    public static void pay(Activity activity, String data, PayCallback callback) {
        handler.setCallback(callback);
        startPayThread(activity, handler, extractOrderQuery(data));
    }

    // 通过反射调用支付宝的pay方法，优先使用带boolean参数的版本
    private static class PayTask implements Runnable {

        /**
         * Held weakly so the pending payment does not keep the Activity alive; runPay returns null
         * if it has been collected.
         */
        private final WeakReference activityRef;

        private Handler handler;
        private final String payInfo;

        public PayTask(Activity activity, Handler handler, String payInfo) {
            this.activityRef = new WeakReference(activity);
            this.handler = handler;
            this.payInfo = payInfo;

        }

        @Override
        public void run() {
            String result = runPay();

            // An empty or null result replaces the raw string with PayResult("0000", ""), which
            // PayHandler maps to status 204 with the upgrade message. Such a result comes from a
            // collected Activity, a missing pay method or a failed call; any other result is sent
            // as the raw string for parsing.
            Message msg = new Message();
            msg.what = AliPayHelper.ALI_PAI_REQUEST;
            msg.obj = TextUtils.isEmpty(result) ? new AliPayHelper.PayResult("0000", "") : result;
            handler.sendMessage(msg);
        }

        private String runPay() {
            String result = null;
            Activity activity = (Activity) activityRef.get();
            if (activity == null) {
                return null;
            }

            // The flagged overload wins when both exist; if neither exists, result stays null.
            if (hasFlaggedPayMethod()) {
                Logger.log("PayAliWallet", "");
                result = payWithFlag();
            } else {
                if (hasSimplePayMethod()) {
                    Logger.log("PayAliWallet", "");
                    result = paySimple();
                }
            }
            return result;
        }

        /**
         * 这里调用支付宝带boolean标记的pay方法 pay(String, boolean)
         */
        private String payWithFlag() {
            String result = null;
            try {
                // createPayInstance returns null on failure, and invoking the instance method on
                // null throws, which the catch turns into a null result.
                Object executor = createPayInstance((Activity) activityRef.get());
                Class payClazz = getPayClass();
                //反射
                Method payFlagMd = payClazz.getDeclaredMethod("pay", String.class, boolean.class);
                result = (String) payFlagMd.invoke(executor, payInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private String paySimple() {
            String result = null;
            try {
                Object executor = createPayInstance((Activity) activityRef.get());
                Class payClazz = getPayClass();
                //反射
                Method paySimpleMd = payClazz.getDeclaredMethod("pay", String.class);
                result = (String) paySimpleMd.invoke(executor, payInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * getDeclaredMethod throws rather than returning null when the method is missing, so the
         * catch is what yields false; a null pay class also lands there.
         */
        private boolean hasSimplePayMethod() {
            boolean exist = false;

            try {
                Method paySimpleMd = getPayClass().getDeclaredMethod("pay", String.class);
                exist = paySimpleMd != null;
            } catch (Exception e) {
            }

            return exist;
        }

        private boolean hasFlaggedPayMethod() {
            boolean exist = false;

            try {
                Method payFlagMd = getPayClass().getDeclaredMethod("pay", String.class, boolean.class);
                exist = payFlagMd != null;
            } catch (Exception e) {
            }
            return exist;
        }
    }


    /**
     * Requires a public constructor taking an Activity; any reflection failure or a null pay class
     * is logged and gives null.
     */
    static Object createPayInstance(Activity activity) {
        try {
            Class alipayClass = getPayClass();
            Constructor alipayConstructor = alipayClass.getConstructor(Activity.class);
            return alipayConstructor.newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static Class payClass;
    private static String payClassName;

    /**
     * Resolves the class name once from ConfigStrings.getFirstValue and caches the loaded Class.
     * If loading fails, payClass stays null and the lookup is retried on the next call.
     */
    static Class getPayClass() {
        if (payClass == null) {
            try {
                if(TextUtils.isEmpty(payClassName)){
                    payClassName = ConfigStrings.getFirstValue();
                }
                payClass = Class.forName(payClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return payClass;
    }

    /**
     * Holds a parsed Alipay result string of the form resultStatus={...};memo={...};result={...},
     * the same shape toString writes back.
     */
    private static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(String rawResult) {
            // With empty input all fields stay null, so PayHandler's status check falls to the
            // default branch, status 201.
            if (TextUtils.isEmpty(rawResult)) {
                return;
            }
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractField(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = extractField(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = extractField(resultParam, "memo");
                }
            }
        }

        /**
         * Takes the text between "field={" and the last closing brace, e.g. memo={ok} gives ok.
         */
        private String extractField(String resultParam, String field) {
            String searchString;
            searchString = field + "={";
            return resultParam.substring(resultParam.indexOf(searchString) + searchString.length(),
                    resultParam.lastIndexOf("}"));
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo=" + "{" + memo + "};result="
                    + "{" + result + "}";
        }

        /**
         * Used for the synthetic "0000" result; memo stays null.
         */
        public PayResult(String resultStatus, String result) {
            this.resultStatus = resultStatus;
            this.result = result;
        }


        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Message codes for PayHandler: ALI_PAI_REQUEST carries a pay result, and
     * ALI_PAY_CHECKTHRED_SIG is only logged.
     */
    static final int ALI_PAI_REQUEST = 1;
    static final int ALI_PAY_CHECKTHRED_SIG = 2;

    static class PayHandler extends Handler {
        private PayCallback callback;

        private PayHandler() {
        }

        public void setCallback(PayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAI_REQUEST: {
                    PayResult payResult = null;
                    // The message object is either the raw result string from PayTask or the ready
                    // PayResult built for an empty result.
                    if (msg.obj instanceof String) {
                        payResult = new PayResult((String) msg.obj);
                    } else if (msg.obj instanceof PayResult) {
                        payResult = (PayResult) msg.obj;
                    }
                    final String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    String tradeNo = null;
                    // Reads the value quoted after out_trade_no=", e.g. ...out_trade_no="123"...
                    // gives 123. A null result or a missing closing quote throws inside the try
                    // and leaves tradeNo null.
                    try {
                        String tag = "out_trade_no=\"";
                        int start = resultInfo.indexOf(tag);
                        if (start >= 0) {
                            int pos = start + tag.length();
                            String subInfo = resultInfo.substring(pos);
                            int end = subInfo.indexOf("\"");
                            tradeNo = subInfo.substring(0, end);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Maps Alipay statuses to callback codes. 9000 gives 200, with the trade
                    // number as the message and a stat report. 8000 gives 203 and 6001 gives 202.
                    // The synthetic 0000 gives 204, and anything else, including null, gives 201.
                    CharSequence msgInfo;
                    int status;
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        status = 200;
                        msgInfo = "";
                        if (tradeNo != null) {
                            msgInfo = msgInfo + tradeNo;
                        }
                        StatReporter.report(null, StatReporter.payType);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        status = 203;
                        msgInfo = "支付结果确认中...";
                        if (tradeNo != null) {
                            msgInfo = msgInfo + "" + tradeNo;
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        status = 202;
                        msgInfo = "";
                    } else if (TextUtils.equals(resultStatus, "0000")) {
                        status = 204;
                        msgInfo = getUpgradeMessage();
                    } else {
                        status = 201;
                        msgInfo = "";
                        if (tradeNo != null) {
                            msgInfo = msgInfo + "" + tradeNo;
                        }
                    }

                    if (callback != null) {
                        callback.onResult(status, msgInfo);
                    }

                    break;
                }
                case ALI_PAY_CHECKTHRED_SIG: {
                    Log.i("PayAliWallet", "check result = " + msg.obj);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
