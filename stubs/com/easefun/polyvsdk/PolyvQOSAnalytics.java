package com.easefun.polyvsdk;

import android.util.Log;

/**
 * Stand-in for the video host SDK's quality reports (the host is not rebuilt): errors are logged.
 */
public class PolyvQOSAnalytics {
	private static final String TAG = "PolyvQOSAnalytics";

	public static void error(String pid, String vid, String errorType, String param1, String param2,
			String param3, String param4, String qosParam, String detail) {
		Log.e(TAG, errorType + " vid=" + vid + " pid=" + pid + " " + detail);
	}
}
