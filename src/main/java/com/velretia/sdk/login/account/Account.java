/*
 * Holds one account's login fields and converts them to and from a flat JSON object whose keys
 * match the field names, except accessToken and expiresIn, which use access_token and expires_in.
 * fromJson rejects objects lacking suid or username, and toJson writes all twelve fields back, so
 * a round trip keeps the same key set.
 */
package com.velretia.sdk.login.account;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account. The JSON keys are the ones LoginManager.accountToBundle hands to the game,
 * plus autoStr (next auto-login) and bindPhone; "boundValue" is the remembered password.
 */
public class Account {
    public String accessToken;
    public String expiresIn;
    public String suid;
    public String username;
    public String timestamp;
    public String signStr;
    public String targetServerId;
    public String comeFrom;
    public String verifyToken;
    public String bindPhone;
    public String autoStr;
    String boundValue;

    /**
     * Null for a null object or one without suid or username.
     */
    public static Account fromJson(JSONObject json) {
        // optString returns an empty string for a missing key, so a missing suid or username is
        // rejected the same way as an empty one.
        if (json == null || TextUtils.isEmpty(json.optString("suid"))
                || TextUtils.isEmpty(json.optString("username"))) {
            return null;
        }
        Account account = new Account();
        // Other missing keys become empty strings rather than null, so an account read through
        // here has no null fields.
        account.accessToken = json.optString("access_token");
        account.expiresIn = json.optString("expires_in");
        account.suid = json.optString("suid");
        account.username = json.optString("username");
        account.timestamp = json.optString("timestamp");
        account.signStr = json.optString("signStr");
        account.targetServerId = json.optString("targetServerId");
        account.comeFrom = json.optString("comeFrom");
        account.verifyToken = json.optString("verifyToken");
        account.bindPhone = json.optString("bindPhone");
        account.autoStr = json.optString("autoStr");
        account.boundValue = json.optString("boundValue");
        return account;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        // In org.json, put with a null value removes the key, so null fields of an account built
        // in code are absent from the JSON.
        try {
            json.put("access_token", accessToken);
            json.put("expires_in", expiresIn);
            json.put("suid", suid);
            json.put("username", username);
            json.put("timestamp", timestamp);
            json.put("signStr", signStr);
            json.put("targetServerId", targetServerId);
            json.put("comeFrom", comeFrom);
            json.put("verifyToken", verifyToken);
            json.put("bindPhone", bindPhone);
            json.put("autoStr", autoStr);
            json.put("boundValue", boundValue);
        } catch (JSONException e) {
            // On failure the object is returned with whatever keys were written before the error.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The password typed for this account, sent again by quick login.
     */
    public void setBoundValue(String value) {
        boundValue = value;
    }

    public String getBoundValue() {
        return boundValue;
    }

    public boolean isValid() {
        // Checks suid and accessToken; username is not checked here, unlike in fromJson.
        return !TextUtils.isEmpty(suid) && !TextUtils.isEmpty(accessToken);
    }
}
