/*
 * Dialog that passes a count of seconds to BaseDialog and uses its start and stop hooks. On start
 * it closes any popup dialog and retries the login. On stop it releases the popup, closes it if
 * still open, and clears the manager's reference.
 */
package com.velretia.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.ui.dialog.BaseDialog;

class LoginErrorDialog extends BaseDialog {
    final Account account;
    final boolean isAuto;
    final LoginManager manager;
    final String url;

    LoginErrorDialog(LoginManager manager, Context context, int seconds, String url, Account account, boolean auto) {
        super(context, seconds);
        this.manager = manager;
        this.url = url;
        this.account = account;
        this.isAuto = auto;
    }

    @Override // com.velretia.sdk.ui.dialog.BaseDialog
    protected void onLoadingStart() {
        if (this.manager.popupDialog != null) {
            this.manager.popupDialog.close();
        }
        // URLs containing "bgp" log in through loginByUrl. Empty, null and all other URLs use the
        // stored account.
        if (!TextUtils.isEmpty(this.url) && this.url.contains("bgp")) {
            this.manager.loginByUrl(this.url, this.account, this.isAuto);
        } else {
            this.manager.autoLoginWithAccount(this.account, this.isAuto);
        }
    }

    @Override // com.velretia.sdk.ui.dialog.BaseDialog
    protected void onLoadingStop() {
        // release runs before the isOpen check. In auto mode a popup that is still open brings
        // back the login page before closing. popupDialog is then set to null, so a second stop
        // does nothing.
        if (this.manager.popupDialog != null) {
            this.manager.popupDialog.release();
            if (this.manager.popupDialog.isOpen()) {
                if (this.isAuto) {
                    this.manager.showLoginPage();
                }
                this.manager.popupDialog.close();
            }
            this.manager.popupDialog = null;
        }
    }
}
