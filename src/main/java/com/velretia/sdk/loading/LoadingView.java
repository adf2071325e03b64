/*
 * Builds a centered loading overlay: a panel sized for the current orientation, holding a rounded
 * translucent box with a spinning progress image and a message line. The view starts hidden. show
 * sets the text and, only when the panel is not already visible, starts an endless one-second
 * rotation and reveals it. hide conceals the panel and clears the animation. Touches on the panel
 * go to LoadingTouchListener.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velretia.sdk.login.view.PanelSize;
import com.velretia.sdk.ui.ScreenUtil;

/**
 * 菊花视图(等待视图)
 * 
 */
public final class LoadingView extends LoginPage {

	final ViewGroup contentLayout;//loading视图的内容区域，包括背景，loading图像以及文字
	final ProgressBar progressBar;//loading图像
	final TextView messageView;//loading下方显示的文字
	
	public LoadingView(Context context) {
		super(context);		
		
		//参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		
		// Orientation is judged by comparing ScreenUtil's stored screen sizes, not by the device
		// configuration.
		if(ScreenUtil.screenWidth > ScreenUtil.screenHeight){
			params.width = ScreenUtil.dp(PanelSize.LANDSCAPE_WIDTH);
			params.height = ScreenUtil.dp(PanelSize.LANDSCAPE_HEIGHT);
		}else{
			params.width = ScreenUtil.dp(PanelSize.PORTRAIT_WIDTH);
			params.height = ScreenUtil.dp(PanelSize.PORTRAIT_HEIGHT);
			
			//如果竖屏的宽度大于屏幕宽度则按屏幕宽度显示
			if ((params.width) > (ScreenUtil.screenWidth - ScreenUtil.dp(20))) {
				params.width = (ScreenUtil.screenWidth - ScreenUtil.dp(20));
			}
		}
		container.setLayoutParams(params);
		
		//响应触摸事件
		container.setOnTouchListener(new LoadingTouchListener(this));
		
		//容器视图
		FrameLayout contentLayout = new FrameLayout(context);
		{
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			{
				p.gravity = Gravity.CENTER;
				p.width = ScreenUtil.dp(150);
				p.height = ScreenUtil.dp(150);
			}
			contentLayout.setLayoutParams(p);
		}
		// Both gradient stops are the same ARGB color, so the box gets a flat black fill at about
		// 75% opacity (alpha 0xbf).
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xbf000000, 0xbf000000});
		shape.setCornerRadius(ScreenUtil.dp(5));
		contentLayout.setBackgroundDrawable(shape);
		this.contentLayout = contentLayout;
		
		container.addView(this.contentLayout);
		
		//进度条
		ProgressBar progressBar = new ProgressBar(context);
		FrameLayout.LayoutParams progressParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		progressParams.width = ScreenUtil.dp(80);
		progressParams.height = ScreenUtil.dp(80);
		progressBar.setLayoutParams(progressParams); 
		progressBar.setIndeterminate(true);
		progressBar.setIndeterminateDrawable(ScreenUtil.getDrawable("base_login_loading_circle.png"));
		this.progressBar = progressBar;
		
		this.contentLayout.addView(this.progressBar);
		
		//文字
		TextView tv = new TextView(context);
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		tv.setLayoutParams(textParams);
		tv.setText("");
		// The size is given in pixels from dp, so it follows screen density but not the user's
		// font scale setting.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(14));
		tv.setTextColor(0xffff7800);
		this.messageView = tv;
		
		this.contentLayout.addView(this.messageView);
		
		
		// Bottom padding shrinks the area in which both centered children sit, which nudges them
		// upward inside the box.
		this.contentLayout.setPadding(0, 0, 0, ScreenUtil.dp(15));
		
		this.container.setVisibility(View.GONE);
	}

	/**
	 * Clearing the animation stops the rotation, so the next show starts it again from 0 degrees.
	 */
	public void hide() {
		this.container.setVisibility(View.GONE);
		this.progressBar.clearAnimation();
	}

	public void show(String msg) {
		this.messageView.setText(msg != null ? msg : "");
		// A repeat call while visible updates only the text and leaves the running rotation
		// undisturbed.
		if (this.container.getVisibility() == View.VISIBLE) {
			return;
		}
		RotateAnimation a = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a.setRepeatCount(Animation.INFINITE);
		a.setDuration(1000);
		a.setInterpolator(new LinearInterpolator());
		this.progressBar.clearAnimation();
		this.progressBar.startAnimation(a);
		this.container.setVisibility(View.VISIBLE);
	}

	@Override
	public ViewGroup getContainer() {
		return super.getContainer();
	}
}
