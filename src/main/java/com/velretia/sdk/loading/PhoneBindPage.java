/*
 * Phone-and-SMS-code login page with a history dropdown on the phone row. The send action and the
 * login button both read the trimmed phone text. The listener requests the code, and onCodeSent
 * then starts the row's countdown. Unlike LoginPanel, refresh only rebuilds the dropdown and
 * leaves the typed number alone. setListener must come before any click or refresh.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velretia.sdk.login.account.Account;

import java.util.ArrayList;

/**
 * 手机号+短信验证码登录
 * 
 */
public class PhoneBindPage extends LoginPage {

	public interface Listener {
		void onPolicyRequested(PhoneBindPage page);

		void onDismissed(PhoneBindPage page);

		void onBackRequested(PhoneBindPage page, int style);

		void onSubmit(PhoneBindPage page, int style, String phone, String code);

		/** 从历史列表删除该账号 */
		void onAccountDeleted(PhoneBindPage page, Account account);

		void onPhoneCodeRequested(PhoneBindPage page, String phone);

		ArrayList onAccountsRequested(PhoneBindPage page);
	}

	public final InputRow phoneInput;
	public final CodeInputRow codeInput;
	final HistoryDropdown history;
	private Listener listener;

	public PhoneBindPage(Context context) {
		super(context);
		LinearLayout body = panel("手机号登录");
		phoneInput = new InputRow(context, "请输入手机号", false);
		body.addView(phoneInput);
		history = new HistoryDropdown(context, phoneInput, account -> {
			listener.onAccountDeleted(this, account);
			refresh(true);
		});
		body.addView(history);
		// The phone is read at click time, so the request carries whatever is typed then.
		codeInput = new CodeInputRow(context, v -> listener.onPhoneCodeRequested(this, phone()));
		body.addView(codeInput);
		// Submit sends style 0, the same value the "账号密码登录" link passes.
		button(body, "登录", v -> listener.onSubmit(this, 0, phone(), codeInput.editText.getText().toString().trim()));
		LinearLayout links = row(body);
		link(links, "账号密码登录", v -> listener.onBackRequested(this, 0));
		link(links, "注册", v -> listener.onPolicyRequested(this));
	}

	private String phone() {
		return phoneInput.editText.getText().toString().trim();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setAccount(String phone) {
		// A null phone shows as an empty field.
		phoneInput.editText.setText(phone == null ? "" : phone);
	}

	public void clearInput() {
		phoneInput.editText.setText("");
		codeInput.editText.setText("");
	}

	public void refresh(boolean reload) {
		history.setAccounts(listener.onAccountsRequested(this));
	}

	public void refreshView() {
		// Only hides the dropdown; its rows stay as they are.
		history.setVisibility(View.GONE);
	}

	/** 验证码已发出：开始倒计时，焦点移到验证码 */
	public void onCodeSent() {
		// A second call during a countdown leaves the count running as is, but still moves focus
		// to the code field.
		codeInput.startCountdown();
		codeInput.editText.requestFocus();
	}
}
