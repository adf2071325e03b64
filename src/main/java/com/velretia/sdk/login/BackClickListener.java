/*
 * Forwards a click on the back view to LoginManager.goBackPage after logging it under the
 * LoginManager tag.
 */
package com.velretia.sdk.login;

import android.view.View;

import com.velretia.sdk.util.Logger;

class BackClickListener implements View.OnClickListener {
    final LoginManager manager;

    BackClickListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Logger.log("LoginManager", "onClickBack");
        this.manager.goBackPage();
    }
}
