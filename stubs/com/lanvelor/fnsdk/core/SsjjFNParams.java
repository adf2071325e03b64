// Stand-in for the maker's core SDK event parameters (com.lanvelor.fnsdk.core.SsjjFNParams), reached by
// reflection from the crash plug-in.
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams {
	private HashMap<String, String> mParams = new HashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public String get(String key) {
		return mParams.get(key);
	}

	@Override
	public String toString() {
		return mParams.toString();
	}
}
