/*
 * Lets the user pick one TdjbDb record from a spinner inside a CustomDialog and reports three of
 * its fields through a callback. setList must supply the records before showDialog is called.
 * showDialog returns -1 without showing anything when the list is null or empty. Otherwise it
 * fills the spinner with each record's getTdjjgmc text, the selection listener remembers the
 * chosen position, and the confirm button closes the dialog and passes that record's fields to the
 * callback.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.TdjbDb;

import java.util.List;

public class SelectTdjDialog {

	private Context mContext;
	private SelectTdjCallback mSelectTdjCallback = null;
	private List<TdjbDb> mList = null;
	private Spinner spn_select_jgxx = null;
	/**
	 * Holds the last position the spinner reported; it can index mList directly because getData
	 * builds the labels in the same order as the list.
	 */
	private int mSelectIndex = -1;

	public interface SelectTdjCallback {
		public void selectEndDialog(String mtdjjgbh, String mtdjjgmc,
				String mtdjxzqh);
	}

	public SelectTdjDialog(Context context, SelectTdjCallback selectTdjCallback) {
		mContext = context;
		mSelectTdjCallback = selectTdjCallback;
	}

	public void setList(List<TdjbDb> list) {
		mList = list;
	}

	private String[] getData() {
		String[] strCount = new String[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			strCount[i] = mList.get(i).getTdjjgmc();
		}
		return strCount;
	}

	public int showDialog() {

		// A null or empty list yields -1 and no dialog, so the caller can tell that nothing was
		// offered.
		if (null == mList || mList.size() == 0) {
			return -1;
		}

		// 动态加载布局文件
		final View view = View.inflate(mContext,
				R.layout.layout_login_selectyyxt, null);
		spn_select_jgxx = (Spinner) view.findViewById(R.id.spn_select_jgxx);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
				mContext, android.R.layout.simple_spinner_item, getData());
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spn_select_jgxx.setAdapter(spinnerAdapter);
		spn_select_jgxx
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.setVisibility(View.VISIBLE);
						mSelectIndex = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		Dialog dialog = new CustomDialog.Builder(mContext)
				.setTitle("选择投递局")
				// 采用静态方式设置标题
				.setContentView(view) // 设置采用View方式
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击确定之后，关闭对话框
								dialog.dismiss();
								if (null != mSelectTdjCallback) {
									// The stored position is read three times to fetch getTdjjgbh,
									// getTdjjgmc and getTdjxzqh of the same record, in the order
									// the callback declares them.
									mSelectTdjCallback.selectEndDialog(mList
											.get(mSelectIndex).getTdjjgbh(),
											mList.get(mSelectIndex)
													.getTdjjgmc(), mList.get(
													mSelectIndex).getTdjxzqh());
								}
							}
						}).create(); // 注意：所有属性设置必须在create()函数调用之前

		dialog.show();
		return 0;
	}
}
