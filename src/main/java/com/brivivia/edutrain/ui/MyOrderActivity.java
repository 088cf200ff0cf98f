/*
 * Shows the user's orders under three tabs, where tabs 0, 1 and 2 are passed as the status string
 * of the order request. A tab change, from a tap or from an "index" extra in the launch intent,
 * highlights the chosen tab, empties the list, resets the page to 1 and starts a load. Each load
 * calls the API on a worker thread, and a Handler then swaps in the returned order list and
 * rebuilds the adapter. A launch without extras loads status "0" and keeps the tab look from the
 * layout.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.OrderInfoListAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.OrderInfo;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;

	private TextView tv_top_title, tv_top_sure;

	private LinearLayout ll_order_left, ll_order_middle, ll_order_right, ll_my_diamonds_no;
	private View view_order_left, view_order_middle, view_order_right;
	private TextView tv_order_left, tv_order_middle, tv_order_right, tv_my_diamonds;
	private OrderInfoListAdapter mAdapter;
	private ListView gv_order;

	private AppContext appContext;

	private LoadingDialog loading;

	private String strDiamond;

	/**
	 * Reassigned to the response's own list on each successful load, so the adapter made in
	 * initView must be rebuilt to show it.
	 */
	private List<OrderInfo.Orders.OrderModel> mList = new ArrayList<OrderInfo.Orders.OrderModel>();
	/**
	 * Set to 1 by every tab change before its request.
	 */
	protected int pageindex = 1;
	/**
	 * Orders asked for per request.
	 */
	protected int pagesize = 20;
	public String uid = "1";
	private User.Users user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		appContext = (AppContext) getApplication();
		init();
		// Read after init; the user id is needed by every request made below and by showOrderTab.
		user = appContext.getLoginInfo();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With extras and a non-empty "index", that tab is selected and loaded; with no extras at
		// all, status "0" loads without touching the tab look.
		if (bundle != null) {
			String index = bundle.getString("index");
			if (index != null && index.length() > 0) {
				showOrderTab(index);
			}
		} else {
			getMyOrderInfoList(user.getUser_id(), "0", pageindex, pagesize);
		}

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

		tv_top_title.setText("我的订单");
		tv_top_sure.setText("");
		// The right header item is made visible with empty text; its click listener reaches no
		// case in ButtonListener.
		tv_top_sure.setVisibility(View.VISIBLE);

		ll_order_left = (LinearLayout) findViewById(R.id.ll_order_left);
		ll_order_middle = (LinearLayout) findViewById(R.id.ll_order_middle);
		ll_order_right = (LinearLayout) findViewById(R.id.ll_order_right);
		view_order_left = (View) findViewById(R.id.view_order_left);
		view_order_middle = (View) findViewById(R.id.view_order_middle);
		view_order_right = (View) findViewById(R.id.view_order_right);

		tv_order_left = (TextView) findViewById(R.id.tv_order_left);
		tv_order_middle = (TextView) findViewById(R.id.tv_order_middle);
		tv_order_right = (TextView) findViewById(R.id.tv_order_right);
		gv_order = (ListView) findViewById(R.id.gv_order);

		ButtonListener mClick = new ButtonListener();

		ll_top_back.setOnClickListener(mClick);
		ll_top_sure.setOnClickListener(mClick);

		ll_order_left.setOnClickListener(mClick);
		ll_order_middle.setOnClickListener(mClick);
		ll_order_right.setOnClickListener(mClick);

	}

	/**
	 * Makes a new adapter over the current mList, which the handler has just pointed at the
	 * response's list; the old adapter still holds the earlier object.
	 */
	private void initView() {
		mAdapter = new OrderInfoListAdapter(MyOrderActivity.this, mList);
		gv_order.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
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
				case R.id.ll_order_left:
					showOrderTab("0");
					break;
				case R.id.ll_order_middle:
					showOrderTab("1");
					break;
				case R.id.ll_order_right:
					showOrderTab("2");
					break;

				default:
					break;
			}
		}
	}

	// 切换订单标签并重新加载列表
	private void showOrderTab(String index) {
		// A switch on a String compares with equals; an index outside "0" to "2" changes no tab
		// look, keeps the list and page, and still requests that status.
		switch (index) {
			case "0":
				view_order_left.setVisibility(View.VISIBLE);
				view_order_middle.setVisibility(View.INVISIBLE);
				view_order_right.setVisibility(View.INVISIBLE);

				// The selected tab is drawn in #0068cf with its underline view shown, and the
				// other two use #666666 with their underlines hidden.
				tv_order_left.setTextColor(Color.parseColor("#0068cf"));
				tv_order_middle.setTextColor(Color.parseColor("#666666"));
				tv_order_right.setTextColor(Color.parseColor("#666666"));
				// For example, tapping the middle tab gives index "1": middle underline shown,
				// list cleared, pageindex 1, then a request for status "1", page 1, size 20.
				if (mList != null) {
					mList.clear();
				}
				pageindex = 1;
				break;
			case "1":
				view_order_middle.setVisibility(View.VISIBLE);
				view_order_left.setVisibility(View.INVISIBLE);
				view_order_right.setVisibility(View.INVISIBLE);

				tv_order_middle.setTextColor(Color.parseColor("#0068cf"));
				tv_order_left.setTextColor(Color.parseColor("#666666"));
				tv_order_right.setTextColor(Color.parseColor("#666666"));
				if (mList != null) {
					mList.clear();
				}
				pageindex = 1;
				break;
			case "2":
				view_order_left.setVisibility(View.INVISIBLE);
				view_order_middle.setVisibility(View.INVISIBLE);
				view_order_right.setVisibility(View.VISIBLE);

				tv_order_left.setTextColor(Color.parseColor("#666666"));
				tv_order_middle.setTextColor(Color.parseColor("#666666"));
				tv_order_right.setTextColor(Color.parseColor("#0068cf"));
				if (mList != null) {
					mList.clear();
				}
				pageindex = 1;
				break;
			default:
				break;
		}
		// Notifying after the clear empties the shown rows before the new request returns; before
		// the first successful load mAdapter is null.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		getMyOrderInfoList(user.getUser_id(), index, pageindex, pagesize);
	}

	/**
	 * Each call makes and shows a new dialog in loading; the handler dismisses whichever dialog
	 * that field holds when the result arrives.
	 */
	private void getMyOrderInfoList(final String uid, final String status, final int page, final int size) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				// Only code 1 changes the list; for 0 and -1 the handler dismisses the dialog and
				// does nothing else.
				if (msg.what == 1) {
					// Clearing first empties the list object the current adapter still holds, then
					// the field is pointed at the response's own list.
					mList.clear();
					OrderInfo myorder = (OrderInfo) msg.obj;
					mList = myorder.data.ordes;
					// An empty response shows a no-data toast and keeps the old adapter, whose
					// list was just cleared.
					if (mList.size() > 0) {
						initView();
					} else {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					OrderInfo myorder = ApiUserCenter.GetMyOrderInfo(appContext, uid, status, page, size);
					// 10000 marks success and becomes what 1; any other code becomes 0, and an
					// AppException becomes -1 with the exception as obj.
					if (myorder.getCode() == 10000) {
						msg.what = 1;
						msg.obj = myorder;
					} else {
						msg.what = 0;
						msg.obj = myorder;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
}
