/*
 * Lists a course's videos and opens one for full-screen play. init reads CourseID from the
 * launching intent. getViedoData then fetches page "1" with size "20" on a worker thread and posts
 * the result to a main-thread Handler. The list view and adapter are built only when a non-empty
 * result arrives, so mList must be filled before initView runs. Tapping a row starts
 * IjkFullVideoActivity with that row's vid, and the loading dialog is shared by getViedoData, the
 * Handler and onDestroy.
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
import com.brivivia.edutrain.adapter.CourseVideoListAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends BaseActivity {

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	
	private TextView tv_top_title;
	private TextView tv_top_sure;
	
	private ListView mListView;
	private CourseVideoListAdapter mAdapter;
	private List<Viedo.ViedoList.ViedoModel> mList = new ArrayList<Viedo.ViedoList.ViedoModel>();
	
	private AppContext appContext;
	private LoadingDialog loading;
	
	/**
	 * Filled in init from the extras key "CourseID".
	 */
	private String strCourseID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		appContext=(AppContext)getApplication();
		
		init();
		// init must run first because it fills strCourseID. Only the first page of at most 20
		// videos is requested.
		getViedoData(strCourseID,"1","20");
	}

	@Override
	protected void onDestroy() {
		// 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras that contain CourseID.
		strCourseID = bundle.getString("CourseID");
		
	    ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		tv_top_title.setText("视频");
		tv_top_sure.setText("");
		// The right-hand action is hidden, and ll_top_sure gets no listener.
		tv_top_sure.setVisibility(View.GONE);

		ButtonListener listener = new ButtonListener();
		ll_top_back.setOnClickListener(listener);
	}

	/**
	 * Called only from the handler after a non-empty result, so the adapter wraps the list that
	 * just arrived.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_coursedetail_video);
		mAdapter = new CourseVideoListAdapter(getApplicationContext(), mList, mListView);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(CourseDetailActivity.this, IjkFullVideoActivity.class);
				// Positions line up with the adapter because both read the same mList.
				bundle.putString("vid", mList.get(position).getVid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	private void getViedoData(String cid,String page,final String size){
		loading = new LoadingDialog(this);
	    loading.setLoadText("正在加载");
	    loading.show();

		// msg.what is 1 for code 10000, 0 for any other code and -1 for an AppException. Only 1
		// shows data; 0 and -1 show why. The dialog is dismissed in every case.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if (loading!=null) {
					loading.dismiss();
				}
				if (msg.what==1) {
					final Viedo viedo = (Viedo)msg.obj;
					// Replaces the initial empty list; initView then wraps this new reference.
					mList = viedo.data.videos;
					if (mList.size()>0) {
						initView();
					} else {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else if (msg.what==0) {
					ToastUtil.showToast(getApplicationContext(), ((Viedo) msg.obj).getMsg());
				} else if (msg.what==-1) {
					((AppException) msg.obj).makeToast(getApplicationContext());
				}
			}
		};
		new Thread(){
			public void run(){
				Message msg = new Message();
				try {
					Viedo viedo = ApiUserCenter.getViedoData(appContext,cid,page,size);
					// 10000 means success; any other code yields what 0, and its message is shown
					// as a toast.
					if (viedo.getCode()==10000) {
						msg.what = 1;
						msg.obj = viedo;
					} else {
						msg.what = 0;
						msg.obj = viedo;
					}
				} catch (AppException e){
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on every path, so the dialog is always dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Only the back button is handled; any other id falls through to default and does nothing.
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

}
