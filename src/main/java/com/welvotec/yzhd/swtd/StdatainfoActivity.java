/*
 * Lists the pending records of one kind for the current V_TDJH, then uploads each one and flags
 * the ones the server accepts. The C_MOD extra picks the kind (1, 2 or 3); that choice sets the
 * StyjxqDb query, the transaction code, the field layout and the flag update. doTimeMethod sends
 * every row and stores each reply in allmap under the row's index. doReturnMethod reads allmap
 * back with the same indices, so it depends on doTimeMethod having run first and on infolist
 * staying unchanged in between.
 */
package com.welvotec.yzhd.swtd;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.HashMap;
import java.util.List;

public class StdatainfoActivity extends BaseActivity
{

	//ListView
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.ggfoot)
	LinearLayout mGgLayout;
	
	/**
	 * Holds the most recent server reply during the send and read-back loops.
	 */
	private PubData rest;
	/**
	 * Number of rows whose reply code was "0000"; it is reported in the summary message.
	 */
	private int S_Count=0;
	/**
	 * Record kind from C_MOD; any value other than 1, 2 or 3 leaves infolist unloaded.
	 */
	private int Mod=0;
	List<DbModel> infolist;
	/**
	 * Maps each row index in infolist to its reply, so allmap.get(i) and infolist.get(i) refer to
	 * the same record.
	 */
	private HashMap<Integer,PubData> allmap = new HashMap<Integer,PubData>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);
		mTopTitle.setText("数据明细");
		// 设置底部按钮
		setFootLayout(mGgLayout);
		addFootButton(new String[]{"全部上传"},
				new View.OnClickListener[]{DataUpClick});
		addActivity(this);
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		Bundle data = this.getIntent().getExtras();
		Mod=data.getInt("C_MOD");
		if(Mod==1){
		infolist=StyjxqDb.GetTdscInfo(Constant.mPubProperty.getSwtd("V_TDJH"));
		}else if(Mod==2){
			infolist=StyjxqDb.GetHzscInfo(Constant.mPubProperty.getSwtd("V_TDJH"));
		}else if(Mod==3){
			infolist=StyjxqDb.GetYyscInfo(Constant.mPubProperty.getSwtd("V_TDJH"));
		}
		// Only V_YJHM is shown per row; the other columns are read later when building the upload
		// strings.
		for(int i=0;i< infolist.size();i++)
		{
			BaseListItem al= new BaseListItem();
			al.addStringToList(infolist.get(i).getString("V_YJHM"));
			mBlist.append(al);
		}
		mBlist.refresh();
	}
    
    //上传数据
	private View.OnClickListener DataUpClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The button only opens the progress dialog; the sends themselves are done in
			// doTimeMethod.
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	};

	@Override
	protected void doTimeMethod()
	{
		// Each kind joins its own fields in a fixed order with "#|" as separator, for example
		// "A#|B#|C" for three values; the server code differs per kind: 600009, 600008 or 600012.
		if(Mod==1){
			String fgf="#|";
			for(int i=0;i<infolist.size();i++)
			{
                String sendstr = infolist.get(i).getString("V_YJHM")+fgf+
						infolist.get(i).getString("V_YJZT")+fgf+infolist.get(i).getString("C_QSBZ")+fgf+
						infolist.get(i).getString("V_QSRXM")+fgf+infolist.get(i).getString("V_ZJHM")+fgf+
				        infolist.get(i).getString("C_WTTYYDM")+fgf+infolist.get(i).getString("D_QSSJ")+fgf+
				        infolist.get(i).getString("D_YTRQ")+fgf+infolist.get(i).getString("C_YTBC")+fgf+
				        infolist.get(i).getString("V_FFFS")+fgf+infolist.get(i).getString("F_SSHK");
				rest=Constant.mUipsysClient.sendData("600009", sendstr);
				// Keyed by i rather than appended, so the read-back loop can match each reply to
				// its row.
				allmap.put(i, rest);
			}
		}else if(Mod==2){
			String fgf="#|";
			for(int i=0;i< infolist.size();i++)
			{
				String sendstr =infolist.get(i).getString("V_YJHM")+fgf+
								infolist.get(i).getString("V_HZHM")+fgf+
								Constant.mPubProperty.getSwtd("V_JGID")+fgf+
				                infolist.get(i).getString("V_TDJH")+fgf+
				                infolist.get(i).getString("C_HZLX")+fgf+
				                infolist.get(i).getString("D_HZRQ");
				rest=Constant.mUipsysClient.sendData("600008", sendstr);
				allmap.put(i, rest);
			}	
		}else if(Mod==3){
			String fgf="#|";
			for(int i=0;i< infolist.size();i++)
			{
				String sendstr =infolist.get(i).getString("V_TDJH")+fgf+
								infolist.get(i).getString("V_TDDH")+fgf+
								infolist.get(i).getString("V_YJHM")+fgf+
					            infolist.get(i).getString("D_YYHSRQ");
				rest=Constant.mUipsysClient.sendData("600012", sendstr);
				allmap.put(i, rest);
			}
		}
		
	}

	@Override
	protected void doReturnMethod()
	{
		if(Mod==1){
		// Keys run from 0 to n-1, so looping up to allmap.size() visits every stored reply in row
		// order.
		for(int i=0;i<allmap.size();i++){
    		rest=allmap.get(i);
    		// A row with no reply is skipped; it is neither flagged nor counted.
    		if(rest==null||rest.equals(""))
    		{
    			continue;
    		}
    		
    		String ydm=rest.GetValue("HV_YDM");
    		String fhm = rest.GetValue("V_FHM");
    		Log.d("tdfkActivity", "ydm=["+ydm+"]fhm="+fhm);
    		// Only reply code "0000" counts as success; then the row's upload flag is set to "1"
    		// by V_TDJH and V_YJHM.
    		if(ydm.equals("0000"))
    		{	
    			StyjxqDb.UpdataTdscbz(infolist.get(i).getString("V_TDJH"),infolist.get(i).getString("V_YJHM"),"1");
    			S_Count=S_Count+1;
    			}
						
    		}
		// With 3 rows and 2 replies of "0000" the message reports 3 records in total and 2
		// uploaded.
		String Err = "总共"+infolist.size()+"条记录，已成功上传"+S_Count+"条记录。";
		MessageDialog Msg = new MessageDialog(this);
		Msg.Show(Err, 5);
		// RESULT_OK tells the calling list screen to reload its counts.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
		}else if(Mod==2){
			for(int i=0;i< allmap.size();i++){
	    		rest=allmap.get(i);
	    		if(rest==null||rest.equals(""))
	    		{
	    			continue;
	    		}
	    		
	    		String ydm=rest.GetValue("HV_YDM");
	    		String fhm = rest.GetValue("V_FHM");
	    		Log.d("hzclActivity", "ydm=["+ydm+"]fhm="+fhm);
	    		if(ydm.equals("0000"))
	    		{	
	    			StyjxqDb.UpdataHzscbz(infolist.get(i).getString("V_TDJH"),infolist.get(i).getString("V_YJHM"),"1");
	    			S_Count=S_Count+1;
	    			}		
	    		}
			String Err = "总共"+infolist.size()+"条记录，已成功上传"+S_Count+"条记录。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 5);
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		}else if(Mod==3){
			for(int i=0;i< allmap.size();i++){
	    		rest=allmap.get(i);
	    		if(rest==null||rest.equals(""))
	    		{
	    			continue;
	    		}
	    		
	    		String ydm=rest.GetValue("HV_YDM");
	    		String fhm = rest.GetValue("V_FHM");
	    		Log.d("hzclActivity", "ydm=["+ydm+"]fhm="+fhm);
	    		if(ydm.equals("0000"))
	    		{	
	    			StyjxqDb.UpdataYyscbz(infolist.get(i).getString("V_TDJH"),infolist.get(i).getString("V_YJHM"),"1");
	    			S_Count=S_Count+1;
	    			}		
	    		}
			String Err = "总共"+infolist.size()+"条记录，已成功上传"+S_Count+"条记录。";
			MessageDialog Msg = new MessageDialog(StdatainfoActivity.this);
			Msg.Show(Err, 5);
			setResult(Activity.RESULT_OK, getIntent());
			finish();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_CANCELED, so the caller keeps its counts without reloading.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
