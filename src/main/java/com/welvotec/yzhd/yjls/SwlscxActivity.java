/*
 * Queries collected mail for a date range, an optional mail number and the current V_YGBH value,
 * and pages the results into a PaginList. The two date pickers keep qsrq and zzrq as yyyyMMdd
 * digits so they can be compared as integers, while the fields show yyyy.MM.dd, and the fields are
 * what each request sends. CxClick clears the list and sets PAGE to 1, doTimeMethod sends
 * transaction 600058 into rest, and doReturnMethod reads rest to fill page one. After that, the
 * list's next-page callback fetches each later page with the same fields, sharing PAGE and rest
 * with the other paths.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description:商务邮件揽收查询
 */
public class SwlscxActivity extends BaseActivity {

	/**	 页面布局关联控件 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.sjcx_listview)
	PaginList mBlist;
	@ViewInject(id = R.id.sjcx_cx, click = "CxClick")
	Button Button_Cx;	
	
	@ViewInject(id = R.id.sjcx_sm, click = "ScanClick")
	Button Button_Sm;
	
	/**
	 * Holds the last server response. It is written by each request and read right after, so
	 * doReturnMethod depends on doTimeMethod having stored it first.
	 */
	private PubData rest;
	private ImgDateEdit  edit_qsrq = null;
	private ImgDateEdit  edit_zzrq = null;
	private ImgDelEdit   edit_yjhm = null;
	
	/**
	 * These are the accepted start and end dates as yyyyMMdd digits, used only for the range
	 * checks in the pickers. Both are set to today in onCreate, so the first comparison always has
	 * a value.
	 */
	private String qsrq = "";
	private String zzrq = "";
	
	/**
	 * LINE is the number of rows per page, used as the list's page size and sent with every
	 * request. PAGE is the next page number to request.
	 */
	private int LINE = 30;
	private int PAGE = 1;
	
    // 起始日期选择确认
	private DateTimeDialog.OnSureDateTimeListener dialog_qsrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {

		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			
			// Zero-padding the month and day makes the digits order like dates: a later date
			// always gives a larger integer, so a parseInt comparison against zzrq checks the
			// range.
			String date = String.valueOf(dialog.getYear()) +  String.format("%02d", dialog.getMonth()) + String.format("%02d", dialog.getDay());
			// The empty check looks at the field's current text, not the picked value. On any
			// rejection, both qsrq and the field stay as they were.
			if (edit_qsrq.getEditView().getText().toString().equals("")) {
				String Err = "\u8d77\u59cb\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a\u3002";
				MessageDialog Msg = new MessageDialog(SwlscxActivity.this);
				Msg.Show(Err, 3);
			} else if (Integer.parseInt(zzrq) < Integer.parseInt(date)) {
				String Err = "\u8d77\u59cb\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u7ec8\u6b62\u65e5\u671f\u3002";
				MessageDialog Msg = new MessageDialog(SwlscxActivity.this);
				Msg.Show(Err, 3);
			} else {
				// Only an accepted pick updates both the comparison value and the dotted display
				// text.
				qsrq = date;
				edit_qsrq.setText(String.valueOf(dialog.getYear())
								+ "."
								+ String.format("%02d", dialog.getMonth())
								+ "."
								+ String.format("%02d", dialog.getDay()));
			}
		}
	};	

	// 终止日期选择确认
	private DateTimeDialog.OnSureDateTimeListener dialog_zzrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {

		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			
			// This builds the same yyyyMMdd value as the start picker. Here the pick is rejected
			// when it is earlier than the stored start date; equal dates pass.
			String date = String.valueOf(dialog.getYear()) +  String.format("%02d", dialog.getMonth()) + String.format("%02d", dialog.getDay());
			if (edit_zzrq.getEditView().getText().toString().equals("")) {
				String Err = "\u7ec8\u6b62\u65e5\u671f\u4e0d\u80fd\u4e3a\u7a7a\u3002";
				MessageDialog Msg = new MessageDialog(SwlscxActivity.this);
				Msg.Show(Err, 3);
			} else if (Integer.parseInt(date) < Integer.parseInt(qsrq)) {
				String Err = "\u7ec8\u6b62\u65e5\u671f\u4e0d\u80fd\u5c0f\u4e8e\u8d77\u59cb\u65e5\u671f\u3002";
				MessageDialog Msg = new MessageDialog(SwlscxActivity.this);
				Msg.Show(Err, 3);
			} else {
				zzrq = date;
				edit_zzrq.setText(String.valueOf(dialog.getYear())
								+ "."
								+ String.format("%02d", dialog.getMonth())
								+ "."
								+ String.format("%02d", dialog.getDay()));
			}
											
		}
	};		
	
	/**
	 * 创建Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_swlscx);
		addActivity(SwlscxActivity.this);

		mTopTitle.setText("\u5546\u52a1\u90ae\u4ef6\u63fd\u6536\u67e5\u8be2");
		Button_Cx.setText("\u67e5\u8be2");

		// 分页列表设置
		mBlist.setShowExtend(false);
		mBlist.setCountPerPage(LINE);
		mBlist.setOnGetNextListener(new PaginList.OnGetNextListener() {

			/**
			 * 查询每页信息
			 */
			@Override
			public int getContent(PaginList plist) {
				// While PAGE is at most 1, the callback sends nothing, only moves PAGE on by one,
				// and returns 0.
				if (PAGE <= 1) {
					PAGE++;
					return 0;
				}
				Log.d("XXXXXXXXXX", "\u8fdb\u5165\u7ffb\u9875\u3002");
				String fgf = "#|";
				// Fields are joined by "#|" in a fixed order: displayed start date, displayed end
				// date, mail number, V_YGBH, LINE, PAGE. With page size 30 and page 3, the string
				// ends in "30#|3".
				String sendstr = edit_qsrq.getText().toString() + fgf
						        + edit_zzrq.getText().toString() + fgf 
						        + edit_yjhm.getText() + fgf
								+ Constant.mPubProperty.getSwtd("V_YGBH") + fgf
								+ LINE + fgf + PAGE;
				rest = Constant.mUipsysClient.sendData("600058", sendstr);
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");

				Log.d("SwlscxActivity", "ydm=[" + ydm + "]fhm=" + fhm);
				// A return code other than "0000", or an empty SJXX set, caps the list's maximum
				// at its current item count and returns 1 without advancing PAGE.
				if (!ydm.equals("0000")) {
					mBlist.setMaxCount(mBlist.getItemCount());
					return 1;
				}
				if (rest.GetCollectRow("SJXX") == 0) {
					mBlist.setMaxCount(mBlist.getItemCount());
					return 1;
				}
				for (int i = 0; i < rest.GetCollectRow("SJXX"); i++) {
					BaseListItem al = new BaseListItem();
					// Each SJXX row becomes one item: column 0 without a label, then columns 2, 1
					// and 3, each prefixed with a label, so the display order differs from the
					// column order.
					al.addStringToList(rest.GetValue("SJXX", i, 0));
					al.addStringToList("\u6536\u4ef6\u59d3\u540d\uff1a" + rest.GetValue("SJXX", i, 2));
					al.addStringToList("\u6536\u4ef6\u5730\u5740\uff1a" + rest.GetValue("SJXX", i, 1));
					al.addStringToList("\u8054\u7cfb\u7535\u8bdd\uff1a" + rest.GetValue("SJXX", i, 3));
					mBlist.append(al);
				}
				// PAGE advances only after a page was appended, so the next call asks for the
				// following page.
				PAGE++;
				return 0;
			}
		});
		
		edit_qsrq = (ImgDateEdit) findViewById(R.id.sjcx_qsrq);
		edit_zzrq = (ImgDateEdit) findViewById(R.id.sjcx_zzrq);		
		edit_yjhm = (ImgDelEdit)  findViewById(R.id.sjcx_yjhm);
		
		// The date fields can't take focus, so they change only through the picker listeners wired
		// below.
		edit_qsrq.getEditView().setFocusable(false);
		edit_zzrq.getEditView().setFocusable(false);
		
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		edit_qsrq.getEditView().setText(dateformat.format(date));
		edit_zzrq.getEditView().setText(dateformat.format(date));
		
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMdd");
		qsrq = dateformat1.format(date);
		zzrq = dateformat1.format(date);
		
		edit_qsrq.setOnSureDateTimeListener(dialog_qsrq_on_listen);
		edit_zzrq.setOnSureDateTimeListener(dialog_zzrq_on_listen);		

	}
	
	/**
	 * 查询函数
	 */
	public void CxClick(View view) {	
		// Clearing the list and resetting PAGE to 1 makes doReturnMethod treat the coming reply as
		// the first page.
		mBlist.clear();
		PAGE = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
		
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
		// Builds the same request string as the next-page callback; PAGE is 1 here after CxClick.
		String fgf = "#|";
		String sendstr = edit_qsrq.getText().toString() + fgf
						+ edit_zzrq.getText().toString() + fgf 
						+ edit_yjhm.getText() + fgf
						+ Constant.mPubProperty.getSwtd("V_YGBH") + fgf 
						+ LINE + fgf + PAGE;
		rest = Constant.mUipsysClient.sendData("600058", sendstr);
	}
	
	/**
	 * 显示通讯信息
	 */
	@Override
	protected void doReturnMethod() {
		
		
		String ydm = rest.GetValue("HV_YDM");
		String fhm = rest.GetValue("V_FHM");


		Log.d("SwlscxActivity", "ydm=[" + ydm + "]fhm=" + fhm);
		
		if (ydm.equals("0000")) {
			// Rows are added here only when PAGE is 1. On success PAGE becomes 2, so the next-page
			// callback continues from page 2.
			if (PAGE == 1) {
				// An empty first page caps the list at its current count and skips both the
				// refresh and the PAGE increment.
				if (rest.GetCollectRow("SJXX") == 0) {
					mBlist.setMaxCount(mBlist.getItemCount());
					return;

				}
				for (int i = 0; i < rest.GetCollectRow("SJXX"); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList(rest.GetValue("SJXX", i, 0));
					al.addStringToList("\u6536\u4ef6\u59d3\u540d\uff1a" + rest.GetValue("SJXX", i, 2));
					al.addStringToList("\u6536\u4ef6\u5730\u5740\uff1a" + rest.GetValue("SJXX", i, 1));
					al.addStringToList("\u8054\u7cfb\u7535\u8bdd\uff1a" + rest.GetValue("SJXX", i, 3));
					mBlist.append(al);
				}
				
				mBlist.refresh();
				PAGE++;
			}
		}else {
			// On failure, the server's HV_ERR text is shown and the list's maximum is capped at
			// its current count.
			String Err = rest.GetValue("HV_ERR");
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
			mBlist.setMaxCount(mBlist.getItemCount());
		}
	}
	
	/**
	 * 获取软扫条码
	 */
	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key", "code=[" + code + "]");
		String str = code;

		// A non-empty scan replaces the mail number field but does not start a query. False is
		// returned either way.
		if (str.length() >0) {
			edit_yjhm.setText(str);
			
		}
		return false;
	}
	
	/**
	 * 返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = false;
		// Back returns result code 0 to the caller and finishes before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回初始画面
			setResult(0, getIntent());
			finish();
			ret = super.onKeyDown(keyCode, event);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}
