/*
 * Rounded, outlined input row used by the login pages. It holds a single-line EditText that fills
 * the width, with optional text actions added to its right. The row sets its own layout params,
 * 40dp high and 8dp below the view above. Pages can therefore add it to their vertical bodies
 * without passing params.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velretia.sdk.ui.ScreenUtil;

/**
 * 登录页的输入行：圆角描边内的输入框，右侧可加文字按钮
 * 
 */
public class InputRow extends LinearLayout {

	public final EditText editText;

	InputRow(Context context, String hint, boolean password) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
		shape.setCornerRadius(ScreenUtil.dp(5));
		shape.setStroke(ScreenUtil.dp(1), 0xffdddddd);
		setBackgroundDrawable(shape);
		// These are LinearLayout params, matching the vertical page bodies the row is added to.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp(40));
		p.topMargin = ScreenUtil.dp(8);
		setLayoutParams(p);

		editText = new EditText(context);
		// Removes the EditText's own background so only the row's outline shows.
		editText.setBackgroundDrawable(null);
		editText.setSingleLine(true);
		editText.setHint(hint);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(14));
		editText.setPadding(ScreenUtil.dp(10), 0, ScreenUtil.dp(10), 0);
		if (password) {
			// Password rows mask the typed text; other rows keep the default input type.
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Width 0 with weight 1 gives the field whatever width the actions added later leave over.
		addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/** 输入框右侧的橙色文字按钮 */
	TextView addAction(String text, OnClickListener listener) {
		// Actions are appended after the field, so each new one sits further right. CodeInputRow
		// and HistoryDropdown each add one and keep the returned view.
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp(13));
		tv.setTextColor(0xffff7800);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(ScreenUtil.dp(10), 0, ScreenUtil.dp(10), 0);
		tv.setOnClickListener(listener);
		addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return tv;
	}
}
