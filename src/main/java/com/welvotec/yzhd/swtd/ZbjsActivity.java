/*
 * Lists the bags for the current V_TDJH value and opens the item check screen for the one the user
 * taps. onCreate sets Mod to 1 and calls showDialog; doTimeMethod sends request 600104 for a page,
 * and doReturnMethod adds one six-field row per returned record and keeps fetching pages until one
 * is empty. A row tap validates the required fields and starts StzbxqActivity with them, and a
 * scan selects the row whose bag barcode matches.
 */
package com.welvotec.yzhd.swtd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

/**
 * 
 * 类名： ZbjsActivity 描述：总包查询接收.
 */
public class ZbjsActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.zbjs_listview)
	EnlargeList mBlist;
	@ViewInject(click = "ScanClick", id = R.id.zbjs_sm)
	Button mscanBbtn;
	/**
	 * Reply of the last sendData call, written by doTimeMethod and read by doReturnMethod.
	 */
	private PubData rest;
	private int Mod = 0;
	private int PAGE = 1;
	/**
	 * Rows requested per page; paging starts at PAGE 1.
	 */
	private int LINE = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_swtd_zbjs);
		addActivity(this);

		mTopTitle.setText("总包查询");
		mBlist.setShowExtend(false);
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row fields are bag barcode, batch, product code, product name, customer code and
				// customer name; labels are cut off by length, "批次号：" being four characters and
				// "产品代码：" and "客户编号：" five. Checks stop at the first empty field, in the order
				// barcode, customer, product, batch.
				if (mBlist.getDataItem(arg2).getDataList().get(0).equals("")) {
					String Err = "总包条码不能为空。";
					MessageDialog Msg = new MessageDialog(ZbjsActivity.this);
					Msg.Show(Err, 3);
					return;
				}
				if (mBlist.getDataItem(arg2).getDataList().get(4).substring(5)
						.equals("")) {
					String Err = "客户编号不能为空。";
					MessageDialog Msg = new MessageDialog(ZbjsActivity.this);
					Msg.Show(Err, 3);
					return;
				}
				if (mBlist.getDataItem(arg2).getDataList().get(2).substring(5)
						.equals("")) {
					String Err = "产品代码不能为空。";
					MessageDialog Msg = new MessageDialog(ZbjsActivity.this);
					Msg.Show(Err, 3);
					return;
				}
				if (mBlist.getDataItem(arg2).getDataList().get(1).substring(4)
						.equals("")) {
					String Err = "批次号不能为空。";
					MessageDialog Msg = new MessageDialog(ZbjsActivity.this);
					Msg.Show(Err, 3);
					return;
				}
				// These four keys are the ones StzbxqActivity reads from its extras.
				Intent intent = new Intent();
				Bundle date = new Bundle();
				date.putString("V_ZBTM", mBlist.getDataItem(arg2)
						.getDataList().get(0));
				date.putString("V_KHBH", mBlist.getDataItem(arg2)
						.getDataList().get(4).substring(5));
				date.putString("V_CPDM", mBlist.getDataItem(arg2)
						.getDataList().get(2).substring(5));
			
				date.putString("V_PCH", mBlist.getDataItem(arg2).getDataList()
						.get(1).substring(4));
				
				intent.setClass(ZbjsActivity.this, StzbxqActivity.class);
				intent.putExtras(date);// 转入数据
				startActivity(intent);  
			}
		});
		// Must be set before showDialog, since doTimeMethod and doReturnMethod branch on it; only
		// 1 is used here.
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	public void ScanClick(View view) {
		getSoftScan();
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		String sendstr;
		if (Mod == 1) {
			String fgf = "#|";
			// Fields: the V_TDJH value, an empty field, LINE and PAGE, so the first page ends
			// "…#|#|30#|1".
			sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
					+ fgf + fgf + LINE + fgf + PAGE;
			rest = Constant.mUipsysClient.sendData("600104", sendstr);
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("ZbjsActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				// A first page with no rows leaves the list empty and shows no message.
				if (rest.GetCollectRow("COLL") > 0) {
					// 解析返回的文本
					for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
						BaseListItem al = new BaseListItem();
						// Reply columns are reordered for display: 0 barcode, 5 batch, 2 and 3
						// product, 1 and 4 customer.
						al.addStringToList(rest.GetValue("COLL", i, 0));
						al.addStringToList("批次号："
								+ rest.GetValue("COLL", i, 5));
						al.addStringToList("产品代码："
								+ rest.GetValue("COLL", i, 2));
						al.addStringToList("产品名称："
								+ rest.GetValue("COLL", i, 3));
						al.addStringToList("客户编号："
								+ rest.GetValue("COLL", i, 1));
						al.addStringToList("客户名称："
								+ rest.GetValue("COLL", i, 4));
						mBlist.append(al);
					}
					// 获取所有数据，多次取。
					PAGE++;
					// Fetches pages 2, 3 and on synchronously until a reply has no COLL rows; a
					// page with a code other than "0000" adds nothing but still advances PAGE.
					while (rest.GetCollectRow("COLL") > 0) {
						String fgf = "#|";
						String sendstr = Constant.mPubProperty.getSwtd("V_TDJH")
								+ fgf
								+ fgf
								+ LINE
								+ fgf
								+ PAGE;
						rest = Constant.mUipsysClient
								.sendData("600104", sendstr);
						String ydm1 = rest.GetValue("HV_YDM");
						rest.GetValue("V_FHM");
						if (ydm1.equals("0000")) {
							// 解析返回的文本
							for (int i = 0; i < rest
									.GetCollectRow("COLL"); i++) {
								BaseListItem al = new BaseListItem();
								al.addStringToList(rest
										.GetValue("COLL", i, 0));
								al.addStringToList("批次号："
										+ rest.GetValue("COLL", i, 5));
								al.addStringToList("产品代码："
										+ rest.GetValue("COLL", i, 2));
								al.addStringToList("产品名称："
										+ rest.GetValue("COLL", i, 3));
								al.addStringToList("客户编号："
										+ rest.GetValue("COLL", i, 1));
								al.addStringToList("客户名称："
										+ rest.GetValue("COLL", i, 4));
								mBlist.append(al);
							}
						}
						PAGE++;
					}
					mBlist.refresh();
					return;
				}
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		String str = code;
		if (str.length() > 0) {
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				// Only the first row whose raw barcode equals the code is selected; nothing is
				// checked, and every path returns false.
				if (mBlist.getDataItem(i).getDataList().get(0).equals(str)) {
					mBlist.setSelectRow(i);
					break;
				}
			}
			return false;
		} else {
			return false;
		}
	}

}
