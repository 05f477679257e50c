/*
 * Shows a paged list of mail items for the date in the query box, fetched from service 600023 with
 * the date, the V_TDJH and V_TDDH settings, the page size and the page number. After the progress
 * dialog appears, doTimeMethod sends the request for page 1 and doReturnMethod draws it.
 * PaginList's next-page callback then fetches and appends each later page. Each response is kept
 * in pages so a tapped row can be mapped back to its page and sent to GjyjActivity. Picking a new
 * date resets the list and the page count and loads page 1 again.
 */
package com.welvotec.yzhd.tdxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhyjActivity extends BaseActivity{
	
	@ViewInject(id=R.id.phyj_listview)
	PaginList mBlist;
	
	private ImgDateEdit edit_cxrq = null;
	
	/**
	 * Latest service response, written by doTimeMethod and by the next-page callback, then read by
	 * doReturnMethod.
	 */
	private PubData rest = null;
	/** 已加载的各页应答，每页LINE行 */
	private List<PubData> pages = new ArrayList<PubData>();
	/** 每页行数，默认30个 */
	private int LINE = 30;
	/** 查询页码，默认1页 */
	private int PAGE = 1;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_phyj);
		mTopTitle.setText("平函邮件跟段检查");		
	    addActivity(this);
	    edit_cxrq = (ImgDateEdit) this.findViewById(R.id.phyj_qsrq);
	    edit_cxrq.getEditView().setFocusable(false);
		// Same year.month.day shape that the date listener writes, so the request date looks the
		// same either way.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		edit_cxrq.getEditView().setText(dateformat.format(date));
	    edit_cxrq.setOnSureDateTimeListener(dialog_cxrq_on_listen);
	    
	   //设定每页显示条目
		mBlist.setCountPerPage(LINE);
		//翻页监听事件
		mBlist.setOnGetNextListener(new PaginList.OnGetNextListener() {
			@Override
			public int getContent(PaginList plist) {
				// Returning 1 tells the list there is no more data, and returning 0 means the page
				// was handled.
				int mCount = 1;
				// Page 1 is fetched by doTimeMethod, so this callback only fetches from page 2 on.
				if (PAGE > 1) { // 第一页不执行
					Log.d("翻页提示","进入翻页。");
					String fgf = "#|";
					// Five fields joined by "#|": date, V_TDJH, V_TDDH, page size LINE, then page
					// number PAGE.
					String sendstr = edit_cxrq.getEditView().getText().toString()
							+ fgf
							+ Constant.mPubProperty.getTdxt("V_TDJH")
							+ fgf
							+ Constant.mPubProperty.getTdxt("V_TDDH")
							+ fgf
							+ LINE + fgf + PAGE;
					rest = Constant.mUipsysClient.sendData(
							"600023", sendstr);
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");
					Log.d("SwlscxActivity", "ydm=[" + ydm + "]fhm=" + fhm);
					if (ydm.equals("0000")) {
						// An empty page caps the list at the rows already shown and stops further
						// paging.
						if (rest.GetCollectRow("PHYJ") == 0) {
							int ct = mBlist.getItemCount();
							mBlist.setMaxCount(ct);
							return mCount;
						}
						// The response is stored before its rows are appended, so pages.get(k)
						// holds the rows at list positions k*LINE+1 to k*LINE+LINE.
						pages.add(rest);
						for (int i = 0; i < rest.GetCollectRow("PHYJ"); i++) {
							BaseListItem al = new BaseListItem();
							al.addStringToList(rest.GetValue("PHYJ", i, 1));
							al.addStringToList("客户姓名："
									+ rest.GetValue("PHYJ", i, 3));
							al.addStringToList("收件地址："
									+ rest.GetValue("PHYJ", i, 2));
							mBlist.append(al);
						}
					} else {
						// Any code other than 0000 also ends paging and shows no message here.
						mBlist.setMaxCount(mBlist.getItemCount());
						return mCount;
					}
				}
				// 页码增一
				PAGE++;
				return 0; 
			}
		});
		//列表项点击监听，
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
		{
			//参数 arg2从1开始，比rest里的行号多1，所以取arg2-1
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				Bundle date = new Bundle();
				// Values come from the page that holds the row (LINE rows a page), and columns 0
				// to 8 go to GjyjActivity under the keys it reads.
				PubData rest = pages.get((arg2 - 1) / LINE);
				arg2 = (arg2 - 1) % LINE + 1;
				date.putString("V_ROWID", rest.GetValue("PHYJ", (arg2 - 1), 0));
				date.putString("V_YJHM", rest.GetValue("PHYJ", (arg2 - 1), 1));
				date.putString("V_SJRDZ", rest.GetValue("PHYJ", (arg2 - 1), 2));
				date.putString("V_SJRXM", rest.GetValue("PHYJ", (arg2 - 1), 3));
				date.putString("V_SJXSJ", rest.GetValue("PHYJ", (arg2 - 1), 4));
				date.putString("N_TDD", rest.GetValue("PHYJ", (arg2 - 1), 5));
				date.putString("V_JJRDZDW", rest.GetValue("PHYJ", (arg2 - 1), 6));
				date.putString("V_DZDWID", rest.GetValue("PHYJ", (arg2 - 1), 7));
				date.putString("D_SJRQ", rest.GetValue("PHYJ", (arg2 - 1), 8));
				date.putString("C_GJYJJCBZ", "1"); //跟段检查标志，固定为1
				intent.setClass(PhyjActivity.this, GjyjActivity.class);
				intent.putExtras(date);
				// Request code 0; this activity does not override onActivityResult.
				startActivityForResult(intent, 0);
			
			}
		});
		// The first page is loaded through this dialog while PAGE is still 1.
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}
	
	/**
	 * 用于监听UI界面执行的网络访问
	 */
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		String fgf = "#|";
		String sendstr = edit_cxrq.getEditView().getText().toString() + fgf
				+ Constant.mPubProperty.getTdxt("V_TDJH") + fgf
				+ Constant.mPubProperty.getTdxt("V_TDDH") + fgf + LINE + fgf
				+ PAGE;
		// Sends the request on the current PAGE and stores the reply in rest for doReturnMethod.
		rest = Constant.mUipsysClient
				.sendData("600023", sendstr);
	}
	
	/**
	 * 用于监听UI界面执行的返回处理
	 */
	@Override
	protected void doReturnMethod() {
		String ydm = rest.GetValue("HV_YDM");
		String fhm = rest.GetValue("V_FHM");
		Log.d("PhyjActivity", "ydm=[" + ydm + "]fhm=" + fhm);
		if (ydm.equals("0000")) {
			// Rows are drawn here only for page 1; later pages are added by the next-page
			// callback.
			if (PAGE == 1) { // 第一页
				if (rest.GetCollectRow("PHYJ") == 0) {
					int ct = mBlist.getItemCount();
					mBlist.setMaxCount(ct);
					
				} else {
					pages.add(rest);
					for (int i = 0; i < rest.GetCollectRow("PHYJ"); i++) {
						BaseListItem al = new BaseListItem();
						al.addStringToList(rest.GetValue("PHYJ", i, 1));
						al.addStringToList("客户姓名："
								+ rest.GetValue("PHYJ", i, 3));
						al.addStringToList("收件地址："
								+ rest.GetValue("PHYJ", i, 2));
						mBlist.append(al);
					}
					mBlist.refresh(); // 最后刷新
					// Moving to page 2 lets the next-page callback send its first request.
					PAGE = PAGE + 1;
				}
			}
		} else {
			// 异常返回提示信息
			String Err = rest.GetValue("HV_ERR");
			// The code 0000 takes the success path, and any other code shows the HV_ERR text and
			// stops paging.
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog(Err);
			mBlist.setMaxCount(mBlist.getItemCount());
		}
	}
	
	private DateTimeDialog.OnSureDateTimeListener dialog_cxrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {

		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			//清空数据
			PAGE = 1;
			mBlist.clear(); 
			pages.clear();
			// Month and day are zero-padded to two digits, for example 5 becomes 05.
			edit_cxrq.getEditView().setText(
					dialog.getYear() + "."
							+ String.format("%02d", dialog.getMonth())
							+ "."
							+ String.format("%02d", dialog.getDay()));
			if(edit_cxrq.getEditView().getText().toString().equals("")){
				String Err = "查询日期不能为空。";
				MessageDialog Msg = new MessageDialog(PhyjActivity.this);
				Msg.ShowErrDialog(Err);
			}else{
				// Loads page 1 again for the new date.
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
			
		}
	};
	
	/**
	 * 包含back物理按键监听。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bFlag = true;

		// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 销毁当前的activity
			setResult(Activity.RESULT_CANCELED, this.getIntent());
			finish();

			bFlag = super.onKeyDown(keyCode, event);
		} else {
			bFlag = super.onKeyDown(keyCode, event);
		}
		return bFlag;
	}

}
