package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.AccountStore;
import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.PhoneCodePage;
import com.velretia.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * Passes PhoneCodePage form events to LoginManager.
 */
class LoginFormListener implements PhoneCodePage.Listener {

	final LoginManager owner;

	LoginFormListener(LoginManager loginmanager) {
		this.owner = loginmanager;
	}

	@Override
	public void onLoginBack(PhoneCodePage loginpage) {
		this.owner.showPolicy();
	}

	@Override
	public void onLoginTab(PhoneCodePage loginpage, int i) {
		// If the page before the current one is phoneBindPage, go back to it instead of showing it
		// again.
		LoginPage page = this.owner.currentPage.getPrevious();
		if (page != null && page == this.owner.phoneBindPage) {
			this.owner.goBackPage();
		} else {
			this.owner.showPhoneBind("");
		}
	}

	@Override
	public void onLoginSubmit(PhoneCodePage loginpage, int i, String str,
			String str1) {
		if (TextUtils.isEmpty(str)) {
			ToastUtil.show(this.owner.context, "请输入用户名");
			loginpage.accountInput.editText.requestFocus();
		} else if (this.owner.checkInput(str, i)) {
			// Tab 3 logs in with a stored account found by name, and no password is read. An
			// unknown name clears both fields.
			if (i == 3) {
				Account account = AccountStore.findAccount(
						owner.accountList, str);
				if (account != null) {
					this.owner.autoLoginWithAccount(account, false);
				} else {
					ToastUtil.show(this.owner.context, "请重新登录");
					loginpage.accountInput.editText.setText("");
					loginpage.passwordInput.editText.setText("");
				}
			} else if (TextUtils.isEmpty(str1)) {
				ToastUtil.show(this.owner.context, "请输入密码");
				loginpage.passwordInput.editText.requestFocus();
			} else if (this.owner.isPasswordValid(str1)) {
				// Only tab 4 requires the agreement, and that check runs after the password has
				// passed.
				if (i == 4 && !loginpage.agreementCheck.isChecked()) {
					ToastUtil.show(this.owner.context, "请您确认是否同意《用户协议守则》");
					return;
				}
				this.owner.boundUsername = str;
				this.owner.boundValue = str1;
				this.owner.hideKeyboard(loginpage.passwordInput.editText);
				LoginManager.LoginRequest loginrequest = this.owner.new LoginRequest();
				loginrequest.account = str;
				loginrequest.credential = str1;
				String s;
				// The register tab sends action 4; every other tab sends action 1.
				if (i == PhoneCodePage.TYPE_REGISTER) {
					loginrequest.action = 4;
					s = "注册中...";
				} else {
					loginrequest.action = 1;
					s = "登录中...";
				}
				this.owner.showLoading(s);
				this.owner.requestLogin(loginrequest);
			} else {
				ToastUtil.show(this.owner.context, "密码格式不对\n请输入6-20字母或数字");
				loginpage.passwordInput.editText.requestFocus();
			}
		} else {
			ToastUtil.show(this.owner.context, "用户名格式不对\n请输入3-20位字母或数字");
			loginpage.accountInput.editText.requestFocus();
		}
	}

	@Override
	public void onLoginResult(PhoneCodePage loginpage, Account account) {
		// Same history delete action as AccountFormListener.onRegisterResult.
		this.owner.accountsLoaded = false;
		if (account != null) {
			this.owner.removeAccount(account);
		}
	}

	@Override
	public void onLoginCancel(PhoneCodePage loginpage) {
		this.owner.showForget();
	}

	@Override
	public ArrayList getHistory(PhoneCodePage loginpage) {
		return this.owner.getAccounts();
	}

}
