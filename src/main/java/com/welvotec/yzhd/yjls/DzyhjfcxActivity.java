/*
 * Lets the user pick a start date, an end date and a bulk user, then queries that user's payment
 * records and lists them under a balance head. Both date pickers write into shared year, month and
 * day strings and into the yyyyMMdd strings sDateQrq and sDateZrq. The user picked in
 * DzyhxxActivity arrives through onActivityResult into mSelectDzyh. btnSelectClick checks the
 * dates and the user before calling showDialog. doTimeMethod sends the query and stores the reply
 * in rest, which doReturnMethod reads, so doReturnMethod relies on doTimeMethod having run first.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;

import java.util.List;

/**
 * 大宗用户缴费查询
 * 
 */
public class DzyhjfcxActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.img_bkls_ddfkcx_qrq)
	ImgDateEdit mImgQrq;
	@ViewInject(id = R.id.img_bkls_ddfkcx_zrq)
	ImgDateEdit mImgZrq;
	@ViewInject(id = R.id.edit_dzyhmc)
	EditText mEditDzyhmc;
	@ViewInject(id = R.id.jfcx_listview)
	EnlargeList mListView;
	@ViewInject(id = R.id.text_qfcx_head)
	TextView mTextQfxx;
	@ViewInject(click = "btnSelectClick", id = R.id.btn_jfcx)
	Button mBtnSelect;

	/**
	 * Parts of the chosen start date as text. They preset the picker when it reopens. Like the
	 * end-date parts below, they start as today, so a first query covers a single day.
	 */
	private String yearQrq = "";
	private String monthQrq = "";
	private String dayQrq = "";

	private String yearZrq = "";
	private String monthZrq = "";
	private String dayZrq = "";

	/**
	 * Full yyyyMMdd forms of the two dates; these are the only date values sent in the query.
	 */
	private String sDateQrq = "";
	private String sDateZrq = "";

	private List<DzyhDb> mDzyhList = null;

	/**
	 * Stays null until a user is picked, and btnSelectClick refuses to query while it is null.
	 */
	private DzyhDb mSelectDzyh = null;// 选中的大宗用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khdz_dzyhjfcx);
		mTopTitle.setText("大宗用户缴款记录查询");
		addActivity(this);

		// 起止日期初始化
		sDateQrq = StaticFuncs.getDateTime("yyyyMMdd");
		sDateZrq = StaticFuncs.getDateTime("yyyyMMdd");

		yearQrq = yearZrq = StaticFuncs.getDateTime("yyyy");
		monthQrq = monthZrq = StaticFuncs.getDateTime("MM");
		dayQrq = dayZrq = StaticFuncs.getDateTime("dd");

		// With focus off, the field takes no typing, so the shown date changes only through the
		// picker callbacks below.
		mImgQrq.getEditView().setFocusable(false);
		mImgZrq.getEditView().setFocusable(false);

		// Only month and day are shown, for example "03.07". The year is kept in the fields but
		// not displayed.
		mImgQrq.getEditView().setText(monthQrq + "." + dayQrq);
		mImgZrq.getEditView().setText(monthZrq + "." + dayZrq);

		mListView.setShowExtend(false);
		mListView.setFont(Typeface.BOLD, true, 20); // 字体设置

		mImgQrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {

			@Override
			public void show(String value) {
				DateTimeDialog dt = new DateTimeDialog(DzyhjfcxActivity.this);
				dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {

					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						yearQrq = String.valueOf(dialog.getYear());
						// %02d pads to two digits, so month 3 becomes "03". This keeps sDateQrq in
						// a fixed eight-character yyyyMMdd form.
						monthQrq = String.format("%02d", dialog.getMonth());
						dayQrq = String.format("%02d", dialog.getDay());

						sDateQrq = yearQrq + monthQrq + dayQrq;

						mImgQrq.getEditView().setText(
								monthQrq + "." + dayQrq);
					}
				});
				// The picker is preset from the last confirmed parts; Integer.valueOf parses "07"
				// as 7.
				dt.setDay(Integer.valueOf(dayQrq));
				dt.setYear(Integer.valueOf(yearQrq));
				dt.setMonth(Integer.valueOf(monthQrq));
				dt.show(1);

			}
		});
		
		mImgZrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {

			@Override
			public void show(String value) {
				DateTimeDialog dt = new DateTimeDialog(DzyhjfcxActivity.this);
				dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {

					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						yearZrq = String.valueOf(dialog.getYear());
						monthZrq = String.format("%02d", dialog.getMonth());
						dayZrq = String.format("%02d", dialog.getDay());

						// The end date is built the same way as the start date but independently
						// of it. Their order is checked only when the query button is pressed.
						sDateZrq = yearZrq + monthZrq + dayZrq;

						mImgZrq.getEditView().setText(
								monthZrq + "." + dayZrq);
					}
				});
				dt.setDay(Integer.valueOf(dayZrq));
				dt.setYear(Integer.valueOf(yearZrq));
				dt.setMonth(Integer.valueOf(monthZrq));
				dt.show(1);

			}
		});

		// Tapping the name field opens DzyhxxActivity, and its answer is handled in
		// onActivityResult under dzyhxxRequestCode.
		mEditDzyhmc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(DzyhjfcxActivity.this,
						DzyhxxActivity.class);
				startActivityForResult(intent, dzyhxxRequestCode);
			}
		});
	}

	/**
	 * Being final and set from a constant makes this a compile-time constant, which the case label
	 * in onActivityResult needs.
	 */
	private final int dzyhxxRequestCode = 0x1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case dzyhxxRequestCode:
			switch (resultCode) {
			case RESULT_OK:
				// The holder is created on the first pick and reused afterwards, so a later pick
				// overwrites the id and name. A cancelled pick keeps the previous user.
				if (mSelectDzyh == null)
					mSelectDzyh = new DzyhDb();
				mSelectDzyh.setDzyhid(data.getExtras().getString("V_DZYHID"));
				mSelectDzyh.setDzyhmc(data.getExtras().getString("V_DZYHMC"));
				mEditDzyhmc.setText(mSelectDzyh.getDzyhmc());

				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The date order is checked before the user, so when both are wrong only the date message is
	 * shown. The query starts only from the final branch.
	 */
	public void btnSelectClick(View v) {
		// 大宗用户缴费记录查询
		if (!StaticFuncs.isDecideDate(sDateQrq, sDateZrq)) {
			Constant.mMsgDialog.Show("止日期小于起日期，请重新选择...");
		} else if (mSelectDzyh == null) {
			Constant.mMsgDialog.Show("请选择大宗用户...");
		} else {
			showDialog("", "正在查询数据...");
		}
	}

	private PubData rest = null;

	@Override
	protected void doTimeMethod() {
		// The fields are joined with "#|": organisation id A, user id B and dates C and D give
		// "A#|B#|C#|D".
		rest = Constant.mUipsysClient.sendData("610026", Constant.mPubProperty
				.getYyxt("V_JGID")
				+ "#|"
				+ mSelectDzyh.getDzyhid()
				+ "#|"
				+ sDateQrq
				+ "#|"
				+ sDateZrq);
	}

	@Override
	protected void doReturnMethod() {
		// A null reply is reported as a format error; any response code other than "0000" is
		// reported as no data. The list and head are cleared before every reply, so a repeated
		// query replaces the earlier rows and a miss leaves none on screen.
		mListView.clear();
		mTextQfxx.setText("");
		if (rest == null) {
			Constant.mMsgDialog.Show("格式错误");
		} else {
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// 查询到数据
				mTextQfxx.setText("账户余额:" + rest.GetValue("F_YHZHYE") + "元\n"
						+ "欠费金额:" + rest.GetValue("F_YHQFZE"));

				// Each row of the COOL collection becomes one list item. Columns 1 and 4, joined
				// by a space, form its first line, and columns 5 and 2 form its second.
				for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList("操作时间:" + rest.GetValue("COOL", i, 1)
							+ " " + rest.GetValue("COOL", i, 4));
					al.addStringToList("缴费金额:" + rest.GetValue("COOL", i, 5)
							+ "  缴费员工:" + rest.GetValue("COOL", i, 2));
					mListView.append(al);
				}

				// The list is refreshed once, after all rows are appended.
				mListView.refresh();
			} else {
				// 没有查询到数据
				Constant.mMsgDialog.Show("没查询到数据");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back returns RESULT_CANCELED with the starting intent and finishes. Returning true
			// keeps the default back handling from also running.
			setResult(RESULT_CANCELED, getIntent());

			finish();

			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected boolean callbackScan(String str_code) {
		// Returns true for every scanned code without reading it.
		return true;
	}
}
