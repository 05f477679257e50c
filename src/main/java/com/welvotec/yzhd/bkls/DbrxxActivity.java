/*
 * Collects the phone number, name and address for a retail order and hands them to DdluActivity
 * through the bkls values in Constant.mPubProperty. The address fields live in mRest, keyed by
 * nine names. They are filled from DictionDb (initGddz), from DwxxActivity's result, or from one
 * of two server lookups. For a lookup, a search listener sets showFlag and calls showDialog;
 * doTimeMethod sends the request into rest, and doReturnMethod applies the reply to mRest and the
 * views. btnQuerenClick validates the input, copies mRest (or blanks) into the properties, and
 * starts the next screen with the same V_FLAG.
 */
package com.welvotec.yzhd.bkls;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

/**
 * 报刊零售-订报人信息
 */
public class DbrxxActivity extends BaseActivity {
	/**
	 * Views are bound by ViewInject; the click values name the public methods editLxdzClick and
	 * btnQuerenClick below, so those names must stay in step.
	 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.spn_bkls_dynf)
	Spinner mSpnDynf;
	@ViewInject(id = R.id.img_bkls_xm)
	ImgDelEdit mImgXm;
	@ViewInject(id = R.id.img_bkls_dhhm)
	ImgDelSearchEdit mImgLxdh;
	@ViewInject(id = R.id.row_dbrxx_xddh)
	TableRow mRowXddh;
	@ViewInject(id = R.id.img_bkls_xddh)
	ImgDelSearchEdit mImgXddh;
	@ViewInject(id = R.id.edit_bkls_lxdz, click = "editLxdzClick")
	EditText mEditLxdz;
	@ViewInject(id = R.id.check_bkls_gddz)
	CheckBox mCheckGddz;
	@ViewInject(id = R.id.check_bkls_wzdz)
	CheckBox mCheckWzdz;
	@ViewInject(id = R.id.img_bkls_fjdz)
	ImgDelEdit mImgFjdz;
	@ViewInject(id = R.id.btn_bkls_dbrxx_queren, click = "btnQuerenClick")
	Button mBtnQueren;

	/**
	 * Current address, read and written only through the nine keys declared in onCreate's header
	 * string.
	 */
	private PubData mRest = null;

	/**
	 * Read by both doTimeMethod and doReturnMethod to pick the query and how its reply is applied;
	 * it keeps its last value after a query.
	 */
	private int showFlag = 0;// 1-电话号码 2-续订单号查询，默认0
	/**
	 * Set only by a successful case-2 lookup in doReturnMethod; btnQuerenClick requires it when
	 * V_FLAG is BKLS_XDXX.
	 */
	private boolean b_xddh = false;

	/**
	 * Holds two year strings, built in initDynf and indexed by spinner position.
	 */
	private String mDynf[] = null;

	/**
	 * Reply of the last query: written in doTimeMethod, read in doReturnMethod, where null is
	 * reported as a format error.
	 */
	private PubData rest = null;

	@Override
	// 扫描回调业务数据处理
	protected boolean callbackScan(String result) {
		// Scan results are accepted without any handling.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载报刊零售-订报人信息布局
		setContentView(R.layout.layout_bkls_dbrxx);
		addActivity(this);

		mTopTitle.setText("订报人信息");
		initDynf();

		// Clears the phone and renewal-number values so they start empty; doReturnMethod and
		// btnQuerenClick write them again.
		Constant.mPubProperty.setBkls("V_DH", "");
		Constant.mPubProperty.setBkls("V_XDDH", "");

		mRest = new PubData();
		// Header and value use the same '#|'-separated list of nine keys; this must run before any
		// GetValue or SetValue on mRest.
		mRest.AddHead("V_JDDH#|V_JDMC#|V_DZDH#|V_DZMP#|V_DWDH#|V_DWMC#|V_FJDZ#|V_YZBM#|C_DZXZQH");
		mRest.AddValue("V_JDDH#|V_JDMC#|V_DZDH#|V_DZMP#|V_DWDH#|V_DWMC#|V_FJDZ#|V_YZBM#|C_DZXZQH");
		mRest.ParseValue();

		// Checking this box with an address shown sets C_GDDZ to "1" and saves the nine fields
		// into DictionDb, so initGddz can restore them later. Checking it with no address shows a
		// message and unchecks the box.
		mCheckGddz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					if (mEditLxdz.getText().toString().length() == 0) {
						Constant.mMsgDialog.Show("请选择地址信息");
						// Unchecking re-enters this listener with false, which writes "0" again.
						mCheckGddz.setChecked(false);
						Constant.mPubProperty.setBkls("C_GDDZ", "0");
					} else {
						Constant.mPubProperty.setBkls("C_GDDZ", "1");

						DictionDb.saveDiction("V_JDDH",
								mRest.GetValue("V_JDDH"));
						DictionDb.saveDiction("V_JDMC",
								mRest.GetValue("V_JDMC"));
						DictionDb.saveDiction("V_DZDH",
								mRest.GetValue("V_DZDH"));
						DictionDb.saveDiction("V_DZMP",
								mRest.GetValue("V_DZMP"));
						DictionDb.saveDiction("V_DWDH",
								mRest.GetValue("V_DWDH"));
						DictionDb.saveDiction("V_DWMC",
								mRest.GetValue("V_DWMC"));
						DictionDb.saveDiction("V_YZBM",
								mRest.GetValue("V_YZBM"));
						DictionDb.saveDiction("C_DZXZQH",
								mRest.GetValue("C_DZXZQH"));
						DictionDb.saveDiction("V_FJDZ", mImgFjdz.getText());

						// The two boxes exclude each other; unchecking the other box runs its
						// listener with false, which does nothing.
						mCheckWzdz.setChecked(false);
					}
				} else
					Constant.mPubProperty.setBkls("C_GDDZ", "0");
			}
		});

		mCheckWzdz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					// Checking 无址 clears the address text and 附加地址. It then unchecks 固定地址, whose
					// listener sets C_GDDZ to "0".
					mEditLxdz.setText("");
					mImgFjdz.getEditView().setText("");

					mCheckGddz.setChecked(false);
				}
			}
		});

		// 电话号码查询
		mImgLxdh.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String str) {
				if (mImgLxdh.getText().length() == 0) {
					Constant.mMsgDialog.Show("请输入电话号码");
				} else {
					// The flag must be set before showDialog, because doTimeMethod and
					// doReturnMethod switch on it.
					showFlag = 1;
					showDialog("", "正在查询电话号码信息");
				}
			}
		});

		// 续单单号查询
		mImgXddh.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String str) {
				if (mImgXddh.getText().length() == 0) {
					Constant.mMsgDialog.Show("请输入续订单号");
				} else {
					showFlag = 2;
					showDialog("", "正在查询续订单号信息");
				}
			}
		});

		// 表示上次存储的固定地址
		if (Constant.mPubProperty.getBkls("C_GDDZ") != ""
				&& Constant.mPubProperty.getBkls("C_GDDZ").equals("1"))
			initGddz();

		// V_FLAG from the caller picks the mode. BKLS_XDXX keeps the renewal-number row and limits
		// the phone field's icons; BKLS_DYXX hides that row. Any other value leaves the layout as
		// is.
		Log.d("kkkk", "flag = " + getIntent().getExtras().getInt("V_FLAG"));
		if (getIntent().getExtras().getInt("V_FLAG") == Constant.BKLS_XDXX) {
			mImgXddh.getEditView().setText("");
			// In this mode only image 2 is shown, and only while the phone field has text; images
			// 1 and 3 never show.
			mImgLxdh.setShowImageCondition(new BaseImgEdit.ShowImageCondition() {

				@Override
				public boolean showImage3() {
					return false;
				}

				@Override
				public boolean showImage2() {
					return mImgLxdh.getText().length() > 0;
				}

				@Override
				public boolean showImage1() {
					return false;
				}
			});
		} else if (getIntent().getExtras().getInt("V_FLAG") == Constant.BKLS_DYXX) {
			mRowXddh.setVisibility(View.GONE);
		}
		Log.d("kkkk", "V_YGBH = " + Constant.mPubProperty.getBkls("V_YGBH"));
	}

	// 初始化下拉列表
	private void initDynf() {
		// 将可选内容与ArrayAdapter连接起来
		mDynf = new String[2];
		// The list is the current year Y and Y+1, so C_DYNF always holds a numeric year string.
		mDynf[0] = StaticFuncs.getDateTime("yyyy");
		mDynf[1] = String.valueOf(Integer
				.parseInt(StaticFuncs.getDateTime("yyyy")) + 1);
		// 生明适配器，并且与spinner组件关联
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mDynf);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器加入到spinner中
		mSpnDynf.setAdapter(adapter);
		mSpnDynf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Android also fires this for the initial selection after layout, so C_DYNF gets
				// set without any user action; doTimeMethod case 2 parses it.
				parent.setVisibility(View.VISIBLE);
				Constant.mPubProperty.setBkls("C_DYNF", mDynf[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 地址信息反显
	private void initGddz() {
		// Restores the nine fields saved by the 固定地址 listener.
		mRest.SetValue("V_JDDH", DictionDb.getValue("V_JDDH"));
		mRest.SetValue("V_JDMC", DictionDb.getValue("V_JDMC"));
		mRest.SetValue("V_DZDH", DictionDb.getValue("V_DZDH"));
		mRest.SetValue("V_DZMP", DictionDb.getValue("V_DZMP"));
		mRest.SetValue("V_DWDH", DictionDb.getValue("V_DWDH"));
		mRest.SetValue("V_DWMC", DictionDb.getValue("V_DWMC"));
		mRest.SetValue("V_YZBM", DictionDb.getValue("V_YZBM"));
		mRest.SetValue("C_DZXZQH", DictionDb.getValue("C_DZXZQH"));
		mRest.SetValue("V_FJDZ", DictionDb.getValue("V_FJDZ"));
		String val = "";
		// Example: V_DWMC "A", V_JDMC "B", V_DZMP "C" give "单位:A\n街道:B\n门牌:C". When V_DWMC is
		// empty, the first line is dropped.
		if (!mRest.GetValue("V_DWMC").equals(""))
			val += "单位:" + mRest.GetValue("V_DWMC") + "\n";
		val += "街道:" + mRest.GetValue("V_JDMC");
		val += "\n门牌:" + mRest.GetValue("V_DZMP");

		mEditLxdz.setText(val);
		mImgFjdz.setText(mRest.GetValue("V_FJDZ"));
		// Checking runs the 固定地址 listener, which re-saves these same values, because the address
		// text is now non-empty.
		mCheckGddz.setChecked(true);
	}

	// 订报人选择常用地址
	public void editLxdzClick(View v) {

		// While 无址 is checked, tapping the address field does nothing.
		if (!mCheckWzdz.isChecked()) {
			Intent intent = new Intent(DbrxxActivity.this, DwxxActivity.class);

			// The current address goes to DwxxActivity only when the field shows text; otherwise
			// the intent carries no extras.
			if (StaticFuncs.isStrNotEmpty(mEditLxdz.getText().toString())) {
				Bundle b = new Bundle();
				b.putString("V_JDDH", mRest.GetValue("V_JDDH"));
				b.putString("V_JDMC", mRest.GetValue("V_JDMC"));
				b.putString("V_DZDH", mRest.GetValue("V_DZDH"));
				b.putString("V_DZMP", mRest.GetValue("V_DZMP"));
				b.putString("V_DWMC", mRest.GetValue("V_DWMC"));
				b.putString("V_DWDH", mRest.GetValue("V_DWDH"));
				b.putString("V_YZBM", mRest.GetValue("V_YZBM"));
				b.putString("C_DZXZQH", mRest.GetValue("C_DZXZQH"));
				b.putString("V_FJDZ", mImgFjdz.getText());

				intent.putExtras(b);
			}
			// Request code 0 matches the case handled in onActivityResult.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:
				// Only RESULT_OK is handled; any other result leaves mRest and the views
				// unchanged.
				Bundle b = data.getExtras();
				mRest.SetValue("V_JDDH", b.getString("V_JDDH"));
				mRest.SetValue("V_JDMC", b.getString("V_JDMC"));
				mRest.SetValue("V_DZDH", b.getString("V_DZDH"));
				mRest.SetValue("V_DZMP", b.getString("V_DZMP"));
				mRest.SetValue("V_DWDH", b.getString("V_DWDH"));
				mRest.SetValue("V_DWMC", b.getString("V_DWMC"));
				mRest.SetValue("V_YZBM", b.getString("V_YZBM"));
				mRest.SetValue("C_DZXZQH", b.getString("C_DZXZQH"));
				mRest.SetValue("V_FJDZ", b.getString("V_FJDZ"));

				String val = "";
				// Gives the same text format as initGddz, with the newline added only when a 单位
				// line exists.
				if (!b.getString("V_DWMC").equals(""))
					val += "单位:" + b.getString("V_DWMC");
				if (val.length() > 0)
					val += "\n";
				val += "街道:" + b.getString("V_JDMC");
				val += "\n门牌:" + b.getString("V_DZMP");

				mEditLxdz.setText(val);
				// The 固定地址 box is not touched here, so a box that was checked earlier keeps the
				// older values in DictionDb.
				mImgFjdz.getEditView().setText(b.getString("V_FJDZ"));
				break;
			}
			break;
		}
	}

	// 对话框及查询处理
	@Override
	protected void doTimeMethod() {
		// Only stores the reply in rest; the views are updated later in doReturnMethod.
		switch (showFlag) {
		// 电话号码
		case 1:
			// Single quotes are doubled so they stay inside the quoted value; for example, 12'3 is
			// sent as '12''3'.
			rest = Constant.mUipsysClient.sendData(
					"300402", "V_LXDH = '"
							+ mImgLxdh.getText().replace("'", "''") + "'");
			break;

		// 续订单号
		case 2:
			// Sends the year before the selected one: if C_DYNF is Y+1, nf is Y. The request text
			// is the number, then "#|", then nf.
			int nf = Integer.parseInt(Constant.mPubProperty.getBkls("C_DYNF")) - 1;
			rest = Constant.mUipsysClient.sendData("302900",
					mImgXddh.getText() + "#|" + nf);
			break;
		}
	}

	@Override
	protected void doReturnMethod() {

		switch (showFlag) {
		case 1:
			if (rest == null) {
				Constant.mMsgDialog.Show("格式错误");
				MyLog.e("kkkk", "DbrxxActivity rest is null");
				break;
			}
			// Only a reply code of "0000" counts as success; anything else shows "没查到记录" and logs
			// HV_ERR.
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// 赋值
				String tdjh = rest.GetValue("C_TDJH");
				String tddb = rest.GetValue("N_TDDB");
				Log.d("KKKK", "tdjh=" + tdjh);
				Log.d("KKKK", "tddb=" + tddb);
				// The record is used only when C_TDJH equals bkls C_TDJJGBH and N_TDDB equals
				// system C_TDD. Otherwise a message is shown and nothing changes.
				if (rest.GetValue("C_TDJH").equals(
						Constant.mPubProperty.getBkls("C_TDJJGBH"))
						&& rest.GetValue("N_TDDB").equals(
								Constant.mPubProperty.getSystem("C_TDD"))) {
					mImgXm.getEditView().setText("");
					mEditLxdz.setText("");

					// Unchecking 固定地址 here also resets C_GDDZ to "0" through its listener.
					if (mCheckWzdz.isChecked())
						mCheckWzdz.setChecked(false);
					if (mCheckGddz.isChecked())
						mCheckGddz.setChecked(false);

					// V_DZXQ is split at single spaces: the first piece becomes V_JDMC and the
					// second V_DZMP. "X Y Z" gives X and Y and drops Z; a single piece gives an
					// empty V_DZMP.
					String strcount[] = rest.GetValue("V_DZXQ").split(" ");
					if (strcount.length < 2)
						strcount = new String[] { strcount[0], "" };

					mRest.SetValue("V_JDDH", rest.GetValue("V_JDDH"));
					mRest.SetValue("V_JDMC", strcount[0]);
					mRest.SetValue("V_DZDH", rest.GetValue("V_DZDH"));
					mRest.SetValue("V_DZMP", strcount[1]);
					mRest.SetValue("V_DWDH", rest.GetValue("V_DWDH"));
					mRest.SetValue("V_DWMC", rest.GetValue("V_DWMC"));
					// In this reply the names differ from mRest's keys: V_FJXX fills V_FJDZ and
					// V_YB fills V_YZBM.
					mRest.SetValue("V_FJDZ", rest.GetValue("V_FJXX"));
					mRest.SetValue("V_YZBM", rest.GetValue("V_YB"));
					mRest.SetValue("C_DZXZQH", rest.GetValue("C_DZXZQH"));

					mImgXm.getEditView().setText(rest.GetValue("V_GRXM"));
					String val = "";
					if (rest.GetValue("V_DWMC").equals(""))
						val = "";
					else
						val += "单位:" + rest.GetValue("V_DWMC");
					if (val.length() > 0)
						val += "\n";
					val += "街道:" + strcount[0];
					val += "\n门牌:" + strcount[1];
					mEditLxdz.setText(val);
					mImgFjdz.getEditView().setText(rest.GetValue("V_FJXX"));
					// V_KHBH is stored as V_XDDH, but b_xddh is left unchanged here.
					Constant.mPubProperty.setBkls("V_XDDH",
							rest.GetValue("V_KHBH"));
				} else {
					Constant.mMsgDialog.Show("没查到相关的记录");
					break;
				}

			} else {
				Constant.mMsgDialog.Show("没查到记录");
				MyLog.e("kkkk",
						"DbrxxActivity rest is error" + rest.GetValue("HV_ERR"));
			}
			break;
		case 2:
			// 赋值
			if (rest == null) {
				Constant.mMsgDialog.Show("格式错误");
				MyLog.e("kkkk", "DbrxxActivity rest is null");
				break;
			}
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// Clears the phone, name and address fields, then refills them from the reply; the
				// phone field gets V_DHHM.
				mImgLxdh.getEditView().setText("");
				mImgXm.getEditView().setText("");
				mEditLxdz.setText("");
				if (mCheckWzdz.isChecked())
					mCheckWzdz.setChecked(false);
				if (mCheckGddz.isChecked())
					mCheckGddz.setChecked(false);
				mRest.SetValue("V_JDDH", rest.GetValue("V_JDDH"));
				mRest.SetValue("V_JDMC", rest.GetValue("V_JDMC"));
				mRest.SetValue("V_DZDH", rest.GetValue("V_DZDH"));
				mRest.SetValue("V_DZMP", rest.GetValue("V_DZMP"));
				mRest.SetValue("V_DWDH", rest.GetValue("V_DWDH"));
				mRest.SetValue("V_DWMC", rest.GetValue("V_DWMC"));
				mRest.SetValue("V_YZBM", rest.GetValue("V_YZBM"));
				mRest.SetValue("C_DZXZQH", rest.GetValue("C_DZXZQH"));
				mRest.SetValue("V_FJDZ", rest.GetValue("V_FJXX"));
				mImgLxdh.getEditView().setText(rest.GetValue("V_DHHM"));
				mImgXm.getEditView().setText(rest.GetValue("V_KHXM"));
				mImgFjdz.getEditView().setText(rest.GetValue("V_FJXX"));
				String val = "";
				if (!rest.GetValue("V_DWMC").equals(""))
					val += "单位:" + rest.GetValue("V_DWMC") + "\n";
				val += "街道:" + rest.GetValue("V_JDMC");
				val += "\n门牌:" + rest.GetValue("V_DZMP");
				mEditLxdz.setText(val);
				// Keeps the typed renewal number and sets b_xddh, which lets 确认 pass in BKLS_XDXX
				// mode.
				Constant.mPubProperty.setBkls("V_XDDH", mImgXddh.getText());
				b_xddh = true;
			} else {
				Constant.mMsgDialog.Show("没查到记录");
				MyLog.e("kkkk",
						"DbrxxActivity rest is error" + rest.GetValue("HV_ERR"));
			}
			break;
		}
	}

	// 确认按钮
	public void btnQuerenClick(View view) {
		Log.d("kkkk", "1111111111+++++++++++++");

		// Checks run in order; the first one that fails shows its message and stops.
		if (getIntent().getExtras().getInt("V_FLAG") == Constant.BKLS_XDXX
				&& !b_xddh) {
			Constant.mMsgDialog.Show("请输入续订单号");
		} else if (!StaticFuncs.isStrNotEmpty(mImgLxdh.getText())) {
			Constant.mMsgDialog.Show("请输入联系电话");
		} else if (!StaticFuncs.isStrNotEmpty(mImgXm.getText())) {
			Constant.mMsgDialog.Show("请输入订报人姓名");
		} else {
			// A non-empty phone number must also pass isPhoneNumberValid before anything is
			// written.
			if (!StaticFuncs.isPhoneNumberValid(mImgLxdh.getText())) {
				Constant.mMsgDialog.Show("电话号码输入不合法");
			} else {
				Constant.mPubProperty.setBkls("V_DH", mImgLxdh.getText());
				Constant.mPubProperty.setBkls("V_XM", mImgXm.getText());

				// With 无址 checked, all nine address properties are blanked. Otherwise the address
				// text must be non-empty, and mRest's values are copied.
				if (mCheckWzdz.isChecked()) {
					Log.d("kkkk", "222222222");
					Constant.mPubProperty.setBkls("V_JDDH", "");
					Constant.mPubProperty.setBkls("V_JDMC", "");
					Constant.mPubProperty.setBkls("V_DZDH", "");
					Constant.mPubProperty.setBkls("V_DZMP", "");
					Constant.mPubProperty.setBkls("V_DWDH", "");
					Constant.mPubProperty.setBkls("V_DWMC", "");
					Constant.mPubProperty.setBkls("V_FJDZ", "");
					Constant.mPubProperty.setBkls("V_YZBM", "");
					Constant.mPubProperty.setBkls("C_DZXZQH", "");
				} else {
					Log.d("kkkk", "1111111111");
					if (!StaticFuncs.isStrNotEmpty(mEditLxdz.getText()
							.toString())) {
						Constant.mMsgDialog.Show("请录入地址信息");
						return;
					}
					Constant.mPubProperty.setBkls("V_JDDH",
							mRest.GetValue("V_JDDH"));
					Constant.mPubProperty.setBkls("V_JDMC",
							mRest.GetValue("V_JDMC"));
					Constant.mPubProperty.setBkls("V_DZDH",
							mRest.GetValue("V_DZDH"));
					Constant.mPubProperty.setBkls("V_DZMP",
							mRest.GetValue("V_DZMP"));
					Constant.mPubProperty.setBkls("V_DWDH",
							mRest.GetValue("V_DWDH"));
					Constant.mPubProperty.setBkls("V_DWMC",
							mRest.GetValue("V_DWMC"));
					Constant.mPubProperty.setBkls("V_YZBM",
							mRest.GetValue("V_YZBM"));
					Constant.mPubProperty.setBkls("C_DZXZQH",
							mRest.GetValue("C_DZXZQH"));
					Constant.mPubProperty
							.setBkls("V_FJDZ", mImgFjdz.getText());
				}
				Log.d("kkkk", "V_YGBH = " + Constant.mPubProperty.getBkls("V_YGBH"));
				// Passes V_FLAG on to DdluActivity; finish removes this screen from the back
				// stack.
				Intent intent = new Intent();
				intent.setClass(DbrxxActivity.this, DdluActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("V_FLAG", getIntent().getExtras().getInt("V_FLAG"));
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}

	// 重写返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED with the incoming intent as data and then finishes;
			// other keys get the default handling.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}
}
