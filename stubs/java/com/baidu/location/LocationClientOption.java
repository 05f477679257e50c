/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * the options LocationClient reads (GPS on/off, address type, scan span); the others are kept only.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps = false;
	String coorType = "gcj02";
	String serviceName = "";
	String addrType = "";
	int scanSpan = 0;
	boolean disableCache = false;
	int priority = 0;
	boolean poiExtraInfo = false;
	int poiNumber = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	// 替身不换算坐标系：给出的是设备的WGS84坐标
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	// "all"时带地址
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	// 定位间隔(毫秒)
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}
}
