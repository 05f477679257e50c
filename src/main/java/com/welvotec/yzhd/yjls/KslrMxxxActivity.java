/*
 * Collects scanned mail numbers, shows each one in an on-screen list, and uploads them all in one
 * request built from the launching intent's extras and shared properties. callbackScan receives
 * each scanned code and rejects empty codes, duplicates and any code past 50 entries, keeping the
 * visible list and the in-memory list in step. Submitting checks that the list is not empty.
 * doTimeMethod builds and sends the message and stores the reply in rest, which doReturnMethod
 * reads to report an error or clear both lists. Pressing back asks for confirmation while entries
 * remain unsent.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 增加邮件详细信息
 *
 */
public class KslrMxxxActivity extends BaseActivity {

	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle ;
	
	@ViewInject(id=R.id.mxxx_listview)
	EnlargeList mList ;
	
	@ViewInject(click="btnSmClick",id=R.id.btn_xcls_sm)
	Button mBtnSm ;
	@ViewInject(click="btnTjClick",id=R.id.btn_xcls_tjxx)
	Button mBtnTj ;
	@ViewInject(click="btnBcClick",id=R.id.btn_bc)
	Button mBtnBc ;
	
	/**
	 * One map per accepted code, keyed "V_YJHM", in the same order as mList's items; this is the
	 * data that gets uploaded.
	 */
	ArrayList<HashMap<String, String>> list = null ;
	
	String V_YZBM = "" ;
	
	/**
	 * Reply from the last send; doReturnMethod treats null as a format error.
	 */
	PubData rest = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kslr_mxxx);
		addActivity(this);
		
		mTopTitle.setText("邮件信息录入");
		mList.setDesc();
		mList.setShowExtend(false);
		
		list = new ArrayList<HashMap<String,String>>() ;
		
	}
	
	public void btnBcClick(View v){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 with RESULT_OK is read; any other result leaves V_YZBM unchanged.
		if(requestCode == 1000 && resultCode == RESULT_OK){
			V_YZBM = data.getExtras().getString("V_YZBM") ;
		}
	}
	
	@Override
	protected boolean callbackScan(String code) {
		Log.d("KKKK","code = "+code);
		// Every path in this method returns false, including the one where a code is accepted.
		if(!StaticFuncs.isStrNotEmpty(code)) return false;
		MessageDialog msg = new MessageDialog(this);
		
		// At most 50 codes are held; further scans are refused until an upload clears the list.
		if(list.size()>=50){
			msg.ShowErrDialog("请上传邮件数据之后在进行录入");
			return false ;
		}
		
		// skip mail numbers that were already scanned
		for(int i=0;i<list.size();i++){
			if(list.get(i).get("V_YJHM").equals(code)){
				return false ;
			}
		}
		
		// The display item is appended and then the map is added, so both lists grow together.
		BaseListItem item = new BaseListItem();
		item.addStringToList("邮件号码:"+code);
		mList.append(item);
		mList.refresh();
		
		HashMap<String, String> map = new HashMap<String, String>() ;
		map.put("V_YJHM", code);
		list.add(map) ;
		
		return false;
	}
	
	/////////////////////////////////////底层开始
	/**
	 * 扫描
	 * @param v
	 */
	public void btnSmClick(View v){
		getSoftScan();
	}
	
	/**
	 * 提交信息
	 * @param v
	 */
	public void btnTjClick(View v){
		// Stops an upload with no entries, which would otherwise send a count of 0.
		if(list.size() == 0){
			new MessageDialog(this).ShowErrDialog("请扫描邮件信息");
			return ;
		}
		showDialog("", "正在提交数据");
	}
	
	@Override
	protected void doTimeMethod() {
		// Each entry becomes "#|code#|#|#|BZDM#|BZMC". With codes A and B the body is
		// "#*2#|A#|#|#|d#|m#|B#|#|#|d#|m#*", and the count comes from list.size().
		String mStrSend = "";
		for(int i=0;i<list.size();i++){
			mStrSend+="#|"+list.get(i).get("V_YJHM")+"#|#|#|"+getIntent().getStringExtra("V_BZDM")+"#|"+getIntent().getStringExtra("V_BZMC");
		}
		mStrSend = "#*"+list.size()+mStrSend+"#*";
		// Eleven header fields joined by "#|" come before the body; "100" is appended directly to
		// V_YWCPDM with no separator.
		mStrSend = Constant.mPubProperty.getYyxt("V_SFDM") + "#|" + 
                   Constant.mPubProperty.getYyxt("V_JGID") + "#|" + 
                   Constant.mPubProperty.getYyxt("V_YGID") + "#|" + 
                   getIntent().getStringExtra("V_DZYHID") + "#|" + 
                   StaticFuncs.getDateTime("yyyyMMdd") + "#|" + 
                   StaticFuncs.getDeviceId(this) + "#|" + 
                   getIntent().getStringExtra("V_YWCPDM") + "100"+ "#|" + 
                   getIntent().getStringExtra("V_JJRXM") + "#|" + 
                   getIntent().getStringExtra("V_JJRDH") + "#|" + 
                   getIntent().getStringExtra("V_ZJLX") + "#|" + 
                   getIntent().getStringExtra("V_ZJHM") + "#|" + 
                   mStrSend;
        rest = Constant.mUipsysClient.sendData("610067",mStrSend);
	}
	@Override
	protected void doReturnMethod() {
		MessageDialog msg = new MessageDialog(this) ;
		if (rest == null) {
			msg.ShowErrDialog("格式错误") ;
		} else {
			// Any reply code other than "0000" shows the HV_ERR text and keeps the entries so they
			// can be sent again.
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				msg.ShowErrDialog(rest.GetValue("HV_ERR")) ;
			}else{
				msg.Show("上传成功");
				// Both lists are cleared together, so the duplicate check and the 50-entry cap
				// start over.
				mList.clear();
				mList.refresh();
				list.clear();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. With pending entries, only "确定" finishes with
		// RESULT_CANCELED, and "取消" just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(list.size()>0){
				Dialog dialog = new CustomDialog.Builder(this).setTitle("提示").setMessage("有未上传的数据，是否退出?")
				.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(RESULT_CANCELED,getIntent());
						finish();
					}
				}).setPositiveButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				dialog.show();	
			}else{
				setResult(RESULT_CANCELED,getIntent());
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}		
	}
	/////////////////////////////////////底层结束
}
