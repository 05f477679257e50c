/*
 * Takes payment for one order, named by the query number V_CXH from the launching intent. It loads
 * the amount due, the discount and the order total, and it lets the user add up to five
 * subscription cards whose total lowers the cash due. onCreate sets showFlag to 1 before
 * showDialog, and doReturnMethod fills the amount fields from SdzlbDb under that flag. Card
 * screens report back through onActivityResult, which collects card numbers, passwords and the
 * running card total. btnFukuanClick checks the cash entry and has updateFukuanDb write the
 * payment through DhzlbDb; on success it shows a receipt dialog whose button returns RESULT_OK.
 */
package com.welvotec.yzhd.bkls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.view.ImgDelEdit;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @title DdfkActivity.java
 * @package com.welvotec.yzhd.bkls
 * @description [付款界面]
 */
public class DdfkActivity extends BaseActivity {

	// 订单付款界面标题
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	// 应付总款
	@ViewInject(id = R.id.textview_bkls_ddlu_fukuan_yfzk)
	TextView mTextYfzk;
	// 订单总金额
	@ViewInject(id = R.id.textview_bkls_ddlu_fukuan_bkk)
	TextView mTextBkk;
	// 优惠金额提示信息
	@ViewInject(id = R.id.textview_bkls_ddlu_fukuan_yhje)
	TextView mTextYhje;
	// 支票抵现提示信息
	@ViewInject(id = R.id.textview_bkls_ddlu_fukuan_zpk)
	TextView mTextZpk;
	// POS抵现提示信息
	@ViewInject(id = R.id.textview_bkls_ddlu_fukuan_skje)
	TextView mTextPos;
	// 订报卡抵现提示信息
	@ViewInject(id = R.id.textview_bkls_ddlu_fukuan_dbk)
	TextView mTextDbk;
	// 实收金额现金编辑框
	@ViewInject(id = R.id.imageedit_bkls_ddlu_fukuan_ssje)
	ImgDelEdit mImgSsje;

	// 订报卡信息行
	@ViewInject(id = R.id.tableRow4)
	TableRow dbkTabRow;

	// 添加订报卡
	@ViewInject(click = "btnDbkClick", id = R.id.button_bkls_ddlu_fukuan_dbkadd)
	Button mBtnDbk;
	// 确定付款
	@ViewInject(click = "btnFukuanClick", id = R.id.button_bkls_ddlu_fukuan)
	Button mBtnFukuan;

	// 显示方式
	private int showFlag = 0;

	// 查询号
	private String V_CXH = "";

	// 订报卡号列表
	private ArrayList<String> dbkhArrayList = null;

	// 订报卡密码列表
	private ArrayList<String> dbkmmArrayList = null;

	// 订报卡的数量
	private int dbkCount = 0;

	// 实收金额
	private double d_ssje = 0.00;

	/**
	 * Always reports a scan as handled; scanned text is not used here.
	 */
	@Override
	protected boolean callbackScan(String resultMessage) {
		return true;
	}

	/**
	 * The three deduction fields start at 0.00 because later code parses them with Double.valueOf,
	 * and the card row stays hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_ddfk);
		addActivity(this);
		// 设置标题为：订单付款
		mTopTitle.setText("订单付款");
		// 默认支票抵现为0
		mTextZpk.setText("0.00");
		// 默认POS抵现为0
		mTextPos.setText("0.00");
		// 默认订报卡抵现为0
		mTextDbk.setText("0.00");
		// 获取传递的查询号
		Bundle bundle = getIntent().getExtras();
		// The caller must pass V_CXH; it keys both the amount lookup and the payment update.
		V_CXH = bundle.getString("V_CXH");
		// 默认订报卡提示为不显示
		dbkTabRow.setVisibility(View.GONE);
		showFlag = 1;
		showDialog("", "正在查询数据");
	}

	/**
	 * @Title: btnDbkClick
	 * @Description:[订报卡添加]
	 * @param v
	 * @return void
	 */
	public void btnDbkClick(View v) {
		// Five cards is the limit, and dbkCount is raised only when a card screen returns
		// RESULT_OK.
		if (dbkCount == 5) {
			Constant.mMsgDialog.Show("每个查询号只能使用5张订报卡...");
		} else {
			double p = Double.valueOf(mTextDbk.getText().toString());
			double y = Double.valueOf(mTextYfzk.getText().toString());
			// A card can be added only while the card total is below the amount due; for example,
			// 30.00 due with 30.00 already in cards refuses another card.
			if (p >= y) {
				Constant.mMsgDialog.Show("订报卡金额已经超出应付总额");
			} else {
				Intent intent = new Intent();
				intent.setClass(DdfkActivity.this, DbklrActivity.class);
				// Request code 0 is the card screen, and onActivityResult matches on it.
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case RESULT_OK:
				// Both lists are created on the first returned card, and numbers and passwords are
				// appended together so that index i in each refers to the same card.
				if (dbkhArrayList == null) {
					dbkhArrayList = new ArrayList<String>();
				}
				if (dbkmmArrayList == null) {
					dbkmmArrayList = new ArrayList<String>();
				}
				dbkhArrayList.add(data.getExtras().getString("V_DBKH"));
				dbkmmArrayList.add(data.getExtras().getString("V_DBKMM"));
				dbkCount++;
				String mStrDbkje = mTextDbk.getText().toString();
				String f_kyje = data.getExtras().getString("F_KYJE");
				// The returned F_KYJE value is added to the displayed card total, and the sum is
				// rounded half up to two places before it is shown again.
				double dbkje = Double.valueOf(mStrDbkje) + Double.valueOf(f_kyje);
				// 对金额进行处理
				BigDecimal DBKZJE = new BigDecimal(dbkje);
				// 订报卡总金额
				mTextDbk.setText(DBKZJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				// 判断订报卡总金额和应付总款金额
				double d = Double.valueOf(mTextDbk.getText().toString());
				// The cash field is reset to what the cards leave to pay, so 50.00 due minus 20.00
				// in cards gives 30.00; if the cards exceed the amount due, it becomes 0.00.
				double yfzk = Double.valueOf(mTextYfzk.getText().toString());
				// 若订报卡总金额大于应付总款金额
				if (d > yfzk) {
					// 此时现金为0
					mImgSsje.getEditView().setText("0.00");
				}
				// 若订报卡总金额不大于应付总款金额
				else {
					double syje = Double.valueOf(mTextYfzk.getText().toString())
							- Double.valueOf(mTextDbk.getText().toString());
					BigDecimal ZJEBD = new BigDecimal(syje);
					mImgSsje.getEditView().setText(ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: btnFukuanClick
	 * @Description:[订单付款]
	 * @param v
	 * @return void
	 */
	public void btnFukuanClick(View v) {
		// 对现金进行处理
		BigDecimal SSXJ;
		try {
			// Non-numeric cash text stops here before anything is written, and valid input is
			// rewritten with two decimals.
			SSXJ = new BigDecimal(mImgSsje.getText());
		} catch (NumberFormatException e) {
			Constant.mMsgDialog.Show("请输入正确的实收现金");
			return;
		}
		// 现金
		mImgSsje.getEditView().setText(SSXJ.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		// 若订单付款信息成功更新
		if (updateFukuanDb() >= 0) {
			// Change is the cash entered minus d_ssje, the cash share that updateFukuanDb worked
			// out; for example, 50.00 against 32.50 gives 17.50.
			double zlje = Double.valueOf(mImgSsje.getText()) - d_ssje;
			BigDecimal ZLJE = new BigDecimal(zlje);
			final Dialog dialog = new CustomDialog.Builder(DdfkActivity.this).setTitle("支付成功")
					.setMessage("总金额:" + mTextYfzk.getText().toString() + "元\n" + "订报卡金额:"
							+ mTextDbk.getText().toString() + "元\n" + "实收现金:" + mImgSsje.getText() + "元\n" + "找零现金:"
							+ ZLJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 返回RESULT_OK并关闭付款界面
							setResult(RESULT_OK, getIntent());
							finish();
						}
					}).create();
			// 屏蔽返回键
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				// The back key is consumed while the receipt is open, so back does not dismiss it;
				// the button finishes with RESULT_OK.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean isHandleKey = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Log.d("KKK", "key=" + keyCode);
						isHandleKey = true;
					}
					return isHandleKey;
				}
			});
			dialog.show();
		}
	}

	/**
	 * @Title: updateFukuanDb
	 * @Description:[更新订单付款信息]
	 * @return int
	 */
	private int updateFukuanDb() {
		// 若用户缴款小于应付总额
		if (Double.valueOf(mTextYfzk.getText().toString()) > (Double.valueOf(mImgSsje.getText())
				+ Double.valueOf(mTextDbk.getText().toString()))) {
			// Payment is refused with -1 when cash plus the card total falls short of the amount
			// due; an exact match passes.
			Constant.mMsgDialog.Show("用户缴款小于应付总款");
			return -1;
		} else {
			// 付款卡号
			String v_dbkh = "";
			// Card numbers are joined with commas in the order they were added, and no cards gives
			// an empty string.
			if (dbkhArrayList != null && dbkhArrayList.size() > 0) {
				for (int i = 0; i < dbkhArrayList.size(); i++) {
					v_dbkh += (dbkhArrayList.get(i));
					if (i < (dbkhArrayList.size() - 1)) {
						v_dbkh += ",";
					}
				}
			}
			// 付款卡号密码
			String v_dbkmm = "";
			// Passwords are joined the same way, so their positions line up with the card numbers.
			if (dbkmmArrayList != null && dbkmmArrayList.size() > 0) {
				for (int i = 0; i < dbkmmArrayList.size(); i++) {
					v_dbkmm += (dbkmmArrayList.get(i));
					if (i < (dbkmmArrayList.size() - 1)) {
						v_dbkmm += ",";
					}
				}
			}
			// 若订报卡总金额不小于应付总额时,实收金额为0
			if (Double.valueOf(mTextDbk.getText().toString()) >= Double.valueOf(mTextYfzk.getText().toString())) {
				// d_ssje is the amount due minus the card total, or 0.00 once the cards cover it;
				// for example, 40.00 due with 25.00 in cards gives 15.00, and any cash above that
				// is not counted.
				d_ssje = 0.00;
			} else {
				// 实收金额,为用户成功付款金额
				d_ssje = Double.valueOf(mTextYfzk.getText().toString()) - Double.valueOf(mTextDbk.getText().toString());
			}
			// A BigDecimal built from a double carries binary error, so the value is rounded half
			// up to two places before it is stored.
			BigDecimal SSJE = new BigDecimal(d_ssje);
			// 更新付款后订单信息
			DhzlbDb.updateFukuanDb(V_CXH, mTextYfzk.getText().toString(), // 应付总额
					StaticFuncs.getDateTime("yyyyMMdd"), // 付款日期
					SSJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), // 实收金额
					v_dbkmm, // 订报卡密码
					mTextDbk.getText().toString(), // 订报卡付款金额
					v_dbkh // 订报卡卡号
			);
		}
		// Returns 0 once the update call has been made, and the caller treats any non-negative
		// value as success.
		return 0;
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			try {
				// Flag 1 does no loading here; the amounts are read in doReturnMethod.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// 查询数据
			DbModel SDZLBDB = SdzlbDb.selectJkjeByCxh(V_CXH);
			BigDecimal YFJE = new BigDecimal(SDZLBDB.getString("V_YFE"));
			BigDecimal YHJE = new BigDecimal(SDZLBDB.getString("F_YHJE"));
			BigDecimal ZJE = new BigDecimal(SDZLBDB.getString("V_ZJE"));
			// 设置应付总款金额
			mTextYfzk.setText(YFJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			// 设置订单总金额
			mTextBkk.setText(ZJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			// 设置优惠金额
			mTextYhje.setText(YHJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			// 实收金额现金默认为应付总款金额
			mImgSsje.setText(YFJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back returns RESULT_CANCELED and consumes the key; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
