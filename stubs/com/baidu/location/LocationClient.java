package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client (a device, not rebuilt): start() hands the
 * platform's last known location (GPS, then network) to the registered listeners on the main
 * thread; nothing is handed on when the platform knows no location.
 */
public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;
	private LocationClientOption option;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location location = getLastKnownLocation();
				if (!started || location == null)
					return;
				BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime())));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(bdLocation);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private Location getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null)
					return location;
			} catch (RuntimeException e) {
				// 没有定位权限或没有该定位方式
			}
		}
		return null;
	}
}
