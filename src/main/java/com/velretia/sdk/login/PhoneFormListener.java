/*
 * Handles the forgot-password page. Back returns to the policy page, and phone submission checks
 * the number before asking the owner for a registration code.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.loading.ForgetPasswordPage;
import com.velretia.sdk.util.ToastUtil;

class PhoneFormListener implements ForgetPasswordPage.Listener {
	final LoginManager owner;

	PhoneFormListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPhoneBack(ForgetPasswordPage page) {
		// If the forgot page was opened from the policy page, it steps back through the page
		// history. Otherwise, including when either page is null, it shows the policy page again.
		if (this.owner.forgetPage != null && this.owner.policyPage != null && this.owner.forgetPage.getPrevious() == this.owner.policyPage)
			this.owner.goBackPage();
		else
			this.owner.showPolicy();
	}

	@Override
	public void onPhoneSubmit(ForgetPasswordPage page, String phone) {
		this.owner.boundValue = "";
		this.owner.boundValue = "";
		// The checks run as empty, then format, then agreement box; only the first two move focus
		// to the phone field.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(this.owner.context, "请输入手机号");
			page.phoneInput.editText.requestFocus();
			return;
		}
		if (!this.owner.isPhoneValid(phone)) {
			ToastUtil.show(this.owner.context, "手机号格式不对");
			page.phoneInput.editText.requestFocus();
			return;
		}
		if (!page.agreementCheck.isChecked()) {
			ToastUtil.show(this.owner.context, "请您确认是否同意《Example用户协议守则》");
			return;
		} else {
			this.owner.requestRegCode(phone);
			return;
		}
	}
}
