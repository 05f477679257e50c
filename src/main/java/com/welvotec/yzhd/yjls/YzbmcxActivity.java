/*
 * Looks up postal codes for a typed code or address, and offers a three-level address picker in a
 * dialog that fills the address field. Each query sets showFlag and then calls showDialog.
 * doTimeMethod reads that flag to send 610124 (the search) or 610002, 610003 or 610004 (the three
 * picker levels in order). doReturnMethod reads the same flag to fill either the main result list
 * or the dialog list. Search results go to rest and picker results go to mRestData, while
 * mLastData and mLastAddress keep the previous level so a failed step can be undone.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

public class YzbmcxActivity extends BaseActivity{
	
	@ViewInject(click="btnSelectClick", id = R.id.btn_yzbmcx_select)
	Button mBtnSelect;
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.img_bkls_lxdz)
	ImgDelSearchEdit mImgLxdz;

	@ViewInject(id = R.id.ddcx_listview)
	EnlargeList mListView;
	
	private int showFlag = 0; //1->查询邮政编码 4/5/6->逐级加载地址
	
	private EnlargeList mDialogListView = null;
	
	/**
	 * Current picker level, 1 to 3. It is set to 1 only after the first level loads, raised by one
	 * per pick, and lowered again by restoreLastLevel.
	 */
	private int mAddressLevel = 0;
	
	/**
	 * Address text built up from the picks: level 1 replaces it, and levels 2 and 3 append to it.
	 */
	private String mSelectAddress = "";
	
	/**
	 * Id taken from column 0 of the picked row and sent as the request body for the next level.
	 */
	private String mSelectId = "";

	private Dialog dialog = null;
	
	private String mStrYzbm = "";
	
	/**
	 * Result of the code or address search (showFlag 1), kept apart from the picker data.
	 */
	private PubData rest = null;
	
	
	private PubData mRestData = null;
	
	/**
	 * Previous level's data, saved before each deeper request so restoreLastLevel can return to
	 * it.
	 */
	private PubData mLastData = null;
	
	private String mLastAddress = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_yzbmcx);
		addActivity(this);
		
		mTopTitle.setText("邮政编码查询");
		
		mListView.setFont(1, true, 20);
		mListView.setShowExtend(false);
		
		// Triggering search on the address field opens the picker instead of running a search; the
		// typed value is not used.
		mImgLxdz.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			
			@Override
			public void search(String value) {
				initDialog();
			}
		});

	}
	
	
	/**
	 * Builds a fresh dialog and list on each call, then requests the first level. The dialog is
	 * shown only once that level returns rows.
	 */
	private void initDialog(){
		
        View view = View.inflate(this, R.layout.layout_dialog_dzxz, null);
        
        mDialogListView = (EnlargeList)view.findViewById(R.id.ddfkcx_listview);
        mDialogListView.setFont(1, true, 20);
        mDialogListView.setShowExtend(false);
        
        mDialogListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The click position is read as row arg2-1 of COOL in the data currently shown.
				// Each level before the last saves that data in mLastData, moves mAddressLevel up
				// and queues the next request.
				switch (mAddressLevel) {
				case 1:
					if(mRestData != null){
						
						mSelectId = mRestData.GetValue("COOL", arg2-1, 0);
						mSelectAddress = mRestData.GetValue("COOL", arg2-1, 2);
						mLastData = mRestData;
						mAddressLevel++;
						showFlag = 5;
						showDialog("", "正在查询数据...");
						
					}
					break;
				case 2:
					if(mRestData != null){
						
						mSelectId = mRestData.GetValue("COOL", arg2-1, 0);
						// Saved so that a failed level-3 request can drop this level's text again.
						mLastAddress = mSelectAddress;
						mSelectAddress += mRestData.GetValue("COOL", arg2-1, 1);
						mLastData = mRestData;
						mAddressLevel++;
						showFlag = 6;
						showDialog("", "正在查询数据...");
					}
					break;
				case 3:
					if(mRestData != null){
						
						// Last level: append the name, close the picker and put the full address
						// into the field; no request is sent.
						mSelectAddress += mRestData.GetValue("COOL", arg2-1, 1);
						
						dialog.dismiss();
						
						mImgLxdz.getEditView().setText(mSelectAddress);
					}
					break;
				default:
					break;
				}
				
			}
        	
		});
        
        dialog = new CustomDialog.Builder(this)
        .setTitle("地址选择")
        .setContentView(view)
        .create();
        
        // Flag 4 makes doTimeMethod send 610002 with an empty body.
        showFlag = 4;
        showDialog("", "正在查询数据");
	}
	
	private void showDialogListView(){
		
		// On a null reply or a code other than "0000", the list is left as it was. For levels 2
		// and 3, restoreLastLevel also puts back the previous data, address and level.
		if(mRestData == null){
			Constant.mMsgDialog.Show("格式错误");
			restoreLastLevel();
			return;
		}
		if(!mRestData.GetValue("HV_YDM").equals("0000")){
			Constant.mMsgDialog.Show("没有查询到数据");
			restoreLastLevel();
			return;
		}
		mDialogListView.clear();
		
		switch (showFlag) {
		case 4:
			// The first level shows column 2. An empty result leaves the dialog hidden and
			// mAddressLevel unchanged.
			int rows = mRestData.GetCollectRow("COOL");
			if(rows > 0){
				for(int i=0; i<rows; i++){
					BaseListItem al = new BaseListItem();
					al.addStringToList(mRestData.GetValue("COOL", i, 2));
					mDialogListView.append(al);
				}
				mDialogListView.refresh();
				
				if(!dialog.isShowing()){
					dialog.show();
				}
				
				mAddressLevel = 1;
			}
			break;

		case 5:
		case 6:
			 // Later levels show column 1, the same column the click handler appends to the
			 // address.
			 rows = mRestData.GetCollectRow("COOL");
			if(rows > 0){
				for(int i=0; i<rows; i++){
					BaseListItem al = new BaseListItem();
					al.addStringToList(mRestData.GetValue("COOL", i, 1));
					mDialogListView.append(al);
				}
				mDialogListView.refresh();
				
				if(!dialog.isShowing()){
					dialog.show();
				}
				
			}
			break;
		}
		
	}
	
	private void restoreLastLevel(){
		// Flag 4 has no earlier level, so nothing is restored for it.
		if(showFlag == 5 || showFlag == 6){
			mRestData = mLastData;
			mSelectAddress = mLastAddress;
			mAddressLevel--;
		}
	}
	
	public void btnSelectClick(View v){
		
		if(!StaticFuncs.isStrNotEmpty(mImgLxdz.getText())){
			Constant.mMsgDialog.Show("请输入邮政编码或寄达地址");
			return;
		}
		// Purely numeric input needs at least two digits; address text of any length passes.
		if(TextUtils.isDigitsOnly(mImgLxdz.getText()) && mImgLxdz.getText().length() < 2){
			Constant.mMsgDialog.Show("请输入2位，4位，6位邮政编码");
			return;
		}
		
		showFlag = 1;
		showDialog("", "正在查询数据");
		
	}


	@Override
	protected void doTimeMethod() {
		
		switch (showFlag) {
		case 1:
			String send;
			
			// Digits are cut to the first six and sent before the separator, so "12345678" gives
			// "123456#|". Other text goes after it as "#|" plus the text.
			if(TextUtils.isDigitsOnly(mImgLxdz.getText())){
				String str = mImgLxdz.getText();
				if(mImgLxdz.getText().length() > 6){
					str = mImgLxdz.getText().substring(0, 6);
				}
				send = str + "#|";
			}else{
				send = "#|" + mImgLxdz.getText();
			}
			rest = Constant.mUipsysClient.sendData("610124", send);
			break;
		case 4:
			mRestData = Constant.mUipsysClient.sendData("610002", "");
			break;
		case 5:
			mRestData = Constant.mUipsysClient.sendData("610003", mSelectId);
			break;
		case 6:
			mRestData = Constant.mUipsysClient.sendData("610004", mSelectId);
			break;
		default:
			break;
		}
		
	}


	@Override
	protected void doReturnMethod() {
		
		switch (showFlag) {
		case 1:
			mListView.clear();
			if(rest == null){
				Constant.mMsgDialog.Show("格式错误");
			}else if(!rest.GetValue("HV_YDM").equals("0000")){
				Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"));
			}else{
				for(int i=0; i<rest.GetCollectRow("COOL"); i++){
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮政编码:" + rest.GetValue("COOL", i, 0));
					al.addStringToList("详细地址:" + rest.GetValue("COOL", i, 1));
					mListView.append(al);
				}
				mListView.refresh();
			}
			break;

		case 4:
		case 5:
		case 6:
			showDialogListView();
			break;
		default:
			break;
		}
		
		
	}


	/**
	 * Scanned codes are ignored; the method just returns true.
	 */
	@Override
	protected boolean callbackScan(String code) {
		return true;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
