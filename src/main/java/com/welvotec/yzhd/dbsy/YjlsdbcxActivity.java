/*
 * Shows total and completed counts for two task kinds over a chosen date range, and opens a detail
 * screen for one kind when its row is tapped. onCreate sets both date fields to today, wires the
 * date-picker listeners and the row-click handler, then calls showDialog, as CxClick also does
 * after clearing the list. doTimeMethod fills the four count fields from YjlsdbDb, and
 * doReturnMethod turns them into two list rows, so it relies on doTimeMethod having run first. The
 * qsrq and zzrq fields hold compact yyyyMMdd strings used only for range checks in the listeners;
 * the queries and the detail screen use the dotted text in the edit views.
 */
package com.welvotec.yzhd.dbsy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p> 功能类名：YjlsdbcxActivity </p>
 * <p> 功能描述：揽收任务完成情况查询 </p>
 */
public class YjlsdbcxActivity extends BaseActivity{

	@ViewInject(id = R.id.yjlsdbcx_qsrq)
	ImgDateEdit edit_qsrq;	//起始日期
	
	@ViewInject(id = R.id.yjlsdbcx_zzrq)
	ImgDateEdit edit_zzrq;	//终止日期
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(click = "CxClick", id = R.id.yjlsdbcx_cx)
	Button Button_Cx;
	
	@ViewInject(id = R.id.yjlsdbcx_listview)
	EnlargeList mBlist;
	
	private String qsrq = "";		//起始日期
	private String zzrq = "";		//终止日期
	/**
	 * doTimeMethod fills these counts; the click handler reads the two totals so it can refuse to
	 * open an empty detail list.
	 */
	private int PlMaxCount = 0;		//派揽任务总数(当前起止日期之间)
	private int CbMaxCount = 0;		//催办任务总数(当前起止日期之间)
	private int PlMinCount = 0;		//派揽完成数
	private int CbMinCount = 0;		//催办完成数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_yjlsdbcx);
		addActivity(this);
		
		mTopTitle.setText("揽收任务完成情况查询");
		Button_Cx.setText("查询");
		
		mBlist.setFont(1, true, 20);
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				// Position 1 is checked against the first kind's total, and any other position
				// against the second kind's total; the position itself is passed on as C_MODE.
				if(arg2 == 1)
				{
					if(PlMaxCount == 0)
					{
						String Err = "没有派揽任务明细。";
						final MessageDialog Msg = new MessageDialog(YjlsdbcxActivity.this);
						Msg.Show(Err, 3);
						return ;
					}
				}
				else
				{
					if(CbMaxCount == 0)
					{
						String Err = "没有催办任务明细。";
						final MessageDialog Msg = new MessageDialog(YjlsdbcxActivity.this);
						Msg.Show(Err, 3);
						return ;
					}
				}
				Intent intent = new Intent();
				Bundle date = new Bundle();
				// The detail query receives the dotted display text, not the compact qsrq and zzrq
				// values.
				date.putString("D_QSRQ", edit_qsrq.getText());
				date.putString("D_ZZRQ", edit_zzrq.getText());
				date.putInt("C_MODE", arg2);
				intent.setClass(YjlsdbcxActivity.this, YjlsdbxqActivity.class);
				intent.putExtras(date);
				startActivityForResult(intent, 1);
			}
		});
		
		// With focus off, the text cannot be typed in; it changes only through setText, as in the
		// date listeners.
		edit_qsrq.getEditView().setFocusable(false);
		edit_zzrq.getEditView().setFocusable(false);
		
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
	    edit_qsrq.getEditView().setText(dateformat.format(date));	//默认为系统日期
	    edit_zzrq.getEditView().setText(dateformat.format(date));
	    
	    // This is the same date in compact form, matching the strings the listeners build, so both
	    // ends of the range start out equal and pass the integer comparison.
	    dateformat = new SimpleDateFormat("yyyyMMdd");
	    
	    qsrq = dateformat.format(date);
	    zzrq = dateformat.format(date);
	    
	    edit_qsrq.setOnSureDateTimeListener(dialog_qsrq_on_listen);
	    edit_zzrq.setOnSureDateTimeListener(dialog_zzrq_on_listen);
		
	    // Loads the counts for today's range as soon as the screen opens.
	    showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
	    
	}
	
	private DateTimeDialog.OnSureDateTimeListener dialog_qsrq_on_listen = new DateTimeDialog.OnSureDateTimeListener()
	{
		@Override
		public void srueDateTime(DateTimeDialog dialog) 
		{
			// 只有通过校验的日期才记入 qsrq
			String rq = dialog.getYear() + String.format("%02d", dialog.getMonth()) + String.format("%02d", dialog.getDay());
			// This tests the field's current text, not the picked date; whenever a check fails,
			// qsrq and the displayed text keep their old values.
			if(edit_qsrq.getEditView().getText().toString().equals(""))
			{
				String Err = "起始日期不能为空。";
				final MessageDialog Msg = new MessageDialog(YjlsdbcxActivity.this);
				Msg.Show(Err, 3);
			}
			else if(Integer.parseInt(zzrq) < Integer.parseInt(rq))
			{
				String Err = "起始日期不能大于终止日期。";
				final MessageDialog Msg = new MessageDialog(YjlsdbcxActivity.this);
				Msg.Show(Err, 3);
			}
			else
			{
				// Month and day are padded to two digits (month 3 becomes 03), so the eight-digit
				// strings compare in calendar order as integers.
				qsrq = rq;
				edit_qsrq.setText(dialog.getYear() + "." + String.format("%02d", dialog.getMonth()) + "." + String.format("%02d", dialog.getDay()));
			}
		}
	};
	
	private DateTimeDialog.OnSureDateTimeListener dialog_zzrq_on_listen = new DateTimeDialog.OnSureDateTimeListener()
	{
		@Override
		public void srueDateTime(DateTimeDialog dialog) 
		{
			// 只有通过校验的日期才记入 zzrq
			String rq = dialog.getYear() + String.format("%02d", dialog.getMonth()) + String.format("%02d", dialog.getDay());
			// This mirrors the start-date check: an end date earlier than qsrq is rejected and
			// zzrq stays unchanged, while an end date equal to qsrq passes.
			if(edit_zzrq.getEditView().getText().toString().equals(""))
			{
				String Err = "终止日期不能为空。";
				final MessageDialog Msg = new MessageDialog(YjlsdbcxActivity.this);
				Msg.Show(Err, 3);
			}
			else if(Integer.parseInt(rq) < Integer.parseInt(qsrq))
			{
				String Err = "终止日期不能小于起始日期。";
				final MessageDialog Msg = new MessageDialog(YjlsdbcxActivity.this);
				Msg.Show(Err, 3);
			}
			else
			{
				zzrq = rq;
				edit_zzrq.setText(dialog.getYear() + "." + String.format("%02d", dialog.getMonth()) + "." + String.format("%02d", dialog.getDay()));
			}
		}
	};
	
	public void CxClick(View view)
	{
		// Clearing first keeps the two new rows from being appended after the old ones.
		mBlist.clear();
		showDialog(Constant.mResources.getString(R.string.sys_process_title), Constant.mResources.getString(R.string.sys_loginning));
	}
	
	@Override
	protected void doTimeMethod() 
	{
		// 统计查询
		PlMaxCount = YjlsdbDb.GetMaxCountByDate(edit_qsrq.getText(), edit_zzrq.getText(), "1");
		// Each total uses a type code of "1" or "2"; the completed counts also pass a second code,
		// which is sent as it stands.
		CbMaxCount = YjlsdbDb.GetMaxCountByDate(edit_qsrq.getText(), edit_zzrq.getText(), "2");
		PlMinCount = YjlsdbDb.GetMinCountByDate(edit_qsrq.getText(), edit_zzrq.getText(), "1", "5");
		CbMinCount = YjlsdbDb.GetMinCountByDate(edit_qsrq.getText(), edit_zzrq.getText(), "2", "1");
	}

	@Override
	protected void doReturnMethod() 
	{
		// Rows are appended in a fixed order, first kind then second, each row showing its total
		// and completed count from the fields.
		BaseListItem al = new BaseListItem();
		al.addStringToList("派揽任务");
		al.addStringToList("总任务数："+PlMaxCount);
		al.addStringToList("完成情况："+PlMinCount);
		mBlist.append(al);
		al = new BaseListItem();
		al.addStringToList("催办任务");
		al.addStringToList("总任务数："+CbMaxCount);
		al.addStringToList("完成情况："+CbMinCount);
		mBlist.append(al);
		mBlist.refresh();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The result is RESULT_CANCELED, and the launch intent is handed back
			// as the result data.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
