/*
 * Builds a grid menu of mail check types and opens the screen for the tapped entry. onCreate fills
 * alist with GridViewItem entries whose id is the loop index and hands that list to
 * MenuGridAdapter. The click handler looks the tapped position up in the same list and switches on
 * the stored id, so grid positions and ids can differ. The back key returns RESULT_OK to the
 * caller.
 */
package com.welvotec.yzhd.tdxt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MenuGridAdapter;

import java.util.ArrayList;

/** 
 * 邮件跟段检查
 */ 
public class PtgdjcActivity extends BaseActivity 
{
	//标题
    @ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	//网格
	@ViewInject(id=R.id.gridview)
	GridView gridview;
	
	private MenuGridAdapter mMenuGridAdapter = null;
	/**
	 * This is the number of loop indexes tried, not the number of grid entries: index 2 never
	 * builds an item and index 3 is conditional, so the grid holds two or three entries.
	 */
	private int mItemCount = 4;
	/**
	 * Both the adapter and the click handler use this list, and its order is the order of the
	 * grid.
	 */
	ArrayList<MenuGridAdapter.GridViewItem> alist = null;
	
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		
		mTopTitle.setText("邮件跟段检查");
		
		//将该页面保存至堆栈
        this.addActivity(this);
		
		alist = new ArrayList<MenuGridAdapter.GridViewItem>();
		for(int i = 0; i < mItemCount; i++) 
		{
			MenuGridAdapter.GridViewItem gvi = null;
			switch (i) {
			case 0:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "平函邮件跟段检查";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;
			case 1:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "给据邮件跟段检查";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;
			case 3:
				// The 接转点检查 entry is added only when the V_SFDM property equals
				// Constant.V_XZGLSFDM; otherwise gvi stays null and is skipped below.
				if(Constant.mPubProperty.getTdxt("V_SFDM").equals(Constant.V_XZGLSFDM))
				{
					gvi = new MenuGridAdapter.GridViewItem();
					gvi.id = i;
					gvi.text = "接转点检查";
					gvi.imgid = R.drawable.bk007;
					gvi.nums = 0;
				}
				break;
			default:
				break;
			}
			
			// Null items from skipped indexes are left out, so the list holds no gaps and
			// positions shift down.
			if(gvi !=null )
			{
				alist.add(gvi);
			}
		}

		mMenuGridAdapter = new MenuGridAdapter(PtgdjcActivity.this, alist);
		gridview.setAdapter(mMenuGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// The tapped position indexes alist, but the switch uses the item's id; with all
				// three entries present, position 2 holds id 3 and opens JzdjcActivity.
				MenuGridAdapter.GridViewItem gvi = alist.get(arg2);
				switch (gvi.id) 
				{
				case 0:
				{
					Intent intent = new Intent();
					intent.setClass(PtgdjcActivity.this, PhyjActivity.class);
					PtgdjcActivity.this.startActivity(intent);
					break;
				}
				case 1:
				{
					Intent intent = new Intent();
					Bundle date = new Bundle();
					// The 给据 check is opened with C_GJYJJCBZ set to "2" and request code 0, while
					// the other entries are started without a result.
					date.putString("C_GJYJJCBZ", "2");
					intent.setClass(PtgdjcActivity.this, GjyjActivity.class);
					intent.putExtras(date);
					PtgdjcActivity.this.startActivityForResult(intent,0);
					break;
				}
				case 2:
				{
					Intent intent = new Intent();
					intent.setClass(PtgdjcActivity.this, PhyjActivity.class);
					PtgdjcActivity.this.startActivity(intent);
					break;
				}
				case 3:
				{
					Intent intent = new Intent();
					intent.setClass(PtgdjcActivity.this, JzdjcActivity.class);
					PtgdjcActivity.this.startActivity(intent);
					break;
				}
				
				}
			}
		});
	}
	
	 
	//按键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Unlike the upload list screen, back here reports RESULT_OK before finishing, and the
			// key event still reaches the superclass.
			setResult(RESULT_OK, this.getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
