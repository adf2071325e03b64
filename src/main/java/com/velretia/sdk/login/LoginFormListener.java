/*
 * Handles the login form's events by checking input and passing the work to the shared
 * LoginManager owner. Login submission checks, in order, for an empty username and then the
 * username format for the current tab. After that it either looks up a stored account (tab 3) or
 * checks the password and, on the register tab, the agreement box. Each failure shows a toast,
 * focuses a field and stops. Success stores the credentials on the owner and sends a request whose
 * action depends on the tab. Policy, forgot-password, phone-bind and history events go to owner
 * methods.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.util.ToastUtil;

import java.util.ArrayList;

class LoginFormListener implements PhoneCodePage.Listener {

	final LoginManager owner;

	LoginFormListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPolicyRequested(PhoneCodePage page) {
		this.owner.showPolicy();
	}

	@Override
	public void onPhoneBindRequested(PhoneCodePage page, int tab) {
		// If the page before the current one is already the phone bind page, it goes back to that
		// page instead of opening a new phone bind page with an empty value.
		LoginPage previous = this.owner.currentPage.getPrevious();
		if (previous != null && previous == this.owner.phoneBindPage) {
			this.owner.goBackPage();
		} else {
			this.owner.showPhoneBind("");
		}
	}

	@Override
	public void onLoginSubmit(PhoneCodePage page, int tab, String username,
			String password) {
		if (TextUtils.isEmpty(username)) {
			ToastUtil.show(this.owner.context, "请输入用户名");
			page.accountInput.editText.requestFocus();
		} else if (this.owner.checkInput(username, tab)) {
			// Tab 3 skips the password checks: it logs in with the matching stored account, or
			// clears both fields if no account matches.
			if (tab == 3) {
				Account account = AccountStore.findAccount(
						owner.accountList, username);
				if (account != null) {
					this.owner.autoLoginWithAccount(account, false);
				} else {
					ToastUtil.show(this.owner.context, "请重新登录");
					page.accountInput.editText.setText("");
					page.passwordInput.editText.setText("");
				}
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(this.owner.context, "请输入密码");
				page.passwordInput.editText.requestFocus();
			} else if (this.owner.isPasswordValid(password)) {
				// Unlike the register form, this checks the agreement box only after the username
				// and password have passed.
				if (tab == PhoneCodePage.TYPE_REGISTER && !page.agreementCheck.isChecked()) {
					ToastUtil.show(this.owner.context, "请您确认是否同意《用户协议守则》");
					return;
				}
				this.owner.boundUsername = username;
				this.owner.boundValue = password;
				this.owner.hideKeyboard(page.passwordInput.editText);
				LoginManager.LoginRequest request = this.owner.new LoginRequest();
				request.account = username;
				request.credential = password;
				String loadingText;
				if (tab == PhoneCodePage.TYPE_REGISTER) {
					request.action = 4;
					loadingText = "注册中...";
				} else {
					request.action = 1;
					loadingText = "登录中...";
				}
				this.owner.showLoading(loadingText);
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
	public void onAccountDeleted(PhoneCodePage page, Account account) {
		// Same history delete action as AccountFormListener.onAccountDeleted.
		this.owner.accountsLoaded = false;
		if (account != null) {
			this.owner.removeAccount(account);
		}
	}

	@Override
	public void onForgetRequested(PhoneCodePage page) {
		this.owner.showForget();
	}

	@Override
	public ArrayList getHistory(PhoneCodePage page) {
		return this.owner.getAccounts();
	}

}
