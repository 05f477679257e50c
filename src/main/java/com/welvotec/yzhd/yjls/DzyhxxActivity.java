/*
 * Lets the user pick a bulk user for the current institution (V_JGID) and returns that choice to
 * the calling screen as result extras. If the institution has pickup plans, the plan list loads
 * first, and when it has been shown the bulk user query starts. Otherwise the plan section is
 * hidden and only bulk users are queried. showFlag records which query is pending: doTimeMethod
 * fills mLsjhList or mDzyhList by it, and doReturnMethod renders the same list by it.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.LsjhbDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.util.List;

public class DzyhxxActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.jhrw_listview)
	EnlargeList mJhrwListView;
	@ViewInject(id = R.id.dzxx_listview)
	EnlargeList mDzyhxxListView;
	@ViewInject(id = R.id.img_yjls_dzyhxx)
	ImgDelSearchEdit mImgDzyhxx;
	@ViewInject(id = R.id.lin_jhrwxx)
	LinearLayout mLinJhrw;

	/**
	 * 0 before any query, 1 for the pickup plan query, 2 for the bulk user query; set it before
	 * each showDialog call, because doTimeMethod and doReturnMethod both branch on it.
	 */
	private int showFlag = 0;

	/**
	 * Filled by doTimeMethod and indexed by the click listeners; when a query returns null, its
	 * list view stays empty.
	 */
	private List<DbModel> mLsjhList = null;
	private List<DzyhDb> mDzyhList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_dzyhxx);
		mTopTitle.setText("大宗用户信息");
		mJhrwListView.setFont(1, true, 17);
		mDzyhxxListView.setFont(1, true, 17);
		mJhrwListView.setShowExtend(false);
		mDzyhxxListView.setShowExtend(false);

		addActivity(this);

		mImgDzyhxx.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			public void search(String value) {
				// Reruns the bulk user query for the current institution with the typed text.
				showFlag = 2;
				showDialog("", "正在查询大宗用户信息");
			}
		});
		mJhrwListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are offset by one from the data list, so tapping position 1
						// reads element 0.
						DbModel db = mLsjhList.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putString("V_DZYHID", db.getString("V_DZYHID"));
						bundle.putString("V_DZYHMC", db.getString("V_DZYHMC"));
						bundle.putString("V_FFDM", db.getString("V_FFDM"));
						// The choice goes back on the launching intent with RESULT_OK; a plan row
						// carries only V_DZYHID, V_DZYHMC and V_FFDM, not V_DZYHBH or N_TBDDBZ.
						getIntent().putExtras(bundle);
						setResult(RESULT_OK, getIntent());
						finish();
					}
				});
		mDzyhxxListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DzyhDb db = mDzyhList.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putString("V_DZYHID", db.getDzyhid());
						bundle.putString("V_DZYHBH", db.getDzyhbh());
						bundle.putString("V_DZYHMC", db.getDzyhmc());
						bundle.putString("V_FFDM", db.getFfdm());
						bundle.putString("N_TBDDBZ", db.getTbddbz());
						getIntent().putExtras(bundle);
						setResult(RESULT_OK, getIntent());
						finish();
					}
				});
		// 判断是否有揽收计划，如果有则先查询揽收计划
		if (LsjhbDb.getLsjhCount(Constant.mPubProperty.getYyxt("V_JGID")) == 0) {
			mLinJhrw.setVisibility(View.GONE);
			showFlag = 2;
			showDialog("", "正在查询信息");
		} else {
			showFlag = 1;
			showDialog("", "正在查询信息");
		}
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			mLsjhList = LsjhbDb.selectLsjhByJgid(Constant.mPubProperty
					.getYyxt("V_JGID"));
			break;
		case 2:
			// The search field's current text is the filter, so the first load and each later
			// search go through this one call.
			mDzyhList = DzyhDb.selectDzyh(Constant.mPubProperty
					.getYyxt("V_JGID"), mImgDzyhxx.getText());
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			mJhrwListView.clear();
			if (null == mLsjhList) {
				MyLog.e("DzyhxxActivity", "mLsjhList is null");
				Constant.mMsgDialog.Show("没有查询到揽收计划任务");
				mLinJhrw.setVisibility(View.GONE);
				break;
			}
			for (int i = 0; i < mLsjhList.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList(mLsjhList.get(i).getString("V_DZYHMC"));
				mJhrwListView.append(al);
			}
			mJhrwListView.refresh();
			// Chains straight into the bulk user query; when the plan list is null, the section is
			// hidden and this line is never reached, so bulk users are not loaded.
			showFlag = 2;
			showDialog("", "正在查询信息");
			break;
		case 2:
			mDzyhxxListView.clear();
			if (null == mDzyhList) {
				MyLog.e("DzyhxxActivity", "mDzyhList is null");
				Constant.mMsgDialog.Show("没有查询到大宗用户信息");
				break;
			}
			for (int i = 0; i < mDzyhList.size(); i++) {
				BaseListItem al = new BaseListItem();
				al.addStringToList(mDzyhList.get(i).getDzyhmc());
				mDzyhxxListView.append(al);
			}
			mDzyhxxListView.refresh();
			break;
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_CANCELED so the caller receives no selection, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
