/*
 * Wraps the Baidu location SDK client. The constructor registers a listener, getLocation starts
 * the client and requests a fix, and the listener copies each result into one shared LocationInfo.
 * getLocationInfo returns that same object on every call, so later fixes overwrite what callers
 * already hold. When a Handler was supplied, each callback also posts LOCAL_ERROR for a null
 * location, or LOCAL_SUCCESS with the LocationInfo as obj.
 */
package com.welvotec.yzhd.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocal {

	// 定位失败
	public static final int LOCAL_ERROR = 0x00;
	// 定位成功
	public static final int LOCAL_SUCCESS = 0x01;

	private Application mApplication = null;
	private Handler mHandler = null;

	private LocationClient mLocationClient = null;
	private LocationListenner mLocationListenner = new LocationListenner();
	private boolean mIsSetOption = false;

	/**
	 * A plain holder for the last fix; its numeric fields stay 0 until the first non-null
	 * callback.
	 */
	public class LocationInfo {

		public String time;
		public int type;
		public double latitude;
		public double longitude;
		public float radius;
		public float speed;
		public int satellite;
		public String province;
		public String city;
		public String district;
		public String address;
		public String version;
		public boolean change;
	}

	/**
	 * The single instance that the listener fills in place and getLocationInfo returns.
	 */
	private LocationInfo mLastInfo = new LocationInfo();

	public BaiduLocal(final Application application, final Handler handler) {
		this.mApplication = application;
		this.mHandler = handler;

		mLocationClient = new LocationClient(mApplication);
		mLocationClient.registerLocationListener(mLocationListenner);
	}

	public void startLocation() {
		// Options are set before start, so the first request already uses them.
		if (!mIsSetOption) {
			setLocationDefaultOption();
		}

		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	public void getLocation() {
		startLocation();
		
		// Returns before the fix arrives; the result comes later through onReceiveLocation.
		mLocationClient.requestLocation();
	}

	public LocationInfo getLocationInfo() {
		return mLastInfo;
	}

	/**
	 * 设置定位的默认参数
	 */
	public void setLocationDefaultOption() {
		LocationClientOption oOption = new LocationClientOption();
		oOption.setOpenGps(true);
		// bd09ll asks for Baidu's own latitude/longitude coordinate system.
		oOption.setCoorType("bd09ll");
		oOption.setServiceName("com.baidu.location.service_v2.9");
		oOption.setAddrType("all");
		// Sets a scan span of 10 * 1000 = 10000 ms between periodic fixes once the client is
		// started.
		oOption.setScanSpan(10 * 1000);

		oOption.disableCache(true);// 禁止启用缓存定位
		oOption.setPriority(1); // 设置定位优先级
		oOption.setPoiExtraInfo(false); // 不需要POI信息
		oOption.setPoiNumber(0);

		mLocationClient.setLocOption(oOption);
	}

	/**
	 * 定位监听
	 */
	public class LocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null) {
				// 定位失败
				if (mHandler != null) {
					Message msg = new Message();
					msg.what = LOCAL_ERROR;
					mHandler.sendMessage(msg);
				}
			} else {
				mLastInfo.time = location.getTime();
				mLastInfo.type = location.getLocType();
				mLastInfo.latitude = location.getLatitude();
				mLastInfo.longitude = location.getLongitude();
				mLastInfo.radius = location.getRadius();
				// Only the block for the current fix type is written. A GPS fix leaves the address
				// fields from an earlier network fix, and a network fix leaves the old speed and
				// satellite count.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					// GPS定位结果
					mLastInfo.speed = location.getSpeed();
					mLastInfo.satellite = location.getSatelliteNumber();
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					// 网络定位结果
					mLastInfo.province = location.getProvince();
					mLastInfo.city = location.getCity();
					mLastInfo.district = location.getDistrict();
					mLastInfo.address = location.getAddrStr();
				}
				mLastInfo.version = mLocationClient.getVersion();
				mLastInfo.change = location.isCellChangeFlag();

				if (mHandler != null) {
					Message msg = new Message();
					msg.what = LOCAL_SUCCESS;
					// obj is the shared mLastInfo, not a copy, so a later fix can change it before
					// the handler reads it.
					msg.obj = mLastInfo;
					mHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
