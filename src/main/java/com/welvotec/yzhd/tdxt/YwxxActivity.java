/*
 * Lists business notices for the organization stored under V_TDJH and opens a detail screen for a
 * tapped notice. onCreate sets Mod to 1 and opens the loading dialog. doTimeMethod then loads the
 * notices into ywxxlist, and doReturnMethod appends one title row per notice; both act only while
 * Mod is 1. A row tap packs the notice's title, text, image and attachment fields into extras for
 * YwxxxzActivity.
 */
package com.welvotec.yzhd.tdxt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YwxxDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

/**
 * 业务信息活动类
 */
public class YwxxActivity extends BaseActivity 
{
	/**顶部TextView*/
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/**列表显示*/
	@ViewInject(id = R.id.ywxx_listview)
	EnlargeList mBlist;
	/**
	 * Loaded in doTimeMethod and indexed by the click handler, where list index i matches list row
	 * i+1.
	 */
	private List<YwxxDb> ywxxlist = null;
	/**
	 * Mode flag: at 1 both loading hooks run; at any other value they do nothing.
	 */
	private int Mod=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_ywxx);
		
		// 设置界面标题
		mTopTitle.setText("业务信息查看");
		addActivity(this);
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				Intent intent=new Intent();
		    	Bundle date=new Bundle();
		    	// Rows are 1-based, so row arg2 maps to ywxxlist index arg2-1; e.g. the first row
		    	// reads index 0.
		    	date.putString("V_XXBT", ywxxlist.get(arg2-1).getXxbt());
		    	date.putString("V_XXNR", ywxxlist.get(arg2-1).getXxnr());
		    	date.putString("V_TPMC", ywxxlist.get(arg2-1).getTpmc());
		    	date.putString("V_TPSIZE", ywxxlist.get(arg2-1).getTpsize());
		    	date.putString("V_FJMC", ywxxlist.get(arg2-1).getFjmc());
		    	date.putString("V_FJSIZE", ywxxlist.get(arg2-1).getFjsize());
		    	date.putString("V_FJPATH", ywxxlist.get(arg2-1).getFjpath());
		    	date.putString("C_JGBH", ywxxlist.get(arg2-1).getJgbh());
		    	intent.setClass(YwxxActivity.this, YwxxxzActivity.class);
				intent.putExtras(date);
				startActivity(intent);
			}
		});
		Mod=1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() 
	{
		if(Mod==1)
		{
			// The organization number comes from the public property V_TDJH.
			ywxxlist = YwxxDb.getYwxxByJgbh(Constant.mPubProperty.getTdxt("V_TDJH"));
		}
	}

	@Override
	protected void doReturnMethod() 
	{
		if(Mod==1)
		{
			// Only null shows the error; an empty list appends nothing and leaves the list blank
			// without a message.
			if (ywxxlist != null) 
			{
				for (int i = 0; i < ywxxlist.size(); i++) 
				{
					BaseListItem item = new BaseListItem();
					item.addStringToList("信息标题：" + ywxxlist.get(i).getXxbt());
					mBlist.append(item);
				}
				mBlist.refresh();
			} 
			else 
			{
				String Err = "没有查询到业务信息。";
				MessageDialog Msg = new MessageDialog(YwxxActivity.this);
				Msg.ShowErrDialog(Err);
			}
		}
	}
	
	/**
	 * 按下物理键
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 退出
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Sets result 0 with the incoming intent before finishing, and the key event still
			// goes on to super afterwards.
			setResult(0, getIntent());
			finish();
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
