/*
 * Shows the delivery list for one date, shift and delivery number, filtered by mail type, and can
 * download the whole list into two local tables. The display and the download both send request
 * 600155 with V_TDJH, date, shift, delivery number, page size and page joined by "#|". Opening the
 * screen sets Mod to 1, so doTimeMethod fetches page 1 and doReturnMethod fills the list; later
 * pages come through the PaginList listener. The download button sets Mod to 2, so doTimeMethod
 * fetches every page as a flat string list and inserts one row per mail into each table, page by
 * page. Manual entry and scanning then look up a mail number among the stored rows.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PtmxxzActivity extends BaseActivity {
	/**
	 * Created on first use and reused afterwards, so manual entry and scanning share one "not in
	 * the list" prompt.
	 */
	private Dialog mTipdialog = null;
	/**
	 * Last single-page reply, written by doTimeMethod or the page listener and read right after;
	 * doReturnMethod with Mod 1 relies on doTimeMethod having filled it.
	 */
	private PubData rest = null;
	private String tdrq="";
	/**
	 * Mail-type filter: "0" keeps rows with column 6 "0" and column 4 not "318", "1" keeps rows
	 * with column 6 "0" and column 4 "318", and "2" keeps rows whose column 6 parses above zero;
	 * any other value lists nothing.
	 */
	private String yjzl="";
    private String tddh="";
    private String tdbc="";
	private String yjhm = "";
	/**
	 * Page size, sent as the fifth request field and also given to the list as its count per page.
	 */
	private int LINE = 50;
	/**
	 * Next page to request, starting at 1. The first display raises it to 2, each later page
	 * raises it by one, and the download borrows it and restores it.
	 */
	private int PAGE = 1;
	/**
	 * Selects the branch taken by doTimeMethod and doReturnMethod: 1 loads a page for display, 2
	 * downloads the whole list. It is set before every showDialog call.
	 */
	private int Mod = 0;
	private String Mode = "";
	/**
	 * Outcome text of a download, shown by doReturnMethod when Mod is 2. Locals named Err in other
	 * methods shadow it and leave it unchanged.
	 */
	private String Err = "";
	/**
	 * Flat download reply holding 14 strings per mail; null marks failure on page 1 and the end of
	 * the pages after that.
	 */
	private ArrayList<String> qdmxlist;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(click = "DownloadClick", id = R.id.ptmxxz_xz)
	Button mBbtn;

	@ViewInject(click = "SgcxClick", id = R.id.ptmxxz_sgcx)
	Button mSgcxbtn;

	@ViewInject(click = "SmClick", id = R.id.ptmxxz_sm)
	Button mSmbtn;

	@ViewInject(id = R.id.ptmxxz_listview)
	PaginList mBlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptmxxz);
		this.addActivity(this);
		mTopTitle.setText("清单明细下载");

		// The extras must carry MODE, because it is compared with equals directly.
		Bundle date = this.getIntent().getExtras();
		tdrq = date.getString("D_TDRQ");
		yjzl = date.getString("V_YJZL");
		Mode = date.getString("MODE");
		// With MODE "1" the delivery number comes from the caller, and the shift too when the
		// caller gives one. Otherwise they come from the shared property.
		if(Mode.equals("1"))
		{
			tddh = date.getString("V_TDDH");
		    // The two-argument getString falls back to the shared property value when the extra is
		    // absent.
		    tdbc = date.getString("C_TDBC", Constant.mPubProperty.getTdxt("C_TDBC"));			
		}
		else
		{
			tddh = Constant.mPubProperty.getTdxt("V_TDDH");
		    tdbc = Constant.mPubProperty.getTdxt("C_TDBC");
		}
		mBlist.setFont(1, false, 20);
		mBlist.setFont(2, false, 20);
		mBlist.setFont(3, false, 20);
		mBlist.setFont(4, false, 20);
		mBlist.setFont(5, false, 20);
		mBlist.setFont(6, false, 20);
		mBlist.setShowExtend(false); 
		mBlist.setCountPerPage(LINE);		
		// Page 1 is left to doReturnMethod, so the listener only fetches when PAGE is above 1 and
		// otherwise just advances PAGE.
		mBlist.setOnGetNextListener(new PaginList.OnGetNextListener() {
			// 翻页时处理业务
			@Override
			public int getContent(PaginList plist) {
				// The listener returns 1 after capping the list at its current size when the reply
				// fails or has no rows, and 0 when a page was taken.
				int ll_ret = 1;
				if (PAGE > 1) {
					Log.d("翻页提示", "进入翻页。");
					String fgf = "#|";
					// Example with PAGE 2: V_TDJH, tdrq, tdbc, tddh, 50 and 2 joined by "#|" in
					// that order, the same layout doTimeMethod uses.
					String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + tdrq + fgf
							+ tdbc + fgf + tddh + fgf + LINE + fgf
							+ PAGE;
					rest = Constant.mUipsysClient.sendData("600155", sendstr);
					
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");
					Log.d("PtmxxzActivity", "ydm=["+ydm+"]fhm="+fhm);
					if (ydm.equals("0000")) // 业务逻辑成功，解析数据并刷新界面
					{
						if (rest.GetCollectRow("QDMX") != 0) // 有数据返回
						{
							if(yjzl.equals("0"))
							{
								for (int i = 0; i < rest.GetCollectRow("QDMX"); i++) {		
									// Columns shown: 0 mail number, 2 name, 1 address, 3 phone, 5
									// mail type name; columns 4 and 6 only drive the filter.
									if(rest.GetValue("QDMX", i, 6).equals("0")&&!rest.GetValue("QDMX", i, 4).equals("318"))
									{
										BaseListItem al = new BaseListItem();
										al.addStringToList("邮件号码："
												+ rest.GetValue("QDMX", i, 0));
										al.addStringToList("客户姓名："
												+ rest.GetValue("QDMX", i, 2));
										al.addStringToList("收件地址："
												+ rest.GetValue("QDMX", i, 1));
										al.addStringToList("联系电话："
												+ rest.GetValue("QDMX", i, 3));
										al.addStringToList("邮件种类："
												+ rest.GetValue("QDMX", i, 5));
										mBlist.append(al);
									}																		
								}
							}
							else if(yjzl.equals("1"))
							{
								for (int i = 0; i < rest.GetCollectRow("QDMX"); i++) {		
									if(rest.GetValue("QDMX", i, 6).equals("0")&&rest.GetValue("QDMX", i, 4).equals("318"))
									{
										BaseListItem al = new BaseListItem();
										al.addStringToList("邮件号码："
												+ rest.GetValue("QDMX", i, 0));
										al.addStringToList("客户姓名："
												+ rest.GetValue("QDMX", i, 2));
										al.addStringToList("收件地址："
												+ rest.GetValue("QDMX", i, 1));
										al.addStringToList("联系电话："
												+ rest.GetValue("QDMX", i, 3));
										al.addStringToList("邮件种类："
												+ rest.GetValue("QDMX", i, 5));
										mBlist.append(al);
									}
									
									
								}
							}
							else if(yjzl.equals("2"))
							{
								for (int i = 0; i < rest.GetCollectRow("QDMX"); i++) {		
									// parseInt throws NumberFormatException when column 6 is not
									// an integer, so type "2" needs numeric values there.
									if(Integer.parseInt(rest.GetValue("QDMX", i, 6))>0)
									{
										BaseListItem al = new BaseListItem();
										al.addStringToList("邮件号码："
												+ rest.GetValue("QDMX", i, 0));
										al.addStringToList("客户姓名："
												+ rest.GetValue("QDMX", i, 2));
										al.addStringToList("收件地址："
												+ rest.GetValue("QDMX", i, 1));
										al.addStringToList("联系电话："
												+ rest.GetValue("QDMX", i, 3));
										al.addStringToList("邮件种类："
												+ rest.GetValue("QDMX", i, 5));
										mBlist.append(al);
							     	}
									
								}
							}										
						}
						else
						{
							// No rows means the last page has been passed, so the current item
							// count becomes the maximum.
							mBlist.setMaxCount(mBlist.getItemCount());
							return ll_ret;
						}	
					}
					else
					{
						mBlist.setMaxCount(mBlist.getItemCount()); // 设置总数
						return ll_ret;
					}
				}
				// Also reached when the reply had rows but none passed the filter, so paging moves
				// on even when nothing was appended.
				PAGE++;
				return 0;
			}
		});

		
		
		// Mod 1 selects the display branch of doTimeMethod and doReturnMethod for page 1.
		Mod = 1;
		this.showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
	}

	/**
	 * 下载
	 * 
	 * @param v
	 */
	public void DownloadClick(View v) {
		// The list must not be empty, although the download does not use its items: it fetches
		// again from page 1.
		if(mBlist.getItemCount()==0)
		{
			String Err = "没有可下载的数据。";
			MessageDialog Msg = new MessageDialog(PtmxxzActivity.this);
			Msg.ShowErrDialog(Err);
		}
		else
		{
			// When this delivery list is already stored the user must confirm. Confirming deletes
			// the stored mail rows and the matching pending items before downloading again;
			// cancelling does nothing.
			if(PtyjxqDb.QdxxIsExist(Constant.mPubProperty.getTdxt("V_TDJH"),
					tdrq,tddh,tdbc)==1)
			{
			AlertDialog dlg = new AlertDialog.Builder(PtmxxzActivity.this)
				.setTitle("消息提醒").setMessage("该天邮件清单已经下载,是否覆盖更新？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					PtyjxqDb.deleteByTdjh(Constant.mPubProperty.getTdxt("V_TDJH"),tdrq,tddh,tdbc);
					// deletePtxx takes the date first, unlike deleteByTdjh.
					DbsyDb.deletePtxx(tdrq,Constant.mPubProperty.getTdxt("V_TDJH"),tddh,tdbc);
					Mod = 2;
					PtmxxzActivity.this
							.showDialog(Constant.mResources.getString(R.string.sys_process_title),
									Constant.mResources.getString(R.string.sys_loginning));
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create();
			dlg.show();
			}
			else {
				Mod = 2;
				PtmxxzActivity.this.showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
			}			
		}	
	}

	/**
	 * 扫描
	 * 
	 * @param v
	 */
	public void SmClick(View v) {
		getSoftScan();
	}

	/**
	 * 手工查询
	 * 
	 * @param v
	 */
	public void SgcxClick(View v) {
		yjhm_set();
	}
	
	/**
	 * Does the network and database work for the branch chosen by Mod and leaves its result in
	 * rest or Err for doReturnMethod.
	 */
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		if (Mod == 1) {
			String fgf = "#|";
			String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + tdrq + fgf
					+ tdbc + fgf + tddh + fgf + LINE + fgf
					+ PAGE;
			// Fetches page PAGE, which is 1 when the screen has just opened.
			rest = Constant.mUipsysClient.sendData("600155", sendstr);
		} else if (Mod == 2) {
			// The download always starts at page 1, so the display paging position is saved here
			// and restored at the end.
			int listPage = PAGE;
			PAGE = 1;
			String fgf = "#|";
			String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + tdrq + fgf
					+ tdbc + fgf + tddh + fgf + LINE + fgf
					+ PAGE;
			// sendData0 gives the reply as a flat string list, or null.
			qdmxlist = Constant.mUipsysClient.sendData0("600155", sendstr);
			if (qdmxlist != null) {
				int count = qdmxlist.size();
				int m=0;
				Log.d("PtmxxzActivity", "list大小："+count);
				
				SimpleDateFormat timeformat=new SimpleDateFormat(Constant.DATE_TIME_FORMAT);   
				Date curDate =  new Date();   
				curDate =  new  Date();   
				String curTime = timeformat.format(curDate);  
				Log.d("PtmxxzActivity", curTime+"开始执行数据库操作");
				//插入批投邮件信息数据
				String PtyjxqDbSQL="INSERT INTO PDA_T_PTYJXQB (V_TDJH,C_TDBC,D_TDRQ,V_YJHM,V_SJRDZ,V_SJRXM,"
						+ "V_SJRDH,V_YJZLDM,V_YJZLMC,V_TDDH,C_HZBZ,F_DSHK,F_DFZF,C_ZQBZ,V_ZQWDJGBH,V_ZQWDJGMC,V_ZDH)"
						+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				//插入待办事宜表信息数据
				String DbsyDbSQL = "INSERT INTO PDA_T_DBSYB (V_TITLE, V_CONT, C_TDBC, V_UTIME,"
						+ "V_TDJH,V_TDDH,N_DONE,N_MODE,N_STATUS)"
					+ " VALUES(?,?,?,?,?,?,?,?,?)";
				// tdjh is taken from the shared property. The local tdbc shadows the field but holds
				// its value, so both tables get the shift this screen was opened with.
				String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
				String tdbc = this.tdbc;
				// Each page goes in its own transaction. commitTransaction is reached only after
				// every row of the page is inserted, and the finally block closes both statements
				// and ends the transaction even if an insert throws.
				Constant.mGtffaDb.beginTransaction();
				SQLiteStatement PtyjxqDbstmt = Constant.mGtffaDb.compileStatement(PtyjxqDbSQL);
				SQLiteStatement DbsyDbstmt=Constant.mGtffaDb.compileStatement(DbsyDbSQL);
				try {
				// 每条邮件占列表中的14个字段
				for (int i = 0; i < (count); i+=14) {
					PtyjxqDbstmt.bindString(1,tdjh);
					PtyjxqDbstmt.bindString(2, tdbc);
					PtyjxqDbstmt.bindString(3, tdrq);
					PtyjxqDbstmt.bindString(4, qdmxlist.get(i));
					PtyjxqDbstmt.bindString(5, qdmxlist.get(i+1));
					PtyjxqDbstmt.bindString(6, qdmxlist.get(i+2));
					PtyjxqDbstmt.bindString(7, qdmxlist.get(i+3));
					PtyjxqDbstmt.bindString(8, qdmxlist.get(i+4));
					PtyjxqDbstmt.bindString(9, qdmxlist.get(i+5));
					PtyjxqDbstmt.bindString(10, tddh);
					PtyjxqDbstmt.bindString(11, qdmxlist.get(i+7));
					PtyjxqDbstmt.bindString(12, qdmxlist.get(i+8));
					PtyjxqDbstmt.bindString(13, qdmxlist.get(i+9));
					PtyjxqDbstmt.bindString(14, qdmxlist.get(i+10));
					PtyjxqDbstmt.bindString(15, qdmxlist.get(i+11));
					PtyjxqDbstmt.bindString(16, qdmxlist.get(i+12));
					PtyjxqDbstmt.bindString(17, qdmxlist.get(i+13));
					PtyjxqDbstmt.execute();
					PtyjxqDbstmt.clearBindings();
					//插入待办事宜信息
					DbsyDbstmt.bindString(1, "待投递邮件");
					DbsyDbstmt.bindString(2, qdmxlist.get(i));
					DbsyDbstmt.bindString(3, tdbc);
					DbsyDbstmt.bindString(4, tdrq);
					DbsyDbstmt.bindString(5, tdjh);
					DbsyDbstmt.bindString(6, tddh);
					DbsyDbstmt.bindString(7, "0");
					DbsyDbstmt.bindLong(8, Constant.MODE_PYTD);
					DbsyDbstmt.bindLong(9, 2L);
					DbsyDbstmt.execute();
					DbsyDbstmt.clearBindings();			
					// m counts mails across all pages and is only logged.
					m=m+1;
				}
				 Log.d("PtmxxzActivity", "循环次数："+m);
				 Constant.mGtffaDb.commitTransaction();
				} finally {
					PtyjxqDbstmt.close();
					DbsyDbstmt.close();
					Constant.mGtffaDb.endTransaction();
				}
				 Date dated = new Date();
				 Log.d("PtmxxzActivity", timeformat.format(dated)+"数据库操作结束");
				 // Page 1 is stored, so the loop below continues from page 2.
				 PAGE = PAGE + 1;

					// 继续下载后续页，直到没有数据返回
					while (qdmxlist != null) {
						sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + tdrq + fgf
								+ tdbc + fgf + tddh + fgf + LINE
								+ fgf + PAGE;
						qdmxlist = Constant.mUipsysClient.sendData0("600155", sendstr);
						if (qdmxlist != null) {
							count = qdmxlist.size();
							Log.d("PtmxxzActivity", "list大小："+count);
							
							Date curDated = new Date();   
							String curTimed = timeformat.format(curDated);  
							Log.d("PtmxxzActivity", curTimed+"开始执行数据库操作");
							//插入批投邮件信息数据
							PtyjxqDbSQL="INSERT INTO PDA_T_PTYJXQB (V_TDJH,C_TDBC,D_TDRQ,V_YJHM,V_SJRDZ,V_SJRXM,"
									+ "V_SJRDH,V_YJZLDM,V_YJZLMC,V_TDDH,C_HZBZ,F_DSHK,F_DFZF,C_ZQBZ,V_ZQWDJGBH,V_ZQWDJGMC,V_ZDH)"
									+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							//插入待办事宜表信息数据
							DbsyDbSQL = "INSERT INTO PDA_T_DBSYB (V_TITLE, V_CONT, C_TDBC, V_UTIME,"
									+ "V_TDJH,V_TDDH,N_DONE,N_MODE,N_STATUS)"
								+ " VALUES(?,?,?,?,?,?,?,?,?)";

							Constant.mGtffaDb.beginTransaction();
							PtyjxqDbstmt = Constant.mGtffaDb.compileStatement(PtyjxqDbSQL);
							DbsyDbstmt=Constant.mGtffaDb.compileStatement(DbsyDbSQL);
							try {
							for (int i = 0; i < (count); i+=14) {
								PtyjxqDbstmt.bindString(1,tdjh);
								PtyjxqDbstmt.bindString(2, tdbc);
								PtyjxqDbstmt.bindString(3, tdrq);
								PtyjxqDbstmt.bindString(4, qdmxlist.get(i));
								PtyjxqDbstmt.bindString(5, qdmxlist.get(i+1));
								PtyjxqDbstmt.bindString(6, qdmxlist.get(i+2));
								PtyjxqDbstmt.bindString(7, qdmxlist.get(i+3));
								PtyjxqDbstmt.bindString(8, qdmxlist.get(i+4));
								PtyjxqDbstmt.bindString(9, qdmxlist.get(i+5));
								PtyjxqDbstmt.bindString(10, tddh);
								PtyjxqDbstmt.bindString(11, qdmxlist.get(i+7));
								PtyjxqDbstmt.bindString(12, qdmxlist.get(i+8));
								PtyjxqDbstmt.bindString(13, qdmxlist.get(i+9));
								PtyjxqDbstmt.bindString(14, qdmxlist.get(i+10));
								PtyjxqDbstmt.bindString(15, qdmxlist.get(i+11));
								PtyjxqDbstmt.bindString(16, qdmxlist.get(i+12));
								PtyjxqDbstmt.bindString(17, qdmxlist.get(i+13));
								PtyjxqDbstmt.execute();
								PtyjxqDbstmt.clearBindings();
								//插入待办事宜信息
								DbsyDbstmt.bindString(1, "待投递邮件");
								DbsyDbstmt.bindString(2, qdmxlist.get(i));
								DbsyDbstmt.bindString(3, tdbc);
								DbsyDbstmt.bindString(4, tdrq);
								DbsyDbstmt.bindString(5, tdjh);
								DbsyDbstmt.bindString(6, tddh);
								DbsyDbstmt.bindString(7, "0");
								DbsyDbstmt.bindLong(8, Constant.MODE_PYTD);
								DbsyDbstmt.bindLong(9, 2L);
								DbsyDbstmt.execute();
								DbsyDbstmt.clearBindings();
	
								m=m+1;
							}
							Log.d("PtmxxzActivity", "循环次数："+m);
							Constant.mGtffaDb.commitTransaction();
							} finally {
								PtyjxqDbstmt.close();
								DbsyDbstmt.close();
								Constant.mGtffaDb.endTransaction();
							}
							Date datedd = new Date();
							Log.d("PtmxxzActivity", timeformat.format(datedd)+"数据库操作结束");
							PAGE = PAGE + 1;
						}

					}			
				// Success is reported once page 1 arrived, however many later pages followed.
				Err = "清单信息下载成功。";
			} else {
				Err = "清单信息下载失败。";
			}
			// Restoring the saved page lets the list listener keep paging from where the display
			// left off.
			PAGE = listPage;
		}
	}


	/**
	 * Shows the result of doTimeMethod for the current Mod: it reads rest for Mod 1 and Err for
	 * Mod 2.
	 */
	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("PtmxxzActivity", "ydm=["+ydm+"]fhm="+fhm);
			if (ydm.equals("0000")) // 业务逻辑成功，解析数据并刷新界面
			{
				// Only the first page is handled here; later pages come through the list listener,
				// so a reply while PAGE is above 1 changes nothing.
				if (PAGE == 1) //首次刷新
				{
					if (rest.GetCollectRow("QDMX") == 0) {//没有数据返回
						mBlist.setMaxCount(mBlist.getItemCount());
					} else {
						if(yjzl.equals("0"))
						{
							for (int i = 0; i < rest.GetCollectRow("QDMX"); i++) {	
								if(rest.GetValue("QDMX", i, 6).equals("0")&&!rest.GetValue("QDMX", i, 4).equals("318"))
								{
									BaseListItem al = new BaseListItem();
									al.addStringToList("邮件号码："
											+ rest.GetValue("QDMX", i, 0));
									al.addStringToList("客户姓名："
											+ rest.GetValue("QDMX", i, 2));
									al.addStringToList("收件地址："
											+ rest.GetValue("QDMX", i, 1));
									al.addStringToList("联系电话："
											+ rest.GetValue("QDMX", i, 3));
									al.addStringToList("邮件种类："
											+ rest.GetValue("QDMX", i, 5));
									mBlist.append(al);
								}																							
							}
						}
						else if(yjzl.equals("1"))
						{
							for (int i = 0; i < rest.GetCollectRow("QDMX"); i++) {		
								if(rest.GetValue("QDMX", i, 6).equals("0")&&rest.GetValue("QDMX", i, 4).equals("318"))
								{
									BaseListItem al = new BaseListItem();
									al.addStringToList("邮件号码："
											+ rest.GetValue("QDMX", i, 0));
									al.addStringToList("客户姓名："
											+ rest.GetValue("QDMX", i, 2));
									al.addStringToList("收件地址："
											+ rest.GetValue("QDMX", i, 1));
									al.addStringToList("联系电话："
											+ rest.GetValue("QDMX", i, 3));
									al.addStringToList("邮件种类："
											+ rest.GetValue("QDMX", i, 5));
									mBlist.append(al);
								}
								
								
							}
						}
						else if(yjzl.equals("2"))
						{
							for (int i = 0; i < rest.GetCollectRow("QDMX"); i++) {		
								if(Integer.parseInt(rest.GetValue("QDMX", i, 6))>0)
								{
									BaseListItem al = new BaseListItem();
									al.addStringToList("邮件号码："
											+ rest.GetValue("QDMX", i, 0));
									al.addStringToList("客户姓名："
											+ rest.GetValue("QDMX", i, 2));
									al.addStringToList("收件地址："
											+ rest.GetValue("QDMX", i, 1));
									al.addStringToList("联系电话："
											+ rest.GetValue("QDMX", i, 3));
									al.addStringToList("邮件种类："
											+ rest.GetValue("QDMX", i, 5));
									mBlist.append(al);
						     	}
								
							}
						}		
						// PAGE reaches 2 only when page 1 had rows, which lets the listener start
						// fetching.
						mBlist.refresh();
						PAGE = PAGE + 1;
					}
				}
			}
			else
			{
				// The local Err holds the server error text and leaves the field untouched.
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(PtmxxzActivity.this);
				Msg.ShowErrDialog(Err);
				mBlist.setMaxCount(mBlist.getItemCount());
			}
		}
		else if (Mod == 2) {
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog(Err);
		}
	}

	/**
	 * Manual lookup of one mail number, allowed only after the list for this date, shift and
	 * delivery number is stored.
	 */
	private void yjhm_set() {
		
		if(PtyjxqDb.QdxxIsExist(Constant.mPubProperty.getTdxt("V_TDJH"),
				tdrq,tddh,tdbc)!=1)
		{
			String Err = "需先下载投递清单。";
			MessageDialog Msg = new MessageDialog(PtmxxzActivity.this);
			Msg.ShowErrDialog(Err);
		}
		else
		{
			View DialogView = LayoutInflater.from(this).inflate(
					R.layout.layout_dialog_yjhm, null);
			final YjhmDelSearchEdit edit_yjhm = (YjhmDelSearchEdit) DialogView
					.findViewById(R.id.yjhm_dialog_yjhm);
	
			// 设置标题
			android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this)
				.setTitle("录入邮件号码").setView(DialogView)
				.setPositiveButton("查询",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
					 				int which) {
									// The entered number is kept in the yjhm field; YjxxIsExist
									// checks it with V_TDJH alone, not with date, shift or
									// delivery number.
									yjhm = edit_yjhm.getEditView().getText().toString();
									if (yjhm.length() > 0) {
										if(PtyjxqDb.YjxxIsExist(Constant.mPubProperty.getTdxt("V_TDJH"),yjhm)!=1)
										{
											if (mTipdialog == null) {
												mTipdialog = new CustomDialog.Builder(PtmxxzActivity.this)
													.setTitle("提示")
													.setMessage("该邮件信息不在投递清单内。")
													.setNegativeButton("确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,int which) {
																	dialog.dismiss();
																}
															}).create();
												}
												mTipdialog.show();
										}
										else
										{
											String Err = "邮件"+yjhm+"信息已下载。";
											new MessageDialog(PtmxxzActivity.this).Show(Err, 3);
										}
									} else {
										String Err = "邮件号码不能为空。";
										MessageDialog Msg = new MessageDialog(PtmxxzActivity.this);
										Msg.ShowErrDialog(Err);
									}
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		}).create();
			dlg.show();
		}			
}
	
	/**
	 * Checks a scanned code against the stored rows in the same way as manual entry, and returns
	 * false on every path.
	 */
	@Override
	protected boolean callbackScan(String code) {
		super.callbackScan(code);
		// Codes that start with JK or XT and are longer than six characters are ignored:
		// "JK1234567" (9 characters) is skipped, while "JK123" (5) is checked.
		if((code.startsWith("JK") || code.startsWith("XT")) && code.length() > 6) { 
			return false;
	    }
		if(PtyjxqDb.QdxxIsExist(Constant.mPubProperty.getTdxt("V_TDJH"),
				tdrq,tddh,tdbc)!=1)
		{
			String Err = "需先下载投递清单。";
			MessageDialog Msg = new MessageDialog(PtmxxzActivity.this);
			Msg.ShowErrDialog(Err);
		}
		else
		{
			Log.d("Key","code=["+code+"]");
			String str = "";
			str = code;
			// An empty code shows nothing.
			if (str.length() > 0) {
				if(PtyjxqDb.YjxxIsExist(Constant.mPubProperty.getTdxt("V_TDJH"),str)!=1)
				{
					if (mTipdialog == null) {
						mTipdialog = new CustomDialog.Builder(PtmxxzActivity.this)
							.setTitle("提示")
							.setMessage("该邮件信息不在投递清单内。")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
						}
						mTipdialog.show();
				}
				else
				{
					String Err = "邮件"+str+"信息已下载。";
					new MessageDialog(PtmxxzActivity.this).Show(Err, 3);
				}
			} 
		}
		return false;
	}

	/**
	 * 点返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back returns RESULT_CANCELED with the starting intent and finishes before passing the
		// key on to the base class.
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			flag = super.onKeyDown(keyCode, event);
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
