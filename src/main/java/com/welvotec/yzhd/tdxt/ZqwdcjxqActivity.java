/*
 * Shows one outlet's name, gets a location fix and submits it as that outlet's coordinates through
 * request 610207. With showFlag 1 it reads the location from the shared BaiduLocal instance and
 * copies it into GPSJD and GPSWD. With showFlag 2 it sends those strings and, on success, hands
 * them back to the caller as extras with RESULT_OK. Submitting is refused until a fix with a
 * non-zero latitude has been formatted into both strings.
 */
package com.welvotec.yzhd.tdxt;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.BaiduLocal;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.Locale;

/**
 * @ClassName: ZqwdcjxqActivity
 * @Description: 网点详情
 * 
 */
public class ZqwdcjxqActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.edit_zqwdxq_wdmc)
	EditText mEditWdmc;

	@ViewInject(id = R.id.edit_zqwdxq_gpsjd)
	EditText mEditGpsjd;
	
	@ViewInject(id = R.id.edit_zqwdxq_gpswd)
	EditText mEditGpswd;

	@ViewInject(id = R.id.btn_xcls_getgpsxx, click = "btnGetClick")
	Button mBtnGpsxx;

	@ViewInject(id = R.id.btn_xcls_tjxx, click = "btnTjClick")
	Button mBtnTjxx;

	private int showFlag = 0;
	private String C_ZQWDJGBH = "";
	/**
	 * This is the same object that BaiduLocal updates in place on each fix, so a latitude of 0
	 * means no fix has arrived yet.
	 */
	private BaiduLocal.LocationInfo info = null;
	private String GPSJD = "";
	private String GPSWD = "";
	private PubData rest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tdxt_zqwdxq);
		addActivity(this);

		mTopTitle.setText("网点详情");

		mEditWdmc.setText(getIntent().getExtras().getString("V_ZQDMC"));
		// The outlet id is sent as the first field of request 610207.
		C_ZQWDJGBH = getIntent().getExtras().getString("C_ZQWDJGBH");

		// A location fetch starts as soon as the screen opens, without waiting for a button press.
		showFlag = 1;
		showDialog("", "正在获得GPS信息");
	}

	public void btnGetClick(View view) {
		showFlag = 1;
		showDialog("", "正在获得GPS信息");
	}

	public void btnTjClick(View view) {
		// GPSJD and GPSWD are set only after step 1 of doReturnMethod succeeds, so an empty string
		// means no fix has been copied yet.
		if (info == null || info.latitude == 0 || GPSJD.length() == 0 || GPSWD.length() == 0) {
			Constant.mMsgDialog.ShowErrDialog("GPS未定位，请重新获得定位信息...");
			return;
		}

		showFlag = 2;
		showDialog("", "正在更新数据");
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			BaiduLocal mBaiduLocal = GtApplication.mBaiduLocal;
			// getLocation starts the client if needed and asks for a fix, but the result arrives
			// later through the listener. So info may still hold an older fix, or zeros, when it
			// is read here.
			mBaiduLocal.getLocation();
			info = mBaiduLocal.getLocationInfo();
			break;
		case 2:
            // Fields are joined with "#|" in this order: outlet id, then longitude, then latitude.
            rest = Constant.mUipsysClient.sendData("610207",
				C_ZQWDJGBH + "#|" +
				GPSJD + "#|" + 
				GPSWD
				);
			break;
		}
	}

	@Override
	protected void doReturnMethod() {

		switch (showFlag) {
		case 1:
			if (info == null || info.latitude == 0) {
				Constant.mMsgDialog.ShowErrDialog("GPS未定位，请重试...");
				break;
			}

			// Locale.US keeps "." as the decimal separator and "%f" gives six decimals. This is
			// the format the list screen expects when it truncates at the ".".
			GPSJD = String.format(Locale.US, "%f", info.longitude);
			GPSWD = String.format(Locale.US, "%f", info.latitude);

			mEditGpsjd.setText(GPSJD);
			mEditGpswd.setText(GPSWD);
			break;
		case 2:
			if(rest == null){
				Constant.mMsgDialog.ShowErrDialog("格式错误");
				MyLog.e("ZqwdcjActivity",
						"610207 error,rest is null");
			}else if (!rest.GetValue("HV_YDM").equals("0000")) {
				Constant.mMsgDialog.ShowErrDialog("更新GPS信息错误");
				MyLog.e("ZqwdcjActivity",
						"610207 error,rest error = " + rest.GetValue("HV_ERR"));
			}else{
				Bundle mBundle = new Bundle();
				mBundle.putString("GPSJD", GPSJD);
				mBundle.putString("GPSWD", GPSWD);
				// The coordinates are added to this activity's own intent, which setResult hands
				// back to ZqwdcjActivity.onActivityResult.
				getIntent().putExtras(mBundle);			
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}
			
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bKey = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
			bKey = true;
		} else {
			bKey = super.onKeyDown(keyCode, event);
		}

		return bKey;
	}
}
