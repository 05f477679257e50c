package com.welvotec.yzhd.view.wheelview;

/**
 * 数据接口
 */
public interface WheelAdapter {
	/**
	 * Gets items count 获取项数
	 * @return the count of wheel items 滚轮项目的数量
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index. 通过索引获取轮转项
	 * @param index the item index 索引
	 * @return the wheel item text or null 车轮项目文本或空头
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width. 得到最大的项目长度。 它是用来确定车轮宽度。
	 * If -1 is returned there will be used the default wheel width. 如果返回-1，将使用默认的车轮宽度。
	 * @return the maximum item length or -1 最大项目的长度或-1
	 */
	public int getMaximumLength();
}
