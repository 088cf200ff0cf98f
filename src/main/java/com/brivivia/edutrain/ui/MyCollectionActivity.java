/*
 * Shows the logged-in user's collected courses in a pull-to-refresh list, 20 per page. onCreate
 * reads the login info, sets up the title bar and both pull listeners, then asks for page 1. Each
 * getCourseList call shows a loading dialog, fetches on a worker thread and posts the result to a
 * Handler made on the UI thread. That Handler replaces or extends mList and rebuilds the adapter.
 * The page field is the only paging state: the listeners move it before a fetch, and the handler
 * steps it back when a later page fails.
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
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.view.PullToRefreshView;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的收藏界面
 *
 */
public class MyCollectionActivity extends BaseActivity {
	private AppContext appContext;
	private LinearLayout ll_my_diamonds_no;
	private User.Users user;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private String strDiamond;
	private ListView mListView;
	private CourseListAdapter mAdapter;
	/**
	 * 刷新列表
	 */
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 首次取数
	 */
	protected int page = 1;
	/**
	 * 每页20条数据
	 */
	private int size = 20;
	/**
	 * 加载动画
	 */
	private LoadingDialog loading;
	/**
	 * Replaced by page 1's server list in the handler, later pages are appended to it, so the
	 * adapter has to be built after that or it would keep showing this empty list.
	 */
	private List<Index.IndexModel.RCourse> mList = new ArrayList<Index.IndexModel.RCourse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		// Runs after setContentView, because init looks up the title bar views in that layout.
		init();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_view_main);
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts at page 1. Clearing the old list and notifying the
						// adapter empties the screen until the handler installs the new page 1
						// list.
						page = 1;
						mList.clear();
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						getCourseList(user.getUser_id(), String.valueOf(page), String.valueOf(size));
						// The refresh indicator closes as soon as the request is started, not when
						// data arrives; the loading dialog covers the wait.
						mPullToRefreshView.onRefreshComplete();
					}
				});
		mPullToRefreshView
				.setOnLoadMoreListener(new PullToRefreshView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// Moves to the next page before fetching. If that page fails, the handler
						// steps the field back: page 2 becomes 3, request "3" fails, page returns
						// to 2, and the next pull asks for 3 again.
						page += 1;
						getCourseList(user.getUser_id(), String.valueOf(page), String.valueOf(size));
						mPullToRefreshView.onLoadMoreComplete();
					}
				});
		// Fetches page 1 with 20 items per page. The refresh and load-more listeners fetch the page
		// they set.
		getCourseList(user.getUser_id(), String.valueOf(page), String.valueOf(size));
	}

	@Override
	protected void onDestroy() {
		// 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("我的收藏");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);

	}

	/**
	 * Runs after every successful fetch and builds a fresh adapter over the current mList, so a
	 * replaced page 1 list is what gets shown. The empty view appears while that list has no
	 * items.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_course);
		View emptyView = (View) findViewById(R.id.iv_items_emptyview);
		mListView.setEmptyView(emptyView);
		mAdapter = new CourseListAdapter(getApplicationContext(), mList,
				mListView);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// mList is read at click time, so the position maps into whichever list the
				// handler installed last.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(MyCollectionActivity.this,
						CourseInfoActivity.class);
				// Both the course id and the whole RCourse are passed.
				bundle.putString("CourseID", mList.get(position)
						.getCourse_id());
				bundle.putSerializable("RCourse", mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * page and size travel as strings. Inside the handler, page means this parameter, the page
	 * actually requested; the field is reached through MyCollectionActivity.this.page.
	 */
	private void getCourseList(final String uid, final String page,
			final String size) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		// Created here on the UI thread, so handleMessage runs there and may touch views and
		// mList; the worker thread only fills and sends the Message.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null)
					loading.dismiss();
				// Only a success builds the list view. A server error (0) or an exception (-1) is
				// shown as a toast.
				if (msg.what == 1) {
					Course course = (Course) msg.obj;
					if ("1".equals(page))
						mList = course.data.course;
					else
						mList.addAll(course.data.course);
					initView();
				} else if (msg.what == 0) {
					ToastUtil.showToast(getApplicationContext(), ((Course) msg.obj).getMsg());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(MyCollectionActivity.this);
				}
				// 加载失败的页在下次上拉时重新请求
				if (msg.what != 1 && !"1".equals(page))
					MyCollectionActivity.this.page -= 1;
			}

		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Course course = ApiUserCenter.getCourseCollectionList(
							appContext, uid, page, size);
					// Only code 10000 counts as success. Any other code still carries the Course,
					// so the handler can toast its message.
					if (course.getCode() == 10000) {
						msg.what = 1;
						msg.obj = course;
					} else {
						msg.what = 0;
						msg.obj = course;
					}
				} catch (AppException e) {
					// A failed call becomes what -1 carrying the exception, whose makeToast the
					// handler calls.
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
