/*
 * Dropdown of saved accounts under an input row, hidden at first. The constructor adds a "▼"
 * action to the row that toggles it. setAccounts builds one row per account. Tapping the name
 * fills the input, records the name in picked and hides the list. Tapping "×" passes the account
 * to the remover, whose owner then reloads the list.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.ui.ScreenUtil;

import java.util.ArrayList;

/**
 * 账号输入行下的历史账号列表：点账号名填入输入框，点"×"由页面删除该账号
 * 
 */
class HistoryDropdown extends LinearLayout {

	interface Remover {
		void remove(Account account);
	}

	final InputRow input;
	final Remover remover;
	final TextView arrow;//展开/收起列表
	String picked;//最近一次从列表选中的账号名

	HistoryDropdown(Context context, InputRow input, Remover remover) {
		super(context);
		this.input = input;
		this.remover = remover;
		setOrientation(VERTICAL);
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfff5f5f5, 0xfff5f5f5});
		shape.setCornerRadius(ScreenUtil.dp(5));
		setBackgroundDrawable(shape);
		setVisibility(GONE);
		// Switches between VISIBLE and GONE; from any other state the first tap shows the list.
		arrow = input.addAction("▼", v -> setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE));
	}

	void setAccounts(ArrayList accounts) {
		// Old rows are removed first, so repeat calls replace the list rather than add to it; null
		// leaves it empty.
		removeAllViews();
		if (accounts == null) {
			return;
		}
		for (Object o : accounts) {
			// Each element must be an Account, or the cast throws ClassCastException.
			final Account account = (Account) o;
			LinearLayout row = new LinearLayout(getContext());
			TextView name = text(account.username, 0xff333333);
			name.setOnClickListener(v -> {
				picked = account.username;
				input.editText.setText(account.username);
				setVisibility(GONE);
			});
			// Width 0 with weight 1 lets the name take the space left beside the fixed 36dp delete
			// cell.
			row.addView(name, new LinearLayout.LayoutParams(0, ScreenUtil.dp(36), 1));
			TextView delete = text("×", 0xffff7800);
			delete.setOnClickListener(v -> remover.remove(account));
			row.addView(delete, new LinearLayout.LayoutParams(ScreenUtil.dp(36), ScreenUtil.dp(36)));
			addView(row);
		}
	}

	private TextView text(String label, int color) {
		TextView tv = new TextView(getContext());
		tv.setText(label);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(14));
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(ScreenUtil.dp(10), 0, ScreenUtil.dp(10), 0);
		return tv;
	}
}
