package com.welvotec.yzhd.view.wheelview;

/**
 * 滚轮滚动监听
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started. 当滚动开始回调
	 * @param wheel the wheel view whose state has changed. 这一名字滚轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended. 当滚动结束回调
	 * @param wheel the wheel view whose state has changed. 这一名字滚轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
