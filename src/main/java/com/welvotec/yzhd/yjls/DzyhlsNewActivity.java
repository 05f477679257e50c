/*
 * Registers a collected mail item against either a bulk customer or a retail sender, prices it
 * with server requests and submits it. The product spinner decides which input rows are shown and
 * which secondary choices exist. Server work is driven by showFlag: a button or search sets the
 * flag and calls showDialog, doTimeMethod performs the request for that flag, and doReturnMethod
 * shows the outcome. A tariff query (flag 2) must succeed before a submission (flag 3) is allowed,
 * and changes to weight, pieces, product, customer or recipient address discard that tariff. When
 * the screen is started with extras, it is locked to one mode, and a successful submission closes
 * it with RESULT_OK.
 */
package com.welvotec.yzhd.yjls;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.LsYwcpbDb;
import com.welvotec.yzhd.bean.YjlsbDb;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.List;

public class DzyhlsNewActivity extends BaseActivity {
	@ViewInject(id = R.id.img_xcls_yjhm)
	ImgDelEdit mImgYjhm;
	@ViewInject(id = R.id.img_xcls_jjrxm)
	ImgDelSearchEdit mImgJjrxm;
	@ViewInject(id = R.id.img_xcls_jjrdh)
	ImgDelSearchEdit mImgJjrdh;
	@ViewInject(id = R.id.img_xcls_sjrdh)
	ImgDelSearchEdit mImgSjrdh;
	@ViewInject(id = R.id.img_xcls_sjrxm)
	ImgDelSearchEdit mImgSjrxm;
	@ViewInject(id = R.id.edit_xcls_sjrdz)
	EditText mEditSjrdz;
	@ViewInject(id = R.id.edit_xcls_yjzl, click = "btnYjzlClick")
	EditText mEditYjzl;
	@ViewInject(id = R.id.edit_xcls_yjjs, click = "btnYjjsClick")
	EditText mEditYjjs;
	@ViewInject(id = R.id.edit_xcls_zfxx)
	EditText mEditZfxx;
	@ViewInject(id = R.id.btn_xcls_sm, click = "btnSmClick")
	Button mBtnSm;
	@ViewInject(id = R.id.btn_xcls_zfjs, click = "btnZfjsClick")
	Button mBtnZfjs;
	@ViewInject(id = R.id.btn_xcls_tjxx, click = "btnTjClick")
	Button mBtnTj;
	@ViewInject(id = R.id.head_right_btn, click = "btnLslxqhClick")
	TextView mRightLxls;
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.scrollView1)
	ScrollView mScrView;
	@ViewInject(id = R.id.spinner_lxls_bzxx)
	Spinner mSpnBzxx;
	@ViewInject(id = R.id.tableRow_bzxx)
	TableRow mTabRowBzxx;
	@ViewInject(id = R.id.tableRow_zl)
	TableRow mTabRowZl;
	@ViewInject(id = R.id.tableRow_js)
	TableRow mTabRowJs;
	@ViewInject(id = R.id.tableRow_yjhm)
	TableRow mTabRowYjhm;
	@ViewInject(id = R.id.tableRow_sjrdz)
	TableRow mTabRowSjrdz;
	@ViewInject(id = R.id.tableRow_sjrdh)
	TableRow mTabRowSjrdh;
	@ViewInject(id = R.id.tableRow_sjrxm)
	TableRow mTabRowSjrxm;
	@ViewInject(id = R.id.tableRow_yjc)
	TableRow mTabRowYjc;
	@ViewInject(id = R.id.tableRow_yjk)
	TableRow mTabRowYjk;
	@ViewInject(id = R.id.tableRow_yjg)
	TableRow mTabRowYjg;
	@ViewInject(id = R.id.tableRow_clf)
	TableRow mTabRowClf;

	@ViewInject(id = R.id.edit_xcls_yjc)
	EditText mEditYjc;
	@ViewInject(id = R.id.edit_xcls_yjk)
	EditText mEditYjk;
	@ViewInject(id = R.id.edit_xcls_yjg)
	EditText mEditYjg;
	@ViewInject(id = R.id.edit_xcls_clf)
	EditText mEditClf;

	@ViewInject(id = R.id.spinner_lxls_ywcp)
	Spinner mSpnYwcp;
	@ViewInject(id = R.id.tableRow_ywcp)
	TableRow mTabRowYwcp;

	@ViewInject(id = R.id.lin_dzyhxx)
	LinearLayout mLinDzyhxx;
	@ViewInject(id = R.id.lin_jjrxx)
	LinearLayout mLinJjrxx;

	@ViewInject(id = R.id.edit_xcls_zjhm)
	EditText mEditZjhm;

	@ViewInject(id = R.id.spinner_lxls_zjlx)
	Spinner mSpnZjlx;
	@ViewInject(id = R.id.edit_xcls_dzyhmc)
	EditText mEditDzyhmc;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * the customer picker's reply apart from the address picker's.
	 */
	private final int dzyhxxRequestCode = 1;
	private final int dzxqRequestCode = 2;// 显示地址详情requestcode
	/**
	 * Selects the job that the next showDialog run performs: 2 tariff query, 3 submission, 10
	 * customer table refresh, 100 sender lookup, 200 recipient lookup. Both doTimeMethod and
	 * doReturnMethod switch on it, so it must be set before showDialog is called.
	 */
	private int showFlag = 0;

	/**
	 * Parallel arrays holding the label shown at each spinner position and the code used for it.
	 * The product listener replaces both together, so a position indexes the same entry in each.
	 */
	private String[] mBzxxName = { "文", "物" };
	private String[] mBzxxCode = { "W", "P" };

	/**
	 * Filled only by the secondary spinner of product "100", with "000" or "100"; it is appended
	 * to the product code and decides N_STATE at submission.
	 */
	private String mQy = "";
	private String mBzmc = "";
	private String mBzdm = "";

	private String V_DZYHBH = "";// 大客户编号
	private String V_DZYHID = "";// 大客户id
	private String V_DZYHMC = "";// 大客户名称
	private String N_YJC = "";
	private String N_YJK = "";
	private String N_YJG = "";
	private String F_CLF = "";
	private String V_YJHM = "";

	/**
	 * Rows from LsYwcpbDb.selectYjzlxx; getLsYwcpxx flattens them into mYwcpmc for the spinner
	 * labels and mYwcpdm for the codes, at matching indexes.
	 */
	private List<LsYwcpbDb> mYwcpList = null;

	private String[] mYwcpmc = null;
	private String[] mYwcpdm = null;
	private String mLsYwcpdm = "";// 零散业务产品代码

	/**
	 * True in bulk-customer mode and false in retail mode; it decides which checks btnTjClick and
	 * getZfxx apply and how the distribution code is chosen.
	 */
	private boolean bIsDzyhls = true;
	private String mStrFfdm = "";
	private String V_SJRDZ = "";
	private String V_MRFFDM = "";// 默认分发代码

	private String V_YWCPDM = "";
	private String V_ZJLX = "";// 证件类型
	private Bundle bundle = null;

	/**
	 * These labels carry a numbered prefix; mZjlx_1 holds the same entries without the prefix at
	 * the same index, and the unprefixed name is what gets stored and sent.
	 */
	private String[] mZjlx = new String[]{"1.居民身份证","2.临时身份证","3.户口簿","4.军人身份证件","5.武装警察身份证件","6.港澳内地通行证","7.台湾大陆通行证","8.护照","9.驾驶证"};
	//证件类型（1 居民身份证 2 临时身份证 3 户口簿 4 军人身份证件 5武装警察身份证 6 港澳内地通行证7台湾大陆通行证8 护照9驾驶证）
	private String[] mZjlx_1 = new String[]{"居民身份证","临时身份证","户口簿","军人身份证件","武装警察身份证件","港澳内地通行证","台湾大陆通行证","护照","驾驶证"};
	
	private String V_JJRXM = "";
	private String V_JJRDH = "";
	private String v_sjrxm = "";
	private String v_sjrdh = "";
	/**
	 * Holds the 610050 reply from the tariff query, whose region fields the submission reads
	 * later; submitPlxx overwrites it with its own reply.
	 */
	private PubData rest = null;
	private PubData restsend = null;// 邮件提交
	/**
	 * Last tariff reply. btnTjClick submits only when it is non-null and its HV_YDM is "0000";
	 * every input that changes the price sets it back to null.
	 */
	private PubData mZfxxPubData = null;
	private String err = "";

	PubData jjexxPub = null;
	PubData sjexxPub = null;

	// 触发资费查询
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reached when getZfxx posts a message once its checks pass; the message content is
			// ignored, and the handler only starts flag 2 with a progress dialog.
			setDialog();
			showFlag = 2;
			showDialog("", "正在查询资费信息");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjls_xcls_new);
		addActivity(this);

		mRightLxls.setTextColor(Color.BLACK);

		mRightLxls.setText("零星\n揽收");
		mTopTitle.setText("大宗用户揽收");
		// Tapping the customer field opens DzyhxxActivity; the chosen customer comes back in
		// onActivityResult under dzyhxxRequestCode.
		mEditDzyhmc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DzyhlsNewActivity.this,
						DzyhxxActivity.class);
				startActivityForResult(intent, dzyhxxRequestCode);
			}
		});
		// The recipient address is picked in DzxqActivity rather than typed in; the reply fills
		// V_SJRDZ, which the tariff query sends.
		mEditSjrdz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DzyhlsNewActivity.this,
						DzxqActivity.class);
				startActivityForResult(intent, dzxqRequestCode);
			}
		});

		// Default weight comes from the system property YJZL; if that is empty, the check after
		// the product setup falls back to "20".
		mEditYjzl.setText(Constant.mPubProperty.getSystem("YJZL"));

		ArrayAdapter<String> zjlxArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mZjlx);
		zjlxArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnZjlx.setAdapter(zjlxArrayAdapter);
		mSpnZjlx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Keeps the unprefixed name: position 0 shows "1.居民身份证" but stores "居民身份证", the
				// exact string btnTjClick compares before it runs the ID-number check.
				V_ZJLX = mZjlx_1[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// When selectYjzlxx returns null, the product spinner gets no adapter and mLsYwcpdm stays
		// "", so getZfxx refuses with its no-product message.
		mYwcpList = LsYwcpbDb.selectYjzlxx();
		if (mYwcpList != null) {
			getLsYwcpxx();
			ArrayAdapter<String> fwmArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, mYwcpmc);
			fwmArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnYwcp.setAdapter(fwmArrayAdapter);
			mSpnYwcp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					parent.setVisibility(View.VISIBLE);
					// Any product change invalidates the previous tariff, so both the stored reply
					// and its display are cleared.
					mZfxxPubData = null;
					mEditZfxx.setText("");
                    mLsYwcpdm = mYwcpdm[position];
					// Product "100" is priced by piece count and needs no mail number or
					// recipient, so those rows are hidden and emptied; btnTjClick and doTimeMethod
					// skip the recipient data for this product.
					if (mLsYwcpdm.equals("100")) {
						mTabRowJs.setVisibility(View.VISIBLE);
						mTabRowYjhm.setVisibility(View.GONE);
						mImgYjhm.getEditView().setText("");
						mTabRowSjrxm.setVisibility(View.GONE);
						mTabRowSjrdh.setVisibility(View.GONE);
						mTabRowSjrdz.setVisibility(View.GONE);
						mImgSjrdh.getEditView().setText("");
						mImgSjrxm.getEditView().setText("");
						mEditSjrdz.setText("");
					} else {
						mTabRowJs.setVisibility(View.GONE);
						// Other products are priced as one item, so the hidden piece count is
						// forced to "1" before any tariff query.
						mEditYjjs.setText("1");
						mTabRowYjhm.setVisibility(View.VISIBLE);
						mTabRowSjrxm.setVisibility(View.VISIBLE);
						mTabRowSjrdh.setVisibility(View.VISIBLE);
						mTabRowSjrdz.setVisibility(View.VISIBLE);
					}

					// The secondary spinner is rebuilt for each product with its own label and
					// code pair. Setting a new adapter makes the Spinner report its first entry as
					// selected, so mBzmc and mBzdm, or mQy, take that entry's values without any
					// user action.
					if (mLsYwcpdm.equals("400")) {
						mTabRowBzxx.setVisibility(View.VISIBLE);
						mBzxxName = new String[] { "文", "物" };
						mBzxxCode = new String[] { "W", "P" };
						ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(
								DzyhlsNewActivity.this,
								android.R.layout.simple_spinner_item,
								mBzxxName);
						bzxxArrayAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpnBzxx.setAdapter(bzxxArrayAdapter);
						mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								parent.setVisibility(View.VISIBLE);
								mBzmc = mBzxxName[position];
								mBzdm = mBzxxCode[position];
								// Position 1 has code "P"; only then are the length, width, height
								// and clf rows shown, and getZfxx requires the first three. Both
								// paths empty the fields so that old dimensions are never sent.
								if (position == 1) {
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

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					} else if (mLsYwcpdm.equals("100")) {
						mTabRowBzxx.setVisibility(View.VISIBLE);
						mTabRowYjc.setVisibility(View.GONE);
						mTabRowYjk.setVisibility(View.GONE);
						mTabRowYjg.setVisibility(View.GONE);
						mTabRowClf.setVisibility(View.GONE);
						mEditYjc.setText("");
						mEditYjk.setText("");
						mEditYjg.setText("");
						mEditClf.setText("");
						// For "100", the choice goes to mQy instead of mBzdm; picking the second
						// entry gives mQy "100", so V_YWCPDM becomes "100"+"100" = "100100".
						mBzxxName = new String[] { "本埠", "外埠" };
						mBzmc = "";
						mBzdm = "";
						mBzxxCode = new String[] { "000", "100" };
						ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(
								DzyhlsNewActivity.this,
								android.R.layout.simple_spinner_item,
								mBzxxName);
						bzxxArrayAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpnBzxx.setAdapter(bzxxArrayAdapter);
						mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								parent.setVisibility(View.VISIBLE);
								mQy = mBzxxCode[position];
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					} else if (mLsYwcpdm.equals("300")
							|| mLsYwcpdm.equals("310")) {
						mTabRowBzxx.setVisibility(View.VISIBLE);
						mTabRowYjc.setVisibility(View.GONE);
						mTabRowYjk.setVisibility(View.GONE);
						mTabRowYjg.setVisibility(View.GONE);
						mTabRowClf.setVisibility(View.GONE);
						mEditYjc.setText("");
						mEditYjk.setText("");
						mEditYjg.setText("");
						mEditClf.setText("");
						mBzmc = "";
						mBzdm = "";
						// Entry 0 has an empty code, so choosing it sends an empty mBzmc and
						// mBzdm, the same as a product without this spinner.
						mBzxxName = new String[] { "无", "校园", "军营" };
						mBzxxCode = new String[] { "", "XY", "JY" };
						ArrayAdapter<String> bzxxArrayAdapter = new ArrayAdapter<String>(
								DzyhlsNewActivity.this,
								android.R.layout.simple_spinner_item,
								mBzxxName);
						bzxxArrayAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpnBzxx.setAdapter(bzxxArrayAdapter);
						mSpnBzxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								parent.setVisibility(View.VISIBLE);
								if (position == 0) {
									mBzmc = "";
									mBzdm = "";
								} else {
									mBzmc = mBzxxName[position];
									mBzdm = mBzxxCode[position];
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					} else {
						// Products not matched above have no secondary choice and no dimensions,
						// so those rows are hidden and their values cleared.
						mTabRowBzxx.setVisibility(View.GONE);
						mBzmc = "";
						mBzdm = "";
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

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

		// Runs after the listeners are attached, to put the widgets and customer fields into the
		// state for the initial mode, which is bulk.
		selectLslxqh(bIsDzyhls);
		if (mEditYjzl.getText().toString().length() == 0) {
			mEditYjzl.setText("20");
		}
		// All four search fields follow one pattern: an empty box shows an error; otherwise the
		// other search key is blanked so that the server query uses only the typed key, and flag
		// 100 (sender) or 200 (recipient) is started.
		mImgJjrxm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {
				if (mImgJjrxm.getEditView().getText().toString().length() == 0) {
					new MessageDialog(DzyhlsNewActivity.this)
							.ShowErrDialog("请输入寄件人姓名");
				} else {
					V_JJRXM = mImgJjrxm.getEditView().getText().toString();
					V_JJRDH = "";
					showFlag = 100;
					showDialog("", "正在查询寄件人信息");
				}

			}
		});
		mImgJjrdh.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {
				if (mImgJjrdh.getEditView().getText().toString().length() == 0) {
					new MessageDialog(DzyhlsNewActivity.this)
							.ShowErrDialog("请输入寄件人电话");
				} else {
					V_JJRXM = "";
					V_JJRDH = mImgJjrdh.getEditView().getText().toString();
					showFlag = 100;
					showDialog("", "正在查询寄件人信息");
				}
			}
		});
		mImgSjrdh.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {
				if (mImgSjrdh.getEditView().getText().toString().length() == 0) {
					new MessageDialog(DzyhlsNewActivity.this)
							.ShowErrDialog("请输入收件人电话");
				} else {
					v_sjrxm = "";
					v_sjrdh = mImgSjrdh.getEditView().getText().toString();
					showFlag = 200;
					showDialog("", "正在查询收件人信息");
				}
			}
		});
		mImgSjrxm.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String value) {
				if (mImgSjrxm.getEditView().getText().toString().length() == 0) {
					new MessageDialog(DzyhlsNewActivity.this)
							.ShowErrDialog("请输入收件人姓名");
				} else {
					v_sjrxm = mImgSjrxm.getEditView().getText().toString();
					v_sjrdh = "";
					showFlag = 200;
					showDialog("", "正在查询收件人信息");
				}
			}
		});

		// With extras, the screen serves one task: the mode toggle is disabled, and the mode is
		// fixed by whether N_DZYHID is present.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			mRightLxls.setEnabled(false);
			if (StaticFuncs.isStrNotEmpty(getIntent().getExtras().getString(
					"N_DZYHID"))) {
				
				// selectLslxqh clears V_DZYHID and the customer name, so it has to run before the
				// extras are copied in; reversing the order would wipe them.
				selectLslxqh(true);
				bIsDzyhls = true;
				mEditDzyhmc
						.setText(getIntent().getExtras().getString("V_JJRXM"));
				V_DZYHID = getIntent().getExtras().getString("N_DZYHID");
				V_DZYHMC = getIntent().getExtras().getString("V_JJRXM");
				mEditDzyhmc.setEnabled(false);
			} else {
				bIsDzyhls = false;
				selectLslxqh(false);
				// Retail task: the sender fields are filled from the extras and locked, while the
				// recipient data and weight are prefilled but stay editable.
				mImgJjrxm.getEditView().setText(
						getIntent().getExtras().getString("V_JJRXM"));
				mImgJjrdh.getEditView().setText(
						getIntent().getExtras().getString("V_JJRDH"));
				mImgJjrdh.getEditView().setEnabled(false);
				mImgJjrxm.getEditView().setEnabled(false);

				mImgSjrdh.getEditView().setText(
						getIntent().getExtras().getString("V_SJRDH"));
				mImgSjrxm.getEditView().setText(
						getIntent().getExtras().getString("V_SJRXM"));
				mEditSjrdz.setText(getIntent().getExtras()
						.getString("V_SJRDZ"));
				V_SJRDZ = getIntent().getExtras().getString("V_SJRDZ");
				mEditYjzl.setText(getIntent().getExtras().getString("V_YJZL"));
			}

		}
	}

	/**
	 * Builds both arrays with one entry per row; for a list of 3 products, both arrays get length
	 * 3, and spinner position i maps to mYwcpdm[i].
	 */
	private void getLsYwcpxx() {
		if (mYwcpList != null) {

			mYwcpmc = new String[mYwcpList.size()];
			mYwcpdm = new String[mYwcpList.size()];
			for (int i = 0; i < mYwcpList.size(); i++) {
				mYwcpmc[i] = mYwcpList.get(i).getYwcpmc();
				mYwcpdm[i] = mYwcpList.get(i).getYwcpdm();
			}
		}
	}

	/**
	 * Flips between bulk and retail mode; each time, selectLslxqh clears the customer selection
	 * and the other mode's fields.
	 */
	public void btnLslxqhClick(View v) {
		if (bIsDzyhls) {
			bIsDzyhls = false;
		} else {
			bIsDzyhls = true;
		}
		selectLslxqh(bIsDzyhls);
	}

	public void btnSmClick(View v) {
		getSoftScan();
	}

	public void btnZfjsClick(View v) {
		getZfxx();
	}

	/**
	 * Opens the numeric picker seeded with the current weight, or 0 when the field is empty; a new
	 * value also discards the tariff, because the price depends on weight.
	 */
	public void btnYjzlClick(View v) {
		SetYouJianZlDialog mDialog = new SetYouJianZlDialog(this,
				new SetYouJianZlDialog.SetYouJianZlDialogCallback() {
					@Override
					public void setYjzlValue(String value) {
						mEditYjzl.setText(value);
						mZfxxPubData = null;
						mEditZfxx.setText("");
					}
				});
		if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())) {
			mDialog.setValue(0);
		} else {
			mDialog.setValue(Integer.valueOf(mEditYjzl.getText().toString()));
		}
		mDialog.showDialog();
	}

	public void btnYjjsClick(View v) {
		SetYouJianZlDialog mDialog = new SetYouJianZlDialog(this,
				new SetYouJianZlDialog.SetYouJianZlDialogCallback() {
					@Override
					public void setYjzlValue(String value) {
						mEditYjjs.setText(value);
						// A new piece count invalidates the previous tariff.
						mZfxxPubData = null;
						mEditZfxx.setText("");
					}
				});
		// An empty piece count opens the picker at 1, matching the value forced for products other
		// than "100".
		if (!StaticFuncs.isStrNotEmpty(mEditYjjs.getText().toString())) {
			mDialog.setValue(1);
		} else {
			mDialog.setValue(Integer.valueOf(mEditYjjs.getText().toString()));
		}
		mDialog.showDialog();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, focusing the field at fault. The
	 * mail number and recipient data are required only for products other than "100".
	 */
	public void btnTjClick(View v) {
		if(!mLsYwcpdm.equals("100")){
			if (!StaticFuncs.isStrNotEmpty(mImgYjhm.getText())) {
				Constant.mMsgDialog.Show("请扫描邮件号码");
				mImgYjhm.getEditView().requestFocus();
				return;
			}
			if (!StaticFuncs.isStrNotEmpty(mImgSjrxm.getText())) {
				Constant.mMsgDialog.Show("请输入收件人姓名");
				mImgSjrxm.getEditView().requestFocus();
				return;
			}
			if (!StaticFuncs.isStrNotEmpty(mImgSjrdh.getText())) {
				Constant.mMsgDialog.Show("请输入收件人电话");
				mImgSjrdh.getEditView().requestFocus();
				return;
			}
	
			if (!StaticFuncs.isStrNotEmpty(mEditSjrdz.getText().toString())) {
				Constant.mMsgDialog.Show("请输入邮政编码或联系地址");
				mEditSjrdz.requestFocus();
				return;
			}
		}
		
		// Weight must be non-empty and digits only: "20" passes, while "2.5" is rejected.
		if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())) {
			Constant.mMsgDialog.Show("请输入邮件重量");
			mEditYjzl.requestFocus();
			return;
		} else if (!StaticFuncs.isDigitOnly(mEditYjzl.getText().toString())) {
			Constant.mMsgDialog.Show("邮件重量输入不正确");
			mEditYjzl.requestFocus();
			return;
		}

		if (bIsDzyhls) {
			if (!StaticFuncs.isStrNotEmpty(V_DZYHID)) {
				Constant.mMsgDialog.Show("请选择大宗用户信息");
				mEditDzyhmc.requestFocus();
				return;
			}
		} else {
			// Both the sender phone and the sender name must be non-empty, and the phone must then
			// pass isPhoneNumberValid.
			if (!StaticFuncs.isStrNotEmpty(mImgJjrdh.getText())
					|| !StaticFuncs.isStrNotEmpty(mImgJjrxm.getText())) {
				Constant.mMsgDialog.Show("请输入寄件人姓名或寄件人电话");
				mImgJjrdh.getEditView().requestFocus();
				return;
			}
			if (!StaticFuncs.isPhoneNumberValid(mImgJjrdh.getText())) {
				Constant.mMsgDialog.Show("寄件人号码输入不正确");
				mImgJjrdh.getEditView().requestFocus();
				return;
			}
		}
		// An ID number is always required; its format is checked only when the type is 居民身份证.
		if (mEditZjhm.getText().toString().length() == 0) {
			Constant.mMsgDialog.Show("证件号码不能为空");
			mEditZjhm.requestFocus();
			return;
		}else if(mEditZjhm.getText().toString().length()>0
				&&V_ZJLX.equals("居民身份证")
				&&!StaticFuncs.isSfzNumberValid(mEditZjhm.getText().toString())){
			Constant.mMsgDialog.Show("证件号码输入不正确");
			mEditZjhm.requestFocus();
			return;
		}
		// Submission needs a successful tariff reply. Retail mode always uses distribution code
		// "XJ"; bulk mode asks in SelectFfdmDialog, preset to the customer's default code, and
		// starts flag 3 only once a choice is made.
		if ((mZfxxPubData != null)
				&& mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
			if (!bIsDzyhls) {
				mStrFfdm = "XJ";
				showFlag = 3;
				showDialog("", "正在提交数据");
			} else {
				SelectFfdmDialog ffdmDialog = new SelectFfdmDialog(this,
						new SelectFfdmDialog.SelectFfdmCallback() {

							@Override
							public void selectEndDialog(String V_FFDM) {
								mStrFfdm = V_FFDM;
								setDialog();
								showFlag = 3;
								showDialog("", "正在提交数据");
							}
						}, V_MRFFDM);
				ffdmDialog.showDialog();
			}

		} else {
			Constant.mMsgDialog.Show("请查询资费信息");
			return;
		}
	}

	/**
	 * Performs the server and database work for the current showFlag and keeps the results in
	 * fields, which doReturnMethod reads for the same flag.
	 */
	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 2:// 查询资费
			// Both are reset first, so doReturnMethod can treat an empty err as success and a
			// failed query can never leave an old price usable.
			err = "";
			mZfxxPubData = null;
			if(!mLsYwcpdm.equals("100")){
				// For products other than "100", request 610050 is sent first with V_SFDM,
				// V_BDDMDM and V_SJRDZ; its N_QY, C_XZQH and V_SFDM then feed the 610045 tariff
				// request.
				rest = Constant.mUipsysClient
						.sendData(
								"610050",
								(Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
										+ Constant.mPubProperty
												.getYyxt("V_BDDMDM") + "#|"
										+ V_SJRDZ + "#|"));
				if (rest != null && rest.GetValue("HV_YDM").equals("0000")) {
					// Product code, then N_QY, then "00": for product "300" and N_QY "1", this
					// gives "300100".
					V_YWCPDM = mLsYwcpdm + rest.GetValue("N_QY") + "00";
					
					Log.d("KKKK","V_YWCPDM="+V_YWCPDM);
					N_YJC = mEditYjc.getText().toString();
					N_YJK = mEditYjk.getText().toString();
					N_YJG = mEditYjg.getText().toString();
					F_CLF = mEditClf.getText().toString();
					
					Log.d("KKKK","N_YJC="+N_YJC);
					Log.d("KKKK","N_YJK="+N_YJK);
					Log.d("KKKK","N_YJG="+N_YJG);
					// Fields are joined with "#|" in a fixed order; empty values still keep their
					// separator, so the later positions do not shift.
					mZfxxPubData = Constant.mUipsysClient
							.sendData(
									"610045",
									(Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
											+ V_YWCPDM + "#|" + mBzdm + "#|"
											+ mBzmc + "#|"
											+ rest.GetValue("C_XZQH") + "#|"
											+ rest.GetValue("V_SFDM") + "#|"
											+ mEditYjzl.getText().toString() + "#|"
											+ mEditYjjs.getText().toString() + "#|"
											+ "#|#|#|" + F_CLF + "#|"
											+ Constant.mPubProperty.getYyxt("V_JGBH")
											+ "#|" + V_DZYHID + "#|" + mImgYjhm.getText() + "#|"
											+ V_DZYHBH + "#|" + N_YJC + "#|" + N_YJK + "#|" + N_YJG
											+ "#|1"));
					if (mZfxxPubData == null) {
						err = "资费信息格式错误";
					} else {
						if (!mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
							err = "没取到资费信息";
						}
					}
				} else if(rest == null){
					// Three messages tell the failures apart: no address reply at all, an address
					// reply other than "0000", and a failed tariff reply.
					err = "名址格式错误";
				}else {
					err = "没取到名址匹配信息";
				}
			}else{				
				// Product "100" skips the address query: its code is "100" plus mQy, for example
				// "100000", and the region fields are sent empty.
				V_YWCPDM = mLsYwcpdm + mQy;
				mZfxxPubData = Constant.mUipsysClient
						.sendData(
								"610045",
								(Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
										+ V_YWCPDM + "#|" + mBzdm + "#|"
										+ mBzmc + "#|"
										+ "#|"
										+ "#|"
										+ mEditYjzl.getText().toString() + "#|"
										+ mEditYjjs.getText().toString() + "#|"
										+ "#|#|#|" + F_CLF + "#|"
										+ Constant.mPubProperty.getYyxt("V_JGBH")
										+ "#|" + V_DZYHID + "#|" + mImgYjhm.getText() + "#|"
										+ V_DZYHBH + "#|" + N_YJC + "#|" + N_YJK + "#|" + N_YJG
										+ "#|1"));
				if (mZfxxPubData == null) {
					err = "资费信息格式错误";
				} else {
					if (!mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
						err = "没取到资费信息";
					}
				}
			}
			break;
		case 3:// 提交数据
				Log.d("KKKK","111111111111");
			// Takes the first of V_XSMC, V_DSMC and V_SFMC that is non-empty and not the literal
			// "NULL"; with V_XSMC "NULL" and V_DSMC "A", the result is "A". Product "100" sends it
			// empty.
			String V_JDJXS = "";
			if(!mLsYwcpdm.equals("100")){
				if (rest.GetValue("V_XSMC").length() != 0
						&& !rest.GetValue("V_XSMC").equals("NULL")) {
					V_JDJXS = rest.GetValue("V_XSMC");
				} else if (rest.GetValue("V_DSMC").length() != 0
						&& !rest.GetValue("V_DSMC").equals("NULL")) {
					V_JDJXS = rest.GetValue("V_DSMC");
				} else {
					V_JDJXS = rest.GetValue("V_SFMC");
				}
			}
			String mSjrdz = V_SJRDZ;
			String N_TBDDBZ = "";
			Log.d("KKKK","222222");
			String mSendStr;
			if (!mLsYwcpdm.equals("100")) {
				// Reads the address reply kept in rest by the preceding flag 2 run, so the tariff
				// query must have run for the current inputs.
				mSendStr = Constant.mPubProperty.getYyxt("V_SFDM")
						+ "#|"
						+ StaticFuncs.getDeviceId(this)
						+ "#|"
						+ Constant.mPubProperty.getYyxt("V_JGID")
						+ "#|"
						+ Constant.mPubProperty.getYyxt("V_YGID")
						+ "#|"
						+ mImgYjhm.getText() 
						+ "#|" 
						+ V_DZYHID
						+ "#|"
						+ V_YWCPDM
						+ "#|"
						+ mStrFfdm
						+ "#|"
						+ mBzdm
						+ "#|"
						+ mImgSjrxm.getText()
						+ "#|"
						+ mSjrdz
						+ "#|"
						+ mImgSjrdh.getText()
						+ "#|"
						+ rest.GetValue("V_SFDM")
						+ "#|"
						+ rest.GetValue("V_SFMC")
						+ "#|"
						+ rest.GetValue("C_XZQH")
						+ "#|"
						+ V_JDJXS
						+ "#|"
						+ rest.GetValue("V_YZBM")
						+ "#|"
						+ rest
								.GetValue("N_STATE")
						+ "#|"
						+ "1#|"
						+ N_TBDDBZ 
						+ "#|#|" 
						+ mImgJjrdh.getText() 
						+ "#|" 
						+ mImgJjrxm.getText() 
						+ "#|#|#|#|" 
						+ mEditYjzl.getText().toString()
						+ "#|" 
						+ mEditYjjs.getText().toString()
						+ "#|"
						+ mZfxxPubData.GetValue("F_YHL")
						+ "#|"
						+ mZfxxPubData.GetValue("F_ZZF")
						+ "#|"
						+ mZfxxPubData.GetValue("F_YSZZF");
			} else {
				// With no address reply, N_STATE comes from the secondary choice: "0" for mQy
				// "000" and "1" otherwise.
				String N_STATE;
				if(mQy.equals("000")){
					N_STATE = "0";
				}else{
					N_STATE = "1";
				}
				mSendStr = Constant.mPubProperty.getYyxt("V_SFDM")
						+ "#|"
						+ StaticFuncs.getDeviceId(this)
						+ "#|"
						+ Constant.mPubProperty.getYyxt("V_JGID")
						+ "#|"
						+ Constant.mPubProperty.getYyxt("V_YGID")
						+ "#|"
						+ mImgYjhm.getText() 
						+ "#|" 
						+ V_DZYHID
						+ "#|"
						+ V_YWCPDM
						+ "#|"
						+ mStrFfdm
						+ "#|"
						+ mBzdm
						+ "#|"
						+ mImgSjrxm.getText()
						+ "#|"
						+ mSjrdz
						+ "#|"
						+ mImgSjrdh.getText()
						+ "#|"
						+ ""
						+ "#|"
						+ ""
						+ "#|"
						+ ""
						+ "#|"
						+ V_JDJXS
						+ "#|"
						+ ""
						+ "#|"
						+ N_STATE+ "#|"
						+ "1"
						+ "#|"
						+ N_TBDDBZ 
						+ "#|#|" 
						+ mImgJjrdh.getText() 
						+ "#|" 
						+ mImgJjrxm.getText() 
						+ "#|#|#|#|" 
						+ mEditYjzl.getText().toString()
						+ "#|" 
						+ mEditYjjs.getText().toString()
						+ "#|"
						+ mZfxxPubData.GetValue("F_YHL")
						+ "#|"
						+ mZfxxPubData.GetValue("F_ZZF")
						+ "#|"
						+ mZfxxPubData.GetValue("F_YSZZF");
			}
			// Appends the ID type and number as two more fields; with an empty number, two empty
			// fields keep the field count the same.
			String zjxx;
			if(mEditZjhm.getText().toString().length()>0){
				zjxx =  "#|"+V_ZJLX+"#|"+ mEditZjhm.getText().toString();
			}else{
				zjxx = "#|#|";
			}
			mSendStr = mSendStr + zjxx;
			Log.d("KKKK","mSendStr="+mSendStr);
			// Packs the COLL table at three columns per row, all joined with "#|" and wrapped as
			// "#*rows#|...#*#|". Rows a,b,c and d,e,f give "#*2#|a#|b#|c#|d#|e#|f#*#|", and zero
			// rows give "#*0#|#*#|".
			String mZfmx = "";
			int rows = mZfxxPubData.GetCollectRow("COLL");
			for (int i = 0; i < rows; i++) {
				if (i > 0) {
					mZfmx = mZfmx + "#|";
				}
				mZfmx += mZfxxPubData.GetValue("COLL", i, 0) + "#|"
						+ mZfxxPubData.GetValue("COLL", i, 1) + "#|"
						+ mZfxxPubData.GetValue("COLL", i, 2);
			}
			mZfmx = "#*" + rows + "#|" + mZfmx + "#*" + "#|";

			mSendStr += "#|"+ mZfmx;
			// The record is written locally through saveYjlsb before request 610065 is sent, so
			// the local record exists whatever the send returns; the "100" branch stores empty
			// region fields.
			if (!mLsYwcpdm.equals("100")) {
				YjlsbDb.saveYjlsb(
						Constant.mPubProperty.getYyxt("V_SFDM"),
						StaticFuncs.getDeviceId(this),
						Constant.mPubProperty.getYyxt("V_JGID"),
						Constant.mPubProperty.getYyxt("V_YGID"),
						mImgYjhm.getText() 
						,V_DZYHID, V_YWCPDM, mStrFfdm,
						"", mImgSjrxm.getText(), mSjrdz, mImgSjrdh.getText(),
						rest.GetValue("V_YZBM"),
						rest.GetValue("V_SFDM"), rest.GetValue("V_SFMC"),
						rest.GetValue("C_XZQH"), V_JDJXS,
						rest.GetValue("N_STATE"), "1", N_TBDDBZ,"", 
						mImgJjrdh.getText(), 
						mImgJjrxm.getText(), 
						mEditYjzl.getText()
								.toString(), mZfxxPubData.GetValue("F_YHL"),
						mZfxxPubData.GetValue("F_ZZF"),
						mZfxxPubData.GetValue("F_YSZZF"),mZfmx);
			}else{
				YjlsbDb.saveYjlsb(
						Constant.mPubProperty.getYyxt("V_SFDM"),
						StaticFuncs.getDeviceId(this),
						Constant.mPubProperty.getYyxt("V_JGID"),
						Constant.mPubProperty.getYyxt("V_YGID"),
						mImgYjhm.getText() 
						,V_DZYHID, V_YWCPDM, mStrFfdm,
						"", mImgSjrxm.getText(), mSjrdz, mImgSjrdh.getText(),
						""   ,""  ,   ""   ,""    , V_JDJXS,
						mQy.equals("000") ? "0" : "1", "1", N_TBDDBZ,"", 
						mImgJjrdh.getText(), 
						mImgJjrxm.getText(), 
						mEditYjzl.getText()
								.toString(), mZfxxPubData.GetValue("F_YHL"),
						mZfxxPubData.GetValue("F_ZZF"),
						mZfxxPubData.GetValue("F_YSZZF"),mZfmx);
			}
			restsend = Constant.mUipsysClient.sendData("610065", mSendStr);

			break;
		case 10:
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		// The search listener left one of V_JJRDH and V_JJRXM empty, so the lookup uses a single
		// key.
		case 100:// 寄件人信息
			jjexxPub = Constant.mUipsysClient
					.sendData("610063",
							V_JJRDH + "#|" + V_JJRXM + "#|"
									+ Constant.mPubProperty.getYyxt("V_SFDM"));
			break;
		case 200:// 收件人信息
			// The recipient lookup also sends V_DZYHID, which is empty in retail mode.
			sjexxPub = Constant.mUipsysClient.sendData("610064",
					V_DZYHID + "#|" + v_sjrdh + "#|" + v_sjrxm + "#|"
							+ Constant.mPubProperty.getYyxt("V_SFDM") + "#|");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the outcome for showFlag on screen; the early returns leave the screen unchanged so
	 * that the user can retry.
	 */
	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 2:
			mEditZfxx.setText("");
			if (err.length() > 0) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog(err);
			} else {
				// Shows the address, if any, on its own line above the total, then scrolls down so
				// the result is visible.
				String toAddr = "";
				if (V_SJRDZ.length() != 0) {
					toAddr = V_SJRDZ;
					toAddr += "\n";
				}
				toAddr += "总资费:" + mZfxxPubData.GetValue("F_ZZF");
				mEditZfxx.setText(toAddr);
				mScrView.fullScroll(ScrollView.FOCUS_DOWN);
			}
			break;
		// A null reply or an HV_YDM other than "0000" stops here. When extras are present, both
		// inner paths end in break, so the generic success steps at the end of this case run only
		// when the screen has no extras.
		case 3:// 提交数据
			if (restsend == null) {
				Constant.mMsgDialog.Show("格式错误，请重试！");
				MyLog.e("DzyhlsActivity", "提交数据错误，restsend is null");
				return;
			}
			if (!restsend.GetValue("HV_YDM").equals("0000")) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog(restsend.GetValue("HV_ERR"));
				MyLog.e("DzyhlsActivity",
						"提交数据错误，restsend err = "
								+ restsend.GetValue("HV_ERR"));
				return;
			}
			//判断是业务员异常提交还是 客户订单的邮件业务。
			if(bundle!=null){
				// V_MODE "KHDDXX" sends the V_DDH extra as 610306, then sends it with the total as
				// 610307, and closes with RESULT_OK.
				if (getIntent().getExtras().getString("V_MODE").equals("KHDDXX")){
					//判断是不是订单邮件
					Constant.mUipsysClient.sendData("610306",getIntent().getExtras().getString("V_DDH"));
					// Only the integer part of the total is sent: "12.50" becomes "12", and "8"
					// stays "8".
					String V_ZZF = mZfxxPubData.GetValue("F_ZZF");
					int j = V_ZZF.indexOf(".");
					if(j!=-1){
						V_ZZF = V_ZZF.substring(0,j);
					}
					Constant.mUipsysClient.sendData("610307", getIntent().getExtras().getString("V_DDH")+"#|"+V_ZZF);
					setResult(RESULT_OK, getIntent());
					finish();
					break;
				}else{
					// The task is first reported to the server; the local status is updated and
					// the screen closed only when submitPlxx returns a non-negative value,
					// otherwise the screen stays open.
					int k = submitPlxx();
					if (k >= 0) {
						// C_RWLX "1" updates one local row by N_RWID; any other type updates the
						// N_CBID row as well as the N_RWID row.
						if (getIntent().getExtras().getString("C_RWLX").equals("1")) {
							// 设置零散任务完成
							YjlsdbDb.UpdateYjlsStatus(getIntent().getExtras()
									.getString("N_RWID"), "5", "1");
						} else {
							// 设置平台任务完成
							YjlsdbDb.UpdateYjlsStatus(getIntent().getExtras()
									.getString("N_CBID"), "1", "2");
							YjlsdbDb.UpdateYjlsStatus(getIntent().getExtras()
									.getString("N_RWID"), "5", "1");
						}
						Constant.mMsgDialog.Show("提交成功");
						setResult(RESULT_OK, getIntent());
						finish();
					}
					break;
				}
			}
			Constant.mMsgDialog.Show("提交成功");
			// Clears the mail number and recipient but keeps the sender or customer, weight and ID
			// fields for the next item.
			clearView();
			YjlsbDb.updateYjlsByYjhm(V_YJHM);
			mImgYjhm.getEditView().requestFocus();

			break;
		case 10:
			int i = DzyhDb.updateDzyh(
					Constant.mPubProperty.getYyxt("V_JGID"),
					Constant.mPubProperty.getYyxt("V_SFDM"));
			// updateDzyh returns a count, and only a positive count reloads the default
			// distribution code for the N_DZYHID extra.
			if (i > 0) {// 有更新记录时重新取默认分发代码
				V_MRFFDM = DzyhDb.getFfdmByDzyhid(getIntent().getExtras()
						.getString("N_DZYHID"));
			}
			break;
		case 100:
			MessageDialog msg = new MessageDialog(this);
			if (jjexxPub == null) {
				msg.ShowErrDialog("格式错误");
				return;
			}
			if (!jjexxPub.GetValue("HV_YDM").equals("0000")) {
				msg.ShowErrDialog(jjexxPub.GetValue("HV_ERR"));
			} else {
				// A single row fills the fields directly, with column 1 as the phone and column 2
				// as the name; several rows let the user pick in ShowRyXxDialog.
				if (jjexxPub.GetCollectRow("COLL") == 1) {
					mImgJjrdh
							.setText(jjexxPub.GetValue("COLL", 0, 1));
					mImgJjrxm
							.setText(jjexxPub.GetValue("COLL", 0, 2));
				} else {
					ShowRyXxDialog dialog = new ShowRyXxDialog(
							this,
							jjexxPub,
							new ShowRyXxDialog.ShowRyXxDialogCallback() {
								@Override
								public void showEndDialog(String V_XM,
										String V_DH, String V_DZ, String V_YB,
										String V_FLAG) {
									mImgJjrdh.setText(V_DH);
									mImgJjrxm.setText(V_XM);
								}
							},"1");
					dialog.showDialog();
				}
			}
			break;
		case 200:
			MessageDialog msg2 = new MessageDialog(this);
			if (sjexxPub == null) {
				msg2.ShowErrDialog("格式错误");
				return;
			}
			if (!sjexxPub.GetValue("HV_YDM").equals("0000")) {
				msg2.ShowErrDialog(sjexxPub.GetValue("HV_ERR"));
			} else {
				// Columns here differ from the sender reply: 2 is the phone, 3 the name, 4 the
				// address, and 6 is shown before the address. V_SJRDZ keeps only column 4, because
				// that is what the address query sends, and the old tariff is dropped.
				if (sjexxPub.GetCollectRow("COLL") == 1) {
					mImgSjrdh
							.setText(sjexxPub.GetValue("COLL", 0, 2));
					mImgSjrxm
							.setText(sjexxPub.GetValue("COLL", 0, 3));
					mEditSjrdz
							.setText(sjexxPub.GetValue("COLL", 0, 6)
									+ sjexxPub.GetValue("COLL", 0, 4));
					V_SJRDZ = sjexxPub
							.GetValue("COLL", 0, 4);
					mZfxxPubData = null;
				} else {
					ShowRyXxDialog dialog = new ShowRyXxDialog(
							this,
							sjexxPub,
							new ShowRyXxDialog.ShowRyXxDialogCallback() {
								@Override
								public void showEndDialog(String V_XM,
										String V_DH, String V_DZ, String V_YB,
										String V_FLAG) {
									mImgSjrdh.setText(V_DH);
									mImgSjrxm.setText(V_XM);
									mEditSjrdz.setText(V_YB + V_DZ);
									V_SJRDZ = V_DZ;
									mZfxxPubData = null;
								}
							},"2");
					dialog.showDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empties the recipient fields, the mail number and the tariff reply together, so no price is
	 * kept for a cleared item.
	 */
	private void clearYjxx() {// 清除收件人及邮件信息
		mImgSjrxm.getEditView().setText("");
		mImgSjrdh.getEditView().setText("");
		mEditSjrdz.setText("");
		
		mImgYjhm.getEditView().setText("");
		if (mZfxxPubData != null) {
			mZfxxPubData = null;
		}
		mEditZfxx.setText("");
	}

	/**
	 * Reports the task as done on the server: C_RWLX "1" sends N_RWID with "5" as 610121, and any
	 * other type sends N_CBID with "1" as 610123. Returns -1 after showing an error, or 1 when
	 * HV_YDM is "0000".
	 */
	private int submitPlxx() {
		int reValue = -1;
		if (getIntent().getExtras().getString("C_RWLX").equals("1")) {
			rest = Constant.mUipsysClient.sendData("610121", getIntent()
					.getExtras().getString("N_RWID")
					+ "#|5");
		} else {
			rest = Constant.mUipsysClient.sendData("610123", getIntent()
					.getExtras().getString("N_CBID")
					+ "#|1");
		}
		if (rest == null) {
			Constant.mMsgDialog.Show("提交派揽信息格式错误");
			MyLog.e("DzyhlsActivity",
					"派揽任务提交错误，rest is null,C_RWLX = "
							+ getIntent().getExtras().getString("C_RWLX"));
			return reValue;
		} else if (!rest.GetValue("HV_YDM").equals("0000")) {
			Constant.mMsgDialog.Show("提交信息出错");
			MyLog.e("DzyhlsActivity",
					"派揽任务提交错误， rest err=" + rest.GetValue("HV_ERR")
							+ " ,C_RWLX = "
							+ getIntent().getExtras().getString("C_RWLX"));
			return reValue;
		}
		Bundle bundle = new Bundle();
		getIntent().putExtras(bundle);
		reValue = 1;
		return reValue;
	}

	private void clearView() {
		mImgYjhm.getEditView().setText("");
		mImgSjrxm.getEditView().setText("");
		mImgSjrdh.getEditView().setText("");
		mEditSjrdz.setText("");
		mEditZfxx.setText("");
		V_YJHM = "";
		V_YWCPDM = "";
		V_SJRDZ = "";
	}

	/**
	 * Checks the inputs a tariff query needs and returns a code: 0 when the query was started, -1
	 * for a missing customer or sender, -3 for no product or zero weight, -4 for missing
	 * dimensions, -2 for a missing recipient address. Only the 0 path posts to handler.
	 */
	private int getZfxx() {
		int flag = -1;
		MessageDialog msg = new MessageDialog(this);
		if (bIsDzyhls) {
			if(!mLsYwcpdm.equals("100")){
				if (!StaticFuncs.isStrNotEmpty(V_DZYHID)) {
					msg.ShowErrDialog("请选择大宗用户信息");
					return flag;
				}
			}
		} else {
			if(!mLsYwcpdm.equals("100")){
				if (!StaticFuncs.isStrNotEmpty(mImgJjrdh.getText())
						|| !StaticFuncs.isStrNotEmpty(mImgJjrxm.getText())) {
					msg.ShowErrDialog("请输入寄件人信息");
					return flag;
				}
			}
		}
		if (mLsYwcpdm.length() != 0) {
			N_YJC = mEditYjc.getText().toString();
			N_YJK = mEditYjk.getText().toString();
			N_YJG = mEditYjg.getText().toString();
			F_CLF = mEditClf.getText().toString();

			// Dimensions are required only for product "400" with code "P"; the clf field may stay
			// empty.
			if (mLsYwcpdm.equals("400") && mBzdm.equals("P")) {
				if (N_YJC.length() == 0 || N_YJK.length() == 0
						|| N_YJG.length() == 0) {
					msg.ShowErrDialog("请输入邮件长宽高信息");
					flag = -4;
					return flag;
				}
			}
		} else {
			msg.ShowErrDialog("没有相关业务产品信息");
			flag = -3;
			return flag;
		}
		if(!mLsYwcpdm.equals("100")){
			// For products other than "100", weight must be non-empty and not 0; "0" is rejected
			// here even though it passes the digit check in btnTjClick.
			if (!StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())
					|| Integer.valueOf(mEditYjzl.getText().toString()) == 0) {
				msg.ShowErrDialog("请输入邮件重量");
				flag = -3;
				return flag;
			}
			if (!StaticFuncs.isStrNotEmpty(V_SJRDZ)) {
				msg.ShowErrDialog("请输入收件人信息");
				flag = -2;
				return flag;
			}
		}	

		flag = 0;
		handler.sendEmptyMessage(1);
		return flag;
	}

	/**
	 * Returns true only for the single uppercase letters "I" through "Z"; any other string,
	 * including "", gives false.
	 */
	private boolean isNewYwcp(String flag) {
		return flag.equals("I") 
				|| flag.equals("J") 
				|| flag.equals("K") 
				|| flag.equals("L") 
				|| flag.equals("M") 
				|| flag.equals("N") 
				|| flag.equals("O") 
				|| flag.equals("P") 
				|| flag.equals("Q") 
				|| flag.equals("R") 
				|| flag.equals("S") 
				|| flag.equals("T") 
				|| flag.equals("U") 
				|| flag.equals("V") 
				|| flag.equals("W") 
				|| flag.equals("X") 
				|| flag.equals("Y") 
				|| flag.equals("Z");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A new customer resets the chosen distribution code and the tariff; V_FFDM becomes the
		// default that SelectFfdmDialog offers.
		case dzyhxxRequestCode:
			switch (resultCode) {
			case RESULT_OK:
				V_DZYHID = data.getExtras().getString("V_DZYHID");
				V_DZYHMC = data.getExtras().getString("V_DZYHMC");
				V_DZYHBH = data.getExtras().getString("V_DZYHBH");
				V_MRFFDM = data.getExtras().getString("V_FFDM");
				mStrFfdm = "";
				mEditDzyhmc.setText(V_DZYHMC);
				mZfxxPubData = null;
				mEditZfxx.setText("");
				break;
			default:
				break;
			}
			break;
		case dzxqRequestCode:// 请求地址详情
			switch (resultCode) {
			case RESULT_OK:
				// V_SJRDZ keeps only V_LXDZ, which the address query uses, while the field shows
				// V_LXDZ and V_FJDZ separated by a space.
				V_SJRDZ = data.getExtras().getString("V_LXDZ");
				mZfxxPubData = null;
				mEditZfxx.setText("");
				mEditSjrdz
						.setText(data.getExtras().getString("V_LXDZ") + " "
								+ data.getExtras().getString("V_FJDZ"));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * true selects bulk mode and false retail mode. Both paths clear every customer value, the ID
	 * number and some fields of the other mode, so callers that prefill from extras must do so
	 * afterwards.
	 */
	private void selectLslxqh(boolean bLslx) {
		if (bLslx) {
			mRightLxls.setText("零星\n揽收");
			mLinDzyhxx.setVisibility(View.VISIBLE);
			mLinJjrxx.setVisibility(View.GONE);
			mTopTitle.setText("大宗用户揽收");
			mImgJjrxm.getEditView().setText("");
			mImgJjrdh.getEditView().setText("");
			mEditZfxx.setText("");
			V_DZYHID = "";
			V_DZYHMC = "";
			V_MRFFDM = "";
			V_DZYHBH = "";
			mEditDzyhmc.setText("");
			mEditZjhm.setText("");
		} else {
			mRightLxls.setText("大宗\n揽收");
			mLinDzyhxx.setVisibility(View.GONE);
			mLinJjrxx.setVisibility(View.VISIBLE);
			mTopTitle.setText("零星用户揽收");
			V_DZYHID = "";
			V_DZYHMC = "";
			V_MRFFDM = "";
			V_DZYHBH = "";
			mImgSjrdh.getEditView().setText("");
			mImgSjrxm.getEditView().setText("");
			mEditDzyhmc.setText("");
			mEditZjhm.setText("");
		}
	}

	/**
	 * A non-empty scan result replaces the mail number; an empty result leaves it unchanged.
	 */
	@Override
	protected boolean callbackScan(String code) {
		Log.d("KKKK", "`11");
		Log.d("KKKK", "code = " + code);
		if (StaticFuncs.isStrNotEmpty(code))
			mImgYjhm.getEditView().setText(code);
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen with RESULT_CANCELED and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);		
		}
	}

}
