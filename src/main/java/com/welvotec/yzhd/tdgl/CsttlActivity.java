/*
 * Shows a drill-down table of statistics for the organizations under one organization, fetched
 * page by page with request code "600149". onCreate reads the query conditions from the launching
 * Intent and opens the wait dialog. doTimeMethod fills the shared fields count and err, and
 * doReturnMethod, which must run after it, turns count into OrderList rows for ListAdapter. Each
 * record is eleven consecutive strings in count, starting with the organization's level and
 * number. Tapping a row whose level is below 5 opens another instance of this screen one level
 * further down.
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

public class CsttlActivity extends BaseActivity {
	@ViewInject(id = R.id.csttl_titlebar_button_left)
	ImageButton back_view;

	@ViewInject(id = R.id.csttl_listview)
	ListView mList;

	/**
	 * Row objects built from count, one per eleven strings, and handed to the adapter without
	 * copying.
	 */
	private ArrayList<OrderList> listdata = null;

	private ListAdapter mListAdapter = null;
	// 查询条件 上级机构的级别N_JB 查询机构的级别N_CKJB 机构编号C_JGBH 统计日期起止D_TJRQQZ、D_TJRQZZ 类型C_LX
	private String N_JB = "", N_CKJB = "", C_JGBH = "", D_TJRQQZ = "", D_TJRQZZ = "", C_LX = "";
	// 传回的List
	ArrayList<String> rest = null;
	// 累计的查询结果，每条记录占11个元素
	ArrayList<String> count = null;
	// 当前页数
	int page = 1;
	// 单页条数
	String N_LINE = "30";
	// 错误信息
	String err = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdgl_csttl);
		back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Element 0 of the tapped record is its level and element 1 its number; for level
				// "3" the child screen gets N_JB "3" and N_CKJB "4", while type and date range
				// carry over unchanged. Levels of 5 or more open nothing, and a non-numeric level
				// throws NumberFormatException.
				if ((Integer.valueOf(count.get(position * 11 + 0)) < 5)) {
					Intent intent = new Intent();
					intent.putExtra("C_JGBH", count.get(position * 11 + 1));
					intent.putExtra("N_JB", count.get(position * 11 + 0));
					intent.putExtra("N_CKJB", String.valueOf(Integer.valueOf(count.get(position * 11 + 0)) + 1));
					intent.putExtra("C_LX", C_LX);
					intent.putExtra("D_TJRQQZ", D_TJRQQZ);
					intent.putExtra("D_TJRQZZ", D_TJRQZZ);
					intent.setClass(CsttlActivity.this, CsttlActivity.class);
					CsttlActivity.this.startActivity(intent);
				}

			}

		});
		// An extra missing from the Intent becomes null and is concatenated as the text "null"
		// into the request string.
		N_JB = getIntent().getStringExtra("N_JB");
		N_CKJB = getIntent().getStringExtra("N_CKJB");
		C_JGBH = getIntent().getStringExtra("C_JGBH");
		D_TJRQQZ = getIntent().getStringExtra("D_TJRQQZ");
		D_TJRQZZ = getIntent().getStringExtra("D_TJRQZZ");
		C_LX = getIntent().getStringExtra("C_LX");

		showDialog("", "正在查询信息，请稍后...");
	}

	// 定时方法
	@Override
	protected void doTimeMethod() {
		// Reset so an earlier failure does not carry into this run, since doReturnMethod treats
		// any non-empty err as a failure.
		err = "";
		String fgf = "#|";
		// The eight conditions are joined with "#|"; for example C_JGBH "A", N_JB "1", N_CKJB "2",
		// dates "d1" and "d2", C_LX "x" on page 1 give "A#|1#|2#|d1#|d2#|x#|30#|1".
		rest = Constant.mUipsysClient.sendData0("600149", C_JGBH + fgf + N_JB + fgf + N_CKJB + fgf + D_TJRQQZ + fgf
				+ D_TJRQZZ + fgf + C_LX + fgf + N_LINE + fgf + page);
		// 空值判断
		if (rest == null) {
			// 如果是null，则报错
			err = "当前网络连接状态不正常，请重新连接网络";
			return;
		} else {
			// 如果第一个值为"无数据",则没有查询到数据
			if (rest.get(0).equals("无数据")) {
				// Returning here leaves count unchanged (null on a first run), which
				// doReturnMethod reports as no data before closing the screen.
				return;
			}
			// 如果是第一头，把rest输出到统计List
			count = rest;
			// count is now the first page's list itself, so later pages are appended to it; page
			// points at the next page to request.
			page++;
			// 逐页循环，来获得查询的记录
			while (true) {
				// Pages are requested until a null or "无数据" reply; a null reply here sets err, so
				// doReturnMethod shows the error instead of the records already gathered.
				rest = Constant.mUipsysClient.sendData0("600149", C_JGBH + fgf + N_JB + fgf + N_CKJB + fgf + D_TJRQQZ
						+ fgf + D_TJRQZZ + fgf + C_LX + fgf + N_LINE + fgf + page);
				// 空值判断
				if (rest == null) {
					// 如果是null，则报错
					err = "当前网络连接状态不正常，请重新连接网络";
					break;
				} else {
					// 如果第一个值为"无数据",则没有更多数据
					if (rest.get(0).equals("无数据")) {
						break;
					}
					// 如果不是第一头，则把记录加到List里面
					for (int i = 0; i < rest.size(); i++) {
						count.add(rest.get(i));
					}
					page++;
				}
			}
		}
	}

	// set值的方法
	@Override
	protected void doReturnMethod() {
		// An error takes precedence over whatever count holds.
		if (err.length() != 0) {
			MessageDialog msg = new MessageDialog(CsttlActivity.this);
			msg.ShowErrDialog(err);
		} else {
			// 如果没有数据，则弹出信息告诉用户
			if (count == null || count.size() == 0) {
				new MessageDialog(this).Show("没查到数据", 3);
				this.finish();
				return;
			} else {
				listdata = new ArrayList<OrderList>();
				// Assumes count.size() is a multiple of 11; i / 11 + 1 is the displayed sequence
				// number, e.g. i = 22 gives row 3. Element 0, the level, is not displayed and is
				// only read back on click.
				for (int i = 0; i < count.size(); i = i + 11) {
					OrderList newDb = new OrderList();
					newDb.setXh(String.valueOf(i / 11 + 1));
					newDb.setSgsbh(ReplaceString(count.get(i + 1)));
					newDb.setSgsmc(ReplaceString(count.get(i + 2)));
					newDb.setJss(ReplaceString(count.get(i + 3)));
					newDb.setZjs(ReplaceString(count.get(i + 4)));
					newDb.setYrtts(ReplaceString(count.get(i + 5)));
					newDb.setYrttl(ReplaceString(count.get(i + 6)));
					newDb.setErtts(ReplaceString(count.get(i + 7)));
					// The last three fields pass through StaticFuncs.replaceSrtingTo0 and then get
					// a "%" suffix; the others only have empty strings turned into "0".
					newDb.setErttl(StaticFuncs.replaceSrtingTo0(ReplaceString(count.get(i + 8))) + "%");
					newDb.setSrtts(StaticFuncs.replaceSrtingTo0(ReplaceString(count.get(i + 9))) + "%");
					newDb.setSrttl(StaticFuncs.replaceSrtingTo0(ReplaceString(count.get(i + 10))) + "%");
					listdata.add(newDb);
				}
				mListAdapter = new ListAdapter(this, listdata);
				mList.setAdapter(mListAdapter);
			}
		}
	}

	/**
	 * Maps an empty string to "0" and returns any other string as is; a null element throws
	 * NullPointerException.
	 */
	private String ReplaceString(String str) {
		if (str.length() == 0) {
			return "0";
		} else {
			return str;
		}
	}

	/**
	 * 列表适配器
	 */
	public final class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<OrderList> list;
		private Context context;

		public ListAdapter(Context c, ArrayList<OrderList> l) {
			this.context = c;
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
			return id;
		}

		@Override
		public View getView(int index, View view, ViewGroup viewGroup) {

			OrderList db = (OrderList) getItem(index);
			// A new row view is inflated on every call. The TextViews are filled positionally from
			// the getters, and layout ids do not match getter names one to one (getYrtts feeds
			// csttl_drtts), so a column must be changed in both places together.
			View restView = inflater.inflate(R.layout.layout_csttl_bodylistitem, null);
			// 序号
			((TextView) restView.findViewById(R.id.csttl_xh)).setText(db.getXh());
			((TextView) restView.findViewById(R.id.csttl_sgsbh)).setText(db.getSgsbh());
			((TextView) restView.findViewById(R.id.csttl_sgsmc)).setText(db.getSgsmc());
			((TextView) restView.findViewById(R.id.csttl_jks)).setText(db.getJss());
			((TextView) restView.findViewById(R.id.csttl_zjs)).setText(db.getZjs());
			((TextView) restView.findViewById(R.id.csttl_drtts)).setText(db.getYrtts());
			((TextView) restView.findViewById(R.id.csttl_srtts)).setText(db.getYrttl());
			((TextView) restView.findViewById(R.id.csttl_ljtts)).setText(db.getErtts());
			((TextView) restView.findViewById(R.id.csttl_drttl)).setText(db.getErttl());
			((TextView) restView.findViewById(R.id.csttl_srttl)).setText(db.getSrtts());
			((TextView) restView.findViewById(R.id.csttl_ljttl)).setText(db.getSrttl());
			return restView;
		}
	}

	/**
	 * Plain holder of display strings for one row; doReturnMethod sets all eleven fields before
	 * adding it to listdata.
	 */
	public final class OrderList {

		String xh, sgsbh, sgsmc, jss, zjs, yrtts, yrttl, ertts, erttl, srtts, srttl;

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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; false is returned for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 结束Activity&从栈中释放
			finish();
		}
		return false;
	}
}
