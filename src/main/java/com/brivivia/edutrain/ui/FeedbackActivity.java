/*
 * Collects free-text feedback and sends it with the logged-in user's id and name on a background
 * thread, then reports the reply through a Handler on the UI thread. The submit area is disabled
 * when a request starts and enabled again by the handler after any reply, so only one submission
 * runs at a time. On success the server message is shown and the activity finishes.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity {
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private EditText et_feedback_content;
	private RelativeLayout rl_feedback_submit; 
	private AppContext appContext;
	/**
	 * Read once in onCreate from getLoginInfo; Feedback uses it for the user's id and name.
	 */
	private User.Users user;
	public String strContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();
	}
	
	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("投诉反馈");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		
		rl_feedback_submit = (RelativeLayout) findViewById(R.id.rl_feedback_submit);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		rl_feedback_submit.setOnClickListener(buttonListener);
	}
	
	// 单击事件监听
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				FeedbackActivity.this.finish();
				break;
			case R.id.rl_feedback_submit:
				//反馈信息提交。
				strContent = et_feedback_content.getText().toString().trim();
				if(strContent.equals("")){
					et_feedback_content.requestFocus();
					ToastUtil.showToast(getBaseContext(), "反馈信息不能为空！");
				}else{
					// Disabled before the thread starts so another tap cannot start a second
					// submission until the handler enables it.
					rl_feedback_submit.setEnabled(false);
					Feedback(strContent);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Created with the activity on the main thread, so replies are handled there; what is 1 for
	 * code 10000, 0 for any other code and -1 for an exception.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				BaseData base = (BaseData) msg.obj;
				if (base.getCode() == 10000) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
						FeedbackActivity.this.finish();
				}
			} else if (msg.what == 0 && msg.obj != null) {
				BaseData base = (BaseData) msg.obj;
				// Only codes of 10001 and above show a toast; any other code shows nothing, but
				// the button is still enabled again.
				if (base.getCode() >= 10001) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				} 
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(FeedbackActivity.this);
			}
			// Runs for every message, including success, just after finish is called.
			rl_feedback_submit.setEnabled(true);
		}
	};
	
	private void Feedback(final String strContent) {

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The server call runs outside the UI thread; only code 10000 maps to what =
					// 1.
					BaseData base = ApiUserCenter.GetFeedbackSubResult(user.getUser_id(), user.getName(),  strContent);
				
					if (base.getCode() == 10000) {
						msg.what = 1;
						msg.obj = base;
					} else {
						msg.what = 0;
						msg.obj = base;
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
}
