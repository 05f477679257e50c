/*
 * Lists the self-pickup outlets returned by request 610206 and lets the user open one to record
 * its coordinates. Setting showFlag and then calling showDialog selects the branch that
 * doTimeMethod (which sends the request) and doReturnMethod (which fills the list) run. The row
 * data stays in rest, and the click listener and onActivityResult read it later using the list
 * index minus one. When ZqwdcjxqActivity returns RESULT_OK, only the selected row is rebuilt with
 * the new coordinates.
 */
package com.welvotec.yzhd.tdxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

/**
 * @ClassName: ZqwdcjActivity
 * @Description: 邮政自取网点信息采集
 * 
 */
public class ZqwdcjActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.wdcj_listview)
	EnlargeList mListview;
	
	private int showFlag = 0;
	private String GPSJD = "";
	private String GPSWD = "";
	/**
	 * Holds the response of request 610206. Each record in its COOL collection is one outlet:
	 * column 0 is the outlet id, column 1 its name, and columns 2 and 3 the two coordinates shown
	 * in the list.
	 */
	private PubData rest = null;
	private PubData restReturn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_tdxt_zqwdcj);
		addActivity(this);

		mTopTitle.setText("邮政自取网点信息采集");

		mListview.setDesc();

		mListview.setFont(1, true, 20);

		mListview.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent mIntent = new Intent(ZqwdcjActivity.this, ZqwdcjxqActivity.class);
				Bundle mBundle = new Bundle();
				// List positions are one ahead of COOL records, so position 1 reads record 0. The
				// name and the id both come from that same record.
				mBundle.putString("V_ZQDMC", rest.GetValue("COOL", index - 1 ,1));
				mBundle.putString("C_ZQWDJGBH", rest.GetValue("COOL", index - 1 ,0));
				mIntent.putExtras(mBundle);
				// Request code 1000 is the only code that onActivityResult matches when it
				// rebuilds the selected row.
				startActivityForResult(mIntent, 1000);
			}
		});

		// Value 1 selects the 610206 branch in both doTimeMethod and doReturnMethod.
		showFlag = 1;
		showDialog("", "正在查询自取网点信息");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		case 1000:
			switch(resultCode){
			case Activity.RESULT_OK:
				
				BaseListItem mItem = new BaseListItem();
				mItem.addStringToList(rest.GetValue("COOL", mListview.getSelectRow() - 1, 1));
				// The detail screen formats both values with "%f", which always gives six
				// decimals. So indexOf(".") + 5 stays in range and keeps four decimals:
				// "116.404123" becomes "116.4041".
				mItem.addStringToList("经纬度信息:" + data.getExtras().getString("GPSJD").substring(0,
						data.getExtras().getString("GPSJD").indexOf(".")+5) + "," + data.getExtras().getString("GPSWD").substring(0,
								data.getExtras().getString("GPSWD").indexOf(".")+5));
				
				// Replaces the item at the selected position with the rebuilt one, and refresh
				// then redraws the list.
				mListview.updateItem(mListview.getSelectRow(), mItem);
				mListview.refresh();
				
				break;
			}
			break;
		}
	}
	

	/**
	 * Keeps at most four digits after the decimal point. A string with no point comes back
	 * unchanged, and Math.min stops substring from running past the end. So "31.2" stays "31.2",
	 * while "121.473701" becomes "121.4737".
	 */
	private String cutCoord(String s) {
		int dot = s.indexOf(".");
		if (dot < 0) {
			return s;
		}
		return s.substring(0, Math.min(s.length(), dot + 5));
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			// The request payload is the V_TDJH value from the shared property store, and the
			// response replaces rest.
			rest = Constant.mUipsysClient.sendData("610206",
					Constant.mPubProperty.getTdxt("V_TDJH"));
			break;
		}
	}

	@Override
	protected void doReturnMethod() {

		switch (showFlag) {
		case 1:
			if (rest == null) {
				Constant.mMsgDialog.ShowErrDialog("格式错误");
				MyLog.e("ZqwdcjActivity", "610206 error,rest is null");
			} else if (!rest.GetValue("HV_YDM").equals("0000")) {
				Constant.mMsgDialog.ShowErrDialog("自取网点信息获取错误");
				MyLog.e("ZqwdcjActivity",
						"610206 error,rest error = " + rest.GetValue("HV_ERR"));
			} else if (rest.GetValue("COOL", 0, 0).equals("00")) {
				Constant.mMsgDialog.ShowErrDialog("没找到记录");
				MyLog.e("ZqwdcjActivity", "610206 error,row = 0");
			} else {
				int row = rest.GetCollectRow("COOL");
				if (row == 0) {
					Constant.mMsgDialog.ShowErrDialog("没找到记录");
					MyLog.e("ZqwdcjActivity", "610206 error,row = 0");
				} else {
					for(int i = 0; i < row; i++){
						BaseListItem mItem = new BaseListItem();
						mItem.addStringToList(rest.GetValue("COOL", i, 1));
						// Coordinates are shown only when columns 2 and 3 are both non-empty.
						// Otherwise the row gets a fixed no-coordinates text.
						if(StaticFuncs.isStrNotEmpty(rest.GetValue("COOL", i, 2)) && StaticFuncs.isStrNotEmpty(rest.GetValue("COOL", i, 3))){
							mItem.addStringToList("经纬度信息:" + cutCoord(rest.GetValue("COOL", i ,2)) + 
									"," + cutCoord(rest.GetValue("COOL", i ,3)));
						}else{
							mItem.addStringToList("无经纬度信息");
						}
						mListview.append(mItem);
					}
					
					// refresh runs once, after all rows have been appended.
					mListview.refresh();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bKey = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED to the caller and consumes the key by returning true.
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
			bKey = true;
		} else {
			bKey = super.onKeyDown(keyCode, event);
		}

		return bKey;
	}
}
