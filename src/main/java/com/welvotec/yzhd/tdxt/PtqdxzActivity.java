/*
 * Lets a delivery user pick a date, ask the server (code 600036) for mail types and counts, and
 * list them. It can then download the detailed mail list page by page (code 600155) into two local
 * SQLite tables. Mode, from the intent, decides whether the segment number is typed into a dialog
 * first or read from stored settings. Mod tells doTimeMethod and doReturnMethod whether to run the
 * count query (1) or the download (2). rest carries the query response to the list and its click
 * handler, and Err carries the download outcome. Tapping a row whose count is not zero opens
 * PtmxxzActivity.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PtqdxzActivity extends BaseActivity
{
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	/**
	 * The click attribute names DownloadClick, the public method below that takes a View.
	 */
	@ViewInject(click="DownloadClick", id=R.id.ptqdxz_xz)
	Button mBbtn;
	
	@ViewInject(id=R.id.ptqdxz_tdrq) 
	ImgDateEdit edit_tdrq;
	
	@ViewInject(id=R.id.ptqdxz_listview) 
	EnlargeList mBlist;
	
	/**
	 * Holds the 600036 response and stays null until the first query is stored; doReturnMethod and
	 * the row click handler both read its YJSM collection.
	 */
	private PubData rest = null;

	/**
	 * Segment number sent in the count query; in Mode 1 it stays empty until the dialog in
	 * nqdh_set fills it, otherwise onCreate copies the stored V_TDDH.
	 */
	private String tddh = "";
	/**
	 * Taken from the MODE extra; 1 means the segment number is typed by hand, and the value is
	 * passed on as a string to the detail screen.
	 */
	private int Mode = 0;
	/**
	 * Set just before each showDialog call; doTimeMethod and doReturnMethod branch on it, and any
	 * value other than 1 or 2 makes both do nothing.
	 */
	private int Mod = 0;// 1 获取邮件类型和邮件数量 2.下载
	private TableRow tab_tdbc = null;
	private ImgDelEdit edit_nqdh = null;
	/**
	 * One page of the download as a flat list of strings; a null reply ends paging.
	 */
	private ArrayList<String> qdmxlist;
	private int LINE = 50;// 默认将条数设为50条
	private int PAGE = 1;// 默认为第一页
	/**
	 * Outcome text of the download branch, shown by doReturnMethod; locals named Err in other
	 * methods shadow this field.
	 */
	private  String Err="";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptqdxz);
		mTopTitle.setText("投递清单下载");
		addActivity(this);
		// getInt gives 0 when MODE is absent, which takes the non-Mode-1 path; getExtras must not
		// be null.
		Mode = getIntent().getExtras().getInt("MODE");
		// Not focusable, so the date only changes through the date picker listener.
		edit_tdrq.getEditView().setFocusable(false);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		edit_tdrq.getEditView().setText(dateformat.format(date));
		edit_tdrq.setOnSureDateTimeListener(dialog_tdrq_on_listen);
		mBlist.setFont(1, false, 25);
		mBlist.setFont(2, false, 20);
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				// The clicked position minus one is the row index into YJSM, and column 1 is the
				// count that doReturnMethod shows as the second line.
				if (!rest.GetValue("YJSM", arg2 - 1, 1).equals("0"))
				{// 数量为0的不可以点击
					Intent intent = new Intent();
					Bundle date = new Bundle();
					date.putString("D_TDRQ", edit_tdrq.getText());
					// V_YJZL carries that row index as text, not the mail type name.
					date.putString("V_YJZL", String.valueOf(arg2 - 1));
					date.putString("V_TDDH", tddh);
					date.putString("MODE", String.valueOf(Mode));
					intent.setClass(PtqdxzActivity.this, PtmxxzActivity.class);
					intent.putExtras(date);
					startActivityForResult(intent, 0);
				}
			}
		});
		// In Mode 1 the query waits for the dialog to supply a segment number; other modes query
		// at once.
		if (Mode == 1)// 内勤段号设置
			nqdh_set();
		else
		{
			tddh = Constant.mPubProperty.getTdxt("V_TDDH");
			Mod = 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
		}
	}
	/**
	 * Gate for the date picker: set false when a date is chosen and back to true only when a
	 * 600036 response is handled, so further picks are ignored while a query is pending.
	 */
	private boolean downloadable = true;
	/**
	 * Needs at least one listed row. QdxxIsExist returning 1 means a list for this date, unit,
	 * segment and shift is already stored, so the user must confirm overwriting before the
	 * download runs.
	 */
	public void DownloadClick(View view)
	{
		if (mBlist.getItemCount() == 0)
		{
			String Err = "没有可下载的数据。";
			MessageDialog Msg = new MessageDialog(PtqdxzActivity.this);
			Msg.ShowErrDialog(Err);
		}
		else if(PtyjxqDb.QdxxIsExist(Constant.mPubProperty.getTdxt("V_TDJH"), edit_tdrq.getText(), Constant.mPubProperty.getTdxt("V_TDDH"),Constant.mPubProperty.getTdxt("C_TDBC"))==1)
		{
			AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("消息提醒")
			.setMessage("该天邮件清单已经下载,是否覆盖更新？")
			.setPositiveButton("确认", 
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// Old rows in both tables are removed before Mod is set to 2, so the download
					// replaces them instead of adding to them.
					PtyjxqDb.deleteByTdjh(Constant.mPubProperty.getTdxt("V_TDJH"), edit_tdrq.getText(), Constant.mPubProperty.getTdxt("V_TDDH"),Constant.mPubProperty.getTdxt("C_TDBC"));
					DbsyDb.deletePtxx(edit_tdrq.getText(),Constant.mPubProperty.getTdxt("V_TDJH"),Constant.mPubProperty.getTdxt("V_TDDH"),Constant.mPubProperty.getTdxt("C_TDBC"));
					Mod = 2;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
					// 点击"确认"后的操作
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// 点击"取消"后不做任何操作
				}
			}).create();
			dlg.show();
		}
		else
		{
			// Nothing stored yet for this day, so the download starts without asking.
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
		}
	}

	/**
	 * 方法名称：doTimeMethod 后台执行请求及清单入库
	 */
	@Override
	protected void doTimeMethod()
	{
		super.doTimeMethod();
		// Separator placed between the fields of each request string.
		String fgf = "#|";
		String sendstr = "";
		if (Mod == 1)
		{
			// Fields are unit, date, shift and segment; Mode 1 sends the typed tddh, and the other
			// modes send stored V_TDDH, which equals tddh from onCreate.
			if (Mode == 1)// 内勤
				sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + edit_tdrq.getEditView().getText().toString() + fgf + Constant.mPubProperty.getTdxt("C_TDBC") + fgf + tddh;
			else
				sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + edit_tdrq.getEditView().getText().toString() + fgf + Constant.mPubProperty.getTdxt("C_TDBC") + fgf + Constant.mPubProperty.getTdxt("V_TDDH");
			rest = Constant.mUipsysClient.sendData("600036", sendstr);
		}
		else if (Mod == 2) // 下载清单
		{
			// Reset so every download starts at page 1, even if an earlier download advanced PAGE.
			PAGE = 1;
			//参数：1.邮路机构代码 2.投递日期 3.投递班次 4.投递段号 5.行数 6.页数
			sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf+edit_tdrq.getText() + fgf+Constant.mPubProperty.getTdxt("C_TDBC") + fgf + Constant.mPubProperty.getTdxt("V_TDDH")+fgf+LINE+fgf+PAGE;
			// A null first page counts as failure; later null pages only end the loop.
			qdmxlist=Constant.mUipsysClient.sendData0("600155", sendstr);
			if(qdmxlist!=null)
			{
				int i=0 ,j=qdmxlist.size();
				Log.d("PtmxxzActivity", "list大小："+j);
				SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
				Date date0 = new Date();
				Date datetime = new Date();
				Log.d("PtmxxzActivity", ""+timeformat.format(datetime)+"开始执行数据库操作");
				//清单数据存入数据库
				String PtyjxqDbSQL = "INSERT INTO PDA_T_PTYJXQB (V_TDJH,C_TDBC,D_TDRQ,V_YJHM,V_SJRDZ,V_SJRXM,V_SJRDH,V_YJZLDM,V_YJZLMC,V_TDDH,C_HZBZ,F_DSHK,F_DFZF,C_ZQBZ,V_ZQWDJGBH,V_ZQWDJGMC,V_ZDH) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				//待投递信息存入待办事宜
				String DbsyDbSQL = "INSERT INTO PDA_T_DBSYB (V_TITLE, V_CONT, C_TDBC, V_UTIME,V_TDJH,V_TDDH,N_DONE,N_MODE,N_STATUS) VALUES(?,?,?,?,?,?,?,?,?)";			
				// Unit and shift are read once and bound unchanged on every row.
				String v_tdjh = Constant.mPubProperty.getTdxt("V_TDJH");			
				String c_tdbc= Constant.mPubProperty.getTdxt("C_TDBC");				
				// One transaction per page, with both statements compiled once and reused through
				// clearBindings, so a page is written as a unit.
				Constant.mGtffaDb.beginTransaction();
				SQLiteStatement PtyjxqDbstmt = Constant.mGtffaDb.compileStatement(PtyjxqDbSQL);
				SQLiteStatement DbsyDbstmt = Constant.mGtffaDb.compileStatement(DbsyDbSQL);				
				// Never reset between pages, so the log after each later page shows a running
				// total.
				int count = 0;
				try {
				// Each mail record takes 14 consecutive list entries, and i advances by 14 per
				// record. The list size must be a multiple of 14, or get(i+13) throws on the last
				// partial record. Entry i+6 is never bound. Column 10 takes the stored V_TDDH, as
				// on later pages.
				for (i = 0; i < j;)
				{	
					PtyjxqDbstmt.bindString(1, v_tdjh);
					PtyjxqDbstmt.bindString(2, c_tdbc);
					PtyjxqDbstmt.bindString(3, edit_tdrq.getText());
					//每条邮件记录占14个字段
					PtyjxqDbstmt.bindString(4, qdmxlist.get(i));
					PtyjxqDbstmt.bindString(5, qdmxlist.get(i+1));
					PtyjxqDbstmt.bindString(6, qdmxlist.get(i+2));
					PtyjxqDbstmt.bindString(7, qdmxlist.get(i+3));
					PtyjxqDbstmt.bindString(8, qdmxlist.get(i+4));
					PtyjxqDbstmt.bindString(9, qdmxlist.get(i+5));
					PtyjxqDbstmt.bindString(10, Constant.mPubProperty.getTdxt("V_TDDH"));
					PtyjxqDbstmt.bindString(11, qdmxlist.get(i+7));
					PtyjxqDbstmt.bindString(12, qdmxlist.get(i+8));
					PtyjxqDbstmt.bindString(13, qdmxlist.get(i+9));
					PtyjxqDbstmt.bindString(14, qdmxlist.get(i+10));
					PtyjxqDbstmt.bindString(15, qdmxlist.get(i+11));
					PtyjxqDbstmt.bindString(16, qdmxlist.get(i+12));
					PtyjxqDbstmt.bindString(17,qdmxlist.get(i+13));//终端号
					PtyjxqDbstmt.execute();
					PtyjxqDbstmt.clearBindings();
					// Each mail also gets a to-do row: fixed title, the mail number (entry i) as
					// content, N_DONE "0", N_MODE MODE_PYTD and N_STATUS 2.
					DbsyDbstmt.bindString(1, "待投递邮件");
					DbsyDbstmt.bindString(2,qdmxlist.get(i));
					DbsyDbstmt.bindString(3, c_tdbc);
					DbsyDbstmt.bindString(4, edit_tdrq.getText());
					DbsyDbstmt.bindString(5, v_tdjh);
					DbsyDbstmt.bindString(6, Constant.mPubProperty.getTdxt("V_TDDH"));
					DbsyDbstmt.bindString(7, "0");
					DbsyDbstmt.bindLong(8, Constant.MODE_PYTD);
					DbsyDbstmt.bindLong(9, 2);
					DbsyDbstmt.execute();
					DbsyDbstmt.clearBindings();
					// Example: 28 entries give two records, at i = 0 and i = 14, and the loop
					// stops when i reaches 28.
					i=i+14;
					count++;
				}
				Log.d("PtmxxzActivity", "循环次数："+count);
				// Commit is reached only if every row was written; if a get or execute throws,
				// finally ends the transaction without it, the page rolls back and the exception
				// propagates.
				Constant.mGtffaDb.commitTransaction();
				} finally {
				Constant.mGtffaDb.endTransaction();
				PtyjxqDbstmt.close();
				DbsyDbstmt.close();
				}
				Date datetime2 = new Date();				
				Log.d("PtmxxzActivity", ""+timeformat.format(datetime2)+"数据库操作结束");
				// Pages already committed stay in the database whatever later pages do.
				PAGE = PAGE + 1;
				// Keeps requesting the next page until sendData0 returns null.
				while(qdmxlist!= null)
				{
					sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + edit_tdrq.getText() + fgf + Constant.mPubProperty.getTdxt("C_TDBC") + fgf + Constant.mPubProperty.getTdxt("V_TDDH") + fgf + LINE + fgf + PAGE;
					qdmxlist = Constant.mUipsysClient.sendData0("600155", sendstr);
					if(qdmxlist != null)
					{
						j=qdmxlist.size();
						Log.d("PtmxxzActivity", "list大小："+j);
						Date date00 = new Date();
						Log.d("PtmxxzActivity", ""+timeformat.format(date00)+"开始执行数据库操作");
						//清单数据存入数据库
						PtyjxqDbSQL = "INSERT INTO PDA_T_PTYJXQB (V_TDJH,C_TDBC,D_TDRQ,V_YJHM,V_SJRDZ,V_SJRXM,V_SJRDH,V_YJZLDM,V_YJZLMC,V_TDDH,C_HZBZ,F_DSHK,F_DFZF,C_ZQBZ,V_ZQWDJGBH,V_ZQWDJGMC,V_ZDH) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						//待投递信息存入待办事宜
						DbsyDbSQL = "INSERT INTO PDA_T_DBSYB (V_TITLE, V_CONT, C_TDBC, V_UTIME,V_TDJH,V_TDDH,N_DONE,N_MODE,N_STATUS) VALUES(?,?,?,?,?,?,?,?,?)";	
						// Same per-page transaction and statement reuse as for the first page.
						Constant.mGtffaDb.beginTransaction();
						PtyjxqDbstmt = Constant.mGtffaDb.compileStatement(PtyjxqDbSQL);
						DbsyDbstmt = Constant.mGtffaDb.compileStatement(DbsyDbSQL);
						try {
						for (i = 0; i < j;)
						{	
							PtyjxqDbstmt.bindString(1, v_tdjh);
							PtyjxqDbstmt.bindString(2, c_tdbc);
							PtyjxqDbstmt.bindString(3, edit_tdrq.getText());
							//每条邮件记录占14个字段
							PtyjxqDbstmt.bindString(4, qdmxlist.get(i));
							PtyjxqDbstmt.bindString(5, qdmxlist.get(i+1));
							PtyjxqDbstmt.bindString(6, qdmxlist.get(i+2));
							PtyjxqDbstmt.bindString(7, qdmxlist.get(i+3));
							PtyjxqDbstmt.bindString(8, qdmxlist.get(i+4));
							PtyjxqDbstmt.bindString(9, qdmxlist.get(i+5));
							PtyjxqDbstmt.bindString(10, Constant.mPubProperty.getTdxt("V_TDDH"));
							PtyjxqDbstmt.bindString(11, qdmxlist.get(i+7));
							PtyjxqDbstmt.bindString(12, qdmxlist.get(i+8));
							PtyjxqDbstmt.bindString(13, qdmxlist.get(i+9));
							PtyjxqDbstmt.bindString(14, qdmxlist.get(i+10));
							PtyjxqDbstmt.bindString(15, qdmxlist.get(i+11));
							PtyjxqDbstmt.bindString(16, qdmxlist.get(i+12));
							PtyjxqDbstmt.bindString(17,qdmxlist.get(i+13));//终端号
							PtyjxqDbstmt.execute();
							PtyjxqDbstmt.clearBindings();
							DbsyDbstmt.bindString(1, "待投递邮件");
							DbsyDbstmt.bindString(2,qdmxlist.get(i));
							DbsyDbstmt.bindString(3, c_tdbc);
							DbsyDbstmt.bindString(4, edit_tdrq.getText());
							DbsyDbstmt.bindString(5, v_tdjh);
							DbsyDbstmt.bindString(6, Constant.mPubProperty.getTdxt("V_TDDH"));
							DbsyDbstmt.bindString(7, "0");
							DbsyDbstmt.bindLong(8, Constant.MODE_PYTD);
							DbsyDbstmt.bindLong(9, 2);
							DbsyDbstmt.execute();
							DbsyDbstmt.clearBindings();
							i=i+14;
							count++;
						}
						Log.d("PtmxxzActivity", "循环次数："+count);
						Constant.mGtffaDb.commitTransaction();
						} finally {
						Constant.mGtffaDb.endTransaction();
						PtyjxqDbstmt.close();
						DbsyDbstmt.close();
						}
						Date datetime3 = new Date();
						Log.d("PtmxxzActivity", ""+timeformat.format(datetime3)+"数据库操作结束");
						PAGE = PAGE + 1;
					}
				}
				// Success is reported whenever the first page arrived, whatever the later pages
				// returned.
				Err="清单信息下载成功。";
			}
			else
				Err = "清单信息下载失败。";
		}
	}

	/**
	 * 方法名称：doReturnMethod 得到请求返回后的数据
	 */
	@Override
	protected void doReturnMethod()
	{
		if (Mod == 1)
		{
			// HV_YDM equal to "0000" marks success; any other code shows the server's HV_ERR text.
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("PtqdxzActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000"))
			{
				// Each YJSM row becomes one list item, with the type from column 0 and the count
				// from column 1.
				for (int i = 0; i < rest.GetCollectRow("YJSM"); i++)
				{
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件类型：" + rest.GetValue("YJSM", i, 0));
					al.addStringToList("邮件数量：" + rest.GetValue("YJSM", i, 1));
					mBlist.append(al);
				}
				mBlist.refresh();
				// Both outcomes reopen the date picker gate.
				downloadable=true;
			}
			else
			{
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(PtqdxzActivity.this);
				Msg.ShowErrDialog(Err);
				downloadable=true;
			}
		}
		else if(Mod==2)
		{
			// Success and failure text both go through ShowErrDialog.
			MessageDialog Msg = new MessageDialog(PtqdxzActivity.this);
			Msg.ShowErrDialog(Err);
		}
	}

	/**
	 * Asks for a segment number only while tddh is empty; the shift row of the shared dialog
	 * layout is hidden.
	 */
	private void nqdh_set()
	{
		if (tddh.equals(""))
		{
			LayoutInflater inflater = LayoutInflater.from(this);
			View DialogView = inflater.inflate(R.layout.layout_dialog_tdbc,null);
			tab_tdbc = (TableRow) DialogView.findViewById(R.id.tdset_tab_tdbc);
			edit_nqdh = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tddh);
			tab_tdbc.setVisibility(View.GONE);
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setTitle("内勤段号设置")
					.setView(DialogView)
					.setPositiveButton("设置", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,int which)
								{
									MessageDialog Msg = new MessageDialog(PtqdxzActivity.this);
									try
									{
										// AlertDialog buttons dismiss the dialog after onClick;
										// setting Dialog's private mShowing to false makes that
										// dismiss a no-op, so the dialog stays open on empty
										// input.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										if (edit_nqdh.getText().toString().equals(""))
										{
											Msg.ShowErrDialog("投递段号不能为空。");
											field.setAccessible(true);// 反射不检查java修饰符
											field.set(dialog, false);// 将mShowing变量设为false，使对话框不被关闭
										}
										else
										{
											tddh = edit_nqdh.getText().toString();
											Msg.Show("设置成功。", 3);
											field.setAccessible(true);// 反射不检查java修饰符
											// mShowing must be true again, or this dismiss would
											// also be skipped.
											field.set(dialog, true);// 将mShowing变量设为true，使对话框可以关闭
											dialog.dismiss();
											Log.d("KKK",this.getClass().getName()+ "**********************");
											// The query now runs with the segment number just
											// entered.
											Mod = 1;
											showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
										}
									} 
									catch (Exception e)
									{
										e.printStackTrace();
									}
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener()
							{
								@Override
								public void onCancel(DialogInterface dialog)
								{
									// Cancelling leaves tddh empty, so no query runs.
									if (tddh.equals(""))
									{
									}
								}
							}).create();
			dlg.show();
		}
	}

	private DateTimeDialog.OnSureDateTimeListener dialog_tdrq_on_listen = new DateTimeDialog.OnSureDateTimeListener()
	{
		@Override
		public void srueDateTime(DateTimeDialog dialog)
		{
			if(downloadable)
			{
				downloadable=false;
				// Cleared first so rows from the previous date do not stay listed.
				mBlist.clear();
				// Month and day are zero-padded to two digits, so 3 and 7 become "03" and "07",
				// matching the yyyy.MM.dd text set in onCreate.
				edit_tdrq.getEditView().setText(dialog.getYear()+ "." + String.format("%02d", dialog.getMonth())+ "." +String.format("%02d", dialog.getDay()));
				if(edit_tdrq.getEditView().getText().toString().equals(""))
				{
					String Err = "查询日期不能为空。";
					MessageDialog Msg = new MessageDialog(PtqdxzActivity.this);
					Msg.ShowErrDialog(Err);
				}
				else
				{
					// Query the counts for the new date.
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),Constant.mResources.getString(R.string.sys_loginning));
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back returns result code 0 with the starting intent and closes the screen.
			setResult(0, this.getIntent());
			finish();
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

}
