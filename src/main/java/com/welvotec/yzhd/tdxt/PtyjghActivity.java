/*
 * Lists the check tasks stored for the plan under V_TDJH and the chosen query date, one row per
 * frequency, and lets the user add, delete or open them. GetGhrw is the single reload path: it
 * runs at start-up, after a date is picked, after each add or delete, and when the detail screen
 * returns with request code 0. When a date shows no tasks it saves one and queries again. The
 * mPtghrwDb list it keeps is indexed by the list's selected row minus one.
 */
package com.welvotec.yzhd.tdxt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.welvotec.yzhd.bean.PtghrwDb;
import com.welvotec.yzhd.bean.PtghxqDb;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 * 功能：邮件勾挑，通过勾挑任务表、勾挑详情表进行操作。
 */
public class PtyjghActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ghrw_cxrq)
	ImgDateEdit edit_cxrq;// 查询日期
	@ViewInject(id = R.id.ghrw_xz, click = "NewClick")
	Button mBbtn;
	@ViewInject(id = R.id.ghrw_listview)
	EnlargeList mBlist;

	/**
	 * MODE value from the launching intent; it is only passed on unchanged to the detail screen.
	 */
	private int Mode = 0;
	/**
	 * Tasks from the last query, in list order; selected row N (1-based) maps to index N-1.
	 */
	private List<PtghrwDb> mPtghrwDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pyyjgh);
		// getExtras() is used without a null check, so the launching intent must carry extras; a
		// missing MODE key just yields 0.
		Mode = getIntent().getExtras().getInt("MODE");
		addActivity(this);
		mTopTitle.setText("扫描下段");
		mBbtn.setText("增加勾挑频次");
		mBlist.setFont(1, false, 15);
		mBlist.setFont(2, false, 15);
		mBlist.setFont(3, false, 15);
		mBlist.setDesc();
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem item) {
				// Row 1 is the task GetGhrw saves when a date has none, so it is kept. Other rows
				// delete both the task and its detail records by task id.
				if(mBlist.getSelectRow()==1){
					String Err = "无法删除第一频次的记录。";
					MessageDialog Msg = new MessageDialog(PtyjghActivity.this);
					Msg.ShowErrDialog(Err);
				}else{
					// The id is read before removeItem changes the list, and GetGhrw then rebuilds
					// both the view and mPtghrwDb so their indexes stay aligned.
					PtghrwDb.DeleteById(mPtghrwDb.get(mBlist.getSelectRow()-1).getId());
					PtghxqDb.DeleteByRwid(mPtghrwDb.get(mBlist.getSelectRow()-1).getId());
					mBlist.removeItem(mBlist.getSelectRow());
					GetGhrw();
				}
			}
		});
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle date = new Bundle();
				date.putString("D_TDRQ", edit_cxrq.getText());
				// The selected row is 1-based, hence the -1. The task id and its getGhjs value
				// travel as strings.
				date.putString("V_RWID", String.valueOf(mPtghrwDb.get(mBlist.getSelectRow()-1).getId()));
				date.putString("V_YJZS",mPtghrwDb.get(mBlist.getSelectRow()-1).getGhjs());
				date.putInt("MODE", Mode);
				intent.setClass(PtyjghActivity.this,GhxqscActivity.class);
				intent.putExtras(date);
				// onActivityResult checks request code 0 to reload once the detail screen closes.
				startActivityForResult(intent,0);
			}
		});
		if (edit_cxrq.getEditView().getText().equals("")) {
			String Err = "查询日期不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog(Err);
		} else {
			// Keyboard entry is blocked and today's date is filled in as yyyy.MM.dd. Later changes
			// arrive through dialog_cxrq_on_listen.
			edit_cxrq.getEditView().setFocusable(false);
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			Date date = new Date();
			edit_cxrq.getEditView().setText(dateformat.format(date));
			edit_cxrq.setOnSureDateTimeListener(dialog_cxrq_on_listen);
			GetGhrw();
		}
	}

	public void NewClick(View view) {
		// The highest frequency for this plan and date caps additions at 10. Otherwise the next
		// frequency is max+1, e.g. 3 existing gives 4.
		if(PtghrwDb.GetMaxPc(Constant.mPubProperty.getTdxt("V_TDJH"),edit_cxrq.getText().toString())==10){
			String Err = "勾挑频次不能超过10频次。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.ShowErrDialog(Err);
		}else{
			int pc=PtghrwDb.GetMaxPc(Constant.mPubProperty.getTdxt("V_TDJH"),edit_cxrq.getText().toString())+1;
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date date = new Date();
			// The new task is stamped with the current time and the date being viewed, with "0" as
			// its last field.
			PtghrwDb.SaveGhrw(Constant.mPubProperty.getTdxt("V_TDJH"), timeformat.format(date),edit_cxrq.getText().toString(), String.valueOf(pc),"0");
			GetGhrw();
		}
	}

	// 查询勾挑任务表
	private void GetGhrw() {
		Log.d("KKKK","dataList is err1");
		// The view is cleared first so the rows appended below match mPtghrwDb one to one.
		mBlist.clear();
		Log.d("KKKK","dataList is err2");
		mPtghrwDb = PtghrwDb.SelectGhrwByGhrq(Constant.mPubProperty.getTdxt("V_TDJH"), edit_cxrq.getText().toString());
		Log.d("KKKK","dataList is err3");
		if (mPtghrwDb != null) {
			for (int i = 0; i < mPtghrwDb.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList("勾核时间："+mPtghrwDb.get(i).getGhsj());
				al.addStringToList("勾挑频次："+mPtghrwDb.get(i).getTdbc());
				al.addStringToList("勾挑件数："+mPtghrwDb.get(i).getYghs());
				mBlist.append(al);
			}
			mBlist.refresh();
		}
		Log.d("KKKK","dataList is err4");
		// With no rows for the date, a task with frequency max+1 (1 when the date has none) is
		// saved and the query repeated, so a date is not left empty.
		if(mBlist.getItemCount()==0){
			int pc=PtghrwDb.GetMaxPc(Constant.mPubProperty.getTdxt("V_TDJH"),edit_cxrq.getText().toString())+1;
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date date = new Date();
			PtghrwDb.SaveGhrw(Constant.mPubProperty.getTdxt("V_TDJH"),timeformat.format(date),edit_cxrq.getText().toString(), String.valueOf(pc),"0");
			mPtghrwDb = PtghrwDb.SelectGhrwByGhrq(Constant.mPubProperty.getTdxt("V_TDJH"), edit_cxrq.getText().toString());
			if (mPtghrwDb != null) {
				for (int i = 0; i < mPtghrwDb.size(); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList("勾核时间："+mPtghrwDb.get(i).getGhsj());
					al.addStringToList("勾挑频次："+mPtghrwDb.get(i).getTdbc());
					al.addStringToList("勾挑件数："+mPtghrwDb.get(i).getYghs());
					mBlist.append(al);
				}
				mBlist.refresh();
			}
		}
		Log.d("KKKK","dataList is err5");
	}

	// 日期时间选择事件
	private DateTimeDialog.OnSureDateTimeListener dialog_cxrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {
		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			// Month and day are zero-padded to two digits, e.g. month 3 becomes 03, matching the
			// yyyy.MM.dd form used when querying and saving.
			edit_cxrq.getEditView().setText(new StringBuilder().append(dialog.getYear()).append(".")
					.append(String.format("%02d", dialog.getMonth())).append(".")
					.append(String.format("%02d", dialog.getDay())).toString());
			if (edit_cxrq.getEditView().getText().equals("")) {
				String Err = "查询日期不能为空。";
				MessageDialog Msg = new MessageDialog(PtyjghActivity.this);
				Msg.ShowErrDialog(Err);
			} else {
				GetGhrw();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==0){
			// Any return from the detail screen reloads, whatever the result code, since its
			// counts may have changed.
			GetGhrw();
		}
	}

	// 按下返回键事件处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The launching intent is handed back with result code 0 before finishing; super still
			// receives the key afterwards.
			setResult(0, this.getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
