/*
 * Builds a login screen that switches between password login and registration, and turns each
 * button or link into a call on its Listener. The submit handler reads the trimmed account and
 * password and picks a tab code from the current mode and the history dropdown's picked value.
 * Deleting a history entry calls the listener, then reloads the list from listener.getHistory.
 * setListener has to run before any click or refresh, because those handlers and refresh call the
 * listener directly.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.login.account.Account;

import java.util.ArrayList;

/**
 * 账号密码页：登录(账号可从历史中选)或注册模式
 * 
 */
public class PhoneCodePage extends LoginPage {

	public interface Listener {
		void onPolicyRequested(PhoneCodePage page);

		void onPhoneBindRequested(PhoneCodePage page, int tab);

		/** tab：1 输入的密码登录，3 历史账号登录(不用密码)，4 注册 */
		void onLoginSubmit(PhoneCodePage page, int tab, String account, String password);

		/** 从历史列表删除该账号 */
		void onAccountDeleted(PhoneCodePage page, Account account);

		void onForgetRequested(PhoneCodePage page);

		ArrayList getHistory(PhoneCodePage page);
	}

	public static final int TYPE_REGISTER = 4;
	/**
	 * Same value as TYPE_REGISTER, 4, so setMode(MODE_REGISTER) also makes submit send tab 4.
	 */
	public static final int MODE_REGISTER = TYPE_REGISTER;

	public final InputRow accountInput;
	public final InputRow passwordInput;
	public final CheckBox agreementCheck;
	final HistoryDropdown history;
	final Button submit;
	final TextView registerLink;
	private Listener listener;
	/**
	 * Starts at 0, which is login mode; only the value 4 is treated as registration.
	 */
	private int mode;

	public PhoneCodePage(Context context) {
		super(context);
		LinearLayout body = panel("账号登录");
		accountInput = new InputRow(context, "请输入账号", false);
		body.addView(accountInput);
		// After a deletion the dropdown is refilled from the listener's history, so the removed
		// account disappears from it.
		history = new HistoryDropdown(context, accountInput, account -> {
			listener.onAccountDeleted(this, account);
			refresh(true);
		});
		body.addView(history);
		passwordInput = new InputRow(context, "请输入密码", true);
		body.addView(passwordInput);
		agreementCheck = agreement(body);
		agreementCheck.setVisibility(View.GONE);
		submit = button(body, "登录", v -> {
			String name = accountInput.editText.getText().toString().trim();
			String pwd = passwordInput.editText.getText().toString().trim();
			// Tab 1 is the default. Example: in login mode with "abc" picked from history and the
			// password left empty, tab becomes 3; typing any password keeps tab 1; in register
			// mode tab is 4 whatever was typed.
			int tab = 1;
			if (mode == TYPE_REGISTER) {
				tab = TYPE_REGISTER;
			} else if (pwd.length() == 0 && name.equals(history.picked)) {
				tab = 3;
			}
			listener.onLoginSubmit(this, tab, name, pwd);
		});
		LinearLayout links = row(body);
		// Passes the current mode as the tab, so in register mode onPhoneBindRequested receives 4.
		link(links, "手机验证码登录", v -> listener.onPhoneBindRequested(this, mode));
		registerLink = link(links, "注册", v -> listener.onPolicyRequested(this));
		link(links, "忘记密码", v -> listener.onForgetRequested(this));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Only toggles titles and visibility; the input fields keep their text when switching modes.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		boolean register = mode == TYPE_REGISTER;
		titleView.setText(register ? "账号注册" : "账号登录");
		submit.setText(register ? "注册" : "登录");
		agreementCheck.setVisibility(register ? View.VISIBLE : View.GONE);
		registerLink.setVisibility(register ? View.GONE : View.VISIBLE);
		// Hides the history dropdown's arrow while registering.
		history.arrow.setVisibility(register ? View.GONE : View.VISIBLE);
	}

	public void setAccount(String account) {
		accountInput.editText.setText(account == null ? "" : account);
	}

	@Override
	public void clear() {
		accountInput.editText.setText("");
		passwordInput.editText.setText("");
		// With picked cleared, an empty password no longer yields tab 3 until another history
		// account is picked.
		history.picked = null;
	}

	public void refresh(boolean reload) {
		// Replaces the dropdown's accounts with whatever listener.getHistory returns.
		history.setAccounts(listener.getHistory(this));
	}

	public void refreshView() {
		// Both this and onHide only hide the dropdown.
		history.setVisibility(View.GONE);
	}

	public void onHide() {
		history.setVisibility(View.GONE);
	}
}
