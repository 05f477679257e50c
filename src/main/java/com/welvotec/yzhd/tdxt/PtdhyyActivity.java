/*
 * Looks up a record through PtyjxqDb from a value that is typed, scanned or passed in, shows its
 * fields, lets the user place a call to the shown number, and times that call. A lookup starts
 * when the V_YJHM extra, the editor's done key, a scan or a list pick sets Mod and calls
 * showDialog. doTimeMethod then runs the query chosen by Mod into mPtyjxqDb or mhcx, and
 * doReturnMethod renders that result. Mod 1 is an exact lookup that fills the text views; Mod 2 is
 * a partial lookup whose single match or picked match becomes a Mod 1 lookup. A grid offers three
 * actions on the shown record, and a PhoneStateListener registered on the first call records
 * pickup time and duration until onDestroy removes it.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PtdhyyActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * Cleared when doTimeMethod starts a lookup and set again in doReturnMethod. While it is
	 * false, the editor's done key starts no new lookup.
	 */
	private boolean editable = true;
	
	@ViewInject(id = R.id.dhyy_yjhm)
	EditText edit_yjhm;
	
	@ViewInject(id = R.id.dhyy_listyjhm)
	TextView text_yjhm;
	@ViewInject(id = R.id.dhyy_smsj)
	TextView text_smsj;
	@ViewInject(id = R.id.dhyy_khxm)
	TextView text_khxm;
	@ViewInject(id = R.id.dhyy_lxdz)
	TextView text_lxdz;
	@ViewInject(id = R.id.dhyy_lxdh)
	TextView text_lxdh;
	@ViewInject(id = R.id.dhyy_bhsj)
	TextView text_bhsj;
	@ViewInject(id = R.id.dhyy_thsc)
	TextView text_thsc;
	
	
	@ViewInject(id = R.id.dhyy_call)
	ImageView view_call;
	// 弹出对话框
	private Spinner spinner_hour;
	private Spinner spinner_minute;
	private TextView dialog_yysj;
	/**
	 * kssj holds the pickup time from the OFF_HOOK state and jssj the time of the following IDLE,
	 * both formatted yyyy-MM-dd HH:mm:ss. The duration needs both of them.
	 */
	private String kssj;
	private String jssj;
	// 邮件查询使用
	private int Mod = 0;
	/**
	 * Partial-lookup result from Mod 2. Each DbModel's V_YJHM feeds the pick list, and list
	 * positions index directly into this list.
	 */
	private List<DbModel> mhcx;
	private SimpleAdapter adapter;
	/**
	 * Pick dialog for several Mod 2 matches, kept in a field so that its row listener can dismiss
	 * it.
	 */
	private AlertDialog dlg;
	/**
	 * Exact-lookup result from Mod 1; only its first element is displayed.
	 */
	private List<PtyjxqDb> mPtyjxqDb; 
	/**
	 * Created on the first tap of view_call and kept until onDestroy unregisters it, so repeated
	 * taps never register a second listener.
	 */
	private MyPhoneStateListener mPhoneListener;

	// 小时选择：前六项为上午，其余为下午
	private AdapterView.OnItemSelectedListener hour_on_listen = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// Chooses the label by spinner position, not by value: positions 0 to 5 get the first
			// label and any later position gets the second.
			if (position <= 5) {
				dialog_yysj.setText("上午  " + spinner_hour.getSelectedItem().toString() + "时"
						+ spinner_minute.getSelectedItem().toString() + "分");
			} else {
				dialog_yysj.setText("下午  " + spinner_hour.getSelectedItem().toString() + "时"
						+ spinner_minute.getSelectedItem().toString() + "分");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// 分钟选择：按所选小时判断上午/下午
	private AdapterView.OnItemSelectedListener minute_on_listen = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// Here the label comes from the parsed hour value instead. For item "9", 9 - 12 = -3 <
			// 0 gives the first label; "12" or more gives the second. The item text must be a
			// plain integer or parseInt throws.
			int key = Integer.parseInt(spinner_hour.getSelectedItem().toString());
			if (key - 12 < 0) {
				dialog_yysj.setText("上午  " + spinner_hour.getSelectedItem().toString() + "时"
						+ spinner_minute.getSelectedItem().toString() + "分");
			} else {
				dialog_yysj.setText("下午  " + spinner_hour.getSelectedItem().toString() + "时"
						+ spinner_minute.getSelectedItem().toString() + "分");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptdhyy);
		addActivity(this);
		mTopTitle.setText("投递预约");
		// The launching intent must carry extras with a V_YJHM string. An empty one just opens the
		// screen; a non-empty one is copied into edit_yjhm and starts an exact lookup at once.
		Bundle date = getIntent().getExtras();
		if (!date.getString("V_YJHM").equals("")){
			Mod = 1;
			edit_yjhm.setText(date.getString("V_YJHM"));
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));	
		}
		// 文本输入增加完成按键
		edit_yjhm.setHint("下载清单后输入邮件后四位");
		edit_yjhm.setImeOptions(EditorInfo.IME_ACTION_DONE);// 若输入框中为多行模式，则必须程序指定一种输入模型
		// Upper-cases every typed or pasted chunk. Returning null keeps input that is already
		// upper case. When the source has spans and the length is unchanged, the spans are copied
		// onto the upper-cased text; otherwise the plain upper-cased string replaces the input.
		edit_yjhm.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				String s = source.subSequence(start, end).toString();
				String up = s.toUpperCase();
				if (up.equals(s)) {
					return null;
				}
				if (source instanceof Spanned && up.length() == s.length()) {
					SpannableString sp = new SpannableString(up);
					TextUtils.copySpansFrom((Spanned) source, start, end, null, sp, 0);
					return sp;
				}
				return up;
			}
		} });
		edit_yjhm
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reacts to the done action or an Enter key, but only while editable is
						// true, so a second lookup cannot start before the current one is
						// rendered.
						if ((actionId == EditorInfo.IME_ACTION_DONE || (event != null && event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								&& editable) {
							StaticFuncs.hideSoftInput(PtdhyyActivity.this);
							if (!edit_yjhm.getText().toString().equals("")) {
								// Length picks the query. 4 or 6 characters, e.g. "1234", run the
								// partial Mod 2 search; any other non-empty length, e.g. 13
								// characters, runs the exact Mod 1 lookup. Empty input does
								// nothing.
								if (edit_yjhm.getText().toString().length() == 4 || edit_yjhm.getText().toString().length() == 6) {
									Mod = 2;
									showDialog(Constant.mResources.getString(R.string.sys_process_title),
												Constant.mResources.getString(R.string.sys_loginning));
								} else {
									Mod = 1;
									showDialog(Constant.mResources.getString(R.string.sys_process_title),
											Constant.mResources.getString(R.string.sys_loginning));
								}
							}
						}
						// Returning false lets the default editor action run as well.
						return false;
					}
				});
		// The call icon stays hidden until a record with a digits-only phone number is shown.
		view_call.setVisibility(View.INVISIBLE);
		
		view_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener is registered on the first click to time the calls that are placed.
				StaticFuncs.callTelphone(PtdhyyActivity.this, text_lxdh.getText().toString());	        
		        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);       
		        if (mPhoneListener == null) {
		        	mPhoneListener = new MyPhoneStateListener();
		        	tm.listen(mPhoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		        }
			}
			
		});
		
		GridView gridview = (GridView) findViewById(R.id.dhyy_grid);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Builds the three grid entries. Their order matters because ItemClickListener dispatches
		// on positions 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch(i){
			case  0:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "其他处理");
				break;
			case  1:
				map.put("ItemImage", android.R.drawable.ic_menu_edit);
				map.put("ItemText", "信息修改");
				break;
			case  2:
				map.put("ItemImage", android.R.drawable.ic_menu_search);
				map.put("ItemText", "扫描");
				break;
			}
			lstImageItem.add(map);
		}
		// Binds ItemImage to the image view and ItemText to the text view of each layout_yjfkitem
		// cell.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.layout_yjfkitem, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.yjfk_ItemImage,
						R.id.yjfk_ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
	}                                

	// 主功能
	@Override
	protected void doTimeMethod() {
		// Both branches first cut the input at the first \r\n or \n, so "AB12\r\nxyz" becomes
		// "AB12". They post the cut text to mViewHandler, which rewrites edit_yjhm on the thread
		// that created the handler.
		if (Mod == 1) {
			editable = false;
			String temp = edit_yjhm.getText().toString();
			int i = temp.indexOf("\r\n");
			if (i == -1) {
				i = temp.indexOf("\n");
				if (i == -1) {
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,
							temp));
				} else {
					temp = temp.substring(0, i);
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,
							temp));
				}
			} else {
				temp = temp.substring(0, i);
				mViewHandler.sendMessage(mViewHandler.obtainMessage(0, temp));
			}
			// Exact lookup scoped by the V_TDJH value from Constant.mPubProperty. The result is
			// left in mPtyjxqDb for doReturnMethod.
			mPtyjxqDb = PtyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getTdxt("V_TDJH"), temp);
		}
		else if(Mod == 2){
			editable = false;
			String temp = edit_yjhm.getText().toString();
			int i = temp.indexOf("\r\n");
			if (i == -1) {
				i = temp.indexOf("\n");
				if (i == -1) {
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,
							temp));
				} else {
					temp = temp.substring(0, i);
					mViewHandler.sendMessage(mViewHandler.obtainMessage(0,
							temp));
				}
			} else {
				temp = temp.substring(0, i);
				mViewHandler.sendMessage(mViewHandler.obtainMessage(0, temp));
			}
			// Partial lookup. Its argument order differs from SelectYjxxByYjhm: the input comes
			// first and V_TDJH second.
			mhcx = PtyjxqDb.GetYjhmbyNumber(temp,Constant.mPubProperty.getTdxt("V_TDJH"));
		}
	}

	// 后续处理
	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);		//扫描时间设定格式
			Date date = new Date();									//扫描时间设定日期对象
			// A null or empty result re-enables the editor and shows an error; otherwise only the
			// first record is displayed.
			if (mPtyjxqDb == null || mPtyjxqDb.size() == 0) {				//扫描处理及成功提示
				editable = true;
				if (StaticFuncs.IsInputShow(this)) {
					StaticFuncs.hideSoftInput(this);
				}
				String Err = "清单中无该邮件记录。";					
				new MessageDialog(this).ShowErrDialog(Err);
			} else {				
				text_yjhm.setText(mPtyjxqDb.get(0).getYjhm());
				text_lxdz.setText(mPtyjxqDb.get(0).getSjrdz());
				text_khxm.setText(mPtyjxqDb.get(0).getSjrxm());
				String dhhm = mPtyjxqDb.get(0).getSjrdh();
				text_lxdh.setText(dhhm);
				
				// The call icon shows only for a non-empty, all-digit number, e.g. "0123456789",
				// but not for "010-1234" or an empty string.
				if(!dhhm.equals("") && TextUtils.isDigitsOnly(dhhm)){
					view_call.setVisibility(View.VISIBLE);
				}else{
					view_call.setVisibility(View.INVISIBLE);
				}
				
				text_lxdh.setText(dhhm);
				text_smsj.setText(timeformat.format(date));
				
				// The amount fields must be empty or parse as a float, since Float.valueOf throws
				// otherwise. A notice appears if either amount is positive. If both are positive,
				// one combined text is shown; otherwise each positive amount adds its own part, so
				// getDshk "12.5" with getDfzf "" yields only the first part.
				if((!mPtyjxqDb.get(0).getDshk().equals("") && Float.valueOf(mPtyjxqDb.get(0).getDshk()) > 0) ||
						(!mPtyjxqDb.get(0).getDfzf().equals("") && Float.valueOf(mPtyjxqDb.get(0).getDfzf()) > 0)){
					String Err = "";
					if((!mPtyjxqDb.get(0).getDshk().equals("") && Float.valueOf(mPtyjxqDb.get(0).getDshk()) > 0) &&
						(!mPtyjxqDb.get(0).getDfzf().equals("") && Float.valueOf(mPtyjxqDb.get(0).getDfzf()) > 0)){
						Err = "该邮件为代收货款/到付资费邮件\r\n应收货款：" + mPtyjxqDb.get(0).getDshk() + 
								"\r\n应收资费：" + mPtyjxqDb.get(0).getDfzf();
					}
					else{
						if(!mPtyjxqDb.get(0).getDshk().equals("") && Float.valueOf(mPtyjxqDb.get(0).getDshk()) > 0){
							Err += "该邮件为代收货款邮件\r\n应收货款：" +  mPtyjxqDb.get(0).getDshk() + "\r\n";
						}
						if(!mPtyjxqDb.get(0).getDfzf().equals("") && Float.valueOf(mPtyjxqDb.get(0).getDfzf()) > 0){
							Err += "该邮件为到付资费邮件\r\n应收资费：" +  mPtyjxqDb.get(0).getDfzf();							
						}
					}					
					new MessageDialog(this).ShowErrDialog(Err);										
				}
				
				// Re-enables the editor only after all fields are filled, so a fresh lookup cannot
				// overlap the display.
				editable = true;
				if (StaticFuncs.IsInputShow(this)) {
					StaticFuncs.hideSoftInput(this);
				}
			}
		}
		else if(Mod == 2){
			// A Mod 2 lookup with no match re-enables the editor and reports the error.
			if (mhcx == null || mhcx.size() <= 0) {
				editable = true;
				if (StaticFuncs.IsInputShow(this)) {
					StaticFuncs.hideSoftInput(this);
				}
				String Err = "查询不到邮件号码。";
				new MessageDialog(this).ShowErrDialog(Err);
				
			} else {
				List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();  
				for (int i = 0;i<mhcx.size();i++){
					HashMap<String, String> cxitem = new HashMap<String, String>(); 
					// Rows are numbered from 1 for display, so the third match becomes "3."
					// followed by its V_YJHM. Clicks map back through the unnumbered mhcx.
					cxitem.put("yjhm", (i + 1) + "." + mhcx.get(i).getString("V_YJHM"));
					cxdata.add(cxitem);
				}
				
				// A single match skips the dialog. Its full value goes into edit_yjhm, and message
				// 1 starts an exact lookup, which later sets editable back to true.
				if (cxdata.size() == 1){
					edit_yjhm.setText(mhcx.get(0).getString("V_YJHM"));
					 mViewHandler.sendEmptyMessage(1);
		        	 return;
				}
				
				LayoutInflater inflater = LayoutInflater.from(this);
				View DialogView = inflater.inflate(R.layout.layout_dialog_yjmhcx, null);
				ListView listview = (ListView)DialogView.findViewById(R.id.yjmhcx_listView);			
				adapter =new SimpleAdapter(this, cxdata, R.layout.layout_yjmhcxlistitem, new String[] {"yjhm"}, new int[] {R.id.yjmhcx_listitem_yjhm});					
				listview.setAdapter(adapter);	
										
		        // Sizes the list to show every row: the measured row heights are summed and count
		        // - 1 dividers are added, so three rows of 40 px with 1 px dividers give 122 px.
		        // The cast requires the list's layout params to be MarginLayoutParams.
		        ListAdapter listAdapter = listview.getAdapter();   
	            if (listAdapter != null) {  
	       
	                int totalHeight = 0;  
	                for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
	                    View listItem = listAdapter.getView(i, null, listview);  
	                    listItem.measure(0, 0);  
	                    totalHeight += listItem.getMeasuredHeight();  
	                }  
	       
	                ViewGroup.LayoutParams params = listview.getLayoutParams();  
	                params.height = totalHeight  
	                        + (listview.getDividerHeight() * (listAdapter.getCount() - 1) ); 
	                ((ViewGroup.MarginLayoutParams)params).setMargins(10,10,10,10);  
	                listview.setLayoutParams(params);  
	            
		            dlg = new AlertDialog.Builder(this).setTitle("邮件号码查询")
							.setView(DialogView).create();
					dlg.show();
					
					// Picking a row copies that match into edit_yjhm, closes the dialog and runs
					// an exact Mod 1 lookup on it.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			           @Override
			           public void onItemClick(AdapterView<?> parent, View view,
			                   int position, long id) {	            	 
			        	 edit_yjhm.setText(mhcx.get(position).getString("V_YJHM"));
			        	 dlg.dismiss(); 
			        	 Mod = 1;
						 showDialog(Constant.mResources
									.getString(R.string.sys_process_title),
									Constant.mResources
									.getString(R.string.sys_loginning));
			           }
			        }); 	
					
					editable = true;
					if (StaticFuncs.IsInputShow(this)) {
						StaticFuncs.hideSoftInput(this);
					}
					editable = true;
					if (StaticFuncs.IsInputShow(this)) {
						StaticFuncs.hideSoftInput(this);
					}
	            }
			}
		}
	}
			
	/**
	 * Created on the activity's thread, so both what 0 (replace edit_yjhm's text with msg.obj) and
	 * what 1 (start a Mod 1 lookup) run there. doTimeMethod and doReturnMethod send messages to it
	 * instead of touching the view or starting a lookup themselves.
	 */
	Handler mViewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				edit_yjhm.setText(msg.obj.toString());
			}
			else if (msg.what == 1) {
				Mod = 1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
		}
	};
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent)
	{
	    // Results from PtyjfkActivity, which is started with request code 1, are only logged;
	    // nothing on this screen is refreshed.
	    super.onActivityResult(requestCode, resultCode, intent);	
	    Log.d("注意啦","哥哥回来了！！！");
	}
	@Override
	protected void onDestroy() {
		// Unregisters the call-state listener with LISTEN_NONE before the activity goes away, and
		// clears the field.
		if (mPhoneListener != null) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
			mPhoneListener = null;
		}
		super.onDestroy();
	}
	//扫描方法重写
	@Override
	protected boolean callbackScan(String code){
		super.callbackScan(code);
		// Accepts a scan unless it starts with JK or XT and is longer than 6 characters: "AB123"
		// and "JK12" are looked up, while "JK1234567" is ignored. An accepted non-empty code
		// replaces edit_yjhm and starts an exact lookup without checking editable.
		if ((!code.startsWith("JK") && !code.startsWith("XT")) || code.length() <= 6) {
			Log.d("KKK", "code=["+code+"]");
			String scanned = code;
			if (scanned.length()>0) {
				edit_yjhm.setText(scanned);
				Mod = 1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
		}
		// Returns false whatever was scanned.
		return false;
	}
	// 返回按钮监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back sets result code 0 with the original intent and finishes before the default key
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0, getIntent());
			finish();
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked item is one of the maps built in onCreate, and its ItemText becomes the
			// window title.
			HashMap<String, Object> item = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			setTitle((String) item.get("ItemText"));

			switch (position) {
			case 0: // 其他处理
			{
				// Both record actions need a displayed record, detected by text_yjhm being
				// non-empty.
				if (text_yjhm.getText().toString().equals("")) {
					new MessageDialog(PtdhyyActivity.this).ShowErrDialog("邮件信息不能为空。");
				}
				else {
					Intent intent1 = new Intent();							// 页面跳转
					Bundle date = new Bundle();
					date.putString("V_YJHM", text_yjhm.getText().toString());
					intent1.setClass(PtdhyyActivity.this, PtyjfkActivity.class);
					intent1.putExtras(date);
					// Request code 1 is passed on; onActivityResult only logs what comes back.
					startActivityForResult(intent1, 1);
				}
			}
				break;
			case 1: // 信息修改
			{
				if (text_yjhm.getText().toString().equals("")) {
					new MessageDialog(PtdhyyActivity.this).ShowErrDialog("邮件信息不能为空。");
				}
				else {
					LayoutInflater inflater = LayoutInflater.from(PtdhyyActivity.this);
					View DialogView = inflater.inflate(R.layout.layout_dialog_dhyy, null);
					final ImgDelEdit dialog_khxm = (ImgDelEdit) DialogView.findViewById(R.id.dhyy_dialog_khxm);
					final ImgDelEdit dialog_lxdz = (ImgDelEdit) DialogView.findViewById(R.id.dhyy_dialog_lxdz);
					final ImgDelEdit dialog_lxdh = (ImgDelEdit) DialogView.findViewById(R.id.dhyy_dialog_lxdh);
					dialog_khxm.setText(text_khxm.getText().toString());
					dialog_lxdz.setText(text_lxdz.getText().toString());
					dialog_lxdh.setText(text_lxdh.getText().toString());
					
					// The edit dialog starts from the shown values. On confirm, the name, phone
					// and address fields are checked for emptiness in that order, and the first
					// empty one shows an error with nothing saved. When all three are filled,
					// PtyjxqDb.UpdataKhxx stores them for the shown text_yjhm and V_TDJH, and the
					// text views are updated to match.
					AlertDialog dlg = new AlertDialog.Builder(PtdhyyActivity.this).setTitle("信息修改")
												.setView(DialogView).setPositiveButton("修改",new DialogInterface.OnClickListener(){
					            	 public void onClick(DialogInterface dialog,  int which){
					            		 if (dialog_khxm.getText().toString().equals("")){
					            			 new MessageDialog(PtdhyyActivity.this).ShowErrDialog("客户姓名不能为空。");
					            		 }
					            		 else if (dialog_lxdh.getText().toString().equals("")){
					            			 new MessageDialog(PtdhyyActivity.this).ShowErrDialog("联系电话不能为空。");
					            		 }	
					            		 else if (dialog_lxdz.getText().toString().equals("")){
					            			 new MessageDialog(PtdhyyActivity.this).ShowErrDialog("联系地址不能为空。");
					            		 }
					            		 else{
					            			 PtyjxqDb.UpdataKhxx(text_yjhm.getText().toString(), Constant.mPubProperty.getTdxt("V_TDJH"), 
					            					 			 dialog_lxdz.getText().toString(), dialog_khxm.getText().toString(), 
					            					 			 dialog_lxdh.getText().toString());
					            			 text_khxm.setText(dialog_khxm.getText().toString());
									    	 text_lxdz.setText(dialog_lxdz.getText().toString());
									    	 text_lxdh.setText(dialog_lxdh.getText().toString());
					            		 }
					            	 }
					            }).create();			
									dlg.show();
									
				}
			}
				break;
			case 2: // 扫描
				PtdhyyActivity.this.getSoftScan();
				break;
			default:
				break;
			}
		}

	}
	
	/*监听电话以方便 获知电话接通时间 挂机时间 以及通话时长*/
	
	
	class MyPhoneStateListener extends PhoneStateListener {  
        @Override  
        public void onCallStateChanged(int state, String incomingNumber) {  
            //state 当前状态
            switch(state){  
            // IDLE stores the end time in jssj. If a pickup time exists, the lag between kssj and
            // jssj divided by 1000 is shown in text_thsc with the 秒 suffix. Without kssj the
            // method returns early and skips the super call.
            case TelephonyManager.CALL_STATE_IDLE:  
                //无任何状态时  
                Log.d("挂断电话",StaticFuncs.getDateTime("yyyy-MM-dd hh:mm:ss"));
                jssj = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
                if(kssj !=null && jssj !=null && !jssj.equals("") && !kssj.equals("")){
                	Log.d("查看时间","kssj="+kssj+",jssj="+jssj);
                	text_thsc.setText(String.valueOf(StaticFuncs.GetTimeLag(kssj,jssj,"yyyy-MM-dd HH:mm:ss")/1000)+"秒");
                }else{
                	return;
                }  
                break;  
            // OFF_HOOK stores the pickup time in kssj and shows it in text_bhsj. Each new call
            // overwrites it, so the next IDLE measures from the latest pickup.
            case TelephonyManager.CALL_STATE_OFFHOOK:  
                //接起电话时  
                Log.d("接起电话",StaticFuncs.getDateTime("yyyy-MM-dd hh:mm:ss"));
                kssj = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
                text_bhsj.setText(kssj);
                break;  
            // An incoming ring changes neither time field.
            case TelephonyManager.CALL_STATE_RINGING:  
                //电话打进时  
    
                break;  
            default:  
                break;  
            }  
            super.onCallStateChanged(state, incomingNumber);  
        }  
    }  
	
}
