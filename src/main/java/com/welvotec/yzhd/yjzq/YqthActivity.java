/*
 * Registers a returned mail item. The user types or scans a mail number, the item is looked up on
 * the server, and the matches are listed. A reason dialog then collects the return reason before a
 * local record is saved. showFlag carries the current step between calls: setting it and calling
 * showDialog picks the branch that doTimeMethod runs and doReturnMethod then handles, 1 for the
 * lookup and 2 for the save. The lookup result stays in list so the save step can read the
 * recipient from its first row.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.TjdjDb;
import com.welvotec.yzhd.utils.HttpSend;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "rawtypes"})
public class YqthActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;	
	@ViewInject(id = R.id.img_khqj_mm)
	ImgDelSearchEdit mImgYjhm;			//输入邮件号码
	@ViewInject(click = "btnTjjjClick", id = R.id.khqj_tjjj)
	Button mBtnTjjj;					//添加按钮
	@ViewInject(id = R.id.khqj_listview)
	EnlargeList mListView;				//表格
	
	// Step selector: -1 means idle, 1 means look up the mail number, 2 means save the return
	// record. Both doTimeMethod and doReturnMethod branch on it.
	private int showFlag = -1;
	private String mStrYjhm = "";
	private String C_THYY		= "";  //退回原因
    private String V_QTYY		= "";  //其它原因
    private String V_LSRGH		= "";  //临时人工号
    private String V_SFDM		= "";  //身份代码
    private String V_LSYMM      = "";  //临时员密码
	
	private int code = -1;
	// Rows returned by the getPostInfo lookup. Step 2 reads the recipient name and phone from row
	// 0, so it must still hold the lookup result when the save runs.
	private ArrayList<HashMap<String,Object>> list = null;
	private HttpSend httpSend = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_yqth);
		addActivity(this);
		
		mTopTitle.setText("退件登记");
		
		mListView.setDesc();
		mListView.setShowExtend(false);
		mListView.setFont(1,true,18);
		
		//查询邮件信息
		mImgYjhm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			
			@Override
			public void search(String parm) {
				// An empty box only shows a message; no lookup is started and showFlag is left
				// unchanged.
				if(StaticFuncs.isStrNotEmpty(mImgYjhm.getText()))
				{
					mStrYjhm = mImgYjhm.getText();
					showFlag = 1;
					showDialog("","正在查询数据");	
				}
				else
					Constant.mMsgDialog.Show("邮件号码不能为空");
			}
		});
		
		//清除按钮
		mImgYjhm.setOnCleanListener(new BaseImgEdit.OnCleanListener() {
			
			@Override
			public void clean(String parm) {
				mImgYjhm.getEditView().setText("");				
			}
		});
	}
	
	//打开添加页面
	public void btnTjjjClick(View view){
		Intent intent = new Intent(YqthActivity.this, TjjjActivity.class);
		startActivity(intent);
	}

	@Override
	protected boolean callbackScan(String result) {
		// A scanned code is handled like a typed search: it fills the box and starts the same
		// lookup. Returning false for an empty result reports that the scan was not used.
		if(result.length() > 0)
		{
			mStrYjhm = result;
			mImgYjhm.getEditView().setText(mStrYjhm);
			showFlag = 1;
			showDialog("","正在查询数据");		
			return true;
		}
		else
			return false;				
	}

	@Override
	protected void doTimeMethod() {
		// The lookup sends only the outlet number and the mail number. The recipient fields go out
		// blank, and the two flags are fixed values.
		if(showFlag == 1)
		{
			httpSend = new HttpSend();
			Map<String,String> mapBody = new HashMap<String, String>();
			mapBody.put("V_JGBH",Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			mapBody.put("V_YJHM",mStrYjhm);
			mapBody.put("V_SJRDH","");
			mapBody.put("V_SJRXM","");
			mapBody.put("V_SJRDZ","");
			mapBody.put("C_JSBZ","4");
			mapBody.put("C_QSBZ","0");	
			list = httpSend.send("getPostInfo", mapBody);	

		}else if(showFlag == 2)
		{
			// This branch is reached only from the dialog callback, which is shown only when the
			// lookup returned at least one row, so list.get(0) has a row to read.
			TjdjDb.saveTjdj(mStrYjhm,C_THYY,V_QTYY,(String)list.get(0).get("V_SJRXM"),(String)list.get(0).get("V_SJRDH"),Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// On an empty or failed lookup the server error from httpSend is shown and the reason
			// dialog never opens.
			if (list == null || list.size() == 0) {
				Constant.mMsgDialog.Show(httpSend.getErrorString());
				return;
			} else {
				for (int i = 0; i < list.size(); i++) {
					BaseListItem listItem = new BaseListItem();
					HashMap<String, Object> map = list.get(i);
					listItem.addStringToList((String) map.get("V_YJHM"));
					listItem.addStringToList("收件人姓名:"+ map.get("V_SJRXM"));
					listItem.addStringToList("收件人电话:"+ map.get("V_SJRDH"));
					mListView.append(listItem);
				}
				mListView.refresh();
				
				// Flag 0 puts the dialog in reason mode. Its callback stores the reason fields and
				// switches to step 2, which starts the save.
				YqthDialog yqthDialog = new YqthDialog(this,new YqthDialog.YqthCallback() {					
					@Override
					public void yqthEndDialog(String cthyy, String vqtyy,String vlsrgh, String vsfdm,String vlsymm) {						
						C_THYY		= cthyy;
	                    V_QTYY		= vqtyy;
	                    V_LSRGH		= vlsrgh;
	                    V_SFDM		= vsfdm;
	                    
	                    showFlag = 2;
						showDialog("","正在保存数据");	
					}
				},0);
				yqthDialog.showDialog();
			}
			break;
		case 2:
			Constant.mMsgDialog.Show("退件登记成功");
			break;
		}
	}
	//重写监听退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with result code 0, which is Activity.RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0,getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
