/*
 * Quick mail-collection screen. The user scans or types a mail number and picks a customer and an
 * address through two picker activities; the screen then queries the tariff and submits the
 * collection. showFlag is set just before showDialog and chooses the branch that doTimeMethod and
 * doReturnMethod run. In branch 3, getZfxx needs the customer, weight and postcode, and the submit
 * button is enabled only when it succeeds. In branch 2, the 610022 request is built from the query
 * replies kept in rest and mZfxxPubData, so submitting depends on an earlier successful query.
 */
package com.welvotec.yzhd.yjls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.ImgDelEdit;

import java.util.List;

public class KslsActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.edit_ksls_yjhm)
	ImgDelEdit mImgYjhm;
	@ViewInject(id = R.id.edit_ksls_zfmx)
	EditText mEditZfmx;
	@ViewInject(id = R.id.edit_ksls_dzxx)
	EditText mEditDzxq;
	@ViewInject(id = R.id.edit_ksls_khmc)
	EditText mEditKhmc;
	@ViewInject(id = R.id.edit_ksls_yjzl)
	EditText mEditYjzl;
	@ViewInject(id = R.id.btn_yjls_tj, click = "btnTjClick")
	Button mBtnTj;
	@ViewInject(id = R.id.btn_ksls_sm, click = "btnZfmxClick")
	Button mBtnSm;
	/**
	 * Selects the branch run by doTimeMethod and doReturnMethod: 2 submits the collection, 3 queries
	 * the tariff after a company or an address is picked; any other value does nothing.
	 */
	private int showFlag = 0;// 2-提交 3-查询
	/**
	 * Set by getZfxx from the N_QY reply field and sent in both the tariff query and the submit
	 * request.
	 */
	private String mStrYwid = ""; // 业务ID
	/**
	 * Empty until a code is chosen in SelectFfdmDialog; clearView leaves it set, so later submits
	 * reuse it without asking again.
	 */
	private String mStrFfdm = ""; // 发放代码
	/**
	 * Created on the first customer pick and overwritten on later picks; getZfxx returns -1 while
	 * it is null.
	 */
	private DzyhDb mSelectDzyh = null; // 点中的公司信息

	// 地址银行信息
	private ArrayAdapter<String> mArrayAdapter = null;
	private List<DzyhDb> mDzyhList = null;
	private final int dzyhxxRequestCode = 0;
	private final int dzxqRequestCode = 1;// 地址详情
	/**
	 * Tariff reply from 610010; the submit branch only builds a request when its HV_YDM is 0000,
	 * and it sends this reply's fee fields and C_ZFJH rows.
	 */
	private PubData mZfxxPubData = null;
	/**
	 * Set only by the address picker; getZfxx returns -1 while it is empty.
	 */
	private String V_YZBM = ""; // 收件人邮政编码
	/**
	 * Address-match reply from 610012, reused by the submit branch for the region, postcode and
	 * state fields.
	 */
	private PubData rest = null;
	/**
	 * Submit reply; reset to null before each submit, so a request that was never sent shows the
	 * format error.
	 */
	private PubData restReturn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_yjls_ksls);
		mTopTitle.setText("快速邮件揽收");
		addActivity(this);
		// Stays disabled until a tariff query succeeds in doReturnMethod.
		mBtnTj.setEnabled(false);
		// Weight starts from the YJZL system setting; clearView empties it after a successful
		// submit.
		mEditYjzl.setText(Constant.mPubProperty.getSystem("YJZL"));
		mEditKhmc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(KslsActivity.this,
						DzyhxxActivity.class);
				startActivityForResult(intent, dzyhxxRequestCode);
			}
		});
		mEditDzxq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(KslsActivity.this, DzxqActivity.class), dzxqRequestCode);
			}
		});
	}

	public void btnZfmxClick(View v) {
		getSoftScan();
	}

	/**
	 * Both pickers end by setting showFlag to 3, so each new customer or address reruns the tariff
	 * query. For example, if only the customer has been picked, V_YZBM is still empty, getZfxx
	 * returns -1 and submit stays disabled until the address is also chosen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case dzyhxxRequestCode:
			switch (resultCode) {
			case RESULT_OK:
				if (mSelectDzyh == null) {
					mSelectDzyh = new DzyhDb();
				}
				// The same DzyhDb object is reused, so a second pick overwrites the id, name and
				// code of the first.
				mSelectDzyh.setDzyhid(data.getExtras().getString("V_DZYHID"));
				mSelectDzyh.setDzyhmc(data.getExtras().getString("V_DZYHMC"));
				mSelectDzyh.setFfdm(data.getExtras().getString("V_FFDM"));

				mEditKhmc.setText(mSelectDzyh.getDzyhmc()); // 显示地址银行名称

				// Case 3 queries the tariff (getZfxx) once the customer and the postcode are known.
				showFlag = 3;
				showDialog("", "正在查询数据");
				break;
			default:
				break;
			}
			break;
		case dzxqRequestCode:
			if (resultCode == RESULT_OK) {
				V_YZBM = data.getExtras().getString("V_YZBM");
				// The field shows the postcode, a space, then the address text.
				mEditDzxq.setText(V_YZBM + " " + data.getExtras().getString("V_LXDZ"));
				showFlag = 3;
				showDialog("", "正在查询数据");
			}
		default:
			break;
		}
	}

	@Override
	protected void doTimeMethod() {
		String mSendStr = "";
		String mRecStr = "";
		int i = 0;
		switch (showFlag) {
		case 2:
			restReturn = null;
			if (mZfxxPubData != null) {
				if (mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
					// The street value falls back from V_XSMC to V_DSMC to V_SFMC, skipping values
					// that are empty or the literal "NULL". For example, V_XSMC "NULL" with V_DSMC
					// "X" gives "X".
					String V_JDJXS = "";
					if (rest.GetValue("V_XSMC").length() != 0
							&& !rest.GetValue("V_XSMC").equals("NULL")) {
						V_JDJXS = rest.GetValue("V_XSMC");
					} else if (rest.GetValue("V_DSMC").length() != 0
							&& !rest.GetValue("V_DSMC").equals("NULL")) {
						V_JDJXS = rest.GetValue("V_DSMC");
					} else {
						V_JDJXS = rest.GetValue("V_SFMC");
					}
					// Fields are joined with #| in a fixed order; the empty slots keep later
					// fields in their positions, so adding or dropping one separator shifts every
					// field after it.
					mSendStr = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"
							+ StaticFuncs.getDeviceId(this) + "#|"
							+ Constant.mPubProperty.getYyxt("V_JGID") + "#|"
							+ Constant.mPubProperty.getYyxt("V_YGID") + "#|"
							+ mImgYjhm.getText() + "#|" // 邮件号码
							+ mSelectDzyh.getDzyhid() + "#|" // 地址银行编号
							+ mStrYwid + "#|" // 业务ID
							+ mStrFfdm + "#|#|" // 发放代码
							+ "#|"
							+ "#|"
							+ "#|"
							+ rest.GetValue("V_SFDM") + "#|"
							+ rest.GetValue("V_SFMC") + "#|"
							+ rest.GetValue("C_XZQH") + "#|"
							+ V_JDJXS + "#|"
							+ rest.GetValue("V_YZBM") + "#|"
							+ rest.GetValue("N_STATE") + "#|1#|"
							+ mSelectDzyh.getTbddbz() + "#|#|#|#|"
							+ "#|#|#|"
							+ mEditYjzl.getText().toString() + "#|" // 邮件重量
							+ mZfxxPubData.GetValue("F_YHL") + "#|"
							+ mZfxxPubData.GetValue("F_ZZF") + "#|"// 总资费
							+ mZfxxPubData.GetValue("F_YSZZF"); // 应收资费
					mRecStr = "";
					// Each C_ZFJH row contributes its first three columns.
					int s = mZfxxPubData.GetCollectRow("C_ZFJH");
					for (i = 0; i < s; i++) {
						if (i > 0) {
							mRecStr = mRecStr + "#|";
						}
						mRecStr = mRecStr
								+ mZfxxPubData.GetValue("C_ZFJH", i, 0) + "#|"
								+ mZfxxPubData.GetValue("C_ZFJH", i, 1) + "#|"
								+ mZfxxPubData.GetValue("C_ZFJH", i, 2);
					}
					// The row count and rows are wrapped in #* markers. With two rows a,b,c and
					// d,e,f this gives #*2#|a#|b#|c#|d#|e#|f#*#|, and with no rows it gives
					// #*0#|#*#|.
					mRecStr = "#*" + s + "#|" + mRecStr + "#*" + "#|";
					mSendStr += "#|" + mRecStr;
					restReturn = Constant.mUipsysClient.sendData("610022",
							mSendStr); // 提交揽件信息
				}
			}
			break;
		case 3:
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 2:
			// A null reply means no request was sent or no reply was parsed.
			if (restReturn == null) {
				Constant.mMsgDialog.Show("格式错误，请重试！");
			} else {
				if (!restReturn.GetValue("HV_YDM").equals("0000")) {
					Constant.mMsgDialog.Show(restReturn.GetValue("HV_ERR"));
				} else {
					Dialog mDialog = new CustomDialog.Builder(this)
							.setTitle("提示")
							.setMessage("收寄成功")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											clearView();
										}
									}).create();
					// The back key is swallowed, so the dialog closes only through its button,
					// which also runs clearView.
					mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								Log.d("KKK", "key=" + keyCode);
								return true; // 用于禁止返回
							}
							return false;
						}
					});
					mDialog.show();
				}
			}
			break;
		case 3:
			if (getZfxx() == 0) {
				mBtnTj.setEnabled(true);
			} else {
				mBtnTj.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs two chained queries: 610012 matches the postcode to region data, then 610010 prices the
	 * mail. It returns 0 only when both replies carry HV_YDM 0000. A failed reply shows a message
	 * and returns -1; a missing customer, weight or postcode returns -1 with no message.
	 */
	private int getZfxx() {
		String sendStr = "";

		int ret = -1;

		if (mSelectDzyh == null
				|| !StaticFuncs.isStrNotEmpty(mEditYjzl.getText().toString())
				|| !StaticFuncs.isStrNotEmpty(V_YZBM)) {
			return ret;
		}
		sendStr = Constant.mPubProperty.getYyxt("V_SFDM") + "#|"// 省份代码
				+ Constant.mPubProperty.getYyxt("V_BDDMDM") + "#|" + V_YZBM;
		rest = Constant.mUipsysClient.sendData("610012", sendStr);
		if (rest != null && rest.GetValue("HV_YDM").equals("0000")) {
			// N_QY "0" selects business 252000; any other value selects 252100.
			if (rest.GetValue("N_QY").equals("0")) {
				mStrYwid = "252000";
			} else {
				mStrYwid = "252100";
			}
			sendStr = mStrYwid + "#|" + mEditYjzl.getText().toString() + "#|"
					+ "1"
					+ "#|" + Constant.mPubProperty.getYyxt("V_JGBH") + "#|"
					+ V_YZBM + "#|" + mSelectDzyh.getDzyhid() + "#|"
					+ mImgYjhm.getText();
			mZfxxPubData = Constant.mUipsysClient.sendData("610010", sendStr);
			if (mZfxxPubData == null) {
				MyLog.e("DzyhlsActivity", "取资费信息出错，236行，mZfxxPubData is null");
				Constant.mMsgDialog.Show("资费信息格式错误");
			} else {
				if (!mZfxxPubData.GetValue("HV_YDM").equals("0000")) {
					MyLog.e("DzyhlsActivity", "取资费信息出错，236行,mZfxxPubData err = "
							+ mZfxxPubData.GetValue("HV_ERR"));
					Constant.mMsgDialog.Show("没取到资费信息");
				} else {
					mEditZfmx.setText(""); // 清空
					// The result box shows V_JDDZ on one line and the total fee on the next.
					String mStrINfo = mZfxxPubData.GetValue("V_JDDZ");
					mStrINfo += "\n";
					mStrINfo += "总资费:" + mZfxxPubData.GetValue("F_ZZF");
					mEditZfmx.setText(mStrINfo);
					ret = 0;
				}
			}
		} else {
			if (rest == null) {
				MyLog.e("DzyhlsActivity", "取名址匹配信息出错,229行,rest is null");
				Constant.mMsgDialog.Show("名址格式错误");
			} else {
				MyLog.e("DzyhlsActivity", "取名址匹配信息出错,229行,rest err = "
						+ rest.GetValue("HV_ERR"));
				Constant.mMsgDialog.Show("没取到名址匹配信息");
			}
		}
		return ret;
	}

	/**
	 * Empties the mail number, customer name, weight and tariff text and disables submit. The
	 * address, postcode, mSelectDzyh and mStrFfdm are kept for the next mail.
	 */
	private void clearView() {
		mImgYjhm.getEditView().setText("");
		mEditKhmc.setText("");
		mEditYjzl.setText("");
		mEditZfmx.setText("");
		mBtnTj.setEnabled(false);
	}

	/**
	 * Maps each DzyhDb to its name, keeping list order.
	 */
	private String[] getDzyhxx(List<DzyhDb> mDzyhList) {
		int i = 0;
		String mStrDzyhmc[] = new String[mDzyhList.size()];
		for (i = 0; i < mDzyhList.size(); i++) {
			mStrDzyhmc[i] = mDzyhList.get(i).getDzyhmc();
		}
		return mStrDzyhmc;
	}

	/**
	 * When mStrFfdm is empty, the submit starts only from the dialog callback, after the chosen
	 * code has been stored.
	 */
	public void btnTjClick(View v) {
		if(!StaticFuncs.isStrNotEmpty(mStrFfdm)){			
			SelectFfdmDialog dialog = new SelectFfdmDialog(this, new SelectFfdmDialog.SelectFfdmCallback() {
				public void selectEndDialog(String V_FFDM) {		
					mStrFfdm = V_FFDM;
					showFlag = 2;
					showDialog("", "正在提交数据");
				}
			});
			dialog.showDialog();
		}else{
			showFlag = 2;
			showDialog("", "正在提交数据");
		}
		
		
	}
	// 扫描处理
	@Override
	protected boolean callbackScan(String str) {
		// An empty scan leaves the mail number field unchanged.
		if (str.length() > 0) {
			mImgYjhm.setText(str);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
