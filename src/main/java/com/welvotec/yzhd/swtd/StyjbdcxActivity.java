/*
 * Searches the items of the current delivery plan by item number, recipient name, recipient phone
 * and delivery shift. A query click, or a non-empty scan, clears the list and opens the progress
 * dialog. doTimeMethod builds a SELECT from whichever fields are filled and stores the rows in
 * mDbModel. doReturnMethod then turns each row into an entry showing the recipient details and a
 * readable delivery status.
 */
package com.welvotec.yzhd.swtd;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

public class StyjbdcxActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	// 查询条件
	@ViewInject(id = R.id.bdcx_yjhm)
	ImgDelEdit edit_yjhm;
	@ViewInject(id = R.id.bdcx_khxm)
	ImgDelEdit edit_khxm;
	@ViewInject(id = R.id.bdcx_lxdh)
	ImgDelEdit edit_lxdh;
	@ViewInject(id = R.id.bdcx_tdbc)
	ImgDelEdit edit_tdbc;
	
	@ViewInject(click="QueryClick",id = R.id.bdcx_cx)
	Button button_cx;
	@ViewInject(click="ScanClick",id = R.id.bdcx_sm)
	Button button_sm;
	
	// 查询结果
	@ViewInject(id = R.id.bdcx_listView)
	EnlargeList mBlist;
	private List<DbModel> mDbModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_styjbdcx);
		addActivity(this);
		mTopTitle.setText("邮件信息查询");
		mBlist.setShowExtend(false);
	}
	
	public void QueryClick (View v) {
		// Clearing first matters because doReturnMethod only appends. Without it, each new search
		// would add to the previous results.
		mBlist.clear();
		showDialog(
				Constant.mResources
						.getString(R.string.sys_process_title),
				Constant.mResources
						.getString(R.string.sys_loginning));
	}
	
	public void ScanClick (View v) {
		getSoftScan();
	}
	
	
	@Override
	protected void doTimeMethod() {
		// 输入值中的单引号转义，防止拼接SQL出错
		String S_Sql = "SELECT V_YJHM,V_SJRXM,V_SJRDH,V_SJRDZ,IFNULL(V_YJZT,0) V_YJZT,C_QSBZ,V_QSRXM,V_ZJHM,C_WTTYYDM,D_YTRQ FROM PDA_T_STYJXQB WHERE ";
		// Each filled field adds an equality test ending in " AND ", and the plan condition always
		// closes the WHERE clause. For example, entering only the name O'Neil yields "WHERE
		// V_SJRXM='O''Neil' AND V_TDJH='…';". With no fields filled, only the plan condition
		// remains and every item in the plan is returned.
		if(!edit_yjhm.getText().toString().equals("")) {
			S_Sql +="V_YJHM='"+edit_yjhm.getText().toString().replace("'", "''")+"' AND ";
		}
		if(!edit_khxm.getText().toString().equals("")) {
			S_Sql +="V_SJRXM='"+edit_khxm.getText().toString().replace("'", "''")+"' AND ";
		}
		if(!edit_lxdh.getText().toString().equals("")) {
			S_Sql +="V_SJRDH='"+edit_lxdh.getText().toString().replace("'", "''")+"' AND ";
		}
		if(!edit_tdbc.getText().toString().equals("")) {
			S_Sql +="C_TDBC='"+edit_tdbc.getText().toString().replace("'", "''")+"' AND ";
		}
		S_Sql +="V_TDJH='"+Constant.mPubProperty.getSwtd("V_TDJH")+"';";
		Log.d("SQL",S_Sql);
		mDbModel =  StyjxqDb.SelectYjxxBySql(S_Sql);
	}

	@Override
	protected void doReturnMethod() {
		
		
		if (mDbModel != null && mDbModel.size() != 0) {
			for (int i = 0; i < mDbModel.size(); i++) {

				BaseListItem Yjxx = new BaseListItem();
				// 邮件号码
				Yjxx.addStringToList(mDbModel.get(i).getString("V_YJHM"));
				Yjxx.addStringToList("收件人姓名："+mDbModel.get(i).getString("V_SJRXM"));
				Yjxx.addStringToList("收件人电话："+mDbModel.get(i).getString("V_SJRDH"));
				Yjxx.addStringToList("收件人地址："+mDbModel.get(i).getString("V_SJRDZ"));
				
				//邮件状态
				if((!mDbModel.get(i).getString("V_YJZT").equals("0")) && (!mDbModel.get(i).getString("V_YJZT").equals(null)) && (!mDbModel.get(i).getString("V_YJZT").equals(""))) {
					if(mDbModel.get(i).getString("V_YJZT").equals("1")) {
						Yjxx.addStringToList("邮件状态：妥投");
					} else  if(mDbModel.get(i).getString("V_YJZT").equals("3")){
						Yjxx.addStringToList("邮件状态：非妥投");
					} else  if(mDbModel.get(i).getString("V_YJZT").equals("5")){
						Yjxx.addStringToList("邮件状态：预约再投");
					}else {
						Yjxx.addStringToList("邮件状态：未投递");
					}
				} else {
					Yjxx.addStringToList("邮件状态：未投递");
				}
				mBlist.append(Yjxx);
				}

				// 刷新显示查询结果
				mBlist.refresh();
			} else  {
				// An empty or null result clears the list and shows a notice instead of leaving
				// earlier results visible.
				mBlist.clear();
				String Err = "查询不到对应邮件信息。";
				new MessageDialog(this).Show(Err,
						3);
            }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	setResult(RESULT_CANCELED, getIntent());
            this.finish();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected boolean callbackScan(String S_Result) {
		Log.d("KKK", "code=[" + S_Result + "]");
		String value = S_Result;
		// An empty scan is ignored. A non-empty one replaces only the item number field, so any
		// name, phone or shift still entered keeps narrowing the search.
		if (value.length() > 0) {
			edit_yjhm.getEditView().setText(value);
			mBlist.clear();
			this.showDialog(
					Constant.mResources
							.getString(R.string.sys_process_title),
					Constant.mResources
							.getString(R.string.sys_loginning));
		}
		return false;
	}
}
