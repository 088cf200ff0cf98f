package com.brivivia.edutrain.utils;

import android.content.Context;

import java.io.File;

/**
 * Calls that exist only from a given Android version on; callers check the version first.
 */
public class MethodsCompat {

	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
