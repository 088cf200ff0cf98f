/*
 * Shows the combo list in a grid, either as a tab of the home screen or as a screen of its own.
 * onCreate builds the views, then loads page 1 with 20 items on a worker thread. A Handler on the
 * main thread receives the result, copies each Combo model into an Index.IndexModel.RSet and shows
 * the list through ComboGridAdapter. Tapping an item opens ComboInfoActivity with that item's
 * comboId. The loading field is shared by the load and onDestroy, so the dialog closes whichever
 * comes first.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.ComboGridAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.Combo;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表：首页的套餐标签页和首页组合专区的更多，点击进入套餐详情
 */
public class ComboActivity extends BaseActivity {
	private AppContext appContext;
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private GridView gv_combo;
	private ComboGridAdapter mAdapter;
	/**
	 * The same list object is handed to each new adapter, so grid positions in the click listener
	 * index exactly the items on screen.
	 */
	private List<Index.IndexModel.RSet> mList = new ArrayList<Index.IndexModel.RSet>();
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combo);
		appContext = (AppContext) getApplication();
		init();
		getComboList(1, 20);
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
		tv_top_title.setText("套餐");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		// 作为首页的标签页时没有返回
		if (getParent() != null) {
			// INVISIBLE rather than GONE keeps the back button's space in the top bar.
			ll_top_back.setVisibility(View.INVISIBLE);
		}
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv_combo = (GridView) findViewById(R.id.gv_combo);
		gv_combo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(ComboActivity.this, ComboInfoActivity.class);
				// position comes from the grid and mList backs its adapter, so the two always line
				// up.
				bundle.putString("comboId", mList.get(position).getSetID());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取套餐列表
	 */
	private void getComboList(final int page, final int size) {
		// A new dialog is made on each call and kept in the field, so onDestroy can close the
		// latest one.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		// Built on the main thread during onCreate, so handleMessage runs there and may touch
		// views; the worker thread below never does.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (loading != null) {
					loading.dismiss();
				}
				// what is 1 for success, 0 for any other server code and -1 for a thrown
				// AppException. On 0 the dialog only closes and the screen stays empty.
				if (msg.what == 1) {
					Combo combo = (Combo) msg.obj;
					// Cleared before refilling, so a repeated load does not double the items.
					mList.clear();
					// 套餐列表与首页的组合专区共用一个表格适配器
					for (Combo.ComboList.ComboModel model : combo.data.course) {
						Index.IndexModel.RSet set = new Index.IndexModel.RSet();
						set.setSetID(model.getSetID());
						set.setSetName(model.getSetName());
						set.setSetPicture(model.getSetPicture());
						set.setSetPrice(model.getSetPrice());
						mList.add(set);
					}
					mAdapter = new ComboGridAdapter(ComboActivity.this, mList);
					gv_combo.setAdapter(mAdapter);
					if (mList.size() == 0) {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(ComboActivity.this);
				}
			}
		};
		// The network call runs off the main thread, and its result reaches the screen only
		// through handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Combo combo = ApiUserCenter.getComboList(appContext, page, size);
					// Only code 10000 counts as success. For example, a response with another code
					// is still passed along, but as 0.
					if (combo.getCode() == 10000) {
						msg.what = 1;
						msg.obj = combo;
					} else {
						msg.what = 0;
						msg.obj = combo;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// A message is sent on every path, so the loading dialog always gets dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
