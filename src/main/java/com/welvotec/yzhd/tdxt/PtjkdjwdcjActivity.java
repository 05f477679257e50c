/*
 * Captures the coordinates of a monitoring point. A scanned barcode is first checked with the
 * server under code "600071". On success, the current location from the shared BaiduLocal is shown
 * together with the scan time and the address returned in V_DZMC. Saving then sends V_XLH, the
 * barcode and the shown longitude and latitude, joined by "#|", under code "600115". Mod is set
 * before each showDialog call and picks the matching branch of doTimeMethod and doReturnMethod.
 */
package com.welvotec.yzhd.tdxt;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.BaiduLocal;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtjkdjwdcjActivity extends BaseActivity {
	
	@ViewInject(id=R.id.head_title_textview) TextView mTopTitle;
	@ViewInject(click="SaveClick",id=R.id.wzcj_save) Button mSaveButton;
    @ViewInject(click="ScanClick",id=R.id.wzcj_sm) Button mScanButton;
	
	@ViewInject(id=R.id.wzcj_tmbh) ImgDelEdit edit_tmbh;
	@ViewInject(id=R.id.wzcj_smsj) TextView edit_smsj;
	@ViewInject(id=R.id.wzcj_jd) TextView edit_jd;
	@ViewInject(id=R.id.wzcj_wd) TextView edit_wd;
	@ViewInject(id=R.id.wzcj_dz) TextView edit_dz;
	
	private String tmbh = "";
	/**
	 * Last location read after a successful barcode check; null or a zero latitude counts as no
	 * fix.
	 */
	private BaiduLocal.LocationInfo info;
	private PubData rest = null;
	/**
	 * 1 for a barcode check, 2 for a save; 0 before any request.
	 */
	private int Mod = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_jkdjwdcj);
		addActivity(this);	
		
		mTopTitle.setText("监控点经纬度采集");
	}
	
	
	public void SaveClick(View view){
		// tmbh is set by any non-empty scan and cleared again by a refusal, a missing fix or a save.
		if ( tmbh.equals("") ){
    		String Err = "条码信息不能为空。";
    		MessageDialog Msg = new MessageDialog(PtjkdjwdcjActivity.this);
			Msg.ShowErrDialog(Err);
		}else{
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
		}
	}
	
	public void ScanClick(View view){
		getSoftScan();
	}
	
	protected boolean callbackScan(String code){
		Log.d("KKK","code=[" + code + "]");
		// /////////////////////////////////////////////////////////////
		// 条码处理
		// //////////////////////////////////////////////////////////
		if (code.length()>0){
			// tmbh is stored before the check because doTimeMethod sends it as the whole request
			// body.
			tmbh = code;
			Mod = 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
		}else{
			// An empty code leaves tmbh at its previous value and only writes the failure text
			// into the barcode field.
			edit_tmbh.getEditView().setText(" 扫描失败!");
		}
		return false;
	}
	
	protected void doTimeMethod(){
		super.doTimeMethod();	
		if (Mod == 1){			
			String sendstr = tmbh;
			rest = Constant.mUipsysClient.sendData("600071", sendstr);
		}else if (Mod == 2){
			String fgf = "#|" ;
			// Values are sent as shown on screen, so the six-decimal text written by
			// doReturnMethod reaches the server unchanged.
			String sendstr = Constant.mPubProperty.getTdxt("V_XLH")
						   +fgf+tmbh
                           +fgf+edit_jd.getText().toString()
                           +fgf+edit_wd.getText().toString();
			
			rest = Constant.mUipsysClient.sendData("600115", sendstr);
		}
	}
	
	protected void doReturnMethod(){
		if (Mod == 1){
			String ydm = rest.GetValue("HV_YDM");
			if ( ydm.equals("0000") ){
				BaiduLocal baiduLocal = GtApplication.mBaiduLocal;
				// getLocation is called before getLocationInfo; the info read right after it
				// decides whether coordinates are shown.
				baiduLocal.getLocation();	
				info = baiduLocal.getLocationInfo();
				// A latitude of exactly 0.0 is treated the same as a missing fix.
				if ( info != null && info.latitude != 0.0 ){				
				     edit_tmbh.getEditView().setText(tmbh);	
				     SimpleDateFormat   timeformat   =   new   SimpleDateFormat("yyyy.MM.dd HH:mm:ss"); 
				     Date   date   =   new   Date();
				     edit_smsj.setText(timeformat.format(date));
				     // "%f" gives six decimals with a dot separator, e.g. 116.4 becomes
				     // "116.400000".
				     edit_jd.setText(String.format(Locale.US, "%f", info.longitude));
				     edit_wd.setText(String.format(Locale.US, "%f", info.latitude));
				     edit_dz.setText(rest.GetValue("V_DZMC"));
				}else{
					tmbh = "";
					new MessageDialog(this).ShowErrDialog("GPS未定位，请重试...");
				}			
			}else{
				tmbh = "";
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
			}
		}else if (Mod == 2){
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("LoginActivity","ydm=[" + ydm + "]fhm=" + fhm);
			// On failure the fields and tmbh stay as they are, so the user can save again without
			// rescanning.
			if ( ydm.equals("0000") ){
				String Err = "监控点数据保存成功。";
				new MessageDialog(this).Show(Err, 3);
				// The displayed fields and tmbh are cleared.
				tmbh = "";
				edit_tmbh.getEditView().setText("");	
			    edit_smsj.setText("");
			    edit_jd.setText("");
			    edit_wd.setText("");
			    edit_dz.setText("");
			}else{
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with the starting intent before finishing, then passes the
		// key on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED,getIntent());
			finish();		
		}
		return super.onKeyDown(keyCode, event);
	}

}
