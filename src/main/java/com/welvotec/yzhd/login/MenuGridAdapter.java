/*
 * Supplies cells for a menu grid, each showing an image resource, a label and an optional count
 * badge. setShowNums changes an item's count and invalidates the adapter, so getView redraws the
 * cell. Each GridViewItem keeps references to the views it was last drawn into, which lets getView
 * reuse a badge while the cell's image view stays the same.
 */
package com.welvotec.yzhd.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.gtffa.views.BadgeView;
import com.welvotec.yzhd.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter
{
	private Context context = null;//上下文
	private LayoutInflater layoutInflater;//布局填充器
    private ArrayList<GridViewItem>  list = null;
    
	public MenuGridAdapter(Context cont, ArrayList<GridViewItem> alist)
	{
		context = cont ;
		layoutInflater = LayoutInflater.from(context);
		list =alist;
	}
	/**
	 * Holds one cell's data plus the views it was last bound to. nums greater than 0 shows a
	 * badge.
	 */
	public static class GridViewItem
	{
		public int id;
		public int imgid;
		public String text;
		ImageView imageview;
		TextView  textview;
		BadgeView badgeview;
		public int nums;
	}
    
	/**
	 * index must be a valid position in the list.
	 */
	public void setShowNums(int index,int num)
	{
		GridViewItem gvi = list.get(index);
		gvi.nums=num;
		this.notifyDataSetInvalidated();
	}


	@Override
	public int getCount()
	{
		// A null list is treated as empty.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GridViewItem gvi;
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.layout_gridview_item, null);
			gvi =  list.get(position);
			convertView.setTag(position);
		}
		else
		{
			gvi = list.get(position);
		}
		ImageView iv = (ImageView)convertView.findViewById(R.id.ItemButton);
		// A BadgeView is attached to one specific image view, so it is dropped when the item lands
		// in a different cell and rebuilt below.
		if(gvi.imageview != iv)
		{
			gvi.badgeview = null;
		}
		gvi.imageview = iv;
		gvi.textview  = (TextView)convertView.findViewById(R.id.ItemText);
		gvi.imageview.setBackgroundResource(gvi.imgid);
		gvi.textview.setText(gvi.text);
		if(gvi.nums>0)
		{
			if(gvi.badgeview==null)
			{
				gvi.badgeview = new BadgeView(context, gvi.imageview);
			}
			gvi.badgeview.setText(String.valueOf(gvi.nums));
			gvi.badgeview.show();
		}
		else
		{
			// A count of 0 or less hides an existing badge instead of removing it, so it can be
			// shown again later.
			if(gvi.badgeview!=null)
			{
				gvi.badgeview.hide();
			}
		}
		return convertView;
	}
}
