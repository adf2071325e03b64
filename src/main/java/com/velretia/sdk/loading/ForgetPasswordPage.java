/*
 * Phone-number step with one phone row, an agreement box, and a button that sends the trimmed
 * number to the listener. The listener comes through the constructor, so there is no setListener
 * step as on the other pages. The link calls onPhoneBack.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * 忘记密码(手机号注册)第一步：手机号、同意用户协议，获取验证码
 * 
 */
public class ForgetPasswordPage extends LoginPage {

	public interface Listener {
		void onPhoneBack(ForgetPasswordPage page);

		void onPhoneSubmit(ForgetPasswordPage page, String phone);
	}

	public final InputRow phoneInput;
	public final CheckBox agreementCheck;

	public ForgetPasswordPage(Context context, Listener listener) {
		super(context);
		LinearLayout body = panel("忘记密码");
		phoneInput = new InputRow(context, "请输入手机号", false);
		body.addView(phoneInput);
		agreementCheck = agreement(body);
		button(body, "获取验证码", v -> listener.onPhoneSubmit(this, phoneInput.editText.getText().toString().trim()));
		link(row(body), "账号注册", v -> listener.onPhoneBack(this));
	}

	@Override
	public void clear() {
		// Only the number is cleared; the checkbox keeps its state.
		phoneInput.editText.setText("");
	}
}
