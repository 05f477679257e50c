/*
 * Drives the startup sequence before login: it checks the network, registers the device with the
 * server and compares clocks, then applies pending local upgrade steps and downloads base
 * configuration on a worker thread, and finally opens the phone login screen. All stages run
 * through numbered LoadingHandler messages. 3 runs the checks and, on success, sends 1. 1 starts
 * the download thread, which sends 2 on success or 4 on failure. 2 reads configuration flags into
 * Constant and leaves. 4 reopens the server address dialog, whose buttons send 3 again.
 */
package com.welvotec.yzhd.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.DlxxbDb;
import com.welvotec.yzhd.bean.DlyhbDb;
import com.welvotec.yzhd.bean.JkdxxDb;
import com.welvotec.yzhd.bean.JkpzbDb;
import com.welvotec.yzhd.bean.NqsclsDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.StyjjsDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.bean.UpdateItemDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.SystemWhiteList;
import com.welvotec.yzhd.view.LyAutoTextView;

import java.util.List;

public class LoadingActivity extends BaseActivity
{
	Handler mHandler = null;
	boolean mNetAvailable = true;
	boolean mServerReache = true;
	/**
	 * Set when the user leaves for network settings. onStart then skips its check, and onResume
	 * sends message 3 and clears the flag, so the check runs once on return.
	 */
	boolean mWififlag=false;
	/**
	 * Built once and reused, so the text fields keep whatever was last typed between failures.
	 */
	Dialog mSettingdialog = null;
	LyAutoTextView mServerIpView;
	EditText mServerPortView;
	ImageView mSelectView;
	/**
	 * Filled when the list button in the server dialog is tapped, then read by IPxinxiDialog for
	 * both display and selection.
	 */
	List<DlyhbDb> mIPList=null;
	EnlargeList mIPListView = null;
	Dialog mIPDialog=null;


	@Override
	protected void onStart()
	{
		super.onStart();
		// The handler is created here rather than in onCreate, and onResume only touches it after
		// this has run.
		if(mHandler == null)
		{
			mHandler= new LoadingHandler();
		}
		// This runs on every start, so the whole check sequence repeats whenever the activity
		// becomes visible again. Returning from network settings is left to onResume.
		if(!mWififlag)
		{
			mHandler.sendEmptyMessage(3);
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading);
		addActivity(this);
	}


	/**
	 * Returns true only when the network is up and the server answers code 610001 with 0000. Every
	 * failure shows a dialog and returns false, which stops message 3 from going further.
	 */
	boolean checkNetwork()
	{
		Log.d("KKKK", "111111111");
		boolean flag =false;
		if(StaticFuncs.networkAvailable(this)==false)
		{
			mNetAvailable =false;
			Dialog dialog = new CustomDialog.Builder(this).setTitle("注意").setMessage("当前网络不可用，请先设置网络。")
																.setNegativeButton("设置网络", new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		dialog.dismiss();
																		StaticFuncs.toSet(LoadingActivity.this);
																		mWififlag=true;
																	}
																}).setPositiveButton("退出程序", new DialogInterface.OnClickListener()
																{
																	public void onClick(DialogInterface dialog, int which)
																	{
																		dialog.dismiss();
																		finish();
																	}
																}).create();
			// Android 4.0 及以上
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				dialog.setCanceledOnTouchOutside(false);
			}
			
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
		    {  
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  
		        {  
		        	boolean flag =false;
		            // Back ends the whole process instead of just closing the dialog.
		            if((keyCode == KeyEvent.KEYCODE_BACK))
		            {  
		                System.exit(0);  
		                flag=true;
		            }
		            return flag;  
		        }
		    }); 
			dialog.show();
			
		}
		else  //网络可用则尝试连接服务器
		{
			// The payload is device identifiers joined by "#|", with "-1" as the last field.
			String strSend = StaticFuncs.getAndroidId(this) + "#|" + StaticFuncs.getDeviceId(this) + "#|" + StaticFuncs.getModel() + "#|"+ StaticFuncs.getBoard()
								+ "#|"+StaticFuncs.getCpuabi()+"#|"+StaticFuncs.getMacAddress(this)+"#|"+StaticFuncs.getPhoneNo(this)+"#|"+StaticFuncs.getAndroidVersionNo()+"#|"+"-1"; 
			try
			{
				Log.d("KKKK", "android.os.Build.MODEL="+android.os.Build.MODEL);
				PubData dispData = Constant.mUipsysClient.sendData("610001", strSend);
				if((dispData!=null)&&dispData.GetValue("HV_YDM").equals("0000"))	//返回码为0000表示与服务器通讯正常
				{
					Constant.mUipsysClient.setValidString(dispData.GetValue("N_FHM")); //保存服务器返回的校验字符串
					flag = true;
				}
				else
				{
					// A reply that is missing or not 0000 is handled like an exception: the user
					// is asked for another server address.
					mServerReache = false;
					showSettingDialog();
				}
			}
			catch (Exception e)
			{
				
				e.printStackTrace();
				
				mServerReache = false;
				showSettingDialog();
			}
		}
		return flag;
	}


	/**
	 * Checks run in order and only the first failure is reported: IP length, port length, IP
	 * format, then port digits.
	 */
	boolean checkSettingInput()
	{
		boolean result = false;
		if (StaticFuncs.checkStringLength(mServerIpView.getText().toString(), 15) == false)
		{
			Constant.mMsgDialog.Show("你输入IP地址长度不对！");
		}
		else if(StaticFuncs.checkStringLength(mServerPortView.getText().toString(), 6) == false)
		{
			Constant.mMsgDialog.Show("你输入端口长度不对！");
		}
		else if(StaticFuncs.isIPAddress(mServerIpView.getText().toString()) ==false)
		{
			Constant.mMsgDialog.Show("你输入IP地址不是合法的！");
		}
		else if(StaticFuncs.isDigitOnly(mServerPortView.getText().toString()) ==false)
		{
			Constant.mMsgDialog.Show("你输入端口号不是合法的！");
		}
		else
		{
			result =true;
		}

		return result;
	}


	/**
	 * Lets the user change the server address. Both buttons end by sending message 3, so the check
	 * sequence always restarts from the top.
	 */
	void showSettingDialog()
	{
		if(mSettingdialog == null)
		{
			View view = View.inflate(this, R.layout.layout_loginset, null);
			mSettingdialog = new CustomDialog.Builder(this).setTitle("设备服务器信息").setContentView(view)
															.setNegativeButton("设置", new DialogInterface.OnClickListener()
															{
																public void onClick(DialogInterface dialog, int which)
																{
																	// dismiss is only called when the input passes, so
																	// bad input leaves the values unsaved.
																	if(checkSettingInput()==true)
																	{
																		dialog.dismiss();
																		// The address goes to the live client at once, and
																		// is also persisted so later startups and message 3
																		// read it back.
																		Constant.mUipsysClient.setAddress(mServerIpView.getText().toString(), mServerPortView.getText().toString());
																		Constant.mPubProperty.setSolid("SERVIER_ADDRIP",mServerIpView.getText().toString());
																		Constant.mPubProperty.setSolid("SERVIER_PORT",mServerPortView.getText().toString());
																		DlyhbDb.saveYhxx(mServerIpView.getText().toString(),mServerPortView.getText().toString(),"1");
																		mHandler.sendEmptyMessage(3);
																	}
																}
															}).setPositiveButton("取消", new DialogInterface.OnClickListener()
															{
																public void onClick(DialogInterface dialog, int which)
																{
																	dialog.dismiss();
																	// Cancel retries with the address already stored.
																	mHandler.sendEmptyMessage(3);
																}
															}).create();
			mServerIpView = (LyAutoTextView)view.findViewById(R.id.login_auto_username);
			mServerPortView =(EditText)view.findViewById(R.id.uipport);
			mSelectView =(ImageView)view.findViewById(R.id.button_genduo);
			mSelectView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reloaded on each tap so the list reflects addresses saved earlier.
					mIPList =DlyhbDb.getCountIP();
					if((mIPList ==null)||(mIPList.size()==0))
					{
						Constant.mMsgDialog.Show("未取到服务器信息，请手动输入");
					}
					else
					{
						IPxinxiDialog mDialog = new IPxinxiDialog();
						mDialog.showDialog();
					}
				}
			});
			
			// Prefilled only when the dialog is first built.
			mServerIpView.setText(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"));    
			mServerPortView.setText(Constant.mPubProperty.getSolid("SERVIER_PORT"));    
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
          mSettingdialog.setCanceledOnTouchOutside(false);
		}

		// Reattached on every call, with the same back-exits behaviour as the no-network dialog.
		mSettingdialog.setOnKeyListener(new DialogInterface.OnKeyListener()  
	    {  
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)  
	        {  
	        	boolean flag =false;
	            if((keyCode == KeyEvent.KEYCODE_BACK))
	            {  
	                System.exit(0);   
	                flag =true;
	            }
				return flag;  
	        }
	    }); 
		mSettingdialog.show();
	}
	
	/**
	 * Shows the saved address and port pairs and copies the chosen one into the server dialog
	 * fields.
	 */
	class IPxinxiDialog
	{
		public void showDialog()
		{
			View view = View.inflate(LoadingActivity.this, R.layout.layout_dialog_dzxz, null);
			mIPListView = (EnlargeList)view.findViewById(R.id.ddfkcx_listview);
			mIPListView.setFont(1, true, 20);
			mIPListView.setShowExtend(false);
			mIPListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The list row is offset by one from the mIPList index, so row 1 maps to
					// element 0.
					mServerIpView.setText(mIPList.get(mIPListView.getSelectRow()-1).getYhm());
					mServerPortView.setText(mIPList.get(mIPListView.getSelectRow()-1).getMm());
					mIPDialog.dismiss();
				}
			});
			// Rows are "yhm:mm" in mIPList order, which keeps row positions aligned with the
			// indexes used on click.
			for (int i = 0; i < (mIPList.size()); i++)
			{
				BaseListItem item = new BaseListItem();
				item.addStringToList(mIPList.get(i).getYhm()+":"+mIPList.get(i).getMm());
				mIPListView.append(item);
			}
			mIPListView.refresh();
			mIPDialog = new CustomDialog.Builder(LoadingActivity.this).setTitle("切换IP信息").setContentView(view).create();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				mIPDialog.setCanceledOnTouchOutside(false);
			}
			mIPDialog.show();
		}
	}

	/**
	 * Asks the server for its time and allows a clock difference of at most 3600 seconds either
	 * way. For example, a 3601-second gap fails and opens the date settings.
	 */
	boolean checkCurrentTime()
	{
		String dbTime = "";
		PubData dispData = Constant.mUipsysClient.sendData("610205", "yyyyMMddHH24miss");	//得到服务器的当前时间
		if ((dispData != null) && dispData.GetValue("HV_YDM").equals("0000"))
		{
			dbTime = dispData.GetValue("V_CURTIME");
			// The gap is computed twice, once for each sign.
			if ((StaticFuncs.getDayGapCountBySecond("yyyyMMddHHmmss",dbTime, StaticFuncs.getDateTime("yyyyMMddHHmmss")) > 3600)
				|| (StaticFuncs.getDayGapCountBySecond("yyyyMMddHHmmss",dbTime, StaticFuncs.getDateTime("yyyyMMddHHmmss")) < -3600))
			{
				// 如果时间差超过1小时则不允许继续运行
			}
			else
			{
				return true;
			}
		}
		// If the request itself failed, dbTime is still empty and the message shows empty
		// brackets.
		Constant.mMsgDialog.Show("PDA时间与服务端时间[" + dbTime + "]有差别,请设置时间！", 10 * 1000);
		StaticFuncs.toDateTimeSet(this);
		return false;

	}
	
	
	/**
	 * Runs after onStart on every return. Only when returning from network settings does it
	 * trigger the check, since onStart skipped it.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(mWififlag)
		{
			mHandler.sendEmptyMessage(3);
			mWififlag=false;
		}
	}
	
	/**
	 * Set true when the download starts. On success it is reset after message 2 is sent; on
	 * failure it stays true until message 4 clears it.
	 */
	Boolean isRunning = false; //运行标志，确保不会出现多次运行的情况
	Thread runThread = null;
	
	/**
	 * Message codes: 3 = checks, 1 = background download, 2 = apply configuration and go to login,
	 * 4 = download failed.
	 */
	public class LoadingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				// A Java Thread cannot be started twice, so message 4 drops the finished object
				// and the next message 1 builds a new one.
				if(runThread == null)
				{
					runThread = new Thread()
					{
						@Override
						public void run()
						{
							synchronized(isRunning)
							{
								// Each key reads 0 until its step has run and saved "1", so every
								// step runs once per install. The steps run in listed order, so a
								// fresh database passes through all of them in sequence.
								if(UpdateItemDb.getUpdateValue("2.0.3.1")==0)/*检查升级标志2.0.3.1,目的是升级数据库*/
								{
									DbsyDb.addCol();
									PtyjxqDb.addCol();
									UpdateItemDb.saveUpdateValue("2.0.3.1","1");
								}
								if(UpdateItemDb.getUpdateValue("2.0.6.1")==0)/*检查升级标志2.0.6.1,目的是升级数据库*/
								{
									DbsyDb.deletetab();
									UpdateItemDb.saveUpdateValue("2.0.6.1","1");
								}
								if(UpdateItemDb.getUpdateValue("2.0.8.1")==0)/*检查升级标志2.0.8.1,目的是升级数据库*/
								{
									DlxxbDb.addCol();
									StyjxqDb.addCol();
									NqsclsDb.addCol();
									PtyjxqDb.addCol();
									UpdateItemDb.saveUpdateValue("2.0.8.1","1");
								}
								if(UpdateItemDb.getUpdateValue("2.0.9.2")==0)/*检查升级标志2.0.9.2,目的是升级数据库*/
								{
									PtyjxqDb.addCol();
									UpdateItemDb.saveUpdateValue("2.0.9.2","1");
								}
								if(UpdateItemDb.getUpdateValue("2.0.9.5")==0)/*检查升级标志2.0.9.5,目的是升级数据库*/
								{
									StyjjsDb.addCol();
									UpdateItemDb.saveUpdateValue("2.0.9.5","1");
								}
								if(UpdateItemDb.getUpdateValue("2.1.0.4")==0)/*检查升级标志2.1.0.4,目的是升级数据库*/
								{
									JkdxxDb.addCol();
									PtyjxqDb.addCol();
									UpdateItemDb.saveUpdateValue("2.1.0.4","1");
								}
								if(UpdateItemDb.getUpdateValue("2.1.0.5")==0)/*检查升级标志2.1.0.5,目的是升级数据库*/
								{
									PtyjxqDb.addCol();
									PtyjxqDb.deletedata();
									UpdateItemDb.saveUpdateValue("2.1.0.5","1");
								}
								if(UpdateItemDb.getUpdateValue("2.1.0.6")==0)/*检查升级标志2.1.0.6,目的是升级数据库*/
								{
									PtyjxqDb.dropTable();
									UpdateItemDb.saveUpdateValue("2.1.0.6","1");
								}
								if(UpdateItemDb.getUpdateValue("2.2.0.0")==0)/*检查升级标志2.2.0.0,目的是升级数据库*/
								{
									PtyjxqDb.addCol();
									PtyjxqDb.dropTable();
									UpdateItemDb.saveUpdateValue("2.2.0.0","1");
								}
								if(UpdateItemDb.getUpdateValue("2.2.0.4")==0)/*检查升级标志2.2.0.4,目的是升级数据库*/
								{
									PtyjxqDb.addCol();
									PtyjxqDb.dropTable();
									UpdateItemDb.saveUpdateValue("2.2.0.4","1");
								}
								if(UpdateItemDb.getUpdateValue("2.2.0.6")==0)/*检查升级标志2.2.0.6*/
								{
								    Constant.mPubProperty.setSystem("TDJCXXGXRQ","");
									UpdateItemDb.saveUpdateValue("2.2.0.6","1");
								}
								if(UpdateItemDb.getUpdateValue("2.2.0.7")==0){
									Constant.mPubProperty.setSystem("Dzyjplfk", "False");
									UpdateItemDb.saveUpdateValue("2.2.0.7","1");
								}
								if(UpdateItemDb.getUpdateValue("2.2.0.8")==0)/*检查升级标志2.2.0.8,目的是升级数据库*/
								{
									StyjxqDb.addCol();
									UpdateItemDb.saveUpdateValue("2.2.0.8","1");
								}
								isRunning = true;
								Log.d("KKKK", "基础数据下载开始");
								// Either download returning a negative value aborts the run
								// through message 4 before any device settings are written.
								if(JkpzbDb.updateJkpzb() <0)
								{
									mHandler.sendEmptyMessage(4);
								}
								else if(DefconfDb.SaveDefInfo() < 0)
								{
									mHandler.sendEmptyMessage(4);
								}
								else
								{
									// Per-model keys are looked up using Build.MODEL. A missing
									// value falls back to "0" here and "P" below, and is kept both
									// in Constant and as a system property.
									String temps =DefconfDb.getValue(android.os.Build.MODEL+"_SBLX");
									if(temps.length()==0)
									{
										Constant.V_SBLX="0";
										Constant.mPubProperty.setSystem("V_SBLX", "0");
									}
									else
									{
										Constant.V_SBLX=temps;
										Constant.mPubProperty.setSystem("V_SBLX", temps);
									}
									temps =DefconfDb.getValue(android.os.Build.MODEL+"_SBYL");
									if(temps.length()==0)
									{
										Constant.V_SBYL="P";
										Constant.mPubProperty.setSystem("V_SBYL", "P");
									}
									else
									{
										Constant.V_SBYL=temps;
										Constant.mPubProperty.setSystem("V_SBYL", temps);
										
									}
									Log.d("KKKK", "V_SBYL = "+Constant.V_SBYL);
									Log.d("KKKK", "V_SBLX = "+Constant.V_SBLX);
									// Only device types 1 and 2 fetch list 610128. Column 0 of
									// each COLL row is joined with a newline after each, so rows a
									// and b give "a\nb\n".
									if(Constant.V_SBLX.equals("1") || Constant.V_SBLX.equals("2"))
									{
										Log.d("KKKK", "test");
										PubData dispData = Constant.mUipsysClient.sendData("610128", "");
										if ((dispData != null) && dispData.GetValue("HV_YDM").equals("0000"))
										{
											String str ="";
											for(int i=0;i<dispData.GetCollectRow("COLL");i++)
												str +=dispData.GetValue("COLL", i, 0)+"\n";
											Log.d("KKKK", "str="+str);
											SystemWhiteList.doWrite(str);
										}
									}
									Log.d("KKKK", "基础数据下载结束");
									// Message 2 is sent before isRunning is cleared, so a message
									// 1 arriving in between will not start a second run.
									mHandler.sendEmptyMessage(2);
									isRunning = false;
								}
								
							}
						}
					};
				}
				synchronized(isRunning)
				{
					// The thread object is created again after a failed run (message 4). It is
					// started only when no run is flagged and it is not already alive, so repeated
					// message 1 does not start a second download.
					if((isRunning == false)&&(runThread.isAlive()==false))
					{
						runThread.start();
					}
				}
			}
			else if(msg.what == 2)
			{
					// An empty CERTVALID or ISDEBUG counts as true and an empty LOGONLYFILE as
					// false; otherwise only "1" turns a flag on.
					String temps =DefconfDb.getValue("CERTVALID");
					if(temps.length()==0)
					{
						Constant.mIsCertValid=true;
					}
					else
					{
						Constant.mIsCertValid=temps.equals("1");
					}
					temps =DefconfDb.getValue("ISDEBUG");
					if(temps.length()==0)
					{
						Constant.mIsDebug=true;
					}
					else
					{
						Constant.mIsDebug=temps.equals("1");
					}
					temps =DefconfDb.getValue("LOGONLYFILE");
					if(temps.length()==0)
					{
						Constant.mIsOnlyLogFile=false;
					}
					else
					{
						Constant.mIsOnlyLogFile=temps.equals("1");
					}
					
					// ISSETTIME, YJZQIP and YJZQPOST are copied even when empty, while ISHQSJ
					// replaces the existing Constant value only when it is non-empty.
					Constant.ISSETTIME=DefconfDb.getValue("ISSETTIME");
					temps =DefconfDb.getValue("ISHQSJ");
					Constant.YJZQIP =DefconfDb.getValue("YJZQIP");
					Constant.YJZQPOST =DefconfDb.getValue("YJZQPOST");
					if(!temps.equals("")){
						Constant.ISHQSJ=temps;
					}
					
					Log.d("KKKK", "跳转登录界面");
					if(DefconfDb.getValue("ISSJYZ").equals("1"))
					{
						startActivity(new Intent(LoadingActivity.this,LoginByPhoneActivity.class));
					}
					else
					{
						startActivity(new Intent(LoadingActivity.this,LoginByPhoneActivity.class));
					}
					MyLog.e(getClass().getName(), "Constant.mIsCertValid="+Constant.mIsCertValid+",Constant.mIsDebug="+Constant.mIsDebug+",Constant.mIsOnlyLogFile="+Constant.mIsOnlyLogFile);
					// Finishing removes the loading screen, so back from login does not rerun
					// startup.
					finish();
				 
			}
			else if(msg.what==3)
			{
				// If either value is missing, both are reset together to the built-in default
				// pair, so an address is never paired with a stale port.
				if((Constant.mPubProperty.getSolid("SERVIER_ADDRIP").length()==0) || (Constant.mPubProperty.getSolid("SERVIER_PORT").length()==0))
				{
					Constant.mPubProperty.setSolid("SERVIER_ADDRIP","203.0.113.57");
					Constant.mPubProperty.setSolid("SERVIER_PORT","8994");							
				}
				Log.d("KKKK", "id ="+StaticFuncs.getPhoneNo(LoadingActivity.this));
				// && stops at the first failure, so the time check needs a working server
				// connection.
				if((checkNetwork() == true) && (checkCurrentTime()==true))
				{
					mHandler.sendEmptyMessage(1);
				}
			}
			else if(msg.what == 4)
			{
				// Clears the state a failed run left behind so that a later message 1 can start a
				// fresh thread.
				isRunning = false;
				runThread = null;
				showSettingDialog();
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

}
