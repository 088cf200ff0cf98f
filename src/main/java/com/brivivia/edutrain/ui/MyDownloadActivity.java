/*
 * Shows the logged-in user's cached download records for one video, and offers to start a download
 * when there are none. The video and course come from intent extras read by init, so init must run
 * before the database query in onCreate. With no record, downVideo loads the video's details
 * through the Polyv SDK and asks for a bitrate. Choosing one stores a DownloadInfo, starts the
 * downloader and calls initView, which re-reads the records and lists them. Tapping a row plays
 * that video in IjkFullVideoActivity.
 */
package com.brivivia.edutrain.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.demo.ListAdapter;
import com.brivivia.edutrain.entity.Course;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 我的缓存列表界面
 *
 */
public class MyDownloadActivity extends BaseActivity {
	private AppContext appContext;
	private User.Users user;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	/**
	 * Video and course details from the intent extras. They title the screen, key the database
	 * queries and fill new download records.
	 */
	private String cid, cname, vid, cpic, vname;
	private ListView mListView;
	private ListAdapter adapter;
	/**
	 * 加载动画
	 */
	private LoadingDialog loading;
	private DBservice service;
	private List<Course.CourseList.CourseModel> mList = new ArrayList<Course.CourseList.CourseModel>();
	/**
	 * Records for this video and user. initView re-reads them, and both the row click and
	 * playVideo index into them by position.
	 */
	private LinkedList<DownloadInfo> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();
		service = new DBservice(this);
		// Needs vid from init. An empty result means no record exists yet for this video and user,
		// so the download dialog is offered instead of the list.
		infos = service.getDownloadFilesByVid(vid, user.getUser_id());
		if (infos.size() == 0) {
			downVideo();
		} else {
			initView();
		}

	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		vname = bundle.getString("vname");
		vid = bundle.getString("vid");
		cid = bundle.getString("cid");
		cname = bundle.getString("cname");
		cpic = bundle.getString("cpic");
		tv_top_title.setText(cname);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
	}

	private void downVideo() {
		Video.loadVideo(vid, new Video.OnVideoLoaded() {
			@Override
			public void onloaded(final Video v) {
				// When the SDK returns no video, no dialog appears and the screen stays without a
				// list.
				if (v != null) {
					v.getDfNum();
					// only the lowest bitrate is offered
					String[] items = { "流畅" };
					AlertDialog.Builder selectDialog = new AlertDialog.Builder(
							MyDownloadActivity.this)
							.setTitle("选择下载码率")
							.setSingleChoiceItems(
									items,
									0,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The chosen row is not read; bitrate 1 is used for
											// the file size, the stored record and the downloader
											// alike.
											int bitrate = 1;

											DownloadInfo info = new DownloadInfo(
													vid, v.getDuration(),
													v.getFilesize(bitrate),
													bitrate);
											// With no video name, the record is titled with the
											// course name.
											if (StringUtil.isEmpty(vname)) {
												info.setTitle(cname);
											} else {
												info.setTitle(vname);
											}
											info.setCid(cid);
											info.setCoursename(cname);
											info.setPic(cpic);
											info.setInfo(appContext
													.getLoginInfo()
													.getUser_id());
											info.setPercent(2);
											Log.i("videoAdapter", info.toString());
											// A record is added and the downloader started only
											// when isAdd reports the record absent. Otherwise the
											// user is told the task is already queued.
											if (service != null
													&& !service.isAdd(info)) {
												service.addDownloadFile(info);
												PolyvDownloader downloader = PolyvDownloaderManager
														.getPolyvDownloader(vid,
																bitrate);
												downloader.start();
												ToastUtil.showToast(
														appContext, "下载开始");
												// Re-reads the records so the one just added can be
												// listed.
												initView();
											} else {
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														ToastUtil
																.showToast(
																		appContext,
																		"下载任务已经增加到队列");
													}
												});
											}
											dialog.dismiss();
										}
									});
					AlertDialog dialog = selectDialog.show();
					// Tapping outside closes the dialog without adding a download.
					dialog.setCanceledOnTouchOutside(true);
				}

			}
		});

	}

	private void initView() {
		// Queried again rather than reusing the result from onCreate, so rows added by the dialog
		// appear.
		infos = service.getDownloadFilesByVid(vid,
				user.getUser_id());
		mListView = (ListView) findViewById(R.id.lv_course);
		// An empty result still gets an adapter; the only difference is an added toast.
		if (infos.size() == 0) {
			ToastUtil.showToast(getApplicationContext(), "暂无数据");
		}

		adapter = new ListAdapter(this, infos);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(MyDownloadActivity.this,
						IjkFullVideoActivity.class);
				bundle.putString("vid", infos.get(position).getVid());
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	/**
	 * Opens the player for the row at pos with the same extras as a list tap; pos must be a valid
	 * index into infos.
	 */
	public void playVideo(final int pos) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(MyDownloadActivity.this, IjkFullVideoActivity.class);
		bundle.putString("vid", infos.get(pos).getVid());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			// 返回
			case R.id.ll_top_back:
				// Back opens the per-course download list for cid instead of finishing.
				intent.setClass(MyDownloadActivity.this,
						MyDownloadMoreActivity.class);
				bundle.putString("cid", cid);
				bundle.putString("cname", cname);
				intent.putExtras(bundle);
				// finish() is not called, so this screen stays beneath the course list it opens.
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
