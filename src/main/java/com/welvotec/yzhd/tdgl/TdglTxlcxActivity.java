/*
 * Shows a phone directory filtered by values handed in by the launching screen, and lets the user
 * call a listed person. onCreate reads the four filters and shows a waiting dialog. doTimeMethod
 * calls service "600156" one page of 100 rows at a time and collects every page into count,
 * setting err if a reply is null. doReturnMethod reads err and count, so it only makes sense after
 * doTimeMethod has run. It then shows the error, closes on no data, or groups count three strings
 * at a time into OrderList rows for ListAdapter.
 */
package com.welvotec.yzhd.tdgl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class TdglTxlcxActivity extends BaseActivity{
	
	@ViewInject(id=R.id.csttl_titlebar_button_left)
	ImageButton back_view;//返回
	@ViewInject(id=R.id.csttl_listview)  
	ListView mList;//列表
	
	
	/**
	 * These filters are sent, in this order, as the first four fields of every request.
	 */
	String V_SFDM="";//省份代码
	String N_JB="";//公司或部门级别
	String V_SJHM="";//电话号码
	String V_YGXM="";//员工姓名
	
	/**
	 * rest holds only the latest page, while count is one flat list of every page in which each
	 * person takes three consecutive strings.
	 */
	ArrayList<String> rest = null;//接受返回的数据
	ArrayList<String> count = null;//所有返回的数据
	/**
	 * Goes up by one after each page that returned data and is never set back, so each activity
	 * instance runs the page walk once from page 1.
	 */
	int page=1 ;//页码
	String N_LINE ="100";//获取多少行数据
	
	/**
	 * Kept in a field so the confirm button, which runs after onItemClick returns, dials the
	 * number of the row that was tapped.
	 */
	String v_dhhm="";
	private ArrayList<OrderList> listdata = null;
	private ListAdapter mListAdapter = null;//定义适配器
	/**
	 * Non-empty only when a reply was null, and doReturnMethod checks it before looking at count.
	 */
	String err="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdgl_tdgltxlcx);
		back_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TdglTxlcxActivity.this.finish();
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Row index maps to count in steps of three, so tapping row 2 reads the name at 7
				// and the phone at 8.
				v_dhhm=count.get(index*3+2);//得到点击电话的号码
				String v_xm = count.get(index*3+1);//得到点击人的姓名
				Dialog dialog = null;
				AlertDialog.Builder builder = new AlertDialog.Builder(TdglTxlcxActivity.this)
						.setMessage("是否拨打" + v_xm + "的电话")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int arg1) {
								dialog.dismiss();
								StaticFuncs.callTelphone(TdglTxlcxActivity.this, v_dhhm);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int arg1) {
								dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();
			}
		});
         //接受上一页面传过来的值
		N_JB =getIntent().getStringExtra("N_JB");
		V_SFDM =getIntent().getStringExtra("V_SFDM");
		V_SJHM =getIntent().getStringExtra("V_SJHM");
		V_YGXM =getIntent().getStringExtra("V_YGXM");
		showDialog("", "正在查询信息，请稍后...");		
	}
	/**
	 * 处理一些耗时的操作 ---接口方法
	 */
	@Override
	protected void doTimeMethod() 
	{
		// The fields are joined by "#|" and end with rows per page and page number, so the first
		// request ends in "#|100#|1".
		String fgf="#|";//分隔符
		err = "";
		rest = Constant.mUipsysClient.sendData0("600156", V_SFDM + fgf + N_JB	+ fgf + V_SJHM + fgf + V_YGXM + fgf + N_LINE
				+ fgf + page);
		if (rest == null) 
		{
			err = "当前网络连接状态不正常，请重新连接网络";
			return;
		}

		// A first reply of "无数据" leaves count null, and doReturnMethod reports that as no data.
		if (rest.get(0).equals("无数据"))
		{
			return;
		}
		else 
		{
			// 放入所有数据
			this.count = rest;
			page++;
			while (true) 
			{
				rest = Constant.mUipsysClient.sendData0("600156",V_SFDM + fgf
						+ N_JB + fgf + V_SJHM + fgf + V_YGXM + fgf+ N_LINE + fgf + page);
				if (rest == null) 
				{
					// Returning here leaves err set, so doReturnMethod shows the error and does
					// not list the pages already collected.
					err="当前网络连接状态不正常，请重新连接网络";
					return;
				}

				// The loop ends at the first page that answers "无数据"; any non-null reply is
				// treated as more rows.
				if (rest.get(0).equals("无数据")) {
					break;
				} 
				else
				{
					for (int i = 0; i < rest.size(); i++) 
					{
						count.add(rest.get(i));
					}
					page++;
				}
			}
		}
	}
	/**
	 * 更新界面---接口方法
	 */
	@Override
	protected void doReturnMethod() 
	{
		// Error text takes priority over any rows in count.
		if (err.length() != 0) 
		{
			MessageDialog msg = new MessageDialog(this);
			msg.ShowErrDialog(err);
		} 
		else
		{
			if (count == null || count.size() == 0) 
			{
				new MessageDialog(this).Show("没查到数据", 3);
				// With nothing to list, the screen closes right after showing the message.
				this.finish();
			} 
			else
			{	
				listdata = new ArrayList<OrderList>();
				// Steps three strings per row, so i=6 gives serial "3" from fields 6, 7 and 8; the
				// loop expects count.size() to be a multiple of three.
				for (int i = 0; i < count.size(); i=i+3) 
				{
					OrderList newDb = new OrderList();
					int j = i + 0;
					newDb.setXh(String.valueOf(i/3+1));
					newDb.setSgsbh(ReplaceString(count.get(j)));
					newDb.setSgsmc(ReplaceString(count.get(j+1)));
					newDb.setJss(ReplaceString(count.get(j + 2)));
					this.listdata.add(newDb);
				}
				mListAdapter = new ListAdapter(this, listdata);//设置listview的适配器
				mList.setAdapter(mListAdapter);
			}
		}

	}
	/**
	 * An empty value is shown as "0"; any other text is returned unchanged.
	 */
	private String ReplaceString(String value)
	{
		String r = value;
		if (value.length() == 0)
		{
			r = "0";
		}
		return r;
	}
	
	
	/**
	 * 点击键盘事件 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		
		// Returning false leaves the key event unconsumed, so default key handling still runs
		// after the back key closes the screen.
		return false;
	}
	public final class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<OrderList> list;
		private Context context;

		public ListAdapter(Context c, ArrayList<OrderList> l) {
			super();
			this.context=c;
			this.inflater = LayoutInflater.from(this.context);
			this.list =l;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int index, View view, ViewGroup parent) {
			OrderList db = (OrderList) this.getItem(index);
			View restView = inflater.inflate(
					R.layout.layout_tdgltxl_bodylist, null);
			TextView xh = (TextView) restView.findViewById(R.id.csttl_xh);
			xh.setText(db.getXh());

			TextView sgsjc = (TextView) restView.findViewById(R.id.csttl_sgsmc);
			// The view csttl_sgsmc shows a row's first field, csttl_jks shows its name and
			// csttl_zjs shows its phone number.
			sgsjc.setText(db.getSgsbh());

			TextView jks=(TextView) restView.findViewById(R.id.csttl_jks);
			jks.setText(db.getSgsmc());
			
			TextView zjs=(TextView) restView.findViewById(R.id.csttl_zjs);
			zjs.setText(db.getJss());
			
			return restView;
		}

	}
	/**
	 * One directory row holds the serial number, the first raw field, the name (sgsmc) and the
	 * phone (jss), in the same order count supplies them.
	 */
	public final class OrderList {
		String xh;
		String sgsbh;
		String sgsmc;
		String jss;//电话号码

		public OrderList() {
			super();
		}

		public String getXh() {
			return xh;
		}

		public void setXh(String xh1) {
			this.xh = xh1;
		}
		
		public String getSgsbh() {
			return sgsbh;
		}

		public void setSgsbh(String sgsbh1) {
			this.sgsbh = sgsbh1;
		}

		public String getSgsmc() {
			return sgsmc;
		}
		public void setSgsmc(String sgsmc1) {
			this.sgsmc = sgsmc1;
		}
		public String getJss() {
			return jss;
		}

		public void setJss(String jss1) {
			this.jss = jss1;
		}
	}
	
	
	
}
