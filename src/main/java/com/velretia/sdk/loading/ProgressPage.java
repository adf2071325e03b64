/*
 * Adds nothing to LoginPage; the constructor only passes the context up.
 */
package com.velretia.sdk.loading;

import android.content.Context;

/**
 * 进度页，LoginManager只调用clear()
 * 
 */
public class ProgressPage extends LoginPage {

	public ProgressPage(Context context) {
		super(context);
	}
}
