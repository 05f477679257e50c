/*
 * Stand-in for the Baidu map SDK, which no package registry serves: holds the Context that the
 * searches (MKSearch, on Android's Geocoder) use; the key is not checked.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context mContext;

	public BMapManager(Context context) {
		mContext = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}

	public Context getContext() {
		return mContext;
	}
}
