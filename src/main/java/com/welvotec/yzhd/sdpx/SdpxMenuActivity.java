/*
 * Shows a two-entry grid menu that opens either the letter checklist screen or the letter
 * return-registration screen. Each grid row stores its ID. Taps and the 1 and 2 keys both go
 * through openItem, which maps ID 0 and ID 1 to the two activities.
 */
package com.welvotec.yzhd.sdpx;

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
 * 山东平信菜单：1.平信勾挑(SdpxGtscActivity)，2.平信归班登记(SdpxGbdjActivity)
 */
public class SdpxMenuActivity extends BaseActivity {

	@ViewInject(id = R.id.head_left_btn, click = "doTopLeft")
	TextView mTopLeft;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	private ArrayList<HashMap<String, Object>> listItem = null;
	/**菜单项 总数*/
	private int mItemCount = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);

		mTopTitle.setText("山东平信");
		mTopLeft.setBackgroundResource(R.drawable.menu_return);

		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			// Each case builds the row for one position, and its "ID" is the value that openItem
			// switches on.
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "1.平信勾挑");
				map.put("ItemImage", R.drawable.xb001);
				break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "2.平信归班登记");
				map.put("ItemImage", R.drawable.s026);
				break;
			}
			if (map != null)
				listItem.add(map);
		}

		SimpleAdapter saItem = new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemButton, R.id.ItemText });
		gridview.setAdapter(saItem);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Uses the stored ID rather than the position to choose what opens.
				HashMap<String, Object> map = listItem.get(arg2);
				openItem((Integer) map.get("ID"));
			}
		});
	}

	/**
	 * IDs other than 0 and 1 start nothing.
	 */
	private void openItem(int id) {
		Intent intent = new Intent();
		switch (id) {
		case 0:
			intent.setClass(SdpxMenuActivity.this, SdpxGtscActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(SdpxMenuActivity.this, SdpxGbdjActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Named in mTopLeft's click attribute; closes the menu.
	 */
	public void doTopLeft(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_CANCELED, and keys 1 and 2 open the matching entries; every
		// key is then passed to the superclass.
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
