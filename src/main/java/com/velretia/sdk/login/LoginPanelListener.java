package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.data.Account;
import com.velretia.sdk.login.data.AccountStore;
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
        LoginManager.showPhoneLogin(this.manager, true);
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public void onAccountSelected(LoginPanel page, Account account) {
        // The flag is cleared so the account list is treated as not loaded.
        this.manager.accountsLoaded = false;
        if (account != null) {
            this.manager.accountStore.save(account);
            Account curAccount = this.manager.accountStore.get(AccountStore.CURRENT_KEY);
            // The id is joined with "" before a case-insensitive comparison. If the selection
            // matches the current account, the current entry is cleared.
            if (curAccount != null && (account.id + "").equalsIgnoreCase(curAccount.id)) {
                this.manager.accountStore.put(null, AccountStore.CURRENT_KEY);
            }
        }
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public void onLoginSubmit(LoginPanel page, String username, String password) {
        // An empty password never sends a request. A valid phone number opens phone binding with
        // it; anything else shows the tip page.
        if (TextUtils.isEmpty(password)) {
            if (this.manager.isPhoneValid(username)) {
                this.manager.showPhoneBind(username);
            } else {
                LoginManager.showLoginTip(this.manager, username);
            }
            return;
        }
        // The toast asks for 3-20 letters or digits. Focus returns to the username field.
        if (!LoginManager.checkInput(this.manager, username, 1)) {
            ToastUtil.show(this.manager.context, "用户名格式不对\n请输入3-20位字母或数字");
            page.usernameInput.input.requestFocus();
            return;
        }
        // Bound values are stored before the request. Action 11 is used here, against 10 for phone
        // code login.
        this.manager.boundUsername = username;
        this.manager.boundValue = password;
        LoginManager loginManager = this.manager;
        LoginManager.LoginRequest request = loginManager.new LoginRequest();
        request.username = username;
        request.password = password;
        request.action = 11;
        LoginManager.showLoading(this.manager, "登录中...");
        LoginManager.requestLogin(this.manager, request);
    }

    @Override // com.velretia.sdk.loading.LoginPanel.Listener
    public ArrayList onAccountsRequested(LoginPanel page) {
        return this.manager.getAccounts();
    }
}
