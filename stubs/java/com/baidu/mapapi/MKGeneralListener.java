/*
 * Stand-in for the Baidu map SDK, which no package registry serves: the general listener given to
 * BMapManager.init (the stand-in never calls it: it checks no key and watches no network).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
