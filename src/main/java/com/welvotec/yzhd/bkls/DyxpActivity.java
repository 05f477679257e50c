/*
 * Lists records from two local tables that are marked printed and paid within a start-to-end date
 * range, and opens a detail screen for the row tapped. The two date pickers write eight-digit
 * yyyyMMdd bounds into shared fields. doTimeMethod queries the database with those bounds into
 * mList, and doReturnMethod turns mList into list rows. The click listener then reads mList by
 * position, so it relies on the rows matching the last query.
 */
package com.welvotec.yzhd.bkls;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class DyxpActivity extends BaseActivity{
	@ViewInject(click = "btnSelectClick", id = R.id.button_bkls_ddfkcx_rqcx) Button mBtnSelect;
	@ViewInject(id = R.id.img_ddcx_qrq) ImgDateEdit mImgDateQrq;
	@ViewInject(id = R.id.img_ddcx_zrq) ImgDateEdit mImgDateZrq;
	@ViewInject(id = R.id.ddfkcx_listview) EnlargeList mListView;
	@ViewInject(id = R.id.head_title_textview) TextView  mTopTitle;
	/**
	 * Shared by both pickers: whichever picker was confirmed last sets these, and the next dialog
	 * of either picker opens on that date.
	 */
	private String yearString = "";
	private String monthString = "";
	private String dayString = "";
	/**
	 * Start and end bounds as yyyyMMdd strings, spliced directly into the query's date filter.
	 */
	private String mStrQrq	= "";
	private String mStrZrq	= "";
	private List<DbModel> mList = null;
	@Override
	protected boolean callbackScan(String data)
	{
		// Scanned input is not used on this screen.
		return true;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bkls_dyxp);
		mTopTitle.setText("票据打印");
		addActivity(this);
		// Both tables must exist for the query to run; otherwise a message is shown and the screen
		// closes.
		if (Constant.mGtffaDb.tableIsExist(DhzlbDb.class) == true && 
				Constant.mGtffaDb.tableIsExist(SdzlbDb.class) == true){
			mImgDateQrq.getEditView().setFocusable(false);
			mImgDateZrq.getEditView().setFocusable(false);
			mImgDateQrq.getEditView().setText(StaticFuncs.getDateTime("MM.dd"));
			mImgDateZrq.getEditView().setText(StaticFuncs.getDateTime("MM.dd"));
			// Seeds both bounds and the picker fields with today, so the first query covers just
			// the current day.
			yearString = StaticFuncs.getDateTime("yyyy");
			monthString = StaticFuncs.getDateTime("MM");
			dayString = StaticFuncs.getDateTime("dd");
			mStrQrq = StaticFuncs.getDateTime("yyyyMMdd");
			mStrZrq = StaticFuncs.getDateTime("yyyyMMdd");
			mListView.setDesc();
			mListView.setFont(1, true, 18);
			mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Subtracting one maps the clicked position onto mList, treating position 0 as
					// a row that holds no record.
					DbModel db = mList.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(DyxpActivity.this, PjdyActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("V_CXH", db.getString("V_CXH"));
					intent.putExtras(bundle);
					// Only the query number of the chosen record is passed on to the detail
					// screen.
					startActivityForResult(intent, 0);
				}
			});
			mImgDateQrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener()
			{
				@Override
				public void show(String date)
				{
					DateTimeDialog dt = new DateTimeDialog(DyxpActivity.this);
					dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener()
					{
						@Override
						public void srueDateTime(DateTimeDialog datetime)
						{
							yearString = datetime.getYear()+"";
							// Zero-padding keeps the bound at eight digits: month 3 becomes "03",
							// so integer and string comparisons still follow calendar order.
							monthString = String.format("%02d", datetime.getMonth());
							dayString = String.format("%02d", datetime.getDay());
							mStrQrq = yearString + monthString + dayString;
							mImgDateQrq.getEditView().setText(monthString+"."+dayString);
						}
					});
					// The dialog opens on the last date confirmed in either picker, not
					// necessarily this field's own date.
					dt.setDay(Integer.valueOf(dayString));
					dt.setYear(Integer.valueOf(yearString));
					dt.setMonth(Integer.valueOf(monthString));
					dt.show(1);
				}
			});
			mImgDateZrq.setOnShowDateListener(new BaseImgEdit.OnShowDateListener() {
				@Override
				public void show(String date) {
					DateTimeDialog dt = new DateTimeDialog(DyxpActivity.this);
					dt.setSureDateTimeListerner(new DateTimeDialog.OnSureDateTimeListener() {
						@Override
						public void srueDateTime(DateTimeDialog datetime) {
							yearString = datetime.getYear()+"";
							monthString = String.format("%02d", datetime.getMonth());
							dayString = String.format("%02d", datetime.getDay());
							mStrZrq = yearString +monthString+dayString; 
							mImgDateZrq.getEditView().setText(monthString+"."+dayString);
						}
					});
					dt.setDay(Integer.valueOf(dayString));
					dt.setYear(Integer.valueOf(yearString));
					dt.setMonth(Integer.valueOf(monthString));
					dt.show(1);
				}
			});
			showDialog("","正在查询数据");
		}else{
			Constant.mMsgDialog.Show("没有查询到数据");
			finish();
		}
	}
	
	
	public void btnSelectClick(View v){
		// Comparing the eight-digit values as integers works because year digits outweigh month
		// digits, and month digits outweigh day digits. Equal bounds pass and select a single day.
		if(Integer.valueOf(mStrQrq) > Integer.valueOf(mStrZrq)){
			Constant.mMsgDialog.Show("止日期不能小于起日期");
			return;
		}
		showDialog("","正在查询数据");
	}
	
	
	@Override
	protected void doTimeMethod() {
	    // Clearing the old list before reassigning empties it for anything still holding that
	    // reference.
	    if(mList != null){
	    	mList.clear();
	    }
	    // Joins both tables on the query number and keeps rows with both flags set to '1'. The
	    // date range is inclusive. Rows are grouped by name and query number, summing the copy
	    // count and the amount, and the address is built from three parts joined by spaces.
	    mList = Constant.mGtffaDb.findDbModelListBySQL("select a.V_GRXM,a.V_CXH,sum(b.N_fs) V_ZFS,sum(b.v_zje) V_ZJE,A.V_JDMC||' '||A.V_DZMC||' '||A.V_DYH V_DZXQ from PDA_T_DHZLB a,PDA_T_SDZLB b " +
	    		"where a.v_cxh = b.v_cxh and a.C_DYBZ='1' and a.c_fkbz='1' and v_lrrq>='"+mStrQrq+"' and v_lrrq <='"+mStrZrq+"' group by  a.v_grxm,a.v_cxh");
	}


	@Override
	protected void doReturnMethod() {
		// Expects mList to be filled by doTimeMethod beforehand.
		mListView.clear();
		BaseListItem al = null;
		for (int i = 0; i < mList.size(); i++)
		{
			al = new BaseListItem();
			DbModel db = mList.get(i);
			// Parsing the sum as BigDecimal lets it round half-up to two places, so 12.345 shows
			// as 12.35.
			BigDecimal ZJEBD = new BigDecimal(db.getString("V_ZJE"));
			al.addStringToList("查询号:" + db.getString("V_CXH"));
			al.addStringToList("姓名:" + db.getString("V_GRXM"));
			al.addStringToList("总份数:" + db.getString("V_ZFS")+"份  总金额:"+ZJEBD.setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"元");
			al.addStringToList("地址详情:" + db.getString("V_DZXQ"));
			mListView.append(al);
		}
		mListView.refresh();
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Returns the launching intent marked cancelled and consumes the back key.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
