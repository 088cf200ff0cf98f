package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's fix: the platform location's coordinates and time.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private String time;

	public BDLocation(double latitude, double longitude, String time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return time;
	}
}
