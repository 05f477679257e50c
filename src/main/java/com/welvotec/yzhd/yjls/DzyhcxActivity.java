/*
 * Searches DzyhDb records by the text typed in mImgKhmc and lists the matches. A search click
 * starts showDialog. doTimeMethod runs the query with the V_JGID value from the shared properties,
 * and doReturnMethod rebuilds the list from mDzyhList.
 */
package com.welvotec.yzhd.yjls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;

import java.util.List;

/** 大宗用户查询
 */
public class DzyhcxActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview, click = "")
	TextView mTopTitle;
	
	@ViewInject(id = R.id.img_khmc, click = "")
	ImgDelSearchEdit mImgKhmc;

	@ViewInject(id = R.id.dzyhcx_listview, click = "")
	EnlargeList mListView;
	
	private List<DzyhDb> mDzyhList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_dzyhcx);
		mTopTitle.setText("大宗用户查询");
		addActivity(this);

		//设置企业列表
		mListView.setShowExtend(false);
		
		//设置搜索监听函数
		mImgKhmc.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String qrybz) {
				showDialog("", "正在查询大宗用户信息");
			}
		});
	}

	@Override
	protected boolean callbackScan(String result) {
		return true;
	}
	
	@Override
	protected void doTimeMethod() {
		// Each search replaces mDzyhList with the new query result, which doReturnMethod then
		// displays.
		mDzyhList = DzyhDb.selectDzyhByAll(Constant.mPubProperty.getYyxt("V_JGID"), mImgKhmc.getText());
	}
	
	@Override
	protected void doReturnMethod() {
		//清空列表
		mListView.clear();
		
		// A null or empty result leaves the list cleared and shows a message; the refresh below
		// runs either way, so old rows disappear.
		if (mDzyhList == null || mDzyhList.size() == 0) {
			Constant.mMsgDialog.Show("没有查询到大宗用户信息");			
		} else {
			for (int i = 0; i < mDzyhList.size(); i++) {
				BaseListItem item = new BaseListItem();
				// Each row shows getDzyhbh and getDzyhjm joined by a space on its first line and
				// getDzyhmc on its second.
				item.addStringToList(mDzyhList.get(i).getDzyhbh()+" "+mDzyhList.get(i).getDzyhjm());
				item.addStringToList(mDzyhList.get(i).getDzyhmc());
				mListView.append(item);
			}
		}
		
		mListView.refresh();
	}

	//按返回键结束
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    boolean bReturn  = false;
	    // Back returns RESULT_CANCELED and consumes the key; other keys go to the base class.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	this.setResult(RESULT_CANCELED, getIntent());
	    	finish();
	    	bReturn = true;
	    }else{
	    	bReturn = super.onKeyDown(keyCode, event);
	    }
	    return bReturn;
	}
}
