/*
 * Uploads locally stored records for the current office that have not been sent yet. With showFlag
 * 1 it loads them through LxdzsjxxDb.selectLxsj and lists each record's serial number, date and
 * count. With showFlag 2 it sends each record, with its mail numbers from LxdzsjmxbDb, to service
 * 610046, one request per record, and flags each accepted record through updateScbz. A full upload
 * closes the screen with RESULT_OK; a failure shows an error and reloads the list of records still
 * unsent.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.LxdzsjmxbDb;
import com.welvotec.yzhd.bean.LxdzsjxxDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

public class LxsjscActivity extends BaseActivity{

    private int showFlag = 0;
	//头部显示名称
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id=R.id.btn_sc,click="btnScClick")
	Button mBtnSjsc;
	
	@ViewInject(id=R.id.xcls_listview)
	EnlargeList mListView;
	
	private List<DbModel> mlist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_lxsjsc);
		mTopTitle.setText("数据上传");
		mListView.setFont(1, true, 20);
		addActivity(this);
		mListView.setShowExtend(false);//取消默认的扩充
		showFlag = 1;
		showDialog("", "正在查询数据");
	}
	
	public void btnScClick(View v)
	{
		if (mListView.getItemCount() == 0) {
			Constant.mMsgDialog.Show("没有未上传的数据");
		} else {
			showFlag = 2;
			showDialog("", "正在上传数据，请稍后...");
			
		}
	}
	
	/**
	 * Set only when every record has gone through; doReturnMethod reads it to choose between
	 * closing and reloading.
	 */
	private boolean b_flag = false;
	@Override
	protected void doTimeMethod() {
		switch (showFlag) 
		{
			case 1: mlist = LxdzsjxxDb.selectLxsj(Constant.mPubProperty.getYyxt("V_JGID"));break;
			case 2: 
				// Records are sent in list order and the loop returns at the first null or
				// non-"0000" reply. Records sent before that stay flagged, and later ones are left
				// for the next try.
				for (int i=0;i<mlist.size();i++) {
					DbModel model = mlist.get(i);
					List<LxdzsjmxbDb> map = LxdzsjmxbDb.selectByXlh(model.getString("V_XLH"));
					String mStrSend = "";
					for (int j=0; j<map.size(); j++){
						mStrSend = mStrSend+"#|";
						mStrSend = mStrSend+map.get(j).getYjhm();
					}
					// The count field is the stored N_COUNT, not the number of detail rows. For
					// N_COUNT 2 with numbers X and Y the tail is "#*2#|X#|Y#*", and the full
					// string is the six header fields, then "#|", then that tail.
					mStrSend = "#*"+model.getString("N_COUNT")+mStrSend+"#*";
					mStrSend = model.getString("V_SFDM")
							+ "#|"+model.getString("V_JGID")
							+ "#|"+model.getString("V_YGID")
							+ "#|"+model.getString("V_DZYHID")
							+ "#|"+model.getString("V_SJRQ")
							+ "#|"+StaticFuncs.getDeviceId(this)
							+ "#|"+mStrSend;
					MyLog.d("kkkk", "mStrSend = "+mStrSend);
					PubData restReturn = Constant.mUipsysClient.sendData("610046",mStrSend);
					if (restReturn != null) {
						if (restReturn.GetValue("HV_YDM").equals("0000")) {
							LxdzsjxxDb.updateScbz(model.getString("V_XLH"));
						} else {
							return;
						}
					} else {
						return;
					}
				}
				b_flag = true;
				break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) 
		{
			case 1: 
				mListView.clear();
				if (mlist != null) {
					for (int i=0; i < mlist.size(); i++) {
						DbModel model = mlist.get(i);
						BaseListItem al = new BaseListItem();
						al.addStringToList("流水号:"+model.getString("V_XLH")+" 收寄日期:"+model.getString("V_SJRQ"));
						al.addStringToList("邮件总数:"+model.getString("N_COUNT"));
						mListView.append(al);
					}
					mListView.refresh();
				}
				break;
			case 2:
				if (b_flag) {
					Constant.mMsgDialog.Show("数据上传成功");
					setResult(RESULT_OK);
					finish();
				} else {
					Constant.mMsgDialog.Show("数据上传失败");
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
				break;
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		// Scans have no effect on this screen.
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always reports RESULT_CANCELED and consumes the key, even after some records were
		// uploaded.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
