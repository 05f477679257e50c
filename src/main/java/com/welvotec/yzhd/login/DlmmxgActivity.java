/*
 * Changes the login password. btnMmQueren validates the three fields locally and calls showDialog.
 * doTimeMethod sends request 610132 with the user name and encoded new password, and
 * doReturnMethod applies the reply held in rest.
 */
package com.welvotec.yzhd.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

/**
 * 修改登录密码
 */
public class DlmmxgActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.edit_mmxg_jmm)
	EditText mEditJmm;
	@ViewInject(id = R.id.edit_mmxg_xmm)
	EditText mEditXmm;
	@ViewInject(id = R.id.edit_mmxg_qrxmm)
	EditText mEditQrxmm;
	@ViewInject(click = "btnMmQueren", id = R.id.btn_mmxg_queren)
	Button mBtnQueren;

	private PubData rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_mmxg);
		addActivity(this);
		mTopTitle.setText("用户密码修改");
	}

	/**
	 * 确认修改密码
	 */
	public void btnMmQueren(View v) {
		// Checks run in order and stop at the first failure: each field must be non-empty, then
		// the trimmed old password must encode to V_USERMM, then new and confirm must match
		// exactly, spaces included.
		if (mEditJmm.getText().toString().length() == 0) {
			Constant.mMsgDialog.Show("请输入密码");
		} else if (mEditXmm.getText().toString().length() == 0) {
			Constant.mMsgDialog.Show("请输入新密码");
		} else if (mEditQrxmm.getText().toString().length() == 0) {
			Constant.mMsgDialog.Show("请输入确认密码");
		} else if (!StaticFuncs.encodePassword(mEditJmm.getText().toString().trim()).trim().equals(Constant.V_USERMM)) {
			Constant.mMsgDialog.Show("密码输入不正确，请重新输入");
		} else if (!mEditXmm.getText().toString().equals(mEditQrxmm.getText().toString())) {
			Constant.mMsgDialog.Show("新密码与确认密码不一致，请重新输入");
		} else {
			showDialog("", "正在修改密码...");
		}
	}

	@Override
	protected void doTimeMethod() {
		// The new password is trimmed before encoding, the same way V_USERMM is derived on
		// success, so the next old-password check on this screen matches.
		rest = Constant.mUipsysClient.sendData("610132", Constant.V_USERNAME + "#|" + StaticFuncs.encodePassword(mEditXmm.getText().toString().trim()).trim());
	}

	@Override
	protected void doReturnMethod() {
		if (rest == null) {
			Constant.mMsgDialog.Show("格式错误");
		} else if (!rest.GetValue("HV_YDM").equals("0000")) {
			Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"));
		} else {
			Constant.V_USERMM = StaticFuncs.encodePassword(mEditXmm.getText().toString().trim()).trim();
			if (Constant.mPubProperty.getSystem("SAVE_LOGIN_PASS").equals("TRUE")) {
				// Stored as typed, neither trimmed nor encoded, and only when SAVE_LOGIN_PASS is
				// TRUE.
				Constant.mPubProperty.setSystem("LOGIN_USER_PASS", mEditXmm.getText().toString());
			}
			Constant.mMsgDialog.Show("密码修改成功");
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back sets RESULT_CANCELED with the starting intent and closes the screen; other keys go
		// to BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
