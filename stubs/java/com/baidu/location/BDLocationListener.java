/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no package registry serves:
 * the listener that LocationClient delivers fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	// 这个替身不做POI检索，不会调用
	void onReceivePoi(BDLocation poiLocation);
}
