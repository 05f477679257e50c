/*
 * Builds a grid menu of up to eight entries and opens a different activity for each one. An entry
 * is added only when FuncDb.isExistsFunc reports its function code. Each grid item stores its
 * fixed slot number under "ID". The click listener and the digit keys 1 to 8 in onKeyDown both
 * route by that slot number rather than by grid position, and the key handler repeats the same
 * function-code checks. nqdh_set asks for a value in a dialog, keeps it in tddh, passes it to
 * PtyjfkActivity and then clears it.
 */
package com.welvotec.yzhd.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.tdxt.DjsyjxzActivity;
import com.welvotec.yzhd.tdxt.NqyjgtscActivity;
import com.welvotec.yzhd.tdxt.NqyjjscxActivity;
import com.welvotec.yzhd.tdxt.PtgdjcActivity;
import com.welvotec.yzhd.tdxt.PthzclActivity;
import com.welvotec.yzhd.tdxt.PtqdxzActivity;
import com.welvotec.yzhd.tdxt.PtyjfkActivity;
import com.welvotec.yzhd.tdxt.PtyjghActivity;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class PtnqActivity extends BaseActivity {
	@ViewInject( id = R.id.gridview)
	GridView gridview;
	/**
	 * doTopLeft, named in the click attribute, is the handler below that closes this screen.
	 */
	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	TextView mTopLeft;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/**
	 * Backing data for the grid: one map per enabled slot, in slot order, with keys ID (slot 0 to
	 * 7), ItemText and ItemImage; the click listener reads ID back by grid position.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	
	/**
	 * tab_tdbc and edit_nqdh point into the dialog layout inflated by nqdh_set and are replaced
	 * each time that dialog is built.
	 */
	private TableRow tab_tdbc = null;
	private ImgDelEdit edit_nqdh = null;
	/**
	 * Value entered in the nqdh_set dialog; empty means no value is held.
	 */
	private String tddh = "";
	/**
	 * Number of slots the loop in onCreate checks; both switches handle only slots 0 to 7, so a
	 * larger value would add nothing, because map stays null for unmatched slots.
	 */
	private int mItemCount = 8;;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		mTopTitle.setText("普投内勤");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		// Skipped slots leave no gap, so grid positions shift; for example, if code 601 is
		// missing, slot 1 appears at position 0 and slot 7 at position 6.
		for (int i = 0; i < mItemCount; i++) {
			// Reset on each pass so that a slot whose check fails leaves map null and is not
			// added.
			map = null;
			switch (i) 
			{
			case 0:
				if (FuncDb.isExistsFunc(601))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "1.待接收邮件下载");
					map.put("ItemImage", R.drawable.s020);
				}
				break;

			case 1:
				if (FuncDb.isExistsFunc(602))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "2.邮件勾挑上传");
					map.put("ItemImage", R.drawable.xb001);
				}
				break;
			case 2:
				if (FuncDb.isExistsFunc(603))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "3.投递质量检查情况登记");
					map.put("ItemImage", R.drawable.s018);
				}
				break;
			case 3:
				if (FuncDb.isExistsFunc(604))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "4.内勤邮件接收处理情况");
					map.put("ItemImage", R.drawable.s012);
				}
				break;
				
			case 4:
				if (FuncDb.isExistsFunc(201))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemImage", R.drawable.s020);
					map.put("ItemText", "5.邮件勾挑下段");
				}
				break;

			case 5:
				if (FuncDb.isExistsFunc(202))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "6.外勤投递清单下载");
					map.put("ItemImage", R.drawable.s015);
				}
				break;
			case 6:
				if (FuncDb.isExistsFunc(204))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "7.邮件反馈");
					map.put("ItemImage", R.drawable.s026);
				}
				break;
			case 7:
				if (FuncDb.isExistsFunc(205))
				{
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "8.回执登记");
					map.put("ItemImage", R.drawable.xb001);
				}
				break;
	
				
			}
				
			if (map != null)
			{
				listItem.add(map);
			}
		}//for end
		// The from and to arrays pair ItemImage with R.id.ItemButton and ItemText with
		// R.id.ItemText; the ID key is kept in the map for routing but never displayed.
		gridview.setAdapter(new SimpleAdapter(this, listItem,// 数据源
				R.layout.layout_gridview_item,// xml实现
				new String[] { "ItemImage", "ItemText", }, // 对应map的Key
				new int[] { R.id.ItemButton,R.id.ItemText }));// 对应R的Id
		
		
		
		// 添加item被选中时的监听
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int i = -1;
			
				// Uses the slot number stored at this position rather than the position itself, so
				// the right screen opens even when earlier slots were filtered out.
				i = (Integer) listItem.get(position).get("ID");
				
				Intent intent = null;
				Bundle date = null;
				switch (i) 
				{
				case 0:
							intent = new Intent();
							intent.setClass(PtnqActivity.this,
								DjsyjxzActivity.class);
							startActivity(intent);
							break;

				case 1:
						intent = new Intent();
						intent.setClass(PtnqActivity.this,
							NqyjgtscActivity.class);
						startActivity(intent);
						break;
					case 2:
							intent = new Intent();
							intent.setClass(PtnqActivity.this,
									PtgdjcActivity.class);
							startActivity(intent);
							break;
				case 3:
						intent = new Intent();
						intent.setClass(PtnqActivity.this,
								NqyjjscxActivity.class);
						startActivity(intent);
						break;
				// Slots 4 and 5 pass MODE 1 in the extras, slot 6 passes empty V_YJHM and V_TDDH,
				// and slot 7 passes an empty V_YJHM with C_MOD "2"; slots 0 to 3 pass no extras.
				case 4:
						intent = new Intent();
						date = new Bundle();
						date.putInt("MODE", 1);
						intent.setClass(PtnqActivity.this, PtyjghActivity.class);
						intent.putExtras(date);
						startActivity(intent);
						break;					
				case 5:
						intent = new Intent();
						date = new Bundle();
						date.putInt("MODE", 1);
						intent.setClass(PtnqActivity.this, PtqdxzActivity.class);
						intent.putExtras(date);
						startActivity(intent);
						break;
				case 6:
						intent = new Intent();
						date = new Bundle();
						date.putString("V_YJHM", "");
						date.putString("V_TDDH", "");
						intent.setClass(PtnqActivity.this, PtyjfkActivity.class);
						intent.putExtras(date);
						startActivity(intent);
						
						break;
				case 7:
						intent = new Intent();
						date = new Bundle();
						date.putString("V_YJHM", "");
						date.putString("C_MOD", "2");
						intent.setClass(PtnqActivity.this, PthzclActivity.class);
						intent.putExtras(date);
						startActivity(intent);
						break;				
				}
	
		}
	});// 事件结束
	}
	/**
	 * Only finishes the activity; unlike the back key in onKeyDown, it sets no result.
	 */
	public void doTopLeft(View view) {
		finish();
	}
	
	/**
	 * @Title: nqdh_set
	 * @Description: 邮件反馈弹出内勤段号设置对话框
	 * @return void
	 */
	private void nqdh_set() {
		// The dialog opens only while tddh is empty; if a value is held, the call does nothing.
		if (tddh.equals("")) {
			LayoutInflater factory = LayoutInflater.from(PtnqActivity.this);
			final View DialogView = factory.inflate(
					R.layout.layout_dialog_tdbc, null);
			tab_tdbc = (TableRow) DialogView.findViewById(R.id.tdset_tab_tdbc);
			edit_nqdh = (ImgDelEdit) DialogView
					.findViewById(R.id.tdset_dialog_tddh);

			tab_tdbc.setVisibility(View.GONE);
			AlertDialog dlg = new AlertDialog.Builder(PtnqActivity.this)
					.setTitle("内勤段号设置").setView(DialogView)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									MessageDialog Msg = new MessageDialog(PtnqActivity.this);
									// If the mShowing field cannot be found on the dialog's
									// superclass, the exception is printed and neither the empty
									// check nor the launch below runs.
									try {
										// mShowing is toggled so the dialog stays open on invalid input
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										// On empty input only the error is shown; nothing is
										// stored and no activity is started.
										if (edit_nqdh.getText().toString().equals("")) {
											Msg.ShowErrDialog("投递段号不能为空。");
											field.setAccessible(true);
											field.set(dialog, false);
										} else {
											tddh = edit_nqdh.getText().toString();
											Msg.Show("设置成功。", 3);
											// mShowing is set back to true before dismiss, because
											// an earlier empty attempt may have left it false and
											// the dialog would then not close.
											field.setAccessible(true);
											field.set(dialog, true);
											dialog.dismiss();Log.d("KKK",this.getClass().getName()+"**********************");
											Intent intent = new Intent();
											Bundle date = new Bundle();
											date.putString("V_YJHM", "");
											date.putString("V_TDDH", tddh);
											intent.setClass(PtnqActivity.this, PtyjfkActivity.class);
											intent.putExtras(date);
											startActivity(intent);
											// Cleared after the launch so the value is passed only
											// once and the next nqdh_set call shows the dialog
											// again.
											tddh = "";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									if (tddh.equals(""))
										;
								}
							}).create();
			dlg.show();
		}
		
	}
	/**
	 * 按键侦听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = null;
		Bundle date = null;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back hands RESULT_CANCELED and the launching intent to the caller, then finishes;
			// super.onKeyDown still runs afterward.
			setResult(this.RESULT_CANCELED, this.getIntent());
			this.finish();
			break;
		// Digit keys 1 to 8 mirror grid slots 0 to 7 with the same function-code checks and
		// extras, so an entry hidden from the grid cannot be opened by key either.
		case KeyEvent.KEYCODE_1:
			if (FuncDb.isExistsFunc(601))
			{
				intent = new Intent();
				intent.setClass(PtnqActivity.this,
					DjsyjxzActivity.class);
				startActivity(intent);
			}
			break;

		case KeyEvent.KEYCODE_2:
			if (FuncDb.isExistsFunc(602))
			{
			intent = new Intent();
			intent.setClass(PtnqActivity.this,
				NqyjgtscActivity.class);
			startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_3:
				if (FuncDb.isExistsFunc(603))
				{
					intent = new Intent();
					intent.setClass(PtnqActivity.this,
							PtgdjcActivity.class);
					startActivity(intent);
				}
				break;
		case KeyEvent.KEYCODE_4:
			if (FuncDb.isExistsFunc(604))
			{
				intent = new Intent();
				intent.setClass(PtnqActivity.this,
						NqyjjscxActivity.class);
				startActivity(intent);	
			}
			break;
		case KeyEvent.KEYCODE_5:
			if (FuncDb.isExistsFunc(201))
			{
				intent = new Intent();
				date = new Bundle();
				date.putInt("MODE", 1);
				intent.setClass(PtnqActivity.this, PtyjghActivity.class);
				intent.putExtras(date);
				startActivity(intent);
			}
			break;					
		case KeyEvent.KEYCODE_6:
			if (FuncDb.isExistsFunc(202))
			{
				intent = new Intent();
				date = new Bundle();
				date.putInt("MODE", 1);
				intent.setClass(PtnqActivity.this, PtqdxzActivity.class);
				intent.putExtras(date);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_7:
			if (FuncDb.isExistsFunc(204))
			{
				intent = new Intent();
				date = new Bundle();
				date.putString("V_YJHM", "");
				date.putString("V_TDDH", "");
				intent.setClass(PtnqActivity.this, PtyjfkActivity.class);
				intent.putExtras(date);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_8:
			if (FuncDb.isExistsFunc(205))
			{
				intent = new Intent();
				date = new Bundle();
				date.putString("V_YJHM", "");
				date.putString("C_MOD", "2");
				intent.setClass(PtnqActivity.this, PthzclActivity.class);
				intent.putExtras(date);
				startActivity(intent);
			}
			break;	
		default:
			break;
		}
		// Returns the base result for every key, including the ones handled above, so this method
		// adds no key consumption of its own.
		return super.onKeyDown(keyCode, event);
	}
}
