/*
 * Shows the bulk-customer names from the supplied DzyhDb list in a CustomDialog and hands the
 * tapped entry to the callback. Each showDialog call builds a fresh view. The dialog it creates is
 * stored in a field, and a row click dismisses that dialog before the callback runs.
 */
package com.welvotec.yzhd.yjls;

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
import com.welvotec.yzhd.bean.DzyhDb;

import java.util.List;

/**************************************************
 * 类名：SelectDzyhxxDialog 功能：大宗用户选择
 **************************************************/
public class SelectDzyhxxDialog {

	private Context mContext = null;

	// 点击回调
	public interface SelectDzyhxxCallback {
		public void selectEndDialog(DzyhDb dzyhdb);
	}

	private List<DzyhDb> mList = null;
	private SelectDzyhxxCallback mSelectDzyhxxCallback = null;// 通知选择结果的回调

	private Dialog dialog = null;

	/**
	 * 构造方法
	 */
	public SelectDzyhxxDialog(Context context, List<DzyhDb> map,
			SelectDzyhxxCallback cb) {
		mContext = context;
		mList = map;
		mSelectDzyhxxCallback = cb;
	}

	/**
	 * 显示窗体
	 */
	public void showDialog() {

		// With a null list no dialog appears and the callback is never called.
		if (mList == null) {
			return;
		}

		View view = View.inflate(mContext, R.layout.layout_dialog_dzxz, null);

		EnlargeList mListView = (EnlargeList) view
				.findViewById(R.id.ddfkcx_listview);

		mListView.setFont(1, true, 20);
		mListView.setDesc();
		mListView.setShowExtend(false);
		// Rows are added in list order, so row n maps back to mList index n-1.
		for (int i = 0; i < mList.size(); i++) {
			BaseListItem al = new BaseListItem();
			al.addStringToList("客户名称:" + mList.get(i).getDzyhmc());
			mListView.append(al);
		}

		mListView.refresh();

		mListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The listener reads the dialog field, which is assigned below before
						// show, so a tap can only happen once it is set. Tapping row 1 passes
						// mList.get(0).
						dialog.dismiss();
						// 列表行号从1开始
						if (mSelectDzyhxxCallback != null)
							mSelectDzyhxxCallback.selectEndDialog(mList.get(position-1));
					}
				});

		// The only button, labelled cancel, just dismisses the dialog without calling the
		// callback.
		dialog = new CustomDialog.Builder(mContext).setTitle("大宗用户信息")
				.setContentView(view)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

}
