/*
 * Shows one account-centre web page inside the app. onCreate picks the page path from the "urltag"
 * extra and reads the stored login token. It then builds a back link above a full-size WebView
 * with JavaScript on. Finally it loads gameApiUrl plus the path, with the token as a query
 * parameter. Back presses step through the page's own history before closing the activity.
 */
package com.velretia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.SdkConstants;
import com.velretia.sdk.login.LoginManager;
import com.velretia.sdk.ui.ScreenUtil;
import com.velretia.sdk.util.NetworkUtil;

/**
 * The account-centre pages. The extra "urltag" picks the page: "helper" opens the helper page,
 * "account" (and anything else) the account page. The stored token goes along as "token".
 */
public class WebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the first ScreenUtil.dp call below.
        ScreenUtil.init(this);
        String urltag = getIntent().getStringExtra("urltag");
        // Only the exact string "helper" picks the helper path; null or any other tag gives the
        // main page.
        String path = "helper".equals(urltag) ? SdkConstants.myCenterHelperPath : SdkConstants.myCenterMainPath;
        String token = LoginManager.getInstance().getStoredToken(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView back = new TextView(this);
        back.setText("< 返回");
        back.setTextSize(16);
        back.setTextColor(0xffff7800);
        back.setPadding(ScreenUtil.dp(12), ScreenUtil.dp(10), ScreenUtil.dp(12), ScreenUtil.dp(10));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The token goes through NetworkUtil.encode before it is placed in the query; the URL is
        // gameApiUrl + path + "?token=" + the encoded token.
        webView.loadUrl(SdkConstants.gameApiUrl + path + "?token=" + NetworkUtil.encode(token));
    }

    @Override
    public void onBackPressed() {
        // While the page has its own history, Back moves one step within it; only at its first
        // page does Back close the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
