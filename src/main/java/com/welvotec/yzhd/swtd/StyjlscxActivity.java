/*
 * Looks up a number typed or scanned into edit_yjhm through Constant.mUipsysClient, in one of two
 * modes held in Mod. The full lookup fills mBlist with result rows; the partial match, used for
 * exactly four characters, shows its candidates in a dialog for picking. Each trigger sets Mod and
 * calls showDialog. doTimeMethod builds a "#|"-joined request for that Mod and stores the reply in
 * rest, and doReturnMethod reads rest for the same Mod. A HV_YDM value of "0000" takes the success
 * path; any other value shows HV_ERR. Picking a candidate only fills the field, so a new search is
 * needed to look it up.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StyjlscxActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(click="ScanClick", id = R.id.lscx_sm)
	Button button_sm;

	@ViewInject(id=R.id.lscx_yjhm)
	YjhmDelSearchEdit edit_yjhm;
	
	@ViewInject(id=R.id.lscx_listView)
	EnlargeList mBlist;
	
	/**
	 * Reply from the last sendData call. It is written in doTimeMethod, read in doReturnMethod,
	 * and read again by the candidate click listener after the dialog is shown.
	 */
	private PubData rest;
	private SimpleAdapter cxadapter;
	/**
	 * Kept as a field so the candidate click listener can dismiss it.
	 */
	private AlertDialog dlg;
	
	// 0-准备状态、1-查询邮件轨迹、2-模糊查询邮件号码
	private int Mod = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_styjlscx);

		mTopTitle.setText("邮件跟踪查询");
		
		addActivity(this);

		mBlist.setShowExtend(false);
		
		edit_yjhm
		.setOnYjhmSearchEditListener(new YjhmDelSearchEdit.OnYjhmSearchEditListener() {
			@Override
			public void search(String v) {
				
				// 邮件单号验证

				if (edit_yjhm.getEditView().getText().toString().equals("")) {
					new MessageDialog(StyjlscxActivity.this).Show("邮件号码不能为空。",
							3);
				} else {
					// Exactly four characters selects the partial match: "1234" sets Mod 2, while
					// three or five characters go to the full lookup. Only the full lookup clears
					// mBlist first, so a partial match leaves earlier results on screen.
					if (edit_yjhm.getEditView().getText().toString().length() == 4) {
						Mod = 2;
						showDialog(
								Constant.mResources
										.getString(R.string.sys_process_title),
								Constant.mResources
										.getString(R.string.sys_loginning));
					}else{
						mBlist.clear();
						Mod = 1;
						showDialog(
								Constant.mResources
										.getString(R.string.sys_process_title),
								Constant.mResources
										.getString(R.string.sys_loginning));
					}
				}
			}
		});
	}
	
    public void ScanClick(View v) {
    	getSoftScan();
    }
	
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		
		if(Mod == 1){
			// 查询邮件跟踪
			String fgf = "#|";
			// For example, with V_TDJH "A" and the number "N", the request body is "A#|N".
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH") 
					+ fgf + edit_yjhm.getEditView().getText().toString();
			rest = Constant.mUipsysClient.sendData("600047", sendstr);
			
		}else if(Mod == 2){
			// 邮件号码模糊匹配
			String fgf = "#|";
			SimpleDateFormat dateformat1 = new SimpleDateFormat(
					"yyyy.MM.dd");
			Date date = new Date();
			
			// Five fields in order: V_TDJH, V_TDDH, the current yyyy.MM.dd date, the typed
			// characters and a constant "1".
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
					+ fgf + Constant.mPubProperty.getSwtd("V_TDDH")
					+ fgf + dateformat1.format(date)
					+ fgf + edit_yjhm.getEditView().getText().toString()
					+ fgf + "1";
			rest = Constant.mUipsysClient.sendData("600030", sendstr);
		}
	}
	
	@Override
	protected void doReturnMethod() {
		
		if(Mod == 1){
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			
			Log.d("LscxActivity", "ydm=[" + ydm + "]" + "fhm=" + fhm);
	        Log.d("LscxActivity", "yjhm=" + edit_yjhm.getEditView().getText());
			
			if (ydm.equals("0000")) {
				
				// Each GZCX row becomes one list item, with its columns read in the order 0, 4, 1,
				// 5, 2, 3, 6 rather than index order.
				for (int i = 0; i < rest.GetCollectRow("GZCX"); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件种类：" + rest.GetValue("GZCX", i, 0));
					al.addStringToList("客户姓名：" + rest.GetValue("GZCX", i, 4));
					al.addStringToList("处理人：" + rest.GetValue("GZCX", i, 1));
					// A column 5 holding the literal text "NULL" is shown as an empty label.
					if (rest.GetValue("GZCX", i, 5).equals("NULL")) {
						al.addStringToList("投递备注名称：");
					}else{
						al.addStringToList("投递备注名称：" + rest.GetValue("GZCX", i, 5));
					}
					al.addStringToList("处理日期：" + rest.GetValue("GZCX", i, 2));
					al.addStringToList("处理班次：" + rest.GetValue("GZCX", i, 3));
					al.addStringToList("处理说明：" + rest.GetValue("GZCX", i, 6));
					mBlist.append(al);
				}
				
				mBlist.refresh();
			}else{
				String Err = rest.GetValue("HV_ERR");
				new MessageDialog(StyjlscxActivity.this).Show(Err, 3);
			}
		}else if(Mod == 2){
			LayoutInflater inflater = LayoutInflater.from(this);
			final View DialogView = inflater.inflate(
					R.layout.layout_dialog_yjmhcx, null);
			
			final ListView listview = (ListView)DialogView.findViewById(R.id.yjmhcx_listView);
			
			List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();
			
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("LscxActivity", "ydm=[" + ydm + "]" + "fhm=" + fhm);
			
			if (ydm.equals("0000")) {
				for (int i = 0; i < rest.GetCollectRow("MHCX"); i++) {
					HashMap<String, String> cxitem = new HashMap<String, String>();
					// The "n. " prefix is for display only. Position i in cxdata matches row i of
					// MHCX, which the click listener uses to fetch the bare value.
					cxitem.put("yjhm", (i + 1) + ". "
							+ rest.GetValue("MHCX", i, 0));
					cxdata.add(cxitem);
				}
				
				cxadapter = new SimpleAdapter(this, cxdata, R.layout.layout_yjmhcxlistitem,
				new String[] { "yjhm" },
				new int[] { R.id.yjmhcx_listitem_yjhm });
				listview.setAdapter(cxadapter);
				
				ListAdapter listAdapter = listview.getAdapter();  
	            if (listAdapter == null) {  
	                // pre-condition  
	                return;  
	            }  
	            // 按各项测量高度设置列表总高度
	            int totalHeight = 0;  
	            // Sets the list height to the measured item heights plus the dividers between
	            // items, so the whole list shows in the dialog. For example, three 40 px items
	            // with 1 px dividers give 120 + 2 * 1 = 122.
	            for (int i = 0; i < listAdapter.getCount(); i++) {  
	                View listItem = listAdapter.getView(i, null, listview);  
	                // A measure spec of 0 is UNSPECIFIED with size 0, so each item reports its
	                // natural height.
	                listItem.measure(0, 0);  
	                totalHeight += listItem.getMeasuredHeight();  
	            }  
	            
	            ViewGroup.LayoutParams params = listview.getLayoutParams();  
	            params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));  
	            ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
	            listview.setLayoutParams(params);
	            
				dlg = new AlertDialog.Builder(this).setTitle("邮件号码查询").setView(DialogView)
				.create();
				dlg.show();
				
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
						
						// Writes the bare MHCX value, without the "n. " prefix, and closes the
						// dialog; no lookup is started.
						edit_yjhm.getEditView().setText(rest.GetValue("MHCX", position, 0));
						
						dlg.dismiss();
					}
					
				});
			}else{
				String Err = rest.GetValue("HV_ERR");
				new MessageDialog(StyjlscxActivity.this).Show(Err, 3);
			}
		}
	}
	
	@Override
	protected boolean callbackScan(String code) {

		boolean scan_result = true;
		String code_temp = code;
		Log.d("KKK", "code=[" + code + "]");

		// Any non-empty scan sets Mod 1 whatever its length, so a four-character scan still runs
		// the full lookup rather than the partial match.
		if (code_temp.length() > 0) {
			
			edit_yjhm.getEditView().setText(code_temp);
			mBlist.clear();
			Mod = 1;
			
			showDialog(
					Constant.mResources
							.getString(R.string.sys_process_title),
					Constant.mResources
							.getString(R.string.sys_loginning));
		} else {
			// An empty scan returns false and starts no request.
			scan_result = false;
		}

		return scan_result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns RESULT_CANCELED with the launching intent and finishes; the key is then
			// still passed to the superclass.
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
