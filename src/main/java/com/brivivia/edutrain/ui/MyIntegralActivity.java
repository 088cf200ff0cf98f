/*
 * Shows the logged-in user's points records in a list with pull-to-refresh and load-more.
 * getScoresList opens a loading dialog, fetches one page on a background thread and passes the
 * result to a handler made for that call, which runs on the main thread. That handler appends rows
 * to mList, which the adapter shares, and records the page that arrived. onRefresh clears the list
 * and starts again from page 1, onLoad asks for page + 1, and both wait two seconds before acting.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.IntegralAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.Scores;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;
import com.brivivia.edutrain.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分
 */
public class MyIntegralActivity extends  BaseActivity  implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
	private LoadingDialog loading;
	private AppContext appContext;
	private User.Users user;
	private LinearLayout ll_top_back ;
	private LinearLayout ll_top_sure ;
	private TextView tv_top_title ;
	private TextView tv_top_sure ;
	private IntegralAdapter mAdapter;
	private ListView mListView;
	private RefreshLayout swipeLayout;
	/**
	 * The adapter holds this same list, so it is only cleared and appended to, never replaced.
	 */
	private List<Scores.ScoresList.ScoresModel> mList = new ArrayList<Scores.ScoresList.ScoresModel>();
	
	/**
	 * The page size is sent as a string. page starts at 1 and advances on each page that arrives.
	 */
	protected String pagesize = "20";
	protected int page = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        appContext = ((AppContext)this.getApplication()) ;
        // Must run before getLoginInfo so that user carries the current user id for every request.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
        init();
   	 	getScoresList(user.getUser_id(), page, pagesize);
    }

    @Override
    protected void onDestroy() {
        // 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
        if (loading != null)
            loading.dismiss();
        super.onDestroy();
    }
    
    private void init() {
    	ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back) ;
    	ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure) ;
    	tv_top_title = (TextView) findViewById(R.id.tv_top_title) ;
    	tv_top_sure = (TextView) findViewById(R.id.tv_top_sure) ;
    	
    	tv_top_title.setText("我的积分");
    	tv_top_sure.setText("");
    	tv_top_sure.setVisibility(View.GONE);
    	
    	swipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
    	swipeLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule,R.color.color_bule2, R.color.color_bule3);
    	
    	ButtonListener buttonListener = new ButtonListener() ;
    	ll_top_back.setOnClickListener(buttonListener) ;
    	swipeLayout.setOnRefreshListener(this);
    	swipeLayout.setOnLoadListener(this);
    	

    	initView();
    }

    private void initView() {
        mAdapter = new IntegralAdapter(getApplicationContext(), mList,mListView);
        mListView = (ListView)findViewById(R.id.lv_scores);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            }
        });
    }
    
    /**
	 * 获取我的积分
	 */
	private void getScoresList(final String uid,final int page ,final String pagesize) {
		// Each call replaces loading, so onDestroy can dismiss only the most recent dialog.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		// Captured so that each reply closes the dialog its own request opened, even if a later
		// call has replaced loading.
		final LoadingDialog shown = loading;
	    final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (shown != null) {
					shown.dismiss();
				}
				if (msg.what == 1) {
					Scores scores = (Scores) msg.obj;
					// Records the page that arrived. Starting from page 1, a successful onLoad
					// sets page to 2; if the request fails, page stays at 1 and the next load asks
					// for page 2 again.
					MyIntegralActivity.this.page = page;
					mList.addAll( scores.data.scores);
					
					// The toast appears only when the list is still empty after appending, for
					// example a first page with no records.
					if (mList.size() > 0) {
						mAdapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(getApplicationContext(), "暂无数据");
					}
				} else if (msg.what == 0) {
					// A non-success code shows the server's message, and the list stays as it was.
					ToastUtil.showToast(getApplicationContext(), ((Scores) msg.obj).getMsg());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(MyIntegralActivity.this);
				}
			};
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Scores scores = ApiUserCenter.GetScoreList(appContext ,uid,page,pagesize);
					if(scores.getCode() == 10000) {
						msg.what = 1;
						msg.obj = scores;
					} else {
						msg.what = 0;
						msg.obj = scores;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
    
    @Override
    public void onRefresh() {
    	// The reset waits 2000 ms. The spinner stops as soon as the request is sent, not when its
    	// reply arrives.
    	swipeLayout.postDelayed(new Runnable() {
             @Override
             public void run() {
            	 page =1 ;
					// The list is cleared before the request so that the reply is appended to an
					// empty list. Until then, the redraw shows no rows.
					mList.clear();
				getScoresList(user.getUser_id(), page, pagesize);
				mAdapter.notifyDataSetChanged();
				swipeLayout.setRefreshing(false);

             }
    	}, 2000);
    }


	@Override
	public void onLoad() {
		// Also waits 2000 ms. The loading indicator stops as soon as the request is sent.
		swipeLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for the next page; page advances only when it arrives, so a failed page is
				// asked for again on the next load.
				getScoresList(user.getUser_id(), page + 1, pagesize);
				mAdapter.notifyDataSetChanged();
				swipeLayout.setLoading(false);
			}
		}, 2000);
	}


    
    /**
     * Only the back area has a listener, and tapping it closes the activity.
     */
    private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
	        switch (v.getId()) {
	        case R.id.ll_top_back:// 返回
	        	finish();
			    break;

			default:
				break;
	        }
			
		}
    	
    }



   
}
