/*
 * Registration page with account and password rows and an agreement checkbox. The register button
 * sends TYPE_REGISTER and the trimmed texts to the listener. The two links fire onPolicyRequested
 * and onForgetRequested. The listener is read at click time, so setListener must come first.
 * clear() empties both fields but leaves the checkbox as it is.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velretia.sdk.login.account.Account;

import java.util.ArrayList;

/**
 * 完整注册：账号、密码、同意用户协议
 * 
 */
public class AgreementPage extends LoginPage {

	public interface Listener {
		void onPolicyRequested(AgreementPage page);

		void onRegisterTab(AgreementPage page, int tab);

		void onRegisterSubmit(AgreementPage page, int tab, String account, String password);

		/** 从历史列表删除该账号 */
		void onAccountDeleted(AgreementPage page, Account account);

		void onPhoneSubmit(AgreementPage page, String mobile);

		void onForgetRequested(AgreementPage page);

		ArrayList getHistory(AgreementPage page);
	}

	public final InputRow accountInput;
	public final InputRow passwordInput;
	/**
	 * The register button does not read this box; whoever handles onRegisterSubmit can check it
	 * through this public field.
	 */
	public final CheckBox agreementCheck;
	private Listener listener;

	public AgreementPage(Context context) {
		super(context);
		LinearLayout body = panel("注册账号");
		accountInput = new InputRow(context, "请输入3-20位字母或数字", false);
		body.addView(accountInput);
		passwordInput = new InputRow(context, "请输入6-20位字母或数字", true);
		body.addView(passwordInput);
		agreementCheck = agreement(body);
		button(body, "注册", v -> listener.onRegisterSubmit(this, PhoneCodePage.TYPE_REGISTER,
				accountInput.editText.getText().toString().trim(), passwordInput.editText.getText().toString().trim()));
		LinearLayout links = row(body);
		link(links, "快速注册", v -> listener.onPolicyRequested(this));
		// This link reports onForgetRequested to the listener.
		link(links, "手机号注册", v -> listener.onForgetRequested(this));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void clear() {
		accountInput.editText.setText("");
		passwordInput.editText.setText("");
	}
}
