/*
 * Lists notices kept in the local DbsyDb store, filtered by mType, and lets the user mark each one
 * as read. Opening the screen shows a progress dialog; doTimeMethod then syncs notices for the
 * logged-in user, and doReturnMethod clears the notification and draws the list. The three footer
 * buttons only change mType and redraw. Marking a notice as read writes its done flag and redraws,
 * so the list reflects the database after each action.
 */
package com.welvotec.yzhd.dbsy;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.EnlargeList.ViewClickListener;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;

import java.util.List;

/**
 * <p>功能说明：公告信息</p>
 * 打开时先向后台同步公告(610111)，再按类型列出本地公告；"已阅"把该公告置为已办。
 */
public class GgxxActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;
	@ViewInject(id = R.id.ggfoot)
	LinearLayout mGgLayout;

	final String btnYy = "已阅";
	// 列表类型：0未读公告 1有效期内全部公告 2已读公告 (DbsyDb.getGgxxList)
	private int mType = 0;
	/**
	 * Holds the rows in display order; the read button maps a 1-based row number back into it.
	 */
	private List<DbsyDb> mGgxxList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);
		addActivity(this);
		mTopTitle.setText(getResources().getString(R.string.main_gggl));
		//设置底部按钮
		setFootLayout(mGgLayout);
		// The buttons are ordered unread, read, all, but they map to types 0, 2 and 1
		// respectively.
		addFootButton(new String[] { "未读公告", "已读公告", "全部公告" }, new View.OnClickListener[] {
				mWdClick, mYdClick, mQbClick });
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener(btnYy, mYyClick);
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() {
		// 同步后台公告，新公告存入本地
		DbsyDb.updateGgxx(Constant.mPubProperty.getSystem("USERID"));
	}

	@Override
	protected void doReturnMethod() {
		GtApplication.removeNotification();
		showGgxx();
	}

	private void showGgxx() {
		mBlist.clear();
		mGgxxList = DbsyDb.getGgxxList(mType);
		// Null and empty results both leave an empty, refreshed list.
		if (mGgxxList == null || mGgxxList.size() == 0) {
			mBlist.refresh();
			return;
		}
		for (int i = 0; i < mGgxxList.size(); i++) {
			DbsyDb ggxx = mGgxxList.get(i);
			BaseListItem al = new BaseListItem();
			al.addStringToList(ggxx.getTitle());
			al.addStringToList(ggxx.getContent());
			al.addStringToList("有效期：" + ggxx.getYxrq() + " 至 " + ggxx.getWxrq());
			// A null done flag counts as unread; only the value 1 counts as read.
			if (ggxx.getDone() != null && ggxx.getDone() == 1) {
				al.addStringToList("状态：已阅");
			} else {
				al.addStringToList("状态：未阅");
			}
			mBlist.append(al);
			// 已阅的公告不能再点"已阅"
			mBlist.setViewClickEnable(i + 1, btnYy, !(ggxx.getDone() != null && ggxx.getDone() == 1));
		}
		mBlist.refresh();
	}

	private ViewClickListener mYyClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			DbsyDb ggxx = mGgxxList.get(ob.getRowNo() - 1);
			// Sets done to 1 for this notice id, then redraws so the row's status text and button
			// state update; under the unread filter the row drops out.
			DbsyDb.updateGgxxDone(1, ggxx.getGgid());
			showGgxx();
		}
	};

	private View.OnClickListener mWdClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mType = 0;
			showGgxx();
		}
	};

	private View.OnClickListener mYdClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mType = 2;
			showGgxx();
		}
	};

	private View.OnClickListener mQbClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mType = 1;
			showGgxx();
		}
	};
}
