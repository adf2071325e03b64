/*
 * Shows a payment URL in a WebView under a close button, and reports status 203 with the saved
 * order when the page finishes. The order and callback sit in static fields that pay sets before
 * starting the activity, so a second pay call before the first page closes replaces them.
 */
package com.velretia.sdk.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velretia.sdk.pay.model.PayActionCallback;

/**
 * 网页支付
 * 在自己的页面中打开下单地址，关闭页面后以订单报告结果确认中，由调用方查询订单
 */
public class WebPay extends Activity {
    private static final String EXTRA_URL = "url";
    /**
     * Static so the new activity instance can reach it; it is cleared on the first finish.
     */
    private static PayActionCallback callback;
    private static String order;
    private WebView webView;

    public static void pay(Activity activity, String url, String order, boolean isSimulator, PayActionCallback callback) {
        WebPay.order = order;
        WebPay.callback = callback;
        Intent intent = new Intent(activity, WebPay.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        webView = new WebView(this);
        // JavaScript is turned on for the payment page.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void finish() {
        super.finish();
        // 关闭网页（关闭按钮或返回键）后报告结果确认中
        PayActionCallback payCallback = callback;
        // The field is cleared before reporting, so any further finish call reports nothing.
        callback = null;
        if (payCallback != null) {
            payCallback.onResult(203, order);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
