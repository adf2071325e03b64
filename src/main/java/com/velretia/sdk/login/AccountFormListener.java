/*
 * Handles the register form's events by checking input on the page and handing the work to the
 * shared LoginManager owner. On register submission it checks the agreement box, then the
 * username, then the password. The first failure shows a toast, moves focus to the failing field
 * and stops. Only when all three pass does it store the credentials on the owner, hide the
 * keyboard, show a loading text and send a request. Policy, forgot-password and history-delete
 * events are passed to owner methods, and the history list comes straight from the owner.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.loading.AgreementPage;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.util.ToastUtil;

import java.util.ArrayList;

class AccountFormListener implements AgreementPage.Listener {
	final LoginManager owner;

	AccountFormListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPolicyRequested(AgreementPage page) {
		this.owner.showPolicy();
	}

	@Override
	public void onRegisterTab(AgreementPage page, int tabIndex) {
	}

	@Override
	public void onRegisterSubmit(AgreementPage page, int tabIndex, String username,
			String password) {
		// The agreement check runs first, so an unchecked box blocks submission even when both
		// fields are invalid, and no field gets focus.
		if (!page.agreementCheck.isChecked()) {
			ToastUtil.show(this.owner.context, "请您确认是否同意《用户协议守则》");
			return;
		}
		if (this.owner.checkInput(username, PhoneCodePage.TYPE_REGISTER)) {
			if (this.owner.isPasswordValid(password)) {
				// The username and password are stored on the owner before the request is sent, so
				// the owner holds them while that request runs.
				this.owner.boundUsername = username;
				this.owner.boundValue = password;
				this.owner.hideKeyboard(page.passwordInput.editText);
				LoginManager.LoginRequest request = this.owner.new LoginRequest();
				request.account = username;
				request.credential = password;
				request.action = 4;
				request.verifyPhone = true;
				this.owner.showLoading("注册中...");
				this.owner.requestLogin(request);
			} else {
				ToastUtil.show(this.owner.context, "密码格式不对\n请输入6-20字母或数字");
				page.passwordInput.editText.requestFocus();
			}
		} else {
			ToastUtil.show(this.owner.context, "用户名格式不对\n请输入3-20位字母或数字");
			page.accountInput.editText.requestFocus();
		}
	}

	@Override
	public void onAccountDeleted(AgreementPage page,
			Account account) {
		this.owner.accountsLoaded = false;
		if (account != null) {
			// The history delete action.
			this.owner.removeAccount(account);
		}
	}

	@Override
	public void onPhoneSubmit(AgreementPage page, String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(this.owner.context, "请输入手机号");
			page.accountInput.editText.requestFocus();
		} else if (this.owner.isPhoneValid(mobile)) {
			this.owner.requestPhoneCode(mobile);
		} else {
			ToastUtil.show(this.owner.context, "手机号格式不对");
			page.accountInput.editText.requestFocus();
		}
	}

	@Override
	public void onForgetRequested(AgreementPage page) {
		this.owner.showForget();
	}

	@Override
	public ArrayList getHistory(AgreementPage page) {
		return this.owner.getAccounts();
	}
}
