/*
 * Screen for receiving inbound mail for one delivery office. It caches the office's pending mail
 * list in a local table, lets the user scan or type mail numbers into a checklist, and uploads the
 * checklist to the server in batches. On start it clears the local checklist table. Unless fast
 * loading is on or a download for the same office ran recently, a background thread then pages
 * request 600044 into PDA_T_PTYJJSB. Callers set Mod and call showDialog; the same Mod then
 * selects a branch in doTimeMethod, which makes the call and stores the reply in rest, and in
 * doReturnMethod, which reads rest and updates the screen. Worker threads report back through
 * mUpdateHandler message codes, with the text to show passed in MSG and progress shared through
 * doable, upable, LINE and PAGE.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.NqsclsDb;
import com.welvotec.yzhd.bean.PtyjjsDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NqyjgtscActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.nqyjsc_tip)
	LinearLayout mTip;
	@ViewInject(id = R.id.nqyjsc_tiptext)
	TextView mTipText;

	@ViewInject(click = "TipClick", id = R.id.nqyjsc_tipbutton)
	Button mTipbtn;

	@ViewInject(id = R.id.nqyjsc_listview)
	EnlargeList mBlist;
	@ViewInject(id = R.id.nqyjsc_xj)
	TextView mText;

	@ViewInject(click = "UploadClick", id = R.id.nqyjsc_sc)
	Button mBbtn;
	@ViewInject(click = "ScanClick", id = R.id.nqyjsc_sm)
	Button mScanbtn;
	@ViewInject(click = "SglrClick", id = R.id.nqyjsc_sglr)
	Button mSglrbtn;

	/**
	 * Reply from the latest sendData call; doTimeMethod and the UploadData thread write it, and
	 * doReturnMethod reads HV_YDM, V_FHM, HV_ERR and the COLL or COOL rows from it for the same
	 * Mod.
	 */
	private PubData rest; // 数据交换对象
	private PubData restDshk; // 代收货款查询结果

	/**
	 * Selects the branch taken in both doTimeMethod and doReturnMethod: 3 for a 30-character bag
	 * barcode, 4 for a server lookup of one mail number, 6 for the recipient query that precedes
	 * amount confirmation.
	 */
	private int Mod = 0;
	private String zbtm = ""; // 总包条码
	/**
	 * Built in doReturnMethod from COOL rows keyed 0 to n−1, each array holding columns 0 and 1,
	 * and replaced by the map that comes back from ZbtmActivity.
	 */
	private HashMap<Integer, String[]> ZbMap; // 邮件集合
	private YjhmDelSearchEdit edit_yjhm = null; // 邮件号码

	private Dialog mExitdialog = null; // 退出对话框
	private String yjhm = ""; // 邮件号码
	/**
	 * Collection amount for the current yjhm, taken from the cached table, from the 600101 reply
	 * or kept from an earlier number; the literal text null is treated as empty everywhere it is
	 * read.
	 */
	private String dshk = ""; // 待收货款
	private String qrhk = ""; // 确认货款
	private String sjxm = ""; // 收件人姓名
	private String sjdz = ""; // 收件人地址

	/**
	 * LINE is the list position of the next item to send, counting from 1, and PAGE the number of
	 * batches already accepted; both go back to 0 after every upload run.
	 */
	private int LINE = 0;// 循环数
	private int MAX = 20; // 获取最大邮件数
	private int PAGE = 0; // 页数

	/**
	 * Running totals summed from COLL row 0, columns 0 to 3, of each batch reply; they are kept as
	 * strings, parsed and re-formatted on each addition, and reset to 0 after each upload.
	 */
	private String zs = "0"; // 总数
	private String bcz = "0";
	private String yjs = "0"; // 邮件数
	private String cgjs = "0"; // 成功接收

	private String MSG = "";// 显示信息

	/**
	 * Rows requested per 600044 page; mPage restarts at 1 on every download and then counts up
	 * until the server returns null.
	 */
	private int mLine = 300; // 每页条数

	private int mPage = 1; // 页码

	/**
	 * One 600044 page as a flat list that alternates mail number and collection amount, so its
	 * size is twice the number of mails; null ends the paging.
	 */
	private ArrayList<String> djsyjlist; // 获取待接收邮件集合
	private List<PtyjjsDb> mYjxxDb; // 待投邮件信息

	/**
	 * Total mails stored across all pages, shown in the progress text; it is not reset between
	 * runs.
	 */
	private int DjsCount = 0; // 待接收数量

	/**
	 * doable turns true once a pending-list download has finished or was skipped, and it governs
	 * TipClick and the back key; upable turns true once an upload thread finishes, so TipClick
	 * then only closes the tip.
	 */
	private boolean doable = false; // 是否执行待接收
	private boolean upable = false; // 是否执行上传

	/**
	 * Delivery section number sent in every upload record; it is typed in tddh_set for V_YGQX 1
	 * and otherwise read from V_TDDH.
	 */
	private String tddh = ""; // 投递段号

	private TableRow tab_xzdh = null;
	private TableRow tab_tdbc = null; // 投递波次

	private ImgDelEdit edit_ptdh = null; // 普通投递段号

	/**
	 * Created on the activity's thread, so every view change requested from a worker happens
	 * there. Code 0 shows the download count carried in obj, 1 starts the Mod 6 query, 2 shows the
	 * end-of-download MSG with a button, and 3 clears the checklist and shows the upload summary.
	 */
	Handler mUpdateHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTipText.setText("已下载" + msg.obj.toString() + "封待接收邮件信息。");
				break;
			case 1:
				Mod = 6;
				showDialog(
						Constant.mResources
								.getString(R.string.sys_process_title),
						Constant.mResources
								.getString(R.string.sys_loginning));
				break;
			case 2:
				mTipText.setText(MSG);
				mTipbtn.setVisibility(View.VISIBLE);
				if (doable == false) {
					mTipbtn.setText("重试");
				} else {
					mTipbtn.setText("确定");
				}
				break;
			case 3:
				// The list is emptied after every upload run, even when a batch failed; items not
				// accepted stay flagged 0 in the local table.
				mBlist.clear();
				mBlist.refresh();
				mText.setText("已勾核数：" + mBlist.getItemCount());
				mTipText.setText(MSG);
				mTipbtn.setVisibility(View.VISIBLE);
				mTipbtn.setText("确定");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_nqyjgtsc);
		// Each visit begins with an empty local checklist table, matching the empty list on
		// screen.
		NqsclsDb.deleteAll(); // 删除本地数据
		addActivity(this);
		mTopTitle.setText("进口接收");

		mBlist.setDesc();
		mBlist.setShowExtend(false);
		// Deletes the selected row from the local table and from the list. substring(5) drops the
		// five-character label 邮件号码： to recover the bare mail number; the selection then moves to
		// the last row.
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem item) {
				AlertDialog dlg = new AlertDialog.Builder(NqyjgtscActivity.this)
						.setTitle("提示").setMessage("确认删除该条记录？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NqsclsDb.deleteYjxxByYjhm(mBlist.getDataItem(mBlist.getSelectRow()).getDataList().get(0).substring(5));
								mBlist.removeItem(mBlist.getSelectRow());
								mBlist.setSelectRow(mBlist.getItemCount());
								mBlist.refresh();
								mText.setText("已勾核数："+ mBlist.getItemCount());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
							}
						})
						.create();
				dlg.show();
			}
		});

		// 设置按钮为不可用
		mBbtn.setEnabled(false);
		mScanbtn.setEnabled(false);
		mSglrbtn.setEnabled(false);
		
		// Four cases. Never loaded with fast loading off: record this office and download. Loaded
		// for the same office: download only if there is no load time or the last load is more
		// than 600 seconds old, otherwise enable the buttons at once. Another office with fast
		// loading off: record the new office and download. Fast loading on: skip the download.
		if (Constant.mPubProperty.getSystem("TDJSJH").equals("") && Constant.mPubProperty.getSystem("Yjjsksbl").equals("False")) {
			// 加载条件：未加载过和关闭快速加载
			Constant.mPubProperty.setSystem("TDJSJH",
					Constant.mPubProperty.getTdxt("V_TDJH"));
			YjjsThread();
		} else if (Constant.mPubProperty.getSystem("TDJSJH").equals(
				Constant.mPubProperty.getTdxt("V_TDJH"))
				&& Constant.mPubProperty.getSystem("Yjjsksbl").equals("False")) {
			// 加载条件：加载过该投递局号下数据和关闭快速加载
			if (Constant.mPubProperty.getSystem("TDJSSJ").equals("")) {
				// 加载条件：加载数据时间为空
				YjjsThread();
			} else if (StaticFuncs.getDayGapCountBySecond(
					Constant.DATE_TIME_FORMAT,
					Constant.mPubProperty.getSystem("TDJSSJ"),
					StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT)) > 600L) {
				// 加载条件：距上次加载时间大于10分钟
				YjjsThread();
			} else {
				// The cache is recent enough, so no thread runs and scanning can start
				// immediately.
				doable = true; // 可以进行接收操作
				mBbtn.setEnabled(true);
				mScanbtn.setEnabled(true);
				mSglrbtn.setEnabled(true);
				mTip.setVisibility(View.GONE); // 隐藏tip
			}
		} else if (Constant.mPubProperty.getSystem("Yjjsksbl").equals("False")) {
			// 快速加载：关闭快速加载
			Constant.mPubProperty.setSystem("TDJSJH",
					Constant.mPubProperty.getTdxt("V_TDJH"));
			YjjsThread();
		} else {
			// 快速加载：开启快速加载
			doable = true; // 可以进行接收操作
			mBbtn.setEnabled(true);
			mScanbtn.setEnabled(true);
			mSglrbtn.setEnabled(true);
			mTip.setVisibility(View.GONE); // 隐藏tip
		}
	}
	
	/**
	 *  获取待接收邮件线程
	 */
	private void YjjsThread() {
		// Runs the whole pending-list download off the UI thread; only handler messages reach the
		// screen.
		Thread msgThread = new Thread() {

			public void run() {
				SimpleDateFormat dateformat;
				SQLiteStatement stmt;
				Date date;

				// Paging restarts at page 1 each run; a request is the V_TDJH value, then #|300,
				// then #| and the page number, so page 2 ends in #|300#|2.
				mPage = 1;
				String fgf = "#|";
				String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf
						+ mLine + fgf + mPage;
				djsyjlist = Constant.mUipsysClient.sendData0("600044",
						sendstr);

				// A null first page means nothing is pending, and the cached rows for this office
				// are left untouched; otherwise they are deleted before the new pages are written.
				if (djsyjlist != null) {
					PtyjjsDb.deleteByTdjh(Constant.mPubProperty
							.getTdxt("V_TDJH"));

					// Every row gets the same receive date in yyyy.MM.dd form, taken once before
					// the first page.
					dateformat = new SimpleDateFormat("yyyy.MM.dd");
					SimpleDateFormat timeformat = new SimpleDateFormat(
							Constant.DATE_TIME_FORMAT);
					date = new Date();
					Log.d("NqyjgtscActivity", timeformat.format(date) + "开始执行数据库操作");

					String SQL = "INSERT INTO PDA_T_PTYJJSB (V_TDJH,V_YJHM,F_DSHK,D_JSRQ) VALUES(?,?,?,?)";
					String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
					String jsrq = dateformat.format(date);

					// One compiled insert and one transaction per page, so a page of up to 300
					// rows is written in a single commit; the finally block closes the statement
					// and ends the transaction even if an insert throws.
					stmt = Constant.mGtffaDb.compileStatement(SQL);
					Constant.mGtffaDb.beginTransaction(); 

					int count = djsyjlist.size();
					int m = 0;
					Log.d("NqyjgtscActivity", "list大小：" + count);
					try {
						// Steps by two: element i is the mail number and element i+1 its
						// collection amount.
						for (int i = 0; i < count; i += 2) {
							stmt.bindString(1, tdjh);
							stmt.bindString(2, djsyjlist.get(i));
							stmt.bindString(3, djsyjlist.get(i + 1));
							stmt.bindString(4, jsrq);
							stmt.execute();
							stmt.clearBindings();
							m++;
						}

						Log.d("NqyjgtscActivity", "循环次数：" + m);

						Constant.mGtffaDb.commitTransaction(); 
					} finally {
						stmt.close();
						Constant.mGtffaDb.endTransaction();
					}

					Date date_end = new Date();
					Log.d("NqyjgtscActivity", timeformat.format(date_end)
							+ "数据库操作结束");

					// count/2 mails were stored, so a 600-element page adds 300; the running total
					// goes to the progress text as code 0.
					DjsCount += count / 2;
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0,
							DjsCount));

					mPage++;
					// Pages 2, 3 and onward use the same insert pattern until sendData0 returns
					// null; there is no page limit.
					while (true) {
						sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf
								+ mLine + fgf + mPage;
						djsyjlist = Constant.mUipsysClient.sendData0(
								"600044", sendstr);

						if (djsyjlist == null)
							break;
						
						Date date_stat = new Date();
						Log.d("NqyjgtscActivity", timeformat.format(date_stat) + "开始执行数据库操作");

						stmt = Constant.mGtffaDb.compileStatement(SQL);
						Constant.mGtffaDb.beginTransaction(); 

						count = djsyjlist.size();
						Log.d("NqyjgtscActivity", "list大小：" + count);
						try {
							for (int i = 0; i < count; i += 2) {
								stmt.bindString(1, tdjh);
								stmt.bindString(2, djsyjlist.get(i));
								stmt.bindString(3, djsyjlist.get(i + 1));
								stmt.bindString(4, jsrq);
								stmt.execute();
								stmt.clearBindings();
								m++;
							}

							Log.d("NqyjgtscActivity", "循环次数：" + m);

							Constant.mGtffaDb.commitTransaction();
						} finally {
							stmt.close();
							Constant.mGtffaDb.endTransaction();
						}

						Date date_end1 = new Date();
						Log.d("NqyjgtscActivity",
								timeformat.format(date_end1) + "数据库操作结束");

						DjsCount += count / 2;
						mUpdateHandler.sendMessage(mUpdateHandler
								.obtainMessage(0, DjsCount));
						mPage++;
					}

					// Both outcomes set doable and stamp TDJSSJ with the current time, which the
					// 600-second check in onCreate reads on the next visit.
					MSG = "待接收邮件下载完成。";
					doable = true;
					Constant.mPubProperty.setSystem("TDJSSJ",
							StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
					Log.d("NqyjgtscActivity", MSG);
					mUpdateHandler.sendEmptyMessage(2);
				} else {
					MSG = "没有待接收邮件信息。";
					doable = true;
					Constant.mPubProperty.setSystem("TDJSSJ",
							StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
					Log.d("NqyjgtscActivity", MSG);
					mUpdateHandler.sendEmptyMessage(2);
				}
			}
		};
		msgThread.start();
		return;
	}

	/**
	 * 上传信息
	 * @param v
	 */
	public void UploadClick(View v) {
		// An empty checklist is refused before any upload. For V_YGQX 1 the section number is
		// typed in tddh_set, which then calls UploadData; otherwise it comes from the stored
		// V_TDDH.
		if (mBlist.getItemCount() == 0) {
			MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
			Msg.ShowErrDialog("邮件总数不能为空。");
			return;
		} else if (Constant.mPubProperty.getTdxt("V_YGQX").equals("1")) {
			// 管理岗
			tddh = "";
			tddh_set();
		} else {
			// 非管理岗：投递段号获取自投递系统
			tddh = Constant.mPubProperty.getTdxt("V_TDDH");
			UploadData();
		}
	}

	/**
	 * 扫描按钮
	 * @param v
	 */
	public void ScanClick(View v) {
		getSoftScan();
	}

	/**
	 * 手工录入
	 * @param v
	 */
	public void SglrClick(View v) {
		yjhm_set();
	}

	/**
	 * 提示按钮
	 * @param v
	 */
	public void TipClick(View v) {
		// The tip button covers three states. While no download has finished and no upload has run
		// it retries the whole download; after an upload or a finished download it enables the
		// three buttons and hides the tip.
		if (!doable && !upable) {
			
			mTipText.setText("请稍候，正在下载待接收邮件信息...");
			Thread msgThread = new Thread() {
				public void run() {
					SimpleDateFormat dateformat;
					SQLiteStatement stmt;
					Date date;

					// Repeats the paging and insert steps of YjjsThread; unlike that method, this
					// run does not stamp TDJSSJ.
					mPage = 1;
					String fgf = "#|";
					String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + mLine + fgf + mPage;
					
					djsyjlist = Constant.mUipsysClient.sendData0("600044", sendstr);

					if (djsyjlist != null) {
						PtyjjsDb.deleteByTdjh(Constant.mPubProperty.getTdxt("V_TDJH"));

						dateformat = new SimpleDateFormat("yyyy.MM.dd");
						SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
						date = new Date();
						Log.d("NqyjgtscActivity", timeformat.format(date) + "开始执行数据库操作");

						String SQL = "INSERT INTO PDA_T_PTYJJSB (V_TDJH,V_YJHM,F_DSHK,D_JSRQ) VALUES(?,?,?,?)";
						String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
						String jsrq = dateformat.format(date);

						Constant.mGtffaDb.beginTransaction(); 
						stmt = Constant.mGtffaDb.compileStatement(SQL);

						int count = djsyjlist.size();
						int m = 0;
						Log.d("NqyjgtscActivity", "list大小：" + count);
						for (int i = 0; i < count; i += 2) {
							stmt.bindString(1, tdjh);
							stmt.bindString(2, djsyjlist.get(i));
							stmt.bindString(3, djsyjlist.get(i + 1));
							stmt.bindString(4, jsrq);
							stmt.execute();
							stmt.clearBindings();
							m++;
						}
						
						Log.d("NqyjgtscActivity", "循环次数：" + m);

						Constant.mGtffaDb.commitTransaction();
						Constant.mGtffaDb.endTransaction();
						stmt.close();

						Date date_end = new Date();
						Log.d("NqyjgtscActivity", timeformat.format(date_end) + "数据库操作结束");

						DjsCount += count / 2;
						mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0, DjsCount));

						mPage++;
						while (true) {
							sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf + mLine + fgf + mPage;
							djsyjlist = Constant.mUipsysClient.sendData0("600044", sendstr);

							if (djsyjlist == null)
								break;

							Date date_stat = new Date();
							Log.d("NqyjgtscActivity", timeformat.format(date_stat) + "开始执行数据库操作");

							Constant.mGtffaDb.beginTransaction(); 
							stmt = Constant.mGtffaDb.compileStatement(SQL);

							count = djsyjlist.size();
							Log.d("NqyjgtscActivity", "list大小：" + count);
							for (int i = 0; i < count; i += 2) {
								stmt.bindString(1, tdjh);
								stmt.bindString(2, djsyjlist.get(i));
								stmt.bindString(3, djsyjlist.get(i + 1));
								stmt.bindString(4, jsrq);
								stmt.execute();
								stmt.clearBindings();
								m++;
							}

							Log.d("NqyjgtscActivity", "循环次数：" + m);

							Constant.mGtffaDb.commitTransaction(); 
							Constant.mGtffaDb.endTransaction();
							stmt.close();

							Date date_end1 = new Date();
							Log.d("NqyjgtscActivity",timeformat.format(date_end1) + "数据库操作结束");

							DjsCount += count / 2;
							mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0, DjsCount));
							mPage++;
						}

						MSG = "待接收邮件下载完成。";
						doable = true;
						Log.d("NqyjgtscActivity", MSG);
						mUpdateHandler.sendEmptyMessage(2);
					} else {
						MSG = "没有待接收邮件信息。";
						doable = true;
						Log.d("NqyjgtscActivity", MSG);
						mUpdateHandler.sendEmptyMessage(2);
					}
				}
			};
			msgThread.start();

		} else if (upable) {
			mBbtn.setEnabled(true);
			mScanbtn.setEnabled(true);
			mSglrbtn.setEnabled(true);
			mTip.setVisibility(View.GONE); // 隐藏Tip
		} else {
			mBbtn.setEnabled(true);
			mScanbtn.setEnabled(true);
			mSglrbtn.setEnabled(true);
			mTip.setVisibility(View.GONE); // 隐藏Tip
		}
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();

		if (Mod == 1) {
			// 获取待接收邮件
			mYjxxDb = PtyjjsDb.SelectYjxxByGhbz(Constant.mPubProperty
					.getTdxt("V_TDJH"));
		} else if (Mod == 2) {
			// 每次提交20条记录
			for (; LINE < mBlist.getItemCount();) {

				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
				Date date = new Date();

				String fgf = "#|";
				String sendstr;
				if ((mBlist.getItemCount() - LINE) < MAX) {
					if (LINE == 0) {
						sendstr = "#*" + String.valueOf(mBlist.getItemCount());
					} else {
						sendstr = "#*"+ String.valueOf(mBlist.getItemCount() - LINE + 1);
					}
				} else {
					sendstr = "#*" + String.valueOf(MAX);
				}
				LINE = MAX * PAGE + 1;
				for (; LINE <= mBlist.getItemCount();) {
					if (LINE > MAX * (PAGE + 1)) {
						Log.d("NqyjgtscActivity", "1:LINE=[" + LINE + "]PAGE="
								+ PAGE);
						break;
					} else {
						sendstr += fgf + Constant.mPubProperty.getTdxt("V_TDJH")
								+ fgf
								+ mBlist.getDataItem(LINE).getDataList().get(0)
										.substring(5) + fgf
								+ dateformat.format(date) + fgf
								+ Constant.mPubProperty.getTdxt("C_TDBC") + fgf
								+ Constant.mPubProperty.getTdxt("V_YGBH") + fgf
								+ tddh
								+ fgf
								+ mBlist.getDataItem(LINE).getDataList().get(1)
										.substring(5)
								+ fgf
								+ mBlist.getDataItem(LINE).getDataList().get(2)
										.substring(5);
						LINE++;
					}
				}
				sendstr += "#*";
				rest = Constant.mUipsysClient.sendData("600045", sendstr);
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");

				Log.d("NqyjgtscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
				if (ydm.equals("0000")) {
					zs = String.valueOf(Integer.parseInt(zs)
							+ Integer.parseInt(rest.GetValue("COLL", 0, 0)));
					bcz = String.valueOf(Integer.parseInt(bcz)
							+ Integer.parseInt(rest.GetValue("COLL", 0, 1)));
					yjs = String.valueOf(Integer.parseInt(yjs)
							+ Integer.parseInt(rest.GetValue("COLL", 0, 2)));
					cgjs = String.valueOf(Integer.parseInt(cgjs)
							+ Integer.parseInt(rest.GetValue("COLL", 0, 3)));
					for (int i = MAX * PAGE + 1; i <= mBlist.getItemCount(); i++) {
						if (i > MAX * (PAGE + 1)) {
							PAGE++;
							Log.d("NqyjgtscActivity", "3:i=[" + i + "]PAGE="
									+ PAGE);
							break;
						} else {
							NqsclsDb.updateYjxxByYjhm(
									mBlist.getDataItem(i).getDataList().get(0)
											.substring(5),
									mBlist.getDataItem(i).getDataList().get(1)
											.substring(5), "1");
						}
					}
					if (LINE < mBlist.getItemCount()) {
						Log.d("NqyjgtscActivity", "2:LINE=[" + LINE + "]PAGE="
								+ PAGE);
					}
				} else {
					// On a failed batch the counters are zeroed before the loop breaks, so the
					// summary built next reports zero processed and the whole list as unhandled.
					MSG = rest.GetValue("HV_ERR");
					PAGE = 0;
					LINE = 0;
					zs = "0";
					bcz = "0";
					yjs = "0";
					cgjs = "0";
					break;
				}
			}
			MSG = "共处理邮件" + zs + "封，其中不存在" + bcz + "封，已接收" + yjs + "封，成功接收" + cgjs
					+ "封，未处理" + String.valueOf(mBlist.getItemCount() - Integer.parseInt(zs))
					+ "封！";
			PAGE = 0;
			LINE = 0;
			zs = "0";
			bcz = "0";
			yjs = "0";
			cgjs = "0";
		} else if (Mod == 3) {
			// The request body is the whole 30-character bag barcode.
			String sendstr = zbtm;
			rest = Constant.mUipsysClient.sendData("600072", sendstr);// 获取总包明细
		} else if (Mod == 4) {
			String fgf = "#|";
			// Request 600091 checks one mail number for this office. 600101 is also called, with
			// yjhm#|1#|1, only when that check succeeds with V_BZ 0, and it fetches the collection
			// amount into restDshk.
			String sendstr = Constant.mPubProperty.getTdxt("V_TDJH") + fgf
					+ yjhm;
			rest = Constant.mUipsysClient.sendData("600091", sendstr);// 单件邮件获取货款
			if (rest.GetValue("HV_YDM").equals("0000") && rest.GetValue("V_BZ").equals("0")) {
				restDshk = Constant.mUipsysClient.sendData("600101", yjhm + fgf + "1" + fgf + "1");
			}
		} else if (Mod == 5) {

		} else if (Mod == 6) {
			// 接收邮件操作
			String sendstr = yjhm + "#|" + Constant.mPubProperty.getTdxt("V_TDJH");
			rest = Constant.mUipsysClient.sendData("600111", sendstr);
			return;
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			if (mYjxxDb == null) {
				return;
			}
			// Mode 1 items hold only the bare number, without the five-character label the other
			// paths add.
			for (int i = 0; i < mYjxxDb.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList(mYjxxDb.get(i).getYjhm());
				mBlist.appendItem(mBlist.getSelectRow(), al);
			}
			mBlist.refresh();
			mText.setText("已勾核数：" + mBlist.getItemCount());
		} else if (Mod == 2) {
			MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
			Msg.ShowErrDialog(MSG);
			mBlist.clear();
			// Reloads the list from local rows still flagged 0, reading the returned list from
			// index 1.
			List<DbModel> dbmList = NqsclsDb.SelectYjxxByCgbz("0");
			if (dbmList != null) {
				for (int i = 1; i < dbmList.size(); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList(dbmList.get(i).getString("V_YJHM"));
					mBlist.append(al);
				}
			}
			mBlist.refresh();
			mText.setText("已勾核数：" + mBlist.getItemCount());
		} else if (Mod == 3) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("NqyjgtscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			// Each COOL row becomes a two-element array of columns 0 and 1, keyed by row index.
			// The map goes to ZbtmActivity with request code 0; onActivityResult acts only on
			// result code 20.
			if (ydm.equals("0000")) {
				//获取邮件总包明细成功
				ZbMap = new HashMap<Integer, String[]>();
				String[] dshk;// 待收货款
				for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
					dshk = new String[] { rest.GetValue("COOL", i, 0),
							rest.GetValue("COOL", i, 1) };
					ZbMap.put(i, dshk);
				}
				Intent intent = new Intent();
				intent.setClass(NqyjgtscActivity.this, ZbtmActivity.class);
				intent.putExtra("ZBMX", ZbMap);
				startActivityForResult(intent, 0);
			} else {
				//获取邮件总包明细失败
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
				Msg.ShowErrDialog(Err);
			}
		} else if (Mod == 4) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("NqyjgtscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				// V_BZ 1 is reported as already received. 0 takes the amount from the 600101
				// reply. 2 falls back to the amount already in dshk and adds nothing when that
				// amount is non-empty.
				if (rest.GetValue("V_BZ").equals("0")) {
					rest = restDshk;
					ydm = rest.GetValue("HV_YDM");
					fhm = rest.GetValue("V_FHM");
					Log.d("NqyjgtscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
					if (ydm.equals("0000")) {
						// Column 1 of COLL row 0 holds the collection amount.
						dshk = rest.GetValue("COLL", 0, 1);
						if (dshk.equals("null")) {
							dshk = "";
						}
						// With no amount, StaticFuncs.IsDshkYj decides between asking the user in
						// dshk_input and adding the mail with empty amounts. A non-empty amount
						// goes through handler code 1 to the Mod 6 query and the confirmation
						// dialog.
						if (dshk.equals("")) {

							if (StaticFuncs.IsDshkYj(yjhm)) {
								dshk_input();
							} else {
								BaseListItem al = new BaseListItem();
								al.addStringToList("邮件号码：" + yjhm);
								al.addStringToList("代收货款：" + dshk);
								al.addStringToList("确认货款：" + dshk);
								mBlist.appendItem(mBlist.getSelectRow(), al);
								mBlist.refresh();
								NqsclsDb.saveYjxxByYjhm(yjhm, dshk, "0");
								mText.setText("已勾核数：" + mBlist.getItemCount());
							}
						} else {
							mUpdateHandler.sendEmptyMessage(1);
						}
					} else {
						String Err = rest.GetValue("HV_ERR");
						// The server's 無数据-style text 无数据. is replaced by a not-found message
						// meant for the user.
						if (Err.equals("无数据.")) {
							Err = "查询不到该邮件信息。";
						}
						MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
						Msg.ShowErrDialog(Err);
					}
				} else if (rest.GetValue("V_BZ").equals("1")) {
					String Err = "该邮件已接收。";
					MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
					Msg.ShowErrDialog(Err);
				} else if (rest.GetValue("V_BZ").equals("2")) {
					if (dshk == null || dshk.equals("null")) {
						dshk = "";
					}
					if (dshk.equals("")) {
						if (StaticFuncs.IsDshkYj(yjhm)) {
							dshk_input();
						} else {
							BaseListItem al = new BaseListItem();
							al.addStringToList("邮件号码：" + yjhm);
							al.addStringToList("代收货款：" + dshk);
							al.addStringToList("确认货款：" + dshk);
							mBlist.appendItem(mBlist.getSelectRow(), al);
							mBlist.refresh();
							NqsclsDb.saveYjxxByYjhm(yjhm, dshk, "0");
							mText.setText("已勾核数：" + mBlist.getItemCount());
						}
					}
				}
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
				Msg.ShowErrDialog(Err);
			}
		} else if (Mod == 5) {

		} else if (Mod == 6) {
			// 代收货款邮件：显示收件人信息并确认货款
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("NqyjgtscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				sjxm = rest.GetValue("V_SJRXM");
				sjdz = rest.GetValue("V_SJRDZ");
			} else {
				sjxm = rest.GetValue("");
				sjdz = rest.GetValue("");
			}

			// 手动输入待收货款
			LayoutInflater factory = LayoutInflater.from(this);
			View DialogView = factory.inflate(R.layout.layout_tdxt_dshk, null);
			EditText edit_dshk = (EditText) DialogView.findViewById(R.id.dshk_dshk);
			final EditText edit_qrhk = (EditText) DialogView.findViewById(R.id.dshk_qrhk);
			EditText edit_sjxm = (EditText) DialogView.findViewById(R.id.dshk_sjxm);
			EditText edit_sjdz = (EditText) DialogView.findViewById(R.id.dshk_sjdz);

			edit_dshk.setText(dshk);
			edit_sjxm.setText(sjxm);
			edit_sjdz.setText(sjdz);

			// Amount, name and address are shown read-only; only the confirm-amount field takes
			// input.
			edit_dshk.setEnabled(false);
			edit_sjxm.setEnabled(false);
			edit_sjdz.setEnabled(false);

			new AlertDialog.Builder(this)
					.setTitle("该邮件为代收货款邮件，请输入面单上的金额。")
					.setView(DialogView)
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										Field field = dialog.getClass().getSuperclass()
												.getDeclaredField("mShowing");
										// The typed amount must match dshk as text, character for
										// character: 12.5 against a stored 12.50 counts as a
										// mismatch.
										qrhk = edit_qrhk.getText().toString();
										if (!qrhk.equals(dshk)) {
											// 提示：系统中的金额和输入的金额不一致
											AlertDialog ptdlg = new AlertDialog.Builder(
													NqyjgtscActivity.this)
													.setTitle("您输入的金额和系统中的金额不一致，请重新输入。")
													.setPositiveButton("确认",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Confirm runs the Mod 6 query again, so a fresh
																	// amount dialog follows and the user can retype.
																	Mod = 6;
																	showDialog(
																			Constant.mResources
																					.getString(R.string.sys_process_title),
																			Constant.mResources
																					.getString(R.string.sys_loginning));
																}
															})
													.setNegativeButton(
															"批退",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// 批退 puts the mismatched typed amount in the list's
																	// third line, while the local row stores the system
																	// amount dshk.
																	BaseListItem al = new BaseListItem();
																	al.addStringToList("邮件号码："+ yjhm);
																	al.addStringToList("代收货款："+ dshk);
																	al.addStringToList("确认货款："+ qrhk);
																	mBlist.appendItem(
																					mBlist.getSelectRow(),al);
																	mBlist.refresh();
																	NqsclsDb
																			.saveYjxxByYjhm(
																					yjhm,dshk,
																					"0");
																	mText.setText("已勾核数："
																			+ mBlist.getItemCount());
																}
															}).create();
											ptdlg.show();
										} else {

											BaseListItem al = new BaseListItem();
											al.addStringToList("邮件号码：" + yjhm);
											al.addStringToList("代收货款：" + dshk);
											al.addStringToList("确认货款：" + qrhk);
											mBlist.appendItem(
													mBlist.getSelectRow(), al);
											mBlist.refresh();
											NqsclsDb.saveYjxxByYjhm(yjhm, dshk,
													"0");
											mText.setText("已勾核数："+ mBlist.getItemCount());
											// mShowing is a private field of the dialog's
											// superclass, reached by reflection. It is set to true
											// just before dismiss so that dismiss actually closes
											// the dialog.
											field.setAccessible(true);

											field.set(dialog, true);
											dialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										// mShowing is forced to true so dismiss closes the dialog
										// even if it had been cleared.
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);

										field.set(dialog, true);
										dialog.dismiss();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).create().show();
		}
	}

	/**
	 * 录入邮件弹出框
	 */
	private void yjhm_set() {
		// Manual entry dialog that routes a typed number the same way callbackScan routes a
		// scanned one: 30 characters is a bag barcode, a number already listed just selects its
		// row, and anything else depends on fast loading.
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_yjhm, null);

		edit_yjhm = (YjhmDelSearchEdit) DialogView
				.findViewById(R.id.yjhm_dialog_yjhm);

		Dialog dlg = new AlertDialog.Builder(this)
				.setTitle("录入邮件号码")
				.setView(DialogView)
				.setPositiveButton("录入",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								yjhm = edit_yjhm.getEditView().getText()
										.toString();
								if (yjhm.length() > 0) {
									if (yjhm.length() == 30) {
										// 获取总包明细
										zbtm = yjhm;
										Mod = 3;
										showDialog(
												Constant.mResources
														.getString(R.string.sys_process_title),
												Constant.mResources
														.getString(R.string.sys_loginning));
									} else {
										// The duplicate check compares every row with its label
										// stripped; a match selects that row and adds nothing.
										for (int i = 1; i <= mBlist
												.getItemCount(); i++) {
											if (mBlist.getDataItem(i)
													.getDataList().get(0)
													.substring(5).equals(yjhm)) {
												mBlist.setSelectRow(i);
												return;
											}
										}
										
										// With fast loading off, the cached pending list is
										// consulted. Null means the number is not cached, so the
										// server is asked through Mod 4; a recorded amount leads
										// to Mod 6; an empty amount is added directly or through
										// dshk_input.
										if(Constant.mPubProperty.getSystem("Yjjsksbl").equals("False")) {
											dshk = PtyjjsDb.YjhmIsExist(Constant.mPubProperty.getTdxt("V_TDJH"), yjhm);
											if(dshk != null) {
												if (dshk.equals("null")) {
													dshk = "";
												}
												if (dshk.equals("")) {
													if (StaticFuncs.IsDshkYj(yjhm)) {
														dshk_input();
													} else {
														BaseListItem al = new BaseListItem();
														al.addStringToList("邮件号码：" + yjhm);
														al.addStringToList("代收货款：" + dshk);
														al.addStringToList("确认货款：" + dshk);
														mBlist.appendItem(
																mBlist.getSelectRow(), al);
														mBlist.refresh();
														NqsclsDb.saveYjxxByYjhm(yjhm, dshk,
																"0");
														mText.setText("已勾核数：" + mBlist.getItemCount());
													}
												} else {
													Mod = 6;
													showDialog(
															Constant.mResources.getString(R.string.sys_process_title),
															Constant.mResources.getString(R.string.sys_loginning));
												}
											} else {
												Mod = 4;
												showDialog(
														Constant.mResources.getString(R.string.sys_process_title),
														Constant.mResources.getString(R.string.sys_loginning));
											}
										} else {
											// With fast loading on, a 13-character number is added
											// at once with empty amounts and no server call; any
											// other length goes to the Mod 4 lookup.
											if (yjhm.length() == 13) {
												BaseListItem al = new BaseListItem();
												al.addStringToList("邮件号码："+ yjhm);
												al.addStringToList("代收货款："+ "");
												al.addStringToList("确认货款："+ "");
												mBlist.appendItem(mBlist.getSelectRow(),al);
												mBlist.refresh();
												NqsclsDb.saveYjxxByYjhm(yjhm,"","0");
												mText.setText("已勾核数："+ mBlist.getItemCount());
											} else {
												Mod = 4;
												showDialog(
														Constant.mResources.getString(R.string.sys_process_title),
														Constant.mResources.getString(R.string.sys_loginning));
											}
										}
									}
								} else {
									String Err = "邮件号码不能为空。";
									MessageDialog Msg = new MessageDialog(NqyjgtscActivity.this);
									Msg.ShowErrDialog(Err);
								}
							}
						})
				.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create();
		dlg.show();

	}

	/**
	 * 待收货款
	 */
	private void dshk_input() {

		// Amount entry for a collection mail with no amount on record. The typed value becomes
		// both the collection and the confirmed amount in the list and in the local row.
		LayoutInflater factory = LayoutInflater.from(this);
		View DialogView = factory.inflate(R.layout.layout_tdxt_dshk, null);
		EditText edit_dshk = (EditText) DialogView.findViewById(R.id.dshk_dshk);
		final EditText edit_qrhk = (EditText) DialogView
				.findViewById(R.id.dshk_qrhk);
		EditText edit_sjxm = (EditText) DialogView.findViewById(R.id.dshk_sjxm);
		EditText edit_sjdz = (EditText) DialogView.findViewById(R.id.dshk_sjdz);

		edit_dshk.setText("");
		edit_sjxm.setText("");
		edit_sjdz.setText("");

		edit_dshk.setEnabled(false);
		edit_sjxm.setEnabled(false);
		edit_sjdz.setEnabled(false);

		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("该邮件为代收货款邮件，请输入面单上的金额。")
				.setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(
								NqyjgtscActivity.this);
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							qrhk = edit_qrhk.getText().toString();
							// An empty entry shows an error and sets mShowing to false. The dialog
							// then stays on screen after the click handler returns, so the user
							// can try again.
							if (qrhk.equals("")) {
								// 提示 ： 金额不能为空
								Msg.ShowErrDialog("代收货款不能为空。");
								field.setAccessible(true);

								field.set(dialog, false);
							} else {
								BaseListItem al = new BaseListItem();
								al.addStringToList("邮件号码：" + yjhm);
								al.addStringToList("代收货款：" + qrhk);
								al.addStringToList("确认货款：" + qrhk);
								mBlist.appendItem(mBlist.getSelectRow(), al);
								mBlist.refresh();
								NqsclsDb.saveYjxxByYjhm(yjhm, qrhk, "0");
								mText.setText("已勾核数："
										+ mBlist.getItemCount());
								field.setAccessible(true);

								field.set(dialog, true);
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mShowing is restored to true before dismiss, so cancel closes
								// the dialog even after an empty entry cleared it.
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);

									field.set(dialog, true);
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).create();
		dlg.show();
	}

	/**
	 * 投递段号设置
	 */
	private void tddh_set() {
		// Reuses the section-settings layout but hides its delivery-round row and its other row,
		// leaving only the section number field.
		View DialogView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_tdbc, null);
		tab_tdbc = (TableRow) DialogView.findViewById(R.id.tdset_tab_tdbc);
		tab_xzdh = (TableRow) DialogView.findViewById(R.id.tdset_tab_xzdh);
		edit_ptdh = (ImgDelEdit) DialogView.findViewById(R.id.tdset_dialog_tddh);

		tab_tdbc.setVisibility(View.GONE);
		tab_xzdh.setVisibility(View.GONE);

		AlertDialog dlg = new AlertDialog.Builder(NqyjgtscActivity.this)
				.setTitle("投递段号设置")
				.setView(DialogView)
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MessageDialog Msg = new MessageDialog(
										NqyjgtscActivity.this);
								// 普通班投递段号
								if (!edit_ptdh.getText().toString().matches("[0-9]*")) {
									Msg.ShowErrDialog("投递段号必须为数字。");
									return;
								} else if (edit_ptdh.getText().toString().matches("0+")) {
									Msg.ShowErrDialog("投递段号不能为0。");
									return;
								} else {
									if (!edit_ptdh.getText().toString()
											.equals("")) {
										// parseInt drops leading zeros, so 007 is sent as 7.
										tddh = String
												.valueOf(Integer
														.parseInt(edit_ptdh
																.getText()
																.toString()));
									} else {
										tddh = "";
									}
									dialog.dismiss();
									UploadData();
								}
							}
						})
				.setOnCancelListener(
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						}).create();
		dlg.show();
	}

	/**
	 * 上传数据
	 */
	private void UploadData() {
		// Locks the three buttons and shows the tip without its button until the worker posts code
		// 3.
		mTip.setVisibility(View.VISIBLE);
		mTipbtn.setVisibility(View.GONE);
		mTipText.setText("请稍候，正在接收邮件信息...");

		mBbtn.setEnabled(false);
		mScanbtn.setEnabled(false);
		mSglrbtn.setEnabled(false);

		Thread msgThread = new Thread() {
			public void run() {
				upable = false;
				// Trace with 45 items and MAX 20. The first pass sends header #*20 with items 1 to
				// 20, and PAGE becomes 1. The second sends #*20 with items 21 to 40, and PAGE
				// becomes 2. The third sends #*5 (45 − 41 + 1) with items 41 to 45, and LINE ends
				// at 46, which stops the loop.
				while (LINE <= mBlist.getItemCount()) {

					SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
					Date date = new Date();

					String fgf = "#|";
					String sendstr;
					// The number after #* is the record count of this batch: the remainder when
					// fewer than MAX items are left, otherwise MAX.
					if ((mBlist.getItemCount() - LINE) < MAX) {
						if (LINE == 0) {
							sendstr = "#*" + String.valueOf(mBlist.getItemCount());
						} else {
							sendstr = "#*"+ String.valueOf(mBlist.getItemCount() - LINE + 1);
						}
					} else {
						sendstr = "#*" + String.valueOf(MAX);
					}
					LINE = MAX * PAGE + 1;
					for (; LINE <= mBlist.getItemCount();) {
						if (LINE > MAX * (PAGE + 1)) {
							Log.d("NqyjgtscActivity", "1:LINE=[" + LINE + "]PAGE="+ PAGE);
							break;
						} else {
							// Each record is eight #|-separated fields: office, mail number, date,
							// C_TDBC, V_YGBH, tddh, collection amount and confirmed amount. The
							// two amounts and the mail number lose their five-character labels
							// through substring(5).
							sendstr += fgf
									+ Constant.mPubProperty.getTdxt("V_TDJH")
									+ fgf
									+ mBlist.getDataItem(LINE).getDataList().get(0).substring(5) + fgf
									+ dateformat.format(date) + fgf
									+ Constant.mPubProperty.getTdxt("C_TDBC") + fgf
									+ Constant.mPubProperty.getTdxt("V_YGBH") + fgf
									+ tddh + fgf
									+ mBlist.getDataItem(LINE).getDataList().get(1).substring(5) + fgf
									+ mBlist.getDataItem(LINE).getDataList().get(2).substring(5);
							LINE++;
						}
					}
					// The closing #* completes the request: #*count, then the records, then #*.
					sendstr += "#*";
					rest = Constant.mUipsysClient.sendData("600045", sendstr);
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");

					Log.d("NqyjgtscActivity", "ydm=[" + ydm + "]fhm=" + fhm);
					// On success the COLL row 0 counts are added and this batch's items are
					// flagged 1 locally. PAGE advances only when an item exists beyond this batch;
					// after the last batch LINE is past the end and the while condition stops.
					if (ydm.equals("0000")) {
						zs = String.valueOf(Integer.parseInt(zs) + Integer.parseInt(rest.GetValue("COLL", 0, 0)));
						bcz = String.valueOf(Integer.parseInt(bcz) + Integer.parseInt(rest.GetValue("COLL", 0, 1)));
						yjs = String.valueOf(Integer.parseInt(yjs) + Integer.parseInt(rest.GetValue("COLL", 0, 2)));
						cgjs = String.valueOf(Integer.parseInt(cgjs) + Integer.parseInt(rest.GetValue("COLL", 0, 3)));
						for (int i = MAX * PAGE + 1; i <= mBlist.getItemCount(); i++) {
							if (i > MAX * (PAGE + 1)) {
								PAGE++;
								Log.d("NqyjgtscActivity", "3:i=[" + i + "]PAGE="+ PAGE);
								break;
							} else {
								NqsclsDb.updateYjxxByYjhm(mBlist.getDataItem(i).getDataList().get(0).substring(5),
														  mBlist.getDataItem(i).getDataList().get(1).substring(5), 
														  "1");
							}
						}
						if (LINE < mBlist.getItemCount()) {
							Log.d("NqyjgtscActivity", "2:LINE=[" + LINE + "]PAGE="+ PAGE);
						}
					} else {
						// A failed batch stops the run, and earlier batches stay flagged 1. The
						// counters are zeroed, so the summary after the loop shows zero processed.
						MSG = rest.GetValue("HV_ERR");
						PAGE = 0;
						LINE = 0;
						zs = "0";
						bcz = "0";
						yjs = "0";
						cgjs = "0";
						break;
					}
				}
				
				// The second count is labelled not found when fast loading is off and supplemented
				// when it is on. The unhandled count is the item count minus zs, so 45 items with
				// zs 40 gives 5.
				if(Constant.mPubProperty.getSystem("Yjjsksbl").equals("False")) {
					MSG = "共处理邮件" + zs + "封，其中不存在"+ bcz + "封，已接收" + yjs + "封，成功接收" + cgjs	+ "封，未处理" 
							+ String.valueOf(mBlist.getItemCount() - Integer.parseInt(zs)) + "封！";
				} else {
					MSG = "共处理邮件" + zs + "封，其中补录" + bcz + "封，已接收" + yjs + "封，成功接收" + cgjs	+ "封，未处理" 
							+ String.valueOf(mBlist.getItemCount() - Integer.parseInt(zs)) + "封！";
				}
				PAGE = 0;
				LINE = 0;
				zs = "0";
				bcz = "0";
				yjs = "0";
				cgjs = "0";
				// upable is set before posting code 3, so tapping the tip button afterwards only
				// closes the tip.
				upable = true;
				mUpdateHandler.sendEmptyMessage(3);
			}
		};
		msgThread.start();
	}

	/**
	 * 扫描处理
	 */
	@Override
	protected boolean callbackScan(String code) {
		// Returns true only when a Mod 4 or Mod 6 lookup is started. It returns false for filtered
		// codes, bag barcodes, duplicates and mails added directly.
		boolean result = false;
		super.callbackScan(code);
		// JK and XT codes longer than 6 characters are dispatch barcodes and are ignored.
		if (code.startsWith("JK") || code.startsWith("XT")) {
			if (code.length() > 6) {
				// 调度条码不作为邮件号码处理
				return result;
			}
		}
		Log.d("Key", "code=[" + code + "]");

		// Routed like manual entry in yjhm_set; the JK and XT filter above applies only to scans.
		yjhm = code;
		if (yjhm.length() > 0) {
			if (yjhm.length() == 30) {
				// 判断是总包
				zbtm = yjhm;
				Mod = 3;
				showDialog(Constant.mResources
						.getString(R.string.sys_process_title),
						Constant.mResources
								.getString(R.string.sys_loginning));
			} else {
				for (int i = 1; i <= mBlist.getItemCount(); i++) {
					if (mBlist.getDataItem(i).getDataList().get(0)
							.substring(5).equals(yjhm)) {
						mBlist.setSelectRow(i);
						return false;
					}
				}
				if(Constant.mPubProperty.getSystem("Yjjsksbl").equals("False")) {
					dshk = PtyjjsDb.YjhmIsExist(Constant.mPubProperty.getTdxt("V_TDJH"), yjhm);
					// The number is not in the cached pending list, so the server decides through
					// Mod 4.
					if(dshk == null) {
						Mod = 4;
						showDialog(
								Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
						return true;
					}
					
					if (dshk.equals("null")) {
						dshk = "";
					}
					// A recorded amount needs confirmation, so the Mod 6 recipient query runs
					// before anything is added.
					if (!dshk.equals("")) {
						Mod = 6;
						showDialog(
								Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
						return true;
					}
					if (StaticFuncs.IsDshkYj(yjhm)) {
						dshk_input();
					} else {
						BaseListItem al = new BaseListItem();
						al.addStringToList("邮件号码：" + yjhm);
						al.addStringToList("代收货款：" + dshk);
						al.addStringToList("确认货款：" + dshk);
						mBlist.appendItem(mBlist.getSelectRow(), al);
						mBlist.refresh();
						NqsclsDb.saveYjxxByYjhm(yjhm, dshk, "0");
						mText.setText("已勾核数："
								+ mBlist.getItemCount());
					}
				} else {
					if (yjhm.length() == 13) {
						BaseListItem al = new BaseListItem();
						al.addStringToList("邮件号码："+ yjhm);
						al.addStringToList("代收货款："+ "");
						al.addStringToList("确认货款："+ "");
						mBlist.appendItem(mBlist.getSelectRow(),al);
						mBlist.refresh();
						NqsclsDb.saveYjxxByYjhm(yjhm,"","0");
						mText.setText("已勾核数："+ mBlist.getItemCount());
					} else {
						Mod = 4;
						showDialog(
								Constant.mResources.getString(R.string.sys_process_title),
								Constant.mResources.getString(R.string.sys_loginning));
						return true;
					}
				}
			}
		}
		return result;
	}

	/*
	 * 获取总包明细返回结果
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result code 20 brings the bag's mail list back under ZBMX; other codes go straight to
		// the superclass.
		if (20 == resultCode) {
			Serializable date = intent.getSerializableExtra("ZBMX");
			ZbMap = (HashMap<Integer, String[]>) date;

			boolean stats = false;
			// Entries are read by keys 0 to size − 1. Numbers already in the list are selected;
			// others are appended with amounts from array slots 1 and 2 and saved with flag 0. The
			// list is refreshed once after the loop.
			for (int i = 0; i < ZbMap.size(); i++) {
				for (int j = 1; j <= mBlist.getItemCount(); j++) {
					if (mBlist.getDataItem(j).getDataList().get(0).substring(5).equals(ZbMap.get(i)[0])) {
						mBlist.setSelectRow(j);
						stats = true;
						break;
					}
				}
				
				if (stats) {
					stats = false;
				} else {
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件号码：" + ZbMap.get(i)[0]);
					al.addStringToList("代收货款：" + ZbMap.get(i)[1]);
					al.addStringToList("确认货款：" + ZbMap.get(i)[2]);
					mBlist.appendItem(mBlist.getSelectRow(), al);
					// 获取的邮件默认为接收失败
					NqsclsDb.saveYjxxByYjhm(ZbMap.get(i)[0], ZbMap.get(i)[1], "0");
				}
			}
			mBlist.refresh();
			mText.setText("已勾核数：" + mBlist.getItemCount());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * 	按钮：退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back key handling. An open selection popup is closed first. An empty list with the
		// download finished leaves at once with result 0. Otherwise a confirmation dialog is shown
		// and the key is consumed, with a warning if the download is still running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if(mBlist.getSelectPopWin()){
	                mBlist.hideSelectPopWin();
	                result = false;
	                return result;
	            }else if(mBlist.getItemCount()==0&&doable){
	                setResult(0, getIntent());
	                finish();
	            }else{
	                mExitdialog = null;
	                if (mExitdialog == null) {
	                    String ExitText = "确认要退出接收界面吗？";
	                    if(!doable) {
	                        ExitText = "待接收邮件正在下载，确认要退出接收界面吗？";
	                    }
	                    mExitdialog = new CustomDialog.Builder(this).setTitle("注意") 
	                          .setMessage(ExitText) 
	                          .setNegativeButton("退出", 
	                            new DialogInterface.OnClickListener() { 
	                              public void onClick(DialogInterface dialog, 
	                                  int which) { 
	                                 dialog.dismiss();
	                                 setResult(0, getIntent());
	                                 finish();
	                              } 
	                            }) 
	                          .setPositiveButton("取消", 
	                            new DialogInterface.OnClickListener() { 
	                              public void onClick(DialogInterface dialog, 
	                                  int which){ 
	                                 dialog.dismiss();
	                              } 
	                            }).create();
	                }
	                mExitdialog.show();
	                return true;
	            }
	        }
	    }
		// Keys other than back keep the superclass handling.
		result = super.onKeyDown(keyCode, event);
		return result;
	}
}
