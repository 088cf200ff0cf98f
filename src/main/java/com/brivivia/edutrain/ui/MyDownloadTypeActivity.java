/*
 * Lists the logged-in user's cached downloads as returned by the database's grouped query, and
 * opens the per-course video grid for a tapped row. initView reads the records synchronously while
 * the screen is created. The same list backs both the adapter and the click handler.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.DownLoadListAdapter;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.entity.Course;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 我的缓存界面
 *
 */
public class MyDownloadTypeActivity extends BaseActivity {
	private AppContext appContext;
	private User.Users user;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private ListView mListView;
	private DownLoadListAdapter mAdapter;
	/**
	 * 加载动画
	 */
	private LoadingDialog loading;
	private List<Course.CourseList.CourseModel> mList = new ArrayList<Course.CourseList.CourseModel>();
	/**
	 * Grouped download records. Row positions index into this list, and each row supplies the cid
	 * and course name passed on.
	 */
	private LinkedList<DownloadInfo> infos;
	private DBservice service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_download_type);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();
		// Runs after the user is read, since the grouped query needs the user id.
		initView();

	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("我的缓存");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);

	}

	private void initView() {
		service = new DBservice(this);
		infos = service.getDownloadFilesByGroup(user.getUser_id());
		mListView = (ListView) findViewById(R.id.lv_course);
		// The empty view is attached, with a toast, only when no records exist. The adapter is
		// still set on the empty list.
		if (infos.size() == 0) {
			View emptyView = (View) findViewById(R.id.iv_items_emptyview);
			mListView.setEmptyView(emptyView);
			ToastUtil.showToast(getApplicationContext(), "暂无数据");
		}
		mAdapter = new DownLoadListAdapter(getApplicationContext(), infos,
				mListView);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Passes cid and cname, the extras MyDownloadMoreActivity reads in its init to
				// request that course's videos.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(MyDownloadTypeActivity.this,
						MyDownloadMoreActivity.class);
				bundle.putString("cname", infos.get(position).getCoursename());
				bundle.putString("cid", infos.get(position).getCid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only the back area is registered with this listener, so only that id reaches the switch.
	 */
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
