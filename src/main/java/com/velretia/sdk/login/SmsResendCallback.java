/*
 * Handles the reply to a code request for a stored phone number. On failure it logs, hides the
 * loading panel and shows the error text in a toast. On success it parses the body as JSON. Code 0
 * calls showSmsCode with the stored phone and returns. Any other code picks a local message, which
 * is replaced by the server's message when that is non-empty and not "{}".
 */
package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.BaseHttpCallback;
import com.velretia.sdk.util.Logger;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.f;

import org.json.JSONException;
import org.json.JSONObject;

class SmsResendCallback extends BaseHttpCallback {
	final String phone;
	final LoginManager owner;

	SmsResendCallback(LoginManager owner, String phone) {
		super();
		this.owner = owner;
		this.phone = phone;
	}

	@Override
	public void a(b httpException, String message) {
		super.a(httpException, message);
		Logger.log((new StringBuilder()).append("sendPhoneSms2GetAuthCode onFailure")
				.append(message).toString());
		owner.hideLoadingPanel();
		owner.showToastMessage(message);
	}

	@Override
	public void a(f responseInfo) {
		super.a(responseInfo);
		Logger.log((new StringBuilder()).append("sendPhoneSms2GetAuthCode onSuccess")
				.append(responseInfo).toString());
		// This message is kept when responseInfo is null or its body is not valid JSON, including
		// when "code" is missing.
		String message = "获取验证码失败";
		if (responseInfo != null) {
			try {
				// Example: a body of {"code":-3} shows the too-frequent message, while
				// {"code":-3,"message":"x"} shows x instead.
				JSONObject json = new JSONObject((String) responseInfo.a);
				int code = json.getInt("code");
				String serverMessage = json.optString("message", null);
				switch (code) {
				default:
					message = "获取验证失败：未知错误";
					break;

				case 0:
					// On code 0 the loading panel is hidden after the SMS code page is shown, and
					// no toast appears.
					owner.showSmsCode(phone, true);
					owner.hideLoadingPanel();
					return;

				case -1: 
					message = "手机号格式错误";
					break;

				case -5: 
					message = "该手机号已被注册";
					break;

				case -4: 
					message = "短信发送失败";
					break;

				case -3: 
					message = "请求验证码太频繁，请稍后";
					break;

				case -2: 
					message = "请求频率限制";
					break;
				}
				if (!TextUtils.isEmpty(serverMessage)
						&& !serverMessage.equalsIgnoreCase("{}"))
					message = serverMessage;
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		}
		owner.hideLoadingPanel();
		owner.showToastMessage(message);
	}
}
