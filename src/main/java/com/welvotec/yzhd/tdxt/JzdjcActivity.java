package com.welvotec.yzhd.tdxt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

/**
 * 接转点检查：查询本局的接转点，选中一个进入接转点详情登记检查情况
 */
public class JzdjcActivity extends BaseActivity {
	/**标题*/
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	/**接转点名称*/
	@ViewInject(id = R.id.jzdjc_jzdmc)
	EditText mEditJzdmc;
	@ViewInject(id = R.id.jzdjc_listview)
	EnlargeList mBlist;
	/**查询*/
	@ViewInject(id = R.id.jzdjc_cx, click = "CxClick")
	Button mBtnCx;

	private PubData rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jzdjc);
		mTopTitle.setText("接转点检查");
		addActivity(this);

		mBlist.setShowExtend(false);
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The list rows are appended in the order of the COLL rows, so the row's index is
				// the COLL row that describes it.
				int i = mBlist.getIndexByRow(mBlist.getSelectRow());
				Intent intent = new Intent();
				Bundle date = new Bundle();
				date.putString("V_ZJDID", rest.GetValue("COLL", i, 0));
				date.putString("V_ZJDMC", rest.GetValue("COLL", i, 1));
				date.putString("C_XYQDBZ", rest.GetValue("COLL", i, 2));
				date.putString("N_TDD", rest.GetValue("COLL", i, 3));
				intent.setClass(JzdjcActivity.this, JzdxqActivity.class);
				intent.putExtras(date);
				startActivityForResult(intent, 1);
			}
		});

		// Every transfer point of the office is listed on opening; the name field narrows it.
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	public void CxClick(View v) {
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() {
		// Like the inspection itself, the request starts with an empty field: province code,
		// office and the part of the name to look for follow.
		String fgf = "#|";
		String sendstr = fgf + Constant.mPubProperty.getTdxt("V_SFDM")
				+ fgf + Constant.mPubProperty.getTdxt("V_TDJH")
				+ fgf + mEditJzdmc.getText().toString();
		rest = Constant.mUipsysClient.sendData("600118", sendstr);
	}

	@Override
	protected void doReturnMethod() {
		mBlist.clear();
		String ydm = rest.GetValue("HV_YDM");
		Log.d("JzdjcActivity", "ydm=[" + ydm + "]");
		if (!ydm.equals("0000")) {
			mBlist.refresh();
			new MessageDialog(this).ShowErrDialog(rest.GetValue("HV_ERR"));
			return;
		}
		// COLL columns: 0 V_ZJDID, 1 V_ZJDMC, 2 C_XYQDBZ, 3 N_TDD.
		for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
			BaseListItem al = new BaseListItem();
			al.addStringToList(rest.GetValue("COLL", i, 1));
			al.addStringToList("段道：" + rest.GetValue("COLL", i, 3));
			al.addStringToList("协议签订：" + (rest.GetValue("COLL", i, 2).equals("0") ? "否" : "是"));
			mBlist.append(al);
		}
		mBlist.refresh();
		if (rest.GetCollectRow("COLL") == 0) {
			new MessageDialog(this).ShowErrDialog("没有接转点信息。");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
