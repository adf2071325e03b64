/*
 * Connects LoginPanel actions to LoginManager: phone login, deleting a saved account, submitting a
 * username and password, and supplying the account list. A submit with a password stores the
 * credentials on the manager, builds a LoginRequest and shows loading before sending it.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.loading.LoginPanel;
import com.velretia.sdk.util.ToastUtil;

import java.util.ArrayList;

class LoginPanelListener implements LoginPanel.Listener {
    final LoginManager manager;

    LoginPanelListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public void onPhoneLoginRequested(LoginPanel page) {
        this.manager.showPhoneLogin(true);
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public void onAccountDeleted(LoginPanel page, Account account) {
        // The history delete action: the flag is cleared so the account list is reloaded.
        this.manager.accountsLoaded = false;
        if (account != null) {
            this.manager.removeAccount(account);
        }
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public void onLoginSubmit(LoginPanel page, String username, String password) {
        // An empty password never sends a request. A valid phone number opens phone binding with
        // it; anything else opens the account page.
        if (TextUtils.isEmpty(password)) {
            if (this.manager.isPhoneValid(username)) {
                this.manager.showPhoneBind(username);
            } else {
                this.manager.showPhoneCodePage(username);
            }
            return;
        }
        // checkInput with 1 validates the username. On failure the user stays on the panel with
        // focus on the username field, and nothing is sent.
        if (!this.manager.checkInput(username, 1)) {
            ToastUtil.show(this.manager.context, "用户名格式不对\n请输入3-20位字母或数字");
            page.usernameInput.editText.requestFocus();
            return;
        }
        // The credentials are stored on the manager before the request goes out.
        this.manager.boundUsername = username;
        this.manager.boundValue = password;
        LoginManager.LoginRequest request = this.manager.new LoginRequest();
        request.account = username;
        request.credential = password;
        // This path sends action 11; the phone code path in PhonePanelListener sends 10.
        request.action = 11;
        this.manager.showLoading("登录中...");
        this.manager.requestLogin(request);
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public ArrayList onAccountsRequested(LoginPanel page) {
        // The same manager list also feeds PhoneBindPage's onAccountsRequested.
        return this.manager.getAccounts();
    }
}
