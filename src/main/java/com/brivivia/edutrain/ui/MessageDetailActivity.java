/*
 * Shows one message in full. The message object arrives serialized in the launching intent under
 * "MsgInfo", and init fills the title, time and body views from it. The shared top bar is reused
 * with a fixed title and a hidden confirm text, and its back area closes the screen.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.MyMessage;
import com.brivivia.edutrain.utils.DateUtil;

public class MessageDetailActivity extends BaseActivity {
	
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title;
	private RelativeLayout rl_aboutus_contact;
	private RelativeLayout rl_aboutus_protocol;
	private TextView tv_aboutus_version;
	private String strVersion;
	private AppContext appContext;
	private TextView tv_message_title, tv_message_datatime, tv_message_detail, tv_top_sure;
	
	private MyMessage.MessageList.MessageModel msgModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		appContext = (AppContext) getApplication();
		init();
	}
	
	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("详情");
		// The confirm slot is blanked and hidden and gets no listener, so only the back area of
		// the top bar responds.
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		
		tv_message_title = (TextView) findViewById(R.id.tv_message_title);
		tv_message_datatime = (TextView) findViewById(R.id.tv_message_datatime);
		tv_message_detail = (TextView) findViewById(R.id.tv_message_detail);
		
		Intent intent = getIntent();
		// The launching intent must carry a MsgInfo extra of this type; getExtras() returns null
		// when there are no extras, and a missing or null model makes the calls below throw.
		msgModel = (MyMessage.MessageList.MessageModel) intent.getExtras().getSerializable("MsgInfo");
		
		tv_message_title.setText(msgModel.getMessageTitle());
		tv_message_datatime.setText(DateUtil.FormatDate(msgModel.getAddTime()));
		tv_message_detail.setText(msgModel.getMessageContent());
		
		
		// The back area only finishes the activity; nothing is returned to the caller.
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
