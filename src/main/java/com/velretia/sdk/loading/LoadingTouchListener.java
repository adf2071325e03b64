package com.velretia.sdk.loading;

import android.view.MotionEvent;
import android.view.View;

/**
 * loading显示时吃掉触摸事件，不让其下的页面响应
 * 
 */
class LoadingTouchListener implements View.OnTouchListener {

	final LoadingView loadingView;

	LoadingTouchListener(LoadingView loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
