/*
 * Stores one row of a raw query as text keyed by column name, filled through set and read back
 * either as text or as an int.
 */
package com.welvotec.gtffa.db;

import java.util.Map;
import java.util.TreeMap;

/**
 * 原始 SQL 查询的一行结果。列名按 SQL 给出的名字保存（别名、count(*) 之类的表达式原文），
 * 查找时不分大小写。
 */
public class DbModel
{
	private Map<String, String> mDataMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * 同名的列只保留第一列
	 */
	public void set(String column, String value)
	{
		if (!mDataMap.containsKey(column))
			mDataMap.put(column, value);
	}

	/**
	 * 没有该列或值为 NULL 时返回 null
	 */
	public String getString(String column)
	{
		return mDataMap.get(column);
	}

	/**
	 * 没有该列、值为 NULL 或空串时返回 0；带小数的数值取整数部分
	 */
	public int getInt(String column)
	{
		String value = mDataMap.get(column);
		if (value == null || value.trim().length() == 0)
			return 0;
		value = value.trim();
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// Fallback for decimal text: "12.7" fails Integer.parseInt, parses as 12.7 and is
			// truncated toward zero to 12, and "-3.9" gives -3.
			return (int) Double.parseDouble(value);
		}
	}
}
