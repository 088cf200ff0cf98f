/*
 * Shows a paged grid of short videos: the first page loads on creation, pull-down clears the grid
 * and reloads page 1, and pull-up appends the next page. getSmallVideoList shows a LoadingDialog,
 * calls ApiUserCenter on a background thread and posts the result as a Message to a main-thread
 * Handler. That Handler appends to mList, refreshes the adapter, rolls pageindex back on failure
 * and ends the pull indicator. Tapping a cell plays the video full screen when the login info
 * holds a non-empty user id, and otherwise opens the login screen.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.SmartVideoGridAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.Index.IndexModel.SVideo;
import com.brivivia.edutrain.entity.SmallVideo;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.entity.Viedo.ViedoList;
import com.brivivia.edutrain.entity.Viedo.ViedoList.ViedoModel;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.view.PullToRefreshView;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SmartVideoActivity extends BaseActivity
{
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	
	private PullToRefreshView mPullToRefreshView;
	protected int page;
	private PullToRefreshGridView gv_smart_video;
	private SmartVideoGridAdapter mAdapter;
	/**
	 * Rows shown by the grid; a tapped position indexes straight into it, and only the Handler
	 * appends to it, while each page-1 reload clears it first.
	 */
	private List<SVideo> mList = new ArrayList<SVideo>();
	
	private LoadingDialog loading;
	private AppContext appContext;
	
	/**
	 * Last page requested, counting from 1; pull-up advances it before asking, and a failure
	 * resets it to one less than the page that failed.
	 */
	protected int pageindex = 1;
	protected int pagesize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_video);
		
		appContext = (AppContext) getApplication();
		
		init();
		getSmallVideoList(pageindex, pagesize);
	}

	@Override
	protected void onDestroy() {
		// 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}
	
	private void init()
	{
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		
		tv_top_title.setText("微课");
		tv_top_sure.setText("");
		// The right-hand action is hidden, and its listener reaches a switch with no case for it,
		// so back is the only top-bar button that does anything.
		tv_top_sure.setVisibility(View.GONE);
		
		gv_smart_video = (PullToRefreshGridView) findViewById(R.id.gv_smart_video);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		
		mAdapter = new SmartVideoGridAdapter(this.getApplicationContext(), mList);
		gv_smart_video.setAdapter(mAdapter);
		gv_smart_video.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				// The login check runs on every tap, so a user who logs in and comes back can play
				// a video without reloading the grid.
				String strUserID = appContext.getLoginInfo().getUser_id();
				if(!StringUtil.isEmpty(strUserID))
				{
				
					Viedo viedo = new Viedo();
					ViedoList viedoList = viedo.new ViedoList();
					ViedoModel videoModel = viedoList.new ViedoModel();
					
					// The tapped row is copied into a ViedoModel, which the player receives as a
					// Serializable extra alongside the bare vid.
					videoModel.setVid(mList.get(position).getVid());
					videoModel.setVideo_name(mList.get(position).getVideo_name());
					videoModel.setAddtime(mList.get(position).getAddtime());
					videoModel.setPic(mList.get(position).getPic());
					
					intent.setClass(SmartVideoActivity.this, IjkFullVideoActivity.class);
					bundle.putString("vid", mList.get(position).getVid());
					bundle.putSerializable("ViedoModel", videoModel);
					intent.putExtras(bundle);
					startActivity(intent);
				}else
				{
					// Without a user id, LoginActivity opens with iType 1 instead of the player,
					// and the tapped video is not remembered.
					intent.setClass(appContext, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		gv_smart_video.setOnRefreshListener(new OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Emptying and notifying before the fetch keeps page 1 from being appended after
				// the old rows.
				if (mList != null)
					mList.clear();
				initView();
				pageindex = 1;
				getSmallVideoList(pageindex, pagesize);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Example: after two pages pageindex is 2, so a pull-up asks for 3; if that fails,
				// the Handler sets it back to 2 and the next pull-up asks for 3 again.
				pageindex++;
				getSmallVideoList(pageindex, pagesize);
			}
		});
	}
	
	private void initView()
	{
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each call makes a new LoadingDialog and stores it in loading, so the Handler dismisses the
	 * latest one; a failure rolls back from the page parameter that both the thread and the
	 * Handler capture.
	 */
	private void getSmallVideoList(int page, int size)
	{
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		
		
		// Built on the main thread so handleMessage runs there and may change mList and views.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (loading != null)
				{
					loading.dismiss();
				}
				// what is 1 for success, 0 for a non-10000 server code, and -1 on AppException.
				// Only 1 appends rows; a failed page is asked for again on the next pull-up.
				if (msg.what == 1)
				{
					SmallVideo smallVideo = (SmallVideo) msg.obj;
					mList.addAll(smallVideo.data.videos);
					// Checks the whole list, so an empty later page just refreshes the grid, and
					// the no-data toast shows only when nothing is loaded.
					if (mList.size() > 0)
					{
						initView();
					} else
					{
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else if (msg.what == 0)
				{
					pageindex = page - 1;
					ToastUtil.showToast(getApplicationContext(), ((SmallVideo) msg.obj).getMsg());
				} else if (msg.what == -1)
				{
					pageindex = page - 1;
					((AppException) msg.obj).makeToast(getApplicationContext());
				}
				// Called for every outcome so the pull indicator stops after an error too.
				gv_smart_video.onRefreshComplete();
			}
		};
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				try
				{
					// Blocking network call, hence the worker thread; page and size are sent as
					// decimal strings.
					SmallVideo smallVideo = ApiUserCenter.getSmallVideoList(appContext, page + "", size + "");
					// 10000 is the server's success code
					if (smallVideo.getCode() == 10000)
					{
						msg.what = 1;
						msg.obj = smallVideo;
					} else
					{
						msg.what = 0;
						msg.obj = smallVideo;
					}
				} catch (AppException e)
				{
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// One Message per request, with the response or the exception in obj.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	private class ButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId())
			{
				// Only the back button has a case; any other view id passes through without
				// action.
				case R.id.ll_top_back:
					finish();
					break;
			}
		}
	}
}
