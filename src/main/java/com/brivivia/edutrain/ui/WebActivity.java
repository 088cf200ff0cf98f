/*
 * Shows a web page in a ProgressWebView with JavaScript on, taking the URL, title and close-button
 * flag from the launching Intent's "url", "name" and "isClose" extras. The hardware back key and
 * the top-bar back button both go through back(). It steps back through the page history while
 * there is any and closes the screen once there is none, while the close button finishes the
 * screen at once.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.widget.ProgressWebView;

public class WebActivity extends BaseActivity
{
	private ProgressWebView mWebView;
	
	private Button btn_wifi_open;
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_close;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private AppContext appContext;
	
	private String strUrl = "";
	private String strName = "";
	private String isClose = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		appContext = (AppContext) getApplication();
		init();
		initData();
	}
	
	private void init()
	{
		Intent intent=this.getIntent();
		strUrl=intent.getStringExtra("url");
		strName=intent.getStringExtra("name");
		isClose=intent.getStringExtra("isClose");
		
		mWebView = (ProgressWebView) findViewById(R.id.web_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_close = (LinearLayout) findViewById(R.id.ll_top_close);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(strName);
		// An isClose of "1" hides the close button at start; back() makes it visible again after
		// any history step.
		if("1".equals(isClose))
		{
			ll_top_close.setVisibility(View.GONE);
		}
		
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_close.setOnClickListener(buttonListener);
		
	}
	
	private void initData()
	{
		// Without a url extra nothing is loaded and the page stays blank.
		if(strUrl!=null)
			mWebView.loadUrl(strUrl);
	}
	
	/**
	 * 重写onKeyDown方法,让返回键回到上一页的网页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
			// Returning true consumes the key, so the default back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void back()
	{
		if (mWebView.canGoBack())
		{
			mWebView.goBack();
			ll_top_close.setVisibility(View.VISIBLE);
		} else
		{
			finish();
		}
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
					back();
					break;
				case R.id.ll_top_close:
					finish();
					break;
			}
		}
	}
}
