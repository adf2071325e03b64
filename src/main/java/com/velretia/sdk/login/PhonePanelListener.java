/*
 * Connects PhoneBindPage actions to LoginManager: policy display, back navigation, deleting saved
 * accounts, requesting a verification code, and submitting a phone number with its code.
 * Submission checks, in order, that the phone is present, that it is valid and that the code is
 * present, and stops with a toast at the first failure. On success it builds a LoginRequest with a
 * fresh value from randomDigits as the phone password. It then stores the phone and that value on
 * the manager, shows loading and sends the request.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.Account;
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
        // page; otherwise the account page is shown.
        LoginPage top = this.manager.currentPage.getPrevious();
        if (top == null || top != this.manager.phoneCodePage) {
            this.manager.showPhoneCodePage("");
        } else {
            this.manager.goBackPage();
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onSubmit(PhoneBindPage page, int style, String phone, String code) {
        // Stored values are cleared first, so a submit that fails validation leaves both empty.
        this.manager.boundValue = "";
        this.manager.boundUsername = "";
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this.manager.context, "请输入手机号码");
            page.phoneInput.editText.requestFocus();
        } else if (!this.manager.isPhoneValid(phone)) {
            // An invalid phone shows a toast but, unlike the empty case, does not move focus.
            ToastUtil.show(this.manager.context, "手机号格式不对");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this.manager.context, "请输入验证码");
            page.codeInput.editText.requestFocus();
        } else {
            // The keyboard is hidden only once all three checks pass.
            this.manager.hideKeyboard(page.codeInput.editText);

            LoginManager.LoginRequest request = this.manager.new LoginRequest();
            request.account = phone;
            request.credential = code;
            // randomDigits(6) gives a new value on each submit; it goes into the request and is
            // also stored as boundValue.
            request.phonePassword = this.manager.randomDigits(6);
            this.manager.boundUsername = phone;
            this.manager.boundValue = request.phonePassword;
            request.action = 10;
            this.manager.showLoading("登录中...");
            this.manager.requestLogin(request);
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onAccountDeleted(PhoneBindPage page, Account account) {
        // The history delete action: the flag is cleared so the account list is reloaded.
        this.manager.accountsLoaded = false;
        if (account != null) {
            this.manager.removeAccount(account);
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public void onPhoneCodeRequested(PhoneBindPage page, String phone) {
        // Runs the same two phone checks as submit, but here the invalid case also moves focus to
        // the phone field; only a passing number reaches requestPhoneCode.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this.manager.context, "请输入手机号");
            page.phoneInput.editText.requestFocus();
        } else if (!this.manager.isPhoneValid(phone)) {
            ToastUtil.show(this.manager.context, "手机号格式不对");
            page.phoneInput.editText.requestFocus();
        } else {
            this.manager.requestPhoneCode(phone);
        }
    }

    @Override // com.velretia.sdk.loading.PhoneBindPage.Listener
    public ArrayList onAccountsRequested(PhoneBindPage page) {
        return this.manager.getAccounts();
    }
}
