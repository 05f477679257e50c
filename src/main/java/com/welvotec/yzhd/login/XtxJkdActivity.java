/*
 * Shows a two-entry grid menu for collecting monitoring points and their coordinates, and opens
 * the chosen screen. onCreate builds one map per entry (ID, text, image), binds the list to the
 * grid through a SimpleAdapter, and installs a click handler that switches on the stored ID. The
 * number keys 1 and 2 open the same two screens as the first and second grid entries. Both paths
 * forward the extras this screen was launched with, which are kept in bundle.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.tdxt.JkdcjActivity;
import com.welvotec.yzhd.tdxt.PtjkdjwdcjActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信筒箱(监控点)菜单
 * 
 */
public class XtxJkdActivity extends BaseActivity
{
	@ViewInject(id=R.id.gridview)
	GridView gridview;
	@ViewInject(click="doTopLeft", id=R.id.head_left_btn)
	TextView mTopLeft;
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	/**菜单列表*/
	private ArrayList<HashMap<String, Object>> listItem = null;
	/**菜单项 总数*/
	private int mItemCount = 2;	
	/**
	 * Extras of the launching intent, read once in onCreate and reused by both the grid click
	 * handler and the number keys; null when the intent carried none, in which case nothing is
	 * forwarded.
	 */
	private Bundle bundle = null;
	 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		
		mTopTitle.setText("信筒箱(监控点)");
		mTopLeft.setBackgroundResource(R.drawable.menu_return);
		bundle = getIntent().getExtras();
		
		listItem = new ArrayList<HashMap<String, Object>>();
		// Each index from 0 to mItemCount-1 needs a case below; an index with no case leaves map
		// null and is simply skipped, so the grid can show fewer entries than mItemCount.
		for(int i=0;i<mItemCount;i++)
		{
			HashMap<String, Object> map = null;
			switch(i)
			{
				case 0:
				    map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "1.监控点采集");//按序号做ItemText
					map.put("ItemImage", R.drawable.s019);//添加图像资源的ID	
					break;
				case 1:
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "2.监控点经纬度采集");//按序号做ItemText
					map.put("ItemImage", R.drawable.s024);//添加图像资源的ID
					break;
			}
			if(map!=null)
				listItem.add(map);
		}
		
		// The key and id arrays pair up by position, so ItemImage fills ItemButton and ItemText
		// fills ItemText in each cell.
		SimpleAdapter saItem = new SimpleAdapter(this,
			listItem,//数据来源 
			R.layout.layout_gridview_item,
			
			//动态数组与ImageItem对应的子项		
			new String[] {"ItemImage","ItemText"}, 
			
			//菜单项布局中图片与文字控件的ID
			new int[] {R.id.ItemButton, R.id.ItemText}
		);
		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				HashMap<String, Object> map = listItem.get(arg2);
				if(map==null)
					Log.d("KKK","arg2="+arg2);
				// The target is chosen by the stored ID, not by the click position; here the two
				// match because every index gets an entry.
				int ID = (Integer) map.get("ID");
				Intent intent;
				switch(ID)
				{
					case 0://监控点采集
						intent = new Intent();
						intent.setClass(XtxJkdActivity.this, JkdcjActivity.class);
						if(bundle!=null)
							intent.putExtras(bundle);
						startActivity(intent);
						break;
					case 1://监控点经纬度采集
						intent = new Intent();
						intent.setClass(XtxJkdActivity.this, PtjkdjwdcjActivity.class);
						if(bundle!=null)
							intent.putExtras(bundle);
						startActivity(intent);
						break;
				}
			}
		});
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	//回调方法
	public void doTopLeft(View view)
	{
		finish();
	}
	/**
	 * 扫描结果
	 * @param result
	 * @return 返回真表示处理了该结果，返回假调用基类(显示"条码错误")
	 */
	@Override
	protected boolean callbackScan(String result)
	{
		// While the screen was opened with extras, any scan is reported as handled and nothing is
		// done with it; without extras the base class decides.
		if(bundle!=null)
			return true;
		return super.callbackScan(result);
	}
	//回调方法
	////////////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////////
	//键盘处理方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
    		case KeyEvent.KEYCODE_BACK:
    			// Returns the launching intent with RESULT_CANCELED, so a caller waiting for a
    			// result sees a cancel.
    			setResult(RESULT_CANCELED, getIntent());
    			finish();
    			break;
    		case KeyEvent.KEYCODE_1:
    			Intent intent = new Intent();
				intent.setClass(XtxJkdActivity.this, JkdcjActivity.class);
				if(bundle!=null)
					intent.putExtras(bundle);
				startActivity(intent);
    			break;
    		case KeyEvent.KEYCODE_2:
    			intent = new Intent();
				intent.setClass(XtxJkdActivity.this, PtjkdjwdcjActivity.class);
				if(bundle!=null)
					intent.putExtras(bundle);
				startActivity(intent);
    			break;
		}
		// Every key, including back, 1 and 2, still reaches the base class, and its return value
		// is what this method reports.
		return super.onKeyDown(keyCode, event);
	}
	
}
