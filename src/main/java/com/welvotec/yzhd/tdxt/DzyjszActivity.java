/*
 * Lets a user assign mail pieces to a list number and a delivery address, then submit them through
 * mUipsysClient. On start it pages through request 600094 to cache candidate mails in DzMap.
 * Searching a list number loads that list's mails into QdMap and the on-screen list. Scanning a
 * code copies a matching DzMap entry into SmList and the list. Submitting sends every QdMap and
 * SmList entry with the address and list number as request 600095. Mod is set before each
 * showDialog call and picks the branch taken by doTimeMethod, which builds and sends the request,
 * and by doReturnMethod, which reads the reply held in rest.
 */
package com.welvotec.yzhd.tdxt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DzyjszActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.dzyjsz_qdh)
	ImgDelSearchEdit mQdhEdit;
	@ViewInject(id = R.id.dzyjsz_dzdz)
	ImgDelEdit mDzdzEdit;
	@ViewInject(id = R.id.dzyjsz_listview)
	EnlargeList mBlist;
	@ViewInject(click = "ScanClick", id = R.id.dzyjsz_sm)
	Button mScanBbtn;
	@ViewInject(click = "UpdataClick", id = R.id.dzyjsz_tj)
	Button mUpdataBbtn;
	/**
	 * Reply of the last sendData call; doTimeMethod fills it, doReturnMethod reads it, and the
	 * paging loops overwrite it page by page.
	 */
	private PubData rest;
	private Dialog mExitdialog = null;
	/**
	 * 0 before start; 1 loads the candidate mails, 2 loads the searched list, 3 submits.
	 */
	private int Mod = 0;
	/**
	 * LINE is the page size sent in every 600094 request, and PAGE is the 1-based page number,
	 * reset to 1 before each fresh load.
	 */
	private int LINE = 20;
	private int PAGE = 1;
	/**
	 * Both maps hold four-column rows from COLL under keys 0,1,2,...; column 1 is the mail number
	 * matched against scans and list rows. DzMap holds the mode 1 candidates and QdMap the rows of
	 * the searched list.
	 */
	private HashMap<Integer, String[]> DzMap = new HashMap<Integer, String[]>();
	private HashMap<Integer, String[]> QdMap = new HashMap<Integer, String[]>();
	/**
	 * Rows copied out of DzMap by scanning, kept in scan order until deleted or cleared by a new
	 * search.
	 */
	private ArrayList<String[]> SmList = new ArrayList<String[]>();
	/**
	 * Next key used when filling DzMap or QdMap; it is reset to 0 before each fresh fill so keys
	 * stay 0..size-1, which the index loops over both maps rely on.
	 */
	private int DzCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tdxt_dzyjsz);
		addActivity(this);
		mTopTitle.setText("大宗邮件设置");

		mBlist.setDesc();
		mBlist.setShowExtend(false);
		// Deleting a row: rows that came from a searched list are refused. Rows added by scanning
		// are also dropped from SmList, so the submitted payload follows the visible list.
		mBlist.setViewClickListener("删除", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem item) {
				for (int i = 0; i < QdMap.size(); i++) {
					if (mBlist.getDataItem(mBlist.getSelectRow()).getDataList().get(0).equals("邮件号码：" + QdMap.get(i)[1])) {// 已经占用已设置大宗邮件的需要在生产系统删除，挑出来
						MessageDialog Msg = new MessageDialog(
								DzyjszActivity.this);
						Msg.ShowErrDialog("已设置大宗邮件的邮件必须在生产系统删除。");
						return;
					}
				}
				// Matching is on the row text, so a scanned mail is found by its number shown
				// after the 邮件号码： prefix.
				for (int i = 0; i < SmList.size(); i++) {
					if (mBlist.getDataItem(mBlist.getSelectRow()).getDataList()
							.get(0).equals("邮件号码：" + SmList.get(i)[1]))
						SmList.remove(i);
				}
				mBlist.removeItem(mBlist.getSelectRow());
				// After removal the selection moves to the last remaining row.
				mBlist.setSelectRow(mBlist.getItemCount());
				mBlist.refresh();
			}
		});
		mQdhEdit.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {
				// The clearing runs before the empty check, so even an empty search empties the
				// screen and the scanned mails.
				PAGE = 1;
				DzCount = 0;
				QdMap.clear();
				SmList.clear();
				mBlist.clear();
				if (mQdhEdit.getText().equals("")) {
					MessageDialog Msg = new MessageDialog(DzyjszActivity.this);
					Msg.Show("清单号不能为空。");
				} else {
					Mod = 2;
					showDialog(Constant.mResources
							.getString(R.string.sys_process_title),
							Constant.mResources
									.getString(R.string.sys_loginning));
				}
			}
		});
		// The candidate load starts as soon as the screen is built.
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	public void ScanClick(View view) {
		getSoftScan();
	}

	public void UpdataClick(View view) {
		// Submission needs the list number, the address and at least one listed mail; otherwise
		// only a message is shown and Mod stays unchanged.
		if (mQdhEdit.getText().equals("") || mDzdzEdit.getText().equals("")) {
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show("清单号或地址不能为空。");
		} else if (mBlist.getItemCount() == 0) {
			MessageDialog Msg = new MessageDialog(this);
			Msg.Show("邮件列表不能为空。");
		} else {
			Mod = 3;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		// Fields of every request are joined with #|.
		String fgf = "#|";
		String sendstr;
		if (Mod == 1) {
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");// 设置日期格式
			Date date = new Date();
			// Mode 1 request fields are V_TDJH, today's date as yyyy.MM.dd, C_TDBC, an empty
			// list-number field, V_TDDH, flag 0, LINE and PAGE. For the first page the string ends
			// in #|0#|20#|1.
			sendstr = Constant.mPubProperty.getTdxt("V_TDJH")+fgf
					+ dateformat.format(date)+fgf
					+ Constant.mPubProperty.getTdxt("C_TDBC")+fgf
					+ fgf
					+ Constant.mPubProperty.getTdxt("V_TDDH")+fgf
					+ "0"+fgf+LINE+fgf+PAGE;
			rest = Constant.mUipsysClient.sendData("600094", sendstr);
		} else if (Mod == 2) {
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");// 设置日期格式
			Date date = new Date();
			// Differs from mode 1 only in carrying the typed list number and flag 1.
			sendstr = Constant.mPubProperty.getTdxt("V_TDJH")+fgf
					+ dateformat.format(date)+fgf
					+ Constant.mPubProperty.getTdxt("C_TDBC")+fgf
					+ mQdhEdit.getText()+fgf
					+ Constant.mPubProperty.getTdxt("V_TDDH")+fgf
					+ "1"+fgf+LINE+fgf+PAGE;
			rest = Constant.mUipsysClient.sendData("600094", sendstr);
		} else if (Mod == 3) {
			// The payload is wrapped in #* and starts with the visible row count, followed by four
			// fields per mail: column 0, address, list number and 0. With one list mail and one
			// scanned mail it reads #*2#|a#|addr#|qdh#|0#|b#|addr#|qdh#|0#*.
			sendstr = "#*" + mBlist.getItemCount();
			for (int i = 0; i < QdMap.size(); i++) {
				sendstr = sendstr+fgf + QdMap.get(i)[0]+fgf + mDzdzEdit.getText() + fgf
						+ mQdhEdit.getText()+fgf + "0";
			}
			for (int i = 0; i < SmList.size(); i++) {
				sendstr = sendstr+fgf + SmList.get(i)[0]+fgf + mDzdzEdit.getText() + fgf
						+ mQdhEdit.getText()+fgf + "0";
			}
			sendstr = sendstr + "#*";
			rest = Constant.mUipsysClient.sendData("600095", sendstr);
		}
	}

	@Override
	protected void doReturnMethod() {
		// An HV_YDM of 0000 means rows came back; any other code shows HV_ERR instead.
		if (Mod == 1) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				int count = rest.GetCollectRow("COLL");
				for (int i = 0; i < count; i++) {
					String yjxx[] = {rest.GetValue("COLL", i, 0),
							rest.GetValue("COLL", i, 1),
							rest.GetValue("COLL", i, 2),
							rest.GetValue("COLL", i, 3)};
					// Candidate rows go under consecutive keys taken from DzCount.
					DzMap.put(DzCount, yjxx);
					DzCount++;
				}
				// Further pages are fetched in this same call, incrementing PAGE until a reply
				// code other than 0000 arrives, so loading ends only on that first non-0000 page.
				while (ydm.equals("0000")) {
					PAGE++;
					@SuppressLint("SimpleDateFormat")
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"yyyy.MM.dd");// 设置日期格式
					Date date = new Date();
					String fgf = "#|";
					String sendstr = Constant.mPubProperty
							.getTdxt("V_TDJH")+fgf + dateformat.format(date)
							+ fgf
							+ Constant.mPubProperty.getTdxt("C_TDBC")+fgf + fgf
							+ Constant.mPubProperty.getTdxt("V_TDDH")+fgf
							+ "0"+fgf + LINE + fgf + PAGE;
					rest = Constant.mUipsysClient.sendData("600094", sendstr);
					ydm = rest.GetValue("HV_YDM");
					fhm = rest.GetValue("V_FHM");
					Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm=" + fhm);
					if (ydm.equals("0000")) {
						count = rest.GetCollectRow("COLL");
						for (int i = 0; i < count; i++) {
							String yjxx[] = {rest.GetValue("COLL", i, 0),
									rest.GetValue("COLL", i, 1),
									rest.GetValue("COLL", i, 2),
									rest.GetValue("COLL", i, 3)};
							DzMap.put(DzCount, yjxx);
							DzCount++;
						}
					} else
						break;
				}
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		} else if (Mod == 2) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				int count = rest.GetCollectRow("COLL");
				// Only the first row's column 3 is checked against V_TDDH. If it differs, the
				// whole list is reported as taken by that value and nothing is loaded.
				if (rest.GetValue("COLL", 0, 3).equals(
						Constant.mPubProperty.getTdxt("V_TDDH"))) {
					// A non-empty column 2 of the first row fills the address field.
					if (!rest.GetValue("COLL", 0, 2).equals("")) {
						mDzdzEdit.setText(rest.GetValue("COLL", 0, 2));
					}
					for (int i = 0; i < count; i++) {
						String yjxx[] = {rest.GetValue("COLL", i, 0),
								rest.GetValue("COLL", i, 1),
								rest.GetValue("COLL", i, 2),
								rest.GetValue("COLL", i, 3)};
						QdMap.put(DzCount, yjxx);
						DzCount++;
						BaseListItem al = new BaseListItem();
						// Each row shows the mail number after the 邮件号码： prefix, the exact text
						// that deletion and scanning compare against.
						al.addStringToList("邮件号码：" + rest.GetValue("COLL", i, 1));
						mBlist.append(al);
					}
					while (ydm.equals("0000")) {
						PAGE++;
						@SuppressLint("SimpleDateFormat")
						SimpleDateFormat dateformat = new SimpleDateFormat(
								"yyyy.MM.dd");// 设置日期格式
						Date date = new Date();
						String fgf = "#|";
						String sendstr = Constant.mPubProperty
								.getTdxt("V_TDJH")+fgf + dateformat.format(date)
								+ fgf
								+ Constant.mPubProperty.getTdxt("C_TDBC")+fgf
								+ mQdhEdit.getText() +fgf
								+ Constant.mPubProperty.getTdxt("V_TDDH")+fgf
								+ "1"+fgf + LINE + fgf + PAGE;
						rest = Constant.mUipsysClient.sendData("600094",
								sendstr);
						ydm = rest.GetValue("HV_YDM");
						fhm = rest.GetValue("V_FHM");
						Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm=" + fhm);
						if (ydm.equals("0000")) {
							count = rest.GetCollectRow("COLL");
							for (int i = 0; i < count; i++) {
								String yjxx[] = {rest.GetValue("COLL", i, 0),
										rest.GetValue("COLL", i, 1),
										rest.GetValue("COLL", i, 2),
										rest.GetValue("COLL", i, 3)};
								QdMap.put(DzCount, yjxx);
								DzCount++;
								BaseListItem al = new BaseListItem();
								al.addStringToList("邮件号码："
										+ rest.GetValue("COLL", i, 1));
								mBlist.append(al);
							}
							// Each later page is redrawn after it is appended, and the refresh in
							// the else branch covers the rows added before the loop stops.
							mBlist.refresh();
						} else {
							mBlist.refresh();
							break;
						}
					}
				} else {
					String Err = "该清单已经被" + rest.GetValue("COLL", 0, 3)
							+ "投递段占用。";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				}
			} else {
				String Err = rest.GetValue("HV_ERR");
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		} else if (Mod == 3) {
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm=" + fhm);
			if (ydm.equals("0000")) {
				// Even within a 0000 reply, V_BZ equal to 0 means the setting was refused.
				if (rest.GetValue("V_BZ").equals("0")) {
					String Err = "设置失败。";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
				} else {
					// After success, the candidate cache is emptied and reloaded from page 1 in
					// the same way as mode 1.
					DzMap.clear();
					DzCount = 0;
					PAGE = 1;
					@SuppressLint("SimpleDateFormat")
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"yyyy.MM.dd");// 设置日期格式
					Date date = new Date();
					String fgf = "#|";
					String sendstr = Constant.mPubProperty
							.getTdxt("V_TDJH")+fgf + dateformat.format(date)
							+ fgf
							+ Constant.mPubProperty.getTdxt("C_TDBC")+fgf + fgf
							+ Constant.mPubProperty.getTdxt("V_TDDH")+fgf
							+ "0"+fgf + LINE + fgf + PAGE;
					rest = Constant.mUipsysClient.sendData("600094", sendstr);
					ydm = rest.GetValue("HV_YDM");
					fhm = rest.GetValue("V_FHM");
					Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm=" + fhm);
					if (ydm.equals("0000")) {
						int count = rest.GetCollectRow("COLL");
						for (int i = 0; i < count; i++) {
							String yjxx[] = {rest.GetValue("COLL", i, 0),
									rest.GetValue("COLL", i, 1),
									rest.GetValue("COLL", i, 2),
									rest.GetValue("COLL", i, 3)};
							DzMap.put(DzCount, yjxx);
							DzCount++;
						}
						while (ydm.equals("0000")) {
							PAGE++;
							sendstr = Constant.mPubProperty.getTdxt("V_TDJH")
									+ fgf + dateformat.format(date)
									+ fgf
									+ Constant.mPubProperty.getTdxt("C_TDBC")
									+ fgf + fgf
									+ Constant.mPubProperty.getTdxt("V_TDDH")
									+ fgf + "0"+fgf + LINE + fgf + PAGE;
							rest = Constant.mUipsysClient.sendData("600094",
									sendstr);
							ydm = rest.GetValue("HV_YDM");
							fhm = rest.GetValue("V_FHM");
							Log.d("DzyjszActivity", "ydm=[" + ydm + "]fhm="
									+ fhm);
							if (ydm.equals("0000")) {
								count = rest.GetCollectRow("COLL");
								for (int i = 0; i < count; i++) {
									String yjxx[] = {
											rest.GetValue("COLL", i, 0),
											rest.GetValue("COLL", i, 1),
											rest.GetValue("COLL", i, 2),
											rest.GetValue("COLL", i, 3)};
									DzMap.put(DzCount, yjxx);
									DzCount++;
								}
							} else
								break;
						}
					} else {
						// A failed reload is only logged; the success message below is shown
						// either way.
						String Err = rest.GetValue("HV_ERR");
						Log.d("DzyjszActivity", "Err=[" + Err + "]");
					}
					String Err = "设置成功。";
					MessageDialog Msg = new MessageDialog(this);
					Msg.Show(Err, 3);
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
		super.callbackScan(code);
		// Codes starting with JK or XT and longer than six characters are ignored, so XT1234567
		// returns at once.
		if ((code.startsWith("JK") || code.startsWith("XT"))
				&& code.length() > 6) {
			return false;
		} else {
			Log.d("Key", "code=[" + code + "]");
			if (code.length() > 0) {
				// List rows are addressed 1..getItemCount(). A code already on screen just selects
				// its row instead of being added twice.
				for (int i = 1; i <= mBlist.getItemCount(); i++) {
					if (mBlist.getDataItem(i).getDataList().get(0)
							.equals("邮件号码：" + code)) {
						mBlist.setSelectRow(i);
						return false;
					}
				}
				// Otherwise the code must be a cached candidate. A copy of its four columns goes
				// to SmList so the submit payload can use column 0.
				for (int i = 0; i < DzMap.size(); i++) {
					if (DzMap.get(i)[1].equals(code)) {
						String yjxx[] = new String[4];
						yjxx[0] = DzMap.get(i)[0];
						yjxx[1] = DzMap.get(i)[1];
						yjxx[2] = DzMap.get(i)[2];
						yjxx[3] = DzMap.get(i)[3];
						SmList.add(yjxx);
						BaseListItem al = new BaseListItem();
						al.addStringToList("邮件号码：" + code);
						mBlist.append(al);
						mBlist.refresh();
						return false;
					}
				}
				// Reached when the code is neither listed nor cached.
				String Err = "没有该邮件信息。";
				MessageDialog Msg = new MessageDialog(this);
				Msg.Show(Err, 3);
			}
		}
		// Always returns false, whatever the code did.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the list's selection popup if it is open.
			if (mBlist.getSelectPopWin()) {
				mBlist.hideSelectPopWin();
				return false;
			} else {
				// The confirm dialog is built once and reused; 退出 ends the screen with
				// RESULT_CANCELED, while 取消 only dismisses the dialog.
				if (mExitdialog == null)
					mExitdialog = new CustomDialog.Builder(this)
							.setTitle("注意")
							.setMessage("确认要退出设置界面吗？")
							.setNegativeButton("退出",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											setResult(RESULT_CANCELED,
													getIntent());
											finish();
										}
									})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
				mExitdialog.show();
				// Consuming the key keeps the activity open until the dialog is answered.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
