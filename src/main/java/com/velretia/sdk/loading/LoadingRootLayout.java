/*
 * A RelativeLayout that keeps a reference to the LoginWindow owning it and leaves touch handling
 * to RelativeLayout.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 持有所属窗口引用的根布局
 * 
 */
class LoadingRootLayout extends RelativeLayout {
	
	final LoginWindow owner;
	
	LoadingRootLayout(LoginWindow owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
}
