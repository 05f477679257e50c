/*
 * Maps the logged-in user to an account in an external app. BtnQuerenClick requires both account
 * and password, then openApp starts that app's launcher activity with USERNAME, USERPASSWORD and
 * MODE extras. A broadcast with the action registered in registerExitReceiver carries CODE and
 * MESSAGE, which the receiver stores while setting b_return. onResume then shows MESSAGE for CODE
 * "0" or opens the save dialog for "1". doTimeMethod sends request 610131, and doReturnMethod
 * stores the account on a "0000" reply and finishes.
 */
package com.welvotec.yzhd.yjls;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;

import java.util.List;

public class YtryysActivity 	extends BaseActivity 
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.yhys_ytls_username)
	EditText mYtlsUser;

	@ViewInject(id = R.id.yhys_ytls_userpass)
	EditText mYtlsPass;

	@ViewInject(click = "BtnQuerenClick", id = R.id.yhys_sure)
	Button mBtnQueren;
	
	private PubData rest=null;
	/**
	 * Set only by the receiver; openApp resets it to false after launching, so an earlier reply is
	 * not acted on when the screen next resumes.
	 */
	private boolean b_return = false;
	private String V_CODE = "";
	private String V_MESSAGE = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
   	    setContentView(R.layout.layout_ytryys);

		mTopTitle.setText("国内小包揽收系统人员映射");
		// The receiver field is initialised with the instance, so it is non-null here;
		// registration pairs with the unregister in onDestroy.
		registerExitReceiver();
		addActivity(this);
 	 
    }

	public void registerExitReceiver() 
    {  
      IntentFilter myIntentFilter = new IntentFilter(); 
      myIntentFilter.addAction("com.etong.npp.exit");  
      //注册广播        
      registerReceiver(mExitBroadcastReceiver, myIntentFilter); 
     }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (b_return)
		{
			// CODE "0" only shows the message and "1" starts the save path, while other values do
			// nothing. b_return stays true, so each later resume repeats this until openApp runs
			// again.
			if (V_CODE.equals("0"))
			{
				Constant.mMsgDialog.Show(V_MESSAGE);
			}
			else if (V_CODE.equals("1"))
			{
				showDialog("","正在保存数据");
			}
		}
	}

	protected void doTimeMethod() 
	{
		String str="";
		
		// The request body is USERID, "#|" and the account name; the password is not sent.
		str = Constant.mPubProperty.getSystem("USERID")+"#|"+mYtlsUser.getText().toString();
		Log.d("KKKK","str="+str);
		rest=Constant.mUipsysClient.sendData("610131", str);

	}

	// 回调方法
	protected void doReturnMethod() 
	{
		// A null reply and a non-"0000" reply both show the failure message and keep the screen
		// open. Only success stores the account under V_YTLSRY, shows success and finishes.
		if (rest==null)
		{
			Constant.mMsgDialog.Show("保存失败");
			return;
		}
		else
		{
			if (rest.GetValue("HV_YDM").equals("0000"))
			{
				Constant.mPubProperty.setYtls("V_YTLSRY",mYtlsUser.getText().toString());
			}
			else
			{
				Constant.mMsgDialog.Show("保存失败");
				return;
			}
		}

		Constant.mMsgDialog.Show("保存成功");
		finish();
	}
	
	@Override
	protected void onDestroy() {

		unregisterReceiver(mExitBroadcastReceiver);    //取消注册广播
		super.onDestroy();
	}
	
	public void BtnQuerenClick(View v) 
	{
		if (mYtlsUser.getText().toString().length() ==0 || mYtlsPass.getText().toString().length() ==0)
		{
			Constant.mMsgDialog.Show("请输入用户帐号或密码");
		}
		else
		{
			openApp("com.etong.npp");
		}

	}
	
	// 以启动器入口打开指定应用，并传入账号、密码和模式
	private void openApp(String packageName)   
	{   
		Log.d("KKKK","packageName="+packageName);
	     PackageManager pm = this.getPackageManager();     
	     PackageInfo pi = null;
		try 
	     {
	    	// NameNotFoundException leaves pi null, which the check below turns into a
	    	// not-installed message.
	    	pi = pm.getPackageInfo(packageName, 0);        
	     }
	     catch (PackageManager.NameNotFoundException e)
	     {
			e.printStackTrace();
	     }           
	     if (pi == null)
	     {
	    	 Constant.mMsgDialog.Show("未安装应用：" + packageName);
	    	 return;
	     }
	     Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);        
	     resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);          
	     resolveIntent.setPackage(pi.packageName); 
	       
	     List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);        
	     // The first launcher activity found is used; if there is none, nothing starts and no
	     // message is shown.
	     ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();       
	     
	     if (ri != null )
	     {       	    	 
	    	 String className = ri.activityInfo.name; 
	    	 Log.d("KKKK","className="+className);
	    	 Intent intent = new Intent(Intent.ACTION_MAIN);           
	    	 intent.addCategory(Intent.CATEGORY_LAUNCHER);           
	    	 // FLAG_ACTIVITY_NEW_TASK starts the target in its own task, with the account,
	    	 // password and mode "1" passed as extras.
	    	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    	 ComponentName cn = new ComponentName(packageName, className);          
	    	 Bundle _bundle = new Bundle();
	    	 _bundle.putString("USERNAME", mYtlsUser.getText().toString());
	    	 _bundle.putString("USERPASSWORD", mYtlsPass.getText().toString());
	    	 _bundle.putString("MODE", "1");
	    	 intent.putExtras(_bundle);
	    	 intent.setComponent(cn);          
	    	 startActivity(intent);
			 b_return=false;
	     }
	}
	  private BroadcastReceiver mExitBroadcastReceiver = new BroadcastReceiver() 
	    {
	        @Override
	        public void onReceive(Context context, Intent intent) 
	        {
	            if(intent!=null)
	            { 
	            	Bundle bundle = intent.getExtras();
	                Log.d("KKKK","mExitBroadcastReceiver");
	                if(bundle!=null)
	                {   
	                  // Each broadcast with extras overwrites both values; a broadcast without
	                  // extras leaves them and b_return unchanged.
	                  V_CODE = bundle.getString("CODE");
	                  V_MESSAGE = bundle.getString("MESSAGE");
	                  Log.d("KKKK","V_CODE="+V_CODE+",V_MESSAGE="+V_MESSAGE);
	                  b_return=true;
	                }
	            }
	        }
	    };
	    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 

	    boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
		    // Back returns RESULT_CANCELED and consumes the event; other keys go to the
		    // superclass.
		    setResult(RESULT_CANCELED, getIntent());
		    finish(); 
        }
		else
		{
			ret=super.onKeyDown(keyCode, event); 
		}	
		
		return ret;
    }

}
