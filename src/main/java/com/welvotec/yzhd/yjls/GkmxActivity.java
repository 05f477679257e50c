/*
 * Lists mail detail rows passed in the GKMX extra as a map from a 1-based row number to a string
 * array. The title uses element 4 of row 1, and each row shows elements 10, 8, 5 and 9. The loop
 * reads keys 1 through size(), so rows must be numbered consecutively from 1, or get returns null.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 给据查询界面里面的查询明细
 */
public class GkmxActivity extends BaseActivity
{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.gkmx_listView)
	EnlargeList listView;// 列表

	private HashMap<Integer, String[]> GkMap;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gkmx);
		addActivity(this);

		Serializable date = getIntent().getSerializableExtra("GKMX");// 获取传过来的序列化数据
		GkMap = (HashMap<Integer, String[]>) date;
		mTopTitle.setText("封发种类：" + GkMap.get(1)[4]);
		listView.setShowExtend(false);
		listView.setFont(1, true, 20);
		listView.setFont(2, true, 15);
		listView.setFont(3, true, 15);
		listView.setFont(4, true, 15);
		for (int i = 1; i <= GkMap.size(); i++)
		{
			BaseListItem al = new BaseListItem();
			al.addStringToList(GkMap.get(i)[10]);
			al.addStringToList("集散标志：" + GkMap.get(i)[8]);
			al.addStringToList("邮件重量：" + GkMap.get(i)[5]);
			al.addStringToList("邮件备注：" + GkMap.get(i)[9]);
			listView.appendItem(listView.getItemCount(), al);
		}
	}
}
