package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.GpsDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.utils.BaiduLocal;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

/**
 * Monitoring point capture. Scanning a monitoring point's barcode looks it up in the local
 * monitoring-point table, shows it with the arrival time and records the visit with request
 * 600021, or stores the request for the offline upload when offline feedback is on.
 */
public class JkdcjActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.tdlx_dztm)
	TextView text_dztm;
	@ViewInject(id = R.id.tdlx_tmlx)
	TextView text_tmlx;
	@ViewInject(id = R.id.tdlx_tmjc)
	TextView text_tmjc;
	@ViewInject(id = R.id.tdlx_ddsj)
	TextView text_ddsj;
	@ViewInject(id = R.id.tdlx_cjbc)
	TextView text_cjbc;
	@ViewInject(id = R.id.tdlx_ygbh)
	TextView text_ygbh;
	@ViewInject(click = "ClearClick", id = R.id.tdlx_clear)
	Button mClearButton;
	@ViewInject(click = "ScanClick", id = R.id.tdlx_sm)
	Button mScanButton;

	/**
	 * Office and employee of the capture: the counter module's when the screen was opened with
	 * V_MODE "YY", the delivery module's otherwise.
	 */
	private String tdjh = "";
	private String ygbh = "";
	private String dztm = "";
	private String cjbc = "";
	private String ddsj = "";
	private List<JkdxxbDb> mJkdxx;
	private PubData rest = null;
	/**
	 * Mod=1:更新监控点数据
	 * Mod=2:查询监控点
	 * Mod=3:采集上传
	 */
	private int Mod = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_jkdcj);
		addActivity(this);

		mTopTitle.setText("监控点采集");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && "YY".equals(bundle.getString("V_MODE"))) {
			tdjh = Constant.mPubProperty.getYyxt("V_JGBH");
			ygbh = Constant.mPubProperty.getYyxt("V_YGBH");
		} else {
			tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
			ygbh = Constant.mPubProperty.getTdxt("V_YGBH");
		}
		// The capture shift is the delivery shift; without one the first shift is taken.
		cjbc = Constant.mPubProperty.getTdxt("C_TDBC");
		if (cjbc.equals("")) {
			cjbc = "1";
		}
		text_ygbh.setText(ygbh);

		// The monitoring-point table is refreshed once a day; UpdataJkdxx skips the request when
		// today's rows are already there.
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	public void ScanClick(View view) {
		getSoftScan();
	}

	public void ClearClick(View view) {
		dztm = "";
		text_dztm.setText("");
		text_tmlx.setText("");
		text_tmjc.setText("");
		text_ddsj.setText("");
		text_cjbc.setText("");
	}

	@Override
	protected boolean callbackScan(String code) {
		Log.d("KKK", "code=[" + code + "]");
		if (code.length() > 0) {
			dztm = code;
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
			return true;
		}
		return false;
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		if (Mod == 1) {
			JkdxxbDb.UpdataJkdxx(tdjh, ygbh);
		} else if (Mod == 2) {
			mJkdxx = JkdxxbDb.SelectByDztm(dztm);
		} else if (Mod == 3) {
			String fgf = "#|";
			// Fields: point barcode, arrival time, office, date, province code, capture shift,
			// device id, employee, time of sending.
			String sendstr = dztm
					+ fgf + ddsj
					+ fgf + tdjh
					+ fgf + ddsj.substring(0, 10)
					+ fgf + Constant.mPubProperty.getTdxt("V_SFDM")
					+ fgf + cjbc
					+ fgf + Constant.V_SBID
					+ fgf + ygbh
					+ fgf + StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss");
			if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
				// Kept with its service code for the offline upload (外勤采集).
				GpsDb.SaveGpsInfo("600021", sendstr, ddsj, "0");
			} else {
				rest = Constant.mUipsysClient.sendData("600021", sendstr);
			}
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 2) {
			if (mJkdxx == null) {
				ClearClick(null);
				new MessageDialog(this).ShowErrDialog("该条码不是监控点条码。");
				return;
			}
			JkdxxbDb jkd = mJkdxx.get(0);
			text_dztm.setText(dztm);
			text_tmlx.setText(jkd.getJkdlx());
			text_tmjc.setText(jkd.getTmjm());
			ddsj = StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss");
			text_ddsj.setText(ddsj);
			text_cjbc.setText(cjbc);

			// With a GPS fix and a point whose position is known, the point must be among the
			// points around the current position; otherwise the user decides.
			BaiduLocal baiduLocal = GtApplication.mBaiduLocal;
			baiduLocal.getLocation();
			BaiduLocal.LocationInfo info = baiduLocal.getLocationInfo();
			boolean near = true;
			if (info != null && info.latitude != 0.0 && !jkd.getJd().equals("") && !jkd.getWd().equals("")) {
				near = false;
				List<DbModel> nearby = JkdxxbDb.SelectJkdByJgbh(jkd.getTdjh(), jkd.getYgbh(),
						String.valueOf(info.longitude), String.valueOf(info.latitude));
				for (int i = 0; nearby != null && i < nearby.size(); i++) {
					if (dztm.equals(nearby.get(i).getString("V_DZTM"))) {
						near = true;
					}
				}
			}
			if (near) {
				upload();
			} else {
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("当前位置不在监控点【" + jkd.getDzmc() + "】附近，是否继续采集？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								upload();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClearClick(null);
							}
						}).create().show();
			}
		} else if (Mod == 3) {
			if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
				new MessageDialog(this).Show("离线采集成功！", 3);
				return;
			}
			String ydm = rest.GetValue("HV_YDM");
			Log.d("JkdcjActivity", "ydm=[" + ydm + "]");
			if (ydm.equals("0000")) {
				new MessageDialog(this).Show("监控点采集成功！", 3);
			} else {
				new MessageDialog(this).ShowErrDialog(rest.GetValue("HV_ERR"));
			}
		}
	}

	private void upload() {
		Mod = 3;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
