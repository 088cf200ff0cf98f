/*
 * Shows the signed-in user's messages in a paged list with pull-to-refresh and pull-up loading,
 * and opens a detail screen for a tapped message. Each load runs the API call on a worker thread
 * and hands the result to a Handler, which updates the shared list mList and the page counter.
 * Pull-down resets to page 1 and pull-up advances the page before a request, while a failed
 * request steps the counter back. The adapter and the detail screen both read mList, so the rows
 * and the tapped positions stay in step.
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
import com.brivivia.edutrain.adapter.MessageAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.MyMessage;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.view.PullToRefreshView;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {

	private ListView mListView;

	private AppContext appContext;

	private LoadingDialog loading;

	private LinearLayout ll_top_back, ll_top_sure;

	private TextView tv_top_title, tv_top_sure;

	private MessageAdapter mAdapter;

	/**
	 * Backs the adapter built in initView. It is cleared on page 1 and appended to on later pages,
	 * and the field is never reassigned, so the adapter keeps seeing the same object.
	 */
	private List<MyMessage.MessageList.MessageModel> mList = new ArrayList<MyMessage.MessageList.MessageModel>();
	/**
	 * Next page to request, starting at 1; onLoadMore raises it before the call and a failed
	 * response lowers it again.
	 */
	protected int page = 1;
	/**
	 * Items asked for per page.
	 */
	private int size = 20;
	private User.Users user;
	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		appContext = (AppContext) getApplication();
		// Login info is loaded before it is read, since the user id is needed for the first
		// request below.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_view_main);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				page = 1;
				// Clearing and notifying before the request empties the screen at once; the page-1
				// response clears again before adding, so rows are not doubled.
				mList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				getMessageList(user.getUser_id(), page, size);
				// The refresh indicator is closed right after the request starts, not when data
				// arrives; the loading dialog covers the wait.
				mPullToRefreshView.onRefreshComplete();
			}
		});
		mPullToRefreshView.setOnLoadMoreListener(new PullToRefreshView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// For example, after page 2 has loaded, pull-up asks for page 3, and if that fails
				// the handler sets the counter back to 2.
				page += 1;
				getMessageList(user.getUser_id(), page, size);
				mPullToRefreshView.onLoadMoreComplete();
			}
		});

		// 访问接口
		getMessageList(user.getUser_id(), page, size);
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

		tv_top_title.setText("我的消息");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);

		ButtonListener mClick = new ButtonListener();

		ll_top_back.setOnClickListener(mClick);

	}

	/**
	 * Runs after each applied response: it makes a new adapter over mList and sets it with the
	 * item listener, so the newest items show.
	 */
	private void initView() {
		mListView = (ListView) findViewById(R.id.lv_message);
		// The empty view stands in for the list while mList has no items.
		View emptyView = (View) findViewById(R.id.iv_items_emptyview);
		mListView.setEmptyView(emptyView);
		mAdapter = new MessageAdapter(getApplicationContext(), mList, mListView);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(MyMessageActivity.this, MessageDetailActivity.class);
				// The position indexes mList directly, the same list the adapter shows; the model
				// is passed as a Serializable extra under "MsgInfo".
				bundle.putSerializable("MsgInfo", mList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only the back item has a case, and it closes the screen.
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

	/**
	 * Each call makes and shows a new dialog in the loading field, so onDestroy and the handler
	 * dismiss whichever dialog was made last. The page argument is captured, so the handler works
	 * with the page this request asked for, not the field's later value.
	 */
	private void getMessageList(final String uid, final int page, final int size) {
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		// Created by the thread that calls getMessageList, so handleMessage runs on that thread's
		// looper, where it may touch views.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				if (msg.what == 1) {
					MyMessage message = (MyMessage) msg.obj;
					// A response is applied only when pagecount is at least the requested page.
					// With pagecount 3 and page 4, the list keeps its current items. Page 1 replaces
					// the list, later pages are appended.
					if (message.data.pagecount >= page) {
						if (page == 1) {
							mList.clear();
						}
						mList.addAll(message.data.messages);
						initView();
					}
				} else {
					// 加载失败的页在下次上拉时重新请求
					if (page > 1)
						MyMessageActivity.this.page = page - 1;
					// Code 0 carries the server's MyMessage, whose message text is shown; -1
					// carries the AppException, which shows its own toast.
					if (msg.what == 0)
						ToastUtil.showToast(getApplicationContext(), ((MyMessage) msg.obj).getMsg());
					else if (msg.obj != null)
						((AppException) msg.obj).makeToast(MyMessageActivity.this);
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					MyMessage myMessage = ApiUserCenter.getMessageList(appContext, uid, page, size);
					// 10000 marks success. what is 1 for success, 0 for any other code and -1 for
					// AppException. The handler shows the page on 1, the error on 0 and -1, and
					// dismisses the dialog in every case.
					if (myMessage.getCode() == 10000) {
						msg.what = 1;
						msg.obj = myMessage;
					} else {
						msg.what = 0;
						msg.obj = myMessage;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Posting back instead of touching views here keeps all list and view changes on
				// the handler's thread.
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
}
