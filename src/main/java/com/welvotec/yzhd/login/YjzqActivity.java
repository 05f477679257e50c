/*
 * Shows the mail self-pickup menu as a five-cell grid and starts the chosen sub-activity. onCreate
 * builds one map per cell holding an ID, a caption and an icon, and SimpleAdapter binds the icon
 * and caption to each grid item. A tap looks up the cell's ID and opens the matching activity. The
 * number keys 1 to 5 open the same activities as cells 0 to 4, and the back key or the top-left
 * button closes the screen.
 */
package com.welvotec.yzhd.login;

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
import com.welvotec.yzhd.yjzq.HzcxActivity;
import com.welvotec.yzhd.yjzq.KhqjActivity;
import com.welvotec.yzhd.yjzq.LsyjcxActivity;
import com.welvotec.yzhd.yjzq.YjjjActivity;
import com.welvotec.yzhd.yjzq.YqthActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class YjzqActivity extends BaseActivity {

	private ArrayList<HashMap<String, Object>> listItem = null;
	/**
	 * Only values 0 to 4 have a case below. Raising this adds no cells, since an unmatched index
	 * leaves map null and is skipped.
	 */
	private int mItemCount = 5;	

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/**
	 * The annotation names doTopLeft as the click handler, which just finishes the activity.
	 */
	@ViewInject(id = R.id.head_left_btn, click = "doTopLeft")
	TextView mTopLeft;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		
		mTopTitle.setText("邮件代投自提");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i); 
				map.put("ItemText", "1.来件登记");
				map.put("ItemImage", R.drawable.xb001);
				break;

			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i); 
				map.put("ItemText", "2.用户取件");
				map.put("ItemImage", R.drawable.xb002);
				break;

			case 2:
				map = new HashMap<String, Object>();
				map.put("ID", i); 
				map.put("ItemText", "3.退件登记");
				map.put("ItemImage", R.drawable.xb003);
				break;

			case 3:
				map = new HashMap<String, Object>();
				map.put("ID", i); 
				map.put("ItemText", "4.汇总统计");
				map.put("ItemImage", R.drawable.yjls11);
				break;

			case 4:
				map = new HashMap<String, Object>();
				map.put("ID", i); 
				map.put("ItemText", "5.历史邮件\n查询");
				map.put("ItemImage", R.drawable.yjls15);
				break;

			default:
				break;
			}

			if (map != null) {
				listItem.add(map);
			}
		}
		
		// The from and to arrays pair by position: ItemImage fills ItemButton, and ItemText fills
		// ItemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				listItem,//数据源
				R.layout.layout_gridview_item,//显示布局
				new String[] { "ItemImage", "ItemText" }, //数据源的属性字段
				new int[] {R.id.ItemButton, R.id.ItemText }); //布局属性的ID

		gridview.setAdapter(saImageItems);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent;
				// The ID stored in the cell's map picks the target, not the position; both match
				// because cells are added in ID order. Example: tapping the third cell gives ID 2
				// and opens YqthActivity.
				int index = (Integer)listItem.get(arg2).get("ID");
				switch (index) {
				case 0:
					intent = new Intent(YjzqActivity.this, YjjjActivity.class);	
					startActivity(intent);						
					break;

				case 1:
					intent = new Intent(YjzqActivity.this, KhqjActivity.class);	
					startActivity(intent);	
					break;

				case 2:
					intent = new Intent(YjzqActivity.this, YqthActivity.class);	
					startActivity(intent);	
					break;

				case 3:
					intent = new Intent(YjzqActivity.this, HzcxActivity.class);	
					startActivity(intent);	
					break;

				case 4:
					intent = new Intent(YjzqActivity.this, LsyjcxActivity.class);	
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
	}
	
	public void doTopLeft(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		// Handled keys return true so the system does no further processing; only unmatched keys
		// reach the superclass.
		boolean returnVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing with RESULT_CANCELED and the original intent tells a caller that started
			// this screen for a result that nothing was chosen.
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_1) {
			intent = new Intent(this, YjjjActivity.class);	
			startActivity(intent);	
		} else if (keyCode == KeyEvent.KEYCODE_2) {
			intent = new Intent(this, KhqjActivity.class);	
			startActivity(intent);
		} else if (keyCode == KeyEvent.KEYCODE_3) {
			intent = new Intent(this, YqthActivity.class);	
			startActivity(intent);
		} else if (keyCode == KeyEvent.KEYCODE_4) {
			intent = new Intent(this, HzcxActivity.class);	
			startActivity(intent);
		} else if (keyCode == KeyEvent.KEYCODE_5) {
			intent = new Intent(this, LsyjcxActivity.class);	
			startActivity(intent);
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
}
