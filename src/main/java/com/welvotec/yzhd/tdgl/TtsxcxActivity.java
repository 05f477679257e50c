/*
 * Shows a list of statistics rows fetched from the server with request code 600147, and lets the
 * user drill down into a row. onCreate reads the filter values from the launching Intent.
 * doTimeMethod fetches every page into the shared flat list count and sets err on failure.
 * doReturnMethod then reads err and count and turns each group of 11 strings into an OrderList row
 * for ListAdapter. Tapping a row whose level is below 5 starts this same activity again, one level
 * deeper, for that row's organisation code.
 */
package com.welvotec.yzhd.tdgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;

public class TtsxcxActivity extends BaseActivity {
	@ViewInject(id = R.id.xxfkl_listview)
	ListView mList;
	@ViewInject(id = R.id.xxfkl_titlebar_button_left)
	ImageButton back_view;
	private ArrayList<OrderList> listdata = null;
	private ListAdapter mListAdapter = null;
	private String N_JB = "";
	private String N_CKJB = "";
	private String C_JGBH = "";
	private String D_TJRQQZ="";
	private String D_TJRQZZ="";
	private String C_LX="";
	/**
	 * Last page returned by sendData0; null means the request failed.
	 */
	ArrayList<String> rest = null;
	/**
	 * Flat list of all fetched records, 11 consecutive strings per record; the click handler
	 * indexes it by list position, so it must stay in step with listdata.
	 */
	ArrayList<String> count = null;
	/**
	 * Next page to request; starts at 1 and is incremented after each page, never reset.
	 */
	int page = 1;
	/**
	 * Rows per page, sent as the seventh request field.
	 */
	String N_LINE = "30";
	/**
	 * Non-empty after doTimeMethod means a network failure; doReturnMethod checks it before count.
	 */
	String err = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ttsxcx);
		

		back_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 每条记录占 11 个字段，第 0 个为级别；级别小于 5 时可继续下钻
				if (Integer.valueOf(count.get(0 + arg2 * 11)) < 5) {
					Intent intent = new Intent();
					// Record position 1 becomes the child screen's C_JGBH.
					intent.putExtra("C_JGBH", count.get(1 + arg2 * 11));
                    intent.putExtra("N_JB", count.get(0+ arg2 * 11));
                    // The child's N_CKJB is this row's level plus one, e.g. level "2" passes "3";
                    // the date range and C_LX are passed on unchanged.
                    intent.putExtra("N_CKJB", String.valueOf(Integer.valueOf(count.get(0+ arg2 * 11))+1));
                    intent.putExtra("C_LX", C_LX);
                    intent.putExtra("D_TJRQQZ", D_TJRQQZ);
                    intent.putExtra("D_TJRQZZ", D_TJRQZZ);
                    intent.setClass(TtsxcxActivity.this, TtsxcxActivity.class);
                    startActivity(intent);
				}

			}

		});

		// These extras fill the request fields; the listeners above read them only when clicked,
		// so setting them after the listeners is harmless.
		N_JB = getIntent().getStringExtra("N_JB");
		N_CKJB = getIntent().getStringExtra("N_CKJB");
		C_JGBH = getIntent().getStringExtra("C_JGBH");
		D_TJRQQZ=getIntent().getStringExtra("D_TJRQQZ");
		D_TJRQZZ=getIntent().getStringExtra("D_TJRQZZ");
		C_LX=getIntent().getStringExtra("C_LX");
		showDialog("", "正在查询信息，请稍后...");
	}

	@Override
	protected void doTimeMethod() {
		err = "";
		// Request fields are joined with "#|" in the fixed order C_JGBH, N_JB, N_CKJB, D_TJRQQZ,
		// D_TJRQZZ, C_LX, N_LINE, page.
		String fgf = "#|";

		rest = Constant.mUipsysClient
				.sendData0("600147", C_JGBH + fgf + N_JB+fgf+N_CKJB+fgf+D_TJRQQZ+fgf+D_TJRQZZ+fgf+C_LX+fgf+N_LINE+fgf+page);

		if (rest == null) {
			err = "当前网络连接状态不正常，请重新连接网络";
		} else if (!rest.get(0).equals("无数据")) {
			count = rest;
			page++;
			// 逐页查询，直到返回“无数据”
			while (true) {
				rest = Constant.mUipsysClient
						.sendData0("600147", C_JGBH + fgf + N_JB+fgf+N_CKJB+fgf+D_TJRQQZ+fgf+D_TJRQZZ+fgf+C_LX+fgf+N_LINE+fgf+page);
				if (rest == null) {
					err = "当前网络连接状态不正常，请重新连接网络";
					break;
				} else if (rest.get(0).equals("无数据")) {
					break;
				} else {
					for (int i = 0; i < rest.size(); i++) {
						count.add(rest.get(i));
					}
				}
				page++;
			}
		}
	}

	@Override
	protected void doReturnMethod() {
		if (err.length() != 0) {
			MessageDialog msg = new MessageDialog(TtsxcxActivity.this);
			msg.ShowErrDialog(err);
		} else {
			if (count == null || count.size() == 0) {
				new MessageDialog(TtsxcxActivity.this).Show("没查到数据", 3);
				finish();
			} else {
				listdata = new ArrayList<OrderList>();
				// count's size must be a multiple of 11, or get(i + 10) goes out of range. The
				// serial number is i / 11 + 1, e.g. i = 22 gives row 3.
				for (int i = 0; i < count.size(); i += 11) {
					OrderList newDb = new OrderList();
					newDb.setXh(String.valueOf(i / 11 + 1));
					newDb.setSgsbh(ReplaceString(count.get(i + 1)));
					newDb.setSgsmc(ReplaceString(count.get(i + 2)));
					newDb.setJss(ReplaceString(count.get(i + 3)));
					newDb.setZjs(ReplaceString(count.get(i + 4)));
					newDb.setYrtts(ReplaceString(count.get(i + 5)));
					// Rate fields pass through ReplaceString, then StaticFuncs.replaceSrtingTo0,
					// and get "%" appended.
					newDb.setYrttl(StaticFuncs.replaceSrtingTo0(ReplaceString(count.get(i + 6)))+"%");
					newDb.setErtts(ReplaceString(count.get(i + 7)));
					newDb.setErttl(StaticFuncs.replaceSrtingTo0(ReplaceString(count.get(i + 8)))+"%");
					newDb.setSrtts(ReplaceString(count.get(i + 9)));
					newDb.setSrttl(StaticFuncs.replaceSrtingTo0(ReplaceString(count.get(i + 10)))+"%");
					
					listdata.add(newDb);
				}
				mListAdapter = new ListAdapter(TtsxcxActivity.this, listdata);
				mList.setAdapter(mListAdapter);
			}
		}

	}

	/**
	 * One row's display strings: xh is the 1-based serial number, and the other fields hold record
	 * positions 1–10 in declaration order.
	 */
	public final class OrderList {
		String xh;// 序号
		String sgsbh;
		String sgsmc;
		String jss;
		String zjs;
		String yrtts;
		String yrttl;
		String ertts;
		String erttl;
		String srtts;
		String srttl;

		public String getXh() {
			return xh;
		}

		public void setXh(String xh) {
			this.xh = xh;
		}

		public String getSgsbh() {
			return sgsbh;
		}

		public void setSgsbh(String sgsbh) {
			this.sgsbh = sgsbh;
		}

		public String getSgsmc() {
			return sgsmc;
		}

		public void setSgsmc(String sgsmc) {
			this.sgsmc = sgsmc;
		}

		public String getJss() {
			return jss;
		}

		public void setJss(String jss) {
			this.jss = jss;
		}

		public String getZjs() {
			return zjs;
		}

		public void setZjs(String zjs) {
			this.zjs = zjs;
		}

		public String getYrtts() {
			return yrtts;
		}

		public void setYrtts(String yrtts) {
			this.yrtts = yrtts;
		}

		public String getYrttl() {
			return yrttl;
		}

		public void setYrttl(String yrttl) {
			this.yrttl = yrttl;
		}

		public String getErtts() {
			return ertts;
		}

		public void setErtts(String ertts) {
			this.ertts = ertts;
		}

		public String getErttl() {
			return erttl;
		}

		public void setErttl(String erttl) {
			this.erttl = erttl;
		}

		public String getSrtts() {
			return srtts;
		}

		public void setSrtts(String srtts) {
			this.srtts = srtts;
		}

		public String getSrttl() {
			return srttl;
		}

		public void setSrttl(String srttl) {
			this.srttl = srttl;
		}

	}

	/**
	 * Binds listdata to the list view; each position maps to one OrderList.
	 */
	public final class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<OrderList> list;
		private Context context;

		public ListAdapter(Context c, ArrayList<OrderList> l) {
			context = c;
			inflater = LayoutInflater.from(context);
			list = l;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int id) {
			// The position serves as the id.
			return id;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup) {

			OrderList db = (OrderList) getItem(index);
			// A new row view is inflated on every call; the recycled view argument is not used.
			View restView = inflater.inflate(R.layout.layout_ttsxcx_item, null);

			// Each text view gets the field for the next record position in order, whatever its id
			// name suggests.
			TextView mXh = (TextView) restView.findViewById(R.id.xxfkl_xh);
			mXh.setText(db.getXh());
			TextView mSgsbh = (TextView) restView.findViewById(R.id.xxfkl_sgsbh);
			mSgsbh.setText(db.getSgsbh());
			TextView mSgsmc = (TextView) restView.findViewById(R.id.xxfkl_sgsmc);
			mSgsmc.setText(db.getSgsmc());
			TextView mZjttyjs = (TextView) restView.findViewById(R.id.xxfkl_zjttyjs);
			mZjttyjs.setText(db.getJss());
			TextView mZjpdatts = (TextView) restView.findViewById(R.id.xxfkl_zjpdatts);
			mZjpdatts.setText(db.getZjs());
			TextView mZjpdattl = (TextView) restView.findViewById(R.id.xxfkl_zjpdattl);
			mZjpdattl.setText(db.getYrtts());
			TextView mCsttyjs = (TextView) restView.findViewById(R.id.xxfkl_csttyjs);
			mCsttyjs.setText(db.getYrttl());
			TextView mCspdatts = (TextView) restView.findViewById(R.id.xxfkl_cspdatts);
			mCspdatts.setText(db.getErtts());
			TextView mCspdattl = (TextView) restView.findViewById(R.id.xxfkl_cspdattl);
			mCspdattl.setText(db.getErttl());
			TextView mNcttyjs = (TextView) restView.findViewById(R.id.xxfkl_ncttyjs);
			mNcttyjs.setText(db.getSrtts());
			TextView mNcpdatts = (TextView) restView.findViewById(R.id.xxfkl_ncpdatts);
			mNcpdatts.setText(db.getSrttl());

			return restView;
		}
	}

	// 空串返回 "0"
	private String ReplaceString(String str) {
		// Empty strings become "0", so blank server values show as 0 in the list.
		return str.length() == 0 ? "0" : str;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// The back key finishes the activity; false is returned for every key.
		return false;

	}
}
