/*
 * Shows the newspaper-order to-do items read from DbsyDb.getBkxx as a list with one "处理" button
 * per row. Pressing the button picks the follow-up screen from the item's content text and starts
 * it for result with request code 1. When that screen returns, the list is rebuilt from the
 * database, so items removed there disappear. mList holds the rows in display order, so a row
 * number maps straight back to its DbsyDb item.
 */
package com.welvotec.yzhd.dbsy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.EnlargeList.ViewClickListener;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bkls.DdfkcxActivity;
import com.welvotec.yzhd.bkls.SjscActivity;

import java.util.List;

/**
 * <p>功能说明：报刊待办</p>
 * 列出报刊订单的待办(已录入未付款、已付款未上传)；"处理"进入订单付款或归班数据上传，
 * 这两个界面办完后会删除对应的待办。
 */
public class BkdbActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.sjsc_listview)
	EnlargeList mBlist;

	final String btnCl = "处理";
	// 待办标题的前缀，后面是订单查询号
	final String cxhTitle = "查询号:";
	private List<DbsyDb> mList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dbsy_bkdb);
		addActivity(this);
		mTopTitle.setText("报刊待办事宜");
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener(btnCl, mClClick);
		showBkxx();
	}

	private void showBkxx() {
		// The list is cleared before reloading so a refresh after onActivityResult does not append
		// the same items twice.
		mBlist.clear();
		mList = DbsyDb.getBkxx();
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList(mList.get(i).getTitle());
				al.addStringToList(mList.get(i).getContent());
				al.addStringToList("时间：" + mList.get(i).getUtime());
				mBlist.append(al);
			}
		}
		mBlist.refresh();
	}

	private ViewClickListener mClClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			// Row numbers start at 1, so row 1 is mList index 0.
			DbsyDb bkxx = mList.get(ob.getRowNo() - 1);
			Intent intent = new Intent();
			if (bkxx.getContent().equals("该订单已付款未上传")) {
				// 已付款的订单等待归班上传
				intent.setClass(BkdbActivity.this, SjscActivity.class);
			} else {
				// 未付款的订单只查这一个查询号
				Bundle bundle = new Bundle();
				// Strips the "查询号:" prefix by its length, e.g. a title "查询号:123" yields "123".
				bundle.putString("V_CXH", bkxx.getTitle().substring(cxhTitle.length()));
				intent.putExtras(bundle);
				intent.setClass(BkdbActivity.this, DdfkcxActivity.class);
			}
			startActivityForResult(intent, 1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code triggers the refresh; only the request code is checked.
		if (requestCode == 1) {
			showBkxx();
		}
	}
}
