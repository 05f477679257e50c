/*
 * Builds the mail-collection menu as a grid of up to four entries, shown only when FuncDb reports
 * the matching function number, and routes each click to another screen or action. The
 * small-parcel entry checks whether an external package is installed; if it is not, the user may
 * download its APK on a worker thread that reports to mHandler by message code, ending in the
 * system installer. doTimeMethod stores a collector value from a server reply, and doReturnMethod
 * uses it either to open YtryysActivity or to offer launching the external app through openApp,
 * which passes that value as USERNAME.
 */
package com.welvotec.yzhd.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FuncDb;
import com.welvotec.yzhd.utils.AppManagement;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.yjls.YtryysActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件揽收功能菜单
 */
public class YjlsMidActivity extends BaseActivity {
	
	@ViewInject(id = R.id.head_left_btn,click = "doTopLeft")
	TextView mTopLeft;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	
	/**
	 * Must equal the number of switch cases in onCreate, since the loop only builds entries for
	 * indices 0 through 3.
	 */
	private int mItemCount = 4;
	private ArrayList<HashMap<String, Object>> listItem = null;
	private AppManagement appManagement = null;
	/**
	 * Holds the major.minor Android release as a float; downloadYtAPK compares it with 4.0.
	 */
	float fv=0;
	private ProgressDialog mUpdateProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		addActivity(this);
		mTopTitle.setText("邮件揽收");
		
		String release = Build.VERSION.RELEASE;
		// Parses at most the first three characters of the release string, so "4.4.2" becomes
		// "4.4" and "10" becomes 10.0.
		fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
		appManagement = new AppManagement(this);
		listItem = new ArrayList<HashMap<String, Object>>();
		// Each entry stores its case index as "ID" even when earlier entries were skipped, so the
		// click listener must dispatch on "ID" and not on the grid position.
		for(int i=0;i<mItemCount;i++){
			HashMap<String, Object> map=null;
			switch (i) {
			case 0:
				if(FuncDb.isExistsFunc(5)){
					map = new HashMap<String, Object>();
					map.put("ID", i);// 功能项ID
					map.put("ItemText", "邮件揽收");
					map.put("ItemImage", R.drawable.yjls);
				}
				break;
			case 1:
				if(FuncDb.isExistsFunc(1)){
					map = new HashMap<String, Object>();
					map.put("ID", i);// 功能项ID
					map.put("ItemText", "商务揽收");
					map.put("ItemImage", R.drawable.swylls);
				}
				break;
			case 2:
				if(FuncDb.isExistsFunc(30)){
					map = new HashMap<String, Object>();
					map.put("ID", i);// 功能项ID
					map.put("ItemText", "邮政国内小包");
					map.put("ItemImage", R.drawable.ytyzxb);
				}
				break;
			case 3:
				if(FuncDb.isExistsFunc(517)){
					map = new HashMap<String, Object>();
					map.put("ID", i);// 功能项ID
					map.put("ItemText", "营业监控点数据上传");
					map.put("ItemImage", R.drawable.xb001);
				}
				break;
			}
			if(map!=null){
				listItem.add(map);
			}
		}
		
		//数组适配器
		SimpleAdapter mSchedule = new SimpleAdapter(this,
		listItem,//数据来源 
		R.layout.layout_yyls_gridview_item,//子项布局
	
		//动态数组与ImageItem对应的子项		
		new String[] {"ItemImage","ItemText"}, 
		
		//子项布局中对应的控件ID
		new int[] {R.id.ItemButton,R.id.ItemText});
		//添加并且显示
		gridview.setAdapter(mSchedule);
		//添加消息处理
		gridview.setOnItemClickListener(new ItemClickListener());
		
	}
	
	@Override
	protected void doReturnMethod()
	{
		// An empty stored collector value sends the user to YtryysActivity; otherwise the external
		// app is offered, with that value passed as USERNAME.
		if(Constant.mPubProperty.getYtls("V_YTLSRY").length()==0){
			Intent intent = new Intent(YjlsMidActivity.this,YtryysActivity.class);
			startActivity(intent);
		}else{
			// On these device models another package is launched first through openApp, which does
			// nothing if that package is not installed.
			if (Build.MODEL.equals("my_android")||Build.MODEL.equals("Android")||Build.MODEL.equals("A4_PLUS")||Build.MODEL.equals("Android TD")) {
				openApp("com.android.auto.iscan");
			}
			
			Dialog dialog = new CustomDialog.Builder(YjlsMidActivity.this).
			setTitle("提示").
			setMessage("是否启动国内小包揽收APK？").
			setNegativeButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					openApp("com.etong.npp");
				}
			}).
			setPositiveButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create();
			dialog.show();
		}
	}
	
	/**
	 * Ignores scanned text and always reports it as handled.
	 */
	@Override
	protected boolean callbackScan(String text)
	{
		return true;
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			// Reads the entry's stored "ID" rather than using arg2. For example, when only entries
			// 1 and 3 exist, grid position 1 still maps to ID 3.
			HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
			int nId = Integer.parseInt(item.get("ID").toString());
			switch (nId)
			{
			case 0://邮件揽收
				// V_JSXZ equal to "2" opens YjlsFlwdActivity; any other value opens YjlsActivity.
				// Both receive the same bundle.
				if(Constant.mPubProperty.getYyxt("V_JSXZ").equals("2")){
					Intent intent = new Intent();
					intent.setClass(YjlsMidActivity.this, YjlsFlwdActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("111", "111");
					intent.putExtras(bundle);
					YjlsMidActivity.this.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(YjlsMidActivity.this, YjlsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("111", "111");
					intent.putExtras(bundle);
					YjlsMidActivity.this.startActivity(intent);
				}
				break;
			case 1://商务揽收
				Intent intent = new Intent();
				intent.setClass(YjlsMidActivity.this, SwyjlsMenuActivity.class);
				YjlsMidActivity.this.startActivity(intent);
				break;
			case 2://邮政国内小包
				// When the package is already installed this only calls the base class showDialog;
				// the download prompt appears only when startApk returns 0.
				if(startApk()==1){
					showDialog("", "正在查询数据");
				}else{
					
					Dialog dialog = new CustomDialog.Builder(YjlsMidActivity.this).
					setTitle("提示").
					setMessage("是否下载国内小包揽收APK？").
					setNegativeButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							downloadYtAPK();
						}
					}).
					setPositiveButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).create();
					dialog.show();
				}
				break;
			case 3://营业监控点数据上传
				// Reuses the intent variable declared in case 1, which Java allows because all
				// cases share one block scope.
				intent = new Intent();
				intent.setClass(YjlsMidActivity.this, XtxJkdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("V_MODE", "YY");
				intent.putExtras(bundle);
				YjlsMidActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
	
	//判断国内小包揽收APK是否已安装，存在返回1不存在返回0
	private int startApk(){
		// Returns 1 as soon as any installed app's packageName matches, and 0 if none do or the
		// list is empty.
		int falg = 0;
		ArrayList<AppManagement.AppInfo> appMap = appManagement.getAppInfo();
   		for(int i=0;i<appMap.size();i++)
   		{
   			AppManagement.AppInfo p = appMap.get(i);
			Log.d("KKKK", "p.packageName="+p.packageName);
			Log.d("KKKK", "p.appName="+p.appName);
			if(p.packageName.equals("com.etong.npp")){
				falg = 1;
				break;
			}
   		}
		return falg;
	}
	
	@Override
	protected void doTimeMethod()
	{
		// Asks the server for the current user's collector value. It is stored only when the reply
		// is present and HV_YDM is "0000", so a failed request leaves the old value in place.
		PubData ytbean = Constant.mUipsysClient.sendData("610130", Constant.mPubProperty.getSystem("USERID"));
		if(ytbean!=null&&ytbean.GetValue("HV_YDM").equals("0000")){
			Constant.mPubProperty.setYtls("V_YTLSRY", ytbean.GetValue("V_YTYSRY"));
		}
	}
	
	public void doTopLeft(View view) {
		finish();
	}

	/**
	 * Does not call super, so the Activity's default key handling, such as Back, does not run;
	 * returning false reports the key as unhandled.
	 */
	@Override
	public boolean onKeyDown( int keyCode,KeyEvent event )
	{
		return false;
	}
	
	@Override
	public boolean onKeyUp( int keyCode,KeyEvent event )
	{
		return false;
	}
	
	/**
	 * 下载国内小包揽收APK
	 */
	private void downloadYtAPK(){
		
		mUpdateProgressDialog = new ProgressDialog(this);
		mUpdateProgressDialog.setMessage("正在下载安装包。。。");   		
		mUpdateProgressDialog.setIndeterminate(false);
		// Makes the dialog uncancelable only when the parsed release is 4.0 or higher.
		if(fv>=4.0){
			mUpdateProgressDialog.setCanceledOnTouchOutside(false);
			mUpdateProgressDialog.setCancelable(false);
		}
		mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mUpdateProgressDialog.setMax(100);
		mUpdateProgressDialog.setProgress(0);
		mUpdateProgressDialog.show();
		// Queues message 1, which shows the dialog again if it is hidden after 500 ms.
		// dismissDownloadDialog removes this message so a closed dialog does not reappear.
		mHandler.sendEmptyMessageDelayed(1, 500);
		
		startDownFile();
	}
	
	private void startDownFile(){
		
		new Thread()
		{
			@Override
			public void run()
			{
				// Each early exit sends one message code that mHandler turns into a dismissal and
				// an error text: 2 means no network and 3 means no storage.
				if(!StaticFuncs.networkAvailable(YjlsMidActivity.this)) {
					mHandler.sendEmptyMessage(2);
					return;
				}
				if(!FileHelper.existSDCard() && !FileHelper.existInCard()) {
					mHandler.sendEmptyMessage(3);
					return;
				}
				File filePatch = new File(FileHelper.getSystemPath(YjlsMidActivity.this));
				StatFs statFs = new StatFs(filePatch.getPath());
				long blockSize = statFs.getBlockSize();
				long freeBlocks = statFs.getAvailableBlocks();
				// Free bytes are block size times available blocks; for example, 4096 × 1000 gives
				// 4,096,000 bytes to compare against the download size.
				long sdSize = blockSize * freeBlocks;
				// Writes to a ".temp" file first, so the final name only ever refers to a complete
				// download after the length check.
				File file = new File(FileHelper.getSystemPath(YjlsMidActivity.this)+"YTLS.apk"+".temp");
				HttpURLConnection conn = null;
				InputStream inStream = null;
				FileOutputStream outputStream = null;
				try 
				{
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
	   	   			 URL url = new URL("https://pda.postal.example/jsp/yzznzd/bbxf/downfile.jsp?type=YTLS.apk");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.setReadTimeout(10000);
					int fileSize = conn.getContentLength();
					// Only conn has been opened at this point; the stream fields are still null.
					// The finally block below runs after this return too.
					if(fileSize >= sdSize) {
						if( outputStream != null )
						{
							outputStream.flush();
							outputStream.close();
						}
						if( inStream != null )
							inStream.close();
						if( conn != null )
							conn.disconnect();
						 mHandler.sendEmptyMessage(4);
						return;
					}
					inStream = conn.getInputStream();
					outputStream = new FileOutputStream(file, false);
					byte[] buf = new byte[1024];
					int ch = -1;
					int downSize = 0;
					while ((ch = inStream.read(buf)) != -1)
					{
						outputStream.write(buf, 0, ch);
						downSize += ch;
						Message msg = new Message();
						msg.what = 5;
						// Progress is the percentage of bytes received. For example, 512,000 of
						// 1,024,000 bytes gives 50. If the server gives no length, fileSize is -1
						// and the value is negative.
						msg.obj = (int) (((float)downSize / (float)fileSize) * 100f);
						mHandler.sendMessage(msg);
					}
					try {
						if( outputStream != null )
						{
							outputStream.flush();
							outputStream.close();
						}
						if( inStream != null )
							inStream.close();
						if( conn != null )
							conn.disconnect();
					} catch (IOException e) {
					}
					
					// A missing length (0 or -1) or a byte count that differs from the file size
					// counts as a failed download. The temp file is removed and code 10 is sent.
					if( (fileSize <= 0) || (fileSize != file.length()) )
					{
						if(file.exists()){
							file.delete();
						}
						 mHandler.sendEmptyMessage(10);
						return;
					}
				
					// Deletes any older APK before renaming, so the installer in case 0 opens the
					// new file.
					File fileNew = new File(FileHelper.getSystemPath(YjlsMidActivity.this)+"YTLS.apk");
					if(fileNew.exists()){
						fileNew.delete();
					 }
					file.renameTo(fileNew);
				//判断文件是否删除，没有删除就手动删除
					if(file.exists()){
						file.delete();
					 }
					mHandler.sendEmptyMessage(0);
					
	     	 	} catch (IOException e) {
	 				e.printStackTrace();
	 				try 
	 				{
	 					if( outputStream != null )
	 					{
	 						outputStream.flush();
	 						outputStream.close();
	 					}
	 					if( inStream != null )
	 						inStream.close();
	 					if( conn != null )
	 						conn.disconnect();
	 				} catch (IOException ex) {}
	 				if(file.exists()){
						file.delete();
					 }
	     	 		mHandler.sendEmptyMessage(10);
	     	 	} finally {
	     	 		try 
	 				{
	 					if( outputStream != null )
	 					{
	 						outputStream.flush();
	 						outputStream.close();
	 					}
	 					if( inStream != null )
	 						inStream.close();
	 					if( conn != null )
	 						conn.disconnect();
	 				} catch (IOException e) {}
	     	 	}
			}
		}.start();
	}
	
	/**
	 * Created in a field initializer on the UI thread, so handleMessage runs there and can touch
	 * the dialog while the worker thread only sends message codes.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				dismissDownloadDialog();
				// Opens the downloaded APK with the package-archive MIME type so the system
				// installer handles it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File newVersionFile = new File(FileHelper.getSystemPath(YjlsMidActivity.this), "YTLS.apk");
				Log.d("KKK", "newVersionFile="+newVersionFile.getAbsolutePath());
				intent.setDataAndType(Uri.fromFile(newVersionFile), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			case 1:
				if( !mUpdateProgressDialog.isShowing() )
					mUpdateProgressDialog.show();
				break;
			case 2:
				dismissDownloadDialog();
				Constant.mMsgDialog.Show("网络未连接，请检查网络设置");
				break;
			case 3:
				dismissDownloadDialog();
				Constant.mMsgDialog.Show("未检测到SD卡，请插入SD卡之后再进行下载");
				break;
			case 4:
				dismissDownloadDialog();
				Constant.mMsgDialog.Show("SD卡空间不足");
				break;
			case 5:
				// Progress values are boxed Integers that the worker thread placed in msg.obj.
				int progress = (Integer) msg.obj;
				mUpdateProgressDialog.setMessage("正在下载安装包。。。");
				
				mUpdateProgressDialog.setProgress(progress);
				break;
			case 10:
				dismissDownloadDialog();
				Constant.mMsgDialog.Show("文件下载失败，请重新下载");
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Clearing the pending message 1 first keeps the delayed re-show from undoing this dismissal.
	 */
	private void dismissDownloadDialog()
	{
		mHandler.removeMessages(1);
		if( mUpdateProgressDialog.isShowing() )
			mUpdateProgressDialog.dismiss();
	}
	
	
	private void openApp(String packageName){
		Log.d("1111","packageName="+packageName);
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			// A missing package makes getPackageInfo throw. pi stays null and the method returns
			// without launching anything.
			pi = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

		// Takes the first launcher activity of the package; if there is none, nothing is started.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null ) {
			String className = ri.activityInfo.name;
			Log.d("KKKK","className="+className);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK starts the external app in its own task rather than on top of this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			ComponentName cn = new ComponentName(packageName, className);
			Bundle bundle = new Bundle();
			// Passes the stored collector value as USERNAME, an empty password and MODE "0" to the
			// launched activity.
			bundle.putString("USERNAME",Constant.mPubProperty.getYtls("V_YTLSRY"));
			bundle.putString("USERPASSWORD", "");
			bundle.putString("MODE", "0");
			intent.putExtras(bundle);
			intent.setComponent(cn);
			startActivity(intent);
		}
	}
}
