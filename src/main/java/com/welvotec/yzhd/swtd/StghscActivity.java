/*
 * Shows the mail numbers already ticked for one task, lets the user add them by scanning or typing
 * and remove them, and uploads the list to the server in pages. Entries are stored locally through
 * StghxqDb keyed by the integer task id, and each add or delete renumbers every stored row 1..n
 * and rewrites the ticked count in StghrwDb. Uploads and server lookups first set Mod, then call
 * showDialog; doTimeMethod sends the request for that mode, and doReturnMethod handles the reply
 * stored in rest, ycyjlist, FLG and MSG.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StghrwDb;
import com.welvotec.yzhd.bean.StghxqDb;
import com.welvotec.yzhd.bean.StyjjsDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** 
 * 功能描述：邮件勾挑详情上传
 */
public class StghscActivity extends BaseActivity {
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	/**
	 * Rows are addressed from 1 to getItemCount(), and the first string of each row's data list is
	 * the mail number.
	 */
	@ViewInject(id = R.id.ghsc_listview)
	EnlargeList mBlist;
	
	@ViewInject(id = R.id.ghsc_xj)
	TextView text_xj;
	
	@ViewInject(id = R.id.ghsc_sc, click = "UploadClick")
	Button mBbtn;
	
	@ViewInject(id = R.id.ghsc_sm, click = "ScanClick")
	Button mScanbtn;
	
	@ViewInject(id = R.id.ghsc_sglr, click = "SglrClick")
	Button mSglrbtn;
	
	/**
	 * Task id from the intent extras, passed through Integer.parseInt at every database call, so a
	 * non-numeric value throws NumberFormatException there.
	 */
	private String rwid = "";
	/**
	 * Expected total from the extras; it is shown after the slash in the counter and compared as
	 * an integer before uploading.
	 */
	private String zjs = "";
	private String tdrq = "";
	/**
	 * Last scanned or typed number; a server lookup sends it and, on success, overwrites it with
	 * the number the server returns.
	 */
	private String yjhm = "";
	
	private PubData rest;
	
	private SimpleAdapter adapter;
	private AlertDialog dlg;
	
	/**
	 * Mail numbers the server reported as exceptions, collected across all upload pages and
	 * cleared at the start of each upload.
	 */
	private ArrayList<String> ycyjlist = new ArrayList<String>();
	//分页上传
	private int LINE=0,MAX=20,PAGE=0;
	/**
	 * Error text from the last failed reply, or the success text set in doReturnMethod.
	 */
	private String MSG = "";
	/**
	 * 0 means the upload ended with a reply to show as an exception list; 1 means MSG is shown
	 * instead.
	 */
	private int FLG = 1;
	private List<StghxqDb> mStghxqDb;
	
	private YjhmDelSearchEdit edit_yjhm = null;
	/*
	 * 请求标志 = 1，保存勾挑信息到服务器
	 * 请求标志 = 2，实时查询邮件信息并保存到本地
	 */
	private int Mod = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ghxqsc);
		addActivity(this);
		mTopTitle.setText("邮件勾挑详情上传");
		
		// 初始化列表属性
		mBlist.setDesc();
		// 设置不可伸展
		mBlist.setShowExtend(false);
		// 设置可删除邮件
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem item) {
				// Deletes the selected row's mail number from local storage before removing it
				// from the list, so both stay in step.
				StghxqDb.deleteByYjhm(mBlist.getDataItem(mBlist.getSelectRow())
						.getDataList().get(0), Integer.parseInt(rwid));
				mBlist.removeItem(mBlist.getSelectRow());
				// Moves the selection to the last row, so the next added number goes at the end.
				mBlist.setSelectRow(mBlist.getItemCount());
				mBlist.refresh();
				
				// 更新勾挑份数
				StghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
				// Renumbers every remaining row 1..n in storage; after deleting row 2 of 4, rows 3
				// and 4 become 2 and 3.
				for(int i =1;i<=mBlist.getItemCount();i++){
					StghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
				}
				
				text_xj.setText("已勾核/总件数："+mBlist.getItemCount()+"/"+zjs);
			}
		});
		
		// All three extras are read with no null check, so a missing bundle or key fails here or
		// at the later parseInt.
		Bundle date = getIntent().getExtras();
		zjs = date.getString("V_YJZS");
		rwid = date.getString("V_RWID");
		tdrq = date.getString("D_TDRQ");
		
		
		
		GetGhmx();
		text_xj.setText("已勾核/总件数："+mBlist.getItemCount()+"/"+zjs);
	}
	
	/**
	 * An empty list is refused. A count different from the total asks for confirmation first, and
	 * both paths start the upload the same way.
	 */
	public void UploadClick(View view){
		if (mBlist.getItemCount() == 0) {
			new MessageDialog(this).Show("邮件总数不能为空。", 3);
		}else {
			if (mBlist.getItemCount() != Integer.parseInt(zjs)) {
				AlertDialog dlg = new AlertDialog.Builder(this)
						.setTitle("勾核上传")
						.setMessage("勾核数与总件数不一致，是否确认上传？")
						.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// Mod must be set before showDialog because doTimeMethod and
								// doReturnMethod branch on it.
								Mod = 1;
								showDialog(Constant.mResources.getString(R.string.sys_process_title),
										Constant.mResources.getString(R.string.sys_loginning));
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								
							}
						})
						.create();
				dlg.show();
			}else{
				Mod = 1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
		}
	}
	
	public void ScanClick(View view){
		getSoftScan();
	}
	
	public void SglrClick(View view){
		yjhm_set();
	}
	
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		if (Mod == 1) {
			// Each upload starts from the first page, with no exception numbers yet.
			LINE = 0;
			PAGE = 0;
			ycyjlist.clear();
			while(LINE <= mBlist.getItemCount()){
				String fgf = "#|";
				String sendstr = "";
				// The header gives the row count of this page. With 45 rows and MAX 20, the pages
				// send 20, 20 and 45-41+1=5.
				if((mBlist.getItemCount()-LINE)<MAX){
					// LINE is 0 before the first page, so the whole count is used. Later
					// pages start at MAX*PAGE+1, hence the +1.
					if(LINE==0){
						sendstr="#*"+String.valueOf(mBlist.getItemCount());
					}else{
						sendstr="#*"+String.valueOf(mBlist.getItemCount()-LINE+1);
					}					
				}else{
					sendstr="#*"+String.valueOf(MAX);
				}
				
				// The first row of the current page: 1, 21, 41 and so on.
				LINE = MAX*PAGE+1;
				while(LINE <= mBlist.getItemCount()){
					// Passing the page's last row moves to the next page without incrementing
					// LINE, so the next page starts on that row. When the list ends exactly on a
					// page boundary, the while test ends the loop instead and PAGE is not
					// advanced.
					if(LINE > MAX*(PAGE+1)){
						PAGE++;
						break;
					}else{
						// Each row holds V_TDJH, an empty field, tdrq, C_TDBC, V_YGBH, V_TDDH, the
						// mail number and its 1-based position, all joined by "#|".
						sendstr += fgf + Constant.mPubProperty.getSwtd("V_TDJH") + fgf
								+ fgf + tdrq + fgf
								+ Constant.mPubProperty.getSwtd("C_TDBC") + fgf
								+ Constant.mPubProperty.getSwtd("V_YGBH") + fgf
								+ Constant.mPubProperty.getSwtd("V_TDDH") + fgf
								+ mBlist.getDataItem(LINE).getDataList().get(0) + fgf// 邮件号码
								+ String.valueOf(LINE);// 勾挑序号
					}
					LINE++;
				}
				sendstr += "#*";
				
				// One 600020 request per page; a reply code other than "0000" stops further pages
				// unless the message is "无数据.".
				rest = Constant.mUipsysClient.sendData("600020", sendstr);
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("GhscActivity", "ydm=["+ydm+"]"+"fhm="+fhm);
				// 返回码为非0000时，将错误信息显示出来
				if(!ydm.equals("0000")){
					FLG = 1;
					MSG = rest.GetValue("HV_ERR");
					
					// 如果错误信息为无数据，则继续请求后续数据
					if(MSG.equals("无数据.")){
						// LINE only exceeds the count after the last page, so a "无数据." reply on an
						// earlier page moves on to the next page.
						if(LINE > mBlist.getItemCount()){
							// 前面页返回的异常邮件照样显示
							FLG = ycyjlist.isEmpty() ? 1 : 0;
							break;
						}
					}else{
						break;
					}
				}else{
					FLG = 0;
					
					// 按行解析
					for(int i=0;i<rest.GetCollectRow("COLL");i++){
						ycyjlist.add(rest.GetValue("COLL",i,0));
					}
					
					// 判断是否为最后一次请求
					if((LINE - 1) == mBlist.getItemCount()){
						break;
					}
				}
			}
		}else if (Mod == 2) {
			// Looks up a single number not found in local receipt records, sending V_TDJH, today's
			// date as yyyy.MM.dd, C_TDBC and the number.
			String fgf = "#|";
			SimpleDateFormat dateformat=new SimpleDateFormat("yyyy.MM.dd"); 
			Date date = new Date();
			
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH") + fgf +
					dateformat.format(date) + fgf + Constant.mPubProperty.getSwtd("C_TDBC") + fgf +
					yjhm;
			
			rest = Constant.mUipsysClient.sendData("600113", sendstr);
		}
	}
	
	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			// The list shows every exception number; an empty list still opens the dialog, showing
			// zero exceptions.
			if(FLG == 0){
				
				View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjmhcx, null);
				ListView listview= (ListView) DialogView.findViewById(R.id.yjmhcx_listView);
				
				ArrayList<HashMap<String,String>> cxdata = new ArrayList<HashMap<String,String>>();
				for(int i=0;i<ycyjlist.size();i++){
					HashMap<String,String> cxitem=new HashMap<String,String>();
					// Entries are shown as "1. number", "2. number", and so on, in the order the
					// pages returned them.
					cxitem.put("yjhm", ""+(i+1)+". "+ycyjlist.get(i));
					cxdata.add(cxitem);
				}
				
				adapter = new SimpleAdapter(this, cxdata,
						R.layout.layout_yjmhcxlistitem,
						new String[] { "yjhm" }, new int[] {
								R.id.yjmhcx_listitem_yjhm });
				
				listview.setAdapter(adapter);
				
				// The success count is the row count minus the exceptions, so 45 rows with 3
				// exceptions shows 42 succeeded.
				dlg = new AlertDialog.Builder(this)
				.setTitle("共处理"+mBlist.getItemCount()+"封邮件，成功"+(mBlist.getItemCount()-ycyjlist.size())+"封，异常"+ycyjlist.size()+"封，异常邮件详情如下：")
				.setView(DialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Result code 0 is RESULT_CANCELED, the same code the back key sets.
						StghscActivity.this.setResult(0, getIntent());
						StghscActivity.this.finish();
					}					
				})
				.create();
				dlg.show();
				
				// 更新上传标志
				StghrwDb.UpdataScbz(Integer.parseInt(rwid));
				
			}else{
				// A final "无数据." with no mail refused on any page counts as a full success: local
				// receipt records for these numbers are deleted and the task is marked uploaded.
				if (MSG.equals("无数据.")) {
					MSG = "邮件信息上传成功。";
					
					for(int i =1;i<=mBlist.getItemCount();i++){
						StyjjsDb.deleteYjhmByTdjh(
								Constant.mPubProperty.getSwtd("V_TDJH"), mBlist.getDataItem(i).getDataList().get(0));
					}
					
					// 更新上传标志
					StghrwDb.UpdataScbz(Integer.parseInt(rwid));
				}
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(MSG, 5);
			}
		}else if (Mod == 2) {
			
			// The lookup reply is read here, on the return side, from the rest filled by
			// doTimeMethod.
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("GhscActivity", "ydm=["+ydm+"]"+"fhm="+fhm);
			
			// On success the number is replaced by the value in column 4 of the first COLL row
			// before it is saved, inserted and renumbered.
			if(ydm.equals("0000")){
				// 返回码为0000时，才进行数据处理
				yjhm = rest.GetValue("COLL", 0, 4);
				
				// 保存到本地数据库
				StghxqDb.SaveGhxq(yjhm, String.valueOf(mBlist.getSelectRow()), Integer.parseInt(rwid));
				BaseListItem al = new BaseListItem();
				al.addStringToList(yjhm);
				mBlist.appendItem(mBlist.getSelectRow(), al);
				mBlist.refresh();
				
				text_xj.setText("已勾核/总件数："+mBlist.getItemCount()+"/"+zjs);
				
				// 更新勾挑份数
				StghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
				for(int i =1;i<=mBlist.getItemCount();i++){
					StghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
				}
			}else{
				MSG = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(MSG, 5);
			}
		}
	}
	
	/**
	 * Rebuilds the list from the rows stored for this task, in the order the query returns them; a
	 * null result leaves the list empty.
	 */
	private void GetGhmx() {
		mBlist.clear();
		
		mStghxqDb = StghxqDb.SelectGhxqByRwid(Integer.parseInt(rwid));
		if (mStghxqDb != null) {
			for (int i = 0; i < mStghxqDb.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList(mStghxqDb.get(i).getYjhm());
				mBlist.append(al);
			}
			mBlist.refresh();
		}
	}
	
	/**
	 * Typed entry follows the same path as a scan: a duplicate only selects its row, a known
	 * number is stored and inserted, and an unknown one starts the server lookup.
	 */
	private void yjhm_set(){
		//加载视图
		View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjhm, null);
				
		edit_yjhm = (YjhmDelSearchEdit)DialogView.findViewById(R.id.yjhm_dialog_yjhm);
		
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("录入邮件号码")
				.setView(DialogView)
				.setPositiveButton("录入", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						yjhm = edit_yjhm.getEditView().getText().toString();
						if(yjhm.length() > 0){
							// A number already in the list selects its row and adds nothing, so
							// each number appears only once.
							for(int i =1;i<=mBlist.getItemCount();i++){
								if(mBlist.getDataItem(i).getDataList().get(0).equals(yjhm)){
									mBlist.setSelectRow(i);
									return;
								}
							}
							
							// 根据条码值，查询数据库，是否有该信息
							if(StyjjsDb.YjhmIsExist(Constant.mPubProperty.getSwtd("V_TDJH"), yjhm)){
								// 保存到本地数据库
								StghxqDb.SaveGhxq(yjhm, String.valueOf(mBlist.getSelectRow()), Integer.parseInt(rwid));
								BaseListItem al = new BaseListItem();
								al.addStringToList(yjhm);
								mBlist.appendItem(mBlist.getSelectRow(), al);
								mBlist.refresh();
								
								text_xj.setText("已勾核/总件数："+mBlist.getItemCount()+"/"+zjs);
								
								// 更新勾挑份数
								StghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
								for(int i =1;i<=mBlist.getItemCount();i++){
									StghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
								}
							}else{
								Log.d("GhscActivity", "查询不到该邮件信息，调用实时查询。");
								Mod = 2;
								showDialog(	Constant.mResources.getString(R.string.sys_process_title),
											Constant.mResources.getString(R.string.sys_loginning));
							}
						}else{
							String Err = "邮件号码不能为空。";
							new MessageDialog(StghscActivity.this).Show(Err, 3);	
						}
						
						
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				})
				.create();
		dlg.show();
	}
	
	/**
	 * Scanned codes go through the same checks as typed entry. An empty code does nothing, and the
	 * method returns false on every path.
	 */
	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key", "code=["+code+"]");
		
		yjhm = code;
		if(yjhm.length() > 0){
			// Selecting the matching row also sets where the next new number is inserted, since
			// insertion uses the selected row.
			for(int i =1;i<=mBlist.getItemCount();i++){
				if(mBlist.getDataItem(i).getDataList().get(0).equals(yjhm)){
					mBlist.setSelectRow(i);
					return false;
				}
			}
			
			// 根据条码值，查询数据库，是否有该信息
			if(StyjjsDb.YjhmIsExist(Constant.mPubProperty.getSwtd("V_TDJH"), yjhm)){
				// 保存到本地数据库
				StghxqDb.SaveGhxq(yjhm, String.valueOf(mBlist.getSelectRow()), Integer.parseInt(rwid));
				// The number is saved with the selected row as its position, then every row is
				// renumbered so stored positions match the list.
				BaseListItem al = new BaseListItem();
				al.addStringToList(yjhm);
				mBlist.appendItem(mBlist.getSelectRow(), al);
				mBlist.refresh();
				
				text_xj.setText("已勾核/总件数："+mBlist.getItemCount()+"/"+zjs);
				
				// 更新勾挑份数
				StghrwDb.UpdataYghs(Integer.parseInt(rwid), String.valueOf(mBlist.getItemCount()));
				for(int i =1;i<=mBlist.getItemCount();i++){
					StghxqDb.UpdataGhxh(String.valueOf(i), mBlist.getDataItem(i).getDataList().get(0), Integer.parseInt(rwid));
				}
			}else{
				Log.d("GhscActivity", "查询不到该邮件信息，调用实时查询。");
				Mod = 2;
				showDialog(	Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
			}
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RESULT_CANCELED is set before finishing, then the key still goes to the superclass.
			StghscActivity.this.setResult(RESULT_CANCELED, getIntent());
			StghscActivity.this.finish();
		}
        return super.onKeyDown(keyCode, event);
    }

}
