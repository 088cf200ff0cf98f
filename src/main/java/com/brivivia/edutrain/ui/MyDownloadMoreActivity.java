/*
 * Lists every video of one course in a grid, together with how far each one has been cached for
 * the logged-in user. init reads the course id and name from the intent and requests page 1, with
 * up to 999 videos, on a worker thread. A Handler created on the UI thread receives the result. On
 * a non-empty list, getData joins the videos with the user's download records for the course into
 * data_list, and initView binds that list to the grid, so getData must run first.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.DownLoadMoreAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * 课程列表界面
 *
 */
public class MyDownloadMoreActivity extends BaseActivity {
	private AppContext appContext;
	private User.Users user;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private String cid;
	private String cname;

	private GridView gview;
	/**
	 * 加载动画
	 */
	private LoadingDialog loading;
	/**
	 * Videos of the course as returned by the server; row numbers and lookups follow this order.
	 */
	protected List<Viedo.ViedoList.ViedoModel> mList;
	private DBservice service;
	private LinkedList<DownloadInfo> infos;
	/**
	 * One map per video, built by getData and read by DownLoadMoreAdapter.
	 */
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private DownLoadMoreAdapter mAdapter ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_more);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		cid = bundle.getString("cid");
		cname = bundle.getString("cname");
		tv_top_title.setText(cname);
		// Page "1" with size "999" asks for the whole course in one request; this screen does no
		// further paging.
		getViedoData(cid, "1", "999");

	}

	private void initView() {
		gview = (GridView) findViewById(R.id.gv_download_more);
		mAdapter = new DownLoadMoreAdapter(this, data_list);
		gview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each map holds a 1-based num, the video's vid, name, course name and picture, this screen's
	 * cid, and a percent. The percent comes from the download record whose vid equals the video's;
	 * the last match wins, and -1 means there is no record. For example, videos A and B with only
	 * B recorded at 40 give rows num 1 with percent -1 and num 2 with percent 40.
	 */
	public List<Map<String, Object>> getData() {
		service = new DBservice(this);
		// Read again on each call, so the percentages reflect the database at the moment the grid
		// is built.
		infos = service.getDownloadFilesByCid(cid, user.getUser_id());
		data_list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			int percent = -1;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("num", i + 1);
			map.put("vid", mList.get(i).getVid());
			map.put("vname", mList.get(i).getVideo_name());
			map.put("cid", cid);
			map.put("cname", mList.get(i).getCourse_name());
			map.put("cpic", mList.get(i).getPic());
			// Every record is scanned for each video, so the work grows with videos times records.
			Iterator<DownloadInfo> it = infos.iterator();
			while (it.hasNext()) {
				DownloadInfo info = it.next();
				if (info.getVid().contentEquals(mList.get(i).getVid())) {
					percent = info.getPercent();
				}
			}
			map.put("percent", percent);
			data_list.add(map);
		}
		return data_list;
	}

	private void getViedoData(final String cid, final String page,
			final String size) {

		// Created on the UI thread, so handleMessage can build the grid; the worker thread only
		// sends the Message.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {

				// Failures (0, -1) show a toast, and an empty video list leaves the grid without an
				// adapter.
				if (msg.what == 1) {
					Viedo viedo = (Viedo) msg.obj;
					mList = viedo.data.videos;
					if (mList.size() > 0) {
						getData();
						initView();
					}
				} else if (msg.what == 0) {
					ToastUtil.showToast(getApplicationContext(), ((Viedo) msg.obj).getMsg());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(MyDownloadMoreActivity.this);
				}
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Viedo viedo = ApiUserCenter.getViedoData(appContext, cid,
							page, size);
					// Only code 10000 is success. Other codes keep the Viedo so its message can be
					// toasted.
					if (viedo.getCode() == 10000) {
						msg.what = 1;
						msg.obj = viedo;
					} else {
						msg.what = 0;
						msg.obj = viedo;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			// 返回
			case R.id.ll_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
