/*
 * Shows and downloads the delivery list detail for one mail type and one customer on the date
 * passed in from the list screen. Every server call uses transaction 600018 with a '#|'-joined key
 * of V_TDJH, the date, C_TDBC, V_YGBH, the page size LINE and the page number PAGE. For display,
 * mBlist fills page by page and keeps only rows whose columns 4 and 5 match the passed mail type
 * and customer. The download button instead stores every record of every page in the local tables.
 * Mod is set before each showDialog call and tells doTimeMethod and doReturnMethod which of the
 * two flows to run, while PAGE is shared by both.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;

/*
*
*
* 清单明细下载界面
*
*
* */
public class StmxxzActivity extends BaseActivity
{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.stmxxz_listview)
	PaginList mBlist;

	@ViewInject(click = "DownloadClick", id = R.id.stmxxz_xz)
	Button mBbtn;

	private PubData rest = null;

	private String tdrq = "";

	private String ywcpmc = "";

	private String khxm = "";

	/**
	 * Page size sent with every request and also used as mBlist's count per page, so display pages
	 * and server pages line up.
	 */
	private int LINE = 50;

	/**
	 * Next server page to request, shared by the first load, the paging listener and the download,
	 * which saves it and puts it back afterwards.
	 */
	private int PAGE = 1;

	/**
	 * 1 selects the first display load and 2 the full download; it stays 0 until onCreate sets it.
	 */
	private int Mod = 0;

	/**
	 * Result text written by the download branch of doTimeMethod and shown afterwards by
	 * doReturnMethod.
	 */
	private String Err = "";

	private ArrayList<String> qdmxlist;

	/**
	 * Running total of records saved during one download, reset by DownloadClick and reported
	 * after each page.
	 */
	private int DjsCount = 0;

	/**
	 * Created with no looper argument, so it uses the looper of the thread that builds the
	 * activity, and setMessage runs there whichever thread posts; what 0 carries the running
	 * record count in obj.
	 */
	Handler mUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					setMessage("已下载" + msg.obj.toString() + "封邮件清单信息。");
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_stmxxz);

		mTopTitle.setText("清单明细下载");
		
		addActivity(this);
		
		// Date, mail type and customer name come from the calling list screen; the last two decide
		// which rows are shown.
		Bundle date = this.getIntent().getExtras();
		tdrq = date.getString("D_TDRQ");
		ywcpmc = date.getString("V_YWCPMC");
		khxm = date.getString("V_KHMC");

		mBlist.setShowExtend(false);

		mBlist.setCountPerPage(LINE);
		
		// Called when the list wants more rows. At PAGE 1 it sends nothing and only advances PAGE,
		// because the first page is added by doReturnMethod; later pages are fetched and filtered
		// here. On a server error or an empty page it pins the maximum to the current item count
		// and returns 1; otherwise it returns 0 and more may follow.
		mBlist.setOnGetNextListener(new PaginList.OnGetNextListener()
		{
			@Override
			public int getContent(PaginList plist)
			{
				int ydmcount = 0;
				
				if (PAGE > 1)
				{
					Log.d("翻页提示", "进入翻页。");
					String fgf = "#|";
					String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
							+ fgf
							+tdrq
							+ fgf
							+ Constant.mPubProperty.getSwtd("C_TDBC")
							+ fgf
							+ Constant.mPubProperty.getSwtd("V_YGBH")
							+ fgf
							+ LINE
							+ fgf
							+ PAGE;
					rest = Constant.mUipsysClient.sendData("600018", sendstr);
					String ydm = rest.GetValue("HV_YDM");
					String fhm = rest.GetValue("V_FHM");
					Log.d("StmxxzActivity", "ydm=[" + ydm + "]" + "fhm=" + fhm);
					if (ydm.equals("0000"))
					{
						ydmcount = rest.GetCollectRow("PCMX");
						if (ydmcount == 0)
						{
							mBlist.setMaxCount(mBlist.getItemCount());
							return 1;
						}

						for (int i = 0; i < rest.GetCollectRow("PCMX"); i++)
						{
							// Only rows whose column 4 equals the mail type and column 5 equals
							// the customer name are shown; the display labels read column 2 as the
							// name and column 1 as the address.
							if (rest.GetValue("PCMX", i, 4).equals(ywcpmc)
									&& rest.GetValue("PCMX", i, 5).equals(khxm))
							{
								BaseListItem al = new BaseListItem();
								al.addStringToList("邮件号码："
										+ rest.GetValue("PCMX", i, 0));
								al.addStringToList("客户姓名："
										+ rest.GetValue("PCMX", i, 2));
								al.addStringToList("收件地址："
										+ rest.GetValue("PCMX", i, 1));
								al.addStringToList("联系电话："
										+ rest.GetValue("PCMX", i, 3));
								al.addStringToList("邮件种类："
										+ rest.GetValue("PCMX", i, 4));
								mBlist.append(al);
							}
						}
					}
					else
					{
						mBlist.setMaxCount(mBlist.getItemCount());
						return 1;
					}
				}
				PAGE++;
				return 0;
			}
		});

		// Mod 1 makes the following doTimeMethod and doReturnMethod pass load the first display
		// page.
		Mod = 1;
		showDialog(
				Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	/**
	 * Refuses when nothing is shown. If a list for this date is already stored, it asks first and
	 * on confirm deletes the old rows from both tables before starting the download with Mod 2;
	 * Cancel changes nothing.
	 */
	public void DownloadClick(View view)
	{
		String Err = "";
		if (mBlist.getItemCount() == 0)
		{
			Err = "没有可下载的数据。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
		}
		else
		{
			// Reset so the progress message counts from zero for this download.
			DjsCount = 0;
			if (StyjxqDb.QdxxIsExist(Constant.mPubProperty.getSwtd("V_TDJH"),
					tdrq,
					Constant.mPubProperty.getSwtd("V_YGBH"),
					Constant.mPubProperty.getSwtd("C_TDBC")) == 1)
			{
				AlertDialog dlg = new AlertDialog.Builder(StmxxzActivity.this)
						.setTitle("消息提醒")
						.setMessage("该天邮件清单已经下载,是否覆盖更新？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
										StyjxqDb
												.deleteByTdjh(Constant.mPubProperty
														.getSwtd("V_TDJH"),
														tdrq,
														Constant.mPubProperty
																.getSwtd("V_TDDH"),
														Constant.mPubProperty
																.getSwtd("C_TDBC"));
										DbsyDb.deleteStxx(tdrq,
												Constant.mPubProperty
														.getSwtd("V_TDJH"),
												Constant.mPubProperty
														.getSwtd("V_TDDH"),
												Constant.mPubProperty
														.getSwtd("C_TDBC"));
										Mod = 2;										
										showDialog(
												Constant.mResources
														.getString(R.string.sys_process_title),
												Constant.mResources
														.getString(R.string.sys_loginning));
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{ /* User clicked Cancel */
									}
								}).create();
				dlg.show();
			}
			else
			{
				Mod = 2;
				showDialog(
						Constant.mResources
								.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
		}
	}

	@Override
	protected void doTimeMethod()
	{
		super.doTimeMethod();

		if (Mod == 1)
		{
			String fgf = "#|";
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
					+ fgf
					+ tdrq
					+ fgf
					+ Constant.mPubProperty.getSwtd("C_TDBC")
					+ fgf
					+ Constant.mPubProperty.getSwtd("V_YGBH")
					+ fgf
					+ LINE
					+ fgf
					+ PAGE;
			rest = Constant.mUipsysClient.sendData("600018", sendstr);
		}
		else if (Mod == 2)
		{
			// The download always starts again from page 1, because display paging may already
			// have advanced PAGE. The display page is restored when the download ends.
			int dispPage = PAGE;
			PAGE = 1;
			String fgf = "#|";
			String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
					+ fgf
					+ tdrq
					+ fgf
					+ Constant.mPubProperty.getSwtd("C_TDBC")
					+ fgf
					+ Constant.mPubProperty.getSwtd("V_YGBH")
					+ fgf
					+ LINE
					+ fgf
					+ PAGE;
			// Returns the whole page as one flat list of strings, 15 per record; the loop below
			// treats null as the end of the data.
			qdmxlist = Constant.mUipsysClient.sendData0("600018", sendstr);
			if (qdmxlist != null)
			{
				int qdmxlistcount = qdmxlist.size();
				// Records on this page: 45 strings give 3 records, read from offsets 0, 15 and 30.
				// The list must hold whole records, since each pass reads i through i+14.
				int rowscount = qdmxlistcount / 15;
				Log.d("StmxxzActivity", "list大小：" + qdmxlistcount);
				int i = 0;
				int j = 0;
				// 开始事务处理
				Constant.mGtffaDb.beginTransaction();
				// Each record goes to StyjxqDb as its 15 fields plus the route keys, and its first
				// field goes to DbsyDb as a pending item. All saves of one page share a single
				// transaction.
				for (i = 0; i < qdmxlistcount; i = i + 15)
				{
					StyjxqDb.SaveQdxq(Constant.mPubProperty.getSwtd("V_TDJH"),
							tdrq,
							qdmxlist.get(i),
							qdmxlist.get(i + 1),
							qdmxlist.get(i + 2),
							qdmxlist.get(i + 3),
							qdmxlist.get(i + 4),
							qdmxlist.get(i + 5),
							qdmxlist.get(i + 6),
							qdmxlist.get(i + 7),
							qdmxlist.get(i + 8),
							qdmxlist.get(i + 9),
							qdmxlist.get(i + 10),
							qdmxlist.get(i + 11),
							qdmxlist.get(i + 12),
							qdmxlist.get(i + 13),
							qdmxlist.get(i + 14),
							Constant.mPubProperty.getSwtd("V_YGBH"));
					DbsyDb.saveStxx("待投递邮件",
							qdmxlist.get(i),
							Constant.mPubProperty.getSwtd("C_TDBC"),
							tdrq,
							Constant.mPubProperty.getSwtd("V_TDJH"),
							Constant.mPubProperty.getSwtd("V_TDDH"));
					j++;
				}
				Log.d("StmxxzActivity", "循环次数：" + j);
				Constant.mGtffaDb.commitTransaction();
				// 结束事务处理
				Constant.mGtffaDb.endTransaction();
				// Counts every saved record, whether or not it matches the display filter, and
				// posts the total so the dialog shows progress.
				DjsCount = DjsCount + rowscount;
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0,
						DjsCount));
				PAGE++;

				// Fetches the following pages until sendData0 returns null, storing each page the
				// same way as the first, each in its own transaction.
				while (true)
				{
					sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
							+ fgf
							+ tdrq
							+ fgf
							+ Constant.mPubProperty.getSwtd("C_TDBC")
							+ fgf
							+ Constant.mPubProperty.getSwtd("V_YGBH")
							+ fgf
							+ LINE
							+ fgf
							+ PAGE;
					qdmxlist = Constant.mUipsysClient.sendData0("600018",
							sendstr);
					if (qdmxlist == null)
					{
						break;
					}
					qdmxlistcount = qdmxlist.size();
					rowscount = qdmxlistcount / 15;
					Log.d("StmxxzActivity", "list大小：" + qdmxlistcount);
					i = 0;
					// 开始事务处理
					Constant.mGtffaDb.beginTransaction();
					for (i = 0; i < qdmxlistcount; i = i + 15)
					{
						StyjxqDb.SaveQdxq(Constant.mPubProperty
								.getSwtd("V_TDJH"),
								tdrq,
								qdmxlist.get(i),
								qdmxlist.get(i + 1),
								qdmxlist.get(i + 2),
								qdmxlist.get(i + 3),
								qdmxlist.get(i + 4),
								qdmxlist.get(i + 5),
								qdmxlist.get(i + 6),
								qdmxlist.get(i + 7),
								qdmxlist.get(i + 8),
								qdmxlist.get(i + 9),
								qdmxlist.get(i + 10),
								qdmxlist.get(i + 11),
								qdmxlist.get(i + 12),
								qdmxlist.get(i + 13),
								qdmxlist.get(i + 14),
								Constant.mPubProperty.getSwtd("V_YGBH"));
						DbsyDb.saveStxx("待投递邮件",
								qdmxlist.get(i),
								Constant.mPubProperty.getSwtd("C_TDBC"),
								tdrq,
								Constant.mPubProperty.getSwtd("V_TDJH"),
								Constant.mPubProperty.getSwtd("V_TDDH"));
						j++;
					}
					Log.d("StmxxzActivity", "循环次数：" + j);
					Constant.mGtffaDb.commitTransaction();
					// 结束事务处理
					Constant.mGtffaDb.endTransaction();
					DjsCount = DjsCount + rowscount;
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0,
							DjsCount));
					PAGE++;
				}
				Err = "清单信息下载成功。";
			}
			else
			{
				// No first page: the error text is read from rest, the response of the most recent
				// sendData call in this activity.
				Err = rest.GetValue("HV_ERR");
			}
			PAGE = dispPage;
		}
	}

	@Override
	protected void doReturnMethod()
	{
		// Mod 1 fills the list only while PAGE is still 1, using the same row filter as
		// getContent, and then moves PAGE to 2 so the listener fetches page 2 next. An empty first
		// page pins the maximum at the current count.
		if (Mod == 1)
		{
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("StmxxzActivity", "ydm=[" + ydm + "]" + "fhm=" + fhm);
			if (ydm.equals("0000"))
			{
				if (PAGE == 1)
				{
					int ydmcount = rest.GetCollectRow("PCMX");
					if (ydmcount != 0)
					{
						for (int i = 0; i < rest.GetCollectRow("PCMX"); i++)
						{
							if (rest.GetValue("PCMX", i, 4).equals(ywcpmc)
									&& rest.GetValue("PCMX", i, 5).equals(khxm))
							{
								BaseListItem al = new BaseListItem();
								al.addStringToList("邮件号码："
										+ rest.GetValue("PCMX", i, 0));
								al.addStringToList("客户姓名："
										+ rest.GetValue("PCMX", i, 2));
								al.addStringToList("收件地址："
										+ rest.GetValue("PCMX", i, 1));
								al.addStringToList("联系电话："
										+ rest.GetValue("PCMX", i, 3));
								al.addStringToList("邮件种类："
										+ rest.GetValue("PCMX", i, 4));
								mBlist.append(al);
							}
						}
						mBlist.refresh();
						PAGE++;
					}
					else
					{
						// 暂停翻页
						mBlist.setMaxCount(mBlist.getItemCount());
						return;
					}
				}
			}
			else
			{
				// Server error: show its text and stop paging at the current item count.
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
				// 暂停翻页
				mBlist.setMaxCount(mBlist.getItemCount());
			}
		}
		else if (Mod == 2)
		{
			// Shows whatever the download left in Err, either the success text or the server
			// error.
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err, 3);
		}
	}

	/* 返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns RESULT_CANCELED to the caller and closes the screen, then still passes the
		// key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();

			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
