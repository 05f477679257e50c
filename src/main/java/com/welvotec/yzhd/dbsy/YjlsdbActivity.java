/*
 * Runs the business to-do screen for two task kinds, pick-up (mRwlx 1) and reminder (mRwlx 2). One
 * progress-dialog cycle serves two jobs, chosen by showFlag. With 0 it downloads new tasks for the
 * user and redraws. With 1 it sends the status picked for row inum to the server and, on a 0000
 * reply, writes it locally and redraws. Status buttons only record the row and status and start
 * the cycle. The finish button instead hands the task to the pick-up screen, and the list is
 * redrawn only when that screen returns RESULT_OK.
 */
package com.welvotec.yzhd.dbsy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.EnlargeList.ViewClickListener;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;

import java.util.List;

/**
 * <p>功能说明：营业待办(派揽任务、催办任务)</p>
 * 打开时先下载新任务(610120/610122)，再按任务类型列出未完成的任务。
 * 派揽任务的反馈用610121，催办任务用610123；"完成处理"进入揽收界面，由它核销任务。
 */
public class YjlsdbActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;
	@ViewInject(id = R.id.ggfoot)
	LinearLayout mGgLayout;

	/**
	 * The button labels double as the keys that bind each list button to its listener.
	 */
	final String btnWc = "完成处理";
	final String btnZqw = "正前往";
	final String btnYdd = "已经到达";
	final String btnWfqw = "无法前往";
	final String btnTh = "退回";

	// 任务类型：1派揽任务 2催办任务
	private int mRwlx = 1;
	/**
	 * mList must stay the list that was on screen when a button was pressed, since inum indexes
	 * into it during the later network call.
	 */
	private List<DbModel> mList = null;
	// 0下载任务 1提交任务状态
	private int showFlag = 0;
	// 提交的行(从0开始)和状态
	private int inum = 0;
	private String mZt = "";
	private PubData rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);
		addActivity(this);
		mTopTitle.setText("营业待办事宜");
		setFootLayout(mGgLayout);
		addFootButton(new String[] { "派揽任务", "催办任务", "完成情况" }, new View.OnClickListener[] {
				mPlClick, mCbClick, mCxClick });
		showFlag = 0;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() {
		// showFlag must be set before showDialog; onCreate sets 0 and submitZt sets 1.
		switch (showFlag) {
		case 0:
			YjlsdbDb.updateYjplxx(Constant.mPubProperty.getSystem("USERID"));
			break;
		case 1:
			DbModel rw = mList.get(inum);
			if (mRwlx == 1) {
				// Pick-up tasks report by N_RWID under 610121 and reminders by N_CBID under
				// 610123; the body is the id and the status joined by "#|".
				rest = Constant.mUipsysClient.sendData("610121", rw.getString("N_RWID") + "#|" + mZt);
			} else {
				rest = Constant.mUipsysClient.sendData("610123", rw.getString("N_CBID") + "#|" + mZt);
			}
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 0:
			GtApplication.removeNotification();
			showRwxx();
			break;
		case 1:
			// A null reply and a non-0000 code both leave local data untouched.
			if (rest == null) {
				Constant.mMsgDialog.Show("格式错误");
			} else if (!rest.GetValue("HV_YDM").equals("0000")) {
				Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"), 3);
			} else {
				YjlsdbDb.UpdateYjlsStatus(mList.get(inum).getString("N_RWID"), mZt, String.valueOf(mRwlx));
				showRwxx();
				Constant.mMsgDialog.Show("更新任务信息成功");
			}
			break;
		}
	}

	/**
	 * 列出当前类型的任务。两类任务的按钮不同，所以每次重建列表的按钮。
	 */
	private void showRwxx() {
		mBlist.clearAll();
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		// Pick-up rows get finish, cannot-go and return buttons; reminder rows get going, arrived,
		// cannot-go and finish.
		if (mRwlx == 1) {
			mBlist.setViewClickListener(btnWc, mWcClick);
			mBlist.setViewClickListener(btnWfqw, mWfqwClick);
			mBlist.setViewClickListener(btnTh, mThClick);
		} else {
			mBlist.setViewClickListener(btnZqw, mZqwClick);
			mBlist.setViewClickListener(btnYdd, mYddClick);
			mBlist.setViewClickListener(btnWfqw, mWfqwClick);
			mBlist.setViewClickListener(btnWc, mWcClick);
		}
		mList = YjlsdbDb.GetPlinfo(mRwlx);
		if (mList == null) {
			mBlist.refresh();
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			DbModel rw = mList.get(i);
			BaseListItem al = new BaseListItem();
			al.addStringToList(mRwlx == 1 ? "派揽任务" : "催办任务");
			al.addStringToList("客户姓名：" + rw.getString("V_LXR"));
			al.addStringToList("联系电话：" + rw.getString("V_LXFS"));
			al.addStringToList("派揽地址：" + rw.getString("V_PLDZ"));
			al.addStringToList("派揽物品：" + rw.getString("V_PLWP"));
			al.addStringToList("来电时间：" + rw.getString("D_LDSJ"));
			// Only reminder tasks carry a reminder time, so their rows have one more line.
			if (mRwlx == 2) {
				al.addStringToList("催办时间：" + rw.getString("D_CBSJ"));
			}
			al.addStringToList("任务状态：" + getZtmc(rw.getString("C_FKZT")));
			mBlist.append(al);
		}
		mBlist.refresh();
	}

	/**
	 * Codes 2, 3 and 4 have names; anything else, including the return code 6 and an empty value,
	 * shows as not reported.
	 */
	private String getZtmc(String fkzt) {
		if (fkzt.equals("2")) {
			return "已经到达";
		} else if (fkzt.equals("3")) {
			return "正前往";
		} else if (fkzt.equals("4")) {
			return "无法前往";
		}
		return "未反馈";
	}

	private void submitZt(BaseListItem ob, String zt) {
		// Row numbers are 1-based, so inum becomes the 0-based index into mList.
		inum = ob.getRowNo() - 1;
		mZt = zt;
		showFlag = 1;
		// Showing the dialog with showFlag 1 makes doTimeMethod send the status and doReturnMethod
		// apply the reply.
		showDialog("", "正在更新数据");
	}

	private ViewClickListener mZqwClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			submitZt(ob, "3");
		}
	};

	private ViewClickListener mYddClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			submitZt(ob, "2");
		}
	};

	private ViewClickListener mWfqwClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			submitZt(ob, "4");
		}
	};

	private ViewClickListener mThClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			submitZt(ob, "6");
		}
	};

	/**
	 * 完成处理：带任务信息进入揽收界面，揽收提交成功后由它核销任务并返回RESULT_OK。
	 */
	private ViewClickListener mWcClick = new ViewClickListener() {
		@Override
		public void click(BaseListItem ob) {
			DbModel rw = mList.get(ob.getRowNo() - 1);
			Intent mIntent = new Intent(YjlsdbActivity.this, DzyhlsNewActivity.class);
			Bundle mBundle = new Bundle();
			// V_MODE "YJLSDB" and C_RWLX describe the task, and both ids are sent whatever the
			// kind. The sender name and phone come from the task, while the receiver and mail-type
			// fields start empty.
			mBundle.putString("V_MODE", "YJLSDB");
			mBundle.putString("C_RWLX", String.valueOf(mRwlx));
			mBundle.putString("N_RWID", rw.getString("N_RWID"));
			mBundle.putString("N_CBID", rw.getString("N_CBID"));
			mBundle.putString("N_DZYHID", rw.getString("N_DZYHID"));
			mBundle.putString("V_JJRXM", rw.getString("V_LXR"));
			mBundle.putString("V_JJRDH", rw.getString("V_LXFS"));
			mBundle.putString("V_SJRXM", "");
			mBundle.putString("V_SJRDH", "");
			mBundle.putString("V_SJRDZ", "");
			mBundle.putString("V_YJZL", "");
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 1000);
		}
	};

	private View.OnClickListener mPlClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mRwlx = 1;
			showRwxx();
		}
	};

	private View.OnClickListener mCbClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mRwlx = 2;
			showRwxx();
		}
	};

	private View.OnClickListener mCxClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(YjlsdbActivity.this, YjlsdbcxActivity.class));
		}
	};

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);
		// A cancelled or failed pick-up leaves the list as it was.
		if (pRequestCode == 1000 && pResultCode == RESULT_OK) {
			showRwxx();
		}
	}
}
