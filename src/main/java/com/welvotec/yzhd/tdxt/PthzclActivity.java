/*
 * Registers a receipt for a mail item. The user enters or scans a mail number and a receipt
 * number, picks a receipt kind in the spinner and a receipt type from the grid. The record is then
 * written to the local list when the PtOff-Line setting is "True", or sent to the server as one
 * "#|"-joined string otherwise. Mod is set just before each showDialog call and selects the branch
 * of doTimeMethod and doReturnMethod: 1 registers, 2 looks up a full number in the local list, 3
 * looks up a partial number. rest, mhcx and mPtyjxqDb carry results from doTimeMethod to
 * doReturnMethod.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.Select;
import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PthzclActivity extends BaseActivity {
	
	@ViewInject(id=R.id.head_title_textview) TextView mTopTitle;	
	@ViewInject(id=R.id.hzcl_yjhm) EditText edit_yjhm;
	@ViewInject(id=R.id.hzcl_hzhm) ImgDelEdit edit_hzhm;
	/**
	 * Selecting an item calls hzcl_select through the annotation, which stores the kind code in
	 * hzzl.
	 */
	@ViewInject(id=R.id.hzcl_hzzl,select=@Select(selected="hzcl_select")) Spinner spinner_hzzl;	
	
	private SimpleAdapter adapter; 
	private AlertDialog dlg;  
	/**
	 * Chooses the branch taken by doTimeMethod and doReturnMethod; with 0 neither runs any branch
	 * of its own.
	 */
	private int Mod = 0;
	private String yjhm = "";
	/**
	 * Receipt type code "1", "2" or "3", set from the grid position just before a registration
	 * starts.
	 */
	private String hzlx = "";
	/**
	 * Receipt kind code from the spinner, one above the selected position; it stays empty until a
	 * selection callback arrives.
	 */
	private String hzzl = "";
	private PubData rest;
	
	private List<DbModel> mhcx;
	private List<PtyjxqDb> mPtyjxqDb;
	/**
	 * False while a lookup (Mod 2 or 3) is in progress, so the editor action ignores Done or Enter
	 * until doReturnMethod sets it back.
	 */
	private boolean editable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pthzcl);
		mTopTitle.setText("回执登记");
		addActivity(this);

		// The extras must be present and V_YJHM non-null, because equals is called on the result
		// below. A passed number fills both fields and moves focus to the receipt number.
		yjhm = getIntent().getExtras().getString("V_YJHM");
		//选择回执种类
		String[] string_hzzl = {"1.邮件回执","2.内件回执","3.混合回执"}; 
		ArrayAdapter<String> adapter_hzzl = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, string_hzzl);
		adapter_hzzl.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_hzzl.setAdapter(adapter_hzzl);
		
		if ( !yjhm.equals("") ){
			edit_yjhm.setText(yjhm);
			edit_hzhm.setText(yjhm);
			edit_hzhm.requestFocus();
		}else{
			edit_yjhm.requestFocus();
		}
		edit_yjhm.setHint("下载清单后输入邮件后四位");
		edit_yjhm.setImeOptions(EditorInfo.IME_ACTION_DONE);
		InputFilter[] arrayOfInputFilter = new InputFilter[1];
		// Uppercases every typed character by delegating to the platform AllCaps filter;
		// setFilters replaces any filters the field already had.
		arrayOfInputFilter[0] = new InputFilter() {

			public CharSequence filter(CharSequence arg0, int arg1, int arg2,
					Spanned arg3, int arg4, int arg5) {
				return new InputFilter.AllCaps().filter(arg0, arg1, arg2, arg3, arg4, arg5);
			}
		};
		edit_yjhm.setFilters(arrayOfInputFilter);
		
		edit_yjhm.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Reacts to the IME Done action or an Enter key event; returning false lets the
				// default handling continue as well.
				if ((actionId == EditorInfo.IME_ACTION_DONE)||((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
					if(editable){
						StaticFuncs.hideSoftInput(PthzclActivity.this);
						// Only a 4- or 6-character entry starts a partial-number lookup (Mod 3);
						// any other length is ignored without a message.
						if (!edit_yjhm.getText().toString().equals("")&&((edit_yjhm.getText().toString().length() == 4)||edit_yjhm.getText().toString().length() == 6)) {
							Mod=3;
							showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
						}
					}
				}
				return false;
			}
			
		});
		
		GridView gridview = (GridView) findViewById(R.id.hzcl_grid); 
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Builds four grid cells: positions 0 to 2 are receipt types and position 3 opens the
		// scanner, matching the switch in ItemClickListener.
		for(int i=0;i<4;i++) 
		{ 
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("ItemImage",  android.R.drawable.ic_menu_edit);
				map.put("ItemText", "回执已收");
				break;
			case 1:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "回执证明");
				break;
			case 2:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "回执自送");
				break;
			case 3:
				map.put("ItemImage",  android.R.drawable.ic_menu_search);
				map.put("ItemText", "扫描");
				break;
			}
		
			lstImageItem.add(map); 
		} 
		SimpleAdapter saImageItems = new SimpleAdapter(this, 
				lstImageItem, 
				R.layout.layout_yjfkitem, 
				new String[] { "ItemImage","ItemText"}, 
				new int[] { R.id.yjfk_ItemImage,R.id.yjfk_ItemText});
		gridview.setAdapter(saImageItems); 
		gridview.setOnItemClickListener(new ItemClickListener()); 
	}
		
	  //当GridView中的图标被点击时，触发此函数 
	private class ItemClickListener implements AdapterView.OnItemClickListener 
	{ 
		@Override 
		public void onItemClick(AdapterView<?> arg0,//The AdapterView where the click happened 
				View arg1,//The view within the AdapterView that was clicked 
				int arg2,//The position of the view in the adapter 
				long arg3//The row id of the item that was clicked 
			) 
		{ 

			// Positions 0, 1 and 2 differ only in the hzlx code they set ("1", "2", "3"). Each
			// needs both numbers to be non-empty before Mod 1 starts.
			switch (arg2) {
			case 0:
				if(edit_yjhm.getText().toString().equals("")){
					new MessageDialog(PthzclActivity.this).ShowErrDialog("邮件号码不能为空！");
				}else if(edit_hzhm.getText().toString().equals("")){
					new MessageDialog(PthzclActivity.this).ShowErrDialog("回执号码不能为空！");
				}else{
					hzlx = "1";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
				};
				break;
			case 1:
				if(edit_yjhm.getText().toString().equals("")){
					new MessageDialog(PthzclActivity.this).ShowErrDialog("邮件号码不能为空！");
				}else if(edit_hzhm.getText().toString().equals("")){
					new MessageDialog(PthzclActivity.this).ShowErrDialog("回执号码不能为空！");
				}else{
					hzlx = "2";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
				};
				break;
			case 2:
				if(edit_yjhm.getText().toString().equals("")){
					new MessageDialog(PthzclActivity.this).ShowErrDialog("邮件号码不能为空！");
				}else if(edit_hzhm.getText().toString().equals("")){
					new MessageDialog(PthzclActivity.this).ShowErrDialog("回执号码不能为空！");
				}else{
					hzlx = "3";
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
				};
				break;
			case 3:
				getSoftScan();
				break;
			}
		} 
	} 
	
	/**
	 * The position is 0-based, so the first spinner entry gives hzzl "1" and the third gives "3".
	 */
	public void hzcl_select(AdapterView<?> arg0, View arg1,int arg2,long arg3){
		arg0.setVisibility(View.VISIBLE);		
		hzzl = String.valueOf(arg2+1);
	}
	
	protected void doTimeMethod(){
		super.doTimeMethod();
		if ( Mod == 1 ){
		    //回执登记
		    SimpleDateFormat   dateformat   =   new   SimpleDateFormat("yyyy.MM.dd"); 
		    Date   date   =   new   Date();
		    // In offline mode the receipt goes into the local list through UpdataHzxq, with "0" as
		    // its last argument, and no server call is made.
		    if ( Constant.mPubProperty.getSystem("PtOff-Line").equals("True") ){
			    PtyjxqDb.UpdataHzxq(edit_yjhm.getText().toString(),
			    			edit_hzhm.getText().toString(),
			                Constant.mPubProperty.getTdxt("V_YGBH"),
			                Constant.mPubProperty.getTdxt("V_TDJH"),
			                hzlx,
			                hzzl,
			                dateformat.format(date),
			                "0");
		    }else{
		    	String fgf = "#|";
		    	// Field order is V_TDJH, mail number, hzzl, hzlx, receipt number, date as
		    	// yyyy.MM.dd, C_TDBC and V_YGBH. With kind 1 and type 2 the middle reads
		    	// "#|1#|2#|".
		    	String sendstr = Constant.mPubProperty.getTdxt("V_TDJH")
		    			       +fgf+edit_yjhm.getText().toString()	
					           +fgf+hzzl
				               +fgf+hzlx
					           +fgf+edit_hzhm.getText().toString()
					           +fgf+dateformat.format(date)
					           +fgf+Constant.mPubProperty.getTdxt("C_TDBC")
					           +fgf+Constant.mPubProperty.getTdxt("V_YGBH");
		    	rest = Constant.mUipsysClient.sendData("600049", sendstr);
		    }
		}else if (Mod==2){
			editable=false;
			// Keeps only the text before the first line break, trying "\r\n" first and then "\n";
			// "1234\r\nX" becomes "1234". The trimmed value is posted to mViewHandler, which
			// rewrites the field, rather than set here.
			String temp=edit_yjhm.getText().toString();
			int i=temp.indexOf("\r\n");
			if(i==-1){
				i=temp.indexOf("\n");
				if(i==-1)
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,temp));
				else{
					temp=temp.substring(0, i);
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,temp));
				}
			}else{
				temp=temp.substring(0, i);
				mViewHandler.sendMessage(mViewHandler.obtainMessage(0,temp));
			}
			// Looks up the trimmed number in the local list for the current V_TDJH; doReturnMethod
			// uses only the first record.
			mPtyjxqDb = PtyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getTdxt("V_TDJH"), temp);		
		}
		else if (Mod==3){
			editable=false;
			// Uses the same trimming as the Mod 2 branch. The result is matched as a partial
			// number by GetYjhmbyNumber, and doReturnMethod reads the rows.
			String temp=edit_yjhm.getText().toString();
			int i=temp.indexOf("\r\n");
			if(i==-1){
				i=temp.indexOf("\n");
				if(i==-1)
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,temp));
				else{
					temp=temp.substring(0, i);
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,temp));
				}
			}else{
				temp=temp.substring(0, i);
				mViewHandler.sendMessage(mViewHandler.obtainMessage(0,temp));
			}
			mhcx = com.welvotec.yzhd.bean.PtyjxqDb.GetYjhmbyNumber(temp,Constant.mPubProperty.getTdxt("V_TDJH"));
		}
	}
	
	protected void doReturnMethod(){
		// A successful registration in either mode clears both numbers so the next item can be
		// entered.
		if ( Mod == 1 ){
		    if ( Constant.mPubProperty.getSystem("PtOff-Line").equals("True") ){
		    	new MessageDialog(this).Show("离线回执处理成功！", 3);
		    	edit_hzhm.setText("");
		    	edit_yjhm.setText("");
		    }else{
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("HzclActivity","ydm=[" + ydm + "]fhm=" + fhm);
		        // "0000" in HV_YDM marks success; any other code shows the server's HV_ERR text
		        // and keeps the entered numbers for a retry.
		        if ( ydm.equals("0000") ){
		        	new MessageDialog(this).Show("回执处理成功！", 3);
		        	edit_hzhm.setText("");
			    	edit_yjhm.setText("");
		        }else{
		    		String Err = rest.GetValue("HV_ERR");
    		        MessageDialog Msg = new MessageDialog(this);
					Msg.ShowErrDialog(Err);
		        }		        
		    }  
		}else if (Mod==2){
			// Every exit of the lookup branches sets editable back to true, so the editor action
			// works again.
			if(mPtyjxqDb==null||mPtyjxqDb.size()==0)
			{
				editable=true;
				if(StaticFuncs.IsInputShow(this)){
					StaticFuncs.hideSoftInput(this);
				}
				String Err = "清单中无该邮件记录。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
				return;
			}
			edit_yjhm.setText(mPtyjxqDb.get(0).getYjhm());
			editable=true;
			if(StaticFuncs.IsInputShow(this)){
				StaticFuncs.hideSoftInput(this);
			}
		}else if (Mod==3){
			if(mhcx==null||mhcx.size()<=0)
			{
				editable=true;
				if(StaticFuncs.IsInputShow(this)){
					StaticFuncs.hideSoftInput(this);
				}
				String Err = "查询不到邮件号码。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.ShowErrDialog(Err);
				return;
			}
			// Rows get a 1-based prefix in mhcx order; the second match shows "2." before its
			// number.
			List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < mhcx.size(); i++) {
				HashMap<String, String> cxitem = new HashMap<String, String>();
				cxitem.put("yjhm", (i+1)+"."+mhcx.get(i).getString("V_YJHM"));
				cxdata.add(cxitem);
			}
			// A single match is filled in directly without opening a dialog.
			if(cxdata.size()==1){
				editable=true;
				edit_yjhm.setText(mhcx.get(0).getString("V_YJHM"));
				return;
			}
			
			//邮件号码选择对话框
			View DialogView = LayoutInflater.from(this).inflate(
					R.layout.layout_dialog_yjmhcx, null);
			ListView listview = (ListView) DialogView.findViewById(R.id.yjmhcx_listView);
			adapter = new SimpleAdapter(this, cxdata, R.layout.layout_yjmhcxlistitem, 
					new String[]{"yjhm"} , new int[]{R.id.yjmhcx_listitem_yjhm});
			listview.setAdapter(adapter);
			/** 
	        * 按所有子项的总高度设置列表高度 
	        */  
	             ListAdapter listAdapter = listview.getAdapter();   
	             if (listAdapter == null) {  
	                 // pre-condition  
	                 return;  
	             }  
	          
	             // Sizes the list to show every row. The height is the sum of the measured row
	             // heights plus one divider between each pair: three 60 px rows with 2 px dividers
	             // give 184 px.
	             int totalHeight = 0;  
	             for (int i = 0; i < listAdapter.getCount(); i++) {  
	                 View listItem = listAdapter.getView(i, null, listview);  
	                 listItem.measure(0, 0);  // 计算子项View 的宽高  
	                 totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度  
	             }  
	          
	             // The cast below needs the list's layout params to be MarginLayoutParams.
	             ViewGroup.LayoutParams params = listview.getLayoutParams();  
	             params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));  
	             ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);  
	             listview.setLayoutParams(params);  
	             
			  dlg = new AlertDialog.Builder(this)
						.setTitle("邮件号码查询")
						.setView(DialogView)
						.create();
			  dlg.show();


			  // The clicked position indexes mhcx directly, which works because cxdata was built
			  // from mhcx in the same order.
			  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						edit_yjhm.setText(mhcx.get(arg2).getString("V_YJHM"));
						dlg.dismiss();
					}
				});
				editable=true;
				if(StaticFuncs.IsInputShow(this)){
					StaticFuncs.hideSoftInput(this);
				}
			  editable=true;
			if(StaticFuncs.IsInputShow(this)){
				StaticFuncs.hideSoftInput(this);
			}
		}  		    
	}
	
	protected boolean callbackScan(String code){
		super.callbackScan(code);
		String str="";
		// A code is skipped only when it starts with "JK" or "XT" and is longer than six
		// characters. "JK12345" is used, but "JK1234567" is not.
		if (!(code.startsWith("JK")||code.startsWith("XT"))||code.length()<=6){
			Log.d("KKK","code=[" + code + "]");
		    str=code ;
		    // Scanning into the mail number also copies the code into the receipt number; scanning
		    // into the receipt number changes only that field.
		    if ( edit_yjhm.isFocused() ){
			    edit_yjhm.setText(str) ;
			    edit_hzhm.setText(str);
			    edit_hzhm.setFocusable(true);
		    }else if (edit_hzhm.getEditView().isFocused()){
		    	edit_hzhm.setText(str);
		    }
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with the starting intent before finishing; the key is still
		// passed to the superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(RESULT_CANCELED,getIntent());
			finish();		
		}		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * A message with what 0 writes its text into the mail number field; what 1 starts a
	 * full-number lookup (Mod 2) for the current text.
	 */
	Handler mViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				edit_yjhm.setText(msg.obj.toString());
			}else if (msg.what == 1) {
				Mod=2;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
			}
			
		}
	};
}
