/*
 * Shows a code-and-new-password form for the phone number stored by setAccount, and sends both the
 * resend request and the submit to the Listener given at construction. The stored phone is read
 * when a button is clicked, so setAccount must run before either can carry a number.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ScreenUtil;

/**
 * 忘记密码(手机号注册)第二步：短信验证码、新密码，可重新获取验证码
 * 
 */
public class SmsCodePage extends LoginPage {

	public interface Listener {
		void onSmsSubmit(SmsCodePage page, String mobile, String pwd, String code);

		/** manualSms为false时重新获取验证码 */
		void onSmsSent(SmsCodePage page, String mobile, String smsNo, String smsContent, boolean manualSms);
	}

	public final CodeInputRow codeInput;
	public final InputRow passwordInput;
	final TextView messageView;
	private String phone;

	public SmsCodePage(Context context, Listener listener) {
		super(context);
		LinearLayout body = panel("设置新密码");
		messageView = new TextView(context);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(13));
		messageView.setTextColor(0xff666666);
		body.addView(messageView);
		// Resend passes null number and content with manualSms false; the phone is read at click
		// time, not now.
		codeInput = new CodeInputRow(context, v -> listener.onSmsSent(this, phone, null, null, false));
		body.addView(codeInput);
		passwordInput = new InputRow(context, "请输入6-20位字母或数字的新密码", true);
		body.addView(passwordInput);
		// Sends the password before the code, each trimmed, matching the order of onSmsSubmit's
		// parameters.
		button(body, "确定", v -> listener.onSmsSubmit(this, phone, passwordInput.editText.getText().toString().trim(),
				codeInput.editText.getText().toString().trim()));
	}

	public void setAccount(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	/** 第2步：验证码已发出，开始倒计时 */
	public void setStep(int step) {
		// Any step other than 2 is ignored.
		if (step == 2) {
			codeInput.startCountdown();
		}
	}

	public void setMessage(String message) {
		// Example: message "Code sent" shows as two lines, the message and then the number last
		// stored by setAccount.
		messageView.setText(message + "\n" + phone);
	}
}
