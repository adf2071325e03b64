package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.data.Account;
import com.velretia.sdk.login.data.AccountStore;
import com.velretia.sdk.loading.LoginPage;
import com.velretia.sdk.loading.PhoneBindPage;
import com.velretia.sdk.util.ToastUtil;

import java.util.ArrayList;

class PhonePanelListener implements PhoneBindPage.Listener {
    final LoginManager manager;

    PhonePanelListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onPolicyRequested(PhoneBindPage page) {
        this.manager.showPolicy();
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onDismissed(PhoneBindPage page) {
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onBackRequested(PhoneBindPage page, int style) {
        // top may be null. Only when the phone code page is on top does back go to the previous
        // page; otherwise the tip page is shown.
        LoginPage top = this.manager.currentPage.top();
        if (top == null || top != this.manager.phoneCodePage) {
            LoginManager.showLoginTip(this.manager, "");
        } else {
            this.manager.goBackPage();
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onSubmit(PhoneBindPage page, int style, String phone, String code) {
        // Bound values are cleared first, so a failed check leaves none from an earlier attempt.
        this.manager.boundValue = "";
        this.manager.boundUsername = "";
        // Checks run in order: phone empty, phone format, then code empty. Each failure only shows
        // a toast, and no request is sent. A bad format does not move focus.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this.manager.context, "请输入手机号码");
            page.phoneInput.input.requestFocus();
        } else if (!this.manager.isPhoneValid(phone)) {
            ToastUtil.show(this.manager.context, "手机号格式不对");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this.manager.context, "请输入验证码");
            page.codeInput.input.requestFocus();
        } else {
            // The keyboard is hidden before the loading overlay appears.
            LoginManager.hideKeyboard(this.manager, page.codeInput.input);

            LoginManager loginManager = this.manager;
            LoginManager.LoginRequest request = loginManager.new LoginRequest();
            request.username = phone;
            // The SMS code travels as password. A random 6-digit pwd is generated and also kept as
            // boundValue, with the phone as boundUsername.
            request.password = code;
            request.pwd = LoginManager.randomDigits(this.manager, 6);
            this.manager.boundUsername = phone;
            this.manager.boundValue = request.pwd;
            request.action = 10;
            LoginManager.showLoading(this.manager, "登录中...");
            LoginManager.requestLogin(this.manager, request);
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onAccountSelected(PhoneBindPage page, Account account) {
        // The flag is cleared so the account list is treated as not loaded.
        this.manager.accountsLoaded = false;
        if (account != null) {
            this.manager.accountStore.save(account);
            Account curAccount = this.manager.accountStore.get(AccountStore.CURRENT_KEY);
            // The id is joined with "" before a case-insensitive comparison. A matching current
            // account entry is cleared.
            if (curAccount != null && (account.id + "").equalsIgnoreCase(curAccount.id)) {
                this.manager.accountStore.put(null, AccountStore.CURRENT_KEY);
            }
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onPhoneCodeRequested(PhoneBindPage page, String phone) {
        // Same phone checks as onSubmit, but both failures return focus to the phone field. A code
        // is requested only for a valid number.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this.manager.context, "请输入手机号");
            page.phoneInput.input.requestFocus();
        } else if (!this.manager.isPhoneValid(phone)) {
            ToastUtil.show(this.manager.context, "手机号格式不对");
            page.phoneInput.input.requestFocus();
        } else {
            this.manager.requestPhoneCode(phone);
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public ArrayList onAccountsRequested(PhoneBindPage page) {
        return this.manager.getAccounts();
    }
}
