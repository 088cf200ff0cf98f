/*
 * Shows every course category in an expandable list, first from a cached Cate object read from
 * appContext under the key "Cate", then from a fresh request to the server. getCate runs the
 * request on a worker thread and posts the result as a Message to a Handler, which calls initData
 * to rebuild the list. The loading dialog is shared by getCate, the Handler and onDestroy. Tapping
 * a group opens CourseListActivity for that category, and the top-right button opens
 * BusSearchActivity.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.GoodsAddressAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.Cate;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {
	
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ImageView iv_top_set;
	
	private ExpandableListView expandableListView;
	private GoodsAddressAdapter goodsAddressAdapter;
	private List<String> groupList = new ArrayList<String>();
	private List<Cate.CateList.CateModel> mCateList;
	
	private AppContext appContext;
	private Cate cate = null;
	
	private LoadingDialog loading;
	private List<Cate.CateList.CateModel> mGirdList = new ArrayList<Cate.CateList.CateModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		appContext=(AppContext)getApplication();
		
		init();
		
		// The cached copy is shown at once, so the list is not empty while the request runs;
		// nothing is drawn here when readObject returns null.
		cate = (Cate) appContext.readObject("Cate");
		if (cate != null) {
			List<Cate.CateList.CateModel> cateList = cate.data.cate;
			initData(cateList);
		}
		
	    // Runs even after a cache hit, so server data replaces the cached list when it arrives.
	    getCate();
	}
	
	private void init(){
		ll_top_back=(LinearLayout)findViewById(R.id.ll_top_back);
		ll_top_sure=(LinearLayout)findViewById(R.id.ll_top_sure);
		tv_top_title=(TextView)findViewById(R.id.tv_top_title);
		iv_top_set=(ImageView)findViewById(R.id.iv_top_set);
		
		iv_top_set.setVisibility(View.VISIBLE);
		iv_top_set.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_list_icon));
		
		tv_top_title.setText("全部课程");
		// Back is hidden, but it keeps its listener, so showing it again restores finish().
		ll_top_back.setVisibility(View.INVISIBLE);
		
		ButtonListener listener = new ButtonListener();
		ll_top_back.setOnClickListener(listener);
		ll_top_sure.setOnClickListener(listener);

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// Null removes the expand arrow; initData expands every group and consumes group clicks,
		// so an arrow would never change.
		expandableListView.setGroupIndicator(null);
	}
	
	public void initE(){
		
	}

	/**
	 * Puts the category's name, id and level into the extras under the keys name, cate and level.
	 */
	public void CourseList(Cate.CateList.CateModel item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
	    intent.setClass(CourseActivity.this, CourseListActivity.class);
	    bundle.putString("name", item.getName());
	    bundle.putString("cate", item.getCate_id());
	    bundle.putString("level", item.getLevel());
	    intent.putExtras(bundle); 
		startActivity(intent);
	}
	
	private void getCate(){
		loading = new LoadingDialog(this);
	    loading.setLoadText("正在加载");
	    loading.show();
	    
	    // The Handler is created on the main thread, so handleMessage can touch views. Only what 1
	    // rebuilds the list; 0 and -1 only close the dialog.
	    final Handler handler=new Handler(){
			public void handleMessage(Message msg){
				if (loading!=null) {
					loading.dismiss();
				}
				if(msg.what==1){
					final Cate cate=(Cate)msg.obj;
					List<Cate.CateList.CateModel> cateList=cate.data.cate;
					initData(cateList);
				}
			}
		};
		// The network call runs off the main thread; its result reaches the UI only through the
		// handler.
		new Thread(){
			public void run(){
				Message msg=new Message();
				try {
					Cate cate = ApiUserCenter.getCateData(appContext);
					// 10000 is the success code; any other code gives what 0 with the response
					// attached.
					if(cate.getCode()==10000){
						msg.what = 1;
						msg.obj = cate;
					} else {
						msg.what = 0;
						msg.obj = cate;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// A message is sent on every path, so the dialog is always dismissed.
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
	
	/**
	 * Each call builds a new adapter and click listener that replace the previous ones. mCateList
	 * is kept so group clicks index the same list the adapter shows.
	 */
	private void initData(List<Cate.CateList.CateModel> cateList){
		mCateList = cateList;
		goodsAddressAdapter = new GoodsAddressAdapter(CourseActivity.this, mCateList);
		expandableListView.setAdapter(goodsAddressAdapter);

		// Expands every group so children show without a tap.
		for (int i = 0; i < goodsAddressAdapter.getGroupCount(); i++) {
			expandableListView.expandGroup(i);    
	    }

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Cate.CateList.CateModel item = mCateList.get(groupPosition);
            	
            	CourseList(item);
                // Returning true consumes the click, so the group opens the course list instead of
                // collapsing.
                return true;
            }
        });
	}
	
	/**
	 * One listener serves both top-bar buttons and picks the action by view id; other ids do
	 * nothing.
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
			case R.id.ll_top_sure:
				intent.setClass(CourseActivity.this, BusSearchActivity.class);
				startActivity(intent);
			    break;
			default:
				break;
			}
		}
	}

}
