package com.velretia.sdk.login;

import android.text.TextUtils;

import com.velretia.sdk.login.account.BaseHttpCallback;
import com.velretia.sdk.util.Logger;
import com.velretia.xutils.b.b;
import com.velretia.xutils.c.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply the same way as SmsSendCallback, except that success opens the SMS code page
 * for phone.
 */
class SmsResendCallback extends BaseHttpCallback {
	/**
	 * The number the code was requested for; it is passed to showSmsCode on success.
	 */
	final String phone;
	final LoginManager owner2;

	SmsResendCallback(LoginManager loginmanager, String s) {
		super();
		owner2 = loginmanager;
		phone = s;
	}

	@Override
	public void a(b httpException, String s) {
		super.a(httpException, s);
		Logger.log((new StringBuilder()).append("sendPhoneSms2GetAuthCode onFailure")
				.append(s).toString());
		owner2.hideLoadingPanel();
		owner2.showToastMessage(s);
	}

	@Override
	public void a(f responseinfo) {
		super.a(responseinfo);
		Logger.log((new StringBuilder()).append("sendPhoneSms2GetAuthCode onSuccess")
				.append(responseinfo).toString());
		// This message is kept when responseinfo is null or its body is not valid JSON, including
		// when "code" is missing.
		String s = "获取验证码失败";
		if (responseinfo != null) {
			try {
				JSONObject jsonobject = new JSONObject((String) responseinfo.a);
				int i = jsonobject.getInt("code");
				String s1 = jsonobject.optString("message", null);
				switch (i) {
				default:
					s = "获取验证失败：未知错误";
					break;

				// Code 0 opens the SMS code page and returns before any toast.
				case 0:
					owner2.showSmsCode(phone, true);
					owner2.hideLoadingPanel();
					return;

				case -1: 
					s = "手机号格式错误";
					break;

				case -5: 
					s = "该手机号已被注册";
					break;

				case -4: 
					s = "短信发送失败";
					break;

				case -3: 
					s = "请求验证码太频繁，请稍后";
					break;

				case -2: 
					s = "请求频率限制";
					break;
				}
				// A non-empty server message other than "{}" overrides the local text for any
				// non-zero code.
				if (!TextUtils.isEmpty(s1)
						&& !s1.equalsIgnoreCase("{}"))
					s = s1;
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		}
		owner2.hideLoadingPanel();
		owner2.showToastMessage(s);
	}
}
