/*
 * Quick entry of mail numbers for one bulk customer, uploaded in a single request. Tapping the
 * customer field opens DzyhxxActivity for a result, and the chosen customer is kept in
 * mSelectDzyh. Each scan adds a mail number both to the on-screen list and to mListYjhm, and these
 * two must stay in step. Confirming sets showFlag to 3 and calls showDialog. doTimeMethod then
 * builds and sends the upload into restReturn, and doReturnMethod reports the outcome, emptying
 * both lists on success.
 */
package com.welvotec.yzhd.yjls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;

/**
 * 快速录入
 * 
 */
public class KslrActivity  extends BaseActivity{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.edit_xcls_dzyhmc)
	EditText mEditKhmc;
	@ViewInject(id = R.id.xcls_listview)
	EnlargeList mListview;
	@ViewInject(id = R.id.xcls_queren, click = "btnQuerenClick")
	Button mBtnQueren;
	@ViewInject(id = R.id.btn_xcls_sm, click = "btnSmClick")
	Button mBtnSm;
	/**
	 * Selects which work doTimeMethod and doReturnMethod do; only 3, the upload, is handled, and
	 * any other value makes both do nothing.
	 */
	private int showFlag = 0;
	/**
	 * Holds the most recent accepted scan; it is reset to empty when a duplicate is rejected.
	 */
	private String mStrYjhm = "";
	/**
	 * Mirrors the rows of mListview in the same order; this list, not the view, is what gets
	 * uploaded.
	 */
	private ArrayList<String> mListYjhm = null;
	private DzyhDb mSelectDzyh = null;
	private PubData restReturn = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_kslr);
		addActivity(this);
		mTopTitle.setText("快速录入");
		mListYjhm = new ArrayList<String>();
		mListview.setDesc();
		mListview.setFont(1, true, 20);
		mListview.setShowExtend(false);
		mListview.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			
			@Override
			public void click(BaseListItem bi) {
				AlertDialog dlg = new AlertDialog.Builder(KslrActivity.this)  
					.setTitle("提示")
					.setMessage("确认删除该条记录？")  
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {   
					@Override  
						public void onClick(DialogInterface dialog, int which) {
						// The code treats the selected row as one-based: row n is index n-1 in
						// mListYjhm, so deleting row 1 removes index 0. Both lists are changed
						// together to keep them aligned.
						mListYjhm.remove(mListview.getSelectRow() - 1);
						mListview.removeItem(mListview.getSelectRow());
						// Moves the selection to the last remaining row.
						mListview.setSelectRow(mListview.getItemCount());
						mListview.refresh();
					}  
					})  
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					@Override  
						public void onClick(DialogInterface dialog, int which) {					
					}  
					}).create();  
					dlg.show();
			}
		});
		mEditKhmc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KslrActivity.this,DzyhxxActivity.class);
				// Request code 1000 is the one onActivityResult checks to take the chosen
				// customer.
				startActivityForResult(intent,1000);
			}
		});
	}
	
	public void btnSmClick(View v){
		getSoftScan();
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 3:
			String mStrSend = "";
			// For numbers A and B this gives "#|A#|B", then "#*2#|A#|B#*" with the count at the
			// front.
			for (int i = 0; i < mListYjhm.size(); i++){
				mStrSend = mStrSend + "#|" + mListYjhm.get(i);
			}
			mStrSend = "#*" + mListYjhm.size() + mStrSend + "#*";
			// mSelectDzyh is non-null here: scans are refused until a customer is chosen, confirm
			// needs at least one row, and the customer is never reset to null.
			mStrSend = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
					+ Constant.mPubProperty.getYyxt("V_JGID") + "#|"
					+ Constant.mPubProperty.getYyxt("V_YGID") + "#|"
					+ mSelectDzyh.getDzyhid() + "#|"
					+ StaticFuncs.getDateTime("yyyyMMdd")
					+ "#|" + StaticFuncs.getDeviceId(this)+"#|" + mStrSend;
			restReturn = Constant.mUipsysClient.sendData("610046", mStrSend);
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 3:
			MessageDialog msg = new MessageDialog(this);
			if (restReturn == null) {
				msg.ShowErrDialog("格式错误");
			} else {
				// On success the view and the backing list are both emptied, so the next batch
				// starts clean; on failure the server's HV_ERR text is shown and the list is kept
				// so it can be sent again.
				if (restReturn.GetValue("HV_YDM").equals("0000")) {
					mListview.clear();
					mListview.refresh();
					mListYjhm = new ArrayList<String>();
					msg.ShowErrDialog("上传成功");
				}  else {
					msg.ShowErrDialog(restReturn.GetValue("HV_ERR"));
				}
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The object is created once and then reused on later picks; only RESULT_OK
				// changes it, so a cancelled pick keeps the earlier customer.
				if (mSelectDzyh == null){
					mSelectDzyh = new DzyhDb();
				}
				mSelectDzyh.setDzyhid(data.getExtras().getString("V_DZYHID"));
				mSelectDzyh.setDzyhmc(data.getExtras().getString("V_DZYHMC"));
				mSelectDzyh.setFfdm(data.getExtras().getString("V_FFDM"));
				mEditKhmc.setText(mSelectDzyh.getDzyhmc());
				break;
			}
			break;
		}
	}
	
	@Override
	protected boolean callbackScan(String msg) {
		// Checks are done in order: an empty scan is rejected first, then a duplicate, then a
		// missing customer. Every path returns false.
		if (msg.length() > 0) {
			mStrYjhm = msg;
			// Linear scan over the backing list, so one mail number can appear only once per
			// batch.
			for (int i = 0; i < mListYjhm.size(); i++) {
				if (mListYjhm.get(i).equals(msg)) {
					Constant.mMsgDialog.Show("该邮件号码已经添加，无法重复添加");
					mStrYjhm = "";
					return false;
				}
			}
			if (mSelectDzyh == null){
				Constant.mMsgDialog.Show("请选择大宗用户信息");
				return false;
			}
			BaseListItem al = new BaseListItem();
			al.addStringToList("邮件号码:" + mStrYjhm);
			mListview.append(al);
			mListview.refresh();
			mListYjhm.add(mStrYjhm);
			return false;
		} else {
			Constant.mMsgDialog.Show("扫描失败");
			return false;
		}
	}
	
	public void btnQuerenClick(View view){
		// Refuses to upload an empty batch.
		if (mListview.getItemCount() == 0){
			Constant.mMsgDialog.Show("请先进行邮件揽收工作");
			return ;
		}
		showFlag = 3;
		showDialog("", "正在提交用户收寄信息...");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back asks before leaving. The button set as positive is labelled 取消 and only closes the
		// prompt; the one set as negative, labelled 确定, returns RESULT_CANCELED and finishes. The
		// key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//回退，开启上一个Activity
			Dialog dialog = new CustomDialog.Builder(KslrActivity.this)
			.setTitle("提示")
			.setMessage("是否退出快速录入?")
			.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setResult(Activity.RESULT_CANCELED, KslrActivity.this.getIntent());
					  KslrActivity.this.finish();
				}
			}).create();  
			dialog.show();
		}else {  
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
