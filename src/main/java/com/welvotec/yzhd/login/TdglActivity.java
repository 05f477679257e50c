/*
 * Shows the delivery-management menu as a grid of eight entries and turns a tap into a query
 * screen launch. Entries 0 to 6 open a dialog that collects a date range and a level type, then
 * start the matching statistics activity with the user's own organization and level. Entry 7 opens
 * a dialog that collects province, level, phone and name for the address-book search. Both dialogs
 * pass their choices as Intent extras. The date dialog shares the date_flag field and the two date
 * TextView fields with the date picker callback.
 */
package com.welvotec.yzhd.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.tdgl.CsttlActivity;
import com.welvotec.yzhd.tdgl.NcttlActivity;
import com.welvotec.yzhd.tdgl.TdglTxlcxActivity;
import com.welvotec.yzhd.tdgl.TdsxActivity;
import com.welvotec.yzhd.tdgl.TtsxcxActivity;
import com.welvotec.yzhd.tdgl.XxfklActivity;
import com.welvotec.yzhd.tdgl.YjgjActivity;
import com.welvotec.yzhd.tdgl.YwltjActivity;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>功能说明：投递管理</p>
 * 统计类功能先选统计日期和类型(本级/下级)，再从本人机构(投递管理系统映射时取得的机构和级别)开始查询；
 * 通讯录查询先选省份、级别并可输入手机号码、姓名。
 */
public class TdglActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	/**
	 * Rows for the grid adapter; each map holds its position under "ID", the label and the common
	 * icon, and the click handler reads "ID" back from here.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	// 统计类功能的界面，下标与菜单ID一致(7为通讯录查询)
	private Class<?>[] mTjClass = { TdsxActivity.class, XxfklActivity.class, TtsxcxActivity.class,
			CsttlActivity.class, NcttlActivity.class, YwltjActivity.class, YjgjActivity.class };
	/**
	 * There are eight labels against seven classes in mTjClass, so the last label has no class and
	 * is routed to the address-book dialog instead.
	 */
	private String[] mItemText = { "1.投递时限", "2.信息反馈率", "3.妥投时限\n查询", "4.城市妥投率",
			"5.农村妥投率", "6.业务量统计", "7.邮件轨迹", "8.通讯录查询" };

	/**
	 * Reassigned each time ShowQueryDialog builds its dialog and read by the date picker callback,
	 * so they always refer to the most recently opened query dialog.
	 */
	private TextView text_ksrq = null;
	private TextView text_jsrq = null;
	// 1起始日期 2截止日期
	private int date_flag = 0;
	/**
	 * Start and end dates with the dots removed, filled in when the confirm button is pressed.
	 */
	private String ksrq;
	private String jsrq;
	/**
	 * The spinner position plus one becomes the C_LX code, so these labels must stay in the same
	 * order as their codes.
	 */
	private String[] string_lx = { "1.本级", "2.下级" };
	/**
	 * Each entry is a province code, a dot, then a name; ShowTxlDialog matches the code prefix to
	 * preselect an entry and sends the text before the dot as V_SFDM.
	 */
	private String[] string_sf = { "11.北京", "12.天津", "13.河北", "14.山西", "15.内蒙古", "21.辽宁", "22.吉林",
			"23.黑龙江", "31.上海", "32.江苏", "33.浙江", "34.安徽", "35.福建", "36.江西", "37.山东", "41.河南", "42.湖北",
			"43.湖南", "44.广东", "45.广西", "46.海南", "50.重庆", "51.四川", "52.贵州", "53.云南", "54.西藏", "61.陕西",
			"62.甘肃", "63.青海", "64.宁夏", "65.新疆" };
	/**
	 * Position 0 means no level filter, and positions 1 to 5 are sent as the level number itself.
	 */
	private String[] string_jb = { "全部级别", "1级", "2级", "3级", "4级", "5级" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		mTopTitle.setText("投递管理");

		// Builds one map per label, so the list position and the stored "ID" are equal.
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ID", i);
			map.put("ItemText", mItemText[i]);
			map.put("ItemImage", R.drawable.tg001);
			listItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemButton, R.id.ItemText });
		gridview.setAdapter(saImageItems);
		// Dispatches on the stored ID; IDs 0 to 6 are below mTjClass.length and open the class at
		// that index, while ID 7 falls through to the address-book dialog.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int add_id = (Integer) listItem.get(arg2).get("ID");
				if (add_id < mTjClass.length) {
					ShowQueryDialog(mTjClass[add_id]);
				} else {
					ShowTxlDialog();
				}
			}
		});
	}

	/**
	 * 统计查询条件：起止日期(默认当天)和类型；确认后从本人机构、本人级别开始查询。
	 */
	private void ShowQueryDialog(final Class<?> cls) {
		LayoutInflater factory = LayoutInflater.from(TdglActivity.this);
		final View DialogView = factory.inflate(R.layout.layout_dialog_tdglquery, null);
		final Spinner spinner = (Spinner) DialogView.findViewById(R.id.tdglquery_spinner);
		ArrayAdapter<String> adapter_lx = new ArrayAdapter<String>(TdglActivity.this,
				android.R.layout.simple_spinner_item, string_lx);
		adapter_lx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter_lx);

		// Both dates start as today's date in yyyy.MM.dd, the same dotted form that showDatePicker
		// writes back.
		text_ksrq = (TextView) DialogView.findViewById(R.id.tdglquery_ksrq);
		text_jsrq = (TextView) DialogView.findViewById(R.id.tdglquery_jsrq);
		text_ksrq.setText(StaticFuncs.getDateTime("yyyy.MM.dd"));
		text_jsrq.setText(StaticFuncs.getDateTime("yyyy.MM.dd"));
		text_ksrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before the picker opens, because the picker callback reads it to
				// choose the target field.
				date_flag = 1;
				showDatePicker();
			}
		});
		text_jsrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_flag = 2;
				showDatePicker();
			}
		});

		AlertDialog dlg = new AlertDialog.Builder(TdglActivity.this)
				.setTitle("查询内容选择").setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(TdglActivity.this);
						try {
							// mShowing设为false时对话框不会被关闭
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							// Dropping the dots turns yyyy.MM.dd text into yyyyMMdd, the pattern
							// passed to getDayGapCount below.
							ksrq = text_ksrq.getText().toString().replace(".", "");
							jsrq = text_jsrq.getText().toString().replace(".", "");
							// A positive gap is treated as a start date later than the end date;
							// the dialog stays open with an error so the user can correct the
							// dates.
							if (StaticFuncs.getDayGapCount("yyyyMMdd", jsrq, ksrq) > 0) {
								Msg.ShowErrDialog("开始日期不能超过截止日期。");
								field.setAccessible(true);
								field.set(dialog, false);
							} else {
								field.setAccessible(true);
								// Restores the flag that an earlier rejected attempt set to false,
								// so that dismiss can close the dialog.
								field.set(dialog, true);
								dialog.dismiss();

								Intent intent = new Intent();
								// The query starts from the user's own organization and level, so
								// N_JB and N_CKJB carry the same N_JB value at this first level.
								intent.putExtra("C_JGBH", Constant.mPubProperty.getTdxt("V_JGID"));
								intent.putExtra("N_JB", Constant.mPubProperty.getTdxt("N_JB"));
								intent.putExtra("N_CKJB", Constant.mPubProperty.getTdxt("N_JB"));
								intent.putExtra("D_TJRQQZ", ksrq);
								intent.putExtra("D_TJRQZZ", jsrq);
								// Position 0 ("1.本级") sends "1", and position 1 ("2.下级") sends
								// "2".
								intent.putExtra("C_LX", String.valueOf(spinner.getSelectedItemPosition() + 1));
								intent.setClass(TdglActivity.this, cls);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Sets the flag back to true so that a dialog held open by a rejected
							// date check can still be closed by Cancel.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create();
		dlg.show();
	}

	/**
	 * Opens a year-month-day picker and formats the choice as year, month and day joined by dots,
	 * with month and day zero-padded; for example, month 3 and day 7 become 03 and 07.
	 */
	private void showDatePicker() {
		DateTimeDialog dialog = new DateTimeDialog(TdglActivity.this);
		dialog.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
			@Override
			public void srueDateTime(DateTimeDialog dialog) {
				String rq = dialog.getYear() + "." + String.format("%02d", dialog.getMonth()) + "."
						+ String.format("%02d", dialog.getDay());
				// Writes to whichever field date_flag names.
				if (date_flag == 1) {
					text_ksrq.setText(rq);
				} else {
					text_jsrq.setText(rq);
				}
			}
		});
		dialog.show(DateTimeDialog.YEAR_MONTH_DAY);
	}

	/**
	 * 通讯录查询条件：省份(默认本省)、级别、手机号码、员工姓名。
	 */
	private void ShowTxlDialog() {
		LayoutInflater factory = LayoutInflater.from(TdglActivity.this);
		final View DialogView = factory.inflate(R.layout.layout_tdgl_txlcx, null);
		final Spinner spinner_sf = (Spinner) DialogView.findViewById(R.id.sfcx_spinner);
		final Spinner spinner_jb = (Spinner) DialogView.findViewById(R.id.jbcx_spinner);
		final EditText edit_sjhm = (EditText) DialogView.findViewById(R.id.editText_sjhm);
		final EditText edit_ygxm = (EditText) DialogView.findViewById(R.id.editText_ygxm);

		ArrayAdapter<String> adapter_sf = new ArrayAdapter<String>(TdglActivity.this,
				android.R.layout.simple_spinner_item, string_sf);
		adapter_sf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_sf.setAdapter(adapter_sf);
		// Preselects the user's own province; for example, V_SFDM "37" selects index 14, "37.山东".
		// The appended dot stops a code such as "3" from matching "31.上海", and if nothing matches
		// the spinner keeps its first entry.
		for (int i = 0; i < string_sf.length; i++) {
			if (string_sf[i].startsWith(Constant.mPubProperty.getTdxt("V_SFDM") + ".")) {
				spinner_sf.setSelection(i);
			}
		}
		ArrayAdapter<String> adapter_jb = new ArrayAdapter<String>(TdglActivity.this,
				android.R.layout.simple_spinner_item, string_jb);
		adapter_jb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_jb.setAdapter(adapter_jb);

		new AlertDialog.Builder(TdglActivity.this)
				.setTitle("通讯录查询").setView(DialogView)
				.setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selected text is read from string_sf by position, so the array and
						// the adapter must hold the same entries.
						String sf = string_sf[spinner_sf.getSelectedItemPosition()];
						int jb = spinner_jb.getSelectedItemPosition();
						Intent intent = new Intent();
						// Keeps the text before the first dot, so "37.山东" gives "37".
						intent.putExtra("V_SFDM", sf.substring(0, sf.indexOf(".")));
						// 0为全部级别
						intent.putExtra("N_JB", jb == 0 ? "" : String.valueOf(jb));
						// Phone number and name are passed exactly as typed and may be empty.
						intent.putExtra("V_SJHM", edit_sjhm.getText().toString());
						intent.putExtra("V_YGXM", edit_ygxm.getText().toString());
						intent.setClass(TdglActivity.this, TdglTxlcxActivity.class);
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	protected boolean callbackScan(String code) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
