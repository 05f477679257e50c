/*
 * Shows a pick-one dialog of JddzxxbDb address records and hands the chosen record back through a
 * callback. The constructor stores the context, the callback, the record list and a display flag.
 * showDialog then fills an EnlargeList with one row per record, with row text chosen by the flag,
 * and wraps the list in a CustomDialog with a single cancel button. Tapping a row closes the
 * dialog and passes the matching record to the callback.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.JddzxxbDb;

import java.util.List;

public class SelectDzxxDialog {

	private Context mContext = null;
	private SelectDzxxCallback mSelectDzxxCallback = null;
	private List<JddzxxbDb> mJdxxList = null;
	/**
	 * Selects the row text in showDialog: 1 shows street and address plus unit, 2 shows the street
	 * only, 3 shows the address then the street; any other value adds no rows.
	 */
	private int iFlag = 0;
	private Dialog dialog = null;

	public interface SelectDzxxCallback {
		public void selectEndDialog(JddzxxbDb mJddzxxbDb);
	}

	public SelectDzxxDialog(Context context,
			SelectDzxxCallback selectTdjCallback, List<JddzxxbDb> mList,
			int flag) {
		mContext = context;
		mSelectDzxxCallback = selectTdjCallback;
		this.mJdxxList = mList;
		iFlag = flag;
	}

	public int showDialog() {
		// 动态加载布局文件
		View view = View.inflate(mContext, R.layout.layout_dialog_dzxz, null);

		EnlargeList mListView = (EnlargeList) view
				.findViewById(R.id.ddfkcx_listview);
		mListView.setFont(1, true, 20);
		mListView.setDesc();
		mListView.setShowExtend(false);

		int i = 0;
		if (iFlag == 1) {

			for (i = 0; i < mJdxxList.size(); i++) {
				BaseListItem al = new BaseListItem();

				al.addStringToList("街道:" + mJdxxList.get(i).getJdmc() + " "
						+ "地址:" + mJdxxList.get(i).getDzmp());

				al.addStringToList("单位:" + mJdxxList.get(i).getDwmc());
				mListView.append(al);
			}
		}
		if (iFlag == 2) {
			for (i = 0; i < mJdxxList.size(); i++) {
				BaseListItem al = new BaseListItem();

				al.addStringToList("街道:" + mJdxxList.get(i).getJdmc());
				mListView.append(al);
			}
		}
		if (iFlag == 3) {
			for (i = 0; i < mJdxxList.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList("地址:" + mJdxxList.get(i).getDzmp());
				al.addStringToList("街道:" + mJdxxList.get(i).getJdmc());
				mListView.append(al);
			}
		}
		mListView.refresh();
		mListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Uses the dialog field, which is set by the builder further down before
						// the dialog is shown, so it is set by the time a row can be tapped.
						dialog.dismiss();
						if (null != mSelectDzxxCallback) {

							// Positions run one above list indices, so a tap at position 1 hands
							// back the first record.
							mSelectDzxxCallback.selectEndDialog(mJdxxList
									.get(position - 1));
						}
					}

				});

		dialog = new CustomDialog.Builder(mContext)
				.setTitle("地址信息")
				// 采用静态方式设置标题
				.setContentView(view) // 设置采用View方式
				.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击取消之后，关闭对话框
								dialog.dismiss();
							}
						}).create(); // 注意：所有属性设置必须在create()函数调用之前

		dialog.show();
		// Always returns 0; the selection arrives only through the callback.
		return 0;
	}
}
