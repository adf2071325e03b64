/*
 * Persists accounts as JSON strings in one private SharedPreferences file: single accounts under
 * caller-given keys, and a history list as a JSON array under "history". Each history change reads
 * the whole list, edits it in memory with remove, and writes it back with save. The newest entry
 * therefore sits at index 0, and entries Account.fromJson cannot read are dropped on the next
 * write. Writes use apply, which saves in the background.
 */
package com.velretia.sdk.login.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.velretia.sdk.SdkConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stored accounts, kept in SharedPreferences: two slots (guest, last) and the history list,
 * newest first.
 */
public class AccountStore {
    public static final String GUEST_KEY = SdkConstants.tempType;
    public static final String LAST_KEY = SdkConstants.normalType;
    private static final String HISTORY_KEY = "history";

    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getSharedPreferences(SdkConstants.userFile, Context.MODE_PRIVATE);
    }

    public Account getAccount(String key) {
        try {
            // An empty or missing slot gives "", which JSONObject cannot parse, so the catch
            // returns null; stored JSON without suid or username also gives null through fromJson.
            return Account.fromJson(new JSONObject(prefs.getString(key, "")));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null account clears the slot.
     */
    public void setAccount(Account account, String key) {
        // The empty string is what getAccount later reads back as no account.
        prefs.edit().putString(key, account == null ? "" : account.toJson().toString()).apply();
    }

    /**
     * Inserts the account at the top of the history, replacing the entry with its suid.
     */
    public void addAccount(Account account, int action) {
        ArrayList list = getAccounts();
        // Removing by suid first keeps one entry per suid. Example: history [A, B, C] plus a newer
        // B becomes [B, A, C].
        remove(list, account.suid, null);
        list.add(0, account);
        save(list);
    }

    public void removeAccount(Account account) {
        if (account == null) return;
        ArrayList list = getAccounts();
        remove(list, account.suid, null);
        save(list);
    }

    public void removeUser(String username) {
        ArrayList list = getAccounts();
        // Removes every entry whose username matches, ignoring case, whatever its suid.
        remove(list, null, username);
        save(list);
    }

    public ArrayList getAccounts() {
        ArrayList list = new ArrayList();
        try {
            // A missing history defaults to "[]", giving an empty list; a string that is not a
            // JSON array is logged and also gives an empty list.
            JSONArray array = new JSONArray(prefs.getString(HISTORY_KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject returns null for a non-object element, and fromJson turns that
                // into null, so such elements are skipped.
                Account account = Account.fromJson(array.optJSONObject(i));
                if (account != null) list.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Finds by username, ignoring case; null when absent.
     */
    public static Account findAccount(ArrayList list, String username) {
        if (list == null || username == null) return null;
        for (Object o : list) {
            // Returns the first match, which is the newest when the list comes from getAccounts.
            if (username.equalsIgnoreCase(((Account) o).username)) return (Account) o;
        }
        return null;
    }

    private static void remove(ArrayList list, String suid, String username) {
        // Walking from the end means list.remove(i) shifts only entries already checked. Example:
        // in [A, B, A] both A entries go, at index 2 and then at index 0. A null argument switches
        // off that test.
        for (int i = list.size() - 1; i >= 0; i--) {
            Account a = (Account) list.get(i);
            if ((suid != null && suid.equalsIgnoreCase(a.suid))
                    || (username != null && username.equalsIgnoreCase(a.username))) {
                list.remove(i);
            }
        }
    }

    private void save(ArrayList list) {
        JSONArray array = new JSONArray();
        for (Object o : list) {
            array.put(((Account) o).toJson());
        }
        prefs.edit().putString(HISTORY_KEY, array.toString()).apply();
    }
}
