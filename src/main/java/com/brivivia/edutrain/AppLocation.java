/*
 * Starts the application's shared Baidu location client and uploads the device's position for a
 * logged-in user through ApiUserCenter. startLocation configures and starts the client. Latitude
 * and longitude change only through their setters, so logMsg sends whatever values they hold at
 * that moment. After a successful upload the worker thread posts message 1, and the handler then
 * stops the client.
 */
package com.brivivia.edutrain;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.utils.StringUtil;

public class AppLocation {
	private AppContext appContext;
	private String uid;
	private double latitude;
	private double longitude;
	private String machineCode = "";
	private LocationClient mLocClient;
	/**
	 * Only message 1, posted after a successful upload, stops location updates; a failed upload
	 * posts 0 and leaves the client running.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mLocClient.stop();
				break;
			}
		};
	};

	public AppLocation(AppContext appContext) {
		this.appContext = appContext;
		this.mLocClient = appContext.mLocationClient;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String code) {
		machineCode = code;
	}

	public void startLocation() {
		getLocation();
	}
	
	public void logMsg() {
		// Every call replaces the machine code with the device's ANDROID_ID, overriding any value
		// given to setMachineCode.
		machineCode = Settings.Secure.getString(appContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		appContext.initLoginInfo();
		uid = appContext.getLoginInfo().getUser_id();
		// Nothing is sent without a user id; the upload runs on a new thread and reports back
		// through the handler.
		if(!StringUtil.isEmpty(uid)){
			uid = appContext.getLoginInfo().getUser_id();
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						BaseData	base = ApiUserCenter.getAppLocation(uid,machineCode,latitude,longitude);
						msg.what = 1;
						msg.obj = base; 
					} catch (AppException e) {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	private void getLocation() {
		setLocationOption();
		mLocClient.start();
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// Asks for coordinates in Baidu's bd09ll latitude/longitude system.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
	}

}
