/*
 * Looks up tracking events for one express mail number. The number comes from the edit field,
 * either typed or filled in by a scan, and both the query button and a scan check it before
 * showDialog starts the lookup. doTimeMethod sends it to service 321700, and doReturnMethod turns
 * each row of the reply's COOL collection into a list entry.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;

public class SdyjgzcxActivity extends BaseActivity{

	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id=R.id.imageedit_dzsw_gjyjgzcx_yjh)
	ImgDelEdit mImgYjhm;
	
	@ViewInject(id=R.id.ddfkcx_listview)
	EnlargeList mListView;
	
	@ViewInject(id=R.id.btn_xcls_sm,click="btnSmClick")
	Button mBtnSm;
	
	@ViewInject(id=R.id.button_dzsw_gjyjgzcx_select,click="btnSelectClick")
	Button mBtnSelect;
	
	private PubData rest = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gzcx_sdyj);
		mTopTitle.setText("速递邮件跟踪查询");
		addActivity(this);
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		mListView.setShowExtend(false);
	}
	public void btnSmClick(View v)
	{
		getSoftScan();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void btnSelectClick(View v)
	{
		// Nothing is sent while the field is empty; callbackScan applies the same check.
		if (!StaticFuncs.isStrNotEmpty(mImgYjhm.getText())) {
			Constant.mMsgDialog.Show("请输入邮件号码");
			return;
		}
		showDialog("", "正在查询数据");
	}
	@Override
	protected void doTimeMethod() {
		rest = Constant.mUipsysClient.sendData("321700", mImgYjhm.getText());
	}
	@Override
	protected void doReturnMethod() {
		// The old rows are cleared first, so a failed query leaves the list empty.
		mListView.clear();
		if (rest==null) {
			Constant.mMsgDialog.Show("格式错误");
		}else {
			if (rest.GetValue("HV_YDM").equals("0000")) {
				// Each row shows column 0 as the date, column 1 as the address and column 3 as the
				// description; column 2 is not shown.
				for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList("处理日期:"+rest.GetValue("COOL", i, 0));
					al.addStringToList("地址:"+rest.GetValue("COOL", i, 1));
					al.addStringToList("处理说明:"+rest.GetValue("COOL", i, 3));
					mListView.append(al);
				}
				mListView.refresh();
			}else {
				Constant.mMsgDialog.Show("没查询到数据");
				
			}
		}
		
	}
	@Override
	protected boolean callbackScan(String code) {
		// An empty scan keeps whatever is already in the field, so a typed number can still be
		// queried by a scan.
		if (code.length() > 0) {
			mImgYjhm.getEditView().setText(code);
		}
		if (!StaticFuncs.isStrNotEmpty(mImgYjhm.getText())) {
			Constant.mMsgDialog.Show("请输入邮件号码");
			return false;
		}
		showDialog("", "正在查询数据");
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED and consumes the key.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
