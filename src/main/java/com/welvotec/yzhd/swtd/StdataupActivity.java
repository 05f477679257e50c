/*
 * Shows how many records of each of three kinds are waiting for the current V_TDJH and opens the
 * upload list for the tapped kind. The three counts come from StyjxqDb and are shown as three
 * rows; a tap on a row whose count is zero only shows a message. Otherwise the row value is passed
 * as C_MOD to StdatainfoActivity, and when that screen returns RESULT_OK the counts are queried
 * again and the rows rebuilt.
 */
package com.welvotec.yzhd.swtd;

import android.app.Activity;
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
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.view.MessageDialog;

//数据上传
public class StdataupActivity extends BaseActivity
{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	//ListView
	@ViewInject(id = R.id.tdqk_listView)
	EnlargeList mBlist;
	
	/**
	 * Counts for the first, second and third rows, kept so a tap can be refused without querying
	 * again.
	 */
	private int tdcount=0;
	private int hzcount=0;
	private int yycount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdqk);
		mTopTitle.setText("数据上传");
		tdcount=StyjxqDb.GetTdscCount(Constant.mPubProperty.getSwtd("V_TDJH"));
		 hzcount=StyjxqDb.GetHzscCount(Constant.mPubProperty.getSwtd("V_TDJH"));
		 yycount=StyjxqDb.GetYyscCount(Constant.mPubProperty.getSwtd("V_TDJH"));
		addActivity(this);
		mBlist.setFont(1, true, 20);
		BaseListItem al = new BaseListItem();
        al.addStringToList("邮件反馈:"+tdcount+"条");
        mBlist.append(al);

        BaseListItem al1 = new BaseListItem();
        al1.addStringToList("回执登记:"+hzcount+"条");
        mBlist.append(al1);

        BaseListItem al2 = new BaseListItem();
        al2.addStringToList("预约回收:"+yycount+"条");
        mBlist.append(al2);
        mBlist.refresh();
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				//判断是否有数据
				if(mBlist.getSelectRow()==1){
					if(tdcount==0){
						String Err = "没有数据明细。";
						MessageDialog Msg = new MessageDialog(StdataupActivity.this);
						Msg.Show(Err, 3);
						return;
					}
				}else if(mBlist.getSelectRow()==2){
					if(hzcount==0){
						String Err = "没有数据明细。";
						MessageDialog Msg = new MessageDialog(StdataupActivity.this);
						Msg.Show(Err, 3);
						return;
					}
				}else if(mBlist.getSelectRow()==3){
					if(yycount==0){
						String Err = "没有数据明细。";
						MessageDialog Msg = new MessageDialog(StdataupActivity.this);
						Msg.Show(Err, 3);
						return;
					}
				}
				Intent intent = new Intent();
	            Bundle date = new Bundle();
	            // The row value goes over unchanged, and StdatainfoActivity reads it as its mode:
	            // 1, 2 or 3 selects the matching query and upload code there.
	            date.putInt("C_MOD", mBlist.getSelectRow());
	            intent.setClass(StdataupActivity.this, StdatainfoActivity.class);
	            intent.putExtras(date);
				// Request code 1 is the one onActivityResult checks before refreshing.
				StdataupActivity.this.startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled or back-key return skips the refresh, so the counts stay as they were.
		if (requestCode ==1 && resultCode ==Activity.RESULT_OK)
		{
			 tdcount=StyjxqDb.GetTdscCount(Constant.mPubProperty.getSwtd("V_TDJH"));
			 hzcount=StyjxqDb.GetHzscCount(Constant.mPubProperty.getSwtd("V_TDJH"));
			 yycount=StyjxqDb.GetYyscCount(Constant.mPubProperty.getSwtd("V_TDJH"));
			 // The list is cleared before the three rows are appended again; without this the rows
			 // would repeat after each upload.
			 mBlist.clear();
			mBlist.setFont(1, true, 20);
			BaseListItem al = new BaseListItem();
	        al.addStringToList("邮件反馈:"+tdcount+"条");
	        mBlist.append(al);

	        BaseListItem al1 = new BaseListItem();
	        al1.addStringToList("回执登记:"+hzcount+"条");
	        mBlist.append(al1);

	        BaseListItem al2 = new BaseListItem();
	        al2.addStringToList("预约回收:"+yycount+"条");
	        mBlist.append(al2);
	        mBlist.refresh();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The result is set before finish so the caller receives RESULT_CANCELED.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			setResult(Activity.RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
