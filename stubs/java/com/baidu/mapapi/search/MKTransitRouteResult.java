/*
 * Stand-in for the Baidu map SDK, which no package registry serves: a result type of
 * MKSearchListener that the stand-in search never produces (type only).
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
