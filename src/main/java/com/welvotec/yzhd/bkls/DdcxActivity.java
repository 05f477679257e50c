/*
 * Lists the orders recorded on one chosen date, shows their summed total, and opens an order's
 * detail screen when a row is tapped. onCreate first checks that both order tables exist, then
 * wires the row-click and date-picker listeners and starts a query for today. Each query sets
 * showFlag to 1 just before calling showDialog, and both overridden hooks switch on that flag.
 * doTimeMethod loads the rows for mStrDate into mList, and doReturnMethod rebuilds the list view
 * from mList and fills the total field. Coming back from the detail screen reruns the query when
 * the opened order was unpaid.
 */
package com.welvotec.yzhd.bkls;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;

import java.math.BigDecimal;
import java.util.List;

/** 
 * @title DdcxActivity.java 
 * @package com.welvotec.yzhd.bkls 
 * @description [订单查询]
 */
public class DdcxActivity extends BaseActivity {
	// 订单查询标题头
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	// 查询日期
	@ViewInject(id = R.id.img_ddcx_rq)
	ImgDateEdit mImgDate;
	// 订单查询列表
	@ViewInject(id = R.id.ddcx_listview)
	EnlargeList mListView;
	// 总金额
	@ViewInject(id = R.id.edit_bkls_ddcx_zje)
	EditText mEditZje;

	// 查询日期
	private String mStrDate = "";
	// 显示标识
	private int showFlag = 0;
	// 年字符串
	private String yearString = "";
	// 月字符串
	private String monthString = "";
	// 日期字符串
	private String dayString = "";
	// 详细信息请求码
	private final int mxrequestCode = 0;
	// 订单列表
	private List<DbModel> mList = null;

	/**
	 * Always reports a scan as handled; this screen does nothing with the scanned text.
	 */
	@Override
	protected boolean callbackScan(String resultMessage) {
		return true;
	}

	/**
	 * If either table is missing, this shows a message and closes, so no listener is attached and
	 * no query starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_ddcx);
		addActivity(this);
		// 设置标题为：订单查询
		mTopTitle.setText("订单查询");
		// 设置列表显示方式
		mListView.setDesc();
		mListView.setFont(1, true, 18);
		// 判断是否存在订货信息表和收订信息表
		if ((Constant.mGtffaDb.tableIsExist(DhzlbDb.class)) && (Constant.mGtffaDb.tableIsExist(SdzlbDb.class))) {
			// 设置列表框监听器
			mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
				// The list position is one higher than the mList index: the row at position 1
				// reads mList.get(0).
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// 打开所选订单的明细
					DbModel db = mList.get(position - 1);
					Bundle bundle = new Bundle();
					String fkzt = db.getString("C_FKBZ");
					// Any status other than the exact paid text is passed on to the detail screen
					// as unpaid.
					if (fkzt.equals("已付款")) {
						bundle.putString("C_FKBZ", "已付款");
					} else {
						bundle.putString("C_FKBZ", "未付款");
					}
					Intent intent = new Intent();
					intent.setClass(DdcxActivity.this, DdluActivity.class);
					bundle.putString("V_CXH", db.getString("V_CXH"));
					// The detail screen gets the order's query number and the BKLS_DDMX mode, and
					// its result comes back to onActivityResult under mxrequestCode.
					bundle.putInt("V_FLAG", Constant.BKLS_DDMX);
					intent.putExtras(bundle);
					startActivityForResult(intent, mxrequestCode);
				}
			});
			// 实例化年.月.日
			yearString = StaticFuncs.getDateTime("yyyy");
			// The year, month and day strings start at today and later seed the picker, so they
			// must stay in step with mStrDate.
			monthString = StaticFuncs.getDateTime("MM");
			dayString = StaticFuncs.getDateTime("dd");
			// Focus is removed from the edit box, so the date is set through the picker dialog
			// rather than by typing.
			mImgDate.getEditView().setFocusable(false);
			mImgDate.getEditView().setText(StaticFuncs.getDateTime("yyyy.MM.dd"));
			// The same clock is read in two formats: the dotted form for display and eight digits
			// with no separators for the DhzlbDb queries.
			mStrDate = StaticFuncs.getDateTime("yyyyMMdd");
			mImgDate.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {
				@Override
				public void show(String str) {
					DateTimeDialog dtDialog = new DateTimeDialog(DdcxActivity.this);
					dtDialog.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
						@Override
						public void srueDateTime(DateTimeDialog dialog) {
							yearString = String.valueOf(dialog.getYear());
							// Month and day are zero-padded so that mStrDate stays eight digits;
							// for example, month 3 and day 7 become 03 and 07.
							monthString = String.format("%02d", dialog.getMonth());
							dayString = String.format("%02d", dialog.getDay());
							mStrDate = yearString + monthString + dayString;
							mImgDate.getEditView().setText(yearString + "." + monthString + "." + dayString);
							// Confirming a date always reruns the flag 1 query for the new
							// mStrDate.
							showFlag = 1;
							showDialog("", "正在查询数据，请稍等...");
						}
					});
					// The picker opens on the last confirmed date, parsed back from the stored
					// strings.
					dtDialog.setDay(Integer.valueOf(dayString));
					dtDialog.setYear(Integer.valueOf(yearString));
					dtDialog.setMonth(Integer.valueOf(monthString));
					dtDialog.show(1);
				}
			});
			// 默认当前查询的是当天的记录
			showFlag = 1;
			// The first query covers today's orders.
			showDialog("", "正在查询数据，请稍等");
		} else {
			Constant.mMsgDialog.Show("没有查询到数据");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case mxrequestCode:
			// The selected row is read with the same one-row offset as the click handler; an order
			// already marked paid is not queried again.
			String str = mList.get(mListView.getSelectRow() - 1).getString("C_FKBZ");
			if (str.equals("未付款")) {
				showFlag = 1;
				showDialog("", "正在更新数据");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			// 1查询所选日期的订单
			if (mList != null) {
				mList.clear();
			}
			mList = DhzlbDb.selectDhxxByLrrq(mStrDate);
			break;

		case 2:
			// 2重新查询更新某一条记录
			try {
				// Flag 2 loads nothing here; its row refresh is done in doReturnMethod.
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
		case 1:
			// 查询列表初始化
			mListView.clear();
			// Each order becomes a four-line item: query number and name; copies, amount, payment
			// status and C_SCBZ; address; subscription year and manual invoice number.
			for (int i = 0; i < mList.size(); i++) {
				DbModel DHZLBDB = mList.get(i);
				String V_ZJE = DHZLBDB.getString("V_ZJE");
				// V_ZJE must parse as a decimal, and it is rounded half up to two places, so
				// 12.345 shows as 12.35.
				BigDecimal ZJEBD = new BigDecimal(V_ZJE);
				BaseListItem al = new BaseListItem();
				al.addStringToList("查询号:" + DHZLBDB.getString("V_CXH") + "  姓名:" + DHZLBDB.getString("V_GRXM"));
				al.addStringToList(
						DHZLBDB.getString("V_FS") + "份  " + ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
								+ "元  " + DHZLBDB.getString("C_FKBZ") + "  " + DHZLBDB.getString("C_SCBZ"));
				al.addStringToList("地址详情:" + DHZLBDB.getString("V_DZXQ"));
				al.addStringToList("订阅年份:" + DHZLBDB.getString("C_DYNF") + " 手工发票号码:"
						+ DHZLBDB.getString("V_SGFP"));
				mListView.append(al);
			}
			mListView.refresh();
			// 显示所选日期订单总金额
			BigDecimal ZJE = new BigDecimal(DhzlbDb.getZjeByLrrq(mStrDate));
			// 为总金额编辑框赋值
			mEditZje.setText(ZJE.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			break;

		case 2:
			// 更新查询信息
			DbModel DHZLBDB = DhzlbDb.selectDhxxByLrrqAndCxh(mStrDate,
					mList.get(mListView.getSelectRow() - 1).getString("V_CXH")).get(0);
			// Flag 2 rereads only the selected order by date and query number, takes the first
			// match, and rebuilds the same four lines for it.
			String V_ZJE = DHZLBDB.getString("V_ZJE");
			BigDecimal ZJEBD = new BigDecimal(V_ZJE);
			BaseListItem al = new BaseListItem();
			al.addStringToList("查询号:" + DHZLBDB.getString("V_CXH") + "  姓名:" + DHZLBDB.getString("V_GRXM"));
			al.addStringToList(
					DHZLBDB.getString("V_FS") + "份  " + ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元  "
							+ DHZLBDB.getString("C_FKBZ") + "  " + DHZLBDB.getString("C_SCBZ"));
			al.addStringToList("地址详情:" + DHZLBDB.getString("V_DZXQ"));
			al.addStringToList(
					"订阅年份:" + DHZLBDB.getString("C_DYNF") + " 手工发票号码:" + DHZLBDB.getString("V_SGFP"));
			// updateItem takes the raw selected row, while mList above was indexed with that row
			// minus one.
			mListView.updateItem(mListView.getSelectRow(), al);
			mListView.refresh();
			BigDecimal ZJE_ = new BigDecimal(DhzlbDb.getZjeByLrrq(mStrDate));
			mEditZje.setText(ZJE_.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED with the launching intent and consumes the key; other
			// keys go to the base class.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
