/*
 * Handover screen for collected mail. On opening, it lists the mail numbers that
 * YjlsbDb.GetUpDataInfo returns for the current V_JGID; scans add new numbers, and rows can be
 * deleted after confirmation. Mod picks the branch of doTimeMethod and doReturnMethod: 1 loads the
 * list in doTimeMethod and fills it in doReturnMethod, while 2 marks each listed number through
 * YjlsbDb.UpScbzByYjhm and then empties the list. The count label is rewritten after each change.
 */
package com.welvotec.yzhd.yjls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjlsbDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

public class LjjyActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.nqyjsc_xj)
	TextView mText;
	@ViewInject(id = R.id.nqyjsc_listview)
	EnlargeList mBlist;
	@ViewInject(id = R.id.nqyjsc_sc, click = "UploadClick")
	Button mBbtn;

	/**
	 * Filled only in the Mod 1 branch; if it is null, the list stays empty.
	 */
	private List<DbModel> dblist;
	/**
	 * 1 loads and 2 uploads; it is set before each showDialog call.
	 */
	private int Mod = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_nqyjgtsc);
		mTopTitle.setText("揽件交运");
		addActivity(this);

		mBbtn.setText("揽件交运");

		mBlist.setDesc();
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {

			@Override
			public void click(BaseListItem item) {
				AlertDialog dlg = new AlertDialog.Builder(LjjyActivity.this)
						.setTitle("提示").setMessage("确认删除该条记录？")
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the selected row, then selects the new last row. For
								// example, with 5 rows, deleting row 2 leaves 4 rows and selects
								// row 4.
								mBlist.removeItem(mBlist.getSelectRow());
								mBlist.setSelectRow(mBlist.getItemCount());
								mBlist.refresh();
								mText.setText("已勾核数：" + mBlist.getItemCount());
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				dlg.show();

			}

		});

		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	public void UploadClick(View view) {
		// Upload is refused while the list is empty.
		if (mBlist.getItemCount() == 0) {
			new MessageDialog(LjjyActivity.this).Show("邮件总数不能为空。", 3);
			return;
		}
		Mod = 2;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	// 扫描回调事件
	@Override
	protected boolean callbackScan(String str) {
		Log.d("Key", "code=[" + str + "]");
		if (str.length() > 0) {
			// Rows are indexed from 1 to getItemCount(); a number already listed is only selected,
			// so a repeated scan adds no duplicate.
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				if (mBlist.getDataItem(i).getDataList().get(0).equals(str)) {
					mBlist.setSelectRow(i);
					return false;
				}
			}
			BaseListItem al = new BaseListItem();
			al.addStringToList(str);
			// The new number is inserted at the selected row position.
			mBlist.appendItem(mBlist.getSelectRow(), al);		
			mBlist.refresh();		
			mText.setText("已勾核数：" + mBlist.getItemCount());
		}
		return false;
	}

	@Override
	protected void doTimeMethod() {
		if (Mod == 1) {
			dblist = YjlsbDb.GetUpDataInfo(Constant.mPubProperty
					.getYyxt("V_JGID"));
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			if (dblist != null) {
				for (int i = 0; i < dblist.size(); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList(dblist.get(i).getString("V_YJHM"));
					mBlist.append(al);
				}
				mBlist.refresh();
				mText.setText("已勾核数：" + mBlist.getItemCount());
			}
		} else if (Mod == 2) {
			// Each row's first string is its mail number; every row is marked with the current
			// V_JGID before the list is cleared.
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				YjlsbDb.UpScbzByYjhm(mBlist.getDataItem(i).getDataList().get(0), Constant.mPubProperty.getYyxt("V_JGID"));
			}
			String Err = "揽件数据提交成功。";
			new MessageDialog(LjjyActivity.this).Show(Err, 5);
			mBlist.clear();
			mText.setText("已勾核数：" + mBlist.getItemCount());
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK and finishes, but the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
