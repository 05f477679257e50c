/*
 * Runs a parcel-collection screen for one bulk customer: the user picks the customer, scans mail
 * numbers, and each scan is looked up on the server, entered by hand, or saved locally in letter
 * mode, before the whole list is uploaded. Each longer step sets showFlag and then calls
 * showDialog. doTimeMethod does that step's server or database work, and doReturnMethod applies
 * the result to the screen; both switch on the same flag. mListYjhm is a cache kept row-for-row
 * with the on-screen list, whose rows count from 1, so a cache index is always the selected row
 * minus one. Child screens report back through onActivityResult, which fills mBunBlxx or
 * mSelectDzyh before the next flagged step runs.
 */
package com.welvotec.yzhd.yjls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DictionDb;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.LxdzsjmxbDb;
import com.welvotec.yzhd.bean.LxdzsjxxDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文 件 名: GnxblsActivity.java
 */
public class GnxblsActivity extends BaseActivity {
	/**
	 * 顶部标题组件
	 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * Bound by the injection annotation to btnSmClick, which calls getSoftScan; scanned codes
	 * arrive in callbackScan.
	 */
	@ViewInject(click = "btnSmClick", id = R.id.btn_xcls_sm)
	Button mBtnSm;

	/**
	 * Its handler btnQuerenClick starts the upload, or in letter mode simply closes the screen.
	 */
	@ViewInject(click = "btnQuerenClick", id = R.id.xcls_queren)
	Button mBtnQueren;

	@ViewInject(id = R.id.xcls_listview)
	EnlargeList mListview;

	// 大宗用户名称
	@ViewInject(id = R.id.edit_xcls_dzyhmc)
	EditText mEditKhmc;

	/**
	 * Weight in grams for each new scan. It is copied into the cache as ZL when a row is added, so
	 * later edits change an existing row only through btnXgzlClick or the detail screen.
	 */
	@ViewInject(id = R.id.edit_yjzl)
	EditText mEditYjzl;

	// 后台流程标识
	private int showFlag = 0;

	/**
	 * 扫描部分全局变量
	 */
	// 邮件号码
	private String mStrYjhm = "";

	// 邮件缓存列表
	private ArrayList<HashMap<String, Object>> mListYjhm = null;

	// 获取邮件数据
	private PubData rest = null;
	/**
	 * Reply to the batch upload request 610046, kept apart from rest, which holds the per-item
	 * replies.
	 */
	private PubData restReturn = null;

	/**
	 * 维护部分全局变量
	 */
	// 补录界面请求码
	private final int yjsjRequestCode = 0;

	// 记数变量
	private int mOk = 0, mNo = 0;

	// 分发代码
	private String mStrFfdm = "";

	// 总资费金额
	private double mZfZje = 0;

	// 发送字符串
	private String mStrSend = "";

	// 当前大宗用户
	private DzyhDb mSelectDzyh = null;

	// 大宗用户列表
	private List<DzyhDb> mDzyhList = null;

	// 流水号
	private String v_xlh = "";

	// 来信模式记录标识
	private boolean b_lx = false;

	/**
	 * 维护界面数据存储
	 */
	private Bundle mBunBlxx = null;

	/**
	 * Sets up the list so that the delete and row-click handlers index mListYjhm with the selected
	 * row minus one. Tapping the customer-name field opens the customer picker instead of
	 * accepting typed text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_yjjs_gnxbls);
		addActivity(this);
		mTopTitle.setText("国内小包揽收");

		// Created here and replaced only by step 4 of doReturnMethod, which keeps just the pending
		// rows.
		mListYjhm = new ArrayList<HashMap<String, Object>>();
		// 邮件重量获取大类邮件重量
		mEditYjzl.setText(DictionDb.getValue("YJZL"));
		mListview.setDesc();
		mListview.setFont(1, true, 20);
		mListview.setShowExtend(false);
		mEditYjzl.setText(Constant.mPubProperty.getSystem("YJZL"));

		// 设置按钮及回调
		mListview.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem item) {
				AlertDialog dlg = new AlertDialog.Builder(GnxblsActivity.this)
						.setTitle("提示")
						.setMessage("确认删除该条记录？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The cache counts from 0 and the list from 1. With row 3
										// selected, cache entry 2 and list item 3 are removed, and
										// the selection then moves to the new last row.
										mListYjhm.remove(mListview
												.getSelectRow() - 1);
										mListview.removeItem(mListview
												.getSelectRow());
										mListview.setSelectRow(mListview
												.getItemCount());
										mListview.refresh();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).create();
				dlg.show();
			}
		});

		mListview
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						Intent intent = new Intent(GnxblsActivity.this,
								GnxbblActivity.class);
						Bundle bundle = new Bundle();
						// Letter-mode entries hold only YJHM, so tapping one finds no DATA and
						// opens nothing.
						PubData selectedData = (PubData) mListYjhm.get(
								mListview.getSelectRow() - 1).get("DATA");
						if (selectedData == null) {
							return;
						}
						String v_yjhm = (String) mListYjhm.get(
								mListview.getSelectRow() - 1).get("YJHM");

						// The detail screen is prefilled from the cached record. Its RESULT_OK
						// reply comes back under request code 100 and is applied by step 5 of
						// doReturnMethod.
						bundle.putString("DZYHMC", mSelectDzyh.getDzyhmc());
						bundle.putString("YWCPMC", selectedData.GetValue("V_YWCPMC"));
						bundle.putString("SJRDH", selectedData.GetValue("V_SJRDH"));
						bundle.putString("SJRXM", selectedData.GetValue("V_SJRXM"));
						bundle.putString("SJRDZ", selectedData.GetValue("V_SJRDZ"));
						bundle.putString("SJRYB", selectedData.GetValue("V_SJRYB"));
						bundle.putString("YJZL", (String) mListYjhm.get(
								mListview.getSelectRow() - 1).get("ZL"));// 获取邮件重量
						bundle.putString("V_FLAG", "BLXX");
						bundle.putString("YJHM", v_yjhm);
						intent.putExtras(bundle);
						startActivityForResult(intent, 100);
					}
				});

		// 客户名称
		mEditKhmc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GnxblsActivity.this,
						DzyhxxActivity.class);
				// Request code 1000; onActivityResult copies the chosen customer into mSelectDzyh
				// and the name field.
				startActivityForResult(intent, 1000);
			}
		});
	}

	// 手动扫描
	public void btnSmClick(View v) {
		getSoftScan();
	}

	protected void doTimeMethod() {
		// Does the work for the step named by showFlag; doReturnMethod then handles the outcome
		// for the same flag.
		switch (showFlag) {
		// 扫描访问获取数据接口查询数据
		case 1:
			// Lookup request made of the mail number and the office number, joined by the #| field
			// separator. Case 1 of doReturnMethod reads the reply.
			rest = Constant.mUipsysClient.sendData("610020",
					mStrYjhm + "#|" + Constant.mPubProperty.getYyxt("V_JGBH"));
			break;
		// 冗余
		case 2:
		case 4:
		case 5:
		// These steps need no work here, only a 100 ms pause before doReturnMethod updates the
		// screen.
		case 100:
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		// 上传收寄数据
		case 3:
			// The counters and fee total restart at zero on each upload, so the result dialog
			// reports only this attempt.
			mOk = 0;
			mNo = 0;
			mZfZje = 0;
			String V_DZYHID = "";
			int count = 0;
			for (int i = 0; i < mListYjhm.size(); i++) {
				HashMap<String, Object> map = mListYjhm.get(i);
				// SCBZ splits rows without recipient data, which are sent together in one batch
				// request, from rows with data, which are priced and sent one at a time. Rows
				// whose ZT is already 1 are skipped in both branches.
				if (!map.get("SCBZ").equals("1")) {
					// 无数据录入的邮件合并上传
					if (map.get("ZT").equals("0")) {
						if (!StaticFuncs.isStrNotEmpty(V_DZYHID)) {
							// The batch carries one customer id, taken from the first pending
							// no-data row.
							V_DZYHID = map.get("V_DZYHID").toString();
						}
						// Example: pending numbers A then B give mStrSend "#|A#|B" and a count of
						// 2.
						mStrSend = mStrSend + "#|" + map.get("YJHM");
						count++;
						// Batched rows are counted and marked uploaded only after the batch
						// request has returned its result.
						continue;
					}
				} else {
					if (map.get("ZT").equals("0")) {
						PubData mRest = (PubData) map.get("DATA");
						// 查询收件地址信息
						PubData mPubMzxx = Constant.mUipsysClient.sendData(
								"610050", Constant.mPubProperty
										.getYyxt("V_SFDM")
										+ "#|"
										+ Constant.mPubProperty
												.getYyxt("V_BDDMDM")
										+ "#|"
										+ mRest.GetValue("V_SJRDZ") + "#|");
						if (mPubMzxx != null
								&& mPubMzxx.GetValue("HV_YDM").equals("0000")) {
							String V_YWCPDM = "";
							// The product code is 252000 when N_QY is 0 and 252100 for any other
							// value. It is used both for pricing and in the upload string.
							if (mPubMzxx.GetValue("N_QY").equals("0")) {
								V_YWCPDM = "252000";
							} else {
								V_YWCPDM = "252100";
							}
							mPubMzxx.GetValue("V_YZBM");
							// 资费计算
							PubData mPubZfmx = Constant.mUipsysClient.sendData(
									"610045",
									Constant.mPubProperty.getYyxt("V_SFDM")
											+ "#|" + V_YWCPDM + "#|" + "#|"
											+ "#|"
											+ mPubMzxx.GetValue("C_XZQH")
											+ "#|"

											+ mPubMzxx.GetValue("V_SFDM")
													.substring(0, 2)
											+ "#|"
											+ map.get("ZL")
											+ "#|1#|" + "#|" + "#|" + "#|"
											+ "#|"
											+ Constant.mPubProperty
													.getYyxt("V_JGBH")
											+ "#|" + mSelectDzyh.getDzyhid()
											+ "#|" + map.get("YJHM") + "#|"
											+ mSelectDzyh.getDzyhbh() + "#|"
											+ "#|" + "#|" + "#|" + "1");
							if (mPubZfmx != null
									&& mPubZfmx.GetValue("HV_YDM").equals(
											"0000")) {
								String V_JDJXS = "";
								// The delivery-office text falls back from county name to city
								// name to province name, skipping any level whose value is empty
								// or the text NULL.
								if (mPubMzxx.GetValue("V_XSMC").length() == 0
										|| mPubMzxx.GetValue("V_XSMC").equals(
												"NULL")) {
									if (mPubMzxx.GetValue("V_DSMC").length() == 0
											|| mPubMzxx.GetValue("V_DSMC")
													.equals("NULL")) {
										V_JDJXS = mPubMzxx.GetValue("V_SFMC");
									} else {
										V_JDJXS = mPubMzxx.GetValue("V_DSMC");
									}
								} else {
									V_JDJXS = mPubMzxx.GetValue("V_XSMC");
								}

								String mSjrdz = "";
								if (mRest.GetValue("V_SJRDZ").length() == 0) {
									mSjrdz = "";
								} else {
									mSjrdz = mRest.GetValue("V_SJRDZ");
								}
								String v_yjhm = (String) map.get("YJHM");

								// Fields are joined with #| in a fixed positional order. The runs
								// of bare #| keep empty fields in their places.
								String mSendStr = Constant.mPubProperty
										.getYyxt("V_SFDM") // 省份代码
										+ "#|"
										+ StaticFuncs.getDeviceId(this) // 终端编号
										+ "#|"
										+ Constant.mPubProperty
												.getYyxt("V_JGID") // 机构代码
										+ "#|"
										+ Constant.mPubProperty
												.getYyxt("V_YGID") // 员工id
										+ "#|"
										+ v_yjhm
										// 邮件号码
										+ "#|"
										+ mSelectDzyh.getDzyhid() // 用户ID
										+ "#|"
										+ V_YWCPDM
										// 业务产品代码
										+ "#|"
										+ mStrFfdm // 分发代码
										+ "#|#|"
										+ mRest.GetValue("V_SJRXM") // 收件人姓名
										+ "#|"
										+ mSjrdz// 收件人地址
										+ "#|"
										+ mRest.GetValue("V_SJRSJ") // 收件人电话
										+ "#|"
										+ mPubMzxx.GetValue("V_SFDM")
												.substring(0, 2)// 收件人省份代码
										+ "#|"
										+ mPubMzxx.GetValue("V_SFMC") // 省份名称
										+ "#|"
										+ mPubMzxx.GetValue("C_XZQH") // 区县编码
										+ "#|"
										+ V_JDJXS// 投递局所子项
										+ "#|"
										+ mPubMzxx.GetValue("V_YZBM") // 邮编代码
										+ "#|"
										+ mPubMzxx.GetValue("N_STATE")
										// 投递区域状态
										+ "#|"
										+ map.get("BLBZ") // 是否免单
										+ "#|"
										+ mSelectDzyh.getTbddbz() // 统封发标识
										+ "#|"
										+ mRest.GetValue("N_TBBZ") // 投保标识
										+ "#|#|#|#|#|#|"
										+ map.get("ZL") // 邮件重量
										+ "#|"
										+ mPubZfmx.GetValue("F_YHL") // 优惠率
										+ "#|"
										+ mPubZfmx.GetValue("F_ZZF") // 优惠前资费
										+ "#|"
										+ mPubZfmx.GetValue("F_YSZZF"); // 优惠后资费

								// 拼接资费信息
								String mZfmx = "";
								// Each C_ZFJH row adds three columns. Example with two rows:
								// "a#|b#|c#|d#|e#|f#|" loses its trailing #| and becomes
								// "#*2#|a#|b#|c#|d#|e#|f#*#|".
								int rows = mPubZfmx.GetCollectRow("C_ZFJH");
								for (int index = 0; index < rows; index++) {
									mZfmx += (mPubZfmx.GetValue("C_ZFJH", index,
											0)
											+ "#|"
											+ mPubZfmx
													.GetValue("C_ZFJH", index,
															1) + "#|"
											+ mPubZfmx
													.GetValue("C_ZFJH", index,
															2) + "#|");
								}
								// 去除多余拼接符号
								mZfmx = mZfmx.substring(0, mZfmx.length() - 2);
								// 重新拼接串
								mZfmx = "#*" + rows + "#|" + mZfmx + "#*#|";
								mSendStr += ("#|" + mZfmx);
								// 发送信息
								rest = Constant.mUipsysClient.sendData(
										"610022", mSendStr);
								// On success the row is set to ZT 1, so a later upload and the
								// refresh step both pass it over. Only column 2 of the first
								// C_ZFJH row is added to the fee total.
								if (rest != null
										&& rest.GetValue("HV_YDM")
												.equals("0000")) {
									map.put("ZT", "1");
									mListYjhm.set(i, map);
									mZfZje += Double.valueOf(mPubZfmx
											.GetValue("C_ZFJH", 0, 2));
									mOk++;
								} else {
									mNo++;
								}
							} else {
								mNo++;
							}
						} else {
							mNo++;
						}
					}
				}
			}

			if (StaticFuncs.isStrNotEmpty(mStrSend)) {
				// Example: with a count of 2 and mStrSend "#|A#|B", this gives "#*2#|A#|B#*". The
				// province, office, staff, customer id, date and device id are then placed in
				// front of it.
				mStrSend = "#*" + count + mStrSend + "#*";
				mStrSend = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
						+ Constant.mPubProperty.getYyxt("V_JGID") + "#|"
						+ Constant.mPubProperty.getYyxt("V_YGID") + "#|"
						+ V_DZYHID + "#|" + StaticFuncs.getDateTime("yyyyMMdd")
						+

						"#|" + StaticFuncs.getDeviceId(this) + "#|" + mStrSend;
				Log.d("kkkk", "mStrSend = " + mStrSend);
				restReturn = Constant.mUipsysClient
						.sendData("610046", mStrSend);
				boolean batchOk = restReturn != null
						&& restReturn.GetValue("HV_YDM").equals("0000");
				// The batch succeeds or fails as a whole: either every pending no-data row is
				// marked uploaded and added to mOk, or all of them are added to mNo.
				if (batchOk) {
					for (int i = 0; i < mListYjhm.size(); i++) {
						HashMap<String, Object> map = mListYjhm.get(i);
						if (!map.get("SCBZ").equals("1")
								&& map.get("ZT").equals("0")) {
							map.put("ZT", "1");
						}
					}
					mOk += count;
				} else {
					mNo += count;
				}
			}
			break;
		// 获取大宗用户信息
		case 7:
			// Customer records for the office id and the text currently in the customer-name
			// field.
			mDzyhList = DzyhDb.selectDzyh(
					Constant.mPubProperty.getYyxt("V_JGID"), mEditKhmc
							.getText().toString());
			break;

		default:
			break;
		}

	}

	// 未查到邮件信息时补录
	private void setBlxxList() {
		// System setting BLSZ 1 opens the entry screen for typing recipient data (request code 0,
		// handled by step 2). Any other value offers to add the number as a no-data row instead.
		if (Constant.mPubProperty.getSystem("BLSZ").equals("1")) {
			Intent intent = new Intent(this, GnxbblActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("DZYHMC", mSelectDzyh.getDzyhmc());
			bundle.putString("V_FLAG", "DSSJ");
			bundle.putString("YJHM", mStrYjhm);
			bundle.putString("YJZL", mEditYjzl.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, yjsjRequestCode);
		} else {
			Dialog dialog = new CustomDialog.Builder(this).setTitle("提示")
					.setMessage("未查到该邮件信息，是否进行无数据录入?")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HashMap<String, Object> map = new HashMap<String, Object>();
							PubData mPubdata = new PubData();
							// The placeholder record uses the same field names as the records
							// built in step 2, with a value row made only of separators.
							mPubdata.AddHead("V_LSH#|V_DZYHID#|V_DZYHBH#|V_DZYHMC#|V_YWCPDM#|V_YWCPMC#|V_YJHM#|V_SJRDH#|V_SJRXM#|V_SJRDZ#|V_SJRYB#|V_SJRSM#|V_SJRQX#|V_SJRSJ#|F_BJJE#|C_QFXZBZ#|N_YXJQBZ#|N_YXDFBZ#|N_YJZL#|V_BZDM#|V_DSBS#|V_ZQJGBH#|N_ZQBZ#|N_TBBZ");
							mPubdata.AddValue("#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|#|");
							mPubdata.ParseValue();

							map.put("DATA", mPubdata);
							map.put("ZL", mEditYjzl.getText().toString());
							map.put("YJHM", mStrYjhm);
							// ZT 0 means pending. SCBZ 0 places the row in the batch upload, BLBZ
							// 9 marks it as added by hand, and V_DZYHID supplies the batch's
							// customer id.
							map.put("ZT", "0");
							map.put("BLBZ", "9");
							map.put("SCBZ", "0");
							map.put("V_DZYHID", mSelectDzyh.getDzyhid());
							mListYjhm.add(map);

							BaseListItem al = new BaseListItem();
							al.addStringToList(mStrYjhm + "  重量:"
									+ mEditYjzl.getText().toString() + "克");
							al.addStringToList("收件人姓名:  地址:");
							al.addStringToList("收件人电话:  邮编:");
							mListview.append(al);
							mListview.refresh();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		}
	}

	/**
	 * Applies the outcome of the step that doTimeMethod just ran for showFlag.
	 */
	protected void doReturnMethod() {
		switch (showFlag) {

		case 1:
			// 解析返回值
			if (rest == null) {
				Constant.mMsgDialog.Show("格式错误");
				MyLog.e("kkkk", "GnxblsActivity rest is null");
			} else {
				// 查询数据异常
				if (!rest.GetValue("HV_YDM").equals("0000")) {
					if (mListYjhm.size() == 0) {
						if (rest.GetValue("HV_ERR").equals("0")) {
							Constant.mMsgDialog.Show("该邮件号码已收寄");
						} else {
							if (mSelectDzyh == null) {
								Constant.mMsgDialog.Show("请选择大宗用户信息");
							} else {
								setBlxxList();
							}
						}
					} else {
						if (rest.GetValue("HV_ERR").equals("0")) {
							Constant.mMsgDialog.Show("该邮件号码已收寄");
						} else {
							setBlxxList();
						}
					}
				} else {
					// A found record is listed only when a weight has been entered; otherwise the
					// number is not cached, so it can be scanned again.
					if (mEditYjzl.getText().length() == 0) {
						Constant.mMsgDialog.Show("请输入邮件重量");
					} else {
						// 填充界面数据
						BaseListItem al = new BaseListItem();
						al.addStringToList(rest.GetValue("V_YJHM") + "  重量:"
								+ mEditYjzl.getText().toString() + "克");
						al.addStringToList("收件人姓名:" + rest.GetValue("V_SJRXM")
								+ "  地址:" + rest.GetValue("V_SJRDZ"));
						al.addStringToList("收件人电话:" + rest.GetValue("V_SJRSJ")
								+ "  邮编:" + rest.GetValue("V_SJRYB"));
						mListview.append(al);
						mListview.refresh();
						// 数据缓存添加邮件信息
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("DATA", rest);
						map.put("ZL", mEditYjzl.getText().toString());
						map.put("YJHM", mStrYjhm);
						map.put("ZT", "0");
						map.put("BLBZ", "1");
						map.put("SCBZ", "1");
						mListYjhm.add(map);
					}
				}
			}
			break;
		// Adds the row typed on the entry screen; mBunBlxx holds the extras it returned.
		case 2: {
			// 填充界面数据
			BaseListItem al = new BaseListItem();
			al.addStringToList(mStrYjhm + "  重量:"
					+ mBunBlxx.getString("YJZL") + "克");
			al.addStringToList("收件人姓名:" + mBunBlxx.getString("V_SJRXM")
					+ "  地址:" + mBunBlxx.getString("V_SJRDZ"));
			al.addStringToList("收件人电话:" + mBunBlxx.getString("V_SJRDH")
					+ "  邮编:" + mBunBlxx.getString("V_SJRYB"));
			mListview.append(al);
			mListview.refresh();
			// 维护邮件资料
			PubData mPubdata = new PubData();
			mPubdata.AddHead("V_LSH#|V_DZYHID#|V_DZYHBH#|V_DZYHMC#|V_YWCPDM#|V_YWCPMC#|V_YJHM#|V_SJRDH#|V_SJRXM#|V_SJRDZ#|V_SJRYB#|V_SJRSM#|V_SJRQX#|V_SJRSJ#|F_BJJE#|C_QFXZBZ#|N_YXJQBZ#|N_YXDFBZ#|N_YJZL#|V_BZDM#|V_DSBS#|V_ZQJGBH#|N_ZQBZ#|N_TBBZ");
			// Field values start out as the header names and are overwritten below. The phone
			// typed as V_SJRDH also fills V_SJRSJ, which the upload sends as the recipient phone.
			mPubdata.AddValue("V_LSH#|V_DZYHID#|V_DZYHBH#|V_DZYHMC#|V_YWCPDM#|V_YWCPMC#|V_YJHM#|V_SJRDH#|V_SJRXM#|V_SJRDZ#|V_SJRYB#|V_SJRSM#|V_SJRQX#|V_SJRSJ#|F_BJJE#|C_QFXZBZ#|N_YXJQBZ#|N_YXDFBZ#|N_YJZL#|V_BZDM#|V_DSBS#|V_ZQJGBH#|N_ZQBZ#|N_TBBZ");
			mPubdata.ParseValue();
			mPubdata.SetValue("V_DZYHID", mSelectDzyh.getDzyhid());
			mPubdata.SetValue("V_DZYHBH", mSelectDzyh.getDzyhbh());
			mPubdata.SetValue("V_DZYHMC", mSelectDzyh.getDzyhmc());
			mPubdata.SetValue("V_YWCPDM", "");
			mPubdata.SetValue("V_YWCPMC", "");
			mPubdata.SetValue("V_SJRDH", mBunBlxx.getString("V_SJRDH"));
			mPubdata.SetValue("V_SJRXM", mBunBlxx.getString("V_SJRXM"));
			mPubdata.SetValue("V_SJRDZ", mBunBlxx.getString("V_SJRDZ"));
			mPubdata.SetValue("V_SJRYB", mBunBlxx.getString("V_SJRYB"));
			mPubdata.SetValue("V_SJRSJ", mBunBlxx.getString("V_SJRDH"));
			mPubdata.SetValue("N_TBBZ", "");

			// 数据缓存添加邮件信息
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("DATA", mPubdata);
			map.put("ZL", mBunBlxx.getString("YJZL"));
			map.put("YJHM", mStrYjhm);
			map.put("ZT", "0");
			// BLBZ 9 with SCBZ 1 marks a row entered by hand but with recipient data, so it is
			// priced and sent one at a time.
			map.put("BLBZ", "9");
			map.put("SCBZ", "1");
			mListYjhm.add(map);
			break;
		}
		// 上传结果
		case 3: {
			// Example: a total of 7.1 is shown as 7.10 after two-place half-up rounding.
			BigDecimal ZJE = new BigDecimal(mZfZje);
			Dialog dialog = new CustomDialog.Builder(this)
					.setTitle("上传数据")
					.setMessage(
							"上传成功条数:" + mOk + "条\n上传失败条数:" + mNo
									+ "条\n总资费为:"
									+ ZJE.setScale(2, BigDecimal.ROUND_HALF_UP)
											.toString() + "元")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// If every row was sent, the screen closes with RESULT_OK. Otherwise
							// step 4 drops the uploaded rows so only the failed ones remain for
							// another try.
							if (mNo == 0) {
								setResult(RESULT_OK, getIntent());
								finish();
							} else {
								showFlag = 4;
								showDialog("", "正在刷新列表数据");
							}
						}
					}).create();
			dialog.show();
			break;
		}
		// 刷新列表
		case 4: {
			// The cache is rebuilt from the rows still at ZT 0, and the list is redrawn from it.
			// Both keep the same order, so the selected row minus one still maps to the right
			// cache entry.
			mListview.clear();
			ArrayList<HashMap<String, Object>> pending = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < mListYjhm.size(); i++) {
				HashMap<String, Object> map = mListYjhm.get(i);
				if (map.get("ZT").equals("0")) {
					pending.add(map);
				}
			}
			mListYjhm = pending;
			for (int i = 0; i < mListYjhm.size(); i++) {
				HashMap<String, Object> map = mListYjhm.get(i);
				if (map.get("ZT").equals("0")) {
					PubData mRest = (PubData) map.get("DATA");
					BaseListItem al = new BaseListItem();
					al.addStringToList(map.get("YJHM") + "  重量:" + map.get("ZL")
							+ "克");
					al.addStringToList("收件人姓名:" + mRest.GetValue("V_SJRXM")
							+ "  地址:" + mRest.GetValue("V_SJRDZ"));
					al.addStringToList("收件人电话:" + mRest.GetValue("V_SJRDH")
							+ "  邮编:" + mRest.GetValue("V_SJRYB"));
					mListview.append(al);
					mListview.refresh();
				}
			}
			// Cleared so the next upload starts a fresh batch string.
			mStrSend = "";
			break;
		}
		case 5: {
			// Updates the row opened from the list with data, weight and flags from the detail
			// screen. Setting SCBZ 1 and BLBZ 1 moves a former no-data row into the one-by-one
			// upload.
			int row = mListview.getSelectRow() - 1;
			HashMap<String, Object> map = mListYjhm.get(row);
			PubData mRest = (PubData) map.get("DATA");
			mRest.SetValue("V_SJRDH", mBunBlxx.getString("V_SJRDH"));
			mRest.SetValue("V_SJRXM", mBunBlxx.getString("V_SJRXM"));
			mRest.SetValue("V_SJRDZ", mBunBlxx.getString("V_SJRDZ"));
			mRest.SetValue("V_SJRYB", mBunBlxx.getString("V_SJRYB"));
			mRest.SetValue("V_SJRSJ", mBunBlxx.getString("V_SJRDH"));
			// 数据缓存更新邮件信息
			map.put("ZT", "0");
			map.put("SCBZ", "1");
			map.put("BLBZ", "1");
			map.put("DATA", mRest);
			map.put("ZL", mBunBlxx.getString("YJZL"));
			mListYjhm.set(mListview.getSelectRow() - 1, map);
			// 填充界面数据
			BaseListItem al = new BaseListItem();
			al.addStringToList(map.get("YJHM") + "  重量:" + map.get("ZL") + "克");
			al.addStringToList("收件人姓名:" + mRest.GetValue("V_SJRXM") + "  地址:"
					+ mRest.GetValue("V_SJRDZ"));
			al.addStringToList("收件人电话:" + mRest.GetValue("V_SJRDH") + "  邮编:"
					+ mRest.GetValue("V_SJRYB"));
			mListview.updateItem(mListview.getSelectRow(), al);
			mListview.refresh();
			break;
		}
		// 来信模式
		case 100: {
			// Letter mode: the header record is saved once per screen under the next serial number
			// for the office, and every scan saves a detail row under that same number.
			if (!b_lx) {
				v_xlh = LxdzsjxxDb
						.getMaxXlh(Constant.mPubProperty.getYyxt("V_JGID"));
				LxdzsjxxDb.saveYhxx(Constant.mPubProperty
						.getYyxt("V_SFDM"), Constant.mPubProperty
						.getYyxt("V_JGID"), Constant.mPubProperty
						.getYyxt("V_YGID"), mSelectDzyh.getDzyhid(),
						StaticFuncs.getDateTime("yyyyMMdd"), v_xlh);
				b_lx = true;
			}

			LxdzsjmxbDb.saveLxMxb(v_xlh, mStrYjhm);

			// 数据缓存添加邮件信息
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The entry holds only YJHM, which is enough for the duplicate check in callbackScan.
			map.put("YJHM", mStrYjhm);
			mListYjhm.add(map);

			// 填充界面数据
			BaseListItem al = new BaseListItem();
			al.addStringToList(mStrYjhm + "  重量:"
					+ mEditYjzl.getText().toString() + "克");
			al.addStringToList("收件人姓名:" + "  地址:");
			al.addStringToList("收件人电话:" + "  邮编:");
			mListview.append(al);
			mListview.refresh();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Request codes are 0 from setBlxxList, 100 from a list row and 1000 from the customer picker.
	 * Any result other than RESULT_OK is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		/**
		 * 补录界面(yjsjRequestCode)返回信息
		 */
		case yjsjRequestCode:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mBunBlxx = data.getExtras();
				showFlag = 2;
				showDialog("", "正在插入数据");
				break;
			}
			break;
		/**
		 * 快速列表修改维护数据返回信息
		 */
		case 100:
			switch (resultCode) {
			case Activity.RESULT_OK:
				mBunBlxx = data.getExtras();
				showFlag = 5;
				showDialog("", "正在更新数据");
				break;
			}
			break;
		/**
		 * 大宗用户信息页面返回
		 */
		case 1000:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The existing user object is reused; its id, number, name, distribution code and
				// dispatch flag are overwritten (a plan entry brings no number or flag: "").
				if (mSelectDzyh == null) {
					mSelectDzyh = new DzyhDb();
				}
				mSelectDzyh.setDzyhid(data.getExtras().getString("V_DZYHID"));
				mSelectDzyh.setDzyhbh(data.getExtras().getString("V_DZYHBH", ""));
				mSelectDzyh.setDzyhmc(data.getExtras().getString("V_DZYHMC"));
				mSelectDzyh.setFfdm(data.getExtras().getString("V_FFDM"));
				mSelectDzyh.setTbddbz(data.getExtras().getString("N_TBDDBZ", ""));
				mEditKhmc.setText(mSelectDzyh.getDzyhmc());
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 回调扫描方法
	 */
	@Override
	protected boolean callbackScan(final String code) {
		// An empty code reports a scan failure. A number already in the cache is rejected, and
		// mStrYjhm is cleared.
		if (code.length() > 0) {
			mStrYjhm = code;
			for (int i = 0; i < mListYjhm.size(); i++) {
				if (mListYjhm.get(i).get("YJHM").equals(code)) {
					Constant.mMsgDialog.Show("该邮件号码已经添加，无法重复添加");
					mStrYjhm = "";
					return false;
				}
			}
			if (mSelectDzyh == null) {
				Constant.mMsgDialog.Show("请选择大宗用户信息");
				return false;
			} else {
				// System setting LXMS 1 saves scans locally in letter mode (step 100); any other
				// value looks the number up on the server (step 1).
				if (Constant.mPubProperty.getSystem("LXMS").equals("1")) {
					// 来信模式
					showFlag = 100;
				} else {
					showFlag = 1;
				}
				showDialog("", "正在查询数据");
				return true;
			}
		} else {
			Constant.mMsgDialog.Show("扫描失败");
		}
		return false;
	}

	// 更新重量
	public void btnXgzlClick(View view) {
		// Changes the weight of the selected row only: the number-and-weight line is rebuilt, the
		// other two lines are copied, and ZL is updated in the cache. An entry that is not all
		// digits is rejected, and the field is reset to the dictionary default.
		if (mListYjhm.size() == 0) {
			Constant.mMsgDialog.Show("请扫描邮件信息");
		} else {
			if (!StaticFuncs.isDigitOnly(mEditYjzl.getText().toString())) {
				Constant.mMsgDialog.Show("邮件重量输入不合法");
				mEditYjzl.setText(DictionDb.getValue("YJZL"));
			} else {
				int rowIndex = mListview.getSelectRow();
				ArrayList<String> oldItem = mListview.getSelectItem()
						.getDataList();

				BaseListItem al = new BaseListItem();
				al.addStringToList(mListYjhm.get(rowIndex - 1).get("YJHM")
						+ "  重量:" + mEditYjzl.getText().toString() + "克");
				al.addStringToList(oldItem.get(1));
				al.addStringToList(oldItem.get(2));
				mListview.updateItem(rowIndex, al);
				mListview.refresh();
				HashMap<String, Object> map = mListYjhm.get(rowIndex - 1);
				map.put("ZL", mEditYjzl.getText().toString());
				mListYjhm.set(rowIndex - 1, map);
			}
		}
	}

	/**
	 * 确认提交
	 * @param view
	 */
	public void btnQuerenClick(View view) {
		if (mListview.getItemCount() == 0) {
			Constant.mMsgDialog.Show("请先进行邮件揽收工作");
		} else {
			// In letter mode the records are already saved locally, so confirming just closes the
			// screen with RESULT_OK.
			if (Constant.mPubProperty.getSystem("LXMS").equals("1")) {
				setResult(RESULT_OK);
				finish();
			} else {
				// The distribution-code dialog starts from the customer's own code. The chosen
				// code is kept for the upload and stored in the shared properties before step 3
				// runs.
				SelectFfdmDialog ffdmDialog = new SelectFfdmDialog(this,
						new SelectFfdmDialog.SelectFfdmCallback() {
							@Override
							public void selectEndDialog(String V_FFDM) {
								mStrFfdm = V_FFDM;
								Constant.mPubProperty.setYyxt("FFDM", V_FFDM);
								showFlag = 3;
								showDialog("", "正在提交用户收寄信息...");
							}
						}, mSelectDzyh.getFfdm());
				ffdmDialog.showDialog();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving asks for confirmation only once a customer is chosen. Either way the screen
			// ends with RESULT_CANCELED, and the key press is consumed.
			if (mSelectDzyh != null) {
				Dialog dialog = new CustomDialog.Builder(this).setTitle("提示")
						.setMessage("是否退出国内小包揽收?")
						.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setResult(RESULT_CANCELED, getIntent());
								finish();
							}
						}).create();
				dialog.show();
			} else {
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
