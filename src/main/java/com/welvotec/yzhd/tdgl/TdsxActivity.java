/*
 * Shows per-organisation statistics for a date range and drills down one level per tap. onCreate
 * reads the organisation, levels, dates and C_LX from the intent and shows a waiting dialog.
 * doTimeMethod calls service "600141" page by page, 30 rows at a time, and appends each page to
 * count until a reply says "无数据" or a null reply sets err. doReturnMethod, which reads what
 * doTimeMethod leaves, either shows err or a no-data message, or cuts count into 13-string records
 * turned into OrderList rows for ListAdapter. Tapping a row below level 5 starts a new instance of
 * this activity for that row's organisation, which repeats the same query one level down.
 */
package com.welvotec.yzhd.tdgl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class TdsxActivity extends BaseActivity{
	
	@ViewInject(id=R.id.tdsx_titlebar_button_left)
	ImageButton back_view;//返回
	@ViewInject(id=R.id.tdsx_listview)  
	ListView mList;//列表
	/**
	 * listView的数据集
	 */
	private ArrayList<OrderList> listdata = null;
	private ListAdapter mListAdapter = null;//定义适配器
	
	/**
	 * Request fields in send order are C_JGBH, N_JB, N_CKJB, D_TJRQQZ, D_TJRQZZ and C_LX, followed
	 * by N_LINE and page.
	 */
	private String N_JB="";//机构层级
	private String N_CKJB="";//查看级别
	private String C_JGBH="";//管理机构
	private String D_TJRQQZ="";//开始时间
	private String D_TJRQZZ="";//结束时间
	/**
	 * C_LX and both dates pass unchanged to each drill-down screen, so every level shows the same
	 * range and scope.
	 */
	private String C_LX="";//1-本级，2-下级
	
	ArrayList<String> rest = null;//接受返回的数据
	/**
	 * A flat list of all pages where each organisation takes 13 consecutive strings: level, code,
	 * name, then ten statistic values.
	 */
	ArrayList<String> count = null;//所有返回的数据
	int page=1 ;//页码
	/**
	 * Rows requested per page; the page number advances after each page that returned data.
	 */
	String N_LINE ="30";//获取多少行数据
	String err="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdgl_tdsx);
		back_view.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				TdsxActivity.this.finish();
			}
		});
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				//管理机构级别
				if (Integer.valueOf(count.get(index*13+0)) < 5) 
				{
					Intent intent = new Intent();	
					intent.putExtra("C_JGBH", count.get(index*13+1));//管理机构编号
					intent.putExtra("N_JB", count.get(index*13+0));//管理机构级别
					// The child screen views one level below the tapped row, so a row at level "3"
					// opens with N_CKJB "4".
					intent.putExtra("N_CKJB",String.valueOf(Integer.valueOf(count.get(index*13+0))+1));//查看级别
					intent.putExtra("C_LX", C_LX);//1-本级，2-下级
					intent.putExtra("D_TJRQQZ", D_TJRQQZ);//开始时间
					intent.putExtra("D_TJRQZZ", D_TJRQZZ);//结束时间
					// This opens another copy of this same screen, so each drill-down adds one
					// screen to the back stack.
					intent.setClass(TdsxActivity.this, TdsxActivity.class);
					startActivity(intent);
				}
			}
		});
        //接受上一页面传过来的值
		N_JB =getIntent().getStringExtra("N_JB");
		N_CKJB =getIntent().getStringExtra("N_CKJB");
		C_JGBH =getIntent().getStringExtra("C_JGBH");
		D_TJRQQZ =getIntent().getStringExtra("D_TJRQQZ");
		D_TJRQZZ =getIntent().getStringExtra("D_TJRQZZ");
		C_LX =getIntent().getStringExtra("C_LX");
		
		showDialog("", "正在查询信息，请稍后...");
	}
	
	/**
	 * 处理一些耗时的操作 ---接口方法
	 */
	@Override
	protected void doTimeMethod() 
	{
		String fgf="#|";//分隔符
		err = "";
		// Example shape of the first request: code#|level#|view level#|start#|end#|type#|30#|1.
		rest = Constant.mUipsysClient.sendData0("600141", C_JGBH + fgf
				+ N_JB + fgf + N_CKJB + fgf + D_TJRQQZ + fgf + D_TJRQZZ + fgf + C_LX + fgf +  N_LINE
				+ fgf + page);

		if (rest == null) 
		{
			err = "当前网络连接状态不正常，请重新连接网络";
			return;
		}

		// A first reply of "无数据" leaves count null, which doReturnMethod reports as no data.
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
				rest = Constant.mUipsysClient.sendData0("600141", C_JGBH + fgf
								+ N_JB + fgf + N_CKJB + fgf + D_TJRQQZ + fgf + D_TJRQZZ + fgf + C_LX + fgf +N_LINE + fgf
								+ page);
				if (rest == null) 
				{
					// A null reply part-way through sets err; doReturnMethod then shows only the
					// error and ignores pages already collected.
					err = "当前网络连接状态不正常，请重新连接网络";
					return;
				}

				// The page walk stops at the first "无数据" reply.
				if (rest.get(0).equals("无数据")) 
				{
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
		if (err.length() != 0) 
		{
			MessageDialog msg = new MessageDialog(this);
			msg.ShowErrDialog(err);
		} 
		else
		{
			if (count == null || count.size() == 0) 
			{
				// Unlike the directory screen, this one stays open after the no-data message.
				new MessageDialog(this).Show("没查到数据", 3);
			} 
			else 
			{	
				listdata = new ArrayList<OrderList>();
				OrderList newDb = new OrderList();
				// Steps 13 strings per record, so i=13 builds serial "2" from count positions 13
				// to 25; the loop expects the size to be a multiple of 13.
				for (int i = 0; i < count.size(); i=i+13) 
				{
					newDb = new OrderList();
					int j = i + 0;
					newDb.setXh(String.valueOf(i/13+1));
					// Position 0, the level, is not copied into the row; the click handler reads
					// it from count instead.
					newDb.setSgsbh(count.get(j+1));
					newDb.setSgsmc(count.get(j + 2));
					newDb.setJkjs(count.get(j + 3));
					newDb.setJsjs(count.get(j + 4));
					newDb.setDrtds(count.get(j + 5));
					// The four values at positions 6, 8, 10 and 12 go through
					// StaticFuncs.replaceSrtingTo0, and the other six are stored as received.
					newDb.setDrtdl(StaticFuncs.replaceSrtingTo0(count.get(j + 6)));
					newDb.setCrtds(count.get(j + 7));
					newDb.setCrtdl(StaticFuncs.replaceSrtingTo0(count.get(j + 8)));
					newDb.setSrtds(count.get(j + 9));
					newDb.setSrtdl(StaticFuncs.replaceSrtingTo0(count.get(j + 10)));
					newDb.setCsrtds(count.get(j + 11));
					newDb.setCsrtdl(StaticFuncs.replaceSrtingTo0(count.get(j + 12)));
					this.listdata.add(newDb);
				}
				mListAdapter = new ListAdapter(this, listdata);//设置listview的适配器
				mList.setAdapter(mListAdapter);
			}
		}
	}

	
	/**
	 * Builds one list row per OrderList, and its index-based getters and setters read or change
	 * the row at that position in the shared list.
	 */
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
		
		/**
		 * Each accessor below looks up the row at index in the list given to the constructor, so
		 * changes show on the next redraw of that row.
		 */
		public String getXh(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getXh();
		}

		public void setXh(int index, String xh) {
			OrderList db = (OrderList) this.list.get(index);
			db.setXh(xh);
		}
		
		public String getSgsbh(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getSgsbh();
		}

		public void setSgsbh(int index, String sgsbh) {
			OrderList db = (OrderList) this.list.get(index);
			db.setSgsbh(sgsbh);
		}
		
		public String getSgsmc(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getSgsmc();
		}

		public void setSgsmc(int index, String sgsmc) {
			OrderList db = (OrderList) this.list.get(index);
			db.setSgsmc(sgsmc);
		}
		
		public String getJkjs(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getJkjs();
		}

		public void setJkjs(int index, String jkjs) {
			OrderList db = (OrderList) this.list.get(index);
			db.setJkjs(jkjs);
		}
		
		public String getJsjs(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getJsjs();
		}

		public void setJsjs(int index, String jsjs) {
			OrderList db = (OrderList) this.list.get(index);
			db.setJsjs(jsjs);
		}
		
		public String getDrtds(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getDrtds();
		}

		public void setDrtds(int index, String drtds) {
			OrderList db = (OrderList) this.list.get(index);
			db.setDrtds(drtds);
		}
		
		public String getDrtdl(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getDrtdl();
		}

		public void setDrtdl(int index, String drtdl) {
			OrderList db = (OrderList) this.list.get(index);
			db.setDrtdl(drtdl);
		}
		
		public String getCrtds(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getCrtds();
		}

		public void setCrtds(int index, String crtds) {
			OrderList db = (OrderList) this.list.get(index);
			db.setCrtds(crtds);
		}
		
		public String getCrtdl(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getCrtdl();
		}

		public void setCrtdl(int index, String crtdl) {
			OrderList db = (OrderList) this.list.get(index);
			db.setCrtdl(crtdl);
		}

		public String getSrtds(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getSrtds();
		}

		public void setSrtds(int index, String srtds) {
			OrderList db = (OrderList) this.list.get(index);
			db.setSrtds(srtds);
		}
		
		public String getSrtdl(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getSrtdl();
		}

		public void setSrtdl(int index, String srtdl) {
			OrderList db = (OrderList) this.list.get(index);
			db.setSrtdl(srtdl);
		}
		
		public String getCsrtds(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getCsrtds();
		}

		public void setCsrtds(int index, String csrtds) {
			OrderList db = (OrderList) this.list.get(index);
			db.setCsrtds(csrtds);
		}
		
		public String getCsrtdl(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getCsrtdl();
		}

		public void setCsrtdl(int index, String csrtdl) {
			OrderList db = (OrderList) this.list.get(index);
			db.setCsrtdl(csrtdl);
		}
		
		public String getJb(int index) {
			OrderList db = (OrderList) this.list.get(index);
			return db.getJb();
		}

		public void setJb(int index, String jb) {
			OrderList db = (OrderList) this.list.get(index);
			db.setJb(jb);
		}

		/**
		 * Inflates a new row layout on each call and fills its thirteen TextViews from the row at
		 * index, in record order.
		 */
		public View getView(int index, View view, ViewGroup parent) {
			OrderList db = (OrderList) this.getItem(index);
			View restView = inflater.inflate(
					R.layout.layout_tdsx_bodylistitem, null);

			TextView xh = (TextView) restView.findViewById(R.id.tdsx_xh);
			xh.setText(db.getXh());

			TextView sgsbh = (TextView) restView
					.findViewById(R.id.tdsx_sgsbh);
			sgsbh.setText(db.getSgsbh());
			
			TextView sgsmc = (TextView) restView
					.findViewById(R.id.tdsx_sgsmc);
			sgsmc.setText(db.getSgsmc());
			
			TextView jkjs = (TextView) restView
					.findViewById(R.id.tdsx_jkjs);
			jkjs.setText(db.getJkjs());

			TextView jsjs = (TextView) restView
					.findViewById(R.id.tdsx_jsjs);
			jsjs.setText(db.getJsjs());
			
			TextView drtds = (TextView) restView
					.findViewById(R.id.tdsx_drtds);
			drtds.setText(db.getDrtds());

			TextView drtdl = (TextView) restView
					.findViewById(R.id.tdsx_drtdl);
			drtdl.setText(db.getDrtdl());

			TextView crtds = (TextView) restView
					.findViewById(R.id.tdsx_crtds);
			crtds.setText(db.getCrtds());
			
			TextView crtdl = (TextView) restView
					.findViewById(R.id.tdsx_crtdl);
			crtdl.setText(db.getCrtdl());
			
			TextView srtds = (TextView) restView
					.findViewById(R.id.tdsx_srtds);
			srtds.setText(db.getSrtds());
			
			TextView srtdl = (TextView) restView
					.findViewById(R.id.tdsx_srtdl);
			srtdl.setText(db.getSrtdl());
			
			TextView csrtds = (TextView) restView
					.findViewById(R.id.tdsx_csrtds);
			csrtds.setText(db.getCsrtds());
			
			TextView csrtdl = (TextView) restView
					.findViewById(R.id.tdsx_csrtdl);
			csrtdl.setText(db.getCsrtdl());
			
			return restView;
		}

	}

	/**
	 * One organisation row: serial number, code, name and ten statistic values copied from count
	 * positions 1 to 12.
	 */
	public final class OrderList {
		String xh;// 序号
		String sgsbh;//省公司编号
		String sgsmc;//省公司名称
		/**
		 * jkjs to csrtdl hold count positions 3 to 12 in declaration order.
		 */
		String jkjs;
		String jsjs;
		String drtds;
		String drtdl;
		String crtds;
		String crtdl;
		String srtds;
		String srtdl;
		String csrtds;
		String csrtdl;
		/**
		 * doReturnMethod never copies a value into jb, so it stays null unless setJb is called.
		 */
		String jb;
		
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
		
		public String getJkjs() {
			return jkjs;
		}

		public void setJkjs(String jkjs1) {
			this.jkjs = jkjs1;
		}
		
		public String getJsjs() {
			return jsjs;
		}

		public void setJsjs(String jsjs1) {
			this.jsjs = jsjs1;
		}
		
		public String getDrtds() {
			return drtds;
		}

		public void setDrtds(String drtds1) {
			this.drtds = drtds1;
		}
		
		public String getDrtdl() {
			return drtdl;
		}

		public void setDrtdl(String drtdl1) {
			this.drtdl = drtdl1;
		}
		
		public String getCrtds() {
			return crtds;
		}

		public void setCrtds(String crtds1) {
			this.crtds = crtds1;
		}
		
		public String getCrtdl() {
			return crtdl;
		}

		public void setCrtdl(String crtdl1) {
			this.crtdl = crtdl1;
		}
		
		public String getSrtds() {
			return srtds;
		}

		public void setSrtds(String srtds1) {
			this.srtds = srtds1;
		}
		
		public String getSrtdl() {
			return srtdl;
		}

		public void setSrtdl(String srtdl1) {
			this.srtdl = srtdl1;
		}
		
		public String getCsrtds() {
			return csrtds;
		}

		public void setCsrtds(String csrtds1) {
			this.csrtds = csrtds1;
		}
		
		public String getCsrtdl() {
			return csrtdl;
		}

		public void setCsrtdl(String csrtdl1) {
			this.csrtdl = csrtdl1;
		}

		public String getJb() {
			return jb;
		}

		public void setJb(String jb1) {
			this.jb = jb1;
		}

	}
}
