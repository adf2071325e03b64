/*
 * onTouch returns true for every event, including the first ACTION_DOWN, so the whole gesture
 * stays with the view this listener is set on.
 */
package com.velretia.sdk.loading;

import android.view.MotionEvent;
import android.view.View;

/**
 * loading显示时吃掉触摸事件，不让其下的页面响应
 * 
 */
class LoadingTouchListener implements View.OnTouchListener {

	LoadingTouchListener(LoadingView loadingView) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
