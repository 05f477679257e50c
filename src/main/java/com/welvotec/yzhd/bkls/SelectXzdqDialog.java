/*
 * Shows an alert dialog for choosing a subscription start and end date, each held as MMdd text,
 * and returns them through SelectXzqbCallback. The caller first sets qrq and zrq, which seed the
 * two fields, and showDialog refuses to open without both. Tapping a field opens a DateTimeDialog
 * on the year stored under C_DYNF. Picking a list row fills both fields with a preset range from
 * setListReturnData. Pressing 确定 hands the fields' current text to the callback, while 取消 just
 * closes.
 */
package com.welvotec.yzhd.bkls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.DateTimeDialog;

/**
 * 1.描述：申请报刊时，选择起始日期、终止日期，使用alertdialog的dialogview实现
 * 2.返回：selectXzqbCallback接口
 */
public class SelectXzdqDialog {

	private Context mContext = null;
	private SelectXzqbCallback mSelectXzqbCallback = null;
	/**
	 * Default start and end dates in MMdd form. They stay empty until setQrq/setZrq are called,
	 * and showDialog returns -1 while either is empty.
	 */
	private String qrq = "";
	private String zrq = "";
	private EditText edit_bkls_ddmx_qqb = null;
	private EditText edit_bkls_ddmx_zqb = null;
	private Dialog dialog = null;
	private EnlargeList mListView = null;

	public SelectXzdqDialog(Context context) {
		initView(context, null);
	}

	public SelectXzdqDialog(Context context, SelectXzqbCallback selectCallback) {
		initView(context, selectCallback);
	}
	
	public void setSelectCallback(SelectXzqbCallback selectCallback) {
		mSelectXzqbCallback = selectCallback;
	}

	/**
	 * Shared by both constructors. A null callback is allowed, but it turns off both result
	 * delivery and the list presets, since each is guarded on it.
	 */
	private void initView(Context context, SelectXzqbCallback selectCallback) {
		mContext = context;
		mSelectXzqbCallback = selectCallback;
	}

	/**
	 * 1.描述：显示对话框
	 * 2.参数：无（qrq和zrq为MMdd格式，可以是0101-1231,也可以是0102-1231等等)
	 * 3.返回：0表示已显示，-1表示未设置起始或终止日期
	 */
	public int showDialog() {
		// 检查参数，可能未设置起始和终止日期
		if (StaticFuncs.isStrNotEmpty(qrq) && StaticFuncs.isStrNotEmpty(zrq)) {
		} else {
			return -1;
		}

		// 根据xml文件加载对话框布局
		View view = View.inflate(mContext, R.layout.layout_dialog_xzdq, null);

		edit_bkls_ddmx_qqb = (EditText) view
				.findViewById(R.id.edit_bkls_ddmx_qqb);
		edit_bkls_ddmx_zqb = (EditText) view
				.findViewById(R.id.edit_bkls_ddmx_zqb);
		// 设置默认值
		edit_bkls_ddmx_zqb.setText(zrq);
		edit_bkls_ddmx_qqb.setText(qrq);

		edit_bkls_ddmx_qqb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DateTimeDialog dtDialog = new DateTimeDialog(mContext);
				dtDialog.setYear(Integer.valueOf(Constant.mPubProperty
						.getBkls("C_DYNF")));
				// The field text must be in MMdd form. For 0315 the picker opens on month 3, day
				// 15; text shorter than two characters makes substring throw.
				dtDialog.setMonth(Integer.valueOf(edit_bkls_ddmx_qqb.getText()
						.toString().substring(0, 2)));
				dtDialog.setDay(Integer.valueOf(edit_bkls_ddmx_qqb.getText()
						.toString().substring(2)));
				dtDialog.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						String s_month = String.format("%02d",
								dialog.getMonth());
						String s_day = String.format("%02d", dialog.getDay());
						// 用于跟当前日期比较，起始日期不能小于当前日期
						int int_qrq = Integer.valueOf(s_month + s_day);
						int int_curDate = Integer.valueOf(StaticFuncs.getDateTime("MMdd"));
												
						if (int_qrq < int_curDate && Constant.mPubProperty.getBkls("C_DYNF")
								.equals(StaticFuncs.getDateTime("yyyy"))) {
							Constant.mMsgDialog
									.Show("起日期不能小于当前日期");
						} else {
							edit_bkls_ddmx_qqb.setText(s_month + s_day);
							// Clears the list selection once a date is set by hand. mListView is
							// assigned further down in showDialog, but this runs on a later tap,
							// after it is set.
							mListView.setSelected(false);
						}
					}
				});
				dtDialog.show(2);
			}
		});
		edit_bkls_ddmx_zqb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DateTimeDialog dtDialog = new DateTimeDialog(mContext);
				dtDialog.setYear(Integer.valueOf(Constant.mPubProperty
						.getBkls("C_DYNF")));
				dtDialog.setMonth(Integer.valueOf(edit_bkls_ddmx_zqb.getText()
						.toString().substring(0, 2)));
				dtDialog.setDay(Integer.valueOf(edit_bkls_ddmx_zqb.getText()
						.toString().substring(2)));
				dtDialog.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						String s_month = String.format("%02d",
								dialog.getMonth());
						String s_day = String.format("%02d", dialog.getDay());
						// The end date is taken as picked, with no check against today or the
						// start date.
						edit_bkls_ddmx_zqb.setText(s_month + s_day);
						mListView.setSelected(false);
					}
				});
				dtDialog.show(2);
			}
		});

		mListView = (EnlargeList) view.findViewById(R.id.xzqb_listview);
		mListView.setFont(1, true, 20);
		// 取消长按提示框
		mListView.setShowExtend(false);

		BaseListItem al = new BaseListItem();
		al.addStringToList("最早起订");
		mListView.append(al);
		al = new BaseListItem();
		al.addStringToList("下月起订");
		mListView.append(al);
		al = new BaseListItem();
		al.addStringToList("订下半年");
		mListView.append(al);
		mListView.refresh();
		mListView.setSelectRow(1);
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				setListReturnData(arg2);
			}
		});
		// The 确定 label sits on the negative button and 取消 on the positive one. Only the 确定 path
		// calls back with the fields' text, so a cancelled dialog reports nothing.
		dialog = new AlertDialog.Builder(mContext).setTitle("选择订期")
				.setView(view)
				.setNegativeButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mSelectXzqbCallback != null) {
							mSelectXzqbCallback.selectEndDialog(
									edit_bkls_ddmx_qqb.getText().toString(),
									edit_bkls_ddmx_zqb.getText().toString());
						}
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the back key so it cannot cancel the dialog; the Log call has no other
				// effect.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Log.d("KKK", "key=" + keyCode);
					return true;
				}
				return false;
			}
		});
		dialog.show();
		return 0;
	}

	/**
	 * Overwrites both fields with a preset range that always ends 1231. Nothing changes when no
	 * callback is set, since every case checks it first. The start depends on whether C_DYNF
	 * equals the current year.
	 */
	private void setListReturnData(int position) {
		switch (position) {
		// For another year the range is the whole year; for the current year it starts today.
		case 1:
			if (mSelectXzqbCallback != null) {
				if (!Constant.mPubProperty.getBkls("C_DYNF")
						.equals(StaticFuncs.getDateTime("yyyy"))) {
					edit_bkls_ddmx_qqb.setText("0101");
					edit_bkls_ddmx_zqb.setText("1231");
				} else {
					edit_bkls_ddmx_qqb.setText(StaticFuncs.getDateTime("MMdd"));
					edit_bkls_ddmx_zqb.setText("1231");
				}
			}
			break;
		case 2:
			// 点击下月起订
			if (mSelectXzqbCallback != null) {
				if (!Constant.mPubProperty.getBkls("C_DYNF")
						.equals(StaticFuncs.getDateTime("yyyy"))) {
					// 如果订阅的不是今年
					edit_bkls_ddmx_qqb.setText("0201");
					edit_bkls_ddmx_zqb.setText("1231");
				} else {
					// 如果订阅的是当前年度：12月份从当天起订，否则从下月1日起订
					if (StaticFuncs.getDateTime("MM").equals("12")) {
						edit_bkls_ddmx_qqb.setText(StaticFuncs
								.getDateTime("MMdd"));
						edit_bkls_ddmx_zqb.setText("1231");
					} else {
						// Builds next month as two digits: in May, 5 + 1 = 6, padded to 06, giving
						// start 0601. December is handled above, so the month never reaches 13.
						String newTime = String.valueOf(Integer
								.valueOf(StaticFuncs.getDateTime("MM")) + 1);
						if (newTime.length() == 1) {
							newTime = "0" + newTime;
						}
						edit_bkls_ddmx_qqb.setText(newTime + "01");
						edit_bkls_ddmx_zqb.setText("1231");
					}
				}
			}
			break;
		case 3:
			if (mSelectXzqbCallback != null) {
				if (!Constant.mPubProperty.getBkls("C_DYNF")
						.equals(StaticFuncs.getDateTime("yyyy"))) {
					edit_bkls_ddmx_qqb.setText("0701");
					edit_bkls_ddmx_zqb.setText("1231");
				} else {
					// From July on the start is today; before July it is 0701.
					if (Integer.valueOf(StaticFuncs.getDateTime("MM")) >= 7) {
						edit_bkls_ddmx_qqb.setText(StaticFuncs
								.getDateTime("MMdd"));
						edit_bkls_ddmx_zqb.setText("1231");
					} else {
						edit_bkls_ddmx_qqb.setText("0701");
						edit_bkls_ddmx_zqb.setText("1231");
					}
				}
			}
			break;
		}
	}

	/**
	 * 1.描述：选择起始或者终止日期后回调函数
	 * 2.参数：起始日期、终止日期
	 */
	public interface SelectXzqbCallback {
		public void selectEndDialog(String qrq, String zrq);
	}

	public String getQrq() {
		return qrq;
	}

	/**
	 * Read only when showDialog builds the fields, so calling this later does not change a dialog
	 * already shown.
	 */
	public void setQrq(String qrq) {
		this.qrq = qrq;
	}

	public String getZrq() {
		return zrq;
	}

	public void setZrq(String zrq) {
		this.zrq = zrq;
	}

}
