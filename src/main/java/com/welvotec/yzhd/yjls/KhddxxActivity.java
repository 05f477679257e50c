/*
 * Runs a customer order pickup form: it loads an order's sender and recipient details, either from
 * the launching intent's extras or from a server lookup by order number. It checks the input,
 * fetches a fee quote through two server requests, and then submits the pickup and the order's
 * charge through three more requests. Each server call is made in doTimeMethod and its result is
 * handled in doReturnMethod, and showFlag picks the branch both of them take. The submit branch
 * reuses the address match reply (rest) and the fee reply (mZfxxPubData) from the quote.
 * btnTjClick refuses to submit unless a successful quote exists whose getZfKey snapshot still
 * matches the current inputs.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEditNew;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.ImgDelSearchEditNew;

public class KhddxxActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.tableRow_yjc)
	TableRow mTabRowYjc;
	@ViewInject(id = R.id.tableRow_yjk)
	TableRow mTabRowYjk;
	@ViewInject(id = R.id.tableRow_yjg)
	TableRow mTabRowYjg;
	@ViewInject(id = R.id.tableRow_clf)
	TableRow mTabRowClf;
	@ViewInject(id = R.id.scrollView1)
	ScrollView mScrView;
	@ViewInject(id = R.id.spinner_lxls_bzxx)
	Spinner mSpnBzxx;// 包装信息
	@ViewInject(id = R.id.edit_xcls_yjc)
	EditText mEditYjc;// 长
	@ViewInject(id = R.id.edit_xcls_yjk)
	EditText mEditYjk;// 宽
	@ViewInject(id = R.id.edit_xcls_yjg)
	EditText mEditYjg;// 高
	@ViewInject(id = R.id.edit_xcls_clf)
	EditText mEditClf;
	@ViewInject(id = R.id.img_ddh)
	ImgDelSearchEditNew mImgDdh;// 订单号
	@ViewInject(click = "btnSmClick", id = R.id.btn_xcls_sm)
	Button mBtnSm;// 扫描邮寄号码
	@ViewInject(id = R.id.img_xcls_yjhm)
	EditText mImgYjhm;// 邮件号码
	@ViewInject(id = R.id.img_xcls_jjrxm)
	ImgDelEdit mImgJjrxm;// 寄件人姓名
	@ViewInject(id = R.id.img_xcls_jjrdh)
	ImgDelEdit mImgJjrdh;// 寄件人电话
	@ViewInject(id = R.id.img_xcls_sjrxm)
	ImgDelEdit mImgSjrxm;// 收件人姓名
	@ViewInject(id = R.id.img_xcls_sjrdh)
	ImgDelEdit mImgSjrdh;// 收件人电话
	@ViewInject(id = R.id.edit_xcls_sjrdz)
	EditText mEditSjrdz;// 收件人地址
	@ViewInject(click = "btnYjzlClick", id = R.id.edit_xcls_yjzl)
	EditText mEditYjzl;// 邮寄重量，点击弹出重量设置

	@ViewInject(id = R.id.edit_xcls_zfxx)
	EditText mEditZfxx;// 资费信息

	@ViewInject(click = "btnZfClick", id = R.id.btn_xcls_zf)
	Button mBtnZf;// 资费计算

	@ViewInject(click = "btnTjClick", id = R.id.btn_xcls_tjxx)
	Button mBtnTj;// 提交信息

	/**
	 * A non-null bundle means the screen was opened with order extras. In that mode the order
	 * number is locked, the search and clean listeners do nothing, and a successful submit
	 * finishes with RESULT_OK instead of clearing the form.
	 */
	private Bundle bundle = null;

	/**
	 * Parallel to mBzxxCode and indexed by spinner position. Position 1 pairs with "P", the only
	 * code for which checkInput demands length, width and height.
	 */
	private final String[] mBzxxName = new String[] { "文", "物" };
	private final String[] mBzxxCode = new String[] { "W", "P" };
	/**
	 * Both stay empty until the spinner reports a selection, and both go into the fee request, the
	 * submit string and getZfKey.
	 */
	private String mBzmc = "";
	private String mBzdm = "";
	private String V_YJHM = "";
	private String V_SJRDZ = "";
	private String V_DDH = "";
	/**
	 * 1 means fee quote, 2 means submit and 3 means order lookup. It is set just before each
	 * showDialog call so that doTimeMethod and doReturnMethod act on the same operation.
	 */
	private int showFlag = 0;
	private String V_JJRDZ = "";
	/**
	 * Carries the outcome of the submit branch from doTimeMethod to doReturnMethod. errString
	 * holds the message of the first failing step.
	 */
	private boolean b_tjFlag = true;
	private String errString = "";
	private String mStrFfdm = "";
	private String V_YZBM = "";
	/**
	 * This reply is read again during submit for region names, codes and state, not only during
	 * the fee quote.
	 */
	private PubData rest = null;// 依据地址找邮政编码
	private PubData restDdxx = null;// 根据订单号查询订单信息
	private PubData mZfxxPubData = null;// 返回资费信息
	private String V_YWCPDM = "";
	private String N_YJC = "";
	private String N_YJK = "";
	private String N_YJG = "";
	private String F_CLF = "";
	/**
	 * Snapshot of getZfKey taken when the quote was requested. btnTjClick compares it with the
	 * current key to detect edits made after quoting.
	 */
	private String mZfKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_khddxx);
		addActivity(this);
		mTopTitle.setText("客户订单揽收");

		bundle = getIntent().getExtras();
		if (bundle != null) {
			mImgDdh.setText(bundle.getString("V_DDH"));
			V_DDH = bundle.getString("V_DDH");
			// Locks the order number that came from the extras, so V_DDH and the visible number
			// cannot diverge.
			mImgDdh.getEditView().setEnabled(false);
			mImgDdh.getEditView().setClickable(false);
			mImgJjrxm.setText(bundle.getString("V_JJRXM"));
			mImgJjrdh.setText(bundle.getString("V_JJRDH"));
			mImgSjrxm.setText(bundle.getString("V_SJRXM"));
			mImgSjrdh.setText(bundle.getString("V_SJRDH"));
			mEditSjrdz.setText(bundle.getString("V_SJRDZ"));
			V_SJRDZ = bundle.getString("V_SJRDZ");
			mEditYjzl.setText(bundle.getString("V_YJZL"));
			V_JJRDZ = bundle.getString("V_JJRDZ");
		}

		mImgDdh.setOnSearchListener(new BaseImgEditNew.OnSearchListener() {
			public void search(String strEdit) {
				if (bundle != null)
					return;
				if (strEdit.length() == 0) {
					Constant.mMsgDialog.Show("请输入订单号", 3);
				} else {
					// Value 3 routes the dialog's background step to the order lookup request and
					// its return step to the form fill.
					showFlag = 3;
					showDialog("", "正在查询订单信息。。。");
				}
			}
		});
		mImgDdh.setOnCleanListener(new BaseImgEditNew.OnCleanListener() {
			public void clean(String txt) {
				if (bundle != null)
					return;
				mImgDdh.setText("");
			}
		});

		ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mBzxxName);
		bzxxArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnBzxx.setAdapter(bzxxArrayAdapter);// 包装信息
		mSpnBzxx
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
						mBzmc = mBzxxName[arg2];
						mBzdm = mBzxxCode[arg2];
						// 如果是“物件”
						if (arg2 == 1) {
							mTabRowYjc.setVisibility(View.VISIBLE);
							mTabRowYjk.setVisibility(View.VISIBLE);
							mTabRowYjg.setVisibility(View.VISIBLE);
							mTabRowClf.setVisibility(View.VISIBLE);
							mEditYjc.setText("");
							mEditYjk.setText("");
							mEditYjg.setText("");
							mEditClf.setText("");
						} else {
							mTabRowYjc.setVisibility(View.GONE);
							mTabRowYjk.setVisibility(View.GONE);
							mTabRowYjg.setVisibility(View.GONE);
							mTabRowClf.setVisibility(View.GONE);
							mEditYjc.setText("");
							mEditYjk.setText("");
							mEditYjg.setText("");
							mEditClf.setText("");
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 邮寄号码自动转大写
		mImgYjhm.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// The inserted text is returned in upper case, so typed or pasted mail
				// numbers are stored uppercase.
				return new InputFilter.AllCaps().filter(source, start, end, dest, dstart, dend);
			}
		} });
		// 点击收件人地址进入详情界面
		mEditSjrdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KhddxxActivity.this,
						DzxqActivity.class);
				// Request code 1000 is the only one onActivityResult handles.
				startActivityForResult(intent, 1000);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			switch (resultCode) {
			case RESULT_OK:
				// V_SJRDZ keeps only V_LXDZ, while the visible text also appends V_FJDZ after a
				// space. For example, V_LXDZ "A路1号" and V_FJDZ "3楼" show "A路1号 3楼", but "A路1号"
				// alone goes into the requests and the fee key.
				V_SJRDZ = data.getExtras().getString("V_LXDZ");
				mEditSjrdz.setText(data.getExtras().getString("V_LXDZ") + " "
						+ data.getExtras().getString("V_FJDZ"));
				break;
			}
		}
	}

	public void btnYjzlClick(View v) {
		SetYouJianZlDialog mDialog = new SetYouJianZlDialog(this,
				new SetYouJianZlDialog.SetYouJianZlDialogCallback() {
					public void setYjzlValue(String yjzids) {
						mEditYjzl.setText(yjzids);
					}
				});
		// Seeds the weight dialog with the current text parsed as an integer, or 0 when empty. The
		// callback writes the chosen value back into mEditYjzl.
		if (StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())) {
			mDialog.setValue(Integer.valueOf(mEditYjzl.getText().toString()));
		} else {
			mDialog.setValue(0);
		}
		mDialog.showDialog();
	}

	public void btnSmClick(View v) {
		getSoftScan();
	}

	public void btnTjClick(View v) {
		// Submits only when input passes, the last quote succeeded, and the fee key is unchanged.
		// Editing the weight from 5 to 6 after quoting changes the key, so the user is asked to
		// query fees again. The mail number is not part of the key.
		if (checkInput() >= 0) {
			if (mZfxxPubData != null
					&& mZfxxPubData.GetValue("HV_YDM").equals("0000")
					&& getZfKey().equals(mZfKey)) {
				mStrFfdm = "XJ";
				showFlag = 2;
				showDialog("", "正在提交数据...");
			} else {
				Constant.mMsgDialog.Show("请查询资费信息");
			}
		}
	}

	/**
	 * Returns 0 when every required field is present, otherwise -1 after showing a message for the
	 * first missing field. Weight "0" counts as missing, which is the value clearView leaves. The
	 * dimensions are required only for code "P". The recipient address is judged by V_SJRDZ, not
	 * by the text view.
	 */
	private int checkInput() {
		int ret = -1;
		if (mImgJjrxm.getText().length() == 0) {
			Constant.mMsgDialog.Show("请输入寄件人姓名", 3);
			mImgJjrxm.getEditView().requestFocus();
		} else if (mImgJjrdh.getText().length() == 0) {
			Constant.mMsgDialog.Show("请输入寄件人电话", 3);
			mImgJjrdh.getEditView().requestFocus();
		} else if (mImgYjhm.getText().toString().length() == 0) {
			Constant.mMsgDialog.Show("请录入邮件号码", 3);
			mImgYjhm.requestFocus();
		} else if (mEditYjzl.getText().toString().length() == 0
				|| mEditYjzl.getText().toString().equals("0")) {
			Constant.mMsgDialog.Show("请录入邮件重量", 3);
		} else {
			if (mBzdm.equals("P")) {
				if (mEditYjc.getText().toString().length() == 0) {
					Constant.mMsgDialog.Show("请录入邮件长", 3);
					mEditYjc.requestFocus();
					return ret;
				}
				if (mEditYjk.getText().toString().length() == 0) {
					Constant.mMsgDialog.Show("请录入邮件宽", 3);
					mEditYjk.requestFocus();
					return ret;
				}
				if (mEditYjg.getText().toString().length() == 0) {
					Constant.mMsgDialog.Show("请录入邮件高", 3);
					mEditYjg.requestFocus();
					return ret;
				}
			}

			if (mImgSjrxm.getText().length() == 0) {
				Constant.mMsgDialog.Show("请输入收件人姓名", 3);
				mImgSjrxm.getEditView().requestFocus();
			} else if (mImgSjrdh.getText().length() == 0) {
				Constant.mMsgDialog.Show("请输入收件人电话", 3);
				mImgSjrdh.getEditView().requestFocus();
			} else {
				if (V_SJRDZ == null || V_SJRDZ.length() == 0) {
					Constant.mMsgDialog.Show("请输入收件人地址", 3);
				} else {
					ret = 0;
				}
			}
		}
		return ret;
	}

	public void btnZfClick(View v) {
		// A quote is allowed only with extras or after a successful lookup has set V_DDH.
		if ((bundle != null || (V_DDH != null && V_DDH.length() != 0))) {
			if (checkInput() >= 0) {
				showFlag = 1;
				showDialog("", "正在计算资费。。。");
			}
		} else {
			Constant.mMsgDialog.Show("请输入订单号查询", 3);
		}
	}

	protected void doTimeMethod() {
		switch (showFlag) {
		// For fees both requests are made here; getZfxx in doReturnMethod shows the result.
		case 1:
			// Snapshots the key and drops the old reply first. If the address match fails,
			// mZfxxPubData stays null, and both getZfxx and btnTjClick treat that as no quote.
			mZfKey = getZfKey();
			mZfxxPubData = null;
			rest = Constant.mUipsysClient
					.sendData("610050", Constant.mPubProperty.getYyxt("V_SFDM")
							+ "#|" + Constant.mPubProperty.getYyxt("V_BDDMDM")
							+ "#|" + V_SJRDZ + "#|");
			if (rest != null && rest.GetValue("HV_YDM").equals("0000")) {
				// The product code wraps the reply's N_QY, so N_QY "2" gives "400200".
				V_YWCPDM = "400" + rest.GetValue("N_QY") + "00";
				Log.d("KKKK", "V_YWCPDM=" + V_YWCPDM);
				V_YZBM = rest.GetValue("V_YZBM");
				N_YJC = mEditYjc.getText().toString();
				N_YJK = mEditYjk.getText().toString();
				N_YJG = mEditYjg.getText().toString();
				F_CLF = mEditClf.getText().toString();
				Log.d("KKKK", "N_YJC=" + N_YJC);
				Log.d("KKKK", "N_YJK=" + N_YJK);
				Log.d("KKKK", "N_YJG=" + N_YJG);
				// Sent only after a successful address match. It uses the first two characters of
				// the reply's V_SFDM. For code "W" the dimension and extra-fee slots are sent as
				// empty strings.
				mZfxxPubData = Constant.mUipsysClient.sendData("610045",
						Constant.mPubProperty.getYyxt("V_SFDM") +
								"#|" + V_YWCPDM +	// 产品代码，根据rest算出
								"#|" + mBzdm +		// 包装代码
								"#|" + mBzmc +		// 包装名称
								"#|" + rest.GetValue("C_XZQH") +
								"#|" + rest.GetValue("V_SFDM").substring(0, 2) +
								"#|" + mEditYjzl.getText().toString() +	// 邮件重量
								"#|1#|#|#|#|" +
								F_CLF +		// 输入的Clf
								"#|" + Constant.mPubProperty.getYyxt("V_JGBH") +
								"#|" + "#|" +
								mImgYjhm.getText() +	// 邮件号码
								"#|" + "#|" + N_YJC +	// 长
								"#|" + N_YJK +			// 宽
								"#|" + N_YJG +			// 高
								"#|1");
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			String V_JDJXS = "";
			// Takes the first of V_XSMC, V_DSMC and V_SFMC that is neither empty nor the literal
			// "NULL". If V_XSMC is "NULL" and V_DSMC is "X区", the result is "X区".
			if (rest.GetValue("V_XSMC").length() != 0
					&& !rest.GetValue("V_XSMC").equals("NULL")) {
				V_JDJXS = rest.GetValue("V_XSMC");
			} else if (rest.GetValue("V_DSMC").length() != 0
					&& !rest.GetValue("V_DSMC").equals("NULL")) {
				V_JDJXS = rest.GetValue("V_DSMC");
			} else {
				V_JDJXS = rest.GetValue("V_SFMC");
			}
			// Fields are positional and separated by "#|", with empty slots kept, so adding or
			// removing one shifts every later field.
			String mSendStr = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
					+ StaticFuncs.getDeviceId(this) + "#|"
					+ Constant.mPubProperty.getYyxt("V_JGID") + "#|"
					+ Constant.mPubProperty.getYyxt("V_YGID") + "#|"
					+ mImgYjhm.getText() + "#|" + "#|" + V_YWCPDM + "#|"
					+ mStrFfdm + "#|" + mBzdm + "#|" + mImgSjrxm.getText()
					+ "#|" + V_SJRDZ + "#|" + mImgSjrdh.getText() + "#|"
					+ rest.GetValue("V_SFDM") + "#|"
					+ rest.GetValue("V_SFMC") + "#|"
					+ rest.GetValue("C_XZQH") + "#|" + V_JDJXS + "#|"
					+ rest.GetValue("V_YZBM") + "#|"
					+ rest.GetValue("N_STATE") + "#|" + "1#|" + "#|"
					+ "#|" + mImgJjrdh.getText() + "#|"
					+ mImgJjrxm.getText() + "#|" + V_JJRDZ + "#|" + "#|"
					+ "#|" + mEditYjzl.getText().toString() + "#|"
					+ mZfxxPubData.GetValue("F_YHL") + "#|"
					+ mZfxxPubData.GetValue("F_ZZF") + "#|"
					+ mZfxxPubData.GetValue("F_YSZZF");
			String mZfmx = "";
			// Each COLL row contributes three columns. Two rows (a,b,c) and (d,e,f) give
			// "#*2#|a#|b#|c#|d#|e#|f#*#|", and zero rows give "#*0#|#*#|".
			int rs = mZfxxPubData.GetCollectRow("COLL");
			for (int i = 0; i < rs; i++) {
				if (i > 0)
					mZfmx += "#|";
				mZfmx += mZfxxPubData.GetValue("COLL", i, 0) + "#|"
						+ mZfxxPubData.GetValue("COLL", i, 1) + "#|"
						+ mZfxxPubData.GetValue("COLL", i, 2);
			}
			mZfmx = "#*" + rs + "#|" + mZfmx + "#*#|";
			Log.d("KKKK", "mSendStr=" + mSendStr);
			mSendStr += "#|" + mZfmx;
			// Starts as success. Each failing request below sets the flag to false, records a
			// message and breaks out of the switch, so later requests are skipped.
			b_tjFlag = true;
			
			PubData restsend = Constant.mUipsysClient.sendData("610022",
					mSendStr);
			// A null reply is reported with the fixed format-error text, and a non-"0000" HV_YDM
			// is reported with the reply's HV_ERR.
			if (restsend == null) {
				b_tjFlag = false;
				errString = "格式错误";
				break;
			} else {
				if (!restsend.GetValue("HV_YDM").equals("0000")) {
					b_tjFlag = false;
					errString = restsend.GetValue("HV_ERR");
					break;
				}
			}

			// 提交订单信息
			PubData test = Constant.mUipsysClient.sendData("610306", V_DDH);
			if (test == null) {
				b_tjFlag = false;
				errString = "格式错误";
				break;
			} else {
				if (!test.GetValue("HV_YDM").equals("0000")) {
					b_tjFlag = false;
					errString = test.GetValue("HV_ERR");
					break;
				}
			}

			// 提交订单收费信息
			String V_ZZF = mZfxxPubData.GetValue("F_ZZF");
			// Cuts the total fee at the decimal point without rounding, so "12.50" becomes "12",
			// while "12" passes unchanged.
			int index = V_ZZF.indexOf(".");
			if (index != -1) {
				V_ZZF = V_ZZF.substring(0, index);
			}
			test = Constant.mUipsysClient.sendData("610307", V_DDH + "#|"
					+ V_ZZF);
			if (test == null) {
				b_tjFlag = false;
				errString = "格式错误";
				break;
			} else {
				if (!test.GetValue("HV_YDM").equals("0000")) {
					b_tjFlag = false;
					errString = test.GetValue("HV_ERR");
					break;
				}
			}
			break;
		case 3:// 查询某单号订单信息
			// The lookup sends the typed order number together with the USERID system property.
			restDdxx = Constant.mUipsysClient.sendData("610310", mImgDdh.getText()
					+ "#|" + Constant.mPubProperty.getSystem("USERID"));
			break;
		}
	}

	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			getZfxx();
			break;
		case 2:
			// After a successful submit, extras mode returns RESULT_OK and closes. Otherwise the
			// form is cleared for the next order.
			if (!b_tjFlag) {
				Constant.mMsgDialog.Show(errString, 3);
			} else {
				Constant.mMsgDialog.Show("提交成功");
				if (bundle != null) {
					setResult(RESULT_OK);
					finish();
				} else {
					clearView();
				}
			}
			break;
		case 3:// 处理某订单信息
			if (restDdxx == null) {
				Constant.mMsgDialog.Show("格式错误");
			} else {
				if (!restDdxx.GetValue("HV_YDM").equals("0000")) {
					Constant.mMsgDialog.Show(restDdxx.GetValue("HV_ERR"), 3);
				} else {
					// V_DDH is set only on a successful reply, which is what later lets btnZfClick
					// proceed.
					V_DDH = mImgDdh.getText();
					mImgJjrxm.getEditView().setText(restDdxx.GetValue("V_LXR"));
					mImgJjrdh.getEditView().setText(restDdxx.GetValue("V_LXDH"));
					mEditYjzl.setText(restDdxx.GetValue("V_YJZL"));
					mImgSjrxm.getEditView().setText(restDdxx.GetValue("V_SJRXM"));
					mImgSjrdh.getEditView().setText(restDdxx.GetValue("V_SJRDH"));
					mEditSjrdz.setText(restDdxx.GetValue("V_SJRDZ"));
					V_SJRDZ = restDdxx.GetValue("V_SJRDZ");
					V_JJRDZ = restDdxx.GetValue("V_LXDZ");
				}
			}
			break;
		}
	}

	/**
	 * Resets the form for a new order. Weight becomes "0", so checkInput rejects it until a value
	 * is set, and the quote is dropped, so submit needs a new quote. The spinner selection, mBzdm
	 * and rest are left as they were.
	 */
	private void clearView() {
		V_DDH = "";
		mImgDdh.getEditView().setText("");
		mImgJjrxm.getEditView().setText("");
		mImgJjrdh.getEditView().setText("");
		mImgYjhm.setText("");
		mEditYjzl.setText("0");
		mEditYjc.setText("");
		mEditYjk.setText("");
		mEditYjg.setText("");
		mEditClf.setText("");
		mImgSjrxm.getEditView().setText("");
		mImgSjrdh.getEditView().setText("");
		mEditSjrdz.setText("");
		V_SJRDZ = "";
		mEditZfxx.setText("");
		V_JJRDZ = "";
		mZfxxPubData = null;
	}

	/**
	 * Joins every input that affects the fee with "#|". For example, code P, address "A", weight
	 * 5, dimensions 10, 20 and 30, and an empty extra fee give "P#|A#|5#|10#|20#|30#|".
	 */
	private String getZfKey() {
		return mBzdm + "#|" + V_SJRDZ + "#|" + mEditYjzl.getText().toString()
				+ "#|" + mEditYjc.getText().toString() + "#|"
				+ mEditYjk.getText().toString() + "#|"
				+ mEditYjg.getText().toString() + "#|"
				+ mEditClf.getText().toString();
	}

	/**
	 * Returns -1 when the address match failed, -5 when the fee reply is missing or unsuccessful,
	 * and 0 on success. On success it shows the address and total fee, then scrolls to the bottom.
	 */
	private int getZfxx() {
		int ret = -5;
		mEditZfxx.setText("");
		if (rest == null || !rest.GetValue("HV_YDM").equals("0000")) {
			if (rest == null) {
				MyLog.e("DzyhlsActivity", "取名址匹配信息出错,229行,rest is null");
				Constant.mMsgDialog.Show("名址格式错误");
			}else{
				MyLog.e("DzyhlsActivity", "取名址匹配信息出错,229行,rest err = "+rest.GetValue("HV_ERR"));
				Constant.mMsgDialog.Show("没取到名址匹配信息");
			}
			ret = -1;
		} else {
			if (mZfxxPubData == null) {
				MyLog.e("DzyhlsActivity", "取资费信息出错，236行，mZfxxPubData is null");
				Constant.mMsgDialog.Show("资费信息格式错误");
			} else {
				if (!mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
					MyLog.e("DzyhlsActivity", "取资费信息出错，236行,mZfxxPubData err = "+mZfxxPubData.GetValue("HV_ERR"));
					Constant.mMsgDialog.Show("没取到资费信息");
				} else {
					String toAddr = V_SJRDZ;
					toAddr += "\n";
					toAddr += "总资费:" + mZfxxPubData.GetValue("F_ZZF");
					mEditZfxx.setText(toAddr);
					// 默认直接滑动到底部
					mScrView.fullScroll(ScrollView.FOCUS_DOWN);
					ret = 0;
				}
			}
		}
		return ret;
	}

	// 软扫描回调
	protected boolean callbackScan(String code) {
		// Only a non-empty scan result replaces the mail number. The field's all-caps filter
		// applies to the scanned text as well.
		if (StaticFuncs.isStrNotEmpty(code)) {
			V_YJHM = code;
			mImgYjhm.setText(code);
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_CANCELED with the launching intent, finishes, and consumes the key
		// so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

}
