/*
 * Holds one list row: its row number, an optional source object, the strings shown for it and a
 * map of per-index enabled flags. BaseList renumbers rows through setRowNo and runs its listener
 * on items whose object is set.
 */
package com.welvotec.gtffa.views;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseListItem
{
	private int rowNo;
	private Object object = null;
	private ArrayList<String> dataList = null;
	private  HashMap<Integer, Boolean>  btnAbleMap=new HashMap<Integer, Boolean>();

	/**
	 * Only this constructor starts at row 1; the others leave row 0 until the list assigns one.
	 */
	public BaseListItem()
	{
		rowNo = 1;
	}

	public BaseListItem(Object obj)
	{
		this.object = obj;
	}

	public BaseListItem(ArrayList<String> list)
	{
		this.dataList =list;
	}

	/**
	 * A non-null object tells BaseList to run its listener on the item before storing it.
	 */
	public boolean isToList()
	{
		return this.object != null;
	}
	
	public void setBtnAble(int i,boolean b){
		btnAbleMap.put(i, b);
	}

	/**
	 * Creates the string list on first use.
	 */
	public void addStringToList(String str)
	{
		if (this.dataList == null)
			this.dataList = new ArrayList<String>();
		this.dataList.add(str);
	}

	public void setRowNo(int no)
	{
		this.rowNo = no;
	}

	public int getRowNo()
	{
		return this.rowNo;
	}
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Integer, Boolean> getBtnAbleMap(){
		return btnAbleMap;
	}

	public Object getObject()
	{
		return object;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}

	public ArrayList<String> getDataList()
	{
		return dataList;
	}

	public void setDataList(ArrayList<String> dataList)
	{
		this.dataList = dataList;
	}

}
