package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's options. The platform location is always WGS84; the
 * coordinate type is kept but nothing converts to it.
 */
public class LocationClientOption {
	private String coorType;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
