/*
 * Shows the delivery-system help screen, with its text taken from the layout and its title from a
 * string resource. Back closes it with RESULT_CANCELED.
 */
package com.welvotec.yzhd.tdxt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;

/**
 * 投递系统帮助：列出普通投递及辅助功能菜单的各项(文字在布局中)
 */
public class HelpActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdxt_help);
		addActivity(this);

		mTopTitle.setText(getResources().getString(R.string.pytd_bz));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is handled here; every other key goes straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
