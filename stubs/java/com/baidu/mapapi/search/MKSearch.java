/*
 * Stand-in for the Baidu map SDK, which no package registry serves: geocode(address, city) hands
 * on to Android's Geocoder (its listener form from Android 13, a worker thread before) and calls
 * onGetAddrResult on the main thread.
 * Errors (the stand-in's own codes): 100 no point found for the address, 2 the geocoder failed.
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

public class MKSearch {

	public static final int ERROR_RESULT_NOT_FOUND = 100;
	public static final int ERROR_GEOCODER = 2;

	private BMapManager mBMapManager;
	private MKSearchListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager bmapManager, MKSearchListener listener) {
		mBMapManager = bmapManager;
		mListener = listener;
		return true;
	}

	/**
	 * 地址解析：city不为空时放在地址前面。返回0表示已发出
	 */
	public int geocode(String address, String city) {
		final Geocoder geocoder = new Geocoder(mBMapManager.getContext());
		final String name = city + address;
		if (Build.VERSION.SDK_INT >= 33) {
			geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					deliver(addresses, 0);
				}

				@Override
				public void onError(String errorMessage) {
					deliver(null, ERROR_GEOCODER);
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						deliver(geocoder.getFromLocationName(name, 1), 0);
					} catch (IOException e) {
						deliver(null, ERROR_GEOCODER);
					}
				}
			}.start();
		}
		return 0;
	}

	private void deliver(List<Address> addresses, int error) {
		MKAddrInfo info = null;
		if (error == 0) {
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).hasLatitude() && addresses.get(0).hasLongitude()) {
				info = new MKAddrInfo();
				info.geoPt = new GeoPoint((int) Math.round(addresses.get(0).getLatitude() * 1e6), (int) Math.round(addresses.get(0).getLongitude() * 1e6));
			} else {
				error = ERROR_RESULT_NOT_FOUND;
			}
		}
		final MKAddrInfo result = info;
		final int resultError = error;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetAddrResult(result, resultError);
			}
		});
	}
}
