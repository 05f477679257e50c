/*
 * Collects scanned mail numbers for overdue pickup into an on-screen list, rejecting numbers
 * already scanned, and shows the running count of listed items.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;

import java.util.ArrayList;

public class YqqjActivity extends BaseActivity
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;										//抬头
	@ViewInject(id=R.id.yqqj_ghsj)
	TextView mTextGhsj;
	@ViewInject(id=R.id.yqqj_sc)
	Button mBtnSjsc;
	@ViewInject(id=R.id.yqqj_listview)
	EnlargeList mListView;
	/**
	 * Every accepted number in scan order, used only for the duplicate check.
	 */
	private ArrayList<String> mListYjhm = null;	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_yqqj);
		addActivity(this);
		mTopTitle.setText("逾期取件");
	}
	//扫描到的邮件号码加入列表，重复的不再添加
	@Override
	protected boolean callbackScan(String WD) {

		if (WD.length() > 0) {
			// Linear search by exact string match; a duplicate shows a message and is not added.
			if (mListYjhm != null) {
				for (int i=0; i < mListYjhm.size(); i++)
				{
					if (mListYjhm.get(i).equals(WD))
					{
						Constant.mMsgDialog.Show("邮件号码已添加，请勿重复添加");
						return false;
					}
				}
			}
			if (mListYjhm == null) {
				mListYjhm = new ArrayList<String>();
			}
			BaseListItem al = new BaseListItem();
			al.addStringToList("邮件号码:" +WD);
			// Inserting at row 1 puts the newest scan at the top, while mListYjhm keeps oldest
			// first.
			mListView.insertItem(1, al);
			mTextGhsj.setText("已勾核数:" + mListView.getItemCount());
			mListYjhm.add(WD);
		}
		// Every path returns false, whether the scan was added or empty.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 setResult(0,getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
