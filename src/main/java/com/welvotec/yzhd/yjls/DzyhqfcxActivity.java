/*
 * Lets the user pick a date range, a bulk user and a tracing mode, then queries that user's
 * arrears and hands the whole reply to ShowDzqfcxDialog. In onCreate, the V_FLAG extra of the
 * starting intent picks both the title and N_QFBZ: "QFXX" gives the current-arrears title and 1,
 * and anything else gives the history title and 0. The date pickers and the user pick fill the
 * shared date fields and mSelectDzyh, and the radio group sets N_ZSFS. btnSelectClick validates
 * before calling showDialog. doTimeMethod sends all six fields and stores the reply in rest, which
 * doReturnMethod then reads.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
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
 * 大宗用户欠费查询
 * 
 */
public class DzyhqfcxActivity extends BaseActivity {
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
	 * Two-way choice of tracing mode, mapped to N_ZSFS: the date button gives 0 and the other
	 * button gives 1.
	 */
	@ViewInject(id = R.id.radiogroup_dsxb_yhqfcx_zsfs)
	RadioGroup mRgupZsfs;
	@ViewInject(id = R.id.radiobutton_dsxb_yhqfcx_zsfs_rq)
	RadioButton mRbtnRq;
	@ViewInject(id = R.id.radiobutton_dsxb_yhqfcx_zsfs_zl)
	RadioButton mRbtnZl;

	private String yearQrq = "";
	private String monthQrq = "";
	private String dayQrq = "";

	private String yearZrq = "";
	private String monthZrq = "";
	private String dayZrq = "";

	private String sDateQrq = "";
	private String sDateZrq = "";

	private List<DzyhDb> mDzyhList = null;

	private DzyhDb mSelectDzyh = null;// 选中的大宗用户

	/**
	 * Both start at -1 and are set in onCreate. They are sent as the last two query fields.
	 */
	private int N_ZSFS = -1;//追述方式
	private int N_QFBZ = -1;//是否欠费标志
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khdz_dzyhqfcx);
		addActivity(this);
		// The same V_FLAG test is repeated at the end of onCreate to set N_QFBZ, so the title and
		// the flag agree.
		if(getIntent().getExtras().getString("V_FLAG").equals("QFXX"))
		mTopTitle.setText("大宗用户欠费记录查询");
		else
		mTopTitle.setText("大宗用户历史欠费记录查询");

		// 起止日期初始化
		sDateQrq = StaticFuncs.getDateTime("yyyyMMdd");
		sDateZrq = StaticFuncs.getDateTime("yyyyMMdd");

		yearQrq = yearZrq = StaticFuncs.getDateTime("yyyy");
		monthQrq = monthZrq = StaticFuncs.getDateTime("MM");
		dayQrq = dayZrq = StaticFuncs.getDateTime("dd");

		// With focus off, the fields take no typing, so the dates change only through the picker
		// callbacks.
		mImgQrq.getEditView().setFocusable(false);
		mImgZrq.getEditView().setFocusable(false);

		mImgQrq.getEditView().setText(monthQrq + "." + dayQrq);
		mImgZrq.getEditView().setText(monthZrq + "." + dayZrq);

		mListView.setShowExtend(false);
		mListView.setFont(Typeface.BOLD, true, 20); // 字体设置

		mImgQrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {

			@Override
			public void show(String value) {
				DateTimeDialog dt = new DateTimeDialog(DzyhqfcxActivity.this);
				dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {

					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						yearQrq = String.valueOf(dialog.getYear());
						// %02d pads to two digits, so day 7 becomes "07" and the yyyyMMdd string
						// stays eight characters.
						monthQrq = String.format("%02d", dialog.getMonth());
						dayQrq = String.format("%02d", dialog.getDay());

						sDateQrq = yearQrq + monthQrq + dayQrq;

						mImgQrq.getEditView().setText(monthQrq + "." + dayQrq);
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
				DateTimeDialog dt = new DateTimeDialog(DzyhqfcxActivity.this);
				dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {

					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						yearZrq = String.valueOf(dialog.getYear());
						monthZrq = String.format("%02d", dialog.getMonth());
						dayZrq = String.format("%02d", dialog.getDay());

						// The end date is set independently of the start date. Their order is
						// checked only in btnSelectClick.
						sDateZrq = yearZrq + monthZrq + dayZrq;

						mImgZrq.getEditView().setText(monthZrq + "." + dayZrq);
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

				Intent intent = new Intent(DzyhqfcxActivity.this,
						DzyhxxActivity.class);
				startActivityForResult(intent, dzyhxxRequestCode);
			}
		});

		//追述方式选择---[日期，追量]
		mRgupZsfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves N_ZSFS unchanged.
				if (checkedId == mRbtnRq.getId()) {
					N_ZSFS = 0;
				} else if (checkedId == mRbtnZl.getId()) {
					N_ZSFS = 1;
				}
			}
		});
		// The listener is registered before this check, so it can set N_ZSFS to 0 when the button
		// was not already checked. A query made without touching the group then sends 0.
		mRbtnRq.setChecked(true);
		
		if(getIntent().getExtras().getString("V_FLAG").equals("QFXX"))
		 N_QFBZ = 1;//是否欠费标志---[是欠费]
		else
		N_QFBZ = 0;//是否欠费标志---[否]
	}

	/**
	 * Final and set from a constant, so it can serve as the case label in onActivityResult.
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
	 * shown. Only the final branch starts the query.
	 */
	public void btnSelectClick(View v) {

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
		// Six fields are joined with "#|": organisation id, user id, start and end dates, N_ZSFS
		// and N_QFBZ. An int such as 1 is appended as "1".
		rest = Constant.mUipsysClient.sendData("610027", Constant.mPubProperty
				.getYyxt("V_JGID")
				+ "#|"
				+ mSelectDzyh.getDzyhid()
				+ "#|"
				+ sDateQrq
				+ "#|"
				+ sDateZrq
				+ "#|"
				+ N_ZSFS
				+ "#|"
				+ N_QFBZ
				);
	}

	@Override
	protected void doReturnMethod() {
		// Nothing on screen is cleared or listed here. A null reply is a format error, a response
		// code other than "0000" means no data, and a hit passes the whole reply to the dialog.
		if (rest == null) {
			Constant.mMsgDialog.Show("格式错误");
		} else {
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				// 没有查询到数据
				Constant.mMsgDialog.Show("没查询到数据");
			} else {
				// 查询到数据
				
				ShowDzqfcxDialog showDialog = new ShowDzqfcxDialog(this , rest);
				showDialog.showDialog();

			}
		}
	}

	private String[] getDzyhxx(List<DzyhDb> mDzyhList) {
		String[] mStrDzyhmc = new String[mDzyhList.size()];

		for (int i = 0; i < mDzyhList.size(); i++) {
			mStrDzyhmc[i] = mDzyhList.get(i).getDzyhmc();
		}

		return mStrDzyhmc;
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
