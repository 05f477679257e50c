/*
 * Submits one mail item at a time. The mail number can be typed or scanned into edit_yjhm, and the
 * recipient name, address, phone and postal code are typed into fields. These are sent with the
 * ywcpdm, khbh and optional bzid chosen on screen. As in SwpllsActivity, Mod selects the job for
 * doTimeMethod and doReturnMethod: 1 loads products at start, 2 sends one record, and 3 fetches
 * remarks and opens SwlscpbzActivity. Picking a product reloads the customer spinner, and changing
 * either spinner clears any chosen remark.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.Select;
import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjlscpbzDb;
import com.welvotec.yzhd.bean.YjlskhxxDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SwyjlsActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.yjsj_ywcp, select = @Select(selected = "ywcp_select"))
	Spinner spinner_ywcp;
	@ViewInject(id = R.id.yjsj_khmc, select = @Select(selected = "khmc_select"))
	Spinner spinner_khmc;
	
	@ViewInject(id = R.id.yjsj_sm, click = "ScanClick")
	Button Button_Sm;
	@ViewInject(id = R.id.yjsj_cpbz, click = "CpbzClick")
	Button Button_Cpbz;
	@ViewInject(id = R.id.yjsj_tj, click = "TjClick")
	Button Button_Tj;
	
	
	@ViewInject(id = R.id.yjsj_yjhm)
	ImgDelEdit edit_yjhm;
	@ViewInject(id = R.id.yjsj_sjxm)
	ImgDelEdit edit_sjxm;
	@ViewInject(id = R.id.yjsj_lxdz)
	ImgDelEdit edit_lxdz;
	@ViewInject(id = R.id.yjsj_lxdh)
	ImgDelEdit edit_lxdh;
	@ViewInject(id = R.id.yjsj_yzbm)
	ImgDelEdit edit_yzbm;

	private List<YjlskhxxDb> mCpxxDb;//查询产品信息列表
	private List<YjlskhxxDb> mKhxxDb;//查询客户信息列表	
	private List<YjlscpbzDb> mBzxxDb;//查询产品备注信息列表
	
	private int ywcpcount;
	private int khmccount;
	private int cpbzcount;
	/**
	 * Parallel arrays keyed by spinner position: the names feed the adapters, and the codes at the
	 * same index go into ywcpdm and khbh.
	 */
	private String[] string_ywcpmc;
	private String[] string_ywcpdm;
	private String[] string_khmc;
	private String[] string_khbh;
	private String[] string_bzid;
	private String[] string_bzmc;
	/**
	 * Empty until SwlscpbzActivity returns a choice, so a record sent without a remark ends in an
	 * empty field.
	 */
	private String bzid = "";
	private String bzmc;
	private String khbh;
	private String ywcpdm;
	private HashMap<Integer, String[]> CpbzMap;
	private int Mod = 0;  //模式 0-缺省   1-查询产品信息  2-提交记录  3-查询产品备注
	/**
	 * Reply from sendData, kept so doReturnMethod can read the result fields after doTimeMethod.
	 */
	private PubData rest=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_swyjls);
		
		mTopTitle.setText("商务邮件逐件揽收");
		Button_Tj.setText("提交");
		
		addActivity(this);
		// Products load first; ywcp_select depends on string_ywcpdm, which only Mod 1 in
		// doReturnMethod fills.
		Mod = 1;//查询产品信息	
		showDialog(
				Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}
	
	//提交按钮
	public void TjClick(View view) {
		// The checks run in screen order, and only the first failure is reported. khbh is also
		// reset to "" whenever the product changes, so a customer must be picked again before
		// submitting.
		if(ywcpdm == null || ywcpdm.equals("")){
			String Err = "业务产品不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}else if(khbh == null || khbh.equals("")){
			String Err = "客户名称不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}else if(edit_yjhm.getText().equals("")){
			String Err = "邮件号码不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}
		else if(edit_sjxm.getText().equals("")){
			String Err = "收件姓名不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}
		else if(edit_lxdz.getText().equals("")){
			String Err = "联系地址不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}
		else if(edit_lxdh.getText().equals("")){
			String Err = "联系电话不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}
		else if(edit_yzbm.getText().equals("")){
			String Err = "邮政编码不能为空。";
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show(Err,3);
		}
		else {
			// The send starts only after all seven checks pass.
			Mod = 2;//提交数据
			showDialog(
					Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}
	
	//产品备注按钮
	public void CpbzClick(View view) { 
		Mod = 3;//查询产品备注信息
		showDialog(
				Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}
	
	//扫码按钮
	public void ScanClick(View view) {
		getSoftScan();
	}
		
	@Override
	protected void doTimeMethod() {
		if(Mod==1){//查询产品方法
			mCpxxDb = YjlskhxxDb.SelectCpxx();
		}else if(Mod==2){//提交数据方法

			String fgf = "#|";
			String sendstr="";
			SimpleDateFormat timeformat   =   new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			Date date = new Date();
			// One record with count "1": the mail number, V_TDJH, khbh, ywcpdm, address, name,
			// phone, postal code, the time, V_YGBH and bzid, all joined by "#|" and wrapped in
			// "#*". The order here differs from the order of the input fields on screen.
			sendstr = "#*"+"1"
					+ fgf + edit_yjhm.getText()
					+ fgf + Constant.mPubProperty.getSwtd("V_TDJH")
					+ fgf + khbh //客户编号
					+ fgf + ywcpdm //业务产品
					+ fgf + edit_lxdz.getText()
					+ fgf + edit_sjxm.getText()
					+ fgf + edit_lxdh.getText()
					+ fgf + edit_yzbm.getText()
					+ fgf + timeformat.format(date)
					+ fgf + Constant.mPubProperty.getSwtd("V_YGBH")
					+ fgf + bzid
					+ "#*";
			rest = Constant.mUipsysClient.sendData("600052",sendstr);
		}else if(Mod==3){//查询产品备注信息
			// Remarks depend on both ywcpdm and khbh, so this runs on the current pair.
			mBzxxDb = YjlscpbzDb.SelectBzxxByYwcpdm(ywcpdm,khbh);
		}
	}

	@Override
	protected void doReturnMethod() {
		if(Mod==1){//查询产品信息显示
			// A null product list shows a message and sets no adapter, so no position can reach
			// ywcp_select.
			if(mCpxxDb != null){
				ywcpcount = mCpxxDb.size();
				string_ywcpmc = new String[ywcpcount];
				string_ywcpdm = new String[ywcpcount];
				for(int i=0;i<ywcpcount;i++){
					string_ywcpmc[i] = mCpxxDb.get(i).getYwcpmc();
					string_ywcpdm[i] = mCpxxDb.get(i).getYwcpdm();
				}
				ArrayAdapter<String> adapter_ywcp = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, string_ywcpmc);
				adapter_ywcp
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_ywcp.setAdapter(adapter_ywcp);
			}else{
				String Err = "没有业务产品信息。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err,3);
			}
		}else if(Mod==2){//提交信息返回
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("YjsjActivity","ydm=[" + ydm + "]" + "fhm" + "=" + fhm);
			// Only "0000" clears the five text fields. The spinners and bzid stay set, so the next
			// item can reuse the same product, customer and remark.
			if(ydm.equals("0000")){
				edit_yjhm.setText("");
				edit_sjxm.setText("");
				edit_lxdz.setText("");
				edit_lxdh.setText("");
				edit_yzbm.setText("");
				String Err = "邮件揽收信息提交成功。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err,3);
			}else{
				// On failure the HV_ERR text is shown and the typed fields are kept for a retry.
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err,3);
			}
		}else if(Mod==3){//查询产品备注信息返回
			// A null or empty result shows a message and does not open SwlscpbzActivity.
			if(mBzxxDb != null && mBzxxDb.size()>0){
				cpbzcount = mBzxxDb.size();
				string_bzid = new String[cpbzcount];
				string_bzmc = new String[cpbzcount];
				// Keys are 0..n-1 and each value is {bzid, bzmc}, passed as the "CPBZ" extra.
				CpbzMap= new HashMap<Integer,String[]>();
				for(int i=0;i<cpbzcount;i++){
					string_bzid[i] = mBzxxDb.get(i).getBzid();
					string_bzmc[i] = mBzxxDb.get(i).getBzmc();
					String[] Cpbz = {string_bzid[i],string_bzmc[i]};
					CpbzMap.put(i, Cpbz);
				}
				Intent intent = new Intent();
				intent.setClass(SwyjlsActivity.this, SwlscpbzActivity.class);
				intent.putExtra("CPBZ", CpbzMap);
				startActivityForResult(intent, 0);
			}else{
				String Err = "没有产品备注信息。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err,3);
			}
		}
	}
	public void ywcp_select(AdapterView<?> parent, View view, int position,
			long id) {

		parent.setVisibility(View.VISIBLE);
		// Reads the product code at the adapter position, then resets the customer and remark,
		// which both belong to the old product.
		ywcpdm = string_ywcpdm[position];
		khbh = "";
		bzid = "";
		Button_Cpbz.setText("产品备注");
		// The customer query runs directly in this callback, not through doTimeMethod.
		mKhxxDb = YjlskhxxDb.SelectKhxxByYwcpdm(ywcpdm);//调用查询客户信息方法
		if(mKhxxDb != null){
			khmccount =  mKhxxDb.size();
			string_khmc = new String[khmccount];
			string_khbh = new String[khmccount];
			for(int i=0;i<khmccount;i++){
				string_khmc[i] = mKhxxDb.get(i).getKhmc();
				string_khbh[i] = mKhxxDb.get(i).getKhbh();
			}
		}else{
			// A null result gives an empty customer spinner, and khbh stays "", so TjClick reports
			// the missing customer.
			khmccount = 0;
			string_khmc = new String[0];
			string_khbh = new String[0];
		}
		ArrayAdapter<String> adapter_khmc = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, string_khmc);
		adapter_khmc
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_khmc.setAdapter(adapter_khmc);

	}

	public void khmc_select(AdapterView<?> parent, View view, int position,
			long id) {
		parent.setVisibility(View.VISIBLE);
		// position indexes string_khbh as rebuilt by the last ywcp_select.
		khbh = string_khbh[position];
		bzid = "";
		Button_Cpbz.setText("产品备注");
		
	}
	
	@Override
	protected boolean callbackScan(String code) {
		Log.d("Key","code=["+code+"]");
		String str = code;
		// A non-empty scan replaces whatever is in the mail number field; an empty one leaves it
		// unchanged.
		if(str.length()>0) {
			edit_yjhm.setText(str);
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK with the launching intent and finishes, and the event still goes
		// to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK){ 
			setResult(RESULT_OK, getIntent());
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 20 carries a chosen remark. Other results keep the earlier bzid, which
		// is empty when no remark was picked for this product and customer.
		if(20==resultCode){
			Serializable date = intent.getSerializableExtra("BZID");
			bzid=(String)date;
			Serializable date1 = intent.getSerializableExtra("BZMC");
			bzmc=(String)date1;
			Button_Cpbz.setText(bzmc);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
