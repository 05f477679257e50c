/*
 * Shows one stored retail subscription order, found by the serial number V_LSH passed in the
 * Intent, and lets the user delete it or change its code, period or copy count before saving it
 * back. Each user action sets showFlag and then calls showDialog. doTimeMethod then does the
 * database or server work for that flag, and doReturnMethod updates the views from the fields and
 * the server reply that doTimeMethod left behind. ddmxPubData holds the latest period query reply,
 * which later steps reuse. If V_TCID is non-empty, the order is a discount order, and edits to it
 * are refused.
 */
package com.welvotec.yzhd.bkls;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DigitInputDialog;

import java.math.BigDecimal;

/**
 * <p>Title:MxddActivity.java</p>
 * <p>Description: 订单明细处理类</p>
 */
public class MxddActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.edit_bkls_qqb)
	EditText mEditQqb;
	@ViewInject(click = "btnFsClick", id = R.id.edit_bkls_fs)
	EditText mEditZfs;
	@ViewInject(id = R.id.edit_bkls_zqb)
	EditText mEditZqb;
	@ViewInject(id = R.id.edit_bkls_zje)
	EditText mEditZje;
	@ViewInject(click = "btnQuerenClick", id = R.id.btn_bkls_dbrxx_fukuan)
	Button mBtnQueren;
	@ViewInject(click = "editBkdhClick", id = R.id.edit_bkls_bkdh)
	EditText mEditBkdh;
	@ViewInject(click = "btnXzqbClick", id = R.id.btn_bkls_xzqb)
	Button mBtnXzqb;
	@ViewInject(click = "btnDelClick",id=R.id.btn_xzdd_delete)
	Button mBtnDel;
	@ViewInject(id=R.id.textview_bkls_xzxx_mx)
	TextView mTextMxxx;
	/**
	 * Serial number of the order being edited, read from the Intent in onCreate and used as the
	 * key for the select, update and delete calls.
	 */
	private String V_LSH = "";
	private String V_YBKDH = null;
	private String V_BKMC = null;
	private String C_CZNF = null;
	private String V_BKDH = null;
	private String N_BDCS = null;
	private String C_BKBZ = null;
	private String C_QQ;
	private String C_ZQ;
	private String V_FS;
	private String C_QYR;
	private String C_ZYR;
	private String F_ZJE;
	private String F_SDJPDK;
	private String F_SDJZDK;
	private String V_TCID;
	private String V_CXH;
	private String F_YHJE;
	private String C_DYNF;
	/**
	 * Chooses the step that doTimeMethod and doReturnMethod run: 1 loads the order, 2 queries
	 * periods again, 3 saves, 4 recomputes amounts after a copy-count change, and 0 does nothing.
	 */
	private int showFlag = 0;
	private final int requestBkdhCode = 0x00;
	private PubData ddmxPubData = null;

	/**
	 * Returns true and ignores the scanned barcode.
	 */
	@Override
	protected boolean callbackScan(String barcode) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_xzdd);
		addActivity(this);
		mTopTitle.setText("订单明细");
		mBtnQueren.setText("修改订单");
		// Sets placeholder defaults (today as MMdd when C_DYNF is the current year, otherwise
		// 0101) that the step 1 load later overwrites with the stored values.
		if(Constant.mPubProperty.getBkls("C_DYNF").equals(StaticFuncs.getDateTime("yyyy"))){
			mEditQqb.setText(StaticFuncs.getDateTime("MMdd"));
		}else{
			mEditQqb.setText("0101");
		}
		mEditZqb.setText("1231");
		mEditZfs.setText("1");
		mEditZje.setText("0.00");
		V_LSH = getIntent().getExtras().getString("V_LSH");
		showFlag = 1;
		showDialog("", "正在查询数据");
	}
	
	/**
	 * Deletes by V_TCID when it is set, otherwise by V_LSH alone. It then returns result code 10,
	 * adding V_TCID to the Intent extras so the caller can see which discount group was removed.
	 */
	public void btnDelClick(View v){
		Dialog mDialog = new CustomDialog.Builder(MxddActivity.this).setTitle(
				"删除订单").setMessage("是否确认删除订单?").setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if(StaticFuncs.isStrNotEmpty(V_TCID)){
							SdzlbDb.deleteSdxxByTcid(V_TCID);
						}else{
							SdzlbDb.deleteSdxxByLsh(V_LSH);
						}
						dialog.dismiss();
						if(StaticFuncs.isStrNotEmpty(V_TCID)){
							Bundle bundle = new Bundle();
							bundle.putString("V_TCID", V_TCID);
							MxddActivity.this.getIntent().putExtras(bundle);
						}
						MxddActivity.this.setResult(10, MxddActivity.this.getIntent());
						MxddActivity.this.finish();
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		mDialog.show();
	}

	// 获取回调结果返回调用方法
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestBkdhCode: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				Bundle bkdh_bundle = data.getExtras();
				String bkdhString = (bkdh_bundle.getString("V_YBKDH") + " " + bkdh_bundle
						.getString("V_BKMC"));
				mEditBkdh.setText(bkdhString);
				V_YBKDH = bkdh_bundle.getString("V_YBKDH");
				V_BKMC = bkdh_bundle.getString("V_BKMC");
				C_CZNF = bkdh_bundle.getString("C_CZNF");
				V_BKDH = bkdh_bundle.getString("V_BKDH");
				N_BDCS = bkdh_bundle.getString("N_BDCS");
				C_BKBZ = bkdh_bundle.getString("C_BKBZ");
				showFlag = 2;
				showDialog("", "正在连接服务器");
			}
			}
		}
		}
	}

	/**
	 * Opens BkdhActivity with V_LX set to MX; the result arrives in onActivityResult under
	 * requestBkdhCode.
	 */
	public void editBkdhClick(View v) {
		if(StaticFuncs.isStrNotEmpty(V_TCID)){
			Constant.mMsgDialog.Show("优惠订单无法修改");
		}else{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("V_LX", "MX");
			intent.putExtras(bundle);
			intent.setClass(MxddActivity.this, BkdhActivity.class);
			startActivityForResult(intent, requestBkdhCode);
		}
	}

	/**
	 * A period can be chosen only when the order is not a discount order and a code is shown; the
	 * picked start and end dates go into the edit fields, and then step 2 queries them.
	 */
	public void btnXzqbClick(View v) {
		if(StaticFuncs.isStrNotEmpty(V_TCID)){
			Constant.mMsgDialog.Show("优惠订单无法修改");
		}else{
			if (StaticFuncs.isStrNotEmpty(mEditBkdh.getText().toString())) {
				SelectXzdqDialog xzqbDialog = new SelectXzdqDialog(MxddActivity.this,
						new SelectXzdqDialog.SelectXzqbCallback() {
							@Override
							public void selectEndDialog(String C_QRQ, String C_ZRQ) {
								mEditQqb.setText(C_QRQ);
								mEditZqb.setText(C_ZRQ);
								showFlag = 2;
								showDialog("", "正在连接服务器");
							}
						});
				xzqbDialog.setQrq(mEditQqb.getText().toString());
				xzqbDialog.setZrq(mEditZqb.getText().toString());
				xzqbDialog.showDialog();
			} else {
				Constant.mMsgDialog.Show("请选择报刊代号");
			}
		}
	}

	/**
	 * Saving needs a successful period query (HV_YDM equal to "0000"), because step 3 reads the
	 * unit prices and dates from ddmxPubData.
	 */
	public void btnQuerenClick(View v) {
		if (ddmxPubData == null
				|| !ddmxPubData.GetValue("HV_YDM").equals("0000")) {
			Constant.mMsgDialog.Show("查询订期失败");
			return;
		}
		showFlag = 3;
		showDialog("", "正在保存数据...");
	}
	/**
	 * After a new copy count is entered, step 4 recomputes the amounts. Integer.valueOf on the
	 * field text requires it to hold a plain integer.
	 */
	public void btnFsClick(View v) {
		if(!V_TCID.equals("")){
			Constant.mMsgDialog.Show("优惠订单无法修改...");
		}else{
			DigitInputDialog fenshu=new DigitInputDialog(MxddActivity.this);
			fenshu.setOnSureDigitListener(new DigitInputDialog.OnSureDigitListener() {
				public void srueDigit(DigitInputDialog dialog) {
					mEditZfs.setText(String.valueOf(dialog.getValue()));
					showFlag=4;
					showDialog("","正在查询数据");
				}
			});
			fenshu.setValue(Integer.valueOf(mEditZfs.getText().toString()));
			fenshu.show();	
		}
	}
	@Override
	protected void doTimeMethod() {
		// Data and network work for the current showFlag. The views are filled afterwards in
		// doReturnMethod.
		switch (showFlag) {
		case 0: {
			break;
		}
		case 1: {
			// 查询报刊零售
			final SdzlbDb db = SdzlbDb.selectSdxxByLsh(V_LSH);
			V_YBKDH = db.getYbkdh();
			V_BKMC = db.getBkmc();
			V_BKDH = db.getBkdh();
			N_BDCS = db.getBdcs();
			C_BKBZ = db.getBkbz();
			F_ZJE = db.getZje();
			F_SDJPDK = db.getSdjpdk();
			F_SDJZDK = db.getSdjzdk();
			C_QQ = db.getQq();
			C_ZQ = db.getZq();
			V_FS = db.getFs();
			C_QYR = db.getQyr();
			C_ZYR = db.getZyr();
			V_TCID=db.getTcid();
			V_CXH=db.getCxh();
			F_YHJE=db.getYhje();
			DhzlbDb dhDb=DhzlbDb.selectDhxxByCxh(V_CXH);
			C_DYNF=dhDb.getDynf();
			Constant.mPubProperty.setBkls("C_DYNF", C_DYNF);
			// Request 300300 takes year, code, count, start and end as fields joined by "#|",
			// followed by two fixed 1 values; the reply is kept in ddmxPubData for later steps.
			ddmxPubData = Constant.mUipsysClient.sendData("300300", C_DYNF + "#|"
					+ V_BKDH + "#|" + N_BDCS + "#|"
					+ C_QYR + "#|" + C_ZYR + "#|1#|1");
			break;
		}
		case 2: {
			// Same request as step 1, but it uses the dates currently in the edit fields instead
			// of the stored C_QYR and C_ZYR.
			ddmxPubData = Constant.mUipsysClient.sendData("300300", C_DYNF + "#|"
					+ V_BKDH + "#|" + N_BDCS + "#|"
					+ mEditQqb.getText().toString() + "#|"
					+ mEditZqb.getText().toString() + "#|1#|1");
			break;
		}
		case 3: {
			// Each amount is the unit price from the reply times the copy count, and the total
			// adds both after rounding each to 2 places half-up. For example, 1.5 and 0.333 with 3
			// copies give 4.50 and 0.999→1.00, for a total of 5.50.
			BigDecimal SDJZDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK")))
					.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
			BigDecimal SDJPDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK")))
					.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
			BigDecimal ZJEBD = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
					.add(SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP));
			F_ZJE = ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			F_SDJZDK = SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString();
			F_SDJPDK = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toString();

			// Writes the server's period fields and the recomputed split amounts to the row for
			// V_LSH. The total passed is the text in mEditZje, which step 2 or 4 filled in.
			SdzlbDb.updateSdxxByLsh(V_LSH, V_BKDH, C_BKBZ, mEditZfs.getText()
					.toString(), ddmxPubData.GetValue("C_QDQ"), ddmxPubData
					.GetValue("C_ZDQ"), ddmxPubData.GetValue("C_QBQ"),
					ddmxPubData.GetValue("C_QBZ"), ddmxPubData.GetValue("C_QYR"),
					ddmxPubData.GetValue("C_ZYR"), F_SDJPDK, F_SDJZDK, N_BDCS,
					mEditZje.getText().toString(),V_YBKDH,V_BKMC);
			break;
		}
		// Nothing to fetch: step 4 reuses the unit prices already held in ddmxPubData.
		case 4: {
			break;
		}
		}
	}

	@Override
	protected void doReturnMethod() {
		BigDecimal SDJZDKBD;
		BigDecimal SDJPDKBD;
		BigDecimal ZJEBD;
		int lastday;
		// View updates for the step that doTimeMethod just ran.
		switch (showFlag) {
		case 0: {
			break;
		}
		case 1: {
			// Hides the save button for discount orders, so only delete stays available.
			if(!V_TCID.equals("")){
				mBtnQueren.setVisibility(View.GONE);
			}
			mEditBkdh.setText(V_YBKDH + " " + V_BKMC);
			mEditQqb.setText(C_QYR);
			// An end date whose day part is "99" means the end of that month, so the day is
			// replaced by getLastDay for the year and month and padded to two digits. For example,
			// "1299" becomes "1231" when 31 is returned.
			if(C_ZYR.substring(2).equals("99")){
	    		lastday = StaticFuncs.getLastDay(C_DYNF, C_ZYR.substring(0, 2));
				mEditZqb.setText(C_ZYR.substring(0, 2)+String.format("%02d", lastday));
			}else{
				mEditZqb.setText(C_ZYR);
			}
			mEditZfs.setText(V_FS);
			mEditZje.setText(F_ZJE);
			String mxString="破订款:"+F_SDJPDK+"元 整订款:"+F_SDJZDK+"元";
			mxString=mxString+"\n订期:"+C_QQ+"-"+C_ZQ;
			// Bkbz 1 marks the period as days and 2 as issues; any other value gets no unit.
			if(C_BKBZ.equals("1")){
				mxString=mxString+"日";
			}else if(C_BKBZ.equals("2")){
				mxString=mxString+"期";
			}
			if(StaticFuncs.isStrNotEmpty(F_YHJE)){
				mxString=mxString+" 优惠金额:"+F_YHJE+"元";
			}
			mTextMxxx.setText(mxString);
			break;
		}
		case 2: {
			// Applies the reply only on code "0000". Otherwise it shows an error and leaves the
			// fields and totals unchanged, which keeps btnQuerenClick blocked as well.
			if (ddmxPubData != null
					&& ddmxPubData.GetValue("HV_YDM").equals("0000")) {
				SDJZDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK")))
						.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
				SDJPDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK")))
						.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
				ZJEBD = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
						.add(SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP));
				mEditQqb.setText(ddmxPubData.GetValue("C_QYR"));
				if(ddmxPubData.GetValue("C_ZYR").substring(2).equals("99")){
		    		lastday = StaticFuncs.getLastDay(C_DYNF, ddmxPubData.GetValue("C_ZYR").substring(0, 2));
					mEditZqb.setText(ddmxPubData.GetValue("C_ZYR").substring(0, 2)+String.format("%02d", lastday));
				}else{
					mEditZqb.setText(ddmxPubData.GetValue("C_ZYR"));
				}
				F_ZJE = ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				F_SDJZDK = SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				F_SDJPDK = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				mEditZje.setText(F_ZJE);
				String mxString="破订款:"+F_SDJPDK+" 整订款:"+F_SDJZDK;
				mxString=mxString+"\n订期:"+ddmxPubData.GetValue("C_QBQ")+"-"+ddmxPubData.GetValue("C_QBZ");
				mTextMxxx.setText(mxString);
			} else {
				Constant.mMsgDialog.Show("查询订期失败");
			}
			break;
		}
		case 3: {
			// Returns RESULT_OK after the update in step 3, unlike result code 10 for a delete and
			// RESULT_CANCELED for back.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		}
		case 4: {
			// Same handling as step 2, but the reply is the one from the last query and the copy
			// count is the new one, so only the amounts change.
			if (ddmxPubData != null
					&& ddmxPubData.GetValue("HV_YDM").equals("0000")) {
				SDJZDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK")))
						.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
				SDJPDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK")))
						.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
				ZJEBD = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
						.add(SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP));
				mEditQqb.setText(ddmxPubData.GetValue("C_QYR"));
				if(ddmxPubData.GetValue("C_ZYR").substring(2).equals("99")){
		    		lastday = StaticFuncs.getLastDay(C_DYNF, ddmxPubData.GetValue("C_ZYR").substring(0, 2));
					mEditZqb.setText(ddmxPubData.GetValue("C_ZYR").substring(0, 2)+String.format("%02d", lastday));
				}else{
					mEditZqb.setText(ddmxPubData.GetValue("C_ZYR"));
				}
				F_ZJE = ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				F_SDJZDK = SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				F_SDJPDK = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
				mEditZje.setText(F_ZJE);
            	String mxString="破订款:"+F_SDJPDK+" 整订款:"+F_SDJZDK;
				mxString=mxString+"\n订期:"+ddmxPubData.GetValue("C_QBQ")+"-"+ddmxPubData.GetValue("C_QBZ");
				mTextMxxx.setText(mxString);
			} else {
				Constant.mMsgDialog.Show("查询订期失败");
			}
			break;
		}
		}
	}

	/**
	 * Back returns RESULT_CANCELED with the original Intent; any other key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
