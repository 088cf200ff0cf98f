/*
 * Compares the server's version code with the running build and, when the server's is higher,
 * offers a dialog that downloads and installs the new package. checkAppUpdate fetches the version
 * info on a worker thread and passes it to a Handler on the calling thread. On confirm,
 * showNoticeDialog calls downloadApk, which streams the file to external storage on another worker
 * while posting progress, then calls installApk once the file is written.
 */
package com.brivivia.edutrain.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.BuildConfig;
import com.brivivia.edutrain.entity.Update;
import com.brivivia.edutrain.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用更新：服务器版本比当前版本新时提示更新，确认后下载安装包并安装
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查更新
	 * @param showIfLatest 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showIfLatest) {
		// what 0 (a server code other than 10000) is ignored, and a failed request is reported
		// only when showIfLatest is true, so a silent check shows nothing on error.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Update.UpdateModel model = ((Update) msg.obj).data;
					// Only a strictly higher server version prompts; for example, server 12
					// against build 12 counts as up to date.
					if (model.getApp_vesion() > BuildConfig.VERSION_CODE) {
						showNoticeDialog(context, model);
					} else if (showIfLatest) {
						ToastUtil.showToast(context, "已经是最新版本");
					}
				} else if (msg.what == -1 && showIfLatest) {
					((AppException) msg.obj).makeToast(context);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Update update = ApiUserCenter.getAppVersion();
					msg.what = update.getCode() == 10000 ? 1 : 0;
					msg.obj = update;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示更新内容
	 */
	private void showNoticeDialog(final Context context, final Update.UpdateModel model) {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage(model.getApp_updatecontent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(context, model);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 下载安装包，显示下载进度，完成后安装
	 */
	private void downloadApk(final Context context, Update.UpdateModel model) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// Not cancelable, so the dialog stays until the handler gets 2 or -1.
		progressDialog.setCancelable(false);
		progressDialog.show();

		final String apkUrl = model.getApp_url();
		// Named by app name and version, so each version has its own file and downloading the same
		// version again overwrites it.
		final File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EduTrain/Update/",
				model.getApp_name() + "_" + model.getApp_vesion() + ".apk");
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// what 1 carries the percent in arg1; 2 means finished, and anything else means
				// failure.
				if (msg.what == 1) {
					progressDialog.setProgress(msg.arg1);
				} else {
					progressDialog.dismiss();
					if (msg.what == 2) {
						installApk(context, apkFile);
					} else {
						ToastUtil.showToast(context, "下载新版本失败");
					}
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					apkFile.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// getContentLength gives -1 when the length is unknown; then no progress is
					// posted and the bar stays at 0 until the end.
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[8192];
					long count = 0;
					int progress = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						count += n;
						// long arithmetic keeps count*100 from overflowing for large files. A
						// message goes out only when the whole percent changes: with total
						// 2,000,000, three 8192-byte reads give count 24,576, and
						// 2,457,600/2,000,000 = 1, so one message with 1.
						if (total > 0 && count * 100 / total != progress) {
							progress = (int) (count * 100 / total);
							handler.sendMessage(handler.obtainMessage(1, progress, 0));
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// Sent only after the stream is fully written and closed, so installApk sees
					// the complete file.
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * 安装下载好的安装包
	 */
	private void installApk(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the install screen start even when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
