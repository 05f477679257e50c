package com.welvotec.yzhd.bkls;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.DigitInputDialog;

import java.math.BigDecimal;

/**
 * Screen for adding one order line: a code is picked in BkdhActivity, a 300300 request prices it
 * for the chosen dates and copy count, and a 300500/300600 pair gets the ids that are needed to
 * store it locally. The result goes back to the activity that started it. Button handlers set
 * showFlag and call showDialog. doTimeMethod and doReturnMethod then switch on the same showFlag,
 * and doReturnMethod reads the responses that doTimeMethod stores in fields.
 */
public class XzddActivity extends BaseActivity {

	/**
	 * Amounts from the last successful price calculation, as two-decimal strings. F_SDJPDK and
	 * F_SDJZDK are saved with the order line in the save step.
	 */
	private String F_ZJE;
	private String F_SDJZDK;
	private String F_SDJPDK;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.btn_bkls_xzqb, click = "btnXzqbClick")
	Button mBtnXzqb;
	@ViewInject(id = R.id.btn_xzdd_delete)
	Button mBtnDel;
	@ViewInject(id = R.id.btn_bkls_dbrxx_fukuan, click = "btnQuerenClick")
	Button mBtnQueren;
	@ViewInject(id = R.id.edit_bkls_bkdh, click = "editBkdhClick")
	EditText mEditBkdh;
	@ViewInject(id = R.id.edit_bkls_qqb)
	EditText mEditQqb;
	@ViewInject(id = R.id.edit_bkls_zqb)
	EditText mEditZqb;
	@ViewInject(id = R.id.edit_bkls_fs , click = "btnFsClick")
	EditText mEditZfs;
	@ViewInject(id = R.id.edit_bkls_zje)
	EditText mEditZje;
	@ViewInject(id = R.id.textview_bkls_xzxx_mx)
	TextView mTextMxxx;

	/**
	 * V_CXH and V_SXH come from the launching intent. An empty V_CXH makes the save step ask the
	 * server for one with a 300500 request.
	 */
	private String V_CXH = "";
	private int V_SXH = 0;

	/**
	 * Selects the branch in doTimeMethod and doReturnMethod: 1 runs a price query, 2 saves the
	 * order, and 3 recomputes amounts for a new copy count without a request.
	 */
	private int showFlag = 0;
	private String V_YBKDH = null;
	private String V_BKMC = null;
	private String C_CZNF = null;
	private String V_BKDH = null;
	private String N_BDCS = null;
	private String C_BKBZ = null;
	private final int requestBkdhCode = 0;

	/**
	 * Last 300300 response. It is shared by the amount calculation, the gate in btnFsClick and the
	 * save step, which copies its date fields into the order line.
	 */
	private PubData rest = null;
	private PubData cxhPubData = null;
	private PubData lshPubData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_xzdd);
		addActivity(this);

		mTopTitle.setText("新增订单");
		String LogValue = Constant.mPubProperty.getBkls("V_YGBH");
		Log.d("KKKK", "YGH=" + LogValue);
		// When the account's C_DYNF year is the current year, the start date is today's MMdd (for
		// example "0315" on March 15). Otherwise the start date is the first day of the year.
		if (Constant.mPubProperty.getBkls("C_DYNF").equals(
				StaticFuncs.getDateTime("yyyy"))) {
			mEditQqb.setText(StaticFuncs.getDateTime("MMdd"));
		}else{
			mEditQqb.setText("0101");
		}
		mEditZqb.setText("1231");
		// getExtras() is dereferenced directly, so this screen must be started with a bundle.
		V_CXH = getIntent().getExtras().getString("V_CXH");
		V_SXH = getIntent().getExtras().getInt("V_SXH");
		mEditZfs.setText("1");
		mEditZje.setText("0.00");
		mBtnDel.setVisibility(View.GONE);
	}

	public void editBkdhClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, BkdhActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putString("V_CXH", V_CXH);
		bundle2.putInt("V_SXH", V_SXH);
		// Request code 0 is the case that onActivityResult handles.
		bundle2.putString("V_LX", "XZ");

		intent.putExtras(bundle2);
		startActivityForResult(intent, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:
				Bundle bkdh_bundle = data.getExtras();
				V_YBKDH = bkdh_bundle.getString("V_YBKDH");
				// A returned V_YBKDH of "YH" makes this screen pass BkdhActivity's extras straight
				// back to its own caller, marked with V_YH="YH", and close without creating an
				// order.
				if (V_YBKDH.equals("YH")) {
					Bundle xzxxBundle = data.getExtras();
					xzxxBundle.putString("V_YH", "YH");
					getIntent().putExtras(xzxxBundle);
					setResult(RESULT_OK, getIntent());
					finish();
				} else {
					V_BKMC = bkdh_bundle.getString("V_BKMC");
					C_CZNF = bkdh_bundle.getString("C_CZNF");
					V_BKDH = bkdh_bundle.getString("V_BKDH");
					N_BDCS = bkdh_bundle.getString("N_BDCS");
					C_BKBZ = bkdh_bundle.getString("C_BKBZ");
					String bkdhString = bkdh_bundle.getString("V_YBKDH") + " "
							+ bkdh_bundle.getString("V_BKMC");
					mEditBkdh.setText(bkdhString);
					// A new code choice immediately triggers a price query for the current start
					// date, end date and copy count.
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	public void btnQuerenClick(View v) {
		if (!StaticFuncs.isStrNotEmpty(mEditBkdh.getText().toString())) {
			Constant.mMsgDialog.Show("请录入订单信息");
		} else if (mEditZfs.getText().toString().equals("0")) {
			Constant.mMsgDialog.Show("请输入份数");
		} else {
			showFlag = 2;
			showDialog("", "正在保存订单");
		}
	}

	public void btnXzqbClick(View v) {
		if (!StaticFuncs.isStrNotEmpty(mEditBkdh.getText().toString())) {
			Constant.mMsgDialog.Show("请选择报刊代号");
		} else {
			SelectXzdqDialog xzdqDialog = new SelectXzdqDialog(this,
					new SelectXzdqDialog.SelectXzqbCallback() {

						@Override
						public void selectEndDialog(String C_QRQ, String C_ZRQ) {
							mEditQqb.setText(C_QRQ);
							mEditZqb.setText(C_ZRQ);
							showFlag = 1;
							showDialog("", "正在查询数据");
						}
					});
			xzdqDialog.setQrq(mEditQqb.getText().toString());
			xzdqDialog.setZrq(mEditZqb.getText().toString());
			xzdqDialog.showDialog();

		}
	}

	public void btnFsClick(View v) {
		if (!StaticFuncs.isStrNotEmpty(mEditBkdh.getText().toString())) {
			Constant.mMsgDialog.Show("请录入订单信息");
		} else {
			// Copies can only be changed after a successful price query, because the recompute in
			// step 3 reuses rest.
			if (rest!= null && rest.GetValue("HV_YDM").equals("0000")) {
				DigitInputDialog fenshu = new DigitInputDialog(this);
				fenshu.setOnSureDigitListener(new DigitInputDialog.OnSureDigitListener() {

					@Override
					public void srueDigit(DigitInputDialog dialog) {
						mEditZfs.setText(String.valueOf(dialog.getValue()));
						// Step 3 sends no request. doReturnMethod recalculates from the existing
						// rest using the new copy count.
						showFlag = 3;
						showDialog("", "正在查询数据");

					}
				});
				fenshu.setValue(Integer.valueOf(mEditZfs.getText().toString()));
				fenshu.show();
			} else {
				Constant.mMsgDialog.Show("请查询订单明细信息");
			}
		}
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			// Fields are joined with "#|": year, code, N_BDCS, start MMdd, end MMdd, and then two
			// fixed 1 values.
			rest = Constant.mUipsysClient.sendData("300300", Constant.mPubProperty
					.getBkls("C_DYNF")
					+ "#|"
					+ V_BKDH
					+ "#|"
					+ N_BDCS
					+ "#|"
					+ mEditQqb.getText().toString()
					+ "#|"
					+ mEditZqb.getText().toString() + "#|1#|1");
			break;
		case 2:
			// V_CXH is fetched before the serial number so that doReturnMethod can refuse to save
			// when the fetch failed and V_CXH is still empty.
			if (V_CXH.length() == 0) {
				cxhPubData = Constant.mUipsysClient.sendData("300500",
						new StringBuilder(String.valueOf(Constant.mPubProperty
								.getBkls("C_DYNF")))
								.append("#|")
								.append(Constant.mPubProperty
										.getBkls("C_TDJJGBH"))
								.append("#|")
								.append(Constant.mPubProperty.getBkls("V_YGBH"))
								.toString());
				if (cxhPubData != null && cxhPubData.GetValue("HV_YDM").equals("0000")) {
					V_CXH = cxhPubData.GetValue("V_CXH");
				}
			}
			// Requested on every save, so each confirmed line gets its own V_LSH.
			lshPubData = Constant.mUipsysClient.sendData("300600",
					new StringBuilder(String.valueOf(Constant.mPubProperty
							.getBkls("C_TDJJGBH")))
							.append("#|")
							.append(Constant.mPubProperty.getBkls("C_DYNF"))
							.toString());
			break;
		case 3:
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
		case 3:
			if (rest == null) {
				Constant.mMsgDialog.Show("格式错误");
				MyLog.e("kkkk", "BkdhActivity rest is null");
			} else {

				if (rest.GetValue("HV_YDM").equals("0000")) {
					// Prices are per copy, so both amounts scale with the copy count. The total is
					// the sum of the two rounded amounts.
					BigDecimal SDJZDKBD = BigDecimal.valueOf(Double.valueOf(rest.GetValue("F_SDJZDK")))
							.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
					// For example, F_SDJZDK "1.255" and F_SDJPDK "0.5" with 3 copies give 3.765,
					// rounded half-up to 3.77, and 1.5, shown as 1.50. The total is then 5.27.
					BigDecimal SDJPDKBD = BigDecimal.valueOf(Double.valueOf(rest.GetValue("F_SDJPDK")))
							.multiply(BigDecimal.valueOf(Integer.valueOf(mEditZfs.getText().toString())));
					BigDecimal ZJEBD = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
							.add(SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP));
					mEditQqb.setText(rest.GetValue("C_QYR"));
					// An end value ending in "99" means the last day of that month. For "1299",
					// the day comes from getLastDay for month "12", padded to two digits and
					// appended after the month.
					if (rest.GetValue("C_ZYR").substring(2).equals("99")) {
						int lastday = StaticFuncs.getLastDay(Constant.mPubProperty
								.getBkls("C_DYNF"), rest.GetValue("C_ZYR")
								.substring(0, 2));
						mEditZqb.setText(rest.GetValue("C_ZYR").substring(0,2)+String.format("%02d",lastday));
					} else {
						mEditZqb.setText(rest.GetValue("C_ZYR"));
					}
					// ZJEBD already has scale 2, so this only formats it. The component strings
					// are rounded the same way as the amounts that were summed.
					F_ZJE = ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP)
							.toString();
					F_SDJZDK = SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
							.toString();
					F_SDJPDK = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
							.toString();
					mEditZje.setText(F_ZJE);
					String mxString = "破订款:" + F_SDJPDK + "元 " + "整订款:"
							+ F_SDJZDK + "元";
					mxString += "\n订期:" + rest.GetValue("C_QBQ") + "-"
							+ rest.GetValue("C_QBZ");
					// C_BKBZ comes from the BkdhActivity result. Values "1" and "2" append
					// different unit labels to the period, and any other value appends nothing.
					if (C_BKBZ.equals("1")) {
						mxString += "日";
					} else if (C_BKBZ.equals("2")) {
						mxString += "期";
					}
					mTextMxxx.setText(mxString);
				} else {
					Constant.mMsgDialog.Show("没查询到数据");
					MyLog.e("kkkk", "BkdhActivity rest error:"
							+ rest.GetValue("HV_ERR"));
				}
			}
			break;
		case 2:
			// Saving needs a serial number, a non-empty V_CXH and a successful price query.
			// Otherwise only a message is shown and the screen stays open.
			if (lshPubData == null || !lshPubData.GetValue("HV_YDM").equals("0000")
					|| !StaticFuncs.isStrNotEmpty(V_CXH)
					|| rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
				Constant.mMsgDialog.Show("没查询到数据");
				
			}else{
				String V_LSH = lshPubData.GetValue("V_LSH");
				String V_LRRQ = StaticFuncs.getDateTime("yyyyMMdd");
				// The header record is written once per V_CXH, so later lines added under the same
				// V_CXH reuse it.
				if (!DhzlbDb.isCxhExist(V_CXH)) {
					DhzlbDb.saveDhzlb(Constant.mPubProperty.getBkls("C_DYNF"),Constant.mPubProperty.getBkls("V_JGBH"),Constant.mPubProperty.getBkls("V_XZQH"),Constant.mPubProperty.getBkls("V_JGMC"),
							Constant.mPubProperty.getBkls("V_YGBH"),Constant.mPubProperty.getBkls("V_YGXM"),V_CXH,Constant.mPubProperty.getBkls("V_XM"),Constant.mPubProperty.getBkls("V_DH"),
							Constant.mPubProperty.getBkls("V_DWMC"),Constant.mPubProperty.getBkls("V_DWDH"),Constant.mPubProperty.getBkls("V_DZMP"),Constant.mPubProperty.getBkls("V_DZDH"),
							Constant.mPubProperty.getBkls("V_JDMC"),Constant.mPubProperty.getBkls("V_JDDH"),Constant.mPubProperty.getBkls("V_TDJXZQH"),Constant.mPubProperty.getBkls("V_FJDZ"),V_LRRQ,
							Constant.mPubProperty.getBkls("C_DYXP"),Constant.mPubProperty.getBkls("C_SGFP"),Constant.mPubProperty.getBkls("V_YZBM"),Constant.mPubProperty.getBkls("C_DZXZQH"));
				}
				// The total comes from the edit field, which doReturnMethod filled with F_ZJE.
				SdzlbDb.saveZcddSdzlb(V_LSH,
						Constant.mPubProperty.getBkls("C_TDJJGBH"),
						Constant.mPubProperty.getSystem("C_TDD"), V_BKDH,
						V_BKMC, C_BKBZ, mEditZfs.getText().toString(),
						rest.GetValue("C_QDQ"), rest.GetValue("C_ZDQ"),
						rest.GetValue("C_QBQ"), rest.GetValue("C_QBZ"),
						rest.GetValue("C_QYR"), rest.GetValue("C_ZYR"), V_CXH,
						String.valueOf(V_SXH), F_SDJPDK, F_SDJZDK, N_BDCS,
						mEditZje.getText().toString(), V_YBKDH);

				Bundle xzxxBundle = getIntent().getExtras();
				if (xzxxBundle == null) {
					xzxxBundle = new Bundle();
				}
				xzxxBundle.putString("V_LSH", V_LSH);
				xzxxBundle.putString("V_CXH", V_CXH);
				// An empty V_YH lets the caller tell a saved line apart from the "YH" pass-through
				// in onActivityResult.
				xzxxBundle.putString("V_YH", "");
				getIntent().putExtras(xzxxBundle);
				setResult(RESULT_OK, getIntent());
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected boolean callbackScan(String result) {
		// The scanned result is ignored and true is returned.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back reports RESULT_CANCELED and consumes the key by returning true. Any other key goes
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
