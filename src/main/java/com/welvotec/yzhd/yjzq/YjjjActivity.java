/*
 * Registers incoming mail items at a pickup point. A mail number is typed or scanned and looked up
 * on the server. A found item is added to the list with its recipient details; a missing one can
 * be entered by hand, and several matches open a chooser. Each user action sets showFlag before
 * calling showDialog. doTimeMethod then sends the request matching that flag, and doReturnMethod
 * handles its result through the same flag. The two methods share mStrYjhm, mReturnMap, code and
 * httpSend.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.HttpSend;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class YjjjActivity extends BaseActivity
{
	@ViewInject(id = R.id.img_yjhm)
	ImgDelSearchEdit mImgYjhm;                  		//邮件号码
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;										//抬头
	@ViewInject(click="btnSmClick",id = R.id.khqj_sm)	// 增加了点击监听 触发方法为 ：btnSmClick
	Button mBtnSm;
	@ViewInject(id = R.id.yjjj_listview)
	EnlargeList mListView;										//邮件列表
	/**
	 * Mail numbers in list order: entry i belongs to list row i+1, which is why every lookup uses
	 * getSelectRow()-1. Created on the first add.
	 */
	private ArrayList<String> mListYjhm = null;
	/**
	 * 1 = query mail, 2 = register a new mail, 3 = modify recipient, 10 = add receipt records; any
	 * other value makes both switch methods do nothing.
	 */
	private int showFlag = 0;												//通信标志
	private String V_XGSJRXM = "",V_XGDHHM = "";			//修改后的邮件信息
	private String mStrYjhm = "";
	private ArrayList<HashMap<String,Object>> mReturnMap = null;
	private HttpSend httpSend = null;
	/**
	 * As read by doReturnMethod, -2 means the send threw before assigning, 0 means the server
	 * refused (text from getErrorString), and any other value means success.
	 */
	private int code = -2;
	EnlargeList mZhangHaoList = null;
	Dialog mZhanghaoDialog = null;
	/**
	 * Source code of the chosen mail, taken from N_YJLY and sent as YJLY by case 10.
	 */
	private String V_YJLY = "";
	
	/**
	 * Message 1 starts the receipt query. It is posted from doReturnMethod and from the chooser's
	 * item click, so the new request begins only after that callback has returned.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				/** 标志 增加回单(在后台线程开始前设好) */
				showFlag = 10;
				/** 设置dialog 回调函数 */
				setDialog();
				/** 弹出进度条 */
				showDialog("", "正在查询数据");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_yjjj);
		addActivity(this);
		mTopTitle.setText("来件登记");
		mListView.setShowExtend(false);								//是否显示item中的点击按钮效果
		mListView.setDesc();
		mListView.setFont(1, true, 17);								//设置字体大小
		/** 绑定编辑按钮 */
		mListView.setViewClickListener("修改", new EnlargeList.ViewClickListener()
		{
			
			@Override
			public void click(BaseListItem baseListItem)
			{
				//弹出收件人窗口
				XgxxDialog mXgxxDialog = new XgxxDialog(YjjjActivity.this, mListYjhm.get(mListView.getSelectRow()-1),new com.welvotec.yzhd.yjzq.XgxxDialog.XgxxCallback()
				{

					@Override
					public void xgxxEndDialog(String V_XM, String V_DHHM)
					{
						V_XGSJRXM = V_XM;
						V_XGDHHM = V_DHHM;
						showFlag = 3;
						showDialog("","正在提交数据");
					}
				});
				mXgxxDialog.showDialog();
				
			}
		});
		/** 绑定搜索按钮 */
		mImgYjhm.setOnSearchListener(new BaseImgEdit.OnSearchListener()
		{
			
			@Override
			public void search(String value)
			{
				//查询邮件信息
				if (mImgYjhm.getText().length() == 0)
				{
					Constant.mMsgDialog.Show("请输入邮件号码");
				}else
				{
					mStrYjhm = mImgYjhm.getText();
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
			}
		});
	}

	/** 扫描按钮 */
	public void btnSmClick(View v) {
		Log.d("kkkk","1234");
		getSoftScan();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected boolean callbackScan(String WD) {
		
		boolean result = true;
		// A non-empty scan starts the same query as the search box; an empty one returns false.
		if (WD.length() > 0)
		{
			mStrYjhm = WD;
			 showFlag = 1;
			 showDialog("", "正在查询数据");
		}
		else {
			result = false;
		}
		return result;
	}

	@Override
	protected void doTimeMethod()
	{
		switch (showFlag)
		{
		case 1:		//查询邮件信息
			// A new HttpSend for each request means getErrorString in doReturnMethod reports this
			// request's error.
			httpSend = new HttpSend();
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_YJHM", mStrYjhm);
			// Cleared first so that a thrown exception leaves null, which doReturnMethod treats as
			// failure.
			mReturnMap = null;
			try
			{
				mReturnMap = httpSend.send("queryPostList", map);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 2:		//登记邮件
			// Reset so that an exception during the send shows up as "格式错误" rather than a stale
			// result.
			code = -2;
			httpSend = new HttpSend();
			HashMap<String,String> map1 = new HashMap<String, String>();
			map1.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map1.put("YJHM", mStrYjhm);
			// These fields belong to the supplement dialog; showBuluDialog is the only place that
			// sets flag 2, so they exist by now.
			map1.put("SJRXM", mEditSjrxm.getText().toString());
			map1.put("SJRDZ", mEditSjrdz.getText().toString());
			map1.put("SJRDH", mEditSjrdh.getText().toString());
			map1.put("YJBZ", "1");
			map1.put("JSBZ", "4");
			try
			{
				code = httpSend.sendNoReturnData("enterPost", map1);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 3:		//修改邮件信息
			code = -2;
			httpSend = new HttpSend();
			
			HashMap<String,String> map2 = new HashMap<String, String>();
			map2.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			// Number of the row whose edit button was pressed.
			map2.put("YJHM",mListYjhm.get(mListView.getSelectRow()-1));  
		
			map2.put("SJRXM", V_XGSJRXM);
			map2.put("SJHM", V_XGDHHM);
			try
			{
				code = httpSend.sendNoReturnData("modifyPost", map2);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 10:	/** 查询邮件信息-增加回单 */
			httpSend = new HttpSend();
			HashMap<String,String> map11 = new HashMap<String, String>();
			map11.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));  
			map11.put("YJHM", mStrYjhm);
			map11.put("YJLY", V_YJLY);
			map11.put("JSBZ", "4");
			mReturnMap = null;
			try
			{
				mReturnMap = httpSend.send("updateRecordPost", map11);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	//邮件来源代码转换为来源名称

	private String getYjlyToString(String V_YJLY)
	{

		// Codes not listed return an empty string, so the chooser shows a blank source.
		String test = "";
		if (V_YJLY.equals("01")) {
			test = "淘宝";
		} else if (V_YJLY.equals("02")) {
			test = "邮乐";
		} else if (V_YJLY.equals("03")) {
			test = "拍拍";
		} else if (V_YJLY.equals("99")) {
			test = "非自取转自取";
		} else if (V_YJLY.equals("05")) {
			test = "广西大同城";
		} else if (V_YJLY.equals("10")) {
			test = "速递代投";
		} else if (V_YJLY.equals("11")) {
			test = "速递直投";
		}
		return test;
	}
	@Override
	protected void doReturnMethod()
	{
		switch (showFlag) {
		case 1:			/** 查询邮件信息 */
			// Only the exact error text "邮件号码不存在" offers manual registration; any other error is
			// shown as is.
			if (mReturnMap == null) {
				String str = httpSend.getErrorString();
				/** 未找到邮件 */
				if (!str.equals("邮件号码不存在")) {
					Constant.mMsgDialog.Show(str);
				}else {
					Dialog dialog = new CustomDialog.Builder(this)
					.setTitle("提示")
					.setMessage("未找到该邮件信息，是否进行登记?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showBuluDialog();
						}
					}) 
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							}
						}).create();
					
					 dialog.show();
				}
			}else {
				/** 查询邮件信息成功 */
				if (mReturnMap.size() == 1) {
					V_YJLY = (String) mReturnMap.get(0).get("N_YJLY") ;			//邮件来源
					/** 根据邮件来源增加回单 */
					handler.sendEmptyMessage(1);
				}else {
					/** 弹出对话框 */
					YoujianxinxiDialog mDialog = new YoujianxinxiDialog();
					mDialog.showDialog();
				}
			}
			break;
		case 2:		//收件登记
			if (code == -2) {
				Constant.mMsgDialog.Show("格式错误");
			}else if (code == 0) {
				Constant.mMsgDialog.Show(httpSend.getErrorString());
			}else {
				// The supplement dialog was made non-closable so that bad input keeps it open;
				// closing is allowed again before it is dismissed.
				setDialogDismiss(true);
				mDialog.dismiss();
				//对ListView 进行修改
				
				BaseListItem al = new BaseListItem();
				// The row shows the number plus "name,phone". The number is appended to mListYjhm
				// in the same order so the row/index mapping holds.
				al.addStringToList("邮件号码:" +mStrYjhm);
				al.addStringToList(mEditSjrxm.getText().toString()+","+mEditSjrdh.getText().toString());
				mListView.append(al);
				if (mListYjhm == null) {
					mListYjhm = new ArrayList<String>();
				}
				mListYjhm.add(mStrYjhm);
				mListView.refresh();
			}
			break;
		case 3:		//修改邮件信息
			if(code == -2){
				Constant.mMsgDialog.Show("格式错误");
			}else if (code == 0) {
				Constant.mMsgDialog.Show(httpSend.getErrorString());
			}else {
				//对ListView 进行修改
				//通过updateItem 方法进行处理
				BaseListItem al = new BaseListItem();
				al.addStringToList("邮件号码:" +mListYjhm.get(mListView.getSelectRow()-1));
				al.addStringToList(V_XGSJRXM +","+V_XGDHHM);
				// updateItem takes the row number as is, while mListYjhm needs it minus one.
				mListView.updateItem(mListView.getSelectRow(),al);
				mListView.refresh();
			}
			break;
		case 10:			/** 普通邮件增加回单信息 */
			// On failure the error is shown and nothing is added.
			if (mReturnMap == null) {
				Constant.mMsgDialog.Show(httpSend.getErrorString());
				break;
			}
			BaseListItem al = new BaseListItem();
			al.addStringToList("邮件号码:" +mStrYjhm);
			Log.d("KKKK", "mReturnMap = " + mReturnMap.toString());
			// One line for each returned record; for example, two records give a row of three
			// lines: the number, then two "name,phone" lines.
			for(int i=0;i < mReturnMap.size();i++) {
				al.addStringToList(mReturnMap.get(i).get("SJRXM")+ "," + mReturnMap.get(i).get("SJHM"));
			}
			mListView.append(al);
			if (mListYjhm == null) {
				mListYjhm = new ArrayList<String>();
			}
			mListYjhm.add(mStrYjhm);
			mListView.refresh();
			break;
		default:
			break;
		}
	}
	
	//补录dialog

	private Dialog mDialog = null;

	private TextView mTextYjhm = null;;                //邮件号码
	private EditText mEditSjrxm = null;             //收件人姓名
	private EditText mEditSjrdz = null;								//收件人地址
	private EditText mEditSjrdh = null;             //收件人电话

	
	/** 补录dialog */
	private void showBuluDialog() {
		View view = View.inflate(this, R.layout.layout_yjzq_bldialog, null);
		//获得buliview
		mTextYjhm = (TextView)view.findViewById(R.id.textview_yjhm);
		mEditSjrxm = (EditText)view.findViewById(R.id.edit_yjzq_sjrxm);
		mEditSjrdz = (EditText)view.findViewById(R.id.edit_yjzq_sjrdz);
		mEditSjrdh = (EditText)view.findViewById(R.id.edit_yjzq_sjrdh);

		mTextYjhm.setText(mStrYjhm);
		mDialog =  new CustomDialog.Builder(this)
				.setTitle("补录信息")
				.setContentView(view)
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Invalid input shows a message; since mShowing was set false, the dialog stays
				// open for correction.
				if (!checkInputDialog())
				{
					Constant.mMsgDialog.Show("用户输入不正确，请重新输入");
				}else
				{
					showFlag = 2;
					showDialog("", "正在提交数据");
				}
			}
		})
		.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setDialogDismiss(true);
					dialog.dismiss();
				}
			}).create();
		// Set before show so that pressing OK does not close the dialog on its own.
		setDialogDismiss(false);
		mDialog.show();
	}

	
	/** 判断补录时用户输入是否正确 */
	private boolean checkInputDialog() {
		// Each field must be non-empty and within its limit: name 1–60, address 1–100, phone 1–20
		// characters.
		if (mEditSjrxm.getText().toString().length() == 0) {
			return false;
		}
		if (mEditSjrxm.getText().toString().length() > 60) {
			return false;
		}
		if (mEditSjrdz.getText().toString().length() == 0) {
			return false;
		}
		if (mEditSjrdz.getText().toString().length() > 100) {
			return false;
		}
		if (mEditSjrdh.getText().toString().length() == 0) {
			return false;
		}
		if (mEditSjrdh.getText().toString().length() > 20) {
			return false;
		}
		return true;
	}
	
	
	/**
	 * 设置对话框的显示标志，控制点击按钮后对话框是否关闭
	 * @param v_flag	true：允许关闭  false:不关闭
	 */
	private void setDialogDismiss(boolean v_flag) {
		try {
		    // The field is looked up on the direct superclass of mDialog's runtime class. Any
		    // reflection failure is only printed, and the dialog keeps its normal closing
		    // behaviour.
		    Field mShowingField = mDialog.getClass().getSuperclass().getDeclaredField("mShowing");
		    mShowingField.setAccessible(true);
		    mShowingField.set(mDialog, v_flag);
		} catch (SecurityException e) {
		    e.printStackTrace();
		} catch (NoSuchFieldException e) {
		    e.printStackTrace();
		} catch (IllegalArgumentException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Lists every record in mReturnMap. Picking one closes the chooser, takes that record's source
	 * and posts message 1 to add its receipts.
	 */
	class YoujianxinxiDialog{
		public void showDialog() {
			View view = View.inflate(YjjjActivity.this, R.layout.layout_dialog_dzxz, null);
			mZhangHaoList = (EnlargeList)view.findViewById(R.id.ddfkcx_listview);
			mZhangHaoList.setFont(1, true, 20);						//设置字体大小
			mZhangHaoList.setShowExtend(false);
			mZhangHaoList.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
			{	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					mZhanghaoDialog.dismiss();
					V_YJLY= (String) mReturnMap.get(mZhangHaoList.getSelectRow()-1).get("N_YJLY");
					/** 查询回单信息 */
					handler.sendEmptyMessage(1);
				}
			});
			
			// Rows are appended in mReturnMap order, so row n maps to record n-1 in the click
			// handler.
			for (int i = 0; i < mReturnMap.size(); i++)
			{
				String V_YJLY=  (String) mReturnMap.get(i).get("N_YJLY");
				BaseListItem item = new BaseListItem();
				item.addStringToList("邮件号码:"+mReturnMap.get(i).get("V_YJHM"));
				item.addStringToList("邮件来源:"+getYjlyToString(V_YJLY));
				mZhangHaoList.append(item);
			}
			mZhangHaoList.refresh();
			mZhanghaoDialog = new CustomDialog.Builder(YjjjActivity.this)
			.setTitle("选择邮件")
			.setContentView(view).create();
			mZhanghaoDialog.show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets result code 0 with the launching intent and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 setResult(0,getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
