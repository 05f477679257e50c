/*
 * Settings screen that reads and writes shared values in Constant.mPubProperty: the chosen
 * delivery office, two on/off flags and a delivery segment code. The office field opens
 * SelectTdjDialog and stores the picked office's number, name and region at once. The two radio
 * groups write C_DYXP and C_SGFP as "1" or "0" on every change, so those values persist even if
 * the screen is left with back. Only C_TDD waits for the confirm button, which saves it and
 * finishes with RESULT_OK. Back finishes with RESULT_CANCELED.
 */
package com.welvotec.yzhd.bkls;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.TdjbDb;
import com.welvotec.yzhd.view.ImgDelEdit;

/**
 * 报刊-设置
 */
public class SettingActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.radiogroup_bkls_setting_dyxp)
	RadioGroup mGroupDyxp;
	@ViewInject(id = R.id.radiogroup_bkls_setting_sgfp)
	RadioGroup mGroupSgfp;
	/**
	 * The click attribute names btnQuerenClick, so that method's name must keep matching it.
	 */
	@ViewInject(id = R.id.btn_bkls_set_queren, click = "btnQuerenClick")
	Button mBtnQueren;
	@ViewInject(id = R.id.edit_bkls_xztdj)
	EditText mEditXztdj;
	@ViewInject(id = R.id.img_bkls_tdd)
	ImgDelEdit mImgTdd;

	@ViewInject(id = R.id.radiobutton_bkls_setting_dyxp_ok)
	RadioButton mRbtnDyxpOk;
	@ViewInject(id = R.id.radiobutton_bkls_setting_dyxp_no)
	RadioButton mRbtnDyxpNo;
	@ViewInject(id = R.id.radiobutton_bkls_setting_sgfp_ok)
	RadioButton mRbtnSgfpOk;
	@ViewInject(id = R.id.radiobutton_bkls_setting_sgfp_no)
	RadioButton mRbtnSgfpNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_bkls_setting);

		addActivity(this);
		mTopTitle.setText("报刊设置");

		// Shows the name saved under V_TDJJGMC, the same key the office callback below writes.
		mEditXztdj.setText(Constant.mPubProperty.getBkls("V_TDJJGMC"));

		mEditXztdj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("KKKK","111");
				SelectTdjDialog tdjDialog = new SelectTdjDialog(SettingActivity.this,new SelectTdjDialog.SelectTdjCallback(){
					@Override
					public void selectEndDialog( String C_TDJJGBH, String C_TDJJGMC, String C_TDJXZQH) {
						Constant.mPubProperty.setBkls("C_TDJJGBH", C_TDJJGBH);
						Constant.mPubProperty.setBkls("V_TDJJGMC", C_TDJJGMC);
						Constant.mPubProperty.setBkls("V_TDJXZQH", C_TDJXZQH);
						mEditXztdj.setText(C_TDJJGMC);
					}});
				// The list is loaded before showDialog, filtered by the value stored under
				// C_DXJJGDH.
				tdjDialog.setList(TdjbDb.selectTdjByJgbh(Constant.mPubProperty.getBkls("C_DXJJGDH")));
				tdjDialog.showDialog();
			}

		});
		// A missing or empty value, or "1", counts as on and is normalised to "1". "0" checks the
		// other button. Any other value leaves neither button checked and the stored value
		// unchanged. The initial check is set before the listener below is attached, so it does
		// not fire that listener.
		if (Constant.mPubProperty.getSystem("C_DYXP") == null
				|| Constant.mPubProperty.getSystem("C_DYXP").equals("")
				|| Constant.mPubProperty.getSystem("C_DYXP").equals(
						"1")) {
			Log.d("test", "11111111111111111111111111");
			mRbtnDyxpOk.setChecked(true);
			Constant.mPubProperty.setSystem("C_DYXP", "1");
		} else if (Constant.mPubProperty.getSystem("C_DYXP")
				.equals("0")) {
			mRbtnDyxpNo.setChecked(true);
			Constant.mPubProperty.setSystem("C_DYXP", "0");

		}

		if (Constant.mPubProperty.getSystem("C_SGFP") == null
				|| Constant.mPubProperty.getSystem("C_SGFP").equals("")
				|| Constant.mPubProperty.getSystem("C_SGFP").equals(
						"1")) {
			mRbtnSgfpOk.setChecked(true);
			Constant.mPubProperty.setSystem("C_SGFP", "1");
		} else if (Constant.mPubProperty.getSystem("C_SGFP")
				.equals("0")) {
			mRbtnSgfpNo.setChecked(true);
			Constant.mPubProperty.setSystem("C_SGFP", "0");
		}
		// trim removes the padding that btnQuerenClick adds, so a saved "12    " shows as "12".
		mImgTdd.getEditView().setText(
				Constant.mPubProperty.getSystem("C_TDD").trim());
		mImgTdd.getEditView().setInputType(InputType.TYPE_CLASS_PHONE);

		mGroupDyxp
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == mRbtnDyxpOk.getId()) {
							Constant.mPubProperty
									.setSystem("C_DYXP", "1");
						} else if (checkedId == mRbtnDyxpNo.getId()) {
							Constant.mPubProperty
									.setSystem("C_DYXP", "0");
						}
					}
				});

		mGroupSgfp
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == mRbtnSgfpOk.getId()) {
							Constant.mPubProperty
									.setSystem("C_SGFP", "1");
						} else if (checkedId == mRbtnSgfpNo.getId()) {
							Constant.mPubProperty
									.setSystem("C_SGFP", "0");
						}
					}
				});

	}

	public void btnTdjClick(View v) {

	}

	public void btnQuerenClick(View v) {
		if (mImgTdd.getEditView().getText().toString().equals("")) {
			Constant.mMsgDialog.Show("请输入投递段");
		} else {
			// %-6s left-aligns and pads with spaces to six characters, so "A3" becomes "A3    ".
			// Longer input is kept whole.
			Constant.mPubProperty.setSystem("C_TDD", String.format(
					"%-6s", mImgTdd.getEditView().getText().toString()));
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean callbackScan(String qrRet) {
		return true;
	}

}
