/*
 * Shows mail registration records for a date range given by the caller. onCreate reads the start
 * and end dates D_QRQ and D_ZRQ and opens the loading dialog. That dialog pairs with doTimeMethod,
 * which first purges old records and then queries the range into mdb. It also pairs with
 * doReturnMethod, which turns each record into an OrderList row with a readable status and binds
 * it through ListAdapter.
 */
package com.welvotec.yzhd.tdxt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮寄登记查询
 */
public class YjdjcxActivity extends BaseActivity {
	/** 关闭按钮 */
	@ViewInject(id = R.id.yjdj_titlebar_button_left)
	ImageButton back_view;
	/** 更多按钮 */
	@ViewInject(id = R.id.yjdj_more)
	Button more_view;
	/** mList */
	@ViewInject(id = R.id.yjdj_listview)
	ListView mList;
	/** 当前数据列表 */
	private ArrayList<OrderList> listdata = null;
	/** mListAdapter */
	private ListAdapter mListAdapter = null;
	/**
	 * Records returned by the date-range query; null or empty leads to the error dialog.
	 */
	private List<YjdjbDb> mdb = null;
	String D_QRQ = "";
	String D_ZRQ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdxt_yjdjcx);
		back_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		// The more button opens the same loading dialog as onCreate.
		more_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 更多按钮
				showDialog("请稍候", "正在加载邮件登记信息...");
			}
		});

		// Range bounds passed by the caller, handed unchanged to selectByRq.
		D_QRQ = getIntent().getStringExtra("D_QRQ");
		D_ZRQ = getIntent().getStringExtra("D_ZRQ");
		showDialog("请稍候", "正在加载邮件登记信息...");
	}

	@Override
	protected void doTimeMethod() 
	{
		// 先删除30天前的登记记录
		YjdjbDb.deleteByRq(StaticFuncs.getNoToday("yyyyMMdd", -30));
		// Runs after the purge, whose cutoff is getNoToday with pattern yyyyMMdd and offset -30,
		// so purged records never appear even when inside the range.
		mdb = YjdjbDb.selectByRq(D_QRQ, D_ZRQ);
	}

	@Override
	protected void doReturnMethod() 
	{
		// Null and empty results both show the error message.
		if (mdb != null && mdb.size() > 0) {
			listdata = new ArrayList<OrderList>();
			OrderList newDb = new OrderList();
			// 绑定到面板上
			for (int i = 0; i < mdb.size(); i++) {
				newDb = new OrderList();
				newDb.setYjhm(mdb.get(i).getYjhm());
				// bz codes 0 to 4 map to 未上传, 上传成功, 已反馈, 查无数据 and 上传失败; any other code leaves yjzt
				// null, and its TextView then shows nothing.
				if (mdb.get(i).getBz().equals("0")) {
					newDb.setYjzt("未上传");
				} else if (mdb.get(i).getBz().equals("1")) {
					newDb.setYjzt("上传成功");
				} else if (mdb.get(i).getBz().equals("2")) {
					newDb.setYjzt("已反馈");
				} else if (mdb.get(i).getBz().equals("3")) {
					newDb.setYjzt("查无数据");
				} else if (mdb.get(i).getBz().equals("4")) {
					newDb.setYjzt("上传失败");
				}
				newDb.setCzsj(mdb.get(i).getCzsj());
				listdata.add(newDb);
			}
			// Each run builds a new adapter over a new list, replacing the rows rather than
			// appending to them.
			mListAdapter = new ListAdapter(YjdjcxActivity.this, listdata);
			mList.setAdapter(mListAdapter);
		} 
		else 
		{
			String Err = "没有查询到邮件登记信息。";
			MessageDialog Msg = new MessageDialog(YjdjcxActivity.this);
			Msg.ShowErrDialog(Err);
		}
	}

	// 定义结果组实体
	public final class OrderList {
		String yjhm;// 邮件号码
		String yjzt;// 邮件状态
		String czsj;// 操作时间

		public String getYjhm() {
			return yjhm;
		}

		public void setYjhm(String yjhm) {
			this.yjhm = yjhm;
		}

		public String getYjzt() {
			return yjzt;
		}

		public void setYjzt(String yjzt) {
			this.yjzt = yjzt;
		}

		public String getCzsj() {
			return czsj;
		}

		public void setCzsj(String czsj) {
			this.czsj = czsj;
		}

	}

	/**
	 * @ClassName: ListAdapter
	 * @Description: Listview绑定类
	 */
	public final class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<OrderList> list;

		public ListAdapter(Context c, ArrayList<OrderList> orders) {
			context = c;
			inflater = LayoutInflater.from(context);
			list = orders;
		}

		/**
		 * These location-based accessors read or change the OrderList at that position in the list
		 * handed to the constructor.
		 */
		public String getYjhm(int location) {
			return list.get(location).getYjhm();
		}

		public void setYjhm(int location, String yjhm) {
			list.get(location).setYjhm(yjhm);
		}

		public String getYjzt(int location) {
			return list.get(location).getYjzt();
		}

		public void setYjzt(int location, String yjzt) {
			list.get(location).setYjzt(yjzt);
		}

		public String getCzsj(int location) {
			return list.get(location).getCzsj();
		}

		public void setCzsj(int location, String czsj) {
			list.get(location).setCzsj(czsj);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		/**
		 * The item id is just the position.
		 */
		public long getItemId(int Id) {
			return Id;
		}


		public View getView(int currentItem, View convertView, ViewGroup arg2) {

			OrderList db = (OrderList) getItem(currentItem);
			// Inflates a new row view on every call instead of reusing convertView.
			View view = inflater.inflate(R.layout.layout_yjdjcx_listitem, null);
			((TextView) view.findViewById(R.id.yjdj_yjhm)).setText(db.getYjhm());// 邮件号码
			((TextView) view.findViewById(R.id.yjdj_yjzt)).setText(db.getYjzt());// 邮件状态
			((TextView) view.findViewById(R.id.yjdj_czsj)).setText(db.getCzsj());// 操作时间
			return view;
		}

	}

}
