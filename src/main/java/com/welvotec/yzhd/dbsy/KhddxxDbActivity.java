package com.welvotec.yzhd.dbsy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.welvotec.yzhd.bean.KhddxxDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;

import java.util.List;

/**
 * Lists a user's pending customer orders. Each row has accept, complete and cannot-go actions.
 * List index i is shown as row i + 1, because the list rows are 1-based.
 */
public class KhddxxDbActivity extends BaseActivity {
	@ViewInject(id = R.id.gglistview)
	EnlargeList mBlist;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ggfoot)
	LinearLayout mGgLayout;
	@ViewInject(click = "btnQkClick", id = R.id.btn_ksls_sm)
	Button mBtnQk;
	/**
	 * The labels also serve as the keys for setViewClickListener and setViewClickEnable. Index 0
	 * is accept, 1 is complete and 2 is cannot-go.
	 */
	final String[] btnText = { "接收订单", "完成订单", "无法前往" };
	private List<KhddxxDb> list = null;
	/**
	 * Selects the branch taken by both doTimeMethod and doReturnMethod. 0 is the initial load, 1
	 * accept, 2 cannot-go, 3 complete and 4 clear.
	 */
	int showFlag = 0;
	private String V_DDID = "";
	PubData rest = null;
	/**
	 * The row index and V_DDID are set by a click and read again in doReturnMethod or
	 * onActivityResult. They must not change in between.
	 */
	private int inum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ggxx);
		this.addActivity(this);
		mTopTitle.setText("客户订单信息待办事宜");
		GtApplication.removeNotification();
		mGgLayout.setVisibility(View.GONE);
		mBtnQk.setVisibility(View.VISIBLE);
		mBtnQk.setEnabled(true);
		// The row buttons are registered once; clear() keeps them.
		mBlist.setViewClickListener(btnText[0], mQuerenClick);
		mBlist.setViewClickListener(btnText[1], mWanchengClick);
		mBlist.setViewClickListener(btnText[2], mTuihuiClick);
		showFlag = 0;
		showDialog("", "正在查询数据。。。");
	}

	/**
	 * Does nothing while no orders are loaded.
	 */
	public void btnQkClick(View v) {
		if (list == null)
			return;
		if (list.size() == 0)
			return;
		showFlag = 4;
		showDialog("", "正在清除数据。。。");
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 0:
		// These modes send nothing here. Their work runs in doReturnMethod after a 500 ms pause.
		case 4:
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			break;
		case 1:// 接收订单
			// For example, V_DDID "A1" and USERID "u" give "A1#|u#|1". The cannot-go request
			// leaves the user field empty and ends in 0.
			rest = Constant.mUipsysClient.sendData("610305",
					V_DDID + "#|" + Constant.mPubProperty.getSystem("USERID")
							+ "#|1");
			break;
		case 2:// 无法前往
			rest = Constant.mUipsysClient.sendData("610305", V_DDID + "#|#|0");
			break;
		case 3:// 完成订单
			rest = Constant.mUipsysClient.sendData("610306", V_DDID);
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 0:
			getUndoneTaskData();
			break;
		case 1:
			if (rest == null)
				Constant.mMsgDialog.Show("格式错误");
			else {
				// Any code other than 0000 shows HV_ERR. Code 0005 also marks the order through
				// updateDdwx and reloads the list.
				if (!rest.GetValue("HV_YDM").equals("0000")) {
					Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"), 3);
					if (rest.GetValue("HV_YDM").equals("0005")) {
						KhddxxDb.updateDdwx(V_DDID);
						getUndoneTaskData();
					}
				} else {
					KhddxxDb.updateDdqr(V_DDID);
					// Accepted orders move to state 1. Now only complete and cannot-go are
					// enabled.
					list.get(inum).setDdbz("1");
					BaseListItem al = new BaseListItem();
					al.addStringToList("订单号：" + list.get(inum).getDdid());
					al.addStringToList("客户姓名：" + list.get(inum).getLxr());
					al.addStringToList("联系电话：" + list.get(inum).getLxdh());
					al.addStringToList("揽收地址：" + list.get(inum).getLxdz());
					al.addStringToList("派揽物品：" + list.get(inum).getPlwp());
					al.addStringToList("订单状态：未完成");
					mBlist.updateItem(inum + 1, al);
					mBlist.setViewClickEnable(inum + 1, btnText[1], true);
					mBlist.setViewClickEnable(inum + 1, btnText[0], false);
					mBlist.setViewClickEnable(inum + 1, btnText[2], true);
					mBlist.refresh();
					Constant.mMsgDialog.Show("更新订单信息成功");
				}
			}
			break;
		case 2:
			if (rest == null)
				Constant.mMsgDialog.Show("格式错误");
			else {
				if (!rest.GetValue("HV_YDM").equals("0000"))
					Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"), 3);
				else {
					KhddxxDb.updateDdqx(V_DDID);
					// Returned orders move to state -1 and all three actions are disabled.
					list.get(inum).setDdbz("-1");
					BaseListItem al = new BaseListItem();
					al.addStringToList("订单号：" + list.get(inum).getDdid());
					al.addStringToList("客户姓名：" + list.get(inum).getLxr());
					al.addStringToList("联系电话：" + list.get(inum).getLxdh());
					al.addStringToList("揽收地址：" + list.get(inum).getLxdz());
					al.addStringToList("派揽物品：" + list.get(inum).getPlwp());
					al.addStringToList("订单状态：退回");
					mBlist.updateItem(inum + 1, al);
					mBlist.setViewClickEnable(inum + 1, btnText[0], false);
					mBlist.setViewClickEnable(inum + 1, btnText[1], false);
					mBlist.setViewClickEnable(inum + 1, btnText[2], false);
					mBlist.refresh();
					Constant.mMsgDialog.Show("更新订单信息成功");
				}
			}
			break;
		case 3:
			if (rest == null)
				Constant.mMsgDialog.Show("格式错误");
			else {
				if (!rest.GetValue("HV_YDM").equals("0000"))
					Constant.mMsgDialog.Show(rest.GetValue("HV_ERR"), 3);
				else {
					KhddxxDb.updateDdqx(V_DDID);
					list.get(inum).setDdbz("2");
					BaseListItem al = new BaseListItem();
					al.addStringToList("订单号：" + list.get(inum).getDdid());
					al.addStringToList("客户姓名：" + list.get(inum).getLxr());
					al.addStringToList("联系电话：" + list.get(inum).getLxdh());
					al.addStringToList("揽收地址：" + list.get(inum).getLxdz());
					al.addStringToList("派揽物品：" + list.get(inum).getPlwp());
					al.addStringToList("订单状态：已完成");
					mBlist.updateItem(inum + 1, al);
					mBlist.setViewClickEnable(inum + 1, btnText[0], false);
					mBlist.setViewClickEnable(inum + 1, btnText[1], false);
					mBlist.setViewClickEnable(inum + 1, btnText[2], false);
					mBlist.refresh();
					Constant.mMsgDialog.Show("更新订单信息成功");
				}
			}
			break;
		case 4:
			// Orders still in state 0 are marked through updateDdwx before the reload.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getDdbz().equals("0"))
					KhddxxDb.updateDdwx(list.get(i).getDdid());
			}
			mBlist.clear();
			getUndoneTaskData();
			break;
		}
	}

	private void getUndoneTaskData() {
		mBlist.clear();
		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		list = KhddxxDb
				.getKhxxInfo(Constant.mPubProperty.getSystem("USERID"));
		// A null result leaves the list empty, and the clear button then does nothing.
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			BaseListItem al = new BaseListItem();
			al.addStringToList("订单号：" + list.get(i).getDdid());
			al.addStringToList("客户姓名：" + list.get(i).getLxr());
			al.addStringToList("联系电话：" + list.get(i).getLxdh());
			al.addStringToList("揽收地址：" + list.get(i).getLxdz());
			al.addStringToList("派揽物品：" + list.get(i).getPlwp());
			// Only states 0 and 1 get a status line. State 0 enables only accept, and state 1
			// enables complete and cannot-go.
			if (list.get(i).getDdbz().equals("0"))
				al.addStringToList("订单状态：未确认");
			if (list.get(i).getDdbz().equals("1"))
				al.addStringToList("订单状态：未完成");
			mBlist.append(al);
			if (list.get(i).getDdbz().equals("0")) {
				mBlist.setViewClickEnable(i + 1, btnText[0], true);
				mBlist.setViewClickEnable(i + 1, btnText[1], false);
				mBlist.setViewClickEnable(i + 1, btnText[2], false);
			}
			if (list.get(i).getDdbz().equals("1")) {
				mBlist.setViewClickEnable(i + 1, btnText[0], false);
				mBlist.setViewClickEnable(i + 1, btnText[1], true);
				mBlist.setViewClickEnable(i + 1, btnText[2], true);
			}
		}
		mBlist.refresh();
	}

	private ViewClickListener mQuerenClick = new ViewClickListener() {

		@Override
		public void click(BaseListItem ob) {
			inum = ob.getRowNo() - 1;
			querenClick(inum);
		}
	};

	private void querenClick(int rownum) {
		V_DDID = list.get(rownum).getDdid();
		showFlag = 1;
		showDialog("", "正在更新数据");
	}

	private void tuihuiClick(int rownum) {
		V_DDID = list.get(rownum).getDdid();
		showFlag = 2;
		showDialog("", "正在更新数据");
	}

	private void wanchengClick(int rownum) {
		// Types 2 and 3 complete the order on the server directly. Type 1 opens DzyhlsNewActivity
		// with request code 1000. Any other type does nothing.
		if (list.get(rownum).getDdlx().equals("2")
				|| list.get(rownum).getDdlx().equals("3")) {
			V_DDID = list.get(rownum).getDdid();
			showFlag = 3;
			showDialog("", "正在更新数据");
		} else if (list.get(rownum).getDdlx().equals("1")) {
			Intent mIntent = new Intent(KhddxxDbActivity.this,
					DzyhlsNewActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("V_DDH", list.get(rownum).getDdid());
			mBundle.putString("V_JJRXM", list.get(rownum).getLxr());
			mBundle.putString("V_JJRDH", list.get(rownum).getLxdh());
			mBundle.putString("V_JJRDZ", list.get(rownum).getLxdz());
			mBundle.putString("V_SJRXM", list.get(rownum).getSjrxm());
			mBundle.putString("V_SJRDH", list.get(rownum).getSjrdh());
			mBundle.putString("V_SJRDZ", list.get(rownum).getSjrdz());
			mBundle.putString("V_YJZL", list.get(rownum).getYjzl());
			mBundle.putString("V_MODE", "KHDDXX");
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 1000);
		}
	}

	private ViewClickListener mTuihuiClick = new ViewClickListener() {

		@Override
		public void click(BaseListItem ob) {
			inum = ob.getRowNo() - 1;
			tuihuiClick(inum);
		}
	};

	private ViewClickListener mWanchengClick = new ViewClickListener() {

		@Override
		public void click(BaseListItem ob) {
			inum = ob.getRowNo() - 1;
			wanchengClick(inum);
		}
	};

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode,
			Intent pData) {
		switch (pRequestCode) {
		case 1000:
			switch (pResultCode) {
			case RESULT_OK:
				// Only RESULT_OK marks the row completed. Any other result leaves the row as it
				// was.
				KhddxxDb.updateDdqx(list.get(inum).getDdid());
				list.get(inum).setDdbz("2");
				BaseListItem al = new BaseListItem();
				al.addStringToList("订单号：" + list.get(inum).getDdid());
				al.addStringToList("客户姓名：" + list.get(inum).getLxr());
				al.addStringToList("联系电话：" + list.get(inum).getLxdh());
				al.addStringToList("揽收地址：" + list.get(inum).getLxdz());
				al.addStringToList("派揽物品：" + list.get(inum).getPlwp());
				al.addStringToList("订单状态：已完成");
				mBlist.updateItem(inum + 1, al);
				mBlist.setViewClickEnable(inum + 1, btnText[0], false);
				mBlist.setViewClickEnable(inum + 1, btnText[1], false);
				mBlist.setViewClickEnable(inum + 1, btnText[2], false);
				mBlist.refresh();
				break;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always reports RESULT_CANCELED to the caller before finishing.
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			ret = super.onKeyDown(keyCode, event);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

}
