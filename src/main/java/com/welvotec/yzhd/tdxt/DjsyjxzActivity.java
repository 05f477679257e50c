package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtyjjsDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// 待接收邮件下载    TDXT->DjsyjxzActivity
public class DjsyjxzActivity extends BaseActivity
{

	// 全局变量
	private int LINE = 300;					// 每页行数
	private int PAGE = 1;					// 翻页页数

	private int DjsCount = 0;
	private String Err = "";

	private ArrayList<String> djsyjlist;
	/**
	 * Mail number and collection amount of every row stored by the last download, in the order
	 * the pages came. doReturnMethod lists them.
	 */
	private ArrayList<String> xzlist = new ArrayList<String>();

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.djsyjxz_xz, click = "DownloadClick")
	Button button_xz;
	@ViewInject(id = R.id.djsyjxz_listview)
	EnlargeList mBlist;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_djsyjxz);
		mTopTitle.setText("待接收邮件下载");
		addActivity(this);

		mBlist.setShowExtend(false);
	}

	public void DownloadClick(View view) {
		// Disabled until the download finishes or is cancelled, so one tap starts only one
		// download.
		button_xz.setEnabled(false);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		// A list already received today is replaced only when the user confirms. On cancel the
		// download button is re-enabled.
		if (PtyjjsDb.JssjIsExist(Constant.mPubProperty.getTdxt("V_TDJH"), dateformat.format(new Date())) == 1) {
			AlertDialog dlg = new AlertDialog.Builder(DjsyjxzActivity.this)
			.setTitle("消息提醒")
			.setMessage("今日待接收邮件已经下载,是否覆盖更新？")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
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
		} else {
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}

	protected void doTimeMethod() {
		super.doTimeMethod();
		DjsCount = 0;
		xzlist.clear();
		PAGE = 1;
		String fgf = "#|";
		String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
		// The request fields are joined with "#|": delivery office, page size, page.
		String sendstr = tdjh + fgf + LINE + fgf + PAGE;
		djsyjlist = Constant.mUipsysClient.sendData0("600044", sendstr);

		if (djsyjlist == null) {
			Err = "没有待接收邮件信息。";
			Log.d("DjsyjxzActivity", Err);
			return;
		}
		// Old rows for this office are deleted only after the first page answers, so a failed
		// first request keeps the previous download.
		PtyjjsDb.deleteByTdjh(tdjh);

		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat timeformat = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
		// One receive date is used for every page.
		String jsrq = dateformat.format(new Date());
		String SQL = "INSERT INTO PDA_T_PTYJJSB (V_TDJH,V_YJHM,F_DSHK,D_JSRQ) VALUES(?,?,?,?)";
		// Pages are fetched until sendData0 returns null. Each page is a flat list of pairs, mail
		// number then collection amount, stored in one transaction.
		while (djsyjlist != null) {
			Log.d("DjsyjxzActivity", timeformat.format(new Date()) + "开始执行数据库操作");
			Constant.mGtffaDb.beginTransaction();
			SQLiteStatement stmt = Constant.mGtffaDb.compileStatement(SQL);
			int count = djsyjlist.size();
			for (int i = 0; i < count; i += 2) {
				stmt.bindString(1, tdjh);
				stmt.bindString(2, djsyjlist.get(i));
				stmt.bindString(3, djsyjlist.get(i + 1));
				stmt.bindString(4, jsrq);
				stmt.execute();
				stmt.clearBindings();
				xzlist.add(djsyjlist.get(i));
				xzlist.add(djsyjlist.get(i + 1));
			}
			stmt.close();
			Constant.mGtffaDb.commitTransaction();
			Constant.mGtffaDb.endTransaction();
			Log.d("DjsyjxzActivity", timeformat.format(new Date()) + "数据库操作结束");
			DjsCount += count / 2;
			mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(0, DjsCount));

			PAGE++;
			sendstr = tdjh + fgf + LINE + fgf + PAGE;
			djsyjlist = Constant.mUipsysClient.sendData0("600044", sendstr);
		}
		Err = Constant.mResources.getString(R.string.yjjs_djsyjxzwc) + "共" + DjsCount + "封。";
		// The receiving screen treats a list downloaded for this office within ten minutes as
		// current and does not fetch it again.
		Constant.mPubProperty.setSystem("TDJSJH", tdjh);
		Constant.mPubProperty.setSystem("TDJSSJ", StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT));
		Log.d("DjsyjxzActivity", Err);
	}

	Handler mUpdateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				setMessage("已下载" + msg.obj.toString() + "封待接收邮件信息。");
				break;
			}
		}
	};

	protected void doReturnMethod() {
		button_xz.setEnabled(true);
		mBlist.clear();
		for (int i = 0; i < xzlist.size(); i += 2) {
			BaseListItem al = new BaseListItem();
			al.addStringToList(xzlist.get(i));
			// A collection amount other than empty or "0" is shown after the number. Every row has
			// the same two columns: the list reuses a row's views for another row.
			if (!xzlist.get(i + 1).equals("") && !xzlist.get(i + 1).equals("0")) {
				al.addStringToList("代收货款：" + xzlist.get(i + 1));
			} else {
				al.addStringToList("");
			}
			mBlist.append(al);
		}
		mBlist.refresh();
		MessageDialog Msg = new MessageDialog(DjsyjxzActivity.this);
		Msg.Show(Err, 3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Result code 0 is returned to the caller on back.
			setResult(0, getIntent());
			finish();
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
