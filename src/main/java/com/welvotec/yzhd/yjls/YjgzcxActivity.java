/*
 * Shows a two-item menu grid that opens either GjyjgzcxActivity or SdyjgzcxActivity. Tapping an
 * item picks the target by the item's id, which is set to its build index, and the digit keys 1
 * and 2 open the same two screens. Back finishes with RESULT_OK.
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

/**
 * <b>Description:</b>
 * <br>邮件跟踪查询菜单界面
 */
public class YjgzcxActivity extends BaseActivity {

	@ViewInject(id= R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id= R.id.gridview)
	GridView gridview;
	private MenuGridAdapter mMenuGridAdapter = null;
	
	/**
	 * Number of menu items built; the switch below fills only indices 0 and 1, and any other index
	 * adds nothing.
	 */
	private int mItemCount = 2;
	
	ArrayList<MenuGridAdapter.GridViewItem> alist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("邮件跟踪查询");
		addActivity(this);
		
		alist = new ArrayList<>();
		for (int i = 0; i < mItemCount; i++) {
			MenuGridAdapter.GridViewItem gvi = null;
			switch (i) {
			case 0:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "1.给据邮件跟踪查询";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;

			case 1:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "2.速递邮件跟踪查询";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;
			default:
				break;
			}
			if (gvi != null) {
				alist.add(gvi);
			}
		}
		mMenuGridAdapter = new MenuGridAdapter(this, alist);
		gridview.setAdapter(mMenuGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The target screen is chosen by gvi.id, not by position; the two are equal here
				// because items are added in index order.
				MenuGridAdapter.GridViewItem gvi = alist.get(position);
				switch (gvi.id) {
				case 0:
					Intent intent = new Intent();
					intent.setClass(YjgzcxActivity.this, GjyjgzcxActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(YjgzcxActivity.this, SdyjgzcxActivity.class);
					startActivity(intent);
					break;
				
				default:
					break;
				}
			}
		});
	}
	
	// 数字键1、2分别对应两个菜单项
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true marks the key as handled; only keys other than back, 1 and 2 go to the superclass.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_1){
			Intent intent = new Intent();
			intent.setClass(YjgzcxActivity.this, GjyjgzcxActivity.class);
			startActivity(intent);
		}else if(keyCode == KeyEvent.KEYCODE_2){
			Intent intent = new Intent();
			intent.setClass(YjgzcxActivity.this, SdyjgzcxActivity.class);
			startActivity(intent);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Returns true for any scanned string and does nothing else with it.
	 */
	@Override
	protected boolean callbackScan(String s) {
		return true;
	}
}
