/*
 * Android screen that lists paid orders not yet uploaded, sends each one to the server and then
 * shows how many uploads succeeded and failed. showFlag is set just before each showDialog call
 * and tells doTimeMethod and doReturnMethod which step to run. In step 1, doTimeMethod runs the
 * query into mList and doReturnMethod fills the list view from it. In step 2, doTimeMethod builds
 * and sends one message per mList row and counts the results, and doReturnMethod shows the counts
 * in a dialog.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.utils.PubData;

import java.math.BigDecimal;
import java.util.List;

/** 
 * 数据上传
 */ 
public class SjscActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(click = "btnSjscClick", id = R.id.btn_bkls_sjsc)
	Button mBtnSjsc;
	@ViewInject(id = R.id.sjsc_listview)
	EnlargeList mListView;
	
    /**
     * Step selector: 0 until onCreate runs, 1 for query and display, 2 for upload; any other value
     * makes both switch blocks do nothing.
     */
    private int showFlag = 0; 
    /**
     * Written by step 1 and read by both the display and the upload pass, so the upload always
     * works on the last query result.
     */
    private List<DbModel> mList = null;
    /**
     * Success and failure counts, reset at the start of each upload pass; mNo later decides
     * whether the screen closes or queries again.
     */
    private int mOk = 0;
    private int mNo = 0;
    
	// 获取扫码返回的数据
	protected boolean callbackScan(String resultString) {
		return true;
	}

	// 初始化
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_sjsc);
		addActivity(this);

		mTopTitle.setText("归班数据上传");
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		mListView.setShowExtend(false);
		
		// The join query below needs both tables, so if either is missing the screen shows a
		// message and closes without querying.
		if(Constant.mGtffaDb.tableIsExist(DhzlbDb.class) && Constant.mGtffaDb.tableIsExist(SdzlbDb.class)) {
			
			// 查询数据库
			showFlag = 1;
			showDialog("", "正在查询数据");
		} else {
			Constant.mMsgDialog.Show("没有未上传的数据");
			finish();
		}
	}
	
	// 数据上传按钮
	public void btnSjscClick(View v) {
		// The check counts rows in the list view, not in mList.
		if(mListView.getItemCount() == 0) {
			Constant.mMsgDialog.Show("没有未上传的数据");
		} else {
			showFlag = 2;
			showDialog("", "正在上传数据");
		}
	}
	
	//后置处理
    protected void doTimeMethod() {
    	DhzlbDb dhzlbDb;
    	SdzlbDb sdzlbDb;
    	switch (showFlag) {
    	case 1:
    		if(mList != null) mList.clear();
    		// Only headers with C_FKBZ '1' and C_SCBZ '0' are listed; the inner join leaves out a
    		// header with no detail rows, V_ZFS sums N_FS over its rows, and V_DZXQ joins three
    		// address fields with spaces.
    		mList = Constant.mGtffaDb.findDbModelListBySQL("SELECT A.V_CXH,A.V_GRXM,A.V_FKJE,SUM(B.N_FS) V_ZFS,A.V_JDMC||' '||A.V_DZMC||' '||A.V_DYH V_DZXQ FROM PDA_T_DHZLB A,PDA_T_SDZLB B WHERE A.C_FKBZ = '1' AND A.C_SCBZ = '0' AND A.V_CXH = B.V_CXH GROUP BY A.V_CXH,A.V_GRXM,A.V_FKJE"); 
    		break;
    	case 2:
    		mOk = 0;
    		mNo = 0;
    		// Each record is sent separately, so one failure does not stop the rest.
    		for(int i=0; i<mList.size(); i++) {
    			String V_CXH = mList.get(i).getString("V_CXH");
    			dhzlbDb = DhzlbDb.selectDhxxByCxh(V_CXH);
    			List<SdzlbDb> sdzlbDb1 = SdzlbDb.selectSdxxByCxh(V_CXH);
    			
    			// 拼接DhzlbDb数据
    			String dhzl = dhzlbDb.getCznf()+"#|"+dhzlbDb.getDynf()+"#|"+dhzlbDb.getSdjjgbh()+"#|"+dhzlbDb.getSdjxzqh()+"#|"+dhzlbDb.getSdjjgmc()+
    					 "#|"+dhzlbDb.getSdygh()+"#|"+dhzlbDb.getSdyxm()+"#|"+dhzlbDb.getCxh()+"#|"+dhzlbDb.getGrxm()+"#|"+dhzlbDb.getDhhm()+
    					 "#|"+dhzlbDb.getDwmc()+"#|"+dhzlbDb.getDwbh()+"#|"+dhzlbDb.getJdmc()+" "+dhzlbDb.getDzmc()+"#|"+dhzlbDb.getDzbh()+
    					 "#|"+dhzlbDb.getDzxzqh()+"#|"+dhzlbDb.getYzbm()+"#|"+dhzlbDb.getTdxzqh()+"#|"+dhzlbDb.getDyh()+"#|"+dhzlbDb.getFkje()+
    					 "#|"+dhzlbDb.getFkrq()+"#|"+dhzlbDb.getSgfp()+"#|"+dhzlbDb.getDbkje()+"#|"+dhzlbDb.getDbkh()+"#|"+dhzlbDb.getDbkmm()+
    					 "#|"+dhzlbDb.getSsje();
    			
    			// 拼接SdzlbDb数据
    			String sdzl = "";
    			for(int j=0; j<sdzlbDb1.size(); j++) {
    				// The separator goes only between detail rows, so the block has no leading
    				// "#|".
    				if(j>0) sdzl = sdzl+"#|";
    				sdzlbDb = sdzlbDb1.get(j);
    				// Each detail row carries the header's getLrrq value, not a value from the row
    				// itself.
    				sdzl = sdzl+sdzlbDb.getLsh()+"#|"+dhzlbDb.getLrrq()+"#|"+sdzlbDb.getTdjh()+"#|"+sdzlbDb.getTdd()+"#|"+sdzlbDb.getBkdh()+
    						 "#|"+sdzlbDb.getBkbz()+"#|"+sdzlbDb.getFs()+"#|"+sdzlbDb.getDyqq()+"#|"+sdzlbDb.getDyzq()+"#|"+sdzlbDb.getQq()+
    						 "#|"+sdzlbDb.getZq()+"#|"+sdzlbDb.getQyr()+"#|"+sdzlbDb.getZyr()+"#|"+sdzlbDb.getCxh()+"#|"+sdzlbDb.getSxh()+
    						 "#|"+sdzlbDb.getSdjpdk()+"#|"+sdzlbDb.getSdjzdk()+"#|"+sdzlbDb.getBdcs()+"#|"+sdzlbDb.getYhlx()+"#|"+sdzlbDb.getTcid()+
    						 "#|"+sdzlbDb.getTcbdcs()+"#|"+sdzlbDb.getTcsxh()+"#|"+sdzlbDb.getYhje()+"#|"+sdzlbDb.getXdlsh()+"#|"+sdzlbDb.getXdcxh();
    			}
    			// With two detail rows the message is header fields, then "#|#*2#|", then row1,
    			// "#|", row2, and finally "#*#|".
    			String strData = dhzl+"#|#*"+sdzlbDb1.size()+"#|"+sdzl+"#*#|";

    			// 往服务器发送拼接的数据
    			PubData rest = Constant.mUipsysClient.sendData("301401", strData);
    			// 数据上传成功
				if(rest != null && rest.GetValue("HV_YDM").equals("0000")) {
					mOk++;
					// 更新上传标志
					DhzlbDb.updateScbzByCxh(V_CXH);
					// 清除对应的待办事项
					DbsyDb.deleteDbsyByTitle("查询号:"+V_CXH,"该订单已付款未上传");
				} else {
					mNo++;
				}
    		}
    		break;
    	}
    }

    // 返回前台处理
    protected void doReturnMethod() {
    	switch (showFlag) {
    	case 1:
    		mListView.clear();
    		for(int i=0; i<mList.size(); i++) {
    			DbModel db = mList.get(i);
    			// V_FKJE is parsed as a BigDecimal and rounded half up to two places, so "12.345"
    			// shows as "12.35"; a non-numeric string throws NumberFormatException.
    			BigDecimal ZJEBD = new BigDecimal(db.getString("V_FKJE"));
    			BaseListItem al = new BaseListItem();
				al.addStringToList("查询号:"+db.getString("V_CXH"));
				al.addStringToList("姓名:"+db.getString("V_GRXM")+"  款额:"+ZJEBD.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"元  份数:"+db.getString("V_ZFS")+"份");
				al.addStringToList("地址详情:"+db.getString("V_DZXQ"));
				mListView.append(al);
    		}
			mListView.refresh();// 刷新listiew
    		break;
    	case 2:
    		Dialog dialog = new CustomDialog.Builder(this)
            .setTitle("数据上传")
            .setMessage("上传成功:"+mOk+"条\n上传失败:"+mNo+"条")
            .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                        int which) {
                    dialog.dismiss();
                    // If every upload succeeded, the screen returns RESULT_OK and closes;
                    // otherwise step 1 runs again so only the records still not uploaded are
                    // listed.
                    if(mNo == 0) {
                    	setResult(RESULT_OK);
                    	finish();                    	
                    } else {
                    	// 查询数据库
                    	showFlag = 1;
                    	showDialog("", "正在查询数据");
                    }
                }
            }).create();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//监听返回按键
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    // The back key is consumed while the result dialog is open, so the confirm
                    // button is the only way to close it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) { 
                    	Log.d("KKK", "key="+keyCode);
                    	
                    	return true;
                    }
                	return false;
                }
            });
            dialog.show();
    		break;
    	}
	}

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;

    	// Outside the dialog, back closes the screen with RESULT_CANCELED and hands back the
    	// starting intent.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
		  	setResult(RESULT_CANCELED, getIntent()); 
	    	finish();
	    	result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

    	return result;
    }
}
