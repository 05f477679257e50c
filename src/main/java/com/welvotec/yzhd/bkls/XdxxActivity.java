/*
 * Loads a list of records from the server and saves the rows the user checks as local records,
 * then returns the V_CXH and V_SXH values to the caller. The V_FLAG extra picks the mode: history
 * records (Constant.BKLS_DYXX) or renewal records (Constant.BKLS_XDXX). showFlag chooses the
 * branch that doTimeMethod (server calls and saving) and doReturnMethod (UI results) take: 1 loads
 * the list, 2 saves the checked rows. The save step reads rows from xdjlPubData again, so it
 * depends on a successful load.
 */
package com.welvotec.yzhd.bkls;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CheckList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.utils.PubData;

import java.math.BigDecimal;
import java.util.ArrayList;

public class XdxxActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.edit_xdxx_qqb)
	EditText mEditQqb;
	@ViewInject(id = R.id.edit_xdxx_zqb)
	EditText mEditZqb;
	@ViewInject(id = R.id.checkbox_xdxx_qx)
	CheckBox mChkQx;
	@ViewInject(id = R.id.xdxx_listview)
	CheckList mListView;
	@ViewInject(id = R.id.xdxx_dq)
	LinearLayout mLinDq;
	@ViewInject(id = R.id.button_xdxx_xzqb, click = "btnXzqbClick")
	Button mBtnXzqb;
	@ViewInject(id = R.id.button_xdxx_queren, click = "btnQuerenClick")
	Button mBtnQueren;		

	/**
	 * Mode from the launching intent. Only BKLS_DYXX and BKLS_XDXX get behaviour; any other value
	 * leaves the list empty.
	 */
	private int V_FLAG = -1;
	/**
	 * Number shared by every row saved here. If the intent passes it empty, the save step requests
	 * one from service "300500" and keeps it for later rows and later presses.
	 */
	private String V_CXH = "";
	/**
	 * Last sequence number used, raised by one per saved detail row and returned to the caller.
	 * For example, it comes in as 2, and saving three rows writes 3, 4 and 5, then returns 5.
	 */
	private int V_SXH = -1;
	private int showFlag = 0;

	private PubData xdjlPubData = null;
	private PubData bkdhPubData = null;
	private PubData ddmxPubData = null;
	
	/**
	 * Zero-based COOL rows checked at the last confirm press, rebuilt on each press.
	 */
	private ArrayList<Integer> arrayListviewItem = null;
	/**
	 * Rows already written, kept across presses so a retry after a failed save skips rows that
	 * were stored before the failure.
	 */
	private ArrayList<Integer> savedListviewItem = new ArrayList<Integer>();
	
	/**
	 * Set to -1 by any failed request in the save step; doReturnMethod then shows an error instead
	 * of finishing.
	 */
	private int errorCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_xdxx);
		

		addActivity(this);
		
		// getExtras() must not be null here; a missing int key reads as 0.
		V_FLAG = getIntent().getExtras().getInt("V_FLAG");
		V_CXH = getIntent().getExtras().getString("V_CXH");
		V_SXH = getIntent().getExtras().getInt("V_SXH");
		
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		mListView.setShowExtend(false);
		// Checking selects every row; unchecking clears every row.
		mChkQx.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mListView.allChecked(isChecked);
			}
		});

		// Set before showDialog so that the load branch runs.
		showFlag = 1;

		if (V_FLAG == Constant.BKLS_DYXX) {
			mTopTitle.setText("历史记录信息");

			// History mode starts with a range from today (MMdd) to 1231; these fields feed
			// getDdmx in that mode.
			mEditQqb.setText(StaticFuncs.getDateTime("MMdd"));
			mEditZqb.setText("1231");

			showDialog("", "正在查询历史记录");

		} else if (V_FLAG == Constant.BKLS_XDXX) {
			mTopTitle.setText("续订记录信息");

			// In renewal mode this row is hidden, and getDdmx uses each record's own start and end
			// columns instead of the two fields.
			mLinDq.setVisibility(View.GONE);
			showDialog("", "正在查询续订记录");
		}
	}

	/**
	 * Opens the range picker filled with the current field text; its callback writes the chosen
	 * start and end back into the fields.
	 */
	public void btnXzqbClick(View v) {
		SelectXzdqDialog xzqbDialog = new SelectXzdqDialog(this,
				new SelectXzdqDialog.SelectXzqbCallback() {
					@Override
					public void selectEndDialog(String C_QRQ, String C_ZRQ) {
						mEditQqb.setText(C_QRQ);
						mEditZqb.setText(C_ZRQ);
					}
				});
		xzqbDialog.setQrq(mEditQqb.getText().toString());
		xzqbDialog.setZrq(mEditZqb.getText().toString());
		xzqbDialog.showDialog();
	}

	public void btnQuerenClick(View v) {
		arrayListviewItem = new ArrayList<Integer>();
		// The checklist is read at positions 1 to getItemCount. Each checked position is stored
		// one lower to match the zero-based COOL row that doTimeMethod reads.
		for (int i = 1; i <= mListView.getItemCount(); i++) {
			if (mListView.getChecked(i)) {
				arrayListviewItem.add(i - 1);
			}
		}
		if (arrayListviewItem.size() == 0) {
			if (V_FLAG == Constant.BKLS_DYXX) {
				Constant.mMsgDialog.Show("没有勾选记录，请选择历史记录");
			} else if (V_FLAG == Constant.BKLS_XDXX) {
				Constant.mMsgDialog.Show("没有勾选记录，请选择续订记录");
			}
		} else {
			// errorCode is cleared so an earlier failure doesn't block this attempt.
			showFlag = 2;
			errorCode = 0;
			showDialog("","正在保存数据");
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		return true;
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			if (V_FLAG == Constant.BKLS_XDXX) {
				// Request fields are joined with "#|"; here they are V_XDDH then C_DYNF.
				xdjlPubData = Constant.mUipsysClient.sendData("302901",
						Constant.mPubProperty.getBkls("V_XDDH") + "#|"
								+ Constant.mPubProperty.getBkls("C_DYNF"));
			} else if (V_FLAG == Constant.BKLS_DYXX) {
				xdjlPubData = Constant.mUipsysClient.sendData("303104",
						Constant.mPubProperty.getBkls("V_XDDH") + "#|"
								+ Constant.mPubProperty.getBkls("C_DYNF"));
			}
			break;
		case 2:
			// The number is fetched once; a failure stops the save before any row is written.
			if (!StaticFuncs.isStrNotEmpty(V_CXH)) {
				PubData cxhPubData = Constant.mUipsysClient.sendData("300500",
						Constant.mPubProperty.getBkls("C_DYNF") + "#|"
								+ Constant.mPubProperty.getBkls("C_TDJJGBH") + "#|"
								+ Constant.mPubProperty.getBkls("V_YGBH"));
				if (cxhPubData == null
						|| !cxhPubData.GetValue("HV_YDM").equals("0000")) {
					errorCode = -1;
					break;
				}
				V_CXH = cxhPubData.GetValue("V_CXH");
			}
			// A failed request breaks only this loop; rows written before it stay recorded in
			// savedListviewItem.
			for (int i = 0; i < arrayListviewItem.size(); i++) {
				if (savedListviewItem.contains(arrayListviewItem.get(i))) {
					continue;
				}

				// getBkml must run first, because getDdmx reads the bkdhPubData that it sets.
				int iflag = getBkml(arrayListviewItem.get(i));
				if (iflag < 0) {
					errorCode = -1;
					break;
				}
				if (getDdmx(arrayListviewItem.get(i)) < 0) {
					errorCode = -1;
					break;
				}

				// Each unit value is multiplied by the copy count in COOL column 1. For example,
				// 12.5 × 3 gives 37.50 and 0.333 × 3 = 0.999 gives 1.00, so F_ZJE is 38.50.
				BigDecimal SDJZDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJZDK")))
						.multiply(BigDecimal.valueOf(Integer.valueOf(xdjlPubData.GetValue("COOL",
								arrayListviewItem.get(i), 1))));
				BigDecimal SDJPDKBD = BigDecimal.valueOf(Double.valueOf(ddmxPubData.GetValue("F_SDJPDK")))
						.multiply(BigDecimal.valueOf(Integer.valueOf(xdjlPubData.GetValue("COOL",
								arrayListviewItem.get(i), 1))));
				// The total is the sum of the two rounded parts.
				BigDecimal ZJEBD = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
						.add(SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP));
				String F_ZJE = ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP)
						.toString();
				String F_SDJZDK = SDJZDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
						.toString();
				String F_SDJPDK = SDJPDKBD.setScale(2, BigDecimal.ROUND_HALF_UP)
						.toString();

				// The header record is written only once per V_CXH, whatever the number of rows.
				if (!DhzlbDb.isCxhExist(V_CXH)) {
					DhzlbDb.saveDhzlb(Constant.mPubProperty.getBkls("C_DYNF"),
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

				// A new V_LSH is requested for every row.
				PubData lshPubData = Constant.mUipsysClient.sendData("300600", Constant.mPubProperty.getBkls("C_TDJJGBH")+"#|"+Constant.mPubProperty.getBkls("C_DYNF"));
				
				if (lshPubData == null
						|| !lshPubData.GetValue("HV_YDM").equals("0000")) {
					errorCode = -1;
					break;
				}
				// Raised only after the V_LSH request succeeds, so a failed row uses no sequence
				// number.
				V_SXH++;

				String V_LSH = lshPubData.GetValue("V_LSH");
				// Only the first RESULT row of the getBkml reply is used.
				String V_YBKDH = bkdhPubData.GetValue("RESULT", 0, 0);
				String V_BKMC = bkdhPubData.GetValue("RESULT", 0, 1);
				String V_DXWH = bkdhPubData.GetValue("RESULT", 0, 2);
				String V_BKDH = bkdhPubData.GetValue("RESULT", 0, 3);
				String N_BDCS = bkdhPubData.GetValue("RESULT", 0, 4);
				String C_BKBZ = bkdhPubData.GetValue("RESULT", 0, 5);
				
				SdzlbDb.saveXdxxSdzlb(V_LSH, Constant.mPubProperty.getBkls("C_TDJJGBH"),
						Constant.mPubProperty.getSystem("C_TDD"), V_BKDH, V_BKMC,
						C_BKBZ, xdjlPubData.GetValue("COOL",
								arrayListviewItem.get(i), 1),
						ddmxPubData.GetValue("C_QDQ"),
						ddmxPubData.GetValue("C_ZDQ"),
						ddmxPubData.GetValue("C_QBQ"),
						ddmxPubData.GetValue("C_QBZ"),
						ddmxPubData.GetValue("C_QYR"),
						ddmxPubData.GetValue("C_ZYR"), V_CXH,
						String.valueOf(V_SXH),
						F_SDJPDK, F_SDJZDK,
						N_BDCS, F_ZJE, V_YBKDH, 
						xdjlPubData.GetValue("COOL",arrayListviewItem.get(i), 5),
						Constant.mPubProperty.getBkls("V_XDDH"));
				// Recorded after the local save, so a later failure in this loop won't repeat this
				// row on retry.
				savedListviewItem.add(arrayListviewItem.get(i));
				
			}
			break;
		case 3:
			break;
		}
	}

	/**
	 * Looks up details for COOL row count using the code and column 4 from bkdhPubData. The range
	 * comes from record columns 2 and 3 in renewal mode and from the two edit fields in history
	 * mode. Returns -2 for no reply, -1 for a code other than "0000", and 1 on success; callers
	 * treat both negatives alike.
	 */
	private int getDdmx(int count) {
		if (V_FLAG == Constant.BKLS_XDXX) {
			ddmxPubData = Constant.mUipsysClient.sendData("300300",
					Constant.mPubProperty.getBkls("C_DYNF") + "#|"
							+ bkdhPubData.GetValue("RESULT", 0, 3) + "#|" // 报刊代号
							+ bkdhPubData.GetValue("RESULT", 0, 4) + "#|"
							+ xdjlPubData.GetValue("COOL", count, 2) + "#|"
							+ xdjlPubData.GetValue("COOL", count, 3) + "#|" + "1"
							+ "#|" + "1");
		} else if (V_FLAG == Constant.BKLS_DYXX) {
			ddmxPubData = Constant.mUipsysClient.sendData("300300", Constant.mPubProperty
					.getBkls("C_DYNF") +
					"#|" +
					bkdhPubData.GetValue("RESULT", 0, 3) + "#|" + // 报刊代号
					bkdhPubData.GetValue("RESULT", 0, 4) + "#|" +
					mEditQqb.getText().toString() + "#|" +
					mEditZqb.getText().toString() + "#|" + "1" + "#|" + "1");
		}
		if (ddmxPubData == null) {
			return -2;
		} else if (!ddmxPubData.GetValue("HV_YDM").equals("0000")) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Looks up the item by the code in COOL column 0 of row count and stores the reply in
	 * bkdhPubData. Return values match getDdmx.
	 */
	private int getBkml(int count) {
		bkdhPubData = Constant.mUipsysClient.sendData("300200",
				Constant.mPubProperty.getBkls("C_DYNF") + "#|"
						+ Constant.mPubProperty.getBkls("V_XZQH") + "#|"
						+ xdjlPubData.GetValue("COOL", count, 0));
		if (bkdhPubData == null) {
			return -2;
		} else if (!bkdhPubData.GetValue("HV_YDM").equals("0000")) {
			return -1;
		} else {
			return 1;
		}
	}

	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// A null reply and a reply with a code other than "0000" get separate messages.
			if (xdjlPubData == null) {
				Constant.mMsgDialog.Show("格式错误");
				break;
			}
	
			if (!xdjlPubData.GetValue("HV_YDM").equals("0000")) {
				Constant.mMsgDialog.Show("没查询到记录");
				break;
			}
	
			if (V_FLAG == Constant.BKLS_XDXX) {
				// Renewal rows show code and copies, then the start-end dates and the column 4
				// amount rounded to two places.
				for (int i = 0; i < xdjlPubData.GetCollectRow("COOL"); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList("代号:" + xdjlPubData.GetValue("COOL", i, 0)
							+ "  份数:" + xdjlPubData.GetValue("COOL", i, 1)
							+ "份");
					BigDecimal JE = new BigDecimal(xdjlPubData.GetValue("COOL",
							i, 4));
					al.addStringToList("起止月日:"
							+ xdjlPubData.GetValue("COOL", i, 2) + "-"
							+ xdjlPubData.GetValue("COOL", i, 3) + "  金额:"
							+ JE.setScale(2, BigDecimal.ROUND_HALF_UP)
									.toString() + "元");
					mListView.append(al);
				}
			} else if (V_FLAG == Constant.BKLS_DYXX) {
				// History rows show code, copies and the name in column 2.
				for (int i = 0; i < xdjlPubData.GetCollectRow("COOL"); i++) {
					BaseListItem al = new BaseListItem();
					al.addStringToList("代号:" + xdjlPubData.GetValue("COOL", i, 0)
							+ "    份数:" + xdjlPubData.GetValue("COOL", i, 1)
							+ "份");
					al.addStringToList("报刊名称:"
							+ xdjlPubData.GetValue("COOL", i, 2));
					mListView.append(al);
				}
			}
			mListView.refresh();
			break;
		case 2:
			// On any save failure the screen stays open, so a later press retries only the rows
			// that were not saved.
			if (errorCode < 0) {
				Constant.mMsgDialog.Show("没查到记录");
				break;
			}
			// The incoming extras are returned with the final V_CXH and V_SXH added.
			Bundle xdjlBundle = getIntent().getExtras();
			xdjlBundle.putString("V_CXH", V_CXH);
			xdjlBundle.putInt("V_SXH", V_SXH);
			getIntent().putExtras(xdjlBundle);
			setResult(RESULT_OK, this.getIntent());
			finish();
			break;
		case 3:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns RESULT_CANCELED, even when some rows were already saved.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
