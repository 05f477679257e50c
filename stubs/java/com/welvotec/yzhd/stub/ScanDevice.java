package com.welvotec.yzhd.stub;

// Stand-in for the camera barcode scanner behind BaseActivity.getSoftScan(): no camera here, so a
// test or a run feeds codes in with scan(String); each getSoftScan() takes the next one (none queued:
// the scan was cancelled and nothing is delivered).

import java.util.LinkedList;

public class ScanDevice {

	private static final LinkedList<String> mCodes = new LinkedList<String>();

	/**
	 * 放入一个待扫描的条码
	 */
	public static synchronized void scan(String code) {
		mCodes.add(code);
	}

	/**
	 * 取下一个条码，没有时返回null
	 */
	public static synchronized String nextCode() {
		return mCodes.poll();
	}
}
