/*
 * Base of every login page. Each page owns a full-size FrameLayout whose tag is the page, plus a
 * back button and a link to the page shown before it. Subclass constructors call panel() once to
 * get the body. They then fill it with the button, link, row and agreement helpers. onShown and
 * clear are empty hooks for subclasses to override.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ScreenUtil;

/**
 * 登录面板中各页面的基类，容器视图的tag即页面本身
 * 
 */
public class LoginPage {

	protected final FrameLayout container;//页面根视图
	/**
	 * Has no parent until panel() places it in the title bar.
	 */
	public final TextView backButton;//返回键，由子页面放入标题栏
	/**
	 * Stored and returned as given; this class never reads it itself.
	 */
	private LoginPage previous;//进入本页前的页面
	protected TextView titleView;//标题，panel()创建

	public LoginPage(Context context) {
		container = new FrameLayout(context);
		container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Because the tag is the page, code that holds only the view can get back to its LoginPage
		// through getTag().
		container.setTag(this);

		backButton = new TextView(context);
		backButton.setText("〈");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(18));
		backButton.setTextColor(0xffff7800);
		backButton.setGravity(Gravity.CENTER);
	}

	public ViewGroup getContainer() {
		return container;
	}

	/**
	 * Returns the same view as getContainer, typed as View.
	 */
	public View getView() {
		return getContainer();
	}

	public void setPrevious(LoginPage page) {
		this.previous = page;
	}

	public LoginPage getPrevious() {
		return previous;
	}

	public void onShown() {
	}

	/**
	 * AgreementPage and ForgetPasswordPage override this to empty their fields.
	 */
	public void clear() {
	}

	/** 面板（白色圆角底由 LoginManager 的面板给出）：标题栏(返回键+标题)，返回其下竖直排列的内容区 */
	protected LinearLayout panel(String title) {
		Context context = container.getContext();
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setPadding(ScreenUtil.dp(15), 0, ScreenUtil.dp(15), ScreenUtil.dp(10));

		FrameLayout bar = new FrameLayout(context);
		// backButton is a single view and gets its parent here. A second panel() call would add it
		// again, and Android throws IllegalStateException for a child that already has a parent,
		// so call panel once per page.
		bar.addView(backButton, new FrameLayout.LayoutParams(ScreenUtil.dp(40), ScreenUtil.dp(40), Gravity.LEFT | Gravity.CENTER_VERTICAL));
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(16));
		tv.setTextColor(0xff333333);
		titleView = tv;
		bar.addView(tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The bar is 40dp high, with the title centred and the back button in a 40dp square on the
		// left.
		body.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp(40)));

		container.addView(body);
		return body;
	}

	/** 橙色按钮 */
	protected Button button(ViewGroup parent, String text, View.OnClickListener listener) {
		Button b = new Button(container.getContext());
		b.setText(text);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(15));
		b.setTextColor(0xffffffff);
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800, 0xffff7800});
		shape.setCornerRadius(ScreenUtil.dp(5));
		b.setBackgroundDrawable(shape);
		b.setOnClickListener(listener);
		// Every button spans the width, is 40dp high, and sits 10dp below the view above it.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp(40));
		p.topMargin = ScreenUtil.dp(10);
		parent.addView(b, p);
		return b;
	}

	/** 橙色文字链接 */
	protected TextView link(ViewGroup parent, String text, View.OnClickListener listener) {
		TextView tv = new TextView(container.getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(13));
		tv.setTextColor(0xffff7800);
		tv.setPadding(ScreenUtil.dp(8), ScreenUtil.dp(8), ScreenUtil.dp(8), ScreenUtil.dp(8));
		tv.setOnClickListener(listener);
		parent.addView(tv);
		return tv;
	}

	/** 链接所在的横排 */
	protected LinearLayout row(ViewGroup parent) {
		LinearLayout row = new LinearLayout(container.getContext());
		// Centre gravity keeps the links grouped in the middle of the row.
		row.setGravity(Gravity.CENTER);
		parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/** 用户协议勾选框 */
	protected CheckBox agreement(ViewGroup parent) {
		// Starts unchecked; callers read isChecked themselves.
		CheckBox check = new CheckBox(container.getContext());
		check.setText("我已阅读并同意《用户协议守则》");
		check.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(12));
		check.setTextColor(0xff666666);
		parent.addView(check);
		return check;
	}
}
