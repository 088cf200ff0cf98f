/*
 * Lists the courses of one combo. init reads ComboId and ComboName from the starting intent, and
 * only then does onCreate call getCourseList, because the load depends on strComboId. A worker
 * thread fetches the courses and a main-thread Handler puts them in a ListView through
 * CourseListAdapter. Tapping a row opens CourseInfoActivity with that course's CourseID. The
 * loading dialog is shared by the load and onDestroy.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.CourseListAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.Course;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐包含的课程，点击进入课程详情
 */
public class ComboCourseListActivity extends BaseActivity {
	private AppContext appContext;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private ListView mListView;
	private CourseListAdapter mAdapter;
	/**
	 * Replaced by the response's own list on success; the click listener reads this field, so it
	 * always sees the list being shown.
	 */
	private List<Index.IndexModel.RCourse> mList = new ArrayList<Index.IndexModel.RCourse>();
	private LoadingDialog loading;
	private String strComboId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combo_course_list);
		appContext = (AppContext) getApplication();
		init();
		// strComboId is only set in init, so init must come first.
		getCourseList(strComboId);
	}

	@Override
	protected void onDestroy() {
		// 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	private void init() {
		// The starter must put extras here. getExtras returns null when there are none, and the
		// next line would then fail.
		Bundle bundle = getIntent().getExtras();
		strComboId = bundle.getString("ComboId");

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		// The combo's name from the extras becomes the screen title.
		tv_top_title.setText(bundle.getString("ComboName"));
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.lv_course);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(ComboCourseListActivity.this, CourseInfoActivity.class);
				// position indexes mList, the same list the adapter was built on.
				bundle.putString("CourseID", mList.get(position).getCourse_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取套餐的课程列表
	 */
	private void getCourseList(final String comboId) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		// Created on the main thread, so result handling and view changes run there.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				// what is 1 for success, 0 for any other server code and -1 for an AppException.
				// On 0 only the dialog closes.
				if (msg.what == 1) {
					Course course = (Course) msg.obj;
					// The field now points at the response's list rather than at a filled copy.
					mList = course.data.course;
					mAdapter = new CourseListAdapter(getApplicationContext(), mList, mListView);
					mListView.setAdapter(mAdapter);
					if (mList.size() == 0) {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ComboCourseListActivity.this);
				}
			}
		};
		// The server call is made off the main thread.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Course course = ApiUserCenter.getComboCourseList(appContext, comboId);
					// Only code 10000 leads to the list being shown.
					if (course.getCode() == 10000) {
						msg.what = 1;
						msg.obj = course;
					} else {
						msg.what = 0;
						msg.obj = course;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on every path, so the dialog is always dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
