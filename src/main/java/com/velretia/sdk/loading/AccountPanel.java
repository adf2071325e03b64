/*
 * Login-method chooser with three buttons. Each reports this page to the listener for account
 * login, phone login or registration; "注册" calls onAgreementRequested. setListener must be called
 * before any click, since the lambdas read the field when clicked.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 登录方式选择：账号登录、手机号登录、注册
 * 
 */
public class AccountPanel extends LoginPage {

	public interface Listener {
		void onAgreementRequested(AccountPanel page);

		void onPhoneBindRequested(AccountPanel page);

		void onAccountLoginRequested(AccountPanel page);
	}

	private Listener listener;

	public AccountPanel(Context context) {
		super(context);
		LinearLayout body = panel("登录");
		button(body, "账号登录", v -> listener.onAccountLoginRequested(this));
		button(body, "手机号登录", v -> listener.onPhoneBindRequested(this));
		button(body, "注册", v -> listener.onAgreementRequested(this));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
