/*
 * Queries the records for this institution and employee on a chosen date, lists them, and submits
 * them back as one batch. A query (showFlag 1) runs when the screen opens, using today's date, and
 * again after each date picked in the dialog. A submit (showFlag 2) runs from the button.
 * doTimeMethod sends the request through Constant.mUipsysClient and stores the reply in rest or
 * submitResult, and doReturnMethod turns that reply into list rows or a message by the same flag.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FfjjActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ptqdxz_tdrq)
	ImgDateEdit edit_tdrq;
	@ViewInject(id = R.id.ptqdxz_listview)
	EnlargeList mBlist;
	@ViewInject(id = R.id.button1, click = "btnTjClick")
	Button mBtnTj;
	/**
	 * 1 means the date query, 2 means the batch submit; both doTimeMethod and doReturnMethod
	 * branch on it.
	 */
	private int showFlag = 0;
	/**
	 * Blocks a second date query until the running one has returned, with or without rows.
	 */
	private boolean downloadable = true;
	/**
	 * Rebuilds the date as yyyyMMdd: the year is followed by month and day padded to two digits,
	 * so month 3 and day 5 become 03 and 05; the old rows are cleared before the new query starts.
	 */
	private DateTimeDialog.OnSureDateTimeListener dialog_tdrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {

		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			if (downloadable) {
				downloadable = false;
				mBlist.clear();
				edit_tdrq.getEditView().setText(
						dialog.getYear()
								+ String.format("%02d", dialog.getMonth())
								+ String.format("%02d", dialog.getDay()));
				if (edit_tdrq.getEditView().getText().toString().equals("")) {
					String Err = "查询日期不能为空。";
					MessageDialog Msg = new MessageDialog(FfjjActivity.this);
					Msg.ShowErrDialog(Err);
				} else {
					showFlag = 1;
					showDialog("", "正在查询数据。。。");
				}
			}
		}
	};

	/**
	 * submitResult holds the submit reply and rest holds the flat field list from the date query;
	 * each is written in doTimeMethod and read in doReturnMethod.
	 */
	PubData submitResult = null;
	ArrayList<String> rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ffjj);
		addActivity(this);
		mTopTitle.setText("分发交接");
		// The user cannot type the date, so it only changes through the date dialog, which keeps
		// it in yyyyMMdd form.
		edit_tdrq.getEditView().setFocusable(false);
		mBlist.setShowExtend(false);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		edit_tdrq.getEditView().setText(dateformat.format(date));
		edit_tdrq.setOnSureDateTimeListener(dialog_tdrq_on_listen);
		showFlag = 1;
		showDialog("", "正在查询数据。。。");
	}

	public void btnTjClick(View v) {
		showFlag = 2;
		showDialog("", "正在提交数据");
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			// Fields joined with #|, in order: institution id, employee id, 00, two empty fields,
			// the yyyyMMdd date and 0, with a trailing #|.
			rest = Constant.mUipsysClient.sendData0(
					"610060",
					Constant.mPubProperty.getYyxt("V_JGID") + "#|"
							+ Constant.mPubProperty.getYyxt("V_YGID")
							+ "#|00" + "#|" + "#|" + "#|"
							+ edit_tdrq.getEditView().getText().toString()
							+ "#|" + "0" + "#|");
			break;
		case 2:
			String sendStr = "";
			HashMap<String, String> map;
			// Each record opens with #| and its one-based sequence number, then product code and
			// name, piece count, query date, processing institution and employee fields, the
			// current yyyyMMdd HHmmss timestamp, the V_ZGJGID and V_ZGJGBH values and the own
			// institution and employee fields.
			for (int i = 0; i < listItem.size(); i++) {
				map = listItem.get(i);
				sendStr = sendStr + "#|" + (i + 1) + "#|" // 序号
						+ "#|" + "#|" + "#|"
						+ map.get("V_YWCPDM")
						+ "#|" + map.get("V_YWCPMC") + "#|" + "#|" + "#|" + "#|"
						+ map.get("N_JS") + "#|" // 件数
						+ edit_tdrq.getEditView().getText().toString() + "#|"
						+ "#|" + "#|" + Constant.mPubProperty.getYyxt("V_JGID")
						+ "#|" // 处理机构id
						+ Constant.mPubProperty.getYyxt("V_YGID") + "#|" // 处理员工id
						+ Constant.mPubProperty.getYyxt("V_YGGH") + "#|" // 处理员工工号
						+ Constant.mPubProperty.getYyxt("V_YGXM") + "#|" // 处理员工姓名
						+ Constant.mPubProperty.getYyxt("V_SFDM") + "#|" // 省代码
						+ StaticFuncs.getDateTime("yyyyMMdd HHmmss") + "#|"
						+ "00" + "#|" + "0" + "#|" + "0" + "#|"
						+ Constant.mPubProperty.getYyxt("V_ZGJGID") + "#|"
						+ Constant.mPubProperty.getYyxt("V_ZGJGBH") + "#|"
						+ "#|" + "#|"
						+ "#|"
						+ Constant.mPubProperty.getYyxt("V_JGID") + "#|"
						+ Constant.mPubProperty.getYyxt("V_JGBH") + "#|"
						+ Constant.mPubProperty.getYyxt("V_YGID") + "#|"
						+ Constant.mPubProperty.getYyxt("V_YGGH") + "#|"
						+ Constant.mPubProperty.getYyxt("V_YGXM");

			}
			// The record count goes between #* markers, so two items give #*2#|1#|...#|2#|...#*.
			sendStr = "#*" + listItem.size() + sendStr + "#*";
			submitResult = Constant.mUipsysClient.sendData("610061", sendStr);
			break;

		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// A null or empty reply disables submit and frees the date dialog for another query.
			if (rest == null || rest.size() == 0) {
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog("没有查询到相关的记录");
				mBtnTj.setEnabled(false);
				downloadable = true;
			} else {
				listItem = new ArrayList<HashMap<String, String>>();
				// The reply is flat, 15 values per record, so 30 values give two records starting
				// at 0 and 15; the size must be a multiple of 15, or get runs past the end.
				for (int i = 0; i < rest.size(); i += 15) {
					BaseListItem al = new BaseListItem();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("N_XH", rest.get(i + 0));
					map.put("ROWID", rest.get(i + 1));
					map.put("V_YJID", rest.get(i + 2));
					map.put("V_YJHM", rest.get(i + 3));
					map.put("V_YWCPDM", rest.get(i + 4));
					map.put("V_YWCPMC", rest.get(i + 5));
					map.put("V_JDJDM", rest.get(i + 6));
					map.put("V_JDJXS", rest.get(i + 7));
					map.put("V_YGID", rest.get(i + 8));
					map.put("V_YGXM", rest.get(i + 9));
					map.put("V_TXDM", rest.get(i + 10));
					map.put("N_JS", rest.get(i + 11));
					map.put("D_SJRQ", rest.get(i + 12));
					map.put("V_BZDM", rest.get(i + 13));
					map.put("V_BZMC", rest.get(i + 14));
					listItem.add(map);
					// Only the map feeds the submit; the row shows just product code, product name
					// and piece count.
					al.addStringToList("种类代码:" + rest.get(i + 4));
					al.addStringToList("种类名称:" + rest.get(i + 5));
					al.addStringToList("        件数:" + rest.get(i + 11));
					mBlist.append(al);
				}
				mBlist.refresh();
				mBtnTj.setEnabled(true);
				downloadable = true;
			}
			break;
		case 2:
			if (submitResult == null) {
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog("格式错误");
			} else if (!submitResult.GetValue("HV_YDM").equals("0000")) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog(submitResult.GetValue("HV_ERR"));
			} else {
				// On success the rows are cleared and submit is disabled, so the button cannot
				// send the same batch twice.
				mBlist.clear();
				mBlist.refresh();
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog("提交成功");
				mBtnTj.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED to the caller and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One map per record, replaced by each non-empty query reply and read by the submit; it starts
	 * empty, so a submit before any rows arrive sends a count of 0.
	 */
	ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
}
