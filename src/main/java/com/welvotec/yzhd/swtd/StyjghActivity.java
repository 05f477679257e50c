/*
 * Lists the StghrwDb records for the current V_TDJH and the date captured in onCreate. From that
 * list the user can add a record through a dialog, delete a record along with its StghxqDb
 * records, or open StghscActivity for a record. GetGhrw is the single reload path: it clears the
 * list, re-queries and rebuilds mStghrwDb in the same order as the rows. The click handlers rely
 * on that order to map a selected row back to a record.
 */
package com.welvotec.yzhd.swtd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StghrwDb;
import com.welvotec.yzhd.bean.StghxqDb;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StyjghActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(click = "NewClick", id = R.id.ghrw_xz)
	Button mBbtn;

	@ViewInject(id = R.id.ghrw_listview)
	EnlargeList mBlist;

	/**
	 * Holds the last query result in list order: row n of mBlist, 1-based as returned by
	 * getSelectRow, is element n - 1 here.
	 */
	private List<StghrwDb> mStghrwDb;
	/**
	 * Set once in onCreate and not updated afterwards; both the GetGhrw query and the D_TDRQ extra
	 * use this value.
	 */
	private String tdrq = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_styjgh);

		tdrq = StaticFuncs.getDateTime("yyyy.MM.dd");

		addActivity(this);

		mTopTitle.setText("邮件勾挑下段");
		mBbtn.setText("新增");

		mBlist.setDesc();
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem i) {
				// Both deletes read the selected row before removeItem, since the index into
				// mStghrwDb comes from getSelectRow. For example, with row 3 selected, the record
				// at index 2 is deleted, along with the StghxqDb rows whose rwid is its id.
				StghrwDb.DeleteById(mStghrwDb
						.get(mBlist.getSelectRow() - 1).getId());
				StghxqDb.DeleteByRwid(mStghrwDb
						.get(mBlist.getSelectRow() - 1).getId());
				mBlist.removeItem(mBlist.getSelectRow());
				// Reloading rebuilds mStghrwDb so its indexes match the list rows again after the
				// removal.
				GetGhrw();
			}
		});
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Passes the fixed date, the record id as a string and its getGhjs value. Request
				// code 0 makes onActivityResult reload the list when StghscActivity returns.
				Intent intent = new Intent();
				Bundle date = new Bundle();
				date.putString("D_TDRQ", tdrq);
				date.putString("V_RWID", String.valueOf(mStghrwDb
						.get(mBlist.getSelectRow() - 1).getId()));
				date.putString(
						"V_YJZS",
						mStghrwDb.get(mBlist.getSelectRow() - 1).getGhjs());
				intent.setClass(StyjghActivity.this, StghscActivity.class);
				intent.putExtras(date);
				startActivityForResult(intent, 0);
			}
		});

		GetGhrw();
	}

	public void NewClick(View v) {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View DialogView = inflater.inflate(
				R.layout.layout_dialog_ghrw, null);

		final ImgDelEdit edit_yjzs;

		edit_yjzs = (ImgDelEdit) DialogView.findViewById(R.id.ghrw_dialog_yjzs);
		final TextView text_ghsj;
		final TextView text_tdbc;

		text_ghsj = (TextView) DialogView.findViewById(R.id.ghrw_dialog_ghsj);
		text_tdbc = (TextView) DialogView.findViewById(R.id.ghrw_dialog_tdbc);

		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		Date date = new Date();
		// The time is taken when the dialog opens, and that text, not the time of confirming, is
		// what gets saved.
		text_ghsj.setText(dateformat1.format(date));
		text_tdbc.setText(Constant.mPubProperty.getSwtd("C_TDBC"));

		AlertDialog dlg = new AlertDialog.Builder(this)
		.setTitle("新增任务")
		.setView(DialogView)
		.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// An empty count only shows a message; the AlertDialog still closes on the button
				// and nothing is saved.
				if (edit_yjzs.getText().toString().equals("")) {
					new MessageDialog(StyjghActivity.this).Show(
							"邮件总数不能为空。", 3);
				} else {
					SimpleDateFormat dateformat1 = new SimpleDateFormat(
							"yyyy.MM.dd");
					Date date = new Date();
					// Arguments in order: V_TDJH, the dialog's time text, the current date as
					// yyyy.MM.dd, the shift text and the entered count.
					StghrwDb.SaveGhrw(Constant.mPubProperty.getSwtd("V_TDJH"),
							text_ghsj.getText().toString(),
							dateformat1.format(date),
							text_tdbc.getText().toString(), edit_yjzs
							.getText().toString());

					GetGhrw();
				}
			}
		}).create();
		dlg.show();
	}

	private void GetGhrw() {

		mBlist.clear();
		// A null result leaves the list cleared and skips refresh.
		mStghrwDb = StghrwDb.SelectGhrwByGhrq(
				Constant.mPubProperty.getSwtd("V_TDJH"), tdrq);

		if (mStghrwDb != null) {
			for (int i = 0; i < mStghrwDb.size(); i++) {
				BaseListItem al = new BaseListItem();

				al.addStringToList("勾核时间：" + mStghrwDb.get(i).getGhsj());
				al.addStringToList("投递班次：" + mStghrwDb.get(i).getTdbc());
				al.addStringToList("已勾核数/总件数："
						+ mStghrwDb.get(i).getYghs() + "/"
						+ mStghrwDb.get(i).getGhjs());
				// Any getScbz value other than "0" shows the second status text.
				if (mStghrwDb.get(i).getScbz().equals("0")) {
					al.addStringToList("处理状态：" + "未处理");
				} else {
					al.addStringToList("处理状态：" + "已处理");
				}
				mBlist.append(al);
			}
			mBlist.refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for request 0 whatever the resultCode, so counts changed in StghscActivity show
		// on return.
		if (requestCode == 0) {
			GetGhrw();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns RESULT_CANCELED with the launching intent and finishes; the key is then
			// still passed to the superclass.
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
