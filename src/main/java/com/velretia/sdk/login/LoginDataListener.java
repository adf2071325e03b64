/*
 * Receives the bundle a DataPanel produces. A non-null bundle completes the login through
 * onLoginSuccess; a null one only shows a toast and leaves the flow where it is.
 */
package com.velretia.sdk.login;

import android.os.Bundle;

import com.velretia.sdk.loading.DataPanel;
import com.velretia.sdk.util.ToastUtil;

class LoginDataListener implements DataPanel.Listener {
    final LoginManager manager;

    LoginDataListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override // com.velretia.sdk.loading.DataPanel.Listener
    public void onDataLoaded(DataPanel page, Bundle data) {
        if (data != null) {
            this.manager.onLoginSuccess(data);
        } else {
            ToastUtil.show(this.manager.context, "数据有误");
        }
    }
}
