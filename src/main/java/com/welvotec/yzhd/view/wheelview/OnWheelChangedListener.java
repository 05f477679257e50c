package com.welvotec.yzhd.view.wheelview;

/**
 * 滚轮变化监听
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed 当前值改变回调
	 * @param wheel the wheel view whose state has changed 这一名字滚轮视图
	 * @param oldValue old value 以前的值
	 * @param newValue new value 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
