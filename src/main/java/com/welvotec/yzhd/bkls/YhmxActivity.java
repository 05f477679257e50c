/*
 * Shows the discount-package line items for one package and saves them as orders. onCreate reads
 * the order parameters from the intent, then sets showFlag and calls showDialog; the overrides
 * doTimeMethod and doReturnMethod switch on that flag. Flag 1 queries the package rows into rest,
 * flag 3 re-queries one row for new subscription dates, and flag 2 saves every row locally. The
 * row arrays in rest, the amount maps in mBkjeList and the list rows share one index, with the
 * list offset by one. The copy count in mEditFenshu scales every amount.
 */
package com.welvotec.yzhd.bkls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.UipsysClient;
import com.welvotec.yzhd.view.DigitInputDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求优惠活动明细
 * */
public class YhmxActivity extends BaseActivity{
	@ViewInject(id=R.id.head_title_textview)TextView mTopTitle;
	@ViewInject(id=R.id.yhmx_listview) EnlargeList mListView;
	@ViewInject(id=R.id.text_yhmx_tcmc) TextView mTextTcmc;
	@ViewInject(click="btnQuerenClick",id=R.id.btn_yhmx_queren) Button mBtnQueren;
	
	@ViewInject(id=R.id.edit_bkls_qqb,click="btnFsClick")
	EditText mEditFenshu;
	
	/**
	 * These defaults apply only when the intent has no extras; a missing key in present extras
	 * gives null from Bundle.getString, which is why V_CXH is checked for null as well as empty.
	 */
	private String V_TCID="";
	private String N_TCBDCS = "";
	private String C_DYNF = "";
	private String V_SDJXZQH = "";
	private String V_TDJXZQH = "";
	private String V_TCMC = "";
	private String C_YHLX = "";
	private String V_CXH = "";
	
	/**
	 * Sequence number for saved rows; starts from the V_SXH extra and is incremented once per row
	 * saved in case 2.
	 */
	private int V_SXH=0;
	/**
	 * Selects the doTimeMethod and doReturnMethod branch: 1 loads the package, 2 saves orders, 3
	 * re-prices one row for new dates.
	 */
	private int showFlag=0;
	/**
	 * Start and end dates picked in SelectXzdqDialog, sent in the case 3 request.
	 */
	private String qqNew="";
	private String zqNew="";
	/**
	 * Reply to the package query; its COOL rows are edited in place when dates change and read
	 * again when saving.
	 */
	private PubData rest = null;
	/**
	 * Reply to the case 3 date query, read only by the matching case in doReturnMethod.
	 */
	private PubData ddmxPubData = null;
	
	/**
	 * Per-row amounts as two-decimal strings under F_SDJPDK, F_SDJZDK, F_YHJE and F_ZJE; built in
	 * case 1, replaced by the copy dialog and case 3, read when saving.
	 */
	private ArrayList<HashMap<String, String>> mBkjeList=null;
	/**
	 * Package order number built in case 2 and returned to the caller as V_TCID.
	 */
	private String tcidNewString="";
	
	
	@Override
	protected boolean callbackScan(String scanResult) {
		// Ignores scanResult and always returns true.
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_yhmx);
		addActivity(this);
		mTopTitle.setText("优惠明细");
		// The copy count starts at 1, so the first display uses the unscaled amounts from the
		// reply.
		mEditFenshu.setText("1");
		//设置listview的样式
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		//设置订单修改的事件
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is a list position, one more than the COOL row index. Dates may change only
				// when columns 14 and 15 are each empty or exactly "0 " with its trailing space.
				if((rest.GetValue("COOL", arg2-1, 14).equals("")||rest.GetValue("COOL", arg2-1, 14).equals("0 "))
						&&(rest.GetValue("COOL", arg2-1, 15).equals("")||rest.GetValue("COOL", arg2-1, 15).equals("0 "))){
					SelectXzdqDialog xzqbDialog = new SelectXzdqDialog(YhmxActivity.this, new SelectXzdqDialog.SelectXzqbCallback() {
						
						@Override
						public void selectEndDialog(String C_QRQ, String C_ZRQ) {
							qqNew=C_QRQ;
							zqNew=C_ZRQ;
							showFlag=3;
							showDialog("","正在查询数据");
						}
					});
					// The dialog opens on the row's current start and end dates from columns 4 and
					// 5.
					xzqbDialog.setQrq(rest.GetValue("COOL", arg2-1, 4));
					xzqbDialog.setZrq(rest.GetValue("COOL", arg2-1, 5));
					xzqbDialog.showDialog();		
				}else{
					Constant.mMsgDialog.Show("该报刊不能修改订期");
				}
			}
		});
		
		//订单的传递参数
		if(getIntent().getExtras()!=null){
			V_TCID=getIntent().getExtras().getString("V_TCID");
			N_TCBDCS=getIntent().getExtras().getString("N_BDCS");
			C_DYNF=getIntent().getExtras().getString("C_DYNF");
			V_SDJXZQH=getIntent().getExtras().getString("V_SDJXZQH");
			V_TDJXZQH=getIntent().getExtras().getString("V_TDJXZQH");
			V_TCMC=getIntent().getExtras().getString("V_TCMC");
			C_YHLX=getIntent().getExtras().getString("C_YHLX");
			V_CXH=getIntent().getExtras().getString("V_CXH");
			V_SXH=getIntent().getExtras().getInt("V_SXH");
		}
		mTextTcmc.setText(V_TCMC);
		// Starts the package query; doReturnMethod case 1 then fills the list and mBkjeList.
		showFlag=1;
		showDialog("","正在查询优惠明细信息...");
		
	}
	
	//保存优惠订单
	public void btnQuerenClick(View v){
		// Case 2 saves every row and then returns the result to the caller.
		showFlag=2;
		showDialog("","正在保存优惠订单信息...");
	}
	
	@SuppressWarnings("unchecked")
	public void btnFsClick(View v){
		DigitInputDialog fenshu = new DigitInputDialog(this);
		fenshu.setOnSureDigitListener(new DigitInputDialog.OnSureDigitListener() {
			
			@Override
			public void srueDigit(DigitInputDialog dialog) {
				mEditFenshu.setText(String.valueOf(dialog.getValue()));
				//重新设置数据
				for (int i = 0; i < mBkjeList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					BigDecimal ZDK = BigDecimal.valueOf(Double.valueOf(rest.GetValue("COOL", i, 8))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					BigDecimal PDK= BigDecimal.valueOf(Double.valueOf(rest.GetValue("COOL", i, 9))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					BigDecimal YHJE= BigDecimal.valueOf(Double.valueOf(rest.GetValue("COOL", i, 10))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					// Total is full-term plus part-term minus discount, each rounded half-up to
					// two places before adding.
					BigDecimal ZJE= ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).add(PDK.setScale(2,BigDecimal.ROUND_HALF_UP)).subtract(YHJE.setScale(2,BigDecimal.ROUND_HALF_UP));
					
					BaseListItem al = new BaseListItem();
					al.addStringToList("代号:" + rest.GetValue("COOL",i, 16)+ "  起止订期:" +rest.GetValue("COOL",i, 4) +"-" + rest.GetValue("COOL",i, 5));
					al.addStringToList("名称:" + rest.GetValue("COOL",i, 2));
					al.addStringToList("整订款:" + ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元   破订款:"+ PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString() 	+ "元");
					al.addStringToList("优惠款:-" + YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元"+"  总金额:"+ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"元");
					// List rows start at 1, so row i of COOL is item i + 1.
					mListView.updateItem(i + 1, al);
					
					map.put("F_SDJPDK", PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_SDJZDK", ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_YHJE", YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_ZJE", ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					// Replaces the amounts that case 2 saves for this row.
					mBkjeList.set(i, map);
					}
					mListView.refresh();
			}
		});
		// Opens the dialog on the current count; the field must hold an integer or Integer.valueOf
		// throws.
		fenshu.setValue(Integer.valueOf(mEditFenshu.getText().toString()));
		fenshu.show();
	}
	
	@Override
	protected void doTimeMethod() {
		switch(showFlag){
		//查询优惠包
		case 1:
			// Request 303102 joins the package fields with "#|" and appends today's date as
			// yyyyMMdd.
			rest=Constant.mUipsysClient.sendData("303102", V_TCID+"#|"+N_TCBDCS+"#|"+C_DYNF+"#|"+V_SDJXZQH+"#|"+V_TDJXZQH+"#|"+StaticFuncs.getDateTime("yyyyMMdd"));
			break;
		case 2:
			// With no V_CXH from the caller, request 300500 asks for one; a reply code of "0000"
			// marks success.
			if(V_CXH==null||V_CXH.equals("")){
				PubData cxhPubData=UipsysClient.getClient(this).sendData("300500", C_DYNF+"#|"+Constant.mPubProperty.getBkls("C_TDJJGBH")+"#|"+Constant.mPubProperty.getBkls("V_YGBH"));
				if(cxhPubData!=null&&cxhPubData.GetValue("HV_YDM").equals("0000")){
					V_CXH=cxhPubData.GetValue("V_CXH");
				}
				// Without a V_CXH nothing is saved, and doReturnMethod case 2 shows a message
				// instead of finishing.
				if(V_CXH==null||V_CXH.equals("")){
					break;
				}
			}
			//保存订户信息
			if(!DhzlbDb.isCxhExist(V_CXH)){
				// Subscriber details are saved locally only when no record for this V_CXH exists.
				DhzlbDb.saveDhzlb(C_DYNF,
								Constant.mPubProperty.getBkls("V_JGBH"),
								Constant.mPubProperty.getBkls("V_XZQH"),
								Constant.mPubProperty.getBkls("V_JGMC"),
								Constant.mPubProperty.getBkls("V_YGBH"),
								Constant.mPubProperty.getBkls("V_YGXM"),
								V_CXH,
								Constant.mPubProperty.getBkls("V_XM"),
								Constant.mPubProperty.getBkls("V_DH"),
								Constant.mPubProperty.getBkls("V_DWMC"),
								Constant.mPubProperty.getBkls("V_DWDH"),
								Constant.mPubProperty.getBkls("V_DZMP"),
								Constant.mPubProperty.getBkls("V_DZDH"),
								Constant.mPubProperty.getBkls("V_JDMC"),
								Constant.mPubProperty.getBkls("V_JDDH"),
								Constant.mPubProperty.getBkls("V_TDJXZQH"),
								Constant.mPubProperty.getBkls("V_FJDZ"),
								StaticFuncs.getDateTime("yyyyMMdd"),
								Constant.mPubProperty.getBkls("C_DYXP"),
								Constant.mPubProperty.getBkls("C_SGFP"),
								Constant.mPubProperty.getBkls("V_YZBM"),
								Constant.mPubProperty.getBkls("C_DZXZQH"));
			}
			
			//保存报刊录单
			tcidNewString=V_TCID+"-"+String.format("%02d", V_SXH);
			
			// tcidNewString uses V_SXH before the loop, so V_TCID "T1" with V_SXH 3 gives "T1-03"
			// for every row. Each row fetches its own serial number from request 300600, and its
			// sequence number counts up from there.
			for (int i = 0; i < mListView.getItemCount(); i++) {
				PubData lshPubData=UipsysClient.getClient(this).sendData("300600", Constant.mPubProperty.getBkls("C_TDJJGBH")+"#|"+C_DYNF);
				String V_BKDH=rest.GetValue("COOL", i, 0);
				String V_YBKDH=rest.GetValue("COOL", i, 16);
				String V_BKMC=rest.GetValue("COOL", i, 2);
				String C_BKBZ=rest.GetValue("COOL", i, 3);
				String C_QDQ=rest.GetValue("COOL", i, 6);
				String C_ZDQ=rest.GetValue("COOL", i, 7);
				String C_QYR=rest.GetValue("COOL", i, 4);
				String C_ZYR=rest.GetValue("COOL", i, 5);
				String V_LSH=lshPubData.GetValue("V_LSH");
				String N_BKBDCS=rest.GetValue("COOL", i, 1);
				HashMap<String, String> map = mBkjeList.get(i);
				// Start and end period are passed twice, and the amounts come from mBkjeList, so
				// they reflect the latest copy count and date changes.
				SdzlbDb.saveYhddSdzlb(V_LSH, 
						Constant.mPubProperty.getBkls("C_TDJJGBH"),
						Constant.mPubProperty.getSystem("C_TDD"),
						V_BKDH,
						V_BKMC, 
						C_BKBZ, 
						mEditFenshu.getText().toString(), 
						C_QDQ, 
						C_ZDQ, 
						C_QDQ, 
						C_ZDQ, 
						C_QYR, 
						C_ZYR, 
						V_CXH, 
						String.valueOf(V_SXH), 
						map.get("F_SDJPDK"), 
						map.get("F_SDJZDK"), 
						N_BKBDCS,
						map.get("F_ZJE"),
						V_YBKDH, //代号
						C_YHLX, //优惠类型
						tcidNewString, //V_TCID+"-"+V_SXH 序号
						N_TCBDCS,
						map.get("F_YHJE"), //优惠金额
						rest.GetValue("COOL", i, 18));
				// The next row gets the next sequence number.
				V_SXH++;
			}
			break;
		case 3:
			//按新订期查询所选报刊的订单明细
			ddmxPubData=Constant.mUipsysClient.sendData("300300", C_DYNF+"#|"+rest.GetValue("COOL", mListView.getSelectRow()-1, 0)+"#|"+rest.GetValue("COOL", mListView.getSelectRow()-1, 1)+"#|"+qqNew+"#|"+zqNew+"#|1#|1");
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void doReturnMethod() {
		switch(showFlag){
		//优惠包的明细信息
		case 1:
			// A null reply is reported as a format error; any other code than "0000" as no record.
			if(rest == null) {
				Constant.mMsgDialog.Show("格式错误");
			} else if (rest.GetValue("HV_YDM").equals("0000")) {
				mBkjeList = new ArrayList<HashMap<String,String>>();
				mListView.clear();
				for (int i = 0; i < rest.GetCollectRow("COOL"); i++) {
					//止订期为99时取当月最后一天
					if(rest.GetValue("COOL", i, 5).substring(2).equals("99")){
						// Dates are MMDD and day "99" means month end; "0599" becomes "05" plus
						// the two-digit day getLastDay gives for that month of C_DYNF, such as
						// "0531" for 31.
						int lastday=StaticFuncs.getLastDay(C_DYNF, rest.GetValue("COOL", i, 5).substring(0,2));
						rest.SetValue("COOL", i, 5, rest.GetValue("COOL", i, 5).substring(0,2)+String.format("%02d", lastday));
					}
					BaseListItem al = new BaseListItem();
					al.addStringToList("代号:" + rest.GetValue("COOL",i, 16)+ "  起止订期:" +rest.GetValue("COOL",i, 4) +"-" + rest.GetValue("COOL",i, 5));
					al.addStringToList("名称:" + rest.GetValue("COOL",i, 2));
					BigDecimal ZDK = new BigDecimal(rest.GetValue("COOL", i, 8));
					BigDecimal PDK= new BigDecimal(rest.GetValue("COOL", i, 9));
					// Here the discount column 10 is subtracted unrounded: 120, 5.5 and 20 give
					// 105.50.
					BigDecimal ZJE= ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).add(PDK.setScale(2,BigDecimal.ROUND_HALF_UP)).subtract(new BigDecimal(rest.GetValue("COOL", i, 10)));
					al.addStringToList("整订款:" + ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元   破订款:"+ PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString() 	+ "元");
					al.addStringToList("优惠款:-" + rest.GetValue("COOL", i, 10) + "元"+"  总金额:"+ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"元");
					mListView.append(al);
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("F_SDJPDK", PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_SDJZDK", ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					// The discount is stored as the raw reply string, not rounded.
					map.put("F_YHJE", rest.GetValue("COOL", i, 10));
					map.put("F_ZJE", ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					mBkjeList.add(map);
				}
				mListView.refresh();
			} else {
				Constant.mMsgDialog.Show("没查到记录");
			}
			break;
		//保存订单
		case 2:
			// Case 2 in doTimeMethod leaves V_CXH empty when the subscriber number could not be
			// obtained.
			if(V_CXH==null||V_CXH.equals("")){
				Constant.mMsgDialog.Show("没查询到数据");
				break;
			}
			// Reuses the incoming extras so the caller gets its own parameters back along with the
			// new order values.
			Bundle yhmxBundle = getIntent().getExtras();
			if (yhmxBundle== null) {
				yhmxBundle = new Bundle();
			}
			yhmxBundle.putString("V_TCID", tcidNewString);//优惠包订单号
			yhmxBundle.putString("V_CXH", V_CXH);
			yhmxBundle.putString("V_YH", "YH");
			// Result RESULT_OK tells the caller that orders were saved; the back key returns
			// RESULT_CANCELED instead.
			getIntent().putExtras(yhmxBundle);
			setResult(RESULT_OK,getIntent());
			finish();
			break;
		case 3:
			if(ddmxPubData==null){
				Constant.mMsgDialog.Show("格式错误");
			}else if(!ddmxPubData.GetValue("HV_YDM").equals("0000")){
				Constant.mMsgDialog.Show("没查到记录");
			}else {
				//判断修改订期
				String C_QYR=ddmxPubData.GetValue("C_QYR");
				// iQq and iZq count only whole months. A start "0315" begins at month 4, and an
				// end "0899" runs to month 8, so the term is 5 months.
				String C_ZYR=ddmxPubData.GetValue("C_ZYR");
				int iQq;
				int iZq;
				if(C_QYR.substring(2).equals("01")){
					iQq=Integer.valueOf(C_QYR.substring(0, 2));
				}else{
					iQq=Integer.valueOf(C_QYR.substring(0, 2))+1;
				}
				if(C_ZYR.substring(2).equals("99")){
					iZq=Integer.valueOf(C_ZYR.substring(0, 2));
				}else{
					iZq=Integer.valueOf(C_ZYR.substring(0, 2))-1;
				}
				
				BigDecimal ZDK;
				BigDecimal PDK;
				BigDecimal YHJE;
				BigDecimal ZJE;
				// When column 13 is "1" the discount equals full-term plus part-term, so the total
				// comes to 0.00.
				if(rest.GetValue("COOL", mListView.getSelectRow()-1, 13).equals("1")){
					HashMap<String, String> map = new HashMap<String, String>();
					ZDK = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK"))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					PDK= BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK"))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					YHJE= new BigDecimal(Double.valueOf(ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())+Double.valueOf(PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString()));
					ZJE= new BigDecimal(Double.valueOf(PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())+Double.valueOf(ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())-Double.valueOf(YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString()));
					map.put("F_SDJPDK", PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_SDJZDK", ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_YHJE", YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_ZJE", ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					mBkjeList.set(mListView.getSelectRow()-1, map);
				}else if(rest.GetValue("COOL", mListView.getSelectRow()-1, 11).equals("0")){
					//优惠款不变
					HashMap<String, String> map = new HashMap<String, String>();
					// When column 11 is "0" the discount is the per-copy column 17 times the copy
					// count, whatever the term.
					ZDK = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK"))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					PDK= BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK"))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					YHJE= BigDecimal.valueOf(Double.valueOf(rest.GetValue("COOL", mListView.getSelectRow()-1, 17))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
					ZJE= new BigDecimal(Double.valueOf(PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())+Double.valueOf(ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())-Double.valueOf(YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString()));
					map.put("F_SDJPDK", PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_SDJZDK", ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_YHJE", YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					map.put("F_ZJE", ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
					mBkjeList.set(mListView.getSelectRow()-1, map);
				}else{
					// Column 11 is the fewest whole months that earn the discount; a shorter term
					// is rejected and the row keeps its old dates and amounts.
					if((iZq-iQq+1)>=Integer.valueOf(rest.GetValue("COOL", mListView.getSelectRow()-1, 11))){
						HashMap<String, String> map = new HashMap<String, String>();
						ZDK = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK"))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
						PDK= BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK"))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
						if(rest.GetValue("COOL", mListView.getSelectRow()-1, 12).equals("1")){
							//优惠款=应优惠*份数*(报刊期数/触发期数)
							int lxy=(iZq-iQq+1)/Integer.valueOf(rest.GetValue("COOL", mListView.getSelectRow()-1, 11));
							// Integer division: 12 months with column 11 at 5 gives 2 multiples,
							// so the discount is column 17 times copies times 2.
							YHJE= BigDecimal.valueOf(Double.valueOf(rest.GetValue("COOL", mListView.getSelectRow()-1, 17))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())*lxy));
						}else{
							YHJE= BigDecimal.valueOf(Double.valueOf(rest.GetValue("COOL", mListView.getSelectRow()-1, 17))).multiply(BigDecimal.valueOf(Integer.valueOf(mEditFenshu.getText().toString())));
						}
						
						// Totals here are built through double arithmetic on the rounded strings,
						// then rounded again for display and storage.
						ZJE= new BigDecimal(Double.valueOf(PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())+Double.valueOf(ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString())-Double.valueOf(YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString()));
						map.put("F_SDJPDK", PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
						map.put("F_SDJZDK", ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
						map.put("F_YHJE", YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
						map.put("F_ZJE", ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
						mBkjeList.set(mListView.getSelectRow()-1, map);
					}else{
						Constant.mMsgDialog.Show("订期输入不合法，请重新输入...");
						break;
					}
				}
				// Dates are written into rest only after pricing succeeds, so a save in case 2
				// uses the new dates.
				rest.SetValue("COOL", mListView.getSelectRow()-1, 4, ddmxPubData.GetValue("C_QYR"));
				rest.SetValue("COOL", mListView.getSelectRow()-1, 5, ddmxPubData.GetValue("C_ZYR"));
				rest.SetValue("COOL", mListView.getSelectRow()-1, 6, ddmxPubData.GetValue("C_QDQ"));
				rest.SetValue("COOL", mListView.getSelectRow()-1, 7, ddmxPubData.GetValue("C_ZDQ"));
				//止订期为99时取当月最后一天
				if(rest.GetValue("COOL", mListView.getSelectRow()-1, 5).substring(2).equals("99")){
					int lastday=StaticFuncs.getLastDay(C_DYNF, rest.GetValue("COOL", mListView.getSelectRow()-1, 5).substring(0,2));
					rest.SetValue("COOL", mListView.getSelectRow()-1, 5, rest.GetValue("COOL", mListView.getSelectRow()-1, 5).substring(0,2)+String.format("%02d", lastday));
				}
					// The selected row is redrawn from the newly computed amounts; other rows are
					// unchanged.
					BaseListItem al = new BaseListItem();
					al.addStringToList("代号:" + rest.GetValue("COOL",mListView.getSelectRow()-1, 16)+ "  起止订期:" +rest.GetValue("COOL",mListView.getSelectRow()-1, 4) +"-" + rest.GetValue("COOL",mListView.getSelectRow()-1, 5));
					al.addStringToList("名称:" + rest.GetValue("COOL",mListView.getSelectRow()-1, 2));
					al.addStringToList("整订款:" + ZDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元   破订款:"+ PDK.setScale(2,BigDecimal.ROUND_HALF_UP).toString() 	+ "元");
					al.addStringToList("优惠款:-" + YHJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元"+"  总金额:"+ZJE.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"元");
					// List rows count from 1, one more than the COOL row index.
					mListView.updateItem(mListView.getSelectRow(), al);
					mListView.refresh();
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		// Back finishes with RESULT_CANCELED, and only other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	

}
