/*
 * Shows a two-tab, paged grid of self-help items. Each tab sets type to "1" or "2" and restarts at
 * page 1, a pull-down refetches page 1, and a pull-up fetches the next page and appends it.
 * getSelfhelpList is the one loading path: it shows a LoadingDialog, fetches on a background
 * thread through ApiUserCenter, and posts the result as a Message to a main-thread Handler. That
 * Handler updates mList, tells the adapter and ends the pull indicator. mList, pageindex and type
 * are shared state that the listeners clear or advance before each request and that the Handler
 * rolls back when a request fails.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.brivivia.edutrain.adapter.SelfhelpGridAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.Selfhelp;
import com.brivivia.edutrain.entity.Selfhelp.SelfhelpList.SelfhelpModel;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.entity.Viedo.ViedoList;
import com.brivivia.edutrain.entity.Viedo.ViedoList.ViedoModel;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SelfhelpActivity extends BaseActivity
{
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	
	private LinearLayout ll_selfhelp_left;
	private LinearLayout ll_selfhelp_right;
	private TextView tv_selfhelp_left;
	private TextView tv_selfhelp_right;
	private View view_selfhelp_left;
	private View view_selfhelp_right;
	
	private LinearLayout ll_my_diamonds_no;
	private PullToRefreshGridView gv_selfhelp;
	private SelfhelpGridAdapter mAdapter;
	/**
	 * Backing list for the grid, handed to the adapter in init; it grows by whole pages in the
	 * Handler and is emptied before each page-1 reload, so a grid position indexes straight into
	 * it on a tap.
	 */
	private List<SelfhelpModel> mList = new ArrayList<SelfhelpModel>();
	/**
	 * 1-based number of the last page requested; pull-up bumps it before asking, and a failed
	 * request sets it to one less than the page that was asked for.
	 */
	protected int pageindex = 1;
	protected int pagesize = 20;
	
	private TextView tv_my_diamonds;
	private String strDiamond;
	
	private LoadingDialog loading;
	private AppContext appContext;
	
	/**
	 * Category sent to the server: "1" for the left tab and "2" for the right; the first load uses
	 * "1".
	 */
	public String type = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfhelp);
		
		appContext = (AppContext) getApplication();
		
		init();
		// The first load runs after init, so the adapter and the grid's refresh callbacks already
		// exist when the Handler fires.
		getSelfhelpList(type, pageindex, pagesize);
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
		
		tv_top_title.setText("励志");
		tv_top_sure.setText("搜索");
		tv_top_sure.setVisibility(View.VISIBLE);
		ll_top_back.setVisibility(View.INVISIBLE);
		
		ll_selfhelp_left = (LinearLayout) findViewById(R.id.ll_selfhelp_left);
		ll_selfhelp_right = (LinearLayout) findViewById(R.id.ll_selfhelp_right);
		view_selfhelp_left = (View) findViewById(R.id.view_selfhelp_left);
		view_selfhelp_right = (View) findViewById(R.id.view_selfhelp_right);
		tv_selfhelp_left = (TextView) findViewById(R.id.tv_selfhelp_left);
		tv_selfhelp_right = (TextView) findViewById(R.id.tv_selfhelp_right);
		gv_selfhelp = (PullToRefreshGridView) findViewById(R.id.gv_selfhelp);
		
		
		gv_selfhelp.setOnRefreshListener(new OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Clearing and notifying before the request empties the grid at once, so page 1 is
				// not appended after the old rows.
				if (mList != null)
					mList.clear();
				initView();
				pageindex = 1;
				getSelfhelpList(type, pageindex, pagesize);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				// Advances first and lets the Handler undo it on failure: from pageindex 2 a
				// pull-up asks for page 3; if that fails, pageindex returns to 2 and the next
				// pull-up asks for 3 again.
				pageindex++;
				getSelfhelpList(type, pageindex, pagesize);
			}
		});
		
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		ll_selfhelp_left.setOnClickListener(buttonListener);
		ll_selfhelp_right.setOnClickListener(buttonListener);
		
		mAdapter = new SelfhelpGridAdapter(this.getApplicationContext(), mList);
		gv_selfhelp.setAdapter(mAdapter);
		
		
		gv_selfhelp.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
				Viedo viedo = new Viedo();
				ViedoList viedoList = viedo.new ViedoList();
				ViedoModel videoModel = viedoList.new ViedoModel();
				
				videoModel.setVid(mList.get(position).getVid());
				videoModel.setVideo_name(mList.get(position).getName());
				videoModel.setAddtime(mList.get(position).getAddtime());
				videoModel.setPic(mList.get(position).getPic());
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(SelfhelpActivity.this, SelfhelpInfoActivity.class);
				// Only the id, picture and type of the tapped row are passed to
				// SelfhelpInfoActivity, under these three extra keys.
				bundle.putString("SelfhelpId", mList.get(position).getSelfhelp_id());
				bundle.putString("SelfhelpPic", mList.get(position).getPic());
				bundle.putString("SelfhelpType", mList.get(position).getType());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Tells the adapter that mList changed; every path that clears or appends to mList calls this
	 * so the grid redraws.
	 */
	private void initView()
	{
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each call replaces the loading field with a fresh dialog, so the Handler dismisses the
	 * newest one. The thread sends the type, page and size parameters rather than the fields, and
	 * a failure rolls back from that page value.
	 */
	private void getSelfhelpList(String type, int page, int size)
	{
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		
		
		// Created here on the main thread so handleMessage runs there and may touch views and
		// mList; the worker thread only builds a Message.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (loading != null)
				{
					loading.dismiss();
				}
				// what is 1 for success, 0 when the server code is not 10000, and -1 on
				// AppException. Only 1 appends rows; a failed page is asked for again on the next
				// pull-up.
				if (msg.what == 1)
				{
					Selfhelp selfhelpResult = (Selfhelp) msg.obj;
					mList.addAll(selfhelpResult.data.selfhelp);
					// Tests the whole list, not this page: if page 3 returns no rows while 40 are
					// shown, the grid just refreshes, and the no-data toast appears only when
					// nothing has loaded at all.
					if (mList.size() > 0)
					{
						initView();
					} else
					{
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else if (msg.what == 0)
				{
					// Rolling back to page - 1 lets the next pull-up retry the same page; a failed
					// first load leaves pageindex at 0, so the next pull-up asks for page 1.
					pageindex = page - 1;
					ToastUtil.showToast(getApplicationContext(), ((Selfhelp) msg.obj).getMsg());
				} else if (msg.what == -1)
				{
					pageindex = page - 1;
					((AppException) msg.obj).makeToast(getApplicationContext());
				}
				// Runs for every outcome so the pull indicator stops spinning after an error too.
				gv_selfhelp.onRefreshComplete();
			}
		};
		new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				try
				{
					// Blocking network call, which is why it runs on this thread; page and size
					// are sent as decimal strings.
					Selfhelp selfhelp = ApiUserCenter.getSelfhelpList(appContext, type, page + "", size + "");
					// 10000 is the server's success code
					if (selfhelp.getCode() == 10000)
					{
						msg.what = 1;
						msg.obj = selfhelp;
					} else
					{
						msg.what = 0;
						msg.obj = selfhelp;
					}
				} catch (AppException e)
				{
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Exactly one Message goes out per request, carrying either the response or the
				// exception in obj.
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
				case R.id.ll_top_back:
					finish();
					break;
				// The search action in the top bar opens BusSearchActivity with no extras.
				case R.id.ll_top_sure:
					intent.setClass(SelfhelpActivity.this, BusSearchActivity.class);
					startActivity(intent);
					break;
				// Both tab branches move the underline, swap the highlight colour, drop the
				// current rows, set type and restart at page 1 before fetching, so the grid starts
				// empty for the chosen category.
				case R.id.ll_selfhelp_left:
					view_selfhelp_left.setVisibility(View.VISIBLE);
					view_selfhelp_right.setVisibility(View.INVISIBLE);
					tv_selfhelp_right.setTextColor(Color.parseColor("#666666"));
					tv_selfhelp_left.setTextColor(Color.parseColor("#0068cf"));
					if (mList != null)
					{
						mList.clear();
					}
					initView();
					type = "1";
					pageindex = 1;
					getSelfhelpList(type, pageindex, pagesize);
					break;
				case R.id.ll_selfhelp_right:
					view_selfhelp_left.setVisibility(View.INVISIBLE);
					view_selfhelp_right.setVisibility(View.VISIBLE);
					tv_selfhelp_left.setTextColor(Color.parseColor("#666666"));
					tv_selfhelp_right.setTextColor(Color.parseColor("#0068cf"));
					if (mList != null)
					{
						mList.clear();
					}
					initView();
					pageindex = 1;
					type = "2";
					getSelfhelpList(type, pageindex, pagesize);
					break;
			}
		}
	}
}
