/*
 * Collects recipient details for a domestic small parcel and returns them to the caller. onCreate
 * prefills fields from the launching intent according to V_FLAG. Tapping the address field opens
 * DzxqActivity, whose result sets the postcode and the address. The confirm button checks the
 * inputs and then puts them back into the launching intent with RESULT_OK.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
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

/**
 * 国内小包补录
 */
public class GnxbblActivity extends BaseActivity
{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.edit_xbbl_khmc)
	EditText mEditKhmc;
	@ViewInject(id = R.id.edit_xbbl_yjhm)
	EditText mEditYjhm;
	@ViewInject(id = R.id.edit_xbbl_sjrxm)
	EditText mEditSjrxm;
	@ViewInject(id = R.id.edit_xbbl_lxdh)
	EditText mEditLxdh;
	@ViewInject(click = "btnClickLxdz", id = R.id.edit_xbbl_lxdz)
	EditText mEditLxdz;
	@ViewInject(id = R.id.edit_xbbl_yjzl)
	EditText mEditYjzl;
	@ViewInject(click = "btnQuerenClick", id = R.id.btn_xbbl_ok)
	Button mBtnQueren;

	/**
	 * Request code matched in onActivityResult for the address picker.
	 */
	private final int dzxqRequestCode = 2;// 联系地址请求码
	private String V_YZBM = "";// 邮政编码
	/**
	 * Address sent back on confirm; the confirm check tests this field, not the address text
	 * shown.
	 */
	private String V_SJRDZ = "";// 收件人地址

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_gnxbbl);
		mTopTitle.setText("国内小包补录");
		addActivity(this);
		// V_FLAG must be present. DSSJ fills only the customer name and mail number; BLXX also
		// refills name, phone, weight and address; any other value leaves the form empty.
		if (getIntent().getExtras().getString("V_FLAG").equals("DSSJ"))
		{
			mEditKhmc.setText(getIntent().getExtras().getString("DZYHMC"));
			mEditYjhm.setText(getIntent().getExtras().getString("YJHM"));
		}
		else if (getIntent().getExtras().getString("V_FLAG").equals("BLXX"))
		{
			mEditKhmc.setText(getIntent().getExtras().getString("DZYHMC"));
			mEditYjhm.setText(getIntent().getExtras().getString("YJHM"));
			mEditSjrxm.setText(getIntent().getExtras().getString("SJRXM"));
			mEditLxdh.setText(getIntent().getExtras().getString("SJRDH"));
			mEditYjzl.setText(getIntent().getExtras().getString("YJZL"));
			// The address is restored only when both postcode and address are non-empty; otherwise
			// V_SJRDZ stays empty and confirm asks for an address.
			if (StaticFuncs.isStrNotEmpty(getIntent().getExtras().getString("SJRYB"))
					&& StaticFuncs.isStrNotEmpty(getIntent().getExtras().getString("SJRDZ")))
			{
				V_YZBM = getIntent().getExtras().getString("SJRYB");
				V_SJRDZ = getIntent().getExtras().getString("SJRDZ");
				mEditLxdz.setText(getIntent().getExtras().getString("SJRYB") + " "
						+ getIntent().getExtras().getString("SJRDZ"));
			}
			else
			{
				mEditLxdz.setText("");
			}
		}
		
		
	}

	public void btnClickLxdz(View v)
	{
		Intent intent = new Intent(GnxbblActivity.this, DzxqActivity.class);
		startActivityForResult(intent, dzxqRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case dzxqRequestCode :
			{
				switch (resultCode)
				{
					case RESULT_OK :

						// The stored address joins V_LXDZ and V_FJDZ with no space, while the
						// shown text separates all three parts with spaces; postcode p with parts
						// ab and cd stores abcd and shows p ab cd.
						V_YZBM = data.getExtras().getString("V_YZBM");
						V_SJRDZ = data.getExtras().getString("V_LXDZ")
								+ data.getExtras().getString("V_FJDZ");
						mEditLxdz.setText(V_YZBM + " "
								+ data.getExtras().getString("V_LXDZ") + " "
								+ data.getExtras().getString("V_FJDZ"));
						break;
					default :
						break;
				}
			}
				break;
			default :
				break;
		}
	}

	public void btnQuerenClick(View v)
	{
		// Checks run in the order phone, name, weight, phone format, address, and only the first
		// failure is shown.
		if (!StaticFuncs.isStrNotEmpty(mEditLxdh.getText().toString()))
		{
			Constant.mMsgDialog.Show("请输入联系电话");
		}
		else if (!StaticFuncs.isStrNotEmpty(mEditSjrxm.getText().toString()))
		{
			Constant.mMsgDialog.Show("请输入姓名");
		}
		else if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString()))
		{
			Constant.mMsgDialog.Show("请输入邮件重量");
		}
		else if (!StaticFuncs.isPhoneNumberValid(mEditLxdh.getText().toString()))
		{
			Constant.mMsgDialog.Show("电话号码输入不合法，请重新输入");
		}
		else if (!StaticFuncs.isStrNotEmpty(V_SJRDZ))
		{
			Constant.mMsgDialog.Show("请选择联系地址");
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putString("V_SJRDH", mEditLxdh.getText().toString());
			bundle.putString("V_SJRXM", mEditSjrxm.getText().toString());
			bundle.putString("V_SJRDZ", V_SJRDZ);
			bundle.putString("V_SJRYB", V_YZBM);
			bundle.putString("YJZL", mEditYjzl.getText().toString());
			// Results are written into the launching intent, so the caller gets its own extras
			// back next to V_SJRDH, V_SJRXM, V_SJRDZ, V_SJRYB and YJZL.
			getIntent().putExtras(bundle);
			setResult(RESULT_OK, getIntent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rest = false;
		// Back cancels with the launching intent and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULT_CANCELED, getIntent());
			finish();
			rest = true;
		}
		else
		{
			rest = super.onKeyDown(keyCode, event);
		}
		return rest;
	}

}
