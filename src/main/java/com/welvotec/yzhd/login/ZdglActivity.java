/*
 * Builds the terminal-management menu as a grid of up to ten items and routes a tap on each one to
 * its own screen or action. Items 0 to 6 appear only when FuncDb.isExistsFunc reports the matching
 * function codes, while items 7 to 9 always appear. Each shown item keeps its original slot number
 * in its id, and the click handler switches on that id. Item 0 sets showFlag, which doTimeMethod
 * and doReturnMethod read later. Item 9 starts a VersionUpdate check whose callback asks the user
 * to confirm, shows download progress and then opens the downloaded APK for installation.
 */
package com.welvotec.yzhd.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.VersionUpdate;
import com.welvotec.yzhd.VersionUpdate.UpdateCallback;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.bean.TdjbDb;
import com.welvotec.yzhd.bkls.SettingActivity;
import com.welvotec.yzhd.login.MenuGridAdapter.GridViewItem;
import com.welvotec.yzhd.swtd.StsetActivity;
import com.welvotec.yzhd.tdxt.PtsetActivity;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.view.DialogHelper;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.yjls.YjsetActivity;
import com.welvotec.yzhd.zdgl.DqjwdActivity;
import com.welvotec.yzhd.zdgl.SystemSetActivity;
import com.welvotec.yzhd.zdgl.XtrzActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 终端管理菜单
 *
 */

public class ZdglActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	private MenuGridAdapter mMenuGridAdapter = null;
	/**
	 * Number of menu slots the loop in onCreate visits, one per case 0 to 9 of its switch.
	 */
	private int mItemCount = 10;
	/**
	 * Holds only the items that passed their function checks, in slot order, and backs both the
	 * adapter and the click lookup.
	 */
	ArrayList<GridViewItem> alist = null;
	private boolean mIsCheckUpdate = false;
	/**
	 * Created on each version-check tap and reused by the update callback to download again and to
	 * read whether the download succeeded.
	 */
	private VersionUpdate mVersionUpdate = null;
	/**
	 * Null until the user confirms an update, and then shared by the progress and completion
	 * callbacks, which both check for it.
	 */
	private ProgressDialog mUpdateProgressDialog = null;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.layout_gridview);
	        addActivity(this);
	        
	        mTopTitle.setText("终端管理");
	        
			alist = new ArrayList<GridViewItem>();
	        // Any slot whose condition fails leaves gvi null, so it is skipped and the grid closes
	        // up around the missing item.
	        for(int i = 0; i < mItemCount; i ++) {
	        	GridViewItem gvi = null;
	        	switch(i){
				case 0:
					if(FuncDb.isExistsFunc(300000)){
						gvi = new GridViewItem();
			        	gvi.text = "报刊设置";
		        		gvi.imgid = R.drawable.s027;
		        		gvi.nums = 0;
					}
					break;
				case 1:
					if(FuncDb.isExistsFunc(1)) {
						gvi = new GridViewItem();
			        	gvi.text = "商务投递\n设置";
		        		gvi.imgid = R.drawable.s027;
		        		gvi.nums = 0;

					}
					break;
				case 2:
					// Shown only when function 2 exists and neither 20 nor 40 does.
					if(FuncDb.isExistsFunc(2) && !FuncDb.isExistsFunc(20) &&
							!FuncDb.isExistsFunc(40)){
						gvi = new GridViewItem();
			        	gvi.text = "普邮投递\n设置";
		        		gvi.imgid = R.drawable.s027;
		        		gvi.nums = 0;

					}
					break;
				case 3:
					if(FuncDb.isExistsFunc(5)) {
							gvi = new GridViewItem();
				        	gvi.id = i;
				        	gvi.text = "邮件揽收\n设置";
			        		gvi.imgid = R.drawable.s027;
			        		gvi.nums = 0;
						
					}
					break;
				case 4:

					
					if(FuncDb.isExistsFunc(1) || 
			        		FuncDb.isExistsFunc(2) || 
			        		FuncDb.isExistsFunc(3) ||
			        		FuncDb.isExistsFunc(5) ||
			        		FuncDb.isExistsFunc(20) ||
			        		FuncDb.isExistsFunc(40) ) {
						gvi = new GridViewItem();
						gvi.id = i;
			        	gvi.text = "用户系统\n映射";
			        	gvi.imgid = R.drawable.s027;
			        	gvi.nums = 0;

					
					}
					break;
				case 5:
					if(FuncDb.isExistsFunc(901)){
						gvi = new GridViewItem();
			        	gvi.text = "当前经纬\n度查询";
		        		gvi.imgid = R.drawable.jwdcx;
		        		gvi.nums = 0;

					}
					break;
				case 6:
					if(FuncDb.isExistsFunc(906)){
					gvi = new GridViewItem();
		        	gvi.text = "日志查看";
		        	gvi.imgid = R.drawable.systemnotes;
		        	gvi.nums = 0;
				}
				break;
				case 7:
					gvi = new GridViewItem();
				    gvi.text = "修改密码";
		        	gvi.imgid = R.drawable.s027;
		        	gvi.nums = 0;
				    break;
				case 8:
					gvi = new GridViewItem();
		        	gvi.text = "系统设置";
		        	gvi.imgid = R.drawable.s027;
		        	gvi.nums = 0;
		        	break;
				case 9:
					gvi = new GridViewItem();
		        	gvi.text="版本检测";
		        	gvi.imgid=R.drawable.versioncheck;
		        	gvi.nums = 0;
					break;
				}
	        	// The id records the slot, not the grid position. Setting it here covers the cases
	        	// that never set it themselves.
	        	if(gvi != null) {
	        		gvi.id = i;
		        	alist.add(gvi);
	        	}
	        }
	        
	        mMenuGridAdapter = new MenuGridAdapter(ZdglActivity.this, alist);
	        gridview.setAdapter(mMenuGridAdapter);

	        gridview.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The position indexes the filtered list, so the slot comes from gvi.id. For
					// example, if slots 0 to 3 are all hidden, position 0 is the user-mapping item
					// with id 4.
					GridViewItem gvi = alist.get(arg2);
						
					switch(gvi.id){
						case 0:
						  // FLAG_103 makes the later doTimeMethod and doReturnMethod calls take
						  // their FLAG_103 branches.
						  showFlag = FLAG_103;
					      showDialog("", "正在更新数据");
						  break;
						case 1: // 商务投递设置
							Intent intent1 = new Intent();
							intent1.setClass(ZdglActivity.this, StsetActivity.class);
							startActivity(intent1);
							break;
						case 2: // 普邮投递设置
							Intent intent2 = new Intent();
							intent2.setClass(ZdglActivity.this, PtsetActivity.class);
							startActivity(intent2);
							break;
						case 3: // 邮件揽收设置
							Intent intent3 = new Intent();
							intent3.setClass(ZdglActivity.this, YjsetActivity.class);
							startActivity(intent3);
							break;
						case 4: // 用户映射
						    Intent intent5 = new Intent();
						    Bundle date = new Bundle();
							// The MODE value of 2 is passed to YhysActivity, which is started for
							// a result with request code 1.
							date.putInt("MODE", 2);
							intent5.setClass(ZdglActivity.this, YhysActivity.class);
							intent5.putExtras(date);
							startActivityForResult(intent5,1);
							break;
						case 5:
							Intent intent6= new Intent();
							intent6.setClass(ZdglActivity.this, DqjwdActivity.class);
							startActivity(intent6);
							break;
					    case 6:
					    	Intent intent7 = new Intent();
					    	intent7.setClass(ZdglActivity.this, XtrzActivity.class);
							startActivity(intent7);
					    	break;
					    case 7:
                              Intent intent_xgmm = new Intent();
								intent_xgmm.setClass(ZdglActivity.this, DlmmxgActivity.class);
								startActivity(intent_xgmm);
						      break;
					    case 8: // 系统设置
					    	Intent intent8 = new Intent();
					    	intent8.setClass(ZdglActivity.this, SystemSetActivity.class);
					    	startActivity(intent8);
					    	break;
                        case 9: // 版本检测
							
							// Each tap builds a fresh VersionUpdate bound to mUpdateCallback, and
							// the result arrives through checkUpdateCompleted.
							mIsCheckUpdate = true;
							mVersionUpdate = new VersionUpdate(ZdglActivity.this, mUpdateCallback);
							boolean _flg = mVersionUpdate.checkUpdate();
							if(_flg) {
							}
							break;
				  }
				}
			});
	        
    }
	
	@Override
	protected void doTimeMethod() {
		// Only FLAG_103 has work here, a 50 ms pause. Any other showFlag value, including the
		// initial 0, does nothing.
		switch(showFlag){

		case FLAG_103:
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected boolean callbackScan(String BarCode) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	private UpdateCallback mUpdateCallback = new UpdateCallback() {
		@Override
		public void checkUpdateCompleted(Boolean hasUpdated,
				String updateInfo) {
			// Overwrites the true set at tap time with the real check result.
			mIsCheckUpdate = hasUpdated;
			if(hasUpdated){
				Log.d("KKKK", "222 = " + updateInfo);
				// updateInfo has the form "version#|notes". For example, "2.1#|Fix@@Add" gives
				// v_bbh "2.1" and notes "Fix\nAdd" once each "@@" becomes a line break.
				int i = updateInfo.indexOf("#|");
				String v_bbh = updateInfo.substring(0, i);
				String v_gxsm = updateInfo.substring(i + 2, updateInfo.length());
				v_gxsm = v_gxsm.replace("@@", "\n");
			     // 弹出对话框确认是否需要升级
				DialogHelper.Confirm(ZdglActivity.this, ZdglActivity.this.getText(R.string.update_confirm_title).toString(), 
						ZdglActivity.this.getText(R.string.update_confirm_content).toString() +v_bbh+ZdglActivity.this.getText(R.string.update_confirm_content1)+"\n\n"+v_bbh+"更新说明:\n"+v_gxsm,
						ZdglActivity.this.getText(R.string.update_confirm_btnupdate),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								String release = Build.VERSION.RELEASE;
								// Parses at most the first three characters of the release string.
								// For example, "4.4.2" becomes 4.4 and "9" becomes 9.0, so both
								// are at or above 4.0 and touches outside the dialog do not cancel
								// it.
								float version = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
								mUpdateProgressDialog = new ProgressDialog(ZdglActivity.this);
								mUpdateProgressDialog.setMessage(ZdglActivity.this.getText(R.string.update_confirm_downloading));
								mUpdateProgressDialog.setIndeterminate(false);
								if(version >= 4.0){
									mUpdateProgressDialog.setCanceledOnTouchOutside(false); 
								}
								mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								mUpdateProgressDialog.setMax(100);
								mUpdateProgressDialog.setProgress(0);
								mUpdateProgressDialog.show();
								// The download reports progress into this 0 to 100 dialog through
								// downloadProgressChanged.
								mVersionUpdate.downloadPackage();
							}
						},
						ZdglActivity.this.getText(R.string.update_exit),
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Declining the update closes this activity.
								finish();
							}
						}
					);
			}else{
				new MessageDialog(ZdglActivity.this).ShowErrDialog("已经是最新版本，无需更新");
			}
		}

		@Override
		public void downloadProgressChanged(int progress) {
			// Progress is dropped if the dialog was never created or has already been dismissed.
			if(mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
				mUpdateProgressDialog.setProgress(progress);
			}
		}

		@Override
		public void downloadCanceled() {
			
		}

		@Override
		public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {
			if(mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
				mUpdateProgressDialog.dismiss();
			}
			// Success is read from mVersionUpdate.getUpdateStatus(), not from the sucess argument.
			if(mVersionUpdate.getUpdateStatus() == true) {// 下载成功
				//安装应用
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK is expected as YzHandDev.apk under FileHelper.getSystemPath. The install
				// intent is launched with request code 5000.
				File newVersionFile = new File(FileHelper.getSystemPath(ZdglActivity.this), "YzHandDev.apk");
				Log.d("KKK", "newVersionFile=" + newVersionFile.getAbsolutePath());
				intent.setDataAndType(Uri.fromFile(newVersionFile),
						"application/vnd.android.package-archive");
				startActivityForResult(intent,5000);
			} else {//下载失败
				// On failure, the user can either download again with the same VersionUpdate or
				// leave this activity.
				DialogHelper.Confirm(ZdglActivity.this, R.string.update_confirm_title, R.string.update_downerr, R.string.update_continue,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
								mVersionUpdate.downloadPackage();
							}
						}, 
						R.string.update_exit, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						}
					);
			}
		}
	};
	
	@Override
	protected void doReturnMethod() {
		switch(showFlag){
		case FLAG_103:
			// Refreshes TdjbDb using the C_DXJJGDH property, then opens SettingActivity, so the
			// settings screen opens only after the update call returns.
			TdjbDb.updateTdjxx(Constant.mPubProperty.getBkls("C_DXJJGDH"));
			Intent intent5 = new Intent();
			intent5.setClass(ZdglActivity.this, SettingActivity.class);
			startActivity(intent5);
			break;
		}
	}
	/**
	 * Starts at 0, which matches no branch, so both flag-driven methods do nothing until item 0 is
	 * tapped.
	 */
	private int showFlag = 0;
	final private int FLAG_103 = 1;

}
