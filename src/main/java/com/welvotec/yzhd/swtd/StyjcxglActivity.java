/*
 * Shows a two-cell grid menu for mail queries. Tapping a cell, or pressing key 1 or 2, goes
 * through openItem, which opens either the mail-tracking query screen or the mail-information
 * query screen. Each cell's map stores an ID equal to its position, so a tap and the matching key
 * number lead to the same screen.
 */
package com.welvotec.yzhd.swtd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商务投递邮件查询菜单：1.邮件跟踪查询(StyjlscxActivity)，2.邮件信息查询(StyjbdcxActivity)
 */
public class StyjcxglActivity extends BaseActivity {

	@ViewInject(id = R.id.head_left_btn, click = "doTopLeft")
	TextView mTopLeft;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	/**
	 * One map per grid cell, in display order. The click listener looks a cell up here by its
	 * position.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	/**菜单项 总数*/
	private int mItemCount = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);

		mTopTitle.setText("邮件查询");
		mTopLeft.setBackgroundResource(R.drawable.menu_return);

		listItem = new ArrayList<HashMap<String, Object>>();
		// Only i of 0 or 1 builds a map, so mItemCount must stay in step with the cases. Any other
		// i leaves map null, and the null check skips it.
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "1.邮件跟踪查询");
				map.put("ItemImage", R.drawable.s016);
				break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "2.邮件信息查询");
				map.put("ItemImage", R.drawable.s012);
				break;
			}
			if (map != null)
				listItem.add(map);
		}

		// The from and to arrays pair by index: ItemImage goes to the ItemButton view and ItemText
		// goes to the ItemText view.
		SimpleAdapter saItem = new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemButton, R.id.ItemText });
		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				HashMap<String, Object> map = listItem.get(arg2);
				// The ID was stored as an autoboxed Integer. The cast unboxes it for openItem's
				// int switch.
				openItem((Integer) map.get("ID"));
			}
		});
	}

	/**
	 * An id other than 0 or 1 starts nothing, because each startActivity sits inside its own case.
	 */
	private void openItem(int id) {
		Intent intent = new Intent();
		switch (id) {
		case 0:
			intent.setClass(StyjcxglActivity.this, StyjlscxActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(StyjcxglActivity.this, StyjbdcxActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void doTopLeft(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_1 and KEYCODE_2 do the same as tapping the first or second cell. Every key, back
		// included, is still passed on to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED, getIntent());
			finish();
			break;
		case KeyEvent.KEYCODE_1:
			openItem(0);
			break;
		case KeyEvent.KEYCODE_2:
			openItem(1);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
