/*
 * Lists the mails behind one summary count, each as a mail number plus the recipient's name and
 * phone. onCreate takes the count flag and date range from the extras and starts the query at
 * once. doTimeMethod sends them, with the branch number, to statisticsDetail, and doReturnMethod
 * adds one row per map in the reply. Without extras it shows a message and finishes instead.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.HttpSend;

import java.util.ArrayList;
import java.util.HashMap;

public class Hzmxactivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;
	/**
	 * Count flag (1 to 4) and date range passed from HzcxActivity; a missing key gives null.
	 */
	private String V_YJTJBZ = "";
	private String V_JKRQ_B = "";
	private String V_JKRQ_E = "";
	private ArrayList<HashMap<String, Object>> list = null;
	private HttpSend httpSend = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_hzmx);
		addActivity(this);
		mTopTitle.setText("汇总明细");
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 18);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			Constant.mMsgDialog.Show("没有输入项");
			finish();
		} else {
				V_YJTJBZ = bundle.getString("YJTJBZ");
				V_JKRQ_B = bundle.getString("JKRQ_B");
				V_JKRQ_E = bundle.getString("JKRQ_E");
			showDialog("", "正在查询数据");
		}
	}


	@Override
	protected void doTimeMethod() {
		httpSend = new HttpSend();

		HashMap<String,String> map = new HashMap<String,String>();
		map.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		map.put("JKRQ_B", V_JKRQ_B);
		map.put("JKRQ_E", V_JKRQ_E);
		map.put("YJTJBZ", V_YJTJBZ);
		try{
		  list = httpSend.send("statisticsDetail", map);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doReturnMethod() {
		mListView.clear();
		if ((list != null) && (list.size() != 0)) {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> map = list.get(i);
				BaseListItem al = new BaseListItem();
				al.addStringToList("邮件号码:" + map.get("YJHM"));
				// The second line joins the recipient's name and phone with a comma.
				al.addStringToList(map.get("SJRXM") + " , " + map.get("SJHM"));
				mListView.append(al);
			}
			mListView.refresh();

		} else {
			Constant.mMsgDialog.Show(httpSend.getErrorString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
