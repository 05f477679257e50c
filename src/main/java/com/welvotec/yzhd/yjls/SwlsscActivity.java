/*
 * Collects scanned mail numbers into a list, submits them together in one request, and can look up
 * one number's details. A scan adds a number unless it is already listed, and the item action
 * removes the selected row. Mod records which request is pending: DeleteClick sets 1 to send the
 * whole list as transaction 600059, and an item tap sets 2 to send one number as 600107.
 * doTimeMethod writes rest and doReturnMethod reads it, both branching on the same Mod, so Mod
 * must not change between them.
 */
package com.welvotec.yzhd.yjls;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

public class SwlsscActivity extends BaseActivity {
	
	/**	 页面布局关联控件 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.sjsc_listview)
	EnlargeList mBlist;
	
	@ViewInject(id = R.id.sjsc_sc, click = "DeleteClick")
	Button mBbtn;
	
	@ViewInject(id = R.id.sjsc_sm, click = "ScanClick")
	Button mScanbtn;
	
	
	/**
	 * Mod is 0 until a request starts. DeleteClick sets it to 1 and an item tap sets it to 2, each
	 * before opening the dialog.
	 */
	private int Mod = 0;	
	/**
	 * Mail number of the tapped item, sent in the detail lookup.
	 */
	private String yjhm = "";
	private PubData rest;
	

	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_swlssc);

		mTopTitle.setText("\u5546\u52a1\u63fd\u6536\u90ae\u4ef6\u5220\u9664");
		mBbtn.setText("\u63d0\u4ea4");

		// 列表设置
		mBlist.setDesc();
		mBlist.setShowExtend(false);
		
		addActivity(SwlsscActivity.this);
		
		mBlist.setViewClickListener("\u5220\u9664", new EnlargeList.ViewClickListener() {

			@Override
			public void click(BaseListItem item) {
				// Removes the selected row, then selects the row numbered by the new count, which
				// the loops below, counting from 1, treat as the last item.
				mBlist.removeItem(mBlist.getSelectRow());
				mBlist.setSelectRow(mBlist.getItemCount());
				mBlist.refresh();
			} 
			
		});
		
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			
			/**
			 * 列表事件
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Takes the first data column of the tapped item as the mail number to look up.
				yjhm = mBlist.getDataItem(arg2).getDataList().get(0);
				Mod = 2;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
				
			}
		});
		
	}
	
	/**
	 * 删除函数
	 */
	public void DeleteClick(View view) {	
		// An empty list shows a message and sends nothing, leaving Mod as it was.
		if (mBlist.getItemCount() == 0) {
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show("\u90ae\u4ef6\u603b\u6570\u4e0d\u80fd\u4e3a\u7a7a\u3002", 3);					
		}else {
			Mod = 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));		
		}
	}
	
	
	/**
	 * 软扫函数
	 */
	public void ScanClick(View view) {	
		getSoftScan();
	}
	
	/**
	 * 请求服务端方法
	 */
	@Override
	protected void doTimeMethod() {
		if (Mod == 1) {
			String fgf = "#|";
			// The batch is framed by "#*" and starts with the item count; each item then adds its
			// number and V_YGBH. Two items A and B with staff value E give "#*2#|A#|E#|B#|E#*".
			String sendstr = "#*" + String.valueOf(mBlist.getItemCount());
			// Items are read with indices 1 to getItemCount, the same numbering callbackScan uses.
			for(int i = 1; i <= mBlist.getItemCount(); i++) {
				sendstr += fgf + mBlist.getDataItem(i).getDataList().get(0) + fgf + Constant.mPubProperty.getSwtd("V_YGBH");					
			}
			sendstr += "#*";

			rest = Constant.mUipsysClient.sendData("600059", sendstr);
		} else if (Mod == 2) {
			String fgf = "#|";
			// The lookup sends the mail number followed by two fixed "1" fields.
			String sendstr =  yjhm + fgf + "1" + fgf  + "1";										
			rest = Constant.mUipsysClient.sendData("600107", sendstr);										
		}
	}
	
	/**
	 * 显示通讯信息
	 */
	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");

			Log.d("SjscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			// On success the whole list is cleared. On failure it is kept, so the same batch can
			// be submitted again.
			if (ydm.equals("0000")) {
				mBlist.clear();
				String Err = "\u5220\u9664\u6210\u529f\u3002";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
				
			}else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
				
			}	
		}else if (Mod == 2) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");

			Log.d("SjscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				
				
				// The detail dialog fills six fields from row 0 of COLL, columns 0 to 5 in order.
				View DialogView =LayoutInflater.from(this).inflate(R.layout.layout_dialog_sjyjxq,null); 
				
				EditText edit_yjhm = (EditText) DialogView.findViewById(R.id.sjyjxq_dialog_yjhm);
				EditText edit_cpmc = (EditText) DialogView.findViewById(R.id.sjyjxq_dialog_cpmc);
				EditText edit_khmc = (EditText) DialogView.findViewById(R.id.sjyjxq_dialog_khmc);
				EditText edit_sjdz = (EditText) DialogView.findViewById(R.id.sjyjxq_dialog_sjdz);
				EditText edit_sjxm = (EditText) DialogView.findViewById(R.id.sjyjxq_dialog_sjxm);
				EditText edit_sjdh = (EditText) DialogView.findViewById(R.id.sjyjxq_dialog_sjdh);
				
				edit_yjhm.setText(rest.GetValue("COLL",0, 0));
				edit_cpmc.setText(rest.GetValue("COLL",0, 1));
				edit_khmc.setText(rest.GetValue("COLL",0, 2));
				edit_sjdz.setText(rest.GetValue("COLL",0, 3));
				edit_sjxm.setText(rest.GetValue("COLL",0, 4));
				edit_sjdh.setText(rest.GetValue("COLL",0, 5));
				AlertDialog dlg = new AlertDialog.Builder(this).setTitle("\u90ae\u4ef6\u4fe1\u606f\u8be6\u60c5").setView(DialogView).create();
				
				dlg.show();
								
			}else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}			
		}
		
	}
	
	/**
	 * 获取软扫条码
	 */
	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key", "code=[" + code + "]");
		String str = code;

		// Empty scans are ignored. A number already in the list only becomes the selected row, so
		// duplicates are never added; a new number is inserted at the selected row position.
		if (str.length() >0) {
			for(int i = 1; i <= mBlist.getItemCount(); i++) {
				if (mBlist.getDataItem(i).getDataList().get(0).equals(str)) {
					mBlist.setSelectRow(i);
					return false;
				}				
			}
			
			BaseListItem al = new BaseListItem();	
			al.addStringToList(str);
			mBlist.appendItem(mBlist.getSelectRow(),al);			
			mBlist.refresh();
			
			
		}
		return false;
	}
	
	/**
	 * 返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns -1, the platform's RESULT_OK value, to the caller before the default
			// key handling.
			setResult(-1, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	


}
