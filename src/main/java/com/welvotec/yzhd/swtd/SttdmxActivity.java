/*
 * Lists the item numbers (V_YJHM) for the current delivery plan, read from the shared property
 * V_TDJH, filtered by the V_GBLX value passed in the launching intent. onCreate stores that value
 * and opens the progress dialog. doTimeMethod loads the matching rows into mDbModel, and
 * doReturnMethod reads that field and adds one list entry per row.
 */
package com.welvotec.yzhd.swtd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

public class SttdmxActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	// 邮寄编号列表
	@ViewInject(id = R.id.tdqk_listView)
	EnlargeList mBlist;
	private List<DbModel> mDbModel;
	private String gblx = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdqk);
		mTopTitle.setText("投递明细");
		mBlist.setShowExtend(false);
		Intent intent = getIntent();
		// The launching intent must carry extras. SttdqkActivity supplies V_GBLX as the tapped row
		// position, so for example the second row passes "1".
		Bundle date = intent.getExtras();
		gblx = date.getString("V_GBLX");
		addActivity(this);
		this.showDialog(
				Constant.mResources
						.getString(R.string.sys_process_title),
				Constant.mResources
						.getString(R.string.sys_loginning));
	}
	
	@Override
	protected void doTimeMethod() {
		mDbModel = StyjxqDb.SelectYjhmByMode(Constant.mPubProperty.getSwtd("V_TDJH"), gblx);
	}

	@Override
	protected void doReturnMethod() {
		// A null result and an empty result both show the same error and leave the list empty.
		if(mDbModel == null || mDbModel.size() == 0) {
			new MessageDialog(this).Show("查询数据出错！", 5);
		}else {
			// Each row becomes a single-line entry holding only its item number, in the order the
			// query returned them.
			for (int i = 0; i < mDbModel.size(); i++) {
				BaseListItem itemLsbh =  new BaseListItem();
				itemLsbh.addStringToList((mDbModel.get(i).getString("V_YJHM")));
				mBlist .append(itemLsbh);
			}
			mBlist.refresh();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	// Back returns RESULT_CANCELED with the original intent before finishing, and the key
        	// event is still handed to the superclass.
        	setResult(RESULT_CANCELED, getIntent());
            this.finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
