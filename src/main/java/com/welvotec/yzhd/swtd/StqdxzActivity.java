/*
 * Lets the user pick a date and shows, for that date, how many mail items of each type are
 * waiting, using transaction 600019. onCreate sets the date to today and loads at once, and
 * choosing another date clears the list and loads again. doTimeMethod stores the response in rest,
 * and doReturnMethod turns its PCCX rows into list items. A click on an item reads the same rows
 * back to open StmxxzActivity for one type.
 */
package com.welvotec.yzhd.swtd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
*
* 投递清单下载界面
*
* */
public class StqdxzActivity extends BaseActivity
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.ptqdxz_tdrq)
	ImgDateEdit edit_tdrq;

	@ViewInject(id = R.id.ptqdxz_listview)
	EnlargeList mBlist;

	private PubData rest = null;

	/**
	 * Writes the chosen date as year.month.day with two-digit month and day, so month 3 becomes
	 * 03, then queues a new query.
	 */
	private DateTimeDialog.OnSureDateTimeListener dialog_tdrq_on_listen = new DateTimeDialog.OnSureDateTimeListener()
	{

		@Override
		public void srueDateTime(DateTimeDialog dialog)
		{
			String Err = "";

			// Cleared here because doReturnMethod only appends rows.
			mBlist.clear();

			edit_tdrq.getEditView().setText(String.valueOf(dialog.getYear())
					+ "." + String.format("%02d", dialog.getMonth()) + "."
					+ String.format("%02d", dialog.getDay()));

			if (edit_tdrq.getEditView().getText().toString().equals(""))
			{
				Err = "查询日期不能为空。";
				MessageDialog Msg = new MessageDialog(StqdxzActivity.this);
				Msg.Show(Err, 3);
			}
			else
			{
				StqdxzActivity.this.showDialog(
						Constant.mResources
								.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptqdxz);

		mTopTitle.setText("投递清单下载");
		
		addActivity(this);

		edit_tdrq.getEditView().setFocusable(false);
		// Same dot format the picker writes, since the field text is sent to the server as it
		// stands.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		edit_tdrq.getEditView().setText(dateformat.format(date));
		edit_tdrq.setOnSureDateTimeListener(dialog_tdrq_on_listen);

		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// Click positions run one ahead of PCCX rows, so position 1 reads row 0; types
				// whose count column is "0" open nothing.
				if (!rest.GetValue("PCCX", arg2 - 1, 1).equals("0"))
				{
					Intent intent = new Intent();
					Bundle date = new Bundle();
					// Passes the date, columns 2 and 3 as the mail type and customer that
					// StmxxzActivity filters on, and column 1 as the total.
					date.putString("D_TDRQ", edit_tdrq.getText());
					date.putString("V_YWCPMC",
							rest.GetValue("PCCX", arg2 - 1, 2));
					date.putString("V_KHMC", rest.GetValue("PCCX", arg2 - 1, 3));
					date.putString("N_ZS", rest.GetValue("PCCX", arg2 - 1, 1));
					intent.setClass(StqdxzActivity.this, StmxxzActivity.class);
					intent.putExtras(date);
					StqdxzActivity.this.startActivityForResult(intent, 0);
				}
			}
		});

		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod()
	{
		super.doTimeMethod();

		String fgf = "#|";
		// Request key: V_TDJH, the date shown, C_TDBC and V_YGBH, joined with '#|'.
		String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
				+ fgf
				+ edit_tdrq.getEditView().getText().toString()
				+ fgf
				+ Constant.mPubProperty.getSwtd("C_TDBC")
				+ fgf
				+ Constant.mPubProperty.getSwtd("V_YGBH");
		rest = Constant.mUipsysClient.sendData("600019", sendstr);
	}

	@Override
	protected void doReturnMethod()
	{
		String Err = "";

		String ydm = rest.GetValue("HV_YDM");
		String fhm = rest.GetValue("V_FHM");
		Log.d("StqdxzActivity", "ydm=[" + ydm + "]" + "fhm=" + fhm);
		if (ydm.equals("0000"))
		{
			// Column 0 is shown as the mail type and column 1 as its count.
			for (int i = 0; i < rest.GetCollectRow("PCCX"); i++)
			{
				BaseListItem al = new BaseListItem();
				al.addStringToList("邮件类型：" + rest.GetValue("PCCX", i, 0));
				al.addStringToList("邮件数量：" + rest.GetValue("PCCX", i, 1));
				mBlist.append(al);
			}
			mBlist.refresh();
		}
		else
		{
			Err = rest.GetValue("HV_ERR");
			MessageDialog Msg = new MessageDialog(StqdxzActivity.this);
			Msg.Show(Err, 3);
		}
	}

	/* 返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back returns RESULT_CANCELED and closes the screen.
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
