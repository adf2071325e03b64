/*
 * Adds no members and takes all of its behaviour from WXPayEventHandlerActivity.
 */
package com.bralavik.slsmlyzm.wxapi;

import com.velretia.sdk.wxapi.WXPayEventHandlerActivity;

public class WXPayEntryActivity extends WXPayEventHandlerActivity {
}
