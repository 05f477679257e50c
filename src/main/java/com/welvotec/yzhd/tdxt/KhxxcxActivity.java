/*
 * Looks up customer records by a scanned code starting with "XBG" and lists them. callbackScan
 * filters the scan, keeps the code in tmbh, sets Mod to 1 and opens the progress dialog.
 * doTimeMethod sends the request only when Mod is 1 and keeps the reply in rest. doReturnMethod
 * then rebuilds the list from the COLL rows or shows the error.
 */
package com.welvotec.yzhd.tdxt;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

public class KhxxcxActivity extends BaseActivity {
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/**扫描按钮*/
	@ViewInject(id = R.id.khxxcx_sm,click="ScanClick")
	Button mBbtn;
	/**扫描结果后处理区*/
	@ViewInject(id = R.id.khxxcx_listview)
	EnlargeList mBlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khxxcx);
		mTopTitle.setText("客户信息查询");
		addActivity(this);
		
		//不需要展开列表
		mBlist.setShowExtend(false);

	}
	/**
	 * 扫描按钮单击事件
	 */
	public void ScanClick(View v)
	{
		// Old results are cleared before each new scan.
		mBlist.clear();
		getSoftScan();
	}
	@Override
	protected void doTimeMethod() {
		if(Mod==1)
		{
			String fgf="#|";
			StringBuffer sb=new StringBuffer("");
			// The request is "#|" + code + "#|" + V_YGBH + "#|2", with each value after a
			// separator.
			sb.append(fgf).append(tmbh)
			.append(fgf).append(Constant.mPubProperty.getTdxt("V_YGBH"))
			.append(fgf).append("2");
			rest = Constant.mUipsysClient.sendData("600116", sb.toString());
		}
	
	}
	
	private PubData rest = null;
	@Override
	protected void doReturnMethod() {
		if(Mod==1)
		{
			// Clearing again here means a reply never adds to an earlier scan's rows.
			mBlist.clear();
			
			if(rest==null)
			{
				String Err = "格式错误";
				MessageDialog Msg= new MessageDialog(this);
		        Msg.ShowErrDialog(Err);
		        return;
			}
			
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("PtyjfkActivity", "ydm=["+ydm+"]fhm="+fhm);
			if (ydm.equals("0000")) {
				// Each COLL row becomes one entry built from columns 0, 1, 5 and 3 in that display
				// order; columns 2 and 4 are not shown.
				int iMax=rest.GetCollectRow("COLL");
				for(int i=0;i<iMax;i++)
				{
					BaseListItem al = new BaseListItem();
					al.addStringToList("客户编号："+rest.GetValue("COLL",i,0));
					al.addStringToList("客户姓名："+rest.GetValue("COLL",i,1));
					al.addStringToList("联系电话："
									+ rest.GetValue("COLL", i, 5));
					al.addStringToList("收件地址："
									+ rest.GetValue("COLL", i, 3));
					mBlist.append(al);
				}
				//刷新列表
				mBlist.refresh();
			} 
			else
			{
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg= new MessageDialog(this);
		        Msg.ShowErrDialog(Err);
		        return;
			}	
		}
	}
	private int Mod=0;
	private String tmbh="";
	@Override
	protected boolean callbackScan(String code) {
		super.callbackScan(code);
		// Codes starting with JK or XT that are longer than six characters are ignored without a
		// message. Shorter ones fall through to the checks below.
		if ((code.startsWith("JK") || code.startsWith("XT")) && code.length() > 6) 
		{
			// JK/XT 开头且长度大于6的条码不处理
		}
		else if (code.startsWith("XBG"))
		{
			Log.d("KKK", "code=["+code+"]");
			String contents=code;
			if (contents.length() > 0)
			{
				// A bare "XBG" passes the outer test but fails this one, so it is dropped without
				// an error.
				if(contents.length() > 3 && contents.substring(0, 3).equals("XBG"))
				{
					 tmbh=contents;
					 Mod=1;
					 
					 showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources
								.getString(R.string.sys_loginning));
				}
			}	
		} 
		else 
		{
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog("请扫描正确的信报箱条码");
		}
		// Returns false for every code.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back finishes the screen with RESULT_OK and the original intent.
			setResult(RESULT_OK,getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
