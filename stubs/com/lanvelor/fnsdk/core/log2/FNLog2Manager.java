// Stand-in for the maker's core SDK event reporter (com.lanvelor.fnsdk.core.log2.FNLog2Manager), reached by
// reflection from the crash plug-in. It sends nothing: each event is kept in memory and written to the log.
package com.lanvelor.fnsdk.core.log2;

import android.content.Context;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

public class FNLog2Manager {
	private static FNLog2Manager sInstance = new FNLog2Manager();

	private List<SsjjFNParams> mEvents = new ArrayList<SsjjFNParams>();

	public static FNLog2Manager getInstance() {
		return sInstance;
	}

	public void initStart(Context context) {
		LogUtil.i("FNLog2Manager initStart, projectId=" + ChannelEnv.projectId);
	}

	public void logCustomEvent(String event, SsjjFNParams params) {
		mEvents.add(params);
		LogUtil.i("FNLog2Manager logCustomEvent " + event + ": " + params);
	}

	/**
	 * The events reported so far, oldest first.
	 */
	public List<SsjjFNParams> getEvents() {
		return mEvents;
	}
}
