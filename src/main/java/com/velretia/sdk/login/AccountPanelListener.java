/*
 * Routes the three requests from an AccountPanel to LoginManager: the agreement request opens the
 * agreement, and the phone binding and account login requests open their pages with an empty
 * value.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.loading.AccountPanel;

class AccountPanelListener implements AccountPanel.Listener {
    final LoginManager manager;

    AccountPanelListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override // com.velretia.sdk.loading.AccountPanel.Listener
    public void onAgreementRequested(AccountPanel page) {
        this.manager.showAgreement();
    }

    @Override // com.velretia.sdk.loading.AccountPanel.Listener
    public void onPhoneBindRequested(AccountPanel page) {
        // Passes an empty string where LoginPanelListener passes the typed username.
        this.manager.showPhoneBind("");
    }

    @Override // com.velretia.sdk.loading.AccountPanel.Listener
    public void onAccountLoginRequested(AccountPanel page) {
        this.manager.showPhoneCodePage("");
    }
}
