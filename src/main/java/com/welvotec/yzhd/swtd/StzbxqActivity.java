/*
 * Shows the items inside one bag and lets the user check them off, then submits the checked ones.
 * onCreate reads the bag, customer, product and batch values from the launching Intent and sets
 * Mod to 1 before showDialog. doTimeMethod then sends request 600105 page by page, and
 * doReturnMethod fills the list with unchecked rows of serial number, mail number and recipient.
 * Row taps, the "√" view, the all button and scans change the check flags and recount YghCount.
 * OkClick counts the checked rows into CheckCount and sets Mod to 2, and the same two methods then
 * send request 600106 and report the reply.
 */
package com.welvotec.yzhd.swtd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 类名： StzbxqActivity
 * 描述：总包明细查询,勾核接收.
 */
public class StzbxqActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.zbtm_listView)
	EnlargeList mBlist;
	@ViewInject(id = R.id.zbtm_text)
	TextView mText;
	@ViewInject(click = "AllClick", id = R.id.zbtm_all)
	Button button_all;
	@ViewInject(click = "OkClick", id = R.id.zbtm_ok)
	Button button_ok;
	/**
	 * Holds the reply of the last sendData call: doTimeMethod writes it and doReturnMethod reads
	 * it.
	 */
	private PubData rest;
	private Dialog mExitdialog = null;
	private String zbtm;
	private String khbh;
	private String cpdm;
	private String pch;
	/**
	 * Written by OkClick and sent after "#*" as the record count, so it must equal the number of
	 * rows doTimeMethod then appends.
	 */
	private int CheckCount = 0;
	/**
	 * Checked-row count shown in mText; every handler recounts it from the row flags instead of
	 * adjusting it.
	 */
	private int YghCount = 0;
	/**
	 * 1 loads the bag's items, 2 submits the checked ones; doTimeMethod and doReturnMethod both
	 * branch on it.
	 */
	private int Mod = 0;
	/**
	 * Rows requested per page; PAGE starts at 1 and advances after each page is read.
	 */
	private int LINE = 20;
	private int PAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zbtm);

		mTopTitle.setText("总包详情勾核");
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener("√", mCheckClick);
		addActivity(this);
		// The four keys must be set by the launching Intent; they are sent again in every 600105
		// page request.
		Bundle date = getIntent().getExtras();
		zbtm = date.getString("V_ZBTM");
		khbh = date.getString("V_KHBH");
		cpdm = date.getString("V_CPDM");
		pch = date.getString("V_PCH");
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Toggles the tapped row's flag, then recounts all rows (numbered from 1), so the
				// label reads, for example, "已勾核数：3/20".
				if (mBlist.getViewClickEnable(arg2, "√")) {
					mBlist.setViewClickEnable(arg2, "√", false);
				} else {
					mBlist.setViewClickEnable(arg2, "√", true);
				}

				YghCount = 0;
				for (int i = 1; i <= mBlist.getItemCount(); i++) {
					if (mBlist.getViewClickEnable(i, "√")) {
						YghCount++;
					}
				}
				mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());

				mBlist.refresh();
			}
		});
		// Mod must be set before showDialog because doTimeMethod and doReturnMethod choose the
		// request by it.
		Mod = 1;    
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	/**
	 * Tapping a row's "√" view clears that row's flag, so it only unchecks, never checks; the
	 * count is then rebuilt.
	 */
	private EnlargeList.ViewClickListener mCheckClick = new EnlargeList.ViewClickListener() {
		@Override
		public void click(BaseListItem item) {
			mBlist.setViewClickEnable(item.getRowNo(), "√", false);
			YghCount = 0;
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				if (mBlist.getViewClickEnable(i, "√")) {
					YghCount++;
				}
			}
			mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());

			mBlist.refresh();
		}
	};

	/**
	 * Sets every row's flag, so the recount below ends equal to the row count.
	 */
	public void AllClick(View view) {
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			mBlist.setViewClickEnable(i, "√", true);
		}
		YghCount = 0;
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			if (mBlist.getViewClickEnable(i, "√")) {
				YghCount++;
			}
		}
		mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
		mBlist.refresh();
	}

	public void OkClick(View view) {

		// Counts from the flags at submit time rather than trusting YghCount.
		CheckCount = 0;
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			if (mBlist.getViewClickEnable(i, "√")) {
				CheckCount++;
			}
		}
		// With nothing checked, no request is made and Mod stays as it was.
		if (CheckCount == 0) {
			String Err = "勾核条数不能为0。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
			return;
		}
		Mod = 2;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		String sendstr;
		if (Mod == 1) {
			// Fields joined by "#|": the V_TDJH value, bag, customer, product, batch, LINE and
			// PAGE, so the first page ends "…#|20#|1".
			String fgf = "#|";
			sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
					+ fgf + zbtm + fgf + khbh + fgf + cpdm + fgf + pch + fgf
					+ LINE + fgf + PAGE;
			rest = Constant.mUipsysClient.sendData("600105", sendstr);
		} else if (Mod == 2) {

			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			Date date = new Date();
			String fgf = "#|";
			// The message is "#*", the count, ten "#|"-prefixed fields per checked row, then a
			// closing "#*"; two checked rows give "#*2#|…#*" with twenty fields. substring(4)
			// strips "流水号：" and substring(5) strips "邮件号码：", so "邮件号码：AB1" becomes "AB1".
			sendstr = "#*" + CheckCount;
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				if (mBlist.getViewClickEnable(i, "√")) {
					sendstr += fgf
							+ mBlist.getDataItem(i).getDataList().get(0)
									.substring(4)
							+ fgf
							+ mBlist.getDataItem(i).getDataList().get(1)
									.substring(5) + fgf + zbtm + fgf
							+ Constant.mPubProperty.getSwtd("V_YGBH") + fgf
							+ Constant.mPubProperty.getSwtd("V_YGXM") + fgf
							+ Constant.mPubProperty.getSwtd("V_TDJH") + fgf
							+ Constant.mPubProperty.getSwtd("C_TDBC") + fgf
							+ dateformat.format(date) + fgf
							+ Constant.mPubProperty.getSwtd("V_TDDH");
				}
			}
			sendstr += "#*";
			rest = Constant.mUipsysClient.sendData("600106", sendstr);
			return;
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("ZbxqActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				// A first page with no rows leaves the list empty and shows no message.
				if (rest.GetCollectRow("COLL") > 0) {
					// 解析返回的文本
					for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
						BaseListItem al = new BaseListItem();
						al.addStringToList("流水号：" + rest.GetValue("COLL", i, 0));
						al.addStringToList("邮件号码：" + rest.GetValue("COLL", i, 1));
						al.addStringToList("收件姓名：" + rest.GetValue("COLL", i, 2));
						mBlist.append(al);
						// The row just appended is numbered getItemCount, so clearing its flag
						// makes each new row start unchecked.
						mBlist.setViewClickEnable(mBlist.getItemCount(),
								"√", false);
					}

					// 获取所有数据，多次取。
					PAGE++;
					// Requests following pages synchronously until a reply has no COLL rows; if
					// pages 2 and 3 return 20 and 5 rows and page 4 returns none, 45 rows are
					// listed.
					while (rest.GetCollectRow("COLL") > 0) {
						String fgf = "#|";
						String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
								+ fgf + zbtm + fgf + khbh + fgf + cpdm + fgf
								+ pch + fgf + LINE + fgf + PAGE;
						rest = Constant.mUipsysClient
								.sendData("600105", sendstr);
						String ydm1 = rest.GetValue("HV_YDM");
						String fhm1 = rest.GetValue("V_FHM");
						Log.d("NqyjgtscActivity", "ydm=[" + ydm1 + "]fhm="
								+ fhm1);
						// A page whose code is not "0000" adds no rows, but PAGE still advances.
						if (ydm1.equals("0000")) {
							// 解析返回的文本
							for (int i = 0; i < rest
									.GetCollectRow("COLL"); i++) {
								BaseListItem al = new BaseListItem();
								al.addStringToList("流水号："
										+ rest.GetValue("COLL", i, 0));
								al.addStringToList("邮件号码："
										+ rest.GetValue("COLL", i, 1));
								al.addStringToList("收件姓名："
										+ rest.GetValue("COLL", i, 2));
								mBlist.append(al);
								mBlist.setViewClickEnable(
										mBlist.getItemCount(),
										"√", false);
							}
						}
						PAGE++;
					}

					// YghCount is not recounted here, so the label shows its current value against
					// the new total.
					mText.setText("已勾核数：" + YghCount + "/"
							+ mBlist.getItemCount());
					mBlist.refresh();
					return;
				}
			} else {
				// Any code other than "0000" shows the reply's HV_ERR text.
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		} else if (Mod == 2) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("StzbxqActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			// Only "0000" counts as success; the list and its flags stay unchanged in both cases.
			if (ydm.equals("0000")) {
				String Err = "接收成功。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		}

	}

	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key", "code=[" + code + "]");
		String str = code;
		if (str.length() > 0) {
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				// Only the first row whose mail number (second entry, after "邮件号码：") equals the
				// scanned code is checked and selected. An empty code changes nothing, and every
				// path returns false.
				if (mBlist.getDataItem(i).getDataList().get(1).substring(5).equals(str)) {
					mBlist.setViewClickEnable(i, "√", true);
					mBlist.setSelectRow(i);

					// A match only ever checks a row, so scanning the same code twice leaves it
					// checked.
					YghCount = 0;
					for (int n = 1; n <= mBlist.getItemCount(); n++) {
						if (mBlist.getViewClickEnable(n, "√")) {
							YghCount++;
						}
					}
					mText.setText("已勾核数：" + YghCount + "/"
							+ mBlist.getItemCount());

					mBlist.refresh();
					return false;
				}

			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is built on the first Back press and reused; "退出" sets result code 0
			// with the launching Intent and finishes, "取消" only closes it.
			if (mExitdialog == null) {
				mExitdialog = new CustomDialog.Builder(this)
						.setTitle("注意")
						.setMessage("确认要退出勾核界面吗？")
						.setNegativeButton("退出",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										StzbxqActivity.this.setResult(0,
												getIntent());
										StzbxqActivity.this.finish();
									}
								})
						.setPositiveButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
			}
			mExitdialog.show();
			// Returning true consumes Back, so this screen closes only through the dialog; other
			// keys go to the base class.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
