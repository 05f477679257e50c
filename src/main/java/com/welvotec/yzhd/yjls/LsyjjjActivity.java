/*
 * Collects mail numbers for a pickup handover. On open it loads the current office's pending
 * numbers from the local table, and scans add or select rows. The Mod value set just before each
 * showDialog call decides which branch doTimeMethod and doReturnMethod take: 1 loads local rows, 2
 * asks service 610048 for staff data, and 3 submits every listed number with service 610047. Stage
 * 3 is reached only after a staff pick in SelectYgxxDialog. On a successful submit each number is
 * flagged locally through YjlsbDb.UpScbzByYjhm and the list is emptied.
 */
package com.welvotec.yzhd.yjls;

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
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjlsbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

public class LsyjjjActivity extends BaseActivity{
	/**
	 * Stage selector shared by the click handlers, doTimeMethod and doReturnMethod; it is 0 until
	 * onCreate sets it to 1.
	 */
	private int Mod = 0;
	private PubData rest = null;
	/**
	 * Receiving office and person ids chosen in the staff dialog; they stay empty until stage 2
	 * succeeds, and only stage 3 sends them.
	 */
	private String V_BGJGID = "";
	private String V_BGRID = "";
	//头部显示名称
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id=R.id.nqyjsc_sc,click="UploadClick")
	Button mBbtn;
	
	@ViewInject(id=R.id.nqyjsc_xj)
	TextView mText;
	
	@ViewInject(id=R.id.nqyjsc_listview)
	EnlargeList mBlist;
	//查询的邮件列表
	private List<DbModel> dblist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nqyjgtsc);
		mTopTitle.setText("揽收邮件交接");
		mBbtn.setText("邮件交接");
		mBlist.setDesc();
		addActivity(this);
		mBlist.setShowExtend(false);//取消默认的扩充
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			
			@Override
			public void click(BaseListItem item) {
				AlertDialog dlg = new AlertDialog.Builder(LsyjjjActivity.this)  
			    .setTitle("提示")   
			    .setMessage("确认删除该条记录？")           
			    .setPositiveButton("确认", new DialogInterface.OnClickListener() {   
			     
			    public void onClick(DialogInterface dialog, int which) {   
			    	// After removal the selection moves to the last remaining row, so the next
			    	// scanned number is inserted there; with an empty list the selected row
			    	// becomes 0.
			    	mBlist.removeItem(mBlist.getSelectRow());
			    	mBlist.setSelectRow(mBlist.getItemCount());
			    	mBlist.refresh();
			    	mText.setText("已勾核数："+mBlist.getItemCount());
			     }   
			    })
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {  
			    }   
			    }).create();             //创建AlertDialog对象  
			    dlg.show();  
			}
		});
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
	
	}
	public void UploadClick(View view)
	{
		// An empty list never reaches the server, because this check keeps stage 2 from starting.
		if (mBlist.getItemCount()==0) {
			new MessageDialog(LsyjjjActivity.this).Show("邮件总数不能为空。", 3);
		}else {
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
		}
	}
	
	@Override
	protected void doTimeMethod() {
		if (Mod == 1) {
			dblist = YjlsbDb.GetUpDataInfo(Constant.mPubProperty.getYyxt("V_JGID"));
		}
		else
		if (Mod == 2) {
			rest = Constant.mUipsysClient.sendData("610048",Constant.mPubProperty.getYyxt("V_JGID"));
		}else if (Mod == 3) {
			String send = "";
			// List rows are numbered from 1, so the loop runs from 1 to count inclusive. With two
			// numbers A and B the payload becomes "#*2#|A#|B#*", followed by "#|" and then the
			// receiving office, receiving person, own office and own staff ids.
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				send = send+"#|";
				send = send+mBlist.getDataItem(i).getDataList().get(0);
			}
			send = "#*"+mBlist.getItemCount()+send+"#*";
			send = send+"#|"+V_BGJGID+"#|"+V_BGRID+"#|"+Constant.mPubProperty.getYyxt("V_JGID")+"#|"+Constant.mPubProperty.getYyxt("V_YGID");
			rest = Constant.mUipsysClient.sendData("610047",send);
		}
		
	}

	@Override
	protected void doReturnMethod() {
		if (Mod==1) {
			if (dblist!=null) {
				for (int i = 0; i < dblist.size(); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList(dblist.get(i).getString("V_YJHM"));
					mBlist.append(al);//放入表格
				}
				mBlist.refresh();//刷新
				mText.setText("已勾核数："+mBlist.getItemCount());
			}
		}else if (Mod == 2) {
			// A null reply is reported as a format error and the stage stays at 2, so pressing the
			// button again retries the staff query.
			if (rest==null) {
				Constant.mMsgDialog.Show("格式错误");
				return;
			}
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// The staff list is built from the stage 2 reply; only picking an entry stores the
				// ids, moves to stage 3 and starts the submit.
				SelectYgxxDialog ygxxDialog = new SelectYgxxDialog(LsyjjjActivity.this, new SelectYgxxDialog.SelectYgxxCallback() {
					@Override
					public void selectEndDialog(String V_BGJGID,String V_BGRID) {
						LsyjjjActivity.this.V_BGJGID = V_BGJGID;
						LsyjjjActivity.this.V_BGRID = V_BGRID;
						Mod = 3;
						showDialog("", "正在提交数据");
					}
				}, rest);
				ygxxDialog.showDialog();
			}else {
				Constant.mMsgDialog.Show("没查询到员工信息");
			}
		}else if (Mod==3) {
			if (rest==null) {
				Constant.mMsgDialog.Show("格式错误");
				return;
			}
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// Numbers are flagged locally only after a "0000" reply. The list is cleared
				// afterwards because this loop reads the numbers from it.
				for(int i = 1;i <= mBlist.getItemCount();i++)
				{
					YjlsbDb.UpScbzByYjhm(mBlist.getDataItem(i).getDataList().get(0), Constant.mPubProperty.getYyxt("V_JGID"));
				}
				AlertDialog dlg = new AlertDialog.Builder(this)  
			    .setTitle("提示")   
			    .setMessage("邮件数据提交成功。")           
			    .setPositiveButton("确认", new DialogInterface.OnClickListener() {   
			     
			    public void onClick(DialogInterface dialog, int which) {   
			    }   
			    }).create();             //创建AlertDialog对象  
			    dlg.show();  
			    mBlist.clear();
			    mText.setText("已勾核数："+mBlist.getItemCount());
			}else {
				Constant.mMsgDialog.Show("提交信息错误");
			}
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key","code=["+code+"]");
		String str = code;
		// An empty scan is ignored. A number already listed just becomes the selected row, so
		// duplicates are never added, and a new number is inserted at the selected row. Every path
		// returns false.
		if (str.length() > 0) {
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				if (mBlist.getDataItem(i).getDataList().get(0).equals(str)) {
					mBlist.setSelectRow(i);
					return false;
				}
			}
			BaseListItem al = new BaseListItem();
			al.addStringToList(str);
			mBlist.appendItem(mBlist.getSelectRow(),al);//放入表格
			mBlist.refresh();
			mText.setText("已勾核数："+mBlist.getItemCount());
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_OK is set on back even when nothing was submitted, and the key is still
			// passed on to the base class.
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
