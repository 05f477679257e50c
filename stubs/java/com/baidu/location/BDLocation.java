/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * one fix, filled by LocationClient from an android.location.Location (and Geocoder for the address).
 */
package com.baidu.location;

public class BDLocation {

	// 定位结果类型
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	String time;
	int locType;
	double latitude;
	double longitude;
	float radius;
	float speed;
	int satelliteNumber;
	String province;
	String city;
	String district;
	String addrStr;
	boolean cellChangeFlag;

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	// 公里/小时
	public float getSpeed() {
		return speed;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public boolean isCellChangeFlag() {
		return cellChangeFlag;
	}
}
