/*
 * Opens the screen with a progress dialog, then reads the location from the shared BaiduLocal in
 * doTimeMethod and keeps the result in info. doReturnMethod shows latitude and longitude from
 * info, or an error message. The back key cancels and closes the screen.
 */
package com.welvotec.yzhd.zdgl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.BaiduLocal;

/**
 * 当前经纬度查询：取定位结果显示纬度、经度。
 */
public class DqjwdActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.latitude)
	TextView mTextWd;
	@ViewInject(id = R.id.longitude)
	TextView mTextJd;

	private BaiduLocal.LocationInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdxt_dqjwd);
		addActivity(this);

		mTopTitle.setText("当前经纬度查询");
		showDialog(Constant.mResources.getString(R.string.sys_process_title), "正在定位");
	}

	@Override
	protected void doTimeMethod() {
		BaiduLocal baiduLocal = GtApplication.mBaiduLocal;
		baiduLocal.getLocation();
		// info is the only state that doTimeMethod hands on to doReturnMethod.
		info = baiduLocal.getLocationInfo();
	}

	@Override
	protected void doReturnMethod() {
		// A null result or a latitude of exactly 0.0 is treated as having no fix.
		if (info != null && info.latitude != 0.0) {
			// %f prints six decimal places.
			String jd = String.format("%f", info.longitude);
			String wd = String.format("%f", info.latitude);
			showJwd(jd, wd);
		} else {
			Constant.mMsgDialog.ShowErrDialog("GPS未定位，请重试...");
		}
	}

	private void showJwd(String jd, String wd) {
		mTextWd.setText("纬度：" + wd);
		mTextJd.setText("经度：" + jd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns RESULT_CANCELED with the intent that started the screen. The key is still
			// passed on to super.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
