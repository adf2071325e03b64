/*
 * Runs the payment screen. It lists the recharge-list pay types this device can use, creates or
 * builds the order for the chosen type, and hands it to PayManager with this activity as the
 * result callback. The order id is kept in orderId and in PayManager's cache, so an order left
 * unfinished on an earlier visit is queried silently when the page opens, and the cache is cleared
 * once a query succeeds. Channel results arrive in onResult: 200 and 202 close the page, 203
 * starts a query that shows failures, and other statuses show their message.
 */
package com.velretia.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.pay.model.PayActionCallback;
import com.velretia.sdk.pay.model.PayCallback;
import com.velretia.sdk.pay.model.PayManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 * 显示金额和可用的充值方式，下单并启动所选的支付方式；结果以 RESULT_OK / RESULT_CANCELED 返回
 */
public class PayActivity extends Activity implements PayActionCallback {
    /**
     * Intent extra keys, filled by PayDispatcher.pay.
     */
    static final String EXTRA_PAY_MONEY = "pay_money";
    static final String EXTRA_CALLBACK_INFO = "callback_info";

    private final PayManager payManager = PayManager.getInstance();
    /**
     * Read from the intent; 0 when the extra is absent.
     */
    private int payMoney;
    private String callbackInfo;
    // 当前查询的订单
    private String orderId;
    LinearLayout typeLayout;
    TextView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payMoney = getIntent().getIntExtra(EXTRA_PAY_MONEY, 0);
        callbackInfo = getIntent().getStringExtra(EXTRA_CALLBACK_INFO);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView moneyView = new TextView(this);
        moneyView.setText("支付金额：" + payMoney);
        layout.addView(moneyView);
        typeLayout = new LinearLayout(this);
        typeLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(typeLayout);
        tipsView = new TextView(this);
        layout.addView(tipsView);
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);

        // 先查询上次未完成的订单
        payManager.loadCachedOrder(this, new PayCallback() {
            @Override
            public void onSuccess(String cachedOrder) {
                // orderId is set before the query because queryOrder reads the field; passing
                // false keeps a failed query silent here.
                orderId = cachedOrder;
                queryOrder(false);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        payManager.queryRechargeList(this, new PayCallback() {
            @Override
            public void onSuccess(String list) {
                showPayTypes(list);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure shows the server message, and no pay buttons are added.
                tipsView.setText(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从微信或QQ返回时，本页面在最上层
        payManager.release();
    }

    private void showPayTypes(String list) {
        try {
            // Expects an object whose "list" array holds items with an integer "pay_type" and a
            // display "name".
            JSONArray types = new JSONObject(list).getJSONArray("list");
            for (int i = 0; i < types.length(); i++) {
                JSONObject item = types.getJSONObject(i);
                final int payType = item.getInt("pay_type");
                // A type gets a button only when its pay class is present and its app is
                // installed.
                if (!payManager.isPayClassPresent(payType) || !payManager.isPayAppInstalled(this, payType)) {
                    continue;
                }
                Button button = new Button(this);
                button.setText(item.optString("name"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPay(payType);
                    }
                });
                typeLayout.addView(button);
            }
        } catch (JSONException e) {
            // On a parse error, buttons already added for earlier items stay in the layout.
            tipsView.setText("充值列表错误");
        }
    }

    private void startPay(final int payType) {
        // Clears the previous message before a new attempt.
        tipsView.setText("");
        // Types 1, 2, 3 and 5 get a server order first; any other number, for example 4, goes to
        // the URL flow.
        if (payType != 1 && payType != 2 && payType != 3 && payType != 5) {
            // 网页支付：订单由网页创建，以游戏订单查询
            saveOrder(callbackInfo);
            // This activity is the callback, so the web page's 203 on close comes back to onResult
            // and starts a visible order query.
            payManager.startPayWithUrl(payManager.buildOrderUrl(this, payType, payMoney, callbackInfo), callbackInfo, false, this);
            return;
        }
        payManager.createOrder(this, payType, payMoney, callbackInfo, new PayCallback() {
            @Override
            public void onSuccess(String orderInfo) {
                JSONObject json = null;
                try {
                    json = new JSONObject(orderInfo);
                } catch (JSONException e) {
                }
                // The id falls back from "order_id" to "order". When the response is not JSON, or
                // both keys are empty, callbackInfo is saved instead, so a later query still has a
                // key.
                String id = json == null ? null : json.optString("order_id", json.optString("order"));
                saveOrder(TextUtils.isEmpty(id) ? callbackInfo : id);
                // Types 1 and 3 go to launchPay; types 2 and 5 go to startSecondaryPay.
                if (payType == 1 || payType == 3) {
                    payManager.launchPay(payType, orderInfo, PayActivity.this);
                } else {
                    payManager.startSecondaryPay(payType, orderInfo, PayActivity.this);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                tipsView.setText(msg);
            }
        });
    }

    private void saveOrder(String id) {
        // Keeps the id in memory for queryOrder and in PayManager's cache for the next time this
        // page opens.
        orderId = id;
        payManager.saveCachedOrder(this, id);
    }

    /**
     * 查询订单，已支付则返回成功
     * @param showFailure 未支付时是否显示提示
     */
    private void queryOrder(final boolean showFailure) {
        payManager.queryOrder(this, orderId, new PayCallback() {
            @Override
            public void onSuccess(String result) {
                // Saving an empty id clears the cached order, so it is not queried again on the
                // next visit.
                payManager.saveCachedOrder(PayActivity.this, "");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (showFailure) {
                    // Example: code 5 with msg "unpaid" shows "订单未完成支付(5)：unpaid", while code 0
                    // shows msg alone.
                    tipsView.setText(code == 0 ? msg : "订单未完成支付(" + code + ")：" + msg);
                }
            }
        });
    }

    @Override
    public void onResult(int status, CharSequence msg) {
        // Uses the status codes of the pay PayCallback: 200 returns RESULT_OK, 202 returns
        // RESULT_CANCELED, and 203, result pending, queries the order with failures shown.
        if (status == 200) {
            setResult(RESULT_OK);
            finish();
        } else if (status == 202) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (status == 203) {
            queryOrder(true);
        } else {
            // Other statuses, such as 201 failure or 204 missing plugin, keep the page open and
            // show the message.
            tipsView.setText(msg);
        }
    }
}
