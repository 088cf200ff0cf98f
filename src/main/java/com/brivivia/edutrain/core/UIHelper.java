/*
 * Static helpers shared by screens: open the share sheet with a fixed title and text, empty the
 * app's cache directories, and log out back to the main screen.
 */
package com.brivivia.edutrain.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.ui.MainActivity;
import com.brivivia.edutrain.utils.MethodsCompat;
import com.brivivia.edutrain.utils.ToastUtil;

import java.io.File;

/**
 * 界面公用操作：分享、清除缓存、退出登录
 */
public class UIHelper {

	/**
	 * 分享
	 */
	public static void showShare(Context context) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getString(R.string.app_name));
		oks.setText("我正在使用" + context.getString(R.string.app_name) + "学习课程，一起来学习吧！");
		oks.show(context);
	}

	/**
	 * 清除缓存：设置页统计大小的各个目录
	 */
	public static void clearAppCache(Context context) {
		clearDir(context.getFilesDir());
		clearDir(context.getCacheDir());
		// The app's image folder on external storage; if it does not exist, listFiles returns null
		// and clearDir just returns.
		clearDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EduTrain/image/"));
		// getExternalCacheDir is only available from API 8, hence the version check.
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			clearDir(MethodsCompat.getExternalCacheDir(context));
		}
	}

	/**
	 * 删除目录下的全部文件，保留目录本身
	 */
	private static void clearDir(File dir) {
		// For a plain file listFiles returns null, so the recursion stops. For a directory the
		// children go first, because File.delete fails on a non-empty directory.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			clearDir(file);
			file.delete();
		}
	}

	/**
	 * 退出登录，回到首页的"我的"
	 */
	public static void Logout(Context context) {
		((AppContext) context.getApplicationContext()).cleanLoginInfo();
		ToastUtil.showToast(context, "已退出登录");
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, closing the screens above it,
		// and hands it this intent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("type", 1);
		context.startActivity(intent);
	}
}
