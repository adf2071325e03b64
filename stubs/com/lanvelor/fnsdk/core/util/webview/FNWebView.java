// Stand-in for the maker's core SDK web view (com.lanvelor.fnsdk.core.util.webview.FNWebView), reached by
// reflection from the crash plug-in: a dialog holding a WebView on the given URL.
package com.lanvelor.fnsdk.core.util.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FNWebView {
	private Context mContext;
	private String mUrl;

	public FNWebView(Context context, String url) {
		mContext = context;
		mUrl = url;
	}

	/**
	 * Must be called on the UI thread.
	 */
	public void showWebView() {
		WebView webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the dialog rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);

		Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(webView);
		dialog.show();
		Window window = dialog.getWindow();
		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
}
