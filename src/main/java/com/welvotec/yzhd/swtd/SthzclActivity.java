/*
 * Records a receipt against a number, either by registering it with a type code or by setting a
 * booked collection date. Tapping one of five grid items checks both input fields and confirms
 * that a local list entry exists for the number. It then sets Mod (and hzlx for registrations) and
 * calls showDialog. The doTimeMethod and doReturnMethod overrides branch on Mod: when the
 * StOff-Line system property is "True" they update StyjxqDb locally, otherwise doTimeMethod sends
 * a "#|"-joined request whose reply, kept in rest, decides the message doReturnMethod shows.
 * Scanned codes fill whichever input field has focus.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDelDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SthzclActivity extends BaseActivity {
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	/**
	 * edit_yjhm and edit_hzhm are the two inputs that every grid action except scanning requires
	 * to be non-empty; whenever edit_yjhm is filled from the intent or a scan, edit_hzhm receives
	 * the same value.
	 */
	@ViewInject(id=R.id.hzhs_yjhm)
	ImgDelEdit edit_yjhm ;
	@ViewInject(id=R.id.hzhs_hzhm)
	ImgDelEdit edit_hzhm ;
	@ViewInject(id=R.id.hzhs_grid)
	GridView gridview ;
	
	/**
	 * Result of the list lookup in the grid handlers; it is only tested for null or emptiness,
	 * never read item by item.
	 */
	private List<StyjxqDb> mStyjxqDb;
	/**
	 * Reply from the last online request in doTimeMethod; it stays null until one is sent, so the
	 * online branches of doReturnMethod depend on doTimeMethod having run first.
	 */
	private PubData rest ;

	private String yjhm = "" ;
	/**
	 * Type code sent with a receipt registration: "1", "2" or "3" for grid positions 0, 1 and 2;
	 * position 3 leaves it unchanged.
	 */
	private String hzlx = "" ;

	/**
	 * Mod is set only by the grid and date dialog handlers and keeps its value after processing,
	 * so later timer or return callbacks see the last chosen mode.
	 */
	private int Mod = 0; //处理方式 0：未选择处理方式,1:正常回执，2:预约回收
	/**
	 * Created anew from the dialog layout each time position 3 opens the date dialog; it is null
	 * before that, and the Mod 2 paths read it.
	 */
	private ImgDelDateEdit edit_yyrq = null;  //预约日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sthzcl);
		mTopTitle.setText("回执登记");
		addActivity(this) ;

		//获取调用的数据
		yjhm  =getIntent().getExtras().getString("V_YJHM") ;
		if (!yjhm.equals("")){
			edit_yjhm.setText(yjhm);
			edit_hzhm.setText(yjhm);
			edit_hzhm.requestFocus();
		}else{
			edit_yjhm.requestFocus();
		}

		//////////////////////////加载GridView        开始//////////////////////////////////
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Builds exactly five grid entries; their order fixes the positions ItemClickListener
		// switches on, so reordering the cases here changes which action each tap runs.
		for(int i=0;i<5;i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch(i)
			{
				case 0:
					map.put("ItemImage", android.R.drawable.ic_menu_edit);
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
					map.put("ItemImage", android.R.drawable.ic_menu_edit);
					map.put("ItemText", "预约回收");
					break;
				case 4:
					map.put("ItemImage", android.R.drawable.ic_menu_search);
					map.put("ItemText", "扫描");
					break;
			}
			lstImageItem.add(map);
		}
		// Maps each entry's ItemImage and ItemText keys onto the image and text views of the item
		// layout, in that pairing.
		SimpleAdapter saImageItems = new SimpleAdapter(
				this,
				lstImageItem,
				R.layout.layout_yjfkitem,
				new String[]{"ItemImage","ItemText"},
				new int[]{R.id.yjfk_ItemImage,R.id.yjfk_ItemText});

		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		//////////////////////////加载GridView        结束//////////////////////////////////
	}


	@Override
	protected void doTimeMethod(){
		super.doTimeMethod();
		// Offline, it writes the receipt number, hzlx, today's date and a "0" flag into the local
		// table for this number; online, it sends request 600008 instead.
		if (Mod == 1 ){  //正常回执登记
			String sendstr;
			String fgf = "#|";
			// Dates use a dot-separated four-digit year, month and day, the same layout the
			// booked-date listener writes.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			java.util.Date date = new java.util.Date();// 获取当前时间
			if(Constant.mPubProperty.getSystem("StOff-Line").equals("True")){ // 进入离线处理
				StyjxqDb.UpdataHzxx(edit_hzhm.getText().toString(), hzlx, dateformat.format(date), "0", Constant.mPubProperty.getSwtd("V_TDJH"),edit_yjhm.getEditView().getText().toString());
			}else{
				//应答应收回执登记
				sendstr =  edit_yjhm.getText().toString() +fgf+ edit_hzhm.getText().toString() + fgf + Constant.mPubProperty.getSwtd("V_JGID") + fgf + Constant.mPubProperty.getSwtd("V_TDJH") + fgf + hzlx + fgf + dateformat.format(date);
				// The body joins edit_yjhm, edit_hzhm, V_JGID, V_TDJH, hzlx and today's date with
				// "#|", in that order, and the reply is kept in rest for doReturnMethod.
				rest = Constant.mUipsysClient.sendData("600008", sendstr);
			}
		}else if (Mod == 2){  //预约回执日期设置
			// Offline, it stores the chosen date for this number locally with flag "0"; online, it
			// sends V_TDJH, V_TDDH, the number and the date joined by "#|" as request 600012.
			String sendstr;
			String fgf = "#|";
			if(Constant.mPubProperty.getSystem("StOff-Line").equals("True")){ // 进入离线处理
				StyjxqDb.UpdataYyhsrq(edit_yyrq.getText().toString(), Constant.mPubProperty.getSwtd("V_TDJH"),edit_yjhm.getText().toString(),"0");
			}else {
				//预约回执日期设置
				sendstr = Constant.mPubProperty.getSwtd("V_TDJH") + fgf + Constant.mPubProperty.getSwtd("V_TDDH") + fgf + edit_yjhm.getText().toString() + fgf + edit_yyrq.getText().toString();
				rest = Constant.mUipsysClient.sendData("600012", sendstr);
			}
		}
	}

	@Override
	protected void doReturnMethod(){
		//判断操作
		if (Mod == 1 ){ //回执登记
			// Offline processing reports success without checking the local update's result and
			// clears both fields for the next item.
			if(Constant.mPubProperty.getSystem("StOff-Line").equals("True")){ // 进入离线处理
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show("离线回执处理成功！",3);
				edit_hzhm.setText("");
				edit_yjhm.setText("");
			}else {
				//如果调用回执登记成功
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("YjfkActivity", "ydm=[" + ydm + "]fhm=" + fhm);
				// Only a reply code of exactly "0000" counts as success and clears the inputs; any
				// other code keeps them for a retry and shows the reply's HV_ERR text.
				if (ydm.equals("0000")) {
					//处理成功
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show("回执处理成功！", 3);
					edit_hzhm.setText("");
					edit_yjhm.setText("");
				} else {
					//处理失败!
					String Err = rest.GetValue("HV_ERR");
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				}
			}
		} else if (Mod == 2){  //预约回执日期设置
			// Same handling and same success wording as Mod 1, so a booked date and a registration
			// look alike to the user.
			if(Constant.mPubProperty.getSystem("StOff-Line").equals("True")){ // 进入离线处理
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show("离线回执处理成功！",3);
				edit_hzhm.setText("");
				edit_yjhm.setText("");
			}else {
				//如果调用回执登记成功
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("SthzclActivity", "ydm=[" + ydm + "]fhm=" + fhm);
				if (ydm.equals("0000")) {
					//处理成功
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show("回执处理成功！", 3);
					edit_hzhm.setText("");
					edit_yjhm.setText("");
				} else {
					//处理失败!
					String Err = rest.GetValue("HV_ERR");
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				}
			}
		}
	}


	/**
	 * GridView单击事件处理
	 */
	private class  ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Positions 0 to 2 share one flow that differs only in the hzlx value. Each checks
		 * edit_yjhm, then edit_hzhm, then the local lookup keyed by V_TDJH and the number, and
		 * stops with a message at the first failure.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, //The AdapterView where the click happened
								View arg1,        //The view within the AdapterView that was clicked
								int arg2,        //The position of the view in the adapter
								long arg3        //The row id of the item that was clicked
		) {
			//在本例中arg2=arg3
			HashMap<String, Object> item=(HashMap<String, Object>) arg0.getItemAtPosition(arg2);
			//显示所选Item的ItemText
			switch (arg2){
				case 0: //回执已收
					// The window title changes to the tapped item's text before any check, so it
					// changes even when a check fails.
					setTitle((String)item.get("ItemText"));
					if (edit_yjhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("邮件号码不能为空！");
					} else if (edit_hzhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("回执号码不能为空！");
					} else {
						// The lookup uses the inner edit view's text, and an empty or null result
						// blocks processing.
						mStyjxqDb = StyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getSwtd("V_TDJH"),edit_yjhm.getEditView().getText().toString());
						if (mStyjxqDb == null || mStyjxqDb.size() == 0) {
							new MessageDialog(SthzclActivity.this).Show("该邮件没有清单信息！");
						} else {
							//检查邮件是否存在，存在后继续做操作
							hzlx = "1";
							// doTimeMethod reads both hzlx and Mod later, so they must be set
							// before showDialog is called.
							Mod = 1 ;
							SthzclActivity.this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
						}
					}

					break;
				case 1: //回执证明
					setTitle((String)item.get("ItemText"));
					if (edit_yjhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("邮件号码不能为空！");
					} else if (edit_hzhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("回执号码不能为空！");
					} else {
						mStyjxqDb = StyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getSwtd("V_TDJH"),edit_yjhm.getEditView().getText().toString());
						if (mStyjxqDb == null || mStyjxqDb.size() == 0) {
							new MessageDialog(SthzclActivity.this).Show("该邮件没有清单信息！");
						} else {
							//检查邮件是否存在，存在后继续做操作
							hzlx = "2";
							Mod = 1 ;
							SthzclActivity.this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
						}
					}

					break;
				case 2: //回执自送
					setTitle((String)item.get("ItemText"));
					if (edit_yjhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("邮件号码不能为空！");
					} else if (edit_hzhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("回执号码不能为空！");
					} else {
						mStyjxqDb = StyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getSwtd("V_TDJH"),edit_yjhm.getEditView().getText().toString());
						if (mStyjxqDb == null || mStyjxqDb.size() == 0) {
							new MessageDialog(SthzclActivity.this).Show("该邮件没有清单信息！");
						} else {
							//检查邮件是否存在，存在后继续做操作
							hzlx = "3";
							Mod = 1 ;
							SthzclActivity.this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
						}
					}
					break;
				// Position 3 runs the same three checks but then asks for a date; Mod becomes 2
				// only when the dialog's set button is pressed with a non-empty date.
				case 3: //预约回执日期
					setTitle((String)item.get("ItemText"));
					if (edit_yjhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("邮件号码不能为空！");
					} else if (edit_hzhm.getText().toString().equals("")) {
						new MessageDialog(SthzclActivity.this).Show("回执号码不能为空！");
					} else {
						mStyjxqDb = StyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getSwtd("V_TDJH"),edit_yjhm.getEditView().getText().toString());
						if (mStyjxqDb == null || mStyjxqDb.size() == 0) {
							new MessageDialog(SthzclActivity.this).Show("该邮件没有清单信息！");
						} else {
							//检查邮件是否存在，存在后继续做操作
							LayoutInflater inflater = LayoutInflater.from(SthzclActivity.this);
							final View DialogView = inflater.inflate(R.layout.layout_dialog_yyhs, null);
							edit_yyrq = (com.welvotec.yzhd.view.ImgDelDateEdit) DialogView.findViewById(R.id.hzhs_dialog_yyrq);
							//设置非输入框
							edit_yyrq.getEditView().setFocusable(false);
							edit_yyrq.setOnSureDateTimeListener(dialog_yyrq_on_listen);

							AlertDialog dlg = new AlertDialog.Builder(SthzclActivity.this).setTitle("回收日期")
									.setView(DialogView)
									.setPositiveButton("设置", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// An empty date leaves Mod unchanged and shows a
											// message; the dialog still closes, as a positive
											// button dismisses an AlertDialog.
											if (edit_yyrq.getText().toString().equals("")){
												MessageDialog Msg = new MessageDialog(SthzclActivity.this) ;
												Msg.Show("预约日期不能为空。",3);
											}else{
												Mod = 2 ;
												SthzclActivity.this.showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
											}
										}
									}).create();
							dlg.show() ;
						}
					}
					break;
				case 4: //扫描
					// Position 4 skips all field checks and leaves Mod and hzlx untouched.
					SthzclActivity.this.getSoftScan();
					break;
			}
		}
	}




	/**
	 * Fills the booked-date field when the picker is confirmed.
	 */
	private DateTimeDialog.OnSureDateTimeListener dialog_yyrq_on_listen =  new DateTimeDialog.OnSureDateTimeListener() {
		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			// Month and day are padded to two digits, so month 3 and day 7 become "03" and "07",
			// giving a year.MM.dd string that matches the format in doTimeMethod.
			edit_yyrq.getEditView().setText(dialog.getYear()+"."+String.format("%02d", dialog.getMonth())+"."+String.format("%02d", dialog.getDay()));
			//判断选择的日期是否为空
			if (edit_yyrq.getEditView().getText().equals("")) {
				String Err = "预约日期不能为空。" ;
				MessageDialog Msg = new MessageDialog(SthzclActivity.this) ;
				Msg.Show(Err, 3);
			}
		}
	};

	@Override
	protected boolean callbackScan(String code) {
		Log.d("KKK", "code=[" + code + "]");
		String str = code;
		// When edit_yjhm has focus, the code fills both fields, as the intent pre-fill does in
		// onCreate; when edit_hzhm has focus, only it changes; with neither focused, the code is
		// not used.
		if (edit_yjhm.getEditView().isFocused()) {
			edit_yjhm.setText(str);
			edit_hzhm.setText(str);
			edit_hzhm.setFocusable(true);
		} else if (edit_hzhm.getEditView().isFocused()) {
			edit_hzhm.setText(str);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED with the starting intent and finishes, then still passes
		// the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
