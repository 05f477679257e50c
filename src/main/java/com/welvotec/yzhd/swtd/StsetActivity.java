/*
 * Shows and changes the offline feedback switch, stored as the system property StOff-Line with the
 * text True or False. onCreate ticks the box when the property is True. Each later change by the
 * user writes the new value and confirms it with a message.
 */
package com.welvotec.yzhd.swtd;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.MessageDialog;

/*
*
*
* 离线反馈设置界面
*
* */
public class StsetActivity extends BaseActivity
{
	@ViewInject(checked = "OfflineChecked", id = R.id.stset_offline)
	CheckBox mOfflineCheckBox;

	/**
	 * Set while onCreate ticks the box, so a checked callback fired then neither rewrites the
	 * property nor shows a message.
	 */
	private boolean mRestoringState = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stset);
		
		addActivity(this);
		
		if (Constant.mPubProperty.getSystem("StOff-Line").equals("True"))
		{
			mRestoringState = true;
			mOfflineCheckBox.setChecked(true);
			mRestoringState = false;
		}
	}

	public void OfflineChecked(CompoundButton buttonView, boolean isChecked)
	{
		if (mRestoringState)
		{
			return;
		}
		String Err = "";
		if (isChecked)
		{
			Constant.mPubProperty.setSystem("StOff-Line", "True");
			Err = "开启离线反馈。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
		}
		else
		{
			Constant.mPubProperty.setSystem("StOff-Line", "False");
			Err = "关闭离线反馈。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
		}
	}

	/* 返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes with RESULT_CANCELED and reports the key as consumed instead of passing it
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();

			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
