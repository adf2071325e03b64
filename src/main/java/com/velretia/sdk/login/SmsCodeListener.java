/*
 * Handles the SMS code page. Submission checks the phone, the code and the password in that order.
 * The sent event either checks whether the SMS can be sent automatically or asks for a new code.
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.loading.SmsCodePage;
import com.velretia.sdk.util.SmsUtil;
import com.velretia.sdk.util.ToastUtil;

class SmsCodeListener implements SmsCodePage.Listener {

	final LoginManager owner;

	SmsCodeListener(LoginManager manager) {
		owner = manager;
	}

	@Override
	public void onSmsSubmit(SmsCodePage page, String mobile, String pwd,
			String msgCode) {
		// Only the code and password failures move focus to a field; phone failures just show a
		// toast.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(owner.context, "手机号为空");
			return;
		}
		if (!owner.isPhoneValid(mobile)) {
			ToastUtil.show(owner.context, "手机号格式不对");
			return;
		}
		if (TextUtils.isEmpty(msgCode)) {
			ToastUtil.show(owner.context, "请输入短信验证码");
			page.codeInput.editText.requestFocus();
			return;
		}
		if (!owner.isSmsCodeValid(msgCode)) {
			ToastUtil.show(owner.context, "短信验证码格式不对");
			page.codeInput.editText.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.show(owner.context, "请输入密码");
			page.passwordInput.editText.requestFocus();
			return;
		}
		if (!owner.isPasswordValid(pwd)) {
			ToastUtil.show(owner.context, "密码格式不对\n请输入6-20字母或数字");
			page.passwordInput.editText.requestFocus();
			return;
		} else {
			LoginManager.LoginRequest request = owner.new LoginRequest();
			request.action = 6;
			request.account = mobile;
			request.phone = mobile;
			request.credential = pwd;
			request.smsCode = msgCode;
			// The register request is sent before the loading text is shown.
			owner.requestRegister(request);
			owner.showLoading("注册中...");
			return;
		}
	}

	@Override
	public void onSmsSent(SmsCodePage page, String mobile, String smsNo,
			String smsCon, boolean flag) {

		// When flag is false, nothing is checked and a fresh registration code is requested for
		// the mobile number.
		if (flag) {
			// When flag is true, a missing number or content, or SmsUtil.canAutoSend returning
			// false, tells the user to send the SMS by hand. With a null context, no toast is
			// shown.
			if (TextUtils.isEmpty(smsNo) || TextUtils.isEmpty(smsCon)) {
				if (owner.context != null) {
					ToastUtil.show(owner.context, "请手动发送短信");
				}
			} else {
				if (owner.context != null
						&& !SmsUtil.canAutoSend(owner.context, smsNo, smsCon)) {
					if (owner.context != null) {
						ToastUtil.show(owner.context, "请手动发送短信");
					}
				}
			}

		} else {
			owner.requestRegCode(mobile);
		}
	}
}
