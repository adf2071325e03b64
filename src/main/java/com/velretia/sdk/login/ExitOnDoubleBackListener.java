/*
 * Cancels login when back is pressed twice within 600 ms, unless the owner's panel is showing.
 */
package com.velretia.sdk.login;

import com.velretia.sdk.login.account.BaseHttpCallback;
import com.velretia.sdk.ui.dialog.DialogFactory;

/**
 * 双击返回键退出
 */
class ExitOnDoubleBackListener implements DialogFactory.BackListener {

	final LoginManager owner;

	ExitOnDoubleBackListener(LoginManager manager) {
		this.owner = manager;
	}

	@Override
	public void onBackPressed() {

		if (owner.isPanelShown()) {
			return;
		}

		// Example: presses at 1000 and 1400 ms give 400 < 600, so login is cancelled; a gap of 600
		// or more only records the new press time.
		long sinceLastPress = System.currentTimeMillis() - owner.lastBackPressTime;
		if (sinceLastPress < 600L) {
			BaseHttpCallback.cancelAll();
			owner.currentAccount = null;
			// 标识登录取消
			owner.cancelled = true;
			// 隐藏登录窗口
			owner.hideAllPages();
			owner.dismissDialog();

			if (owner.sdkListener != null) {
				owner.sdkListener.onCancel();
			}
		} else {
			owner.lastBackPressTime = System.currentTimeMillis();
		}
	}
}
