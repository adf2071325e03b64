/*
 * Quick-login page with a username row, a history dropdown and an enter button. refresh asks the
 * listener for the saved accounts, rebuilds the dropdown and prefills the first account's name. On
 * submit, the typed name is looked up in the last fetched list. The matching account's
 * getBoundValue goes as the password, or "" when none matches.
 */
package com.velretia.sdk.loading;

import android.content.Context;
import android.widget.LinearLayout;

import com.velretia.sdk.login.account.Account;
import com.velretia.sdk.login.account.AccountStore;

import java.util.ArrayList;

/**
 * 快速登录：选一个已保存的账号，用它记住的密码登录
 * 
 */
public class LoginPanel extends LoginPage {

	public interface Listener {
		void onPhoneLoginRequested(LoginPanel page);

		/** 从历史列表删除该账号 */
		void onAccountDeleted(LoginPanel page, Account account);

		void onLoginSubmit(LoginPanel page, String username, String password);

		ArrayList onAccountsRequested(LoginPanel page);
	}

	public final InputRow usernameInput;
	final HistoryDropdown history;
	private Listener listener;
	private ArrayList accounts;

	public LoginPanel(Context context) {
		super(context);
		LinearLayout body = panel("快速登录");
		usernameInput = new InputRow(context, "请输入账号", false);
		body.addView(usernameInput);
		// After a deletion, refresh reloads the list and overwrites the typed name with the first
		// remaining account.
		history = new HistoryDropdown(context, usernameInput, account -> {
			listener.onAccountDeleted(this, account);
			refresh(true);
		});
		body.addView(history);
		button(body, "进入游戏", v -> {
			String name = usernameInput.editText.getText().toString().trim();
			// Looks only in the list from the last refresh; before any refresh that list is null.
			Account account = AccountStore.findAccount(accounts, name);
			listener.onLoginSubmit(this, name, account == null ? "" : account.getBoundValue());
		});
		link(row(body), "切换账号/其他方式登录", v -> listener.onPhoneLoginRequested(this));
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** 重新读取历史账号，并填入最近的一个 */
	public void refresh(boolean reload) {
		accounts = listener.onAccountsRequested(this);
		history.setAccounts(accounts);
		// A null or empty list clears the field.
		usernameInput.editText.setText(accounts == null || accounts.isEmpty() ? "" : ((Account) accounts.get(0)).username);
	}
}
