/*
 * Builds the settings screen: it shows the total size of the app's internal and external storage
 * folders and routes row taps to clearing the cache, the about screen, an update check and logout.
 * Login info is loaded before the rows are set up, because the logout row is shown only to a
 * logged-in user. The size is computed once in onCreate, and after a clear the label is set to 0KB
 * without recounting.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.UIHelper;
import com.brivivia.edutrain.core.UpdateManager;
import com.brivivia.edutrain.togglebutton.ToggleButton;
import com.brivivia.edutrain.utils.FileUtils;
import com.brivivia.edutrain.utils.MethodsCompat;

import java.io.File;

public class MySetActivity extends BaseActivity {
	private AppContext appContext;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private RelativeLayout rl_myset_storage, rl_myset_cache, rl_myset_download, rl_myset_aboutus, rl_myset_update,
			rl_myset_exit;
	private ToggleButton tb_myset_3g_download;
	private TextView tv_myset_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set);
		appContext = (AppContext) getApplication();
		// Must come before init, which calls isLogin to decide whether the logout row is shown.
		appContext.initLoginInfo();
		init();
		initCacheData();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		tv_top_title.setText("设置");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);

		rl_myset_storage = (RelativeLayout) findViewById(R.id.rl_myset_storage);
		rl_myset_cache = (RelativeLayout) findViewById(R.id.rl_myset_cache);
		rl_myset_download = (RelativeLayout) findViewById(R.id.rl_myset_download);
		rl_myset_aboutus = (RelativeLayout) findViewById(R.id.rl_myset_aboutus);
		rl_myset_update = (RelativeLayout) findViewById(R.id.rl_myset_update);
		rl_myset_exit = (RelativeLayout) findViewById(R.id.rl_myset_exit);

		tv_myset_cache = (TextView) findViewById(R.id.tv_myset_cache);

		tb_myset_3g_download = (ToggleButton) findViewById(R.id.tb_myset_3g_download);

		//开关
		tb_myset_3g_download.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				
			}
		});

		ButtonListener mClick = new ButtonListener();

		ll_top_back.setOnClickListener(mClick);
		// The storage and download rows get the listener but have no case in it, so taps on them
		// do nothing.
		rl_myset_storage.setOnClickListener(mClick); // 存储类别
		rl_myset_cache.setOnClickListener(mClick); // 清空缓存
		rl_myset_download.setOnClickListener(mClick); // 下载设置
		rl_myset_aboutus.setOnClickListener(mClick); // 关于我们
		rl_myset_update.setOnClickListener(mClick); // 检查更新
		rl_myset_exit.setOnClickListener(mClick); // 退出当前账号

		// Checked once here; the row's visibility is not updated later in the shown code.
		if (appContext.isLogin()) {
			rl_myset_exit.setVisibility(View.VISIBLE);
		} else {
			rl_myset_exit.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the sizes of the internal files dir, the internal cache dir, the EduTrain/image folder
	 * on external storage and, when isMethodsCompat accepts FROYO, the external cache dir, then
	 * shows the sum.
	 */
	private void initCacheData() {
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();

		// Built from the external storage root, so the count covers images saved under
		// EduTrain/image there.
		String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EduTrain/image/";
		File savedir = new File(FILE_SAVEPATH);
		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		fileSize += FileUtils.getDirSize(savedir);
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
			fileSize += FileUtils.getDirSize(externalCacheDir);
		}

		// A total of 0 keeps the "0KB" text; any positive total is formatted by
		// FileUtils.formatFileSize.
		if (fileSize > 0) {
			cacheSize = FileUtils.formatFileSize(fileSize);
		}

		tv_myset_cache.setText(cacheSize);
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
				case R.id.ll_top_back:
					finish();
					break;
				case R.id.rl_myset_cache: // 清空缓存
					UIHelper.clearAppCache(MySetActivity.this);
					// The label is set straight to 0KB rather than recounted with initCacheData.
					tv_myset_cache.setText("0KB");
					break;
				case R.id.rl_myset_aboutus:// 关于我们
					intent.setClass(MySetActivity.this, AboutUsActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_myset_update:// 检查更新
					UpdateManager.getUpdateManager().checkAppUpdate(MySetActivity.this, true);
					break;
				case R.id.rl_myset_exit:// 退出当前账号
					// Logout is handed to UIHelper with this activity; the row is visible only if
					// isLogin was true when init ran.
					UIHelper.Logout(MySetActivity.this);	
					break;
			}
		}
	}
	
	

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");//确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}

}
