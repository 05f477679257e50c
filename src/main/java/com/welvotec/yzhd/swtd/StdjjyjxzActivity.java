/*
 * Android screen for querying and downloading the list of mail items waiting for handover, for one
 * delivery plan, a date range, a delivery shift, a business product and a customer. Mod records
 * which operation is pending: 1 prepares the product spinner, 2 downloads, 3 runs a list query. It
 * selects the branch taken in doTimeMethod (remote and database work) and then doReturnMethod (UI
 * updates). Every remote call uses request "600039" with the same eight "#|"-joined fields. The
 * two spinners supply ywcpdm and khbh to those requests. Downloaded items are written to the
 * PDA_T_STYJJSB table.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.Select;
import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjjsDb;
import com.welvotec.yzhd.bean.YjlskhxxDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 待交接邮件下载    SWTD->StdjjyjxzActivity
public class StdjjyjxzActivity extends BaseActivity
{
	
	// 全局变量
	private int Mod = 0;					// 操作标识
	/**
	 * Rows per page for the paged list and for each download request page.
	 */
	private int LINE = 200;					// 每页行数
	/**
	 * Rows per page requested by the on-screen query (Mod 3 and paging), as opposed to LINE used
	 * by the download.
	 */
	private int MAX = 100;					// 查询时每页行数
	/**
	 * Next query page to fetch. QueryClick resets it to 1, doReturnMethod moves it to 2 after the
	 * first page is shown, and getContent advances it after each later page.
	 */
	private int PAGE = 1;					// 翻页页数
	/**
	 * Shift code sent to the server; the UI value "全部" (all) is stored as an empty string.
	 */
	private String tdbc="";
	
	/**
	 * Last query response, filled in doTimeMethod for Mod 3 and read in doReturnMethod.
	 */
	private PubData rest = null;
	private List<YjlskhxxDb> mCpxxDb;		// 客户产品信息
	private List<YjlskhxxDb> mKhxxDb;		// 客户信息
	/**
	 * Running total of items stored during a download. Each item is three strings, so each page
	 * adds count / 3. It is reset to 0 when the page loop ends.
	 */
	private int DjsCount = 0;
	/**
	 * Result text shown by doReturnMethod after a download, set to either the finished or the
	 * failed message.
	 */
	private String Err="";
	
	/**
	 * Flat list returned per download page, three strings per item, bound in order to V_YJHM,
	 * D_TDRQ and C_TDBC.
	 */
	private ArrayList<String> djsyjlist;
	
	/**
	 * Customer number from the customer spinner; an empty string means all customers.
	 */
	private String khbh;
	private String ywcpdm;
	/**
	 * Customer names and numbers are parallel arrays: the spinner shows string_khmc and
	 * khmc_select reads string_khbh at the same index. The product arrays below pair up the same
	 * way.
	 */
	private String[] string_khmc; 
	private String[] string_khbh; 	
	private String[] string_ywcpmc; 
	private String[] string_ywcpdm; 
	private int khmccount;	//加载产品下客户的总数
	private int ywcpcount;//加载的业务产品总数
	
	
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.stdjj_tdrq)
	ImgDateEdit edit_tdrq;
	@ViewInject(id = R.id.stdjj_tdbc)
	ImgDelEdit edit_tdbc;
	@ViewInject(id = R.id.stdjj_jzrq)
	ImgDateEdit edit_jzrq;
	@ViewInject(id = R.id.stdjj_cx, click = "QueryClick")
	Button button_cx;
	@ViewInject(id = R.id.stdjj_xz,click = "DownloadClick")
	Button button_xz;	
	@ViewInject(id = R.id.stdjj_listView)
	PaginList mBlist;
	@ViewInject(id = R.id.stdjj_ywcp,select=@Select(selected = "ywcp_select"))
	Spinner spinner_ywcp;	
	@ViewInject(id = R.id.stdjj_khmc,select=@Select(selected = "khmc_select"))
	Spinner spinner_khmc;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_stdjjyjxz);
		mTopTitle.setText("待交接邮件下载");
		addActivity(this);
		
		// Keyboard entry is turned off, so the dates change only through the picker listeners set
		// below and keep the yyyy.MM.dd form.
		edit_tdrq.getEditView().setFocusable(false);
		edit_jzrq.getEditView().setFocusable(false);
		
		// 投递班次
		edit_tdbc.setText(Constant.mPubProperty.getSwtd("C_TDBC"));

		// Same pattern as the 15-day gap check and the picker listeners, so all three agree on the
		// date text.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		edit_tdrq.getEditView().setText(dateformat.format(date));
		edit_tdrq.setOnSureDateTimeListener(dialog_tdrq_on_listen);
		edit_jzrq.getEditView().setText(dateformat.format(date));
		edit_jzrq.setOnSureDateTimeListener(dialog_jzrq_on_listen);
		
		mBlist.setShowExtend(false);
		mBlist.setCountPerPage(LINE);
		// Page 1 is loaded by the Mod 3 path, so a call made while PAGE is 1 only advances PAGE
		// and returns 0. Later calls fetch page PAGE synchronously and append its rows.
		mBlist.setOnGetNextListener(new PaginList.OnGetNextListener() {
			@Override
			public int getContent(PaginList plist) {
				if (PAGE > 1){
					Log.d("XXXXXXXXXX", "进入翻页。");
					
					// Field order: plan, start date, end date, shift, product code, customer
					// number, rows per page, page. With MAX 100 and PAGE 3 the string ends
					// "#|100#|3".
					String fgf = "#|";
					String sendstr = Constant.mPubProperty.getSwtd("V_TDJH") + fgf +
							edit_tdrq.getEditView().getText().toString() + fgf +
							edit_jzrq.getEditView().getText().toString() + fgf +
							tdbc + fgf +
							ywcpdm +fgf +
							khbh + fgf +
							MAX + fgf +
							PAGE;
					rest = Constant.mUipsysClient.sendData("600039", sendstr);
					
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");	
					Log.d("SwlscxActivity", "ydm=["+ydm+"]fhm="+fhm);

					// "0000" is the success code. An empty YJMX page or an error caps the list at
					// its current item count and returns 1.
					if (ydm.equals("0000")){
						if (rest.GetCollectRow("YJMX") == 0) {
							mBlist.setMaxCount(mBlist.getItemCount());
							return 1;
						}
						else {
							for (int i = 0; i < rest.GetCollectRow("YJMX"); i++) {
								BaseListItem al = new BaseListItem();
								// Only column 0 of each YJMX row is shown.
								al.addStringToList(rest.GetValue("YJMX", i, 0));
								mBlist.append(al);
							}
						}
					}
					else {
						mBlist.setMaxCount(mBlist.getItemCount());
						return 1;
					}			
				}				
				PAGE++;
				return 0;
			}
		});
			
		Mod = 1;
		showDialog(
				Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));				
	}

	public void QueryClick(View view) {
		// Rejects the query when getDayGapCount reports more than 15 days between the two dates.
		if(StaticFuncs.getDayGapCount("yyyy.MM.dd", edit_tdrq.getEditView().getText().toString(), 
				edit_jzrq.getEditView().getText().toString()) > 15){
			MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
			Msg.Show("前后日期范围不能超过15天。", 3);
		}else{
			// The list and page counter are reset before the new query, so results from an earlier
			// query are not mixed in.
			PAGE = 1;
			mBlist.clear();
			if (edit_tdrq.getEditView().getText().equals("")){
				String Err = "投递日期不能为空。";
				MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
				Msg.Show(Err, 3);			
			} else {
				tdbc=edit_tdbc.getText();
				// "全部" means every shift and is sent as an empty field.
				if(tdbc.equals("全部")){
					tdbc="";
				}
				Mod = 3;
				showDialog(
						Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));			
			}

		}
	}	
	
	public void DownloadClick(View view){
		// Same 15-day limit as the query. A download also needs at least one listed item from a
		// prior query.
		if(StaticFuncs.getDayGapCount("yyyy.MM.dd", edit_tdrq.getEditView().getText().toString(), 
				edit_jzrq.getEditView().getText().toString()) > 15){
			MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
			Msg.Show("前后日期范围不能超过15天。", 3);
		}else if (mBlist.getItemCount() == 0){
			String Err = "没有可下载的数据。";
			MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
			Msg.Show(Err, 3);			
		} else {
			tdbc=edit_tdbc.getText();
			if(tdbc.equals("全部")){
				tdbc="";
			}
			// Disabled to block a second download. It is enabled again on cancel, on the negative
			// button, or when doReturnMethod handles Mod 2.
			button_xz.setEnabled(false);
			
			// With product "全部" (empty code), all stored rows for this plan, range and shift are
			// removed before the existence check.
			if(ywcpdm.equals("")){
				StyjjsDb.deleteByTdjh(Constant.mPubProperty.getSwtd("V_TDJH"), 
						edit_tdrq.getEditView().getText().toString(), 
						edit_jzrq.getEditView().getText().toString(), 
						tdbc);
			}
			

			
			// If matching rows already exist, the user must confirm. Confirming deletes the rows
			// for this product and customer before downloading.
			if(StyjjsDb.JssjIsExist(Constant.mPubProperty.getSwtd("V_TDJH"), 
					edit_tdrq.getEditView().getText().toString(), 
					edit_jzrq.getEditView().getText().toString(), 
					tdbc,
					ywcpdm,
					khbh) == 1){
				AlertDialog dlg=new AlertDialog.Builder(StdjjyjxzActivity.this)
				.setTitle("消息提醒")
				.setMessage("该日期范围内邮件清单已经下载,是否覆盖更新？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StyjjsDb.deleteByCpdm(Constant.mPubProperty.getSwtd("V_TDJH"), 
								edit_tdrq.getEditView().getText().toString(), 
								edit_jzrq.getEditView().getText().toString(), 
								tdbc,
								ywcpdm,
								khbh);
						Mod = 2;
						showDialog(Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						button_xz.setEnabled(true);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						button_xz.setEnabled(true);
					}
				}).create();
				dlg.show();
			}else{
				Mod = 2;
				showDialog(
						Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));						
			}
		}
	}
	
	
	/**
	 * Runs the work for the pending Mod. Results are left in fields for doReturnMethod.
	 */
	protected void doTimeMethod() {
		super.doTimeMethod();
		if (Mod == 1){
			// Prunes this plan's stored rows using the cutoff from getNoToday with an offset of
			// -15, then loads the product list for the spinner.
			StyjjsDb.deleteByTdrq(Constant.mPubProperty.getSwtd("V_TDJH"), StaticFuncs.getNoToday("yyyy.MM.dd", -15L));
			mCpxxDb = YjlskhxxDb.SelectCpxx();
		}
		else if (Mod == 2){
			
			// Download: page 1 is fetched here and later pages inside the loop, until sendData0
			// returns null. A null on page 1 means failure; a null on a later page means the
			// download has finished.
			int page = 1;			
			String fgf = "#|";
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH") + fgf +
					edit_tdrq.getEditView().getText().toString() + fgf +
					edit_jzrq.getEditView().getText().toString() + fgf +
					tdbc + fgf +
					ywcpdm +fgf +
					khbh + fgf +
					LINE + fgf +
					page;

			djsyjlist = Constant.mUipsysClient.sendData0("600039", sendstr);		

			if(djsyjlist!=null){
				
				SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
				
				Date date = new Date();
				Log.d("StdjjyjxzActivity", timeformat.format(date) + "开始执行数据库操作");
				String SQL = "INSERT INTO PDA_T_STYJJSB (V_TDJH,V_YJHM,D_TDRQ,C_TDBC,V_YWCPDM,V_KHBH) VALUES(?,?,?,?,?,?)";
				
				int i;
				int m = 0 ;
				String tdjh = Constant.mPubProperty.getSwtd("V_TDJH");
				// Each page is inserted inside one transaction with one compiled statement, and
				// the transaction is committed before the statement is closed.
				Constant.mGtffaDb.beginTransaction();
				SQLiteStatement stmt = Constant.mGtffaDb.compileStatement(SQL);
				int count = djsyjlist.size();
				Log.d("StdjjyjxzActivity", "list大小：" + count);
				// Steps by three strings per item, so the list size must be a multiple of three
				// for get(i+2) to stay in range. m counts rows across all pages for the log.
				for(i=0;i<count;i+=3){					
					stmt.bindString(1, tdjh);
					stmt.bindString(2, djsyjlist.get(i));
					stmt.bindString(3, djsyjlist.get(i+1));
					stmt.bindString(4, djsyjlist.get(i+2));		
					stmt.bindString(5, ywcpdm);
					stmt.bindString(6, khbh);
					stmt.execute();
					stmt.clearBindings();		
					m++;
				}
				Log.d("StdjjyjxzActivity", "循环次数：" + m);
				Constant.mGtffaDb.commitTransaction();
				Constant.mGtffaDb.endTransaction();	
				stmt.close();
				Date date1 = new Date();
				Log.d("StdjjyjxzActivity", timeformat.format(date1) + "数据库操作结束");
				// For example, a page of 600 strings adds 200 items to the total.
				DjsCount += count / 3;
				// Progress is posted through the handler so the message text is updated from its
				// thread.
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0, DjsCount));

				page ++;
				
				while(djsyjlist != null){
					sendstr = Constant.mPubProperty.getSwtd("V_TDJH") + fgf +
							edit_tdrq.getEditView().getText().toString() + fgf +
							edit_jzrq.getEditView().getText().toString() + fgf +
							tdbc + fgf +
							ywcpdm +fgf +
							khbh + fgf +
							LINE + fgf +
							page;
					
					djsyjlist = Constant.mUipsysClient.sendData0("600039", sendstr);
					if(djsyjlist!=null){
						Date date2 = new Date();
						Log.d("StdjjyjxzActivity", timeformat.format(date2) + "开始执行数据库操作");
						Constant.mGtffaDb.beginTransaction();
						stmt = Constant.mGtffaDb.compileStatement(SQL);
						count = djsyjlist.size();
						Log.d("StdjjyjxzActivity", "list大小：" + count);
						for(i=0;i<count;i+=3){					
							stmt.bindString(1, tdjh);
							stmt.bindString(2, djsyjlist.get(i));
							stmt.bindString(3, djsyjlist.get(i+1));
							stmt.bindString(4, djsyjlist.get(i+2));
							stmt.bindString(5, ywcpdm);
							stmt.bindString(6, khbh);
							stmt.execute();
							stmt.clearBindings();
							m++;
						}
						Log.d("StdjjyjxzActivity", "循环次数：" + m);
						Constant.mGtffaDb.commitTransaction();
						Constant.mGtffaDb.endTransaction();
						stmt.close();
						Date date3 = new Date();
						Log.d("StdjjyjxzActivity", timeformat.format(date3) + "数据库操作结束");
						DjsCount += count / 3;
						mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0, DjsCount));
						page ++;	
					} else{
						// Resetting the total makes the next download count from zero.
						DjsCount =0;
						Err = "清单下载结束。";
						Log.d("StdjjyjxzActivity", Err);
						break;
					}
				}

			}else{	
					DjsCount =0;
					Err = "清单下载失败。";
					Log.d("StdjjyjxzActivity", Err);
				}
		}		
		else if (Mod == 3){
			String fgf = "#|";
			// Same request as paging, using MAX rows and the current PAGE. The response stays in
			// rest for doReturnMethod.
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH") + fgf +
					edit_tdrq.getEditView().getText().toString() + fgf +
					edit_jzrq.getEditView().getText().toString() + fgf +
					tdbc + fgf +
					ywcpdm +fgf +
					khbh + fgf +
					MAX + fgf +
					PAGE;

			rest = Constant.mUipsysClient.sendData("600039", sendstr);
		}
	}
	/**
	 * Message 0 carries the running item total and shows it as progress text.
	 */
	Handler mUpdateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				setMessage("已下载"+msg.obj.toString()+"封待接收邮件信息。");
				break;
			}
		}
	};
	
	
	protected void doReturnMethod() {
		if (Mod == 1){
			if(mCpxxDb != null){
				
				// One extra slot for the "全部" entry at index 0, which has an empty code. For
				// example, 3 products give arrays of length 4, with the products at indexes 1 to
				// 3.
				ywcpcount = mCpxxDb.size()+1;
				string_ywcpmc = new String[ywcpcount];
				string_ywcpdm = new String[ywcpcount];
				string_ywcpmc[0]="全部";
				string_ywcpdm[0]="";
				for (int i = 0 ; i < (ywcpcount-1); i++) {
					string_ywcpmc[i+1] = mCpxxDb.get(i).getYwcpmc();
					string_ywcpdm[i+1] = mCpxxDb.get(i).getYwcpdm();
				}
				
				ArrayAdapter<String> adapter_ywcp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, string_ywcpmc);
				adapter_ywcp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_ywcp.setAdapter(adapter_ywcp);
				
				}else{
					String Err = "没有业务产品信息。";
					MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
					Msg.Show(Err, 3);							
				}
		}

		else if (Mod == 2) {
			
			button_xz.setEnabled(true);
			MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
			Msg.Show(Err, 3);
		}
		else if (Mod == 3){
			// Only page 1 is handled here; later pages are appended by getContent. A non-empty
			// first page refreshes the list and sets PAGE to 2. An empty one caps the list at its
			// current count.
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");	
			Log.d("StdjjyjxzActivity", "ydm=["+ydm+"]fhm="+fhm);

			if (ydm.equals("0000")){
				if (PAGE == 1) {
					if (rest.GetCollectRow("YJMX") != 0) {
						for (int i = 0; i < rest.GetCollectRow("YJMX"); i++) {
							BaseListItem al = new BaseListItem();
							al.addStringToList(rest.GetValue("YJMX", i, 0));
							mBlist.append(al);
						}
						mBlist.refresh();
						PAGE ++;
					}
					else {
						mBlist.setMaxCount(mBlist.getItemCount());
					}				
				}
			}else {
				// On a non-success code the server's HV_ERR text is shown.
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(StdjjyjxzActivity.this);
				Msg.Show(Err, 3);			
			}			
		}
	}	
	
	/**
	 * Maps the chosen product to its code and rebuilds the customer spinner. "全部" offers only an
	 * all-customers entry with an empty number. A specific product lists only its own customers,
	 * with no "全部" entry.
	 */
	public void ywcp_select(AdapterView<?> parent,View view,int position,long id){
		
		parent.setVisibility(View.VISIBLE);
		ywcpdm = string_ywcpdm[position];
		if(ywcpdm.equals("")){
			string_khmc = new String[1];
			string_khbh = new String[1];
			string_khmc[0]="全部";
			string_khbh[0]="";
		}else{
			mKhxxDb = YjlskhxxDb.SelectKhxxByYwcpdm(ywcpdm);
			// If the lookup returns null, the customer arrays keep their previous contents.
			if (mKhxxDb != null){
				khmccount = mKhxxDb.size();
				string_khmc = new String[khmccount];
				string_khbh = new String[khmccount];
			
				for(int i = 0;i<khmccount;i++){
					string_khmc[i] = mKhxxDb.get(i).getKhmc();
					string_khbh[i] = mKhxxDb.get(i).getKhbh();
				}
			}
			
		}
		ArrayAdapter<String> adapter_khmc = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, string_khmc);
		adapter_khmc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_khmc.setAdapter(adapter_khmc);		
	};
	
	public void khmc_select(AdapterView<?> parent,View view,int position,long id){
		parent.setVisibility(View.VISIBLE);
		// The position indexes the same array that filled the customer spinner.
		khbh = string_khbh[position];
	};
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         
        // Back finishes the activity after setting the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_CANCELED is returned to the caller on back.
            setResult(RESULT_CANCELED, getIntent());
            finish();
            return super.onKeyDown(keyCode, event);
         } else {
            return super.onKeyDown(keyCode, event);
         }
    } 	
	
    
    
	/**
	 * Writes the picked date as year.MM.dd, zero-padded: month 3 and day 7 give ".03.07". Changing
	 * either date also resets the shift to "全部".
	 */
	private DateTimeDialog.OnSureDateTimeListener dialog_tdrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {
		public void srueDateTime(DateTimeDialog dialog) {
			edit_tdrq
					.getEditView()
					.setText(
							new StringBuilder().append(dialog.getYear()).append(".")
									.append(String.format("%02d", dialog.getMonth()))
									.append(".")
									.append(String.format("%02d",  dialog.getDay())));
			edit_tdbc.setText("全部");
		}
	};
	private DateTimeDialog.OnSureDateTimeListener dialog_jzrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {
		public void srueDateTime(DateTimeDialog dialog) {
			edit_jzrq
					.getEditView()
					.setText(
							new StringBuilder().append(dialog.getYear()).append(".")
									.append(String.format("%02d", dialog.getMonth()))
									.append(".")
									.append(String.format("%02d",  dialog.getDay())));
			edit_tdbc.setText("全部");
		}
	};   
}
