/*
 * Reacts to a permission result. On grant it requests WRITE_EXTERNAL_STORAGE and hands that result
 * to StoragePermissionCallback. On denial it shows a long toast and, if a listener exists, reports
 * failure with code 0; login is not started.
 */
package com.velretia.sdk.login;

import android.app.Activity;
import android.widget.Toast;

import com.velretia.sdk.SdkListener;
import com.velretia.sdk.grant.GrantHelper;

class PhonePermissionCallback implements GrantHelper.Callback {
    final Activity activity;
    final SdkListener listener;
    final LoginManager manager;

    PhonePermissionCallback(LoginManager manager, Activity activity, SdkListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override // com.velretia.sdk.grant.GrantHelper.Callback
    public void onGranted() {
        // StoragePermissionCallback reads the activity, listener and manager back from this
        // object, so this instance carries the whole chain.
        new GrantHelper().requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new StoragePermissionCallback(this));
    }

    @Override // com.velretia.sdk.grant.GrantHelper.Callback
    public void onDenied() {
        // The listener may be null, so the failure callback is guarded.
        Toast.makeText(this.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", Toast.LENGTH_LONG).show();
        if (this.listener != null) {
            this.listener.onFailure(0, "登录失败，请开启游戏应用的\"电话\"权限。");
        }
    }
}
