/*
 * Hosts the main screen shown after login. It builds one tab per work area the user's function ids
 * or the newspaper login flag allow, styles the tabs, reports the login to the server, and starts
 * the shared Tdgbthread if none is running. The back key goes to quitMenu. When the "PtOff-None"
 * flag is "True" and pending delivery return records exist, quitMenu stops Tdgbthread, shows a
 * non-cancelable dialog and uploads those records one by one on a worker thread. Otherwise it
 * shows a plain logout confirmation. The worker shares its counters with mHandler and posts
 * messages 10004 and 10005, which update the dialog on the UI thread.
 */
package com.welvotec.yzhd.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.Tdgbthread;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

/**
 * 主界面Activity
 */
public class MainActivity extends TabActivity{
	/**
	 * Both are set in onCreate before addTabs runs, and setTabWidget reads them on every tab
	 * change.
	 */
	private TabHost tabhost_main = null;
	private TabWidget tabWidget = null;
	/**
	 * Holds a code for each tab position in the order the tabs were added (8, 5, 1, 3 or 9).
	 * addTabs adds at most five tabs, so ten slots are never exceeded.
	 */
	Integer[] tabIndex = new Integer[10];
	
	/**
	 * tdgbcount is the pending-record count taken when back is pressed. exitcount is the number of
	 * records the upload loop has attempted so far. Both appear in the dialog text.
	 */
	private int tdgbcount = 0;
	private int exitcount = 0;
	/**
	 * Stays null until the pending-record dialog is built for the first time. mHandler checks it
	 * before writing to tdgbtext.
	 */
	private AlertDialog exitdlg;
	private TextView tdgbtext;
	/**
	 * The worker thread resets these four counters at the start of each run and increments exactly
	 * one of them per record, alongside exitcount. For example, five records could end as 3
	 * success, 1 already fed back, 0 no data and 1 network failure.
	 */
	private int yc_yfk_count = 0;
	private int yc_wsj_count = 0;
	private int yc_sb_count = 0;
	private int yc_cg_count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		BaseActivity.addActivity(this);
		// Fetches the TabHost from layout_main, which is set just above. addTabs then fills it.
		tabhost_main = getTabHost();
		tabWidget = tabhost_main.getTabWidget();
		addTabs();
		// 上传登陆记录
		Constant.mUipsysClient.sendData("610119",
				StaticFuncs.getDeviceId(this) + "#|"
						+ StaticFuncs.getSystemVersion(this) + "#|"
						+ Constant.mPubProperty.getSystem("USERID") + "#|"
						+ Constant.mPubProperty.getSystem("ORGID"));
		
		// Only one Tdgbthread is kept in Constant. If one is already running, it is left as is.
		// quitMenu interrupts it and clears the field, and "继续等待" can start it again.
		if(Constant.tdgbthread == null){
			Constant.tdgbthread = new Tdgbthread();
			Constant.tdgbthread.start();
		}
	}
	/**
	 * Restyles every indicator after each switch so that the newly selected tab turns white and
	 * the others turn gray.
	 */
	private OnTabChangeListener mOnTabChangeListener = new OnTabChangeListener() {
		public void onTabChanged(String tabname) {
			setTabWidget();
		}
	};
	/**
	 * Styles each indicator's title from the screen size. For example, a 1080-wide screen gives
	 * 1080/60 = 18, a 720-wide screen gives 720/40 = 18, and a 320-wide screen gives 320/20 = 16,
	 * all by integer division. Each title is a quarter of the screen wide (270 px at 1080) and a
	 * tenth of the screen tall.
	 */
	private void setTabWidget(){
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// 设置背景色
			View view = tabWidget.getChildAt(i);
			if (tabhost_main.getCurrentTab() == i) {
				// 选中的标签为白色
				view.setBackgroundColor(Color.WHITE);
			} else {
				// 未选中的标签为灰色
				view.setBackgroundColor(Color.GRAY);
			}
			// Sets the strip's background inside the loop, so it is applied once per tab. The
			// result is the same as setting it once.
			tabWidget.setBackgroundColor(Color.TRANSPARENT);
			TextView tv = (TextView) tabWidget.getChildAt(i)
					.findViewById(android.R.id.title);
			if(StaticFuncs.getScreenWidth(getApplicationContext())>=1080){//大分辨率
			tv.setTextSize(StaticFuncs.getScreenWidth(getApplicationContext())/60);//字体大小
			}else{
				if(StaticFuncs.getScreenWidth(getApplicationContext())<=320){//小分辨率
				tv.setTextSize(StaticFuncs.getScreenWidth(getApplicationContext())/20);
				}else{
				tv.setTextSize(StaticFuncs.getScreenWidth(getApplicationContext())/40);
				}
			}
			tv.setTextColor(Color.BLACK);//字体颜色
			tv.setWidth(StaticFuncs.getScreenWidth(getApplicationContext())/4);
			tv.setHeight(StaticFuncs.getScreenHeight(getApplicationContext())/10);
			tv.setSingleLine(false);//可以换行
			tv.setGravity(Gravity.CENTER);//文字居中
			// The cast requires the title's parent in the indicator layout to be a RelativeLayout;
			// any other parent throws ClassCastException here.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tv.getLayoutParams();
			// Passing 0 removes the bottom alignment. Passing RelativeLayout.TRUE centres the
			// title in its tab instead.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);  
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
	}
	/**
	 * 按用户功能添加标签页
	 */
	private void addTabs() {
		// Counts the tabs added so far and gives the slot in tabIndex for the next tab.
		int curIndex = 0;
		// Tabs are considered in a fixed order: dbsy, yjls, yjtd, bkls, zdgl. A tab is added only
		// when its condition holds, so later tabs move to lower positions when earlier ones are
		// skipped.
		if (FuncDb.isExistsFunc(8)) {
			Log.d("KKK", "dbsy_ok");
			TabSpec spec = tabhost_main.newTabSpec("dbsy");
			spec.setIndicator(getResources().getString(R.string.main_dbsy), null);
			spec.setContent(new Intent(MainActivity.this, DbsyActivity.class));
			tabhost_main.addTab(spec);
			tabIndex[curIndex] = 8;
			curIndex++;
		}			
		// 存在功能5、1或30时加入邮件揽收
		if (FuncDb.isExistsFunc(5)||FuncDb.isExistsFunc(1)||FuncDb.isExistsFunc(30)) {
			Log.d("KKK", "yy_ok");
			TabSpec spec = tabhost_main.newTabSpec("yjls");
			// The newline splits the label over two lines. setTabWidget turns off single-line mode
			// so the break shows.
			spec.setIndicator("邮件\n揽收", null);
			// 只有功能5时按V_JSXZ选择揽收界面
			if (FuncDb.isExistsFunc(5) && !FuncDb.isExistsFunc(30)
					&& !FuncDb.isExistsFunc(1) && !FuncDb.isExistsFunc(517)) 
			{
				// A V_JSXZ value of exactly "2" selects YjlsFlwdActivity. Any other value selects
				// YjlsActivity.
				if(Constant.mPubProperty.getYyxt("V_JSXZ").equals("2")){
					spec.setContent(new Intent(MainActivity.this,
							YjlsFlwdActivity.class));
				}else{
					spec.setContent(new Intent(MainActivity.this,
							YjlsActivity.class));
				}
			}
			// 只有功能1时
			else if (!FuncDb.isExistsFunc(5) && !FuncDb.isExistsFunc(30)
					&& FuncDb.isExistsFunc(1) && !FuncDb.isExistsFunc(517))
				spec.setContent(new Intent(MainActivity.this,
						SwyjlsMenuActivity.class));
			// 其他情况进入下级菜单界面
			else
				spec.setContent(new Intent(MainActivity.this,
						YjlsMidActivity.class));
			// Function 517 only affects which screen opens, never whether this tab exists. For
			// example, functions {5, 517} open YjlsMidActivity.
			tabhost_main.addTab(spec);
			// Code 5 is stored even when the tab was added because of function 1 or 30.
			tabIndex[curIndex] = 5;
			curIndex++;
		}
		// 功能40与其他投递功能二者一选其一
		if (FuncDb.isExistsFunc(40)) {
			Log.d("KKK", "td_ok");
			TabSpec spec = tabhost_main.newTabSpec("yjtd");
			spec.setIndicator(getResources().getString(R.string.main_yjtd), null);
			spec.setContent(new Intent(MainActivity.this, TdglActivity.class));
			tabhost_main.addTab(spec);
			tabIndex[curIndex] = 1;
			curIndex++;
		} else if (FuncDb.isExistsFunc(1) || FuncDb.isExistsFunc(2)
				|| FuncDb.isExistsFunc(6) || FuncDb.isExistsFunc(7)
				|| FuncDb.isExistsFunc(20)) {
			Log.d("KKK", "td_ok");
			TabSpec spec = tabhost_main.newTabSpec("yjtd");
			spec.setIndicator(getResources().getString(R.string.main_yjtd), null);
			// 只有功能2或6时
			if (!FuncDb.isExistsFunc(1)
					&& (FuncDb.isExistsFunc(2) || FuncDb.isExistsFunc(6))
					&& !FuncDb.isExistsFunc(7) && !FuncDb.isExistsFunc(20)) {
				// ONLY_POST is set to "TRUE" in the two single-path cases and is not reset here in
				// the other cases. For example, {2, 6} opens PytdActivity, {20} opens
				// FlwdActivity, and {1, 20} opens YjtdMidActivity.
				Constant.mPubProperty.setSystem("ONLY_POST", "TRUE");
				spec.setContent(new Intent(MainActivity.this, PytdActivity.class));
			}
			// 只有功能20时
			else if (!FuncDb.isExistsFunc(1) && !FuncDb.isExistsFunc(2)
					&& !FuncDb.isExistsFunc(6) && !FuncDb.isExistsFunc(7)
					&& FuncDb.isExistsFunc(20)) {
				Constant.mPubProperty.setSystem("ONLY_POST", "TRUE");
				spec.setContent(new Intent(MainActivity.this, FlwdActivity.class));
			} else
				spec.setContent(new Intent(MainActivity.this, YjtdMidActivity.class));
			tabhost_main.addTab(spec);
			tabIndex[curIndex] = 1;
			curIndex++;
		}
		// 报刊登录成功时加入报刊揽收
		if (Constant.mPubProperty.getBkls("BKLOGIN_OK").equals("TRUE")) {
			Log.d("KKK", "bk_ok");
			TabSpec spec = tabhost_main.newTabSpec("bkls");
			spec.setIndicator("报刊\n揽收", null);
			spec.setContent(new Intent(MainActivity.this, BklsActivity.class));
			tabhost_main.addTab(spec);
			tabIndex[curIndex] = 3;
			curIndex++;
		}
		// 存在功能9、30或20中任意一个则增加终端管理菜单
		if (FuncDb.isExistsFunc(9) || FuncDb.isExistsFunc(30)
				|| FuncDb.isExistsFunc(20)) {
			Log.d("KKK", "zdgl_ok");
			TabSpec spec = tabhost_main.newTabSpec("zdgl");
			spec.setIndicator(getResources().getString(R.string.main_zdgl), null);
			spec.setContent(new Intent(MainActivity.this, ZdglActivity.class));
			tabhost_main.addTab(spec);
			tabIndex[curIndex] = 9;
			curIndex++;
		}
		// The first tab added is the one shown.
		tabhost_main.setCurrentTab(0);
		// Styles the tabs once here, because the listener is registered only on the next line and
		// does not fire for the initial selection.
		setTabWidget();
		tabhost_main.setOnTabChangedListener(mOnTabChangeListener);
	}
	
	@Override 
	public boolean dispatchKeyEvent(KeyEvent dispatchEvent){
		// Passes every key through unchanged, so onKeyDown and onKeyUp still receive them.
		return super.dispatchKeyEvent(dispatchEvent); 
	}
	/**
	 * 退出登陆
	 */
	public boolean quitMenu(Activity act, int keyCode, KeyEvent event){
		// Only the back key does anything. Every path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String ExitMsg; 
			Log.d("1111", "quit");
			Dialog mQuitdialog;
			Log.d("1111", "PtOff-None="+Constant.mPubProperty.getSystem("PtOff-None"));
			// The flag must equal "True" exactly. Any other value skips the pending-record check
			// and goes straight to the plain confirmation.
			if(Constant.mPubProperty.getSystem("PtOff-None").equals("True")){
				tdgbcount = PtyjxqDb.GetTdscCount(Constant.mPubProperty.getTdxt("V_TDJH"));
				exitcount = 0;
				if(tdgbcount > 0){
					// The shared background thread is interrupted and cleared before this screen's
					// own upload starts. "继续等待" starts a new one only if the field is still null.
					if(Constant.tdgbthread != null){
						Constant.tdgbthread.interrupt();
						Constant.tdgbthread = null;
					}
					View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit,null);
					tdgbtext = (TextView)DialogView.findViewById(R.id.exit_tdgbtext);
					tdgbtext.setText("投递归班数据尚有"+tdgbcount+"条记录未上传，强制退出后将保存到离线数据，请在回局归班时至9.辅助功能-离线数据上传模块手工上传。");
					// The dialog is not cancelable, so the user must press one of its two buttons.
					// Pressing "继续等待" closes the dialog but does not stop the upload loop, which
					// keeps posting messages to mHandler.
					exitdlg = new AlertDialog.Builder(this).setTitle("确认要注销吗？")
					.setView(DialogView)
					.setPositiveButton("继续等待", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							if(Constant.tdgbthread == null){
								Constant.tdgbthread = new Tdgbthread();
								Constant.tdgbthread.start();
							}
						}
					})
					.setNegativeButton("强制退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Logout: stops both timers, sets V_DLBZ to "FALSE", clears the
							// function ids and three system properties, then clears the config.
							// finish() makes isFinishing() true, which ends the upload loop after
							// the record in progress.
							if(Constant.mYzhdTimer != null)
							{
								Constant.mYzhdTimer.stopTimer();
								Constant.mYzhdTimer.stopTimerXt();
							}
							DefconfDb.setValues("V_DLBZ", "FALSE");
							Constant.mUserFuncIds = "";
							Constant.mPubProperty.setSystem("SWKHXXDL", "");
	        				Constant.mPubProperty.setSystem("LSDZYHXXDL", "");
	        				Constant.mPubProperty.setSystem("FFGXDL", "");
							Constant.mPubProperty.clearConfig();
							if(Constant.mYzhdTimer != null)
							{
								Constant.mYzhdTimer.stopTimer();
							}
							MainActivity.this.finish();
						}
					})
					.create();
					exitdlg.setCancelable(false);
					exitdlg.show();
					// Uploads every pending record on a worker thread until the screen finishes (强制退出
					// leaves the rest offline). Constant.isStop stays true for the whole loop and is
					// cleared after it.
					new Thread(new Runnable(){
						public void run() {
							Constant.isStop = true;
							yc_yfk_count = 0;
							yc_wsj_count = 0;
							yc_sb_count = 0;
							yc_cg_count = 0;
							List<DbModel> infolist = PtyjxqDb.GetTdscInfo(Constant.mPubProperty.getTdxt("V_TDJH"));
							// dzbz is sent as the second-to-last field: "1" when Dzyjplfk equals
							// "True", otherwise "0".
							String dzbz = "0";
							if(Constant.mPubProperty.getSystem("Dzyjplfk").equals("True")){
								dzbz = "1";
							}
							String fgf = "#|";
							// isFinishing() is checked before each record, so "强制退出" stops the
							// loop after at most the record in flight. The remaining records stay
							// pending.
							for(int i=0; i<infolist.size() && !MainActivity.this.isFinishing(); i++){
								// The string starts with the separator, so the server sees an
								// empty first field, followed by the fields in this fixed order.
								// Only some fields pass through DecodeNull.
								String sendstr = fgf + infolist.get(i).getString("V_SFDM") + fgf + infolist.get(i).getString("V_YJHM") + fgf + infolist.get(i).getString("V_TDJH") + fgf +
										infolist.get(i).getString("V_TDBZDM") + fgf + infolist.get(i).getString("V_TDBZMC") + fgf + infolist.get(i).getString("D_XHRQ") + fgf +
										infolist.get(i).getString("C_XHBC") + fgf + infolist.get(i).getString("C_QSBZ") + fgf + infolist.get(i).getString("V_ZJHM") + fgf +
										infolist.get(i).getString("V_QSRXM") + fgf + infolist.get(i).getString("D_QSSJ") + fgf + infolist.get(i).getString("C_ZTYYDM") + fgf +
										infolist.get(i).getString("C_WTTYYDM") + fgf + infolist.get(i).getString("D_YTRQ") + fgf + infolist.get(i).getString("C_YTBC") + fgf +
										infolist.get(i).getString("V_TDDH") + fgf + infolist.get(i).getString("V_SM") + fgf + infolist.get(i).getString("V_YGBH") + fgf +
										infolist.get(i).getString("V_QSGX") + fgf + DecodeNull(infolist.get(i).getString("F_SSHK")) + fgf + DecodeNull(infolist.get(i).getString("F_SSZF")) + fgf +
										DecodeNull(Constant.V_SBID) + fgf + DecodeNull(Constant.mPubProperty.getSystem("V_SBLX")) + fgf + DecodeNull(infolist.get(i).getString("V_ZTJH")) + fgf +
										dzbz + fgf +DecodeNull(infolist.get(i).getString("V_ZTWDBH"));
								// The call blocks this worker thread until the server replies. An
								// HV_YDM value of "0000" is treated as success.
								PubData rest = Constant.mUipsysClient.sendData("600028",sendstr);
								String ydm = rest.GetValue("HV_YDM");
								if(ydm.equals("0000"))//反馈成功
								{
									Log.d("KKKK", "反馈成功，更新标志。");
									yc_cg_count++;
									String V_SBWDBH = "";
									// On success, DbsyDb is marked done only when V_TDBZDM is not
									// 5, 6 or 7. The "already fed back" branch below marks it for
									// every code.
									if(!infolist.get(i).getString("V_TDBZDM").equals("5") && !infolist.get(i).getString("V_TDBZDM").equals("6") && !infolist.get(i).getString("V_TDBZDM").equals("7")){
										DbsyDb.updatePtxxDone(1, infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("D_XHRQ"), infolist.get(i).getString("C_XHBC"));
									}
									PtyjxqDb.UpdataFkxq(V_SBWDBH,infolist.get(i).getString("V_SFDM"), infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("V_TDJH"),
											infolist.get(i).getString("V_TDBZDM"), infolist.get(i).getString("V_TDBZMC"), infolist.get(i).getString("D_XHRQ"), 
											infolist.get(i).getString("C_XHBC"), infolist.get(i).getString("C_QSBZ"), infolist.get(i).getString("V_ZJHM"), 
											infolist.get(i).getString("V_QSRXM"), infolist.get(i).getString("D_QSSJ"), infolist.get(i).getString("C_ZTYYDM"), 
											infolist.get(i).getString("C_WTTYYDM"), infolist.get(i).getString("D_YTRQ"), infolist.get(i).getString("C_YTBC"), 
											infolist.get(i).getString("V_TDDH"), infolist.get(i).getString("V_SM"), infolist.get(i).getString("V_YGBH"), 
											infolist.get(i).getString("V_QSGX"), DecodeNull(infolist.get(i).getString("F_SSHK")), DecodeNull(infolist.get(i).getString("F_SSZF")),
											DecodeNull(Constant.V_SBID), DecodeNull(Constant.mPubProperty.getSystem("V_SBLX")), DecodeNull(infolist.get(i).getString("V_ZTJH")),
											DecodeNull(infolist.get(i).getString("V_ZTWDBH")), "1");
									// The status passed to updateYjxx encodes the outcome: "1"
									// success, "2" already fed back, "3" no data, "4" any other
									// failure.
									YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "1");
								}else{
									String Err = rest.GetValue("HV_ERR");
									// The HV_ERR text is compared exactly. Any other wording falls
									// through to the failure branch.
									if(Err.equals("已做过投递反馈")){
										Log.d("KKKK", "已反馈，更新标志，停止上传。");
										yc_yfk_count++;
										DbsyDb.updatePtxxDone(1, infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("D_XHRQ"), infolist.get(i).getString("C_XHBC"));
										PtyjxqDb.UpdataFkxq("", infolist.get(i).getString("V_SFDM"), infolist.get(i).getString("V_YJHM"), infolist.get(i).getString("V_TDJH"),
												infolist.get(i).getString("V_TDBZDM"), infolist.get(i).getString("V_TDBZMC"), infolist.get(i).getString("D_XHRQ"), 
												infolist.get(i).getString("C_XHBC"), infolist.get(i).getString("C_QSBZ"), infolist.get(i).getString("V_ZJHM"), 
												infolist.get(i).getString("V_QSRXM"), infolist.get(i).getString("D_QSSJ"), infolist.get(i).getString("C_ZTYYDM"), 
												infolist.get(i).getString("C_WTTYYDM"), infolist.get(i).getString("D_YTRQ"), infolist.get(i).getString("C_YTBC"), 
												infolist.get(i).getString("V_TDDH"), infolist.get(i).getString("V_SM"), infolist.get(i).getString("V_YGBH"), 
												infolist.get(i).getString("V_QSGX"), DecodeNull(infolist.get(i).getString("F_SSHK")), DecodeNull(infolist.get(i).getString("F_SSZF")),
												DecodeNull(Constant.V_SBID), DecodeNull(Constant.mPubProperty.getSystem("V_SBLX")), DecodeNull(infolist.get(i).getString("V_ZTJH")),
												DecodeNull(infolist.get(i).getString("V_ZTWDBH")), "1");
										YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "2");
									}else if(Err.equals("无数据")){
										Log.d("KKKK", "无数据，继续上传。");
										yc_wsj_count++;
										YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "3");
									}else{
										Log.d("KKKK", "反馈失败，更新等待次数。");
										yc_sb_count++;
										YjdjbDb.updateYjxx(infolist.get(i).getString("V_YJHM"), "4");
									}
								}
								// exitcount counts every attempted record, whatever the outcome.
								// Message 10004 then refreshes the progress text.
								exitcount++;
								mHandler.sendEmptyMessage(10004);
							}
							// isStop is cleared whether the loop ran to the end or was cut short
							// by finish().
							Constant.isStop = false;
							// Sent once after the loop, even if the list was empty, so the summary
							// dialog appears unless the screen has finished.
							mHandler.sendEmptyMessage(10005);
						}
					}).start();
				}else{
					// No records are pending, so a plain confirmation is shown instead of the
					// upload dialog.
					ExitMsg = "确认要注销吗？";
					mQuitdialog = new CustomDialog.Builder(this).setTitle("注意").setMessage(ExitMsg)
					.setNegativeButton("注销", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Same logout sequence as "强制退出", except that it first interrupts the
							// shared thread and clears it.
							Constant.tdgbthread.interrupt();
							Constant.tdgbthread = null;
							if(Constant.mYzhdTimer != null)
							{
								Constant.mYzhdTimer.stopTimer();
								Constant.mYzhdTimer.stopTimerXt();
							}
							DefconfDb.setValues("V_DLBZ", "FALSE");
							Constant.mUserFuncIds = "";
							Constant.mPubProperty.setSystem("SWKHXXDL", "");
	        				Constant.mPubProperty.setSystem("LSDZYHXXDL", "");
	        				Constant.mPubProperty.setSystem("FFGXDL", "");
							Constant.mPubProperty.clearConfig();
							if(Constant.mYzhdTimer != null)
							{
								Constant.mYzhdTimer.stopTimer();
							}
							MainActivity.this.finish();
						}

					}).setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					String release = android.os.Build.VERSION.RELEASE;
					// Parses up to the first three characters of the release string. For example,
					// "4.4.2" becomes 4.4, "10" becomes 10 and "2.3.7" becomes 2.3. Only values of
					// 4 or more turn off cancel-on-touch-outside.
					float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
					if(fv >= 4){
						mQuitdialog.setCanceledOnTouchOutside(false);
					}
					mQuitdialog.show();
				}
			}else{
				// Reached when "PtOff-None" is not "True". The same confirmation is shown without
				// checking for pending records.
				ExitMsg = "确认要注销吗？";
				mQuitdialog = new CustomDialog.Builder(this).setTitle("注意").setMessage(ExitMsg)
				.setNegativeButton("注销", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						Constant.tdgbthread.interrupt();
						Constant.tdgbthread = null;
						if(Constant.mYzhdTimer != null)
						{
							Constant.mYzhdTimer.stopTimer();
							Constant.mYzhdTimer.stopTimerXt();
						}
						DefconfDb.setValues("V_DLBZ", "FALSE");
						Constant.mUserFuncIds = "";
						Constant.mPubProperty.setSystem("SWKHXXDL", "");
        				Constant.mPubProperty.setSystem("LSDZYHXXDL", "");
        				Constant.mPubProperty.setSystem("FFGXDL", "");
						Constant.mPubProperty.clearConfig();
						if(Constant.mYzhdTimer != null)
						{
							Constant.mYzhdTimer.stopTimer();
						}
						MainActivity.this.finish();
					}

				}).setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
				String release = android.os.Build.VERSION.RELEASE;
				float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
				if(fv >= 4){
					mQuitdialog.setCanceledOnTouchOutside(false);
				}
				mQuitdialog.show();
			}
		}
		// Because false is returned for every key, onKeyDown never reports a key as consumed.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("KKK", getClass().getName()+"::::onKeyDown");
		return quitMenu(this, keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d("KKK", getClass().getName()+"::::onKeyUp");
		// Does not call super and reports no key as handled.
		return false;
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and can safely change tdgbtext for the worker.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Appends the progress to the dialog text. For example, with tdgbcount 5 and exitcount
			// 2 it shows "正在上传第2条记录...".
			case 10004:
				if(exitdlg != null){
					tdgbtext.setText("投递归班数据尚有"+tdgbcount+"条记录未上传，强制退出后将保存到离线数据，请在回局归班时至9.辅助功能-离线数据上传模块手工上传。\r\n正在上传第"+exitcount+"条记录...");
				}
				break;
			case 10005:
				// The summary appears only while the screen is still open. Its four counts add up
				// to the number of records attempted, which equals tdgbcount unless the loop
				// stopped early.
				if(exitdlg != null && !isFinishing())
				{
					tdgbtext.setText("未上传的数据强制退出后将保存到离线数据，请在回局归班时至9.辅助功能-离线数据上传模块手工上传。");
					MessageDialog Msg = new MessageDialog(MainActivity.this);
					Msg.ShowErrDialog(tdgbcount+"条邮件归班记录同步完毕。\r\n成功"+yc_cg_count+"条。\r\n已反馈"+yc_yfk_count+"条。\r\n无数据"+yc_wsj_count+"条。\r\n网络异常"+yc_sb_count+"条。");
				}
				break;
			}
		}
	};
	/**
	 * Returns "" for null, "null" or "NULL", and any other value unchanged. For example, "Null"
	 * keeps its mixed case and passes through as is.
	 */
	private String DecodeNull(String code){
		if(code == null || code.equals("null") || code.equals("NULL")){
			return "";
		}else{
			return code;
		}
	}
}
