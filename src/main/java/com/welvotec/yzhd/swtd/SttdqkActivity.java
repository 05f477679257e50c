/*
 * Summarises the current delivery plan as four rows, one per delivery type. Each row shows a count
 * taken from the first result row's V_TT, V_FTT, V_YYZT and V_WTD columns. doTimeMethod fills
 * mDbModel and doReturnMethod builds the rows from it. Tapping a row opens SttdmxActivity with
 * that row's position as V_GBLX, so the order in which rows are appended decides which code each
 * type passes. A row whose count is "0" shows a message instead of opening the detail screen.
 */
package com.welvotec.yzhd.swtd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

public class SttdqkActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	// 邮寄编号列表
	@ViewInject(id = R.id.tdqk_listView)
	EnlargeList mBlist;
	private List<DbModel> mDbModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdqk);
		mTopTitle.setText("投递情况");
		addActivity(this);
		this.showDialog(
				Constant.mResources
						.getString(R.string.sys_process_title),
				Constant.mResources
						.getString(R.string.sys_loginning));
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("行号：", String.valueOf(position));
				// substring(5) removes the five-character prefix "邮件数量：". For example, "邮件数量：12"
				// becomes "12", and the check below compares that text with "0".
				Log.d("邮件数量：", mBlist.getDataItem(position).getDataList().get(1).substring(5));
				if(mBlist.getDataItem(position).getDataList().get(1).substring(5).equals("0")){
					new MessageDialog(SttdqkActivity.this).Show("没有明细数据！",
		        			3);
					return ;
				}
				Intent intent = new Intent();  
			    Bundle date = new Bundle();
				// The position is passed as text. Tapping the third row (预约再投) sends "2", and
				// SttdmxActivity uses it as its query filter.
				date.putString("V_GBLX",String.valueOf(position));
				intent.setClass(SttdqkActivity.this, SttdmxActivity.class);
				intent.putExtras(date);
				startActivityForResult(intent, 0);
			}
		});
	}
	
	@Override
	protected void doTimeMethod() {
		mDbModel = StyjxqDb.SelectTdqkByTdjh(Constant.mPubProperty.getSwtd("V_TDJH"));
	}

	@Override
	protected void doReturnMethod() {
		// A null result and an empty result both end in the same no-data message, and no rows are
		// added.
		if(mDbModel != null) {
			if(mDbModel.size() == 0) {
				new MessageDialog(this).Show("没有归班数据！",
	        			5);
			} else {
				// Only the first result row is read, so the query is expected to return the four
				// counts as columns of one row.
				BaseListItem itemLsbh =  new BaseListItem();
				// Append order fixes the codes sent on tap: 妥投 is 0, 非妥投 is 1, 预约再投 is 2 and 未投递
				// is 3. Reordering these blocks changes what the detail screen receives.
				itemLsbh.addStringToList("投递类型：妥投");
				itemLsbh.addStringToList("邮件数量："+ mDbModel.get(0).getString("V_TT"));
				mBlist .append(itemLsbh);
				
				BaseListItem itemLsbh1 =  new BaseListItem();
				itemLsbh1.addStringToList("投递类型：非妥投");
				itemLsbh1.addStringToList("邮件数量："+ mDbModel.get(0).getString("V_FTT"));
				mBlist .append(itemLsbh1);
				
				BaseListItem itemLsbh2 =  new BaseListItem();
				itemLsbh2.addStringToList("投递类型：预约再投");
				itemLsbh2.addStringToList("邮件数量："+ mDbModel.get(0).getString("V_YYZT"));
				mBlist .append(itemLsbh2);
				
				BaseListItem itemLsbh3 =  new BaseListItem();
				itemLsbh3.addStringToList("投递类型：未投递");
				itemLsbh3.addStringToList("邮件数量："+ mDbModel.get(0).getString("V_WTD"));
				mBlist .append(itemLsbh3);
				
				mBlist.refresh();
			}
		} else {
			new MessageDialog(this).Show("没有归班数据！",
        			5);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	setResult(RESULT_CANCELED, getIntent());
            this.finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
