/*
 * Shows a grid menu of auxiliary functions and starts the matching activity when a tile is tapped
 * or a digit key is pressed. Which tiles appear depends on function-permission checks in FuncDb
 * and on configuration values read from Constant.mPubProperty and SfConfDb. Each tile keeps its
 * fixed slot ID, and clicks dispatch on that ID. The last slot opens a date-range dialog instead;
 * tapping either date field sets date_flag and opens a shared wheel picker, which writes the
 * chosen date back into that field. Confirming the dialog checks the range and passes both dates,
 * without dots, to the query activity.
 */
package com.welvotec.yzhd.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.SfConfDb;
import com.welvotec.yzhd.sdpx.SdpxMenuActivity;
import com.welvotec.yzhd.tdxt.HelpActivity;
import com.welvotec.yzhd.tdxt.JkdcjActivity;
import com.welvotec.yzhd.tdxt.KhxxcxActivity;
import com.welvotec.yzhd.tdxt.NqyjjscxActivity;
import com.welvotec.yzhd.tdxt.PaizhaoMenuActivity;
import com.welvotec.yzhd.tdxt.PtdataupActivity;
import com.welvotec.yzhd.tdxt.PtgdjcActivity;
import com.welvotec.yzhd.tdxt.PtjkdjwdcjActivity;
import com.welvotec.yzhd.tdxt.PtyjztcxActivity;
import com.welvotec.yzhd.tdxt.YjdjcxActivity;
import com.welvotec.yzhd.tdxt.YwxxActivity;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.wheelview.NumericWheelAdapter;
import com.welvotec.yzhd.view.wheelview.OnWheelChangedListener;
import com.welvotec.yzhd.view.wheelview.WheelView;
import com.welvotec.yzhd.yjls.GjyjgzcxActivity;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PytdqtActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	TextView mTopLeft;
	@ViewInject(id = R.id.gridview)
	GridView gridview;

	/**
	 * Rows backing the grid adapter; each map holds "ID" (the fixed slot 0–12 from the switch in
	 * onCreate), "ItemText" and "ItemImage". Only permitted slots are added, so the list can be
	 * shorter than mItemCount and list positions need not match IDs.
	 */
	private ArrayList<HashMap<String, Object>> listItem = null;
	/**
	 * Number of candidate slots built in onCreate; it has to match the switch cases 0–12, since a
	 * larger value only reaches the empty default and a smaller one drops the last slots.
	 */
	private int mItemCount = 13;
	/**
	 * Date fields of the current query dialog, assigned in ShowQueryDialog and written by the
	 * picker's confirm button; they are null until that dialog has been opened once.
	 */
	private TextView text_ksrq = null;
	private TextView text_jsrq = null;
	/**
	 * Start and end dates as yyyyMMdd strings, filled when the query dialog's confirm button is
	 * pressed and then sent as extras.
	 */
	private String ksrq;
	private String jsrq;
	/**
	 * Tells the shared picker which field to fill: 1 for start, 2 for end; with the initial 0 the
	 * picker gets no title and its confirm writes nothing.
	 */
	private int date_flag = 0;

	/**
	 * The picker dialog currently shown; its buttons close it through this field, and each
	 * showDateTimePicker call replaces it with a new dialog.
	 */
	private Dialog dialog2;
	/**
	 * Bounds of the year wheel; a wheel index maps to a year as index + START_YEAR, so index 0 is
	 * 1990 and index 110 is 2100.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);

		mTopTitle.setText(getResources().getString(R.string.pytd_fzgn));
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		// Rows are built in slot order; each text prefix is the digit key that onKeyDown handles
		// for it, and slot 9 is labeled "0." because KEYCODE_0 opens help.
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemCount; i++) {
			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				// Slot 0 appears only if function code 604 exists in FuncDb; onKeyDown checks the
				// same code for key 1, so the tile and the key shortcut stay in step.
				if (FuncDb.isExistsFunc(604)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText",
							"1."
									+ getResources().getString(
											R.string.pytd_yjjsclqk));
					map.put("ItemImage", R.drawable.s012);
				}
				break;
			case 1:
				if (FuncDb.isExistsFunc(208)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "2."
							+ getResources()
									.getString(R.string.pytd_lxsjsc));
					map.put("ItemImage", R.drawable.s011);
				}
				break;
			case 2:
				if (FuncDb.isExistsFunc(209)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "3."
							+ getResources().getString(R.string.pytd_yjcx));
					map.put("ItemImage", R.drawable.s016);
				}
				break;
			case 3:
				if (FuncDb.isExistsFunc(207)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText",
							"4."
									+ getResources().getString(
											R.string.pytd_tdzljcqkdj));
					map.put("ItemImage", R.drawable.s018);
				}
				break;
			case 4:
				if (FuncDb.isExistsFunc(206)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "5."
							+ getResources().getString(R.string.pytd_jkdcj));
					map.put("ItemImage", R.drawable.s019);
				}
				break;
			// Rule for slot 5: when the SfConfDb value for the V_SFDM setting is not "1", function
			// 210 alone is enough; when it is "1", V_YGQX must also equal "1". onKeyDown repeats
			// this rule for key 6.
			case 5:
				if (!SfConfDb.getValue(
						Constant.mPubProperty.getTdxt("V_SFDM")).equals("1")) {
					if (FuncDb.isExistsFunc(210)) {
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText",
								"6."
										+ getResources().getString(
												R.string.pytd_jkdjwdcj));
						map.put("ItemImage", R.drawable.s024);
					}
				} else {
					if (FuncDb.isExistsFunc(210)
							&& Constant.mPubProperty.getTdxt("V_YGQX").equals(
									"1")) {
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("ItemText",
								"6."
										+ getResources().getString(
												R.string.pytd_jkdjwdcj));
						map.put("ItemImage", R.drawable.s024);
					}
				}
				break;
			case 6:
				// Slots 6, 9 and 12 are added without any check, so the grid always has at least
				// these three entries.
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText",
						"7." + getResources().getString(R.string.pytd_gjyjczcx));
				map.put("ItemImage", R.drawable.s016);
				break;
			case 7:
				// Slots 7, 8, 10 and 11 appear only when V_SFDM equals Constant.V_XZGLSFDM.
				if (Constant.mPubProperty.getTdxt("V_SFDM").equals(
						Constant.V_XZGLSFDM)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "8.拍照上传");
					map.put("ItemImage", R.drawable.camera);
				}
				break;
			case 8:
				if (Constant.mPubProperty.getTdxt("V_SFDM").equals(
						Constant.V_XZGLSFDM)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "9.客户信息查询");
					map.put("ItemImage", R.drawable.khxxcx);
				}
				break;
			case 9:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText",
						"0." + getResources().getString(R.string.pytd_bz));
				map.put("ItemImage", R.drawable.s017);
				break;
			case 10:
				if (Constant.mPubProperty.getTdxt("V_SFDM").equals(
						Constant.V_XZGLSFDM)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "11.业务交流");
					map.put("ItemImage", R.drawable.ywxx);
				}
				break;
			case 11:
				if (Constant.mPubProperty.getTdxt("V_SFDM").equals(
						Constant.V_XZGLSFDM)) {
					map = new HashMap<String, Object>();
					map.put("ID", i);
					map.put("ItemText", "12.山东平信");
					map.put("ItemImage", R.drawable.sd004);
				}
				break;
			case 12:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText",
						"13." + getResources().getString(R.string.pytd_yjdjcx));
				map.put("ItemImage", R.drawable.yjls09);
				break;
			default:
				break;
			}

			// A skipped slot leaves map null and adds no row, which is why later rows shift to
			// earlier positions.
			if (map != null)
				listItem.add(map);
		}

		Log.d("KKK", "size=" + listItem.size());

		// Each row's "ItemImage" is bound to ItemButton and its "ItemText" to ItemText, in
		// listItem order.
		SimpleAdapter saImageItems = new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item, // 显示布局
				new String[] { "ItemImage", "ItemText" }, // action字段对应解析的布局字段
				new int[] { R.id.ItemButton, R.id.ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, Object> map = listItem.get(arg2);
				if (map == null) {
					Log.d("KKK", "arg2=" + arg2);
				}

				// Dispatch uses the stored ID, not the position arg2: if slot 0 is hidden,
				// position 0 holds ID 1, and switching on the position would open the wrong
				// screen.
				int key = (Integer) (map.get("ID"));
				Intent intent;
				switch (key) {
				case 0:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this,
							NqyjjscxActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this,
							PtdataupActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, PtyjztcxActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, PtgdjcActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, JkdcjActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this,
							PtjkdjwdcjActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, GjyjgzcxActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, PaizhaoMenuActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, KhxxcxActivity.class);
					startActivity(intent);
					break;
				case 9:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, HelpActivity.class);
					startActivity(intent);
					break;
				case 10:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, YwxxActivity.class);
					startActivity(intent);
					break;
				case 11:
					intent = new Intent();
					intent.setClass(PytdqtActivity.this, SdpxMenuActivity.class);
					startActivity(intent);
					break;
				case 12:
					// ID 12 opens the date-range dialog instead of launching directly;
					// YjdjcxActivity is started from that dialog's confirm button.
					ShowQueryDialog();
					break;
				}
			}
		});

	}

	/**
	 * Shows the query dialog for slot 12 with start and end fields preset to today in yyyy.MM.dd
	 * form. Each field opens showDateTimePicker after setting date_flag, and only a valid range
	 * starts YjdjcxActivity.
	 */
	private void ShowQueryDialog() {
		// 先打开查询条件框
		LayoutInflater factory = LayoutInflater.from(PytdqtActivity.this);
		final View DialogView = factory.inflate(
				R.layout.layout_dialog_tdglquery, null);

		// 隐藏card下拉框
		Spinner spinner = (Spinner) DialogView
				.findViewById(R.id.tdglquery_spinner);
		spinner.setVisibility(View.GONE);

		text_ksrq = (TextView) DialogView.findViewById(R.id.tdglquery_ksrq);
		text_jsrq = (TextView) DialogView.findViewById(R.id.tdglquery_jsrq);
		// Both fields start at today's date, so confirming an untouched dialog queries a single
		// day.
		text_ksrq.setText(StaticFuncs.getDateTime("yyyy.MM.dd"));
		text_jsrq.setText(StaticFuncs.getDateTime("yyyy.MM.dd"));
		text_ksrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// date_flag has to be set before the picker opens, because the picker's title and
				// its confirm button both read it.
				date_flag = 1;
				showDateTimePicker();
			}
		});
		text_jsrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_flag = 2;
				showDateTimePicker();
			}
		});

		AlertDialog dlg = new AlertDialog.Builder(PytdqtActivity.this)
				.setTitle("查询内容选择").setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(
								PytdqtActivity.this);
						try {
							// mShowing设为false时对话框不会被关闭
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							// Removing the dots turns the displayed yyyy.MM.dd into yyyyMMdd, the
							// format passed to getDayGapCount and sent in the extras.
							ksrq = text_ksrq.getText().toString()
									.replace(".", "");
							jsrq = text_jsrq.getText().toString()
									.replace(".", "");
							if (ksrq.equals("请选择起始日期")) {
								// Each failed check shows an error and sets mShowing to false, so
								// the dismiss the AlertDialog performs after this click has no
								// effect and the user can correct the dates.
								Msg.ShowErrDialog("起始日期不能为空。");
								field.setAccessible(true);
								field.set(dialog, false);
							} else if (jsrq.equals("请选择截止日期")) {
								Msg.ShowErrDialog("截止日期不能为空。");
								field.setAccessible(true);
								field.set(dialog, false);
							} else if (StaticFuncs.getDayGapCount("yyyyMMdd",
									jsrq, ksrq) > 0) {
								// Reached when getDayGapCount, given the end date first and the
								// start date second, returns a positive gap; the message reports
								// this as a start date later than the end date.
								Msg.ShowErrDialog("开始日期不能超过截止日期。");
								field.setAccessible(true);
								field.set(dialog, false);
							} else {
								// mShowing is set back to true because an earlier rejected click
								// may have left it false, and dismiss would then leave the dialog
								// open.
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();

								Intent intent = new Intent();
								// Both extras are yyyyMMdd strings: the start date under D_QRQ and
								// the end date under D_ZRQ.
								intent.putExtra("D_QRQ", ksrq);
								intent.putExtra("D_ZRQ", jsrq);
								intent.setClass(PytdqtActivity.this,
										YjdjcxActivity.class);
								startActivity(intent);
							}
						} catch (Exception e) {
							// A reflection failure is only printed; no error dialog appears, and
							// whether the dialog closes is left to its default handling.
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							// Needed after a rejected confirm has set the flag to false; otherwise
							// Cancel would not close the dialog.
							field.setAccessible(true);
							// 将mShowing变量设为true，使dismiss能关闭对话框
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
	 * Opens a year/month/day wheel picker preset to today and writes the confirmed date into the
	 * field chosen by date_flag. The day wheel's range is rebuilt whenever the year or month
	 * changes, using the month lists below and the Gregorian leap-year rule.
	 */
	private void showDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		// Month numbers are kept as strings and matched against String.valueOf(month + 1);
		// February is the only month in neither list, so it takes the leap-year branch.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		dialog2 = new Dialog(PytdqtActivity.this);
		if (date_flag == 1) {
			dialog2.setTitle("请选择起始日期");
		} else if (date_flag == 2) {
			dialog2.setTitle("请选择截止日期");
		}
		LayoutInflater inflater = (LayoutInflater) PytdqtActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_time, null);

		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// A current year of 1995 sits at index 5, since index 0 is START_YEAR.
		wv_year.setCurrentItem(year - START_YEAR);

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// Calendar.MONTH is zero-based, so it is already the index on the 1–12 wheel: index 0
		// shows 1.
		wv_month.setCurrentItem(month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// Leap years are divisible by 4 but not by 100, or divisible by 400; 1900 gives 28
			// days and 2000 gives 29.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		wv_day.setLabel("日");
		// The day wheel starts at 1, so today's day of month d sits at index d − 1.
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index; a year change alters the range only when February
				// is selected. For example, index 10 gives 2000, a leap year by the 400 rule, so
				// 29 days.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue 1 gives month 2, which falls to the leap branch and reads the year from
				// the year wheel's current index plus START_YEAR.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// Text size scales with screen width; a width of 720 gives 36 for all three wheels.
		int textSize = StaticFuncs.getScreenWidth(getApplicationContext()) / 20;
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

		// 确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String parten = "00";
				// "00" pads to two digits, so month index 2 prints "03", which keeps the
				// yyyy.MM.dd form that the query dialog later reduces to yyyyMMdd.
				DecimalFormat decimal = new DecimalFormat(parten);
				Log.d("KKKK",
						(wv_year.getCurrentItem() + START_YEAR) + "-"
								+ decimal.format((wv_month.getCurrentItem() + 1))
								+ "-"
								+ decimal.format(wv_day.getCurrentItem() + 1));
				// With date_flag 0 neither field is written and the picker simply closes.
				if (date_flag == 1) {
					text_ksrq.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "." + decimal.format((wv_month.getCurrentItem() + 1))
							+ "." + decimal.format(wv_day.getCurrentItem() + 1));
				} else if (date_flag == 2) {
					text_jsrq.setText((wv_year.getCurrentItem() + START_YEAR)
							+ "." + decimal.format((wv_month.getCurrentItem() + 1))
							+ "." + decimal.format(wv_day.getCurrentItem() + 1));
				}
				dialog2.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});
		// 设置dialog显示的view
		dialog2.setContentView(view);
		dialog2.show();
	}

	public void doTopLeft(View view) {
		finish();
	}

	/**
	 * Digit keys 1–9 open IDs 0–8 (ID = key − 1) and key 0 opens help (ID 9), each with the same
	 * checks as the grid, so a hidden tile cannot be reached by key. IDs 10–12 have no key
	 * shortcut. Every key, including Back after finish, is still passed on to super.onKeyDown.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returns RESULT_CANCELED, with the intent that started this screen as the result
			// data.
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
			break;
		case KeyEvent.KEYCODE_0:
			Intent intent = new Intent();
			intent.setClass(PytdqtActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		case KeyEvent.KEYCODE_1:
			if (FuncDb.isExistsFunc(604)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, NqyjjscxActivity.class);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_2:
			if (FuncDb.isExistsFunc(208)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, PtdataupActivity.class);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_3:
			if (FuncDb.isExistsFunc(209)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, PtyjztcxActivity.class);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_4:
			if (FuncDb.isExistsFunc(207)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, PtgdjcActivity.class);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_5:
			if (FuncDb.isExistsFunc(206)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, JkdcjActivity.class);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_6:
			if (!SfConfDb.getValue(Constant.mPubProperty.getTdxt("V_SFDM"))
					.equals("1")) {
				if (FuncDb.isExistsFunc(210)) {
					intent = new Intent();
					intent.setClass(PytdqtActivity.this,
							PtjkdjwdcjActivity.class);
					startActivity(intent);
				}
			} else {
				if (FuncDb.isExistsFunc(210)
						&& Constant.mPubProperty.getTdxt("V_YGQX").equals("1")) {
					intent = new Intent();
					intent.setClass(PytdqtActivity.this,
							PtjkdjwdcjActivity.class);
					startActivity(intent);
				}
			}
			break;
		case KeyEvent.KEYCODE_7:
			intent = new Intent();
			intent.setClass(PytdqtActivity.this, GjyjgzcxActivity.class);
			startActivity(intent);
			break;
		case KeyEvent.KEYCODE_8:
			if (Constant.mPubProperty.getTdxt("V_SFDM").equals(
					Constant.V_XZGLSFDM)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, PaizhaoMenuActivity.class);
				startActivity(intent);
			}
			break;
		case KeyEvent.KEYCODE_9:
			if (Constant.mPubProperty.getTdxt("V_SFDM").equals(
					Constant.V_XZGLSFDM)) {
				intent = new Intent();
				intent.setClass(PytdqtActivity.this, KhxxcxActivity.class);
				startActivity(intent);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
