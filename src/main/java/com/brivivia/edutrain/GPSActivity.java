/*
 * Screen with start and stop buttons for the application-wide Baidu location client, which it
 * takes from AppContext. While the activity exists, its TextView is placed in AppContext.mTv;
 * onDestroy stops the client and clears that reference.
 */
package com.brivivia.edutrain;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 通过定位SDK开始和停止定位
 */
public class GPSActivity extends Activity {
	private LocationClient mLocClient;
	private Button btnStart, btnStop;
	private TextView mTv = null;
	private Vibrator mVibrator = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps);		
		mTv = (TextView) findViewById(R.id.textview);
		btnStart = (Button) findViewById(R.id.start);
		btnStop = (Button) findViewById(R.id.stop);
		mLocClient = ((AppContext) getApplication()).mLocationClient;
		((AppContext) getApplication()).mTv = mTv;

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The option is reapplied before every start, so a start after stop still requests
				// bd09ll coordinates.
				setLocationOption();
				mLocClient.start();
			}
		});
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLocClient.stop();
			}
		});
	}
	
	private void getLocation(){
		setLocationOption();
		mLocClient.start();
	}
	
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
	}

	@Override
	public void onDestroy() {
		// Stopping the client and clearing mTv keep the shared application object from running
		// updates for, or holding a view of, this destroyed screen.
		mLocClient.stop();
		((AppContext) getApplication()).mTv = null;
		super.onDestroy();
	}
}
