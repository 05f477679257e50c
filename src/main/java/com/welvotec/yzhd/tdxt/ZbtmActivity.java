/*
 * Shows the rows of a package, passed in as the ZBMX extra, in a checklist. The user ticks mail
 * numbers by tapping a row, by scanning, or all at once, and the header line keeps a ticked/total
 * count. Confirming walks the ticked rows in order with the shared cursor ForCount and copies each
 * row into TmpMap. A row carrying a collection amount halts the walk through showDialog and leaves
 * ForCount on that row. doTimeMethod and doReturnMethod then use that same row to query recipient
 * data and to ask the user to retype the amount. Each dialog button resumes the walk from
 * ForCount; past the last row, TmpMap is returned under ZBMX with result code 20.
 */
package com.welvotec.yzhd.tdxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.MessageDialog;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Each list row holds three strings whose first five characters are a label such as 邮件号码：, so
 * substring(5) yields the bare value. Rows are numbered from 1, while ZbMap keys start at 0.
 */
public class ZbtmActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;// 标题栏
	@ViewInject(id = R.id.zbtm_listView)
	EnlargeList mBlist;
	@ViewInject(id = R.id.zbtm_text)
	TextView mText;
	@ViewInject(click = "AllClick", id = R.id.zbtm_all)
	Button button_all;
	@ViewInject(click = "OkClick", id = R.id.zbtm_ok)
	Button button_ok;
	private PubData rest;
	/**
	 * Rows from the ZBMX extra, keyed 0 to size-1; each array holds the mail number at index 0 and
	 * the collection amount at index 1.
	 */
	private HashMap<Integer, String[]> ZbMap;
	private Dialog mExitdialog = null;
	/**
	 * Also serves as the next key in TmpMap, so results are keyed 0, 1, 2 in the order rows are
	 * accepted.
	 */
	private int CheckCount = 0;// 已加入结果的条数
	/**
	 * Recomputed by counting every row after each change rather than adjusted; OkClick refuses to
	 * proceed while it is 0.
	 */
	private int YghCount = 0;// 已勾核数
	/**
	 * 1-based row cursor shared by OkClick, doTimeMethod, doReturnMethod and the dialog buttons;
	 * it is only incremented, so each walk resumes where a dialog paused it.
	 */
	private int ForCount = 1;
	private String dshk = "";
	/**
	 * Amount typed in the confirmation dialog, kept as a field so the 批退 handler can still store
	 * the mismatched value after the first dialog's handler has returned.
	 */
	private String qrhk = "";
	/**
	 * Recipient name and address from the 600111 reply, shown read-only in the confirmation
	 * dialog.
	 */
	private String sjxm = "";
	private String sjdz = "";
	/**
	 * Accepted rows as [mail number, collection amount, confirmed amount], sent back under ZBMX.
	 */
	HashMap<Integer, String[]> TmpMap = new HashMap<Integer, String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zbtm);
		this.addActivity(this);
		mTopTitle.setText("总包详情勾核");
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener("√", mCheckClick);
		Serializable date = getIntent().getSerializableExtra("ZBMX");
		// The cast expects a HashMap with Integer keys 0 to size-1, since the loop below looks
		// rows up by position.
		ZbMap = (HashMap<Integer, String[]>) date;
		for (int i = 0; i < ZbMap.size(); i++) {
			BaseListItem al = new BaseListItem();
			al.addStringToList("邮件号码：" + ZbMap.get(i)[0]);
			al.addStringToList("代收货款：" + ZbMap.get(i)[1]);
			// The confirmed amount starts empty, so after the 5-character label substring(5) gives
			// an empty string for it.
			al.addStringToList("确认货款：" + "");
			mBlist.append(al);
			// List rows are 1-based, hence i + 1; every row starts unticked.
			mBlist.setViewClickEnable(i + 1, "√", false);
		}
		mText.setText("已勾核数：" + this.YghCount + "/" + mBlist.getItemCount());
		mBlist.refresh();
		mBlist.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Toggles the tapped row, then recounts all rows instead of adjusting the count,
				// so repeated taps cannot make the count drift.
				if (mBlist.getViewClickEnable(arg2, "√") == true) {
					mBlist.setViewClickEnable(arg2, "√", false);
				} else {
					mBlist.setViewClickEnable(arg2, "√", true);
				}
				YghCount = 0;
				for (int i = 1; i <= mBlist.getItemCount(); i++) {
					if (mBlist.getViewClickEnable(i, "√") == true) {
						YghCount = YghCount + 1;
					}
				}
				mText.setText("已勾核数：" + YghCount + "/"
						+ mBlist.getItemCount());
				mBlist.refresh();
			}
		});
	}

	/**
	 * Ticks every row, then recounts the same way as the other handlers, so with n rows the header
	 * shows n/n.
	 */
	public void AllClick(View v) {
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			mBlist.setViewClickEnable(i, "√", true);
		}

		YghCount = 0;
		for (int i = 1; i <= mBlist.getItemCount(); i++) {
			if (mBlist.getViewClickEnable(i, "√") == true) {
				YghCount = YghCount + 1;
			}
		}
		mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
		mBlist.refresh();
	}

	public void OkClick(View v) {
		// With nothing ticked, the walk is skipped and an error dialog is shown instead.
		if (YghCount != 0) {
			// Starts from ForCount rather than 1, so a walk resumed after a pause does not add
			// earlier rows again.
			while (ForCount <= mBlist.getItemCount()) {
				if (mBlist.getViewClickEnable(ForCount, "√") == true) {
					// A non-empty collection amount needs manual confirmation. For example,
					// 代收货款：12.50 gives 12.50, so the walk stops here with ForCount still on this
					// row and shows the process dialog.
					if (!(mBlist.getDataItem(ForCount).getDataList()
							.get(1).substring(5).equals(""))) {
						showDialog(
								Constant.mResources
										.getString(R.string.sys_process_title),
								Constant.mResources
										.getString(R.string.sys_loginning));
						return;
					} else {
						// Rows without a collection amount are copied as they are, with the
						// confirmed amount left empty.
						String[] dshk = {
								mBlist.getDataItem(ForCount)
										.getDataList().get(0).substring(5),
								mBlist.getDataItem(ForCount)
										.getDataList().get(1).substring(5),
								mBlist.getDataItem(ForCount)
										.getDataList().get(2).substring(5), };
						TmpMap.put(CheckCount, dshk);
						CheckCount++;
					}
				}
				ForCount++;

			}
			// Reached only when no ticked row at or after ForCount needed confirmation.
			Intent intent = new Intent();
			intent.putExtra("ZBMX", TmpMap);
			this.setResult(20, intent);
			this.finish();
		} else {
			String Err = "勾核条数不能为0。";
			MessageDialog Msg = new MessageDialog(ZbtmActivity.this);
			Msg.ShowErrDialog(Err);
		}

	}

	// 查询当前邮件的收件人信息
	protected void doTimeMethod() {
		super.doTimeMethod();
		// Builds the 600111 request from the mail number of the row at ForCount, followed by #|
		// and the V_TDJH value; the reply is kept in rest for doReturnMethod.
		String sendstr = mBlist.getDataItem(ForCount).getDataList()
				.get(0).substring(5)+ "#|"
				+ Constant.mPubProperty.getTdxt("V_TDJH");
		rest = Constant.mUipsysClient.sendData("600111", sendstr);
	}

	// 弹出代收货款金额确认对话框
	protected void doReturnMethod() {
		// Only on reply code 0000 are the recipient name and address taken from the reply.
		if (rest.GetValue("HV_YDM").equals("0000")) {
			sjxm = rest.GetValue("V_SJRXM");
			sjdz = rest.GetValue("V_SJRDZ");
		}else{
			sjxm = rest.GetValue("");
			sjdz = rest.GetValue("");
		}
		LayoutInflater inflater = LayoutInflater.from(ZbtmActivity.this);
		final View DialogView = inflater.inflate(R.layout.layout_tdxt_dshk,
				null);
		final EditText edit_dshk = (EditText) DialogView
				.findViewById(R.id.dshk_dshk);
		final EditText edit_qrhk = (EditText) DialogView
				.findViewById(R.id.dshk_qrhk);
		final EditText edit_sjxm = (EditText) DialogView
				.findViewById(R.id.dshk_sjxm);
		final EditText edit_sjdz = (EditText) DialogView
				.findViewById(R.id.dshk_sjdz);

		// The expected amount is shown read-only above an empty field where the user types the
		// amount from the label; the name and address fields are read-only as well.
		edit_dshk.setText(mBlist.getDataItem(ForCount).getDataList()
				.get(1).substring(5));
		edit_sjxm.setText(sjxm);
		edit_sjdz.setText(sjdz);

		edit_dshk.setEnabled(false);
		edit_sjxm.setEnabled(false);
		edit_sjdz.setEnabled(false);

		AlertDialog dlg = new AlertDialog.Builder(ZbtmActivity.this)
				.setTitle("该邮件为代收货款邮件，请输入面单上的金额。").setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MessageDialog Msg = new MessageDialog(
								ZbtmActivity.this);
						try {
							// The field lookup runs first, so if the superclass lacks mShowing,
							// the exception is caught and nothing is recorded for this press.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							qrhk = edit_qrhk.getText().toString();
							// The match needs exact string equality, so typing 12.5 against a
							// stored 12.50 counts as a mismatch.
							if (qrhk
									.equals(mBlist
											.getDataItem(ForCount)
											.getDataList().get(1)
											.substring(5))) {
								// On a match, the row is stored with the typed amount, and the
								// cursor moves past it before the walk resumes.
								String[] dshk = {
										mBlist.getDataItem(ForCount)
												.getDataList().get(0)
												.substring(5),
										mBlist.getDataItem(ForCount)
												.getDataList().get(1)
												.substring(5), qrhk, };
								TmpMap.put(CheckCount, dshk);
								CheckCount++;
								ForCount++;
								// 设置成员变量可访问
								field.setAccessible(true);
								// 将mShowing设为true，使dismiss能关闭dialog
								field.set(dialog, true);
								// 关闭dialog
								dialog.dismiss();
								// Same walk as in OkClick; another row with an amount stops it
								// again and leads to a new confirmation dialog for that row.
								while (ForCount <= mBlist.getItemCount()) {
									if (mBlist.getViewClickEnable(ForCount,
											"√") == true) {
										if (!(mBlist
												.getDataItem(ForCount)
												.getDataList().get(1)
												.substring(5).equals(""))) {
											showDialog(
													Constant.mResources
															.getString(R.string.sys_process_title),
													Constant.mResources
															.getString(R.string.sys_loginning));
											return;
										} else {
											String[] dshk1 = {
													mBlist
															.getDataItem(
																	ForCount)
															.getDataList()
															.get(0)
															.substring(5),
													mBlist
															.getDataItem(
																	ForCount)
															.getDataList()
															.get(1)
															.substring(5),
													mBlist
															.getDataItem(
																	ForCount)
															.getDataList()
															.get(2)
															.substring(5), };
											TmpMap.put(CheckCount, dshk1);
											CheckCount++;
										}
									}
									ForCount++;

								}
								Intent intent = new Intent();
								intent.putExtra("ZBMX", TmpMap);
								ZbtmActivity.this
										.setResult(20, intent);
								ZbtmActivity.this
										.finish();
							} else {
								// Offers 确认 to retype the amount or 批退 to record the row with the
								// mismatched amount.
								AlertDialog ptdlg = new AlertDialog.Builder(
										ZbtmActivity.this)
										.setTitle("您输入的金额和系统中的金额不一致，请重新输入。")
										.setPositiveButton("确认",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// ForCount was not advanced on a mismatch, so if the
														// current row is still ticked, this loop stops on it
														// again and the user gets a fresh prompt for the
														// same row.
														while (ForCount <= mBlist
																.getItemCount()) {
															if (mBlist
																	.getViewClickEnable(
																			ForCount,
																			"√") == true) {
																if ((mBlist
																		.getDataItem(
																				ForCount)
																		.getDataList()
																		.get(1)
																		.substring(
																				5)
																		.equals("")) == false) {
																	showDialog(
																			Constant.mResources
																					.getString(R.string.sys_process_title),
																			Constant.mResources
																					.getString(R.string.sys_loginning));
																	return;
																} else {
																	String[] dshk2 = {
																			mBlist
																					.getDataItem(
																							ForCount)
																					.getDataList()
																					.get(0)
																					.substring(
																							5),
																			mBlist
																					.getDataItem(
																							ForCount)
																					.getDataList()
																					.get(1)
																					.substring(
																							5),
																			mBlist
																					.getDataItem(
																							ForCount)
																					.getDataList()
																					.get(2)
																					.substring(
																							5), };
																	TmpMap.put(
																			CheckCount,
																			dshk2);
																	CheckCount++;
																}
															}
															ForCount++;
														}
														Intent intent = new Intent();
														intent.putExtra(
																"ZBMX", TmpMap);
														ZbtmActivity.this
																.setResult(
																		20,
																		intent);
														ZbtmActivity.this
																.finish();
													}
												})
										.setNegativeButton("批退",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Stores the current row with the mismatched amount
														// as typed, then advances the cursor and resumes the
														// walk.
														String[] dshk4 = {
																mBlist
																		.getDataItem(
																				ForCount)
																		.getDataList()
																		.get(0)
																		.substring(
																				5),
																mBlist
																		.getDataItem(
																				ForCount)
																		.getDataList()
																		.get(1)
																		.substring(
																				5),
																qrhk, };
														TmpMap.put(CheckCount,
																dshk4);
														CheckCount++;
														ForCount++;
														while (ForCount <= mBlist
																.getItemCount()) {
															if (mBlist
																	.getViewClickEnable(
																			ForCount,
																			"√") == true) {
																if ((mBlist
																		.getDataItem(
																				ForCount)
																		.getDataList()
																		.get(1)
																		.substring(
																				5)
																		.equals("")) == false) {
																	showDialog(
																			Constant.mResources
																					.getString(R.string.sys_process_title),
																			Constant.mResources
																					.getString(R.string.sys_loginning));
																	return;
																} else {
																	String[] dshk3 = {
																			mBlist
																					.getDataItem(
																							ForCount)
																					.getDataList()
																					.get(0)
																					.substring(
																							5),
																			mBlist
																					.getDataItem(
																							ForCount)
																					.getDataList()
																					.get(1)
																					.substring(
																							5),
																			mBlist
																					.getDataItem(
																							ForCount)
																					.getDataList()
																					.get(2)
																					.substring(
																							5), };
																	TmpMap.put(
																			CheckCount,
																			dshk3);
																	CheckCount++;
																}
															}
															ForCount++;
														}
														Intent intent = new Intent();
														intent.putExtra(
																"ZBMX", TmpMap);
														ZbtmActivity.this
																.setResult(
																		20,
																		intent);
														ZbtmActivity.this
																.finish();
													}
												}).create();
								ptdlg.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/**
						 * 通过反射将mShowing变量设为true，再调用dismiss关闭对话框
						 */

						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							// 设置成员变量可访问
							field.setAccessible(true);
							// 将mShowing设为true，使dismiss能关闭dialog
							field.set(dialog, true);
							// 关闭dialog
							dialog.dismiss();
							// Cancelling skips the current row without storing it, then resumes
							// the walk from the next row.
							ForCount++;
							while (ForCount <= mBlist.getItemCount()) {
								if (mBlist.getViewClickEnable(ForCount, "√") == true) {
									if ((mBlist
											.getDataItem(ForCount)
											.getDataList().get(1).substring(5)
											.equals("")) == false) {
										showDialog(Constant.mResources
												.getString(R.string.sys_process_title),
												Constant.mResources
														.getString(R.string.sys_loginning));
										return;
									} else {
										String[] dshk1 = {
												mBlist.getDataItem(
														ForCount).getDataList()
														.get(0).substring(5),
												mBlist.getDataItem(
														ForCount).getDataList()
														.get(1).substring(5),
												mBlist.getDataItem(
														ForCount).getDataList()
														.get(2).substring(5), };
										TmpMap.put(CheckCount, dshk1);
										CheckCount++;
									}
								}
								ForCount++;

							}
							Intent intent = new Intent();
							intent.putExtra("ZBMX", TmpMap);
							ZbtmActivity.this
									.setResult(20, intent);
							ZbtmActivity.this
									.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create();// 创建按钮
		dlg.show();

	}

	/**
	 * 扫描输入邮件号码勾选
	 */
	protected boolean callbackScan(String key) {
		super.callbackScan(key);
		// Codes longer than 6 characters that start with JK or XT are not treated as mail numbers
		// and change nothing here.
		if (key.length() > 6
				&& (key.substring(0, 2).equals("JK") || key.substring(0, 2).equals(
				"XT"))) {
			return false;
		} else {
			Log.d("Key", "code=[" + key + "]");
			String str = key;
			if (str.length() > 0) {
				// Only the first row whose mail number equals the scanned code exactly is ticked
				// and selected; scanning a row that is already ticked leaves the count unchanged.
				for (int i = 1; i <= mBlist.getItemCount(); i++) {
					String itemString = mBlist.getDataItem(i)
							.getDataList().get(0);
					if (itemString.substring(5, itemString.length()).equals(str)) {
						mBlist.setViewClickEnable(i, "√", true);
						mBlist.setSelectRow(i);
						YghCount = 0;
						for (int n = 1; n <= mBlist.getItemCount(); n++) {
							if (mBlist.getViewClickEnable(n, "√") == true) {
								YghCount = YghCount + 1;
							}
						}
						mText.setText("已勾核数：" + YghCount + "/"
								+ mBlist.getItemCount());
						mBlist.refresh();
						break;
					}
				}
				// Returns false on every path, whether or not a row matched.
				return false;
			}
			return false;
		}

	}

	// 点击√取消该行勾选并重新统计已勾核数
	private EnlargeList.ViewClickListener mCheckClick = new EnlargeList.ViewClickListener() {
		public void click(BaseListItem selectItem) {
			// The √ view only unticks; ticking a row again needs a row tap, a scan or AllClick.
			mBlist.setViewClickEnable(selectItem.getRowNo(), "√", false);
			YghCount = 0;
			for (int i = 1; i <= mBlist.getItemCount(); i++) {
				if (mBlist.getViewClickEnable(i, "√") == true) {
					YghCount = YghCount + 1;
				}
			}
			mText.setText("已勾核数：" + YghCount + "/" + mBlist.getItemCount());
			mBlist.refresh();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is built on the first back press and reused on later ones.
			if (this.mExitdialog == null) {
				mExitdialog = new CustomDialog.Builder(ZbtmActivity.this)
						.setTitle("注意").setMessage("确认要退出勾核界面吗？")
						.setNegativeButton("退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Leaving returns RESULT_CANCELED with the launching intent,
								// instead of result code 20 with TmpMap.
								ZbtmActivity.this.setResult(
										Activity.RESULT_CANCELED, getIntent());
								ZbtmActivity.this.finish();
							}
						})
						.setPositiveButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
			}
			mExitdialog.show();
			// Returning true consumes the back key, so the activity stays open unless 退出 is
			// chosen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
