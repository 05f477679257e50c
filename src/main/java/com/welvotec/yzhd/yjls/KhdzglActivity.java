/*
 * Menu screen for bulk-customer account checks, shown as a three-item grid. A tap on an item and a
 * press of keys 1 to 3 lead to the same three screens. The first item opens the payment-record
 * query. The second and third both open the arrears query screen, told apart only by the V_FLAG
 * extra, which is "QFXX" for current arrears and "LSXX" for history.
 */
package com.welvotec.yzhd.yjls;

import android.app.Activity;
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
 * 客户对账管理
 *
 *
 */
public class KhdzglActivity extends BaseActivity { 
	/**
	 * Built once in onCreate from alist, the same list that the click handler reads.
	 */
	private MenuGridAdapter mMenuGridAdapter = null;
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * Must match the cases in the switch below; an index with no case leaves gvi null and is
	 * skipped, so raising this alone adds no item.
	 */
	private int mItemCount = 3;

	/**
	 * Items are stored in index order, so a grid position is also the item's id.
	 */
	ArrayList<MenuGridAdapter.GridViewItem> alist = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("客户对账管理");
		addActivity(this);
		//初始化GridViewItem
		alist = new ArrayList<MenuGridAdapter.GridViewItem>();
		for (int i = 0; i < mItemCount; i++) {
			MenuGridAdapter.GridViewItem gvi = null;
			switch (i) {
			case 0:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "1.大宗用户缴费记录查询";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;
			case 1:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "2.大宗用户欠费记录查询";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;
			case 2:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.id = i;
				gvi.text = "3.大宗用户历史欠费记录查询";
				gvi.imgid = R.drawable.bk007;
				gvi.nums = 0;
				break;
			}
			// Guards against indices that have no case.
			if (gvi != null)
				alist.add(gvi);

		}

		mMenuGridAdapter = new MenuGridAdapter(this, alist);
		gridview.setAdapter(mMenuGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the tapped position back to its item, then branches on its id; with three
				// items, positions 0 to 2 map to ids 0 to 2.
				MenuGridAdapter.GridViewItem gvi = alist.get(position);
				switch (gvi.id) {
				case 0:
					Intent intent0 = new Intent();
					intent0.setClass(KhdzglActivity.this,DzyhjfcxActivity.class);
					startActivity(intent0);
					break;
				case 1:
					Intent intent1 = new Intent();
					Bundle bundle1  = new Bundle();
					// The receiving screen reads V_FLAG to choose which records to query.
					bundle1.putString("V_FLAG", "QFXX");
					intent1.putExtras(bundle1);
					intent1.setClass(KhdzglActivity.this,DzyhqfcxActivity.class);
					startActivity(intent1);
					break;
				case 2:
					Intent intent2 = new Intent();
					Bundle bundle  = new Bundle();
					bundle.putString("V_FLAG", "LSXX");
					intent2.putExtras(bundle);
					intent2.setClass(KhdzglActivity.this,DzyhqfcxActivity.class);
					startActivity(intent2);
					break;
				}
			}});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back closes the screen with RESULT_CANCELED; keys 1 to 3 mirror the grid items, and
		// every handled key returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//回退，开启上一个Activity
			setResult(Activity.RESULT_CANCELED, this.getIntent());
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_1) {
			Intent intent1 = new Intent();
			intent1.setClass(this, DzyhjfcxActivity.class);
			startActivity(intent1);
		}
		else if (keyCode == KeyEvent.KEYCODE_2) {
			Intent intent1 = new Intent();
			Bundle bundle  = new Bundle();
			bundle.putString("V_FLAG", "QFXX");
			intent1.putExtras(bundle);
			intent1.setClass(this, DzyhqfcxActivity.class);
			startActivity(intent1);
		}
		else if (keyCode == KeyEvent.KEYCODE_3) {
			Intent intent1 = new Intent();
			Bundle bundle  = new Bundle();
			bundle.putString("V_FLAG", "LSXX");
			intent1.putExtras(bundle);
			intent1.setClass(this, DzyhqfcxActivity.class);
			startActivity(intent1);
		}
		else {  
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Scan results are ignored on this menu, and true is always returned.
	 */
	@Override
	protected boolean callbackScan(String scanResult) {
		return true;
	}

}
