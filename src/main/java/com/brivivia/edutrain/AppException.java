package com.brivivia.edutrain;

import android.content.Context;

import com.brivivia.edutrain.utils.ToastUtil;

import java.io.IOException;

/**
 * A failed server request. The original exception is kept as the cause: an IOException means
 * the server could not be reached or answered with an error; anything else means its answer
 * could not be read.
 */
public class AppException extends Exception {

	public AppException(Exception cause) {
		super(cause);
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		if (getCause() instanceof IOException) {
			ToastUtil.showToast(ctx, "网络连接失败，请检查网络设置");
		} else {
			ToastUtil.showToast(ctx, "数据解析异常");
		}
	}
}
