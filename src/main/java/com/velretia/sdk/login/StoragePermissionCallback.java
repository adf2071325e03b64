/*
 * Finishes the permission chain. After storage access is granted it refreshes and restores the
 * device id, then starts LoginManager with the original activity and listener. On denial it shows
 * a long toast and, when a listener exists, reports failure with code 0.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.velretia.sdk.device.DeviceInfo;
import com.velretia.sdk.grant.GrantHelper;
import com.velretia.sdk.util.Logger;

class StoragePermissionCallback implements GrantHelper.Callback {
    final PhonePermissionCallback permissionCallback;

    StoragePermissionCallback(PhonePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override // com.velretia.sdk.grant.GrantHelper.Callback
    public void onGranted() {
        DeviceInfo.getInstance(this.permissionCallback.activity).updateDeviceId(this.permissionCallback.activity);
        // A previously saved id wins and replaces both imei and deviceId; when none is saved, the
        // current imei is saved instead.
        String lastDeviceId = DeviceInfo.getInstance(this.permissionCallback.activity).loadDeviceId(this.permissionCallback.activity);
        Logger.log("deviceId", "lastDeviceId: " + lastDeviceId);
        if (!TextUtils.isEmpty(lastDeviceId)) {
            DeviceInfo.getInstance(this.permissionCallback.activity).imei = lastDeviceId;
            DeviceInfo.getInstance(this.permissionCallback.activity).deviceId = lastDeviceId;
        } else {
            DeviceInfo.getInstance(this.permissionCallback.activity).saveDeviceId(this.permissionCallback.activity, DeviceInfo.getInstance(this.permissionCallback.activity).imei);
        }
        // start runs only on this grant path, after the device id is settled.
        this.permissionCallback.manager.start(this.permissionCallback.activity, this.permissionCallback.listener);
    }

    @Override // com.velretia.sdk.grant.GrantHelper.Callback
    public void onDenied() {
        Toast.makeText(this.permissionCallback.activity, "登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
        if (this.permissionCallback.listener != null) {
            this.permissionCallback.listener.onFailure(0, "登录失败，请开启游戏应用的\"存储\"权限。");
        }
    }
}
