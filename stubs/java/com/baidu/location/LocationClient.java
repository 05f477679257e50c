/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * hands on to Android's LocationManager (GPS and network providers) and delivers each fix as a
 * BDLocation to the registered listeners on the main thread; the address comes from
 * android.location.Geocoder when one is present. Coordinates stay WGS84 (no bd09ll conversion).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {

	private Context mContext;
	private LocationManager mLocationManager;
	private LocationClientOption mOption = new LocationClientOption();
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted = false;

	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * 按定位间隔向GPS(选项打开时)和网络定位请求位置
	 */
	public void start() {
		for (String provider : providers()) {
			mLocationManager.requestLocationUpdates(provider, mOption.scanSpan, 0, mLocationListener, Looper.getMainLooper());
		}
		mStarted = true;
	}

	public void stop() {
		mLocationManager.removeUpdates(mLocationListener);
		mStarted = false;
	}

	/**
	 * 立即送出最近一次的位置(GPS优先)。返回0成功，1未启动，2没有监听者；没有位置时不送出
	 */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		if (mListeners.isEmpty()) {
			return 2;
		}
		for (String provider : providers()) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null) {
				deliver(location);
				break;
			}
		}
		return 0;
	}

	/**
	 * Returns a fixed label, where the Baidu SDK's getVersion reports the version string of the
	 * SDK itself.
	 */
	public String getVersion() {
		return "stand-in (android.location)";
	}

	// 设备上有的定位方式：GPS在前
	private List<String> providers() {
		List<String> all = mLocationManager.getAllProviders();
		List<String> list = new ArrayList<String>();
		if (mOption.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
			list.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			list.add(LocationManager.NETWORK_PROVIDER);
		}
		return list;
	}

	private void deliver(Location location) {
		BDLocation bd = new BDLocation();
		bd.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
		bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		bd.latitude = location.getLatitude();
		bd.longitude = location.getLongitude();
		bd.radius = location.getAccuracy();
		bd.speed = location.getSpeed() * 3.6f;
		if (location.getExtras() != null) {
			bd.satelliteNumber = location.getExtras().getInt("satellites");
		}
		if ("all".equals(mOption.addrType) && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(bd.latitude, bd.longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					bd.province = address.getAdminArea();
					bd.city = address.getLocality();
					bd.district = address.getSubLocality();
					bd.addrStr = address.getAddressLine(0);
				}
			} catch (IOException e) {
				// 取不到地址时只给坐标
			}
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(bd);
		}
	}
}
