/*
 * Shows a two-entry menu grid and opens DzyhlsActivity or SwyjlsActivity for the tapped entry.
 * onCreate builds GridViewItem entries into alist and hands them to MenuGridAdapter. The click
 * listener maps the tapped position back through the same alist and switches on the item's id.
 * Back ends the screen with RESULT_OK.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MenuGridAdapter;

import java.util.ArrayList;

public class YjxclsActivity 	extends BaseActivity 
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.gridview)
	GridView gridview;
	
	private MenuGridAdapter mMenuGridAdapter = null;
	/**
	 * mItemCount bounds the loop below, and each index needs a matching case; an index with no
	 * case leaves gvi null and is dropped by the null check.
	 */
	private int mItemCount=2;
	ArrayList<MenuGridAdapter.GridViewItem> alist=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
   	    setContentView(R.layout.layout_gridview);

		mTopTitle.setText("邮件现场揽收");
		
		addActivity(this);    
		alist=new ArrayList<MenuGridAdapter.GridViewItem>();
		for(int i=0;i<mItemCount;i++)
		{
			MenuGridAdapter.GridViewItem gvi=null;
			switch (i)
			{
			   case 0:
				   gvi=new MenuGridAdapter.GridViewItem();
				   gvi.id = i;
				   gvi.text = "营业邮件揽收";
				   gvi.imgid = R.drawable.bk007;
				   gvi.nums=0;
				   break;
			   case 1:
				   gvi=new MenuGridAdapter.GridViewItem();
				   gvi.id = i;
				   gvi.text = "商务邮件揽收";
				   gvi.imgid = R.drawable.bk007;
				   gvi.nums=0;
				   break;
			}
			
			// Skips indexes with no case, so alist only ever holds built items.
			if(gvi!=null)alist.add(gvi);
		}
		
		mMenuGridAdapter = new MenuGridAdapter(this,alist);
		gridview.setAdapter(mMenuGridAdapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,  int arg2, long arg3) 
			{
				// arg2 is the adapter position. Items are added in index order with none skipped,
				// so position equals id here: position 0 opens DzyhlsActivity.
				MenuGridAdapter.GridViewItem gvi = alist.get(arg2);
				Intent intent;
				switch (gvi.id)
				{
				   case 0:
					   intent = new Intent();
					   intent.setClass(YjxclsActivity.this, DzyhlsActivity.class);
					   startActivity(intent);
					   break;
				   case 1:
					   intent = new Intent();
					   intent.setClass(YjxclsActivity.this, SwyjlsActivity.class);
					   startActivity(intent);
					   break;
				} 
			}
		});

    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{ 
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back is handled on key release and returns RESULT_OK with the launching intent
			// before finish; the event is still passed to the superclass.
			setResult(RESULT_OK, getIntent());
			finish(); 
        }
		return super.onKeyUp(keyCode, event); 
    }

}
