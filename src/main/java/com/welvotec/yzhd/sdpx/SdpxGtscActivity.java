/*
 * Collects scanned letter numbers in an on-screen checklist and saves the checked ones to local
 * storage through SdpxDb. mYjhmList and mCheckList hold a number and its checked state at the same
 * index. Every add, remove or check change keeps the two lists in step. The scan callback, the
 * select-all box, the row delete buttons and UploadClick all edit these lists, then notify the
 * adapter and refresh the count text. A number already listed, or already stored for the current
 * route and employee, is not added again.
 */
package com.welvotec.yzhd.sdpx;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.SdpxDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;

/**
 * 平信勾挑：扫描平信号码进入列表，勾选的上传到本机平信表(PDA_T_SDPXB)，供归班登记。
 * 没有与服务器的交易，数据只存在本机。
 */
public class SdpxGtscActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.sdpx_ghsc_allin, checked = "AllinChecked")
	CheckBox mAllin;
	@ViewInject(id = R.id.sdpx_ghsc_listview)
	ListView mList;
	@ViewInject(id = R.id.sdpx_ghsc_xj)
	TextView mTextXj;
	@ViewInject(id = R.id.sdpx_ghsc_sm, click = "ScanClick")
	Button mScanBtn;
	@ViewInject(id = R.id.sdpx_ghsc_sc, click = "UploadClick")
	Button mUploadBtn;

	//勾挑的邮件号码及是否勾选
	private ArrayList<String> mYjhmList = new ArrayList<String>();
	/**
	 * Must always be the same size as mYjhmList, because the adapter and UploadClick read both
	 * lists with one index.
	 */
	private ArrayList<Boolean> mCheckList = new ArrayList<Boolean>();
	private ListAdapter mListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sdpx_gtsc);
		addActivity(this);

		mTopTitle.setText("平信勾挑");
		mListAdapter = new ListAdapter(this);
		mList.setAdapter(mListAdapter);
		refreshXj();
	}

	/**
	 * Named in mScanBtn's ViewInject click attribute; starts a software scan whose result arrives
	 * in callbackScan.
	 */
	public void ScanClick(View view) {
		getSoftScan();
	}

	/**
	 * Named in mAllin's checked attribute; sets every row to the box's state, which also
	 * overwrites rows that were changed by hand.
	 */
	public void AllinChecked(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < mCheckList.size(); i++) {
			mCheckList.set(i, isChecked);
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 勾选的邮件保存到本机平信表，并从列表中移去
	 */
	public void UploadClick(View view) {
		// Route, employee and one timestamp are read once, so every letter saved in this pass gets
		// the same values.
		String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
		String ygbh = Constant.mPubProperty.getTdxt("V_YGBH");
		String gtsj = StaticFuncs.getDateTime(Constant.DATE_TIME_FORMAT);
		int count = 0;
		// Walks from the end so that removing item i does not shift the indices still to be
		// visited. With three items where 0 and 2 are checked, item 2 is removed first and item 0
		// stays at index 0.
		for (int i = mYjhmList.size() - 1; i >= 0; i--) {
			if (mCheckList.get(i)) {
				SdpxDb.saveSdpx(mYjhmList.get(i), tdjh, ygbh, gtsj);
				mYjhmList.remove(i);
				mCheckList.remove(i);
				count++;
			}
		}
		// With nothing checked, no row was saved and the list is left unchanged.
		if (count == 0) {
			new MessageDialog(this).ShowErrDialog("请勾选要上传的邮件。");
			return;
		}
		mListAdapter.notifyDataSetChanged();
		refreshXj();
		new MessageDialog(this).Show("已上传平信" + count + "件。");
	}

	@Override
	protected boolean callbackScan(String code) {
		// An empty scan result is rejected with false.
		if (code.length() == 0) {
			return false;
		}
		// A number already in the list is not added twice; the list scrolls to it instead.
		if (mYjhmList.contains(code)) {
			mList.setSelection(mYjhmList.indexOf(code));
			return true;
		}
		// Also checks the rows already saved for this route and employee, so a letter saved
		// earlier shows an error instead of being queued again.
		for (SdpxDb temp : SdpxDb.getSdpxList(Constant.mPubProperty.getTdxt("V_TDJH"),
				Constant.mPubProperty.getTdxt("V_YGBH"))) {
			if (code.equals(temp.getYjhm())) {
				new MessageDialog(this).ShowErrDialog("邮件" + code + "已勾挑。");
				return true;
			}
		}
		mYjhmList.add(code);
		// New scans start checked, so they are saved on the next upload unless the user unticks
		// them.
		mCheckList.add(true);
		mListAdapter.notifyDataSetChanged();
		refreshXj();
		return true;
	}

	private void refreshXj() {
		// Counts every listed number, whether checked or not.
		mTextXj.setText("已勾挑数：" + mYjhmList.size());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mYjhmList.size();
		}

		@Override
		public Object getItem(int i) {
			return mYjhmList.get(i);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int index, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.layout_sdpx_gtsclistitem, null);
			}
			CheckBox check = (CheckBox) view.findViewById(R.id.sdpx_ghsc_check);
			TextView yjhm = (TextView) view.findViewById(R.id.sdpx_ghsc_yjhm);
			Button delete = (Button) view.findViewById(R.id.sdpx_ghsc_delete);

			yjhm.setText(mYjhmList.get(index));
			// The listener is cleared before setChecked because a recycled view still carries its
			// previous row's listener, which would otherwise write this row's state into that
			// row's index.
			check.setOnCheckedChangeListener(null);
			check.setChecked(mCheckList.get(index));
			check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mCheckList.set(index, isChecked);
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the same index from both lists to keep them aligned, then redraws so
					// the later rows get listeners bound to their new indices.
					mYjhmList.remove(index);
					mCheckList.remove(index);
					notifyDataSetChanged();
					refreshXj();
				}
			});
			return view;
		}
	}
}
