/*
 * Stand-in for the Baidu map SDK, which no package registry serves: the result of
 * MKSearch.geocode, with the point found for the address.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

	public GeoPoint geoPt;
}
