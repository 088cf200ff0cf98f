/*
 * Shows a paged list of courses from the server, filtered by a level and category taken from the
 * launch extras or the category tab, and re-sorted on the device by the sort tab. Each fetch calls
 * ApiUserCenter.getCourseList on a background thread and posts the result to a Handler on the UI
 * thread, which replaces or extends mList and rebuilds the ListView through initView. The methods
 * share page, level, cate and mList: pull-to-refresh sets page to 1, load-more raises it, and a
 * failed request lowers it again. Tab picks go through getPosition, which maps a dropdown view to
 * its tab index so that tab's title can change.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.brivivia.edutrain.utils.ListUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.view.PullToRefreshView;
import com.brivivia.edutrain.widget.ExpandTabView;
import com.brivivia.edutrain.widget.LoadingDialog;
import com.brivivia.edutrain.widget.ViewAreaLine;
import com.brivivia.edutrain.widget.ViewRight;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */

public class CourseListActivity extends BaseActivity {
	private ListView mListView;
	private CourseListAdapter mAdapter;
	private List<Index.IndexModel.RCourse> mList = new ArrayList<Index.IndexModel.RCourse>();
	private ViewAreaLine viewAreaLine;
	/**
	 * Overwritten from the extras when the activity starts with a bundle, and later by the
	 * category tab; if a bundle lacks a key, getString yields null here.
	 */
	private String level = "0";
	private String cate = "0";
	private String name = "职业技能";
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The 1-based page asked for next; size is the page length sent with every request.
	 */
	protected int page = 1;
	private int size = 20;

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private ImageView iv_top_set;

	private AppContext appContext;
	// 数据加载中的Loading
	private LoadingDialog loading;
	private TextView tv_my_diamonds;
	private String strDiamond;
	
	private LinearLayout ll_my_diamonds_no;

	private ExpandTabView expandTabView;
	private ViewRight viewRight;
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_list);
		appContext = (AppContext) getApplication();
		init();
		initValue();
		expandTabView.setTitle(name, 0);
		initListener();
		// The first request always asks for page 1 with the filters that init read.
		getCourseList(level, cate, page, size);
	}

	private void init() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) { // 做非空判断
			cate = bundle.getString("cate");
			level = bundle.getString("level");
			name = bundle.getString("name");
		}
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		
		iv_top_set.setVisibility(View.VISIBLE);
		iv_top_set.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_list_icon));
		tv_top_title.setText("课程");
		tv_top_sure.setText("");

		if (null == bundle) {
			// INVISIBLE rather than GONE, so the back area still holds its space in the title bar.
			ll_top_back.setVisibility(View.INVISIBLE);
		}

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_view_main);

		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						page = 1;
						// Empties the screen at once; the handler clears mList again when the
						// page-1 result arrives.
						mList.clear();
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
						getCourseList(level, cate, page, size);
						// Called right after the thread starts, so the pull indicator ends before
						// the data arrives while the LoadingDialog shows progress.
						mPullToRefreshView.onRefreshComplete();
					}
				});

		mPullToRefreshView
				.setOnLoadMoreListener(new PullToRefreshView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// The next page is appended to mList; a failed page is fetched again by
						// the next pull up.
						page = page + 1;
						getCourseList(level, cate, page, size);
						mPullToRefreshView.onLoadMoreComplete();
					}
				});
		
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		// Both dropdown views must exist before initValue adds them to mViewArray and initListener
		// attaches to them, which is why onCreate calls init first.
		viewAreaLine = new ViewAreaLine(this,appContext,"",0);
		viewRight = new ViewRight(this);
		
	}

	/**
	 * 页面默认的赋值
	 */
	private void initValue() {
		// Order matters: getPosition returns an index into this list, and that index selects a tab
		// title. Index 0 is the category tab and index 1 is the sort tab, matching the titles
		// below.
		mViewArray.clear();
		mViewArray.add(viewAreaLine);
		mViewArray.add(viewRight);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("职业技能");
		mTextArray.add("综合排序");
		expandTabView.setValue(mTextArray, mViewArray);
	}

	private void initListener() {
		viewAreaLine
				.setOnSelectListener(new ViewAreaLine.OnSelectListener() {
					@Override
					public void getValue(String level,String cateid, String catename, String secondID,
							String secondName, String threeID,
							String thirdName) {
						// Only the first-level category reaches the query; the second and third
						// ids are dropped.
						onRefresh(viewAreaLine, level, cateid, catename,"","");
					}
				});
				
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			
			@Override
			public void getValue(String stateID, String stateName) {
				onRefreshR(viewRight, stateID,stateName);
			}
		});
	}

	
	private void onRefresh(ViewAreaLine view, String level,String cateid, String catename,String
			secondID, String threeID) {
		// Closes the open dropdown, stores the new level and cate so later refresh and load-more
		// reuse them, and restarts at page 1; mList is replaced only when the handler sees page 1.
		expandTabView.onPressBack();
		int position = getPosition(view);
		expandTabView.setTitle(catename, position);
		page = 1;
		this.level = level;
		this.cate = cateid;
		getCourseList(level, cateid, page, size);// 刷新方法
	}
	
	/**
	 * 根据选择的条件排序
	 * @param view
	 * @param stateID：1最新，其他为热门
	 * @param stateName
	 */
	protected void onRefreshR(View view,String stateID,String stateName){
		expandTabView.onPressBack();
		int position = getPosition(view);
		// getPosition returns -1 for a view not in mViewArray, so the title is left alone then.
		if (position >= 0 && !expandTabView.getTitle(position).equals(stateName)) {
			expandTabView.setTitle(stateName, position);
		}

		String sortField ;
		// Sorts only what is loaded, with no request: "1" sorts by addtime descending, any other
		// id by hits descending; later pages are appended unsorted.
		if(stateID.equals("1")){
			sortField = "addtime";//最新
		}else{
			sortField = "hits";//热门
		}
		
		ListUtil.sortList(mList, sortField, "DESC");
		if(mList.size() > 0){
			initView();
		}else{
			ToastUtil.showToast(getApplicationContext(), "暂无数据");
		}
	}
	
	/**
	 * Same flow as onRefreshR, but always sorts by score, descending for "1" and ascending
	 * otherwise.
	 */
	protected void onRefreshC(View view, String stateID, String stateName) {
		expandTabView.onPressBack();
		int position = getPosition(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(stateName)) {
			expandTabView.setTitle(stateName, position);
		}

		String sortField = "score";
		String sortMode;
		if (stateID.equals("1")) {//1为降序，其他为升序
			sortMode = "DESC";
		}else{
			sortMode = "ASC";
		}
		
		ListUtil.sortList(mList, sortField, sortMode);

		if(mList.size() > 0){
			initView();
		}else{
			ToastUtil.showToast(getApplicationContext(), "暂无数据");
		}
	}

	/*
	 * 获取处于第几个标题的
	 */
	private int getPosition(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by reference, so only the exact view instances added in initValue match.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	private void initView() {
		
		// Each call builds a new adapter over mList and binds it, then sets the item click
		// listener again.
		mAdapter = new CourseListAdapter(getApplicationContext(), mList,mListView);
		mListView = (ListView) findViewById(R.id.lv_course);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged(); // 通知数据的更新
		// Jumps to the first item of the newest page: with size 20 and 60 items loaded, index 40.
		mListView.setSelection(mList.size() - size);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(CourseListActivity.this, CourseInfoActivity.class);
				// Passes both the course id and the whole RCourse to CourseInfoActivity.
				bundle.putString("CourseID", mList.get(position).getCourse_id());
				bundle.putSerializable("RCourse", mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	/**
	 * 获取服务器的课程列表信息。
	 * 
	 * @param level
	 * @param cate
	 * @param page
	 * @param size
	 */
	private void getCourseList(final String level, final String cate,final int page, final int size) {

		// A new dialog per request; the field keeps only the latest one, which onDestroy
		// dismisses.
		loading = new LoadingDialog(this);// 更换数据的加载
		loading.setLoadText("正在加载");
		loading.show();
		// Created on the UI thread, so handleMessage runs there; page in here is the value this
		// request used, not the current field.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (null != loading) {
					loading.close();
				}
				loading.dismiss();
				// Only what == 1 updates the list: page 1 replaces it, later pages are appended.
				// 0 (server code not 10000) and -1 (exception) show the error.
				if (msg.what == 1) {

					Course course = (Course) msg.obj;
					
					if (page == 1) {
						mList.clear();
					}
					mList.addAll(course.data.course);
					
					initView();
					if(mList.size() <= 0){
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else {
					if (page > 1) {
						// Uses the captured page: a failed request for page 3 sets the field back
						// to 2.
						CourseListActivity.this.page = page - 1;
					}
					if (msg.what == 0) {
						// A reply whose code is not 10000 carries the server's message, which is
						// shown as is.
						ToastUtil.showToast(getApplicationContext(), ((Course) msg.obj).getMsg());
					} else if (msg.obj != null) {
						((AppException) msg.obj).makeToast(CourseListActivity.this);
					}
				}
				
			}

		};

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					// Runs off the main thread; any AppException becomes what = -1 with the
					// exception as obj.
					Course course = ApiUserCenter.getCourseList(appContext, level,cate, page, size);
					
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
				// Hands the result to the UI-thread handler in every case, success or not.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// If onPressBack returns false the activity finishes and the key is consumed; if it
			// returns true, false is returned and the key is not consumed here.
			boolean isClose = expandTabView.onPressBack();
			if (!isClose) {
				this.finish();
				return true;
			} else {
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 单击事件监听
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				CourseListActivity.this.finish();
				break;
			
			case R.id.ll_top_sure:
				//search
				intent.setClass(CourseListActivity.this, BusSearchActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

}
