/*
 * Shows four mail counts (arrived, picked up by users, returned, kept) for the branch over a
 * chosen date range, and opens a detail screen for one of them. The two date fields only open a
 * picker; a confirmed date updates both the MM.dd text shown and the yyyy-MM-dd value sent.
 * btnCxClick calls showDialog. doTimeMethod posts the range, with the branch number from the
 * public properties, to statistics, and doReturnMethod turns the first map of the reply into four
 * rows. Clicking a row checks that row's count and passes its flag (1 to 4) and the range to
 * Hzmxactivity.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.HttpSend;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;

import java.util.ArrayList;
import java.util.HashMap;

public class HzcxActivity extends BaseActivity{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(click="btnCxClick", id = R.id.button_bkls_ddfkcx_rqcx)
	Button mBtnCx;
	
	@ViewInject(id = R.id.img_ddcx_qrq)
	ImgDateEdit mImgDateQrq;
	@ViewInject(id = R.id.img_ddcx_zrq)
	ImgDateEdit mImgDateZrq;
	
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;
	
/**
 * Year, month and day last set at start or by either picker, shared by both fields. Each picker
 * opens on these values, so it starts from whichever date was confirmed last.
 */
private String yearString = "";
	
	private String monthString = "";
	
	private String dayString = "";
	
	/**
	 * Start and end dates sent to the server in yyyy-MM-dd form.
	 */
	private String mStrQrq = "";
	
	private String mStrZrq = "";
	
	/**
	 * Reply from the statistics request. Only element 0 is read, and it holds the four counts.
	 */
	private ArrayList<HashMap<String, Object>> list = null;
	private HttpSend httpSend = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_hzcx);
		addActivity(this);
		mTopTitle.setText("汇总查询");
		mListView.setShowExtend(true);
		mListView.setFont(1, true, 20);
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3){
				String V_YJTJBZ = "";
				 // getSelectRow values 1 to 4 match the four rows appended in doReturnMethod, in
				 // the same order. A count of zero shows a message and returns before the detail
				 // screen opens. For any other row the flag stays empty.
				 switch(mListView.getSelectRow()){
				 case 1:
					if(((Integer)list.get(0).get("JKSL"))==0){Constant.mMsgDialog.Show("无进口邮件数量");return;}
				 	V_YJTJBZ = "1";
					 break;
				 case 2:
					 if(((Integer)list.get(0).get("QSSL"))==0){Constant.mMsgDialog.Show("无签收邮件数量");return;}
					V_YJTJBZ = "2";
					 break;
				 case 3:
					 if(((Integer)list.get(0).get("THSL"))==0){Constant.mMsgDialog.Show("无退回邮件数量");return;}
					V_YJTJBZ = "3";
					 break;
				 case 4:
					 if(((Integer)list.get(0).get("LCSL"))==0){Constant.mMsgDialog.Show("无留存邮件数量");return;}
					V_YJTJBZ = "4";
					 break;
				 }
				 Bundle bundle = new Bundle();
				 bundle.putString("YJTJBZ", V_YJTJBZ);
				 bundle.putString("JKRQ_B", mStrQrq);
				 bundle.putString("JKRQ_E", mStrZrq);
                 Intent intent = new Intent(HzcxActivity.this,Hzmxactivity.class);
                 intent.putExtras(bundle);
                 startActivity(intent);
			}
			
		});
		
	
		// The edits are made non-focusable so dates come only from the picker.
		mImgDateQrq.getEditView().setFocusable(false);
		mImgDateZrq.getEditView().setFocusable(false);
		
		// Both fields start on today, shown as MM.dd while the year is kept separately.
		mImgDateQrq.getEditView().setText(StaticFuncs.getDateTime("MM.dd"));
		mImgDateZrq.getEditView().setText(StaticFuncs.getDateTime("MM.dd"));
		yearString = StaticFuncs.getDateTime("yyyy");
		monthString = StaticFuncs.getDateTime("MM");
		dayString = StaticFuncs.getDateTime("dd");
		
		mStrQrq = yearString + "-" + monthString + "-" + dayString;
		mStrZrq = yearString + "-" + monthString + "-" + dayString;
		
		//设置点击事件
		mImgDateQrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {
			
			@Override
			public void show(String value) {
				DateTimeDialog dt = new DateTimeDialog(HzcxActivity.this);
				
				dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
					
					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						yearString = String.valueOf(dialog.getYear());
						// Month and day are zero-padded, so month 3 and day 7 become 03 and 07,
						// giving the text 03.07.
						monthString = String.format("%02d", dialog.getMonth());
						dayString = String.format("%02d", dialog.getDay());
						
						mStrQrq = yearString + "-" + monthString + "-" + dayString;
						
						mImgDateQrq.getEditView().setText(monthString + "." + dayString);
					}
				});
				// The picker opens on the stored values; Integer.valueOf accepts padded strings
				// such as "03".
				dt.setDay(Integer.valueOf(dayString));
				dt.setYear(Integer.valueOf(yearString));
				dt.setMonth(Integer.valueOf(monthString));
				
				dt.show(1);
			}
		});
		//设置点击事件
		mImgDateZrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {
					
			@Override
			public void show(String value) {
				DateTimeDialog dt = new DateTimeDialog(HzcxActivity.this);
				
				dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
					
					@Override
					public void srueDateTime(DateTimeDialog dialog) {
						yearString = String.valueOf(dialog.getYear());
						monthString = String.format("%02d", dialog.getMonth());
						dayString = String.format("%02d", dialog.getDay());
						
						mStrZrq = yearString + "-" + monthString + "-" + dayString;
						
						mImgDateZrq.getEditView().setText(monthString + "." + dayString);
					}
				});
				dt.setDay(Integer.valueOf(dayString));
				dt.setYear(Integer.valueOf(yearString));
				dt.setMonth(Integer.valueOf(monthString));
				
				dt.show(1);
			}
		});
		// Reassigns today's date in yyyy-MM-dd form, the same value built above.
		mStrQrq=StaticFuncs.getDateTime("yyyy-MM-dd");
		mStrZrq=StaticFuncs.getDateTime("yyyy-MM-dd");
	
	}
	
	public void btnCxClick(View v){
		showDialog("", "正在查询数据");
	}


	@Override
	protected void doTimeMethod() {
		// A new HttpSend is made for each query, so getErrorString in doReturnMethod reports this
		// request.
		httpSend = new HttpSend();

		HashMap<String,String> map = new HashMap<String,String>();
		map.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		map.put("JKRQ_B", mStrQrq);
		map.put("JKRQ_E", mStrZrq);
		try{
			list = httpSend.send("statistics", map);
		}catch (Exception e) {
			list = null;
			e.printStackTrace();
		}	
	}

	@Override
	protected void doReturnMethod() {
			mListView.clear();
			// A missing or empty reply shows httpSend's error text and leaves the list cleared.
			if((list!=null)&&(list.size() != 0)){
				BaseListItem al = new BaseListItem();
				HashMap<String, Object> map = list.get(0);
				al.addStringToList("来件数量:" + map.get("JKSL"));
				mListView.append(al);
				BaseListItem al1 = new BaseListItem();
				al1.addStringToList("用户已取:" + map.get("QSSL"));
				mListView.append(al1);
				BaseListItem al2 = new BaseListItem();
				al2.addStringToList("退回数量:" + map.get("THSL"));
				mListView.append(al2);
				BaseListItem al3 = new BaseListItem();
				al3.addStringToList("留存数量:" + map.get("LCSL"));
				mListView.append(al3);
				mListView.refresh();
				
			}else{
					Constant.mMsgDialog.Show(httpSend.getErrorString());
			}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED and consumes the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
				setResult(RESULT_CANCELED, getIntent());
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
