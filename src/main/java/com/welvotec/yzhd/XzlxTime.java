package com.welvotec.yzhd;

/**
 * 下载离线数据的计时起点：登录界面打开时新建一个(Constant.mXzlxTime)，记下当时的时间。
 */
public class XzlxTime {

	// 建立时间(毫秒)
	private long mTime;

	private XzlxTime(long time) {
		mTime = time;
	}

	public static XzlxTime getNewXzlx() {
		return new XzlxTime(System.currentTimeMillis());
	}
}
