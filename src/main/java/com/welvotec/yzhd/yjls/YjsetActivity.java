/*
 * Edits two settings kept in Constant.mPubProperty: YJZL in a text field and BLSZ through a pair
 * of radio buttons. BLSZ is written as soon as a radio button becomes checked, while YJZL is
 * written only by the save button. Back finishes with RESULT_CANCELED, and any unsaved YJZL edit
 * is lost.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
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

/**
 * <b>Description:</b>
 * <br>邮件揽收设置界面
 */

public class YjsetActivity extends BaseActivity {
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.edit_yjset_yjzl)
	EditText mEditYjzl;
	
	@ViewInject(id = R.id.radiogroup_yjls_blmx)
	RadioGroup mRgupBlmx;
	
	@ViewInject(id = R.id.radiobutton_yjls_blmx_ok)
	RadioButton mRbtnOK;
	
	@ViewInject(id = R.id.radiobutton_yjls_blmx_no)
	RadioButton mRbtnNo;
	
	@ViewInject(id = R.id.btn_yjset_save, click = "btnSaveClick")
	Button mBtnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_setting);
		mTopTitle.setText("邮件揽收设置");
		mEditYjzl.setText(Constant.mPubProperty.getSystem("YJZL"));
		addActivity(this);
		
		// The listener is attached before the initial check below, so setting the starting state
		// also writes BLSZ back: "1" is kept as "1", and any other stored value becomes "0".
		mRgupBlmx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRbtnOK.getId()) {
					Constant.mPubProperty.setSystem("BLSZ", "1");
				}else if(checkedId == mRbtnNo.getId()){
					Constant.mPubProperty.setSystem("BLSZ", "0");
				}
			}
		});
		
		// Only the exact value "1" shows the OK button checked; every other value shows No.
		if (Constant.mPubProperty.getSystem("BLSZ").equals("1")) {
			mRbtnOK.setChecked(true);
		}else{
			mRbtnNo.setChecked(true);
		}
	}
	
	/**
	 * Stores the text as entered, with no validation, and closes the screen.
	 */
	public void btnSaveClick(View vw){
		Constant.mPubProperty.setSystem("YJZL", mEditYjzl.getText().toString());
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
