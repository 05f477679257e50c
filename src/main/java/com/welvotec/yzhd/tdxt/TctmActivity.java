/*
 * Lets the operator check off received bags and loose items against a list passed in by the
 * caller, then returns only the checked entries. onCreate fills an EnlargeList from the "ZBMX"
 * map. Row taps, the "√" mark, the select-all button and barcode scans each change per-row check
 * flags, and each recounts YghCount by rescanning every row. OkClick copies the checked rows into
 * a map under the same "ZBMX" key with result code 20, while the back key asks for confirmation
 * and returns code 0.
 */
package com.welvotec.yzhd.tdxt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.MessageDialog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 趟车详情勾核活动类
 */

public class TctmActivity extends BaseActivity
{
	/**顶部TextView*/
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/** 确认按钮*/
	@ViewInject(click="OkClick",id = R.id.tctm_ok)
	Button button_ok;
	/** 全选按钮*/
	@ViewInject(click="AllClick",id = R.id.tctm_all)
	Button button_all;
	/** TextView对象*/
	@ViewInject(id = R.id.tctm_text)
	TextView mText;
	/** TextView对象*/
	@ViewInject(id = R.id.tctm_tip)
	TextView mTipText;
	/**列表显示*/
	@ViewInject(id = R.id.tctm_listView)
	EnlargeList mBlist;
	/**
	 * Exit confirmation, built on the first back press and reused after that.
	 */
	private Dialog mExitdialog = null;
	/**已放入返回数据的条数*/
	private int CheckCount = 0;
	/**已勾数*/
	private int YghCount = 0;
	/**
	 * Next 1-based row for OkClick to examine; as a field, its value carries over between OkClick
	 * calls.
	 */
	private int ForCount = 1;
	/**
	 * Input map from the caller, where key i (0 to size-1) holds {barcode, type name}.
	 */
	private HashMap<Integer, String[]> ZbMap;
	/**
	 * Count of 30-character barcodes, shown as bags (袋).
	 */
	private int zbcount=0;
	/**
	 * Count of all other barcodes, shown as loose items (件).
	 */
	private int sjcount=0;
	
	/**
	 * Filled by OkClick with keys 0, 1, 2… in row order, each holding {barcode, type name} with
	 * the display labels removed.
	 */
	HashMap<Integer, String[]> TmpMap = new HashMap<Integer, String[]>();//存放返回数据

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tctm);
		addActivity(this);
        mTopTitle.setText("趟车详情勾核");
        mBlist.setShowExtend(false);
		mBlist.setViewClickListener("√",mCheckClick);
		// Expects a HashMap<Integer,String[]> with keys 0 to size-1, because each entry is read
		// below with get(i).
		Serializable date = getIntent().getSerializableExtra("ZBMX");	
		ZbMap=(HashMap<Integer, String[]>) date;
		for (int i = 0; i < ZbMap.size(); i++) 
		{
			BaseListItem item = new BaseListItem();
			item.addStringToList("总包条码：" + ZbMap.get(i)[0]);
			item.addStringToList("种类名称：" + ZbMap.get(i)[1]);
			mBlist.append(item);
			// List rows are 1-based, so entry i is row i+1, and every row starts unchecked.
			mBlist.setViewClickEnable(i+1,"√",false);
			// Length exactly 30 counts as a bag; e.g. barcodes of length 30, 30 and 13 give
			// "总包2袋，散件1件".
			if(ZbMap.get(i)[0].length()==30){
				zbcount++;
			}else{
				sjcount++;
			}
	    }
		mTipText.setText("本次共接收总包"+zbcount+"袋，散件"+sjcount+"件。");
		mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
		mBlist.refresh();
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				// Toggles the tapped row, using arg2 directly as the 1-based row number.
				if(mBlist.getViewClickEnable(arg2, "√")){
					mBlist.setViewClickEnable(arg2, "√", false);
				}else{
					mBlist.setViewClickEnable(arg2, "√", true);
				}
				// Recounts from scratch over rows 1..getItemCount() instead of adding or
				// subtracting one, so the count always equals the flags however they changed.
				YghCount = 0;
				for (int i = 1; i <= mBlist.getItemCount(); i++) {
					if(mBlist.getViewClickEnable(i, "√")){
						YghCount ++;
					}
				}
				mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
				mBlist.refresh();
			}
		});
	}
    
	/**
	 * 全选按钮点击
	 * @param v
	 */
	public void AllClick(View v)
	{
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			mBlist.setViewClickEnable(i, "√", true);
		}
		YghCount = 0;
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			if(mBlist.getViewClickEnable(i, "√")){
				YghCount ++;
			}
		}
		mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
		mBlist.refresh();
	}
	
	/**
	 * 确认按钮点击
	 * @param v
	 */
	public void OkClick(View v){
		// Every handler keeps YghCount current, so zero here means no row is checked.
		if(YghCount != 0)
		{
			while(ForCount <= mBlist.getItemCount()){
				if(mBlist.getViewClickEnable(ForCount, "√")){
					// substring(5) strips the five-character labels "总包条码：" and "种类名称：" added in
					// onCreate, giving back the raw barcode and type name.
					String[] dshk = {mBlist.getDataItem(ForCount).getDataList().get(0).substring(5),mBlist.getDataItem(ForCount).getDataList().get(1).substring(5)};
					// CheckCount numbers output entries consecutively, so the caller can read them
					// with keys 0..size-1 like the input.
					TmpMap.put(CheckCount, dshk);
					CheckCount++;
				}
				ForCount++;	
			}
			Intent roi = new Intent();
			roi.putExtra("ZBMX", TmpMap);
			// Result code 20 marks a confirmed check; the back-key exit uses 0.
			setResult(20, roi);
			finish();
		}
		else
		{
			String Err = "勾核条数不能为0。";
			MessageDialog Msg = new MessageDialog(TctmActivity.this);
			Msg.ShowErrDialog(Err);
		}
	}
	
	/**
	 * 扫描返回
	 * 
	 * @param code
	 */
	@Override
	protected boolean callbackScan(String code) {
		super.callbackScan(code);
		// JK、XT开头且长度大于6的条码不处理
		if (code.startsWith("JK")
				|| code.startsWith("XT")) {
			// Codes starting with JK or XT and longer than 6 characters are ignored; e.g.
			// "JK123456" is dropped, but "JK12" still goes on to matching.
			if (code.length() > 6) {
				return false;
			}
		}
		Log.d("Key", "code=[" + code + "]");
		// An empty code skips matching.
		if(code.length()>0){
			for(int i=1;i<=mBlist.getItemCount();i++){
				String mm=mBlist.getDataItem(i).getDataList().get(0);
				// Compares against the barcode without its 5-character label; only the first
				// matching row is checked and selected, then the method returns.
				if(mm.substring(5,mm.length()).equals(code)){
                    mBlist.setViewClickEnable(i, "√", true);
					mBlist.setSelectRow(i);
					YghCount = 0;
					for (int k = 1; k <= mBlist.getItemCount(); k++) {
						if(mBlist.getViewClickEnable(k, "√")){
							YghCount ++;
						}
					}
					mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
					mBlist.refresh();				
					return false;
				}
			}
		}
		// Returns false on every path.
		return false;
	}
	
	/**
	 * 按下物理键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退出勾核界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mExitdialog == null) {
				mExitdialog = new CustomDialog.Builder(this)
						.setTitle("注意")
						.setMessage("确认要退出勾核界面吗？")
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
										// Exit returns result code 0 with the incoming intent,
										// unlike OkClick's 20.
										setResult(0, getIntent());
										finish();
									}
								})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
									}
								}).create();
			}
			mExitdialog.show();
			// Returning true consumes the back key, so the activity stays open until a dialog
			// button is chosen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * mCheckClick
	 * 已勾选点击事件
	 */
	private EnlargeList.ViewClickListener mCheckClick = new EnlargeList.ViewClickListener() {
		@Override
		public void click(BaseListItem item) {
			// Tapping the "√" mark only unchecks that row; checking happens through row taps,
			// select all or scans.
			mBlist.setViewClickEnable(item.getRowNo(), "√", false);
			YghCount = 0;
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				if(mBlist.getViewClickEnable(i, "√")){
					YghCount ++;
				}
			}
			mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
			mBlist.refresh();
		}
	};
}
