/*
 * Shows a spinner dialog listing one text column of the "COLL" rows of a PubData and reports the
 * chosen row index through SelectCallback. A constructor or setPubdata fills mJgmc from that
 * PubData and keeps the PubData to hand back later. The text comes from column 2 by default, or
 * from column 1 when the four-argument constructor gets iflag 1. After that, showDialog displays
 * the list; the spinner listener records the index and the confirm button passes the PubData and
 * that index to the callback.
 */
package com.welvotec.yzhd.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

public class SelectJgxxDialog {
	
	private SelectCallback mSelectCallback = null;
	private Context mContext = null;
	private String[] mJgmc = null;
	PubData mPubData = null;
	
	/**
	 * Set on the first confirm and never cleared, so dismiss and the callback run at most once per
	 * instance, even across several showDialog calls.
	 */
	private boolean bflag = false;
	
	private Spinner spn_select_jgxx = null;
	/**
	 * Stays -1 until the spinner reports a selection; the callback receives whatever value is held
	 * when confirm is pressed.
	 */
	private int mSelectIndex = -1;
	
	/**
	 * Returns true for the back key, consuming it so that back does not close the dialog; other
	 * keys pass through.
	 */
	private DialogInterface.OnKeyListener selectJgxxOnKeyListener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean bFlag = false;
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				bFlag = true;
				Log.d("KKK","key="+keyCode);
			}
			return bFlag;
		}
	};
	
	private AdapterView.OnItemSelectedListener jgxxOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			arg0.setVisibility(View.VISIBLE);
			mSelectIndex = arg2;
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	
	public SelectJgxxDialog(Context context) {
		initView(context,null,null);
	}
	
	public SelectJgxxDialog(Context context,SelectCallback selectCallback) {
		initView(context,selectCallback,null);
	}
	public SelectJgxxDialog(Context context,SelectCallback selectCallback,PubData yyxtPubData) {
		initView(context,selectCallback,yyxtPubData);
	}
	
	public SelectJgxxDialog(Context context,SelectCallback selectCallback,PubData yyxtPubData,int iflag) {
		if(iflag==1) {
			initViewNew(context,selectCallback,yyxtPubData);
		}else {
			initView(context,selectCallback,yyxtPubData);
		}
	}
	
	public SelectJgxxDialog(Context context,PubData yyxtPubData) {
		initView(context,null,yyxtPubData);
	}
	
	public void initView(Context context,SelectCallback selectCallback,PubData yyxtPubData) {
		mContext = context;
		mSelectCallback = selectCallback;
		setJgmc(yyxtPubData);
	}
	public void initViewNew(Context context,SelectCallback selectCallback,PubData yyxtPubData) {
		mContext = context;
		mSelectCallback = selectCallback;
		setJgmcNew(yyxtPubData);
	}
	
	
	/**
	 * Same as setJgmc but reads column 1; a null PubData leaves the previous list and PubData in
	 * place.
	 */
	private void setJgmcNew(PubData yyxtPubData) {
		if(yyxtPubData!=null) {
			mPubData = yyxtPubData;
			int row = yyxtPubData.GetCollectRow("COLL");
			mJgmc = new String[row];
			for(int i=0;i<row;i++){
				mJgmc[i] = yyxtPubData.GetValue("COLL", i, 1);
			}
		}
	}

	/**
	 * Zero COLL rows give an empty, non-null array, which showDialog still displays.
	 */
	private void setJgmc(PubData yyxtPubData) {
		if(yyxtPubData!=null) {
			mPubData = yyxtPubData;
			int row = yyxtPubData.GetCollectRow("COLL");
			mJgmc = new String[row];
			for(int i=0;i<row;i++){
				mJgmc[i] = yyxtPubData.GetValue("COLL", i, 2);
			}
		}
	}
	
	public void setSelectCallback(SelectCallback selectCallback) {
		mSelectCallback = selectCallback;
	}
	
	/**
	 * Always reads column 2, even when the instance was built with iflag 1.
	 */
	public void setPubdata(PubData yyxtPubData) {
		setJgmc(yyxtPubData);
	}
	
	/**
	 * 显示对话框
	 * <p>如果没有任何数据则不显示，并返回 -1
	 * <p>如果有数据就显示，返回 0
	 * @return 
	 */
	public int showDialog() {
		int iflag = 0;
		// Only a list that was never filled returns -1; an empty array still shows the dialog and
		// returns 0.
		if (mJgmc == null) {
			iflag = -1;
		} else {
			View view = View.inflate(mContext,
					R.layout.layout_login_selectyyxt, null);
			spn_select_jgxx = (Spinner) view.findViewById(R.id.spn_select_jgxx);

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_spinner_item, mJgmc);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_select_jgxx.setAdapter(spinnerAdapter);
			spn_select_jgxx
					.setOnItemSelectedListener(jgxxOnItemSelectedListener);

			Dialog mSettingdialog = new CustomDialog.Builder(mContext)
					.setTitle("请选择营业机构").setContentView(view)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!bflag) {
								dialog.dismiss();
								bflag = true;
								if (mSelectCallback != null)
									mSelectCallback.selectEndDialog(mPubData,
											mSelectIndex);
							}
						}
					}).create();
			mSettingdialog.setOnKeyListener(selectJgxxOnKeyListener);
			// Parses up to the first three characters of the release string, so "4.4.2" gives 4.4
			// and "10" gives 10.0; from 4.0 upward, touching outside the dialog does not cancel
			// it.
			String release = Build.VERSION.RELEASE;
			float f = Float.valueOf(release
					.substring(0, Math.min(3, release.length())).trim());
			if (f >= 4.0) {
				mSettingdialog.setCanceledOnTouchOutside(false);
			}
			mSettingdialog.show();
		}
		return iflag;
	}
	

	/**
	 * 选择完成后的回调函数
	 */
	public interface SelectCallback{
		public void selectEndDialog(PubData yyxtPubData,int selectYyxtNum);
	}
}
