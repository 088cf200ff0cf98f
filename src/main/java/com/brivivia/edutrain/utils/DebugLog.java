/*
 * Writes error-level log lines under one tag, only when BuildConfig.DEBUG is true.
 */
package com.brivivia.edutrain.utils;

import android.util.Log;

import com.brivivia.edutrain.BuildConfig;

/**
 * 调试日志：只在调试版中输出
 */
public class DebugLog {

	private static final String TAG = "EduTrain";

	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf makes a null message print as "null".
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
