/*
 * Verification-code row whose send button locks into a countdown. startCountdown sets 60 seconds
 * and disables the button. run then shows the count and reposts itself every second. When the
 * count reaches zero, run re-enables the button and returns the state to IDLE.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.TextView;

import com.velretia.sdk.login.view.CodeState;

/**
 * 验证码输入行：右侧"获取验证码"按钮，验证码发出后倒计时60秒，结束后可重新获取
 * 
 */
public class CodeInputRow extends InputRow implements Runnable {

	final TextView sendButton;
	/**
	 * Main-looper handler, so the reposted ticks run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CodeState state = CodeState.IDLE;
	private int seconds;

	CodeInputRow(Context context, OnClickListener onSend) {
		super(context, "请输入验证码", false);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		sendButton = addAction("获取验证码", onSend);
	}

	public CodeState getState() {
		return state;
	}

	/** 验证码已发出：开始倒计时，已在倒计时则不重来 */
	void startCountdown() {
		if (state == CodeState.COUNTDOWN) {
			return;
		}
		state = CodeState.COUNTDOWN;
		seconds = 60;
		sendButton.setEnabled(false);
		// Trace: the first run shows "60秒" and leaves 59. The 61st run, about 60 seconds later,
		// finds 0 and resets the button.
		run();
	}

	@Override
	public void run() {
		if (seconds <= 0) {
			state = CodeState.IDLE;
			sendButton.setEnabled(true);
			sendButton.setText("重新获取");
			return;
		}
		sendButton.setText(seconds + "秒");
		seconds--;
		handler.postDelayed(this, 1000);
	}
}
