/*
 * Shows a short or long toast with the given text.
 */
package com.brivivia.edutrain.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
