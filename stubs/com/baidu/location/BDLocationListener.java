package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (a device, not rebuilt): receives the fixes that
 * LocationClient hands on.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
