/*
 * Lists the letters stored on this device for the current delivery route and employee, and lets
 * the user set a delivery flag on any one of them. loadList reads the rows through SdpxDb and
 * fills the list. A tap opens a dialog whose spinner choice is stored through SdpxDb.updateTdbz,
 * after which the list is reloaded from storage so the new flag shows.
 */
package com.welvotec.yzhd.sdpx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.SdpxDb;

import java.util.List;

/**
 * 平信归班登记：列出本机勾挑的平信，点击一件登记投递标志(妥投/未妥投)。
 * 没有与服务器的交易，数据只存在本机。
 */
public class SdpxGbdjActivity extends BaseActivity {

	//投递标志的名称及代码
	private static final String[] TDBZ_MC = { "妥投", "未妥投" };
	/**
	 * Parallel to TDBZ_MC: index 0 pairs "妥投" with code "1", and index 1 pairs "未妥投" with code
	 * "0".
	 */
	private static final String[] TDBZ_DM = { "1", "0" };

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.sdpx_gbdj_listview)
	EnlargeList mBlist;

	/**
	 * Rebuilt by every loadList call; list rows index into it after the offset applied in the
	 * click handler.
	 */
	private List<SdpxDb> mSdpxList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sdpx_gbdj);
		addActivity(this);

		mTopTitle.setText("平信归班登记");
		mBlist.setShowExtend(false);
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 行号从1开始
				showTdbzDialog(mSdpxList.get(arg2 - 1));
			}
		});
		loadList();
	}

	private void loadList() {
		// Clears the view first so that reloading after an update does not duplicate rows.
		mBlist.clear();
		mSdpxList = SdpxDb.getSdpxList(Constant.mPubProperty.getTdxt("V_TDJH"),
				Constant.mPubProperty.getTdxt("V_YGBH"));
		for (SdpxDb temp : mSdpxList) {
			BaseListItem item = new BaseListItem();
			item.addStringToList("邮件号码：" + temp.getYjhm());
			item.addStringToList("投递标志：" + getTdbzmc(temp.getTdbz()));
			mBlist.append(item);
		}
		mBlist.refresh();
	}

	/**
	 * Maps a stored code to its name by position in TDBZ_DM; "0" gives "未妥投", and null or any
	 * other code gives "未登记".
	 */
	private String getTdbzmc(String tdbz) {
		for (int i = 0; i < TDBZ_DM.length; i++) {
			if (TDBZ_DM[i].equals(tdbz))
				return TDBZ_MC[i];
		}
		return "未登记";
	}

	private void showTdbzDialog(final SdpxDb sdpx) {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_sdpxtdbz, null);
		TextView textYjhm = (TextView) dialogView.findViewById(R.id.sdpx_yjhm);
		final Spinner spinnerTdbz = (Spinner) dialogView.findViewById(R.id.sdpx_tdbz);
		textYjhm.setText("邮件号码：" + sdpx.getYjhm());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TDBZ_MC);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTdbz.setAdapter(adapter);

		new AlertDialog.Builder(this).setTitle("投递标志").setView(dialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen spinner position indexes TDBZ_DM, so leaving the default
						// first position stores "1".
						SdpxDb.updateTdbz(sdpx.getId(), TDBZ_DM[spinnerTdbz.getSelectedItemPosition()]);
						// Reloads from storage rather than editing the row in place, so the list
						// shows what was actually saved.
						loadList();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On Back, returns RESULT_CANCELED with the incoming intent and finishes, and the key is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
