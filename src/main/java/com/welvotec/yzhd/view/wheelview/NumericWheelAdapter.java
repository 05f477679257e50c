/*
 * Supplies the wheel with the consecutive integers from minValue to maxValue, as text.
 */
package com.welvotec.yzhd.view.wheelview;

/**
 * 数字滚轮数据：min到max的整数
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	/**
	 * @param minValue 最小值
	 * @param maxValue 最大值
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: min 1 and max 12 give 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		// Indexes outside 0..count-1 give null.
		return null;
	}

	@Override
	public int getMaximumLength() {
		// Compares the text lengths of both ends, because a negative minimum can be longer: -10
		// has 3 characters and 9 has 1.
		return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
	}
}
