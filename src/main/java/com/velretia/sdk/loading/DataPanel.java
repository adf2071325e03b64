/*
 * Registration result page. setData stores the login Bundle and prints the new account and
 * password. The "进入游戏" button hands that stored Bundle to the listener; a click before setData
 * passes null. setListener must come before any click.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ScreenUtil;

/**
 * 注册成功后显示新账号和密码，"进入游戏"完成登录
 * 
 */
public class DataPanel extends LoginPage {

	public interface Listener {
		void onDataLoaded(DataPanel page, Bundle data);
	}

	final TextView dataView;
	private Listener listener;
	private Bundle data;

	public DataPanel(Context context) {
		super(context);
		LinearLayout body = panel("注册成功");
		dataView = new TextView(context);
		dataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(14));
		dataView.setTextColor(0xff333333);
		dataView.setPadding(0, ScreenUtil.dp(10), 0, ScreenUtil.dp(10));
		body.addView(dataView);
		button(body, "进入游戏", v -> listener.onDataLoaded(this, data));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setData(String name, String pwd, Bundle bundle) {
		this.data = bundle;
		dataView.setText("账号：" + name + "\n密码：" + pwd + "\n请牢记您的账号和密码");
	}
}
