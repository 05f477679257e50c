/*
 * Records delivery feedback at a point with no delivery list. Mail numbers that are typed or
 * scanned go into mYjhmList, and one grid choice then applies the same outcome to all of them. The
 * grid sets the feedback fields, directly or through a dialog, and YjfkOnNetWork starts the
 * progress cycle with Mod 1. doTimeMethod then saves or sends one record per mail, and
 * doReturnMethod drops the successful ones from the list and reports the rest. Mod 2 reuses the
 * same cycle for the delay-reason download when ZtyyDb reports it missing at creation.
 */
package com.welvotec.yzhd.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.EnlargeList.ViewClickListener;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.LyAutoTextView;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p>功能说明：非联网点投递</p>
 * 非联网点没有投递清单：扫描或输入的邮件号码先进入列表，再对列表中的全部邮件做同一种反馈
 * (本人签收、他人代签、收发室签收、存局)，每件邮件发一次600028；离线模式只存本地，由离线上传发送。
 * 班次、段号固定为"1"。
 */
public class FlwdActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.yjfk_yjhm)
	YjhmDelSearchEdit edit_yjhm;
	@ViewInject(id = R.id.yjfk_listyjhm)
	EnlargeList mBlist;
	@ViewInject(id = R.id.yjfk_khxm)
	TextView text_khxm;
	@ViewInject(id = R.id.yjfk_lxdz)
	TextView text_lxdz;
	@ViewInject(id = R.id.yjfk_yjzl)
	TextView text_yjzl;
	@ViewInject(id = R.id.yjfk_yjsl)
	TextView text_yjsl;
	@ViewInject(id = R.id.yjfk_smsj)
	TextView text_smsj;
	@ViewInject(id = R.id.yjfk_grid)
	GridView gridview;

	/*
	 * Mod=1:反馈
	 * Mod=2:滞投原因下载
	 */
	private int Mod = 0;
	private PubData rest;
	/**
	 * LINE is the number of rows per page; PAGE is reset for each reason type in ZtyyUpdata.
	 */
	private int LINE = 20;
	private int PAGE = 1;
	/**
	 * Collects per-mail errors in Mod 1 and the download error in Mod 2; doReturnMethod reads it
	 * for the matching Mod.
	 */
	private String err = "";
	// 待反馈的邮件号码，顺序与列表行一致
	private ArrayList<String> mYjhmList = new ArrayList<String>();
	// 本次反馈成功(或离线保存)的邮件号码
	private ArrayList<String> mOkList = new ArrayList<String>();
	private List<ZtyyDb> yycx = null;
	/**
	 * These fields are shared by every mail in one submission. Each grid choice sets tdbzdm and
	 * qsbz, while dlrxm, zjhm, qsgx and wttyy stay empty unless the proxy or hold dialog fills
	 * them.
	 */
	private String tdbzdm = "";
	private String tdbzmc = "";
	private String qsbz = "";
	private String dlrxm = "";
	private String zjhm = "";
	private String qsgx = "";
	private String wttyy = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_flyjfk);
		addActivity(this);
		mTopTitle.setText("非联网点投递");
		// 非联网点班次和段号固定为1
		Constant.mPubProperty.setTdxt("C_TDBC", "1");
		// Both values replace whatever the shared Constant.mPubProperty held, which PtdbActivity
		// also reads.
		Constant.mPubProperty.setTdxt("V_TDDH", "1");

		mBlist.setFont(1, true, 20);
		mBlist.setShowExtend(false);
		mBlist.setViewClickListener("删除", new ViewClickListener() {
			@Override
			public void click(BaseListItem ob) {
				// mYjhmList mirrors the list rows, so the 1-based row number minus one removes the
				// matching mail.
				mYjhmList.remove(ob.getRowNo() - 1);
				showYjhmList();
			}
		});
		text_yjsl.setText("邮件件数：0");

		edit_yjhm.setOnYjhmSearchEditListener(new YjhmDelSearchEdit.OnYjhmSearchEditListener() {
			@Override
			public void search(String value) {
				// The typed text is read from the edit view rather than the search value, and
				// addYjhm clears it only when the number is accepted.
				addYjhm(edit_yjhm.getEditView().getText().toString());
			}
		});

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		String[] itemText = { "本人签收", "他人代签", "收发室签收", "存局", "扫描" };
		for (int i = 0; i < itemText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Position 4 gets the search icon because it starts a scan; the other four are outcome
			// choices.
			map.put("ItemImage", i == 4 ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_edit);
			map.put("ItemText", itemText[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.layout_yjfkitem,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.yjfk_ItemImage, R.id.yjfk_ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());

		// 直接作为主界面页签打开时滞投原因可能还没有下载
		if (!ZtyyDb.IsUpdata()) {
			// Mod 2 makes the dialog cycle download delay reasons instead of sending feedback.
			Mod = 2;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}

	/**
	 * 邮件号码进入待反馈列表，并显示本地清单中该邮件的信息(有则显示)。
	 */
	private void addYjhm(String yjhm) {
		// Empty and repeated numbers are rejected with a message and leave the field text in
		// place.
		if (yjhm.equals("")) {
			new MessageDialog(this).Show("邮件号码不能为空。", 3);
			return;
		}
		if (mYjhmList.contains(yjhm)) {
			new MessageDialog(this).Show("该邮件已扫描。", 3);
			return;
		}
		mYjhmList.add(yjhm);
		// Details come from the first local record for this number under the current V_TDJH. A
		// number unknown locally is still accepted, with blank details.
		List<PtyjxqDb> yjxx = PtyjxqDb.SelectYjxxByYjhm(Constant.mPubProperty.getTdxt("V_TDJH"), yjhm);
		if (yjxx != null && yjxx.size() > 0) {
			text_khxm.setText("收件人：" + yjxx.get(0).getSjrxm());
			text_lxdz.setText("联系地址：" + yjxx.get(0).getSjrdz());
			text_yjzl.setText("邮件种类：" + yjxx.get(0).getYjzlmc());
		} else {
			text_khxm.setText("收件人：");
			text_lxdz.setText("联系地址：");
			text_yjzl.setText("邮件种类：");
		}
		text_smsj.setText("扫描时间：" + StaticFuncs.getDateTime("yyyy.MM.dd HH:mm:ss"));
		edit_yjhm.getEditView().setText("");
		showYjhmList();
	}

	private void showYjhmList() {
		mBlist.clear();
		for (int i = 0; i < mYjhmList.size(); i++) {
			BaseListItem al = new BaseListItem();
			al.addStringToList(mYjhmList.get(i));
			mBlist.append(al);
		}
		mBlist.refresh();
		// The count label follows every rebuild, including deletions and post-submit removals.
		text_yjsl.setText("邮件件数：" + mYjhmList.size());
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The scan tile needs no mails; every other tile requires at least one.
			if (position == 4) {
				getSoftScan();
				return;
			}
			if (mYjhmList.size() == 0) {
				new MessageDialog(FlwdActivity.this).Show("邮件号码不能为空。", 3);
				return;
			}
			// These are cleared before each choice so proxy or hold details from an earlier
			// submission are not sent with the next one.
			dlrxm = "";
			zjhm = "";
			qsgx = "";
			wttyy = "";
			switch (position) {
			// Self signing uses flag "1" and sign kind "1". Mail-room signing uses kind "3" and
			// proxy signing kind "2", while hold sets flag "4" with an empty kind.
			case 0:
				/* 本人签收 */
				tdbzdm = "1";
				qsbz = "1";
				YjfkOnNetWork();
				break;
			case 1:
				/* 他人代签 */
				trdq_set();
				break;
			case 2:
				/* 收发室签收 */
				tdbzdm = "1";
				qsbz = "3";
				YjfkOnNetWork();
				break;
			case 3:
				/* 存局 */
				cj_set();
				break;
			}
		}
	}

	//他人代签：代领人姓名、证件号码、签收关系
	private void trdq_set() {
		LayoutInflater factory = LayoutInflater.from(FlwdActivity.this);
		View DialogView = factory.inflate(R.layout.layout_trdq_dialog, null);
		final LyAutoTextView edit_qsrxm = (LyAutoTextView) DialogView.findViewById(R.id.trdq_dlrxm);
		final LyAutoTextView edit_zjhm = (LyAutoTextView) DialogView.findViewById(R.id.trdq_zjhm);
		final Spinner spinner_qsgx = (Spinner) DialogView.findViewById(R.id.trdq_qsgx);
		final String[] string_qsgx = { "1.家人关系", "2.同事关系", "3.邻居关系", "4.其他关系" };
		ArrayAdapter<String> adapter_qsgx = new ArrayAdapter<String>(FlwdActivity.this,
				android.R.layout.simple_spinner_item, string_qsgx);
		adapter_qsgx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_qsgx.setAdapter(adapter_qsgx);
		// 平常邮件不收代收货款
		DialogView.findViewById(R.id.layout_dshk).setVisibility(View.GONE);
		new AlertDialog.Builder(FlwdActivity.this)
				.setTitle("他人代签信息录入")
				.setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(FlwdActivity.this);
						try {
							// mShowing设为false时对话框不会被关闭
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							dlrxm = edit_qsrxm.getText().toString();
							zjhm = edit_zjhm.getText().toString();
							// Name and ID are copied into the fields before validation, so a
							// rejected entry leaves them set until the next grid choice clears
							// them.
							if (dlrxm.equals("")) {
								Msg.Show("代领人姓名不能为空。", 3);
								field.setAccessible(true);
								field.set(dialog, false);
							} else if (zjhm.equals("")) {
								Msg.Show("证件号码不能为空。", 3);
								field.setAccessible(true);
								field.set(dialog, false);
							} else {
								tdbzdm = "1";
								qsbz = "2";
								// The full label, e.g. "1.家人关系", is sent as the relation, not just
								// its number.
								qsgx = string_qsgx[spinner_qsgx.getSelectedItemPosition()];
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
								YjfkOnNetWork();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Restores mShowing to true so dismiss closes the dialog even after a
							// rejected confirm set it false.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create().show();
	}

	//存局：选择未妥投原因
	private void cj_set() {
		// Only type "0" reasons are offered. The index chosen below maps back to yycx because the
		// labels are built in the same order.
		yycx = ZtyyDb.SelectByYylx("0", false);
		if (yycx == null || yycx.size() == 0) {
			new MessageDialog(FlwdActivity.this).ShowErrDialog("没有未妥投原因信息。");
			return;
		}
		String[] string_wttyy = new String[yycx.size()];
		for (int i = 0; i < yycx.size(); i++) {
			string_wttyy[i] = yycx.get(i).getYymc();
		}
		new AlertDialog.Builder(FlwdActivity.this)
				.setTitle("未妥投原因")
				.setItems(string_wttyy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tdbzdm = "4";
						qsbz = "";
						// The reason code, not its name, is what goes into the feedback.
						wttyy = yycx.get(which).getYydm();
						YjfkOnNetWork();
					}
				}).create().show();
	}

	private void YjfkOnNetWork() {
		// Mod must be set before showDialog because doTimeMethod and doReturnMethod branch on it.
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		if (Mod == 1) {
			if (tdbzdm.equals("1")) {
				// tdbzmc is derived only from tdbzdm, and the grid produces only "1" or "4".
				tdbzmc = "妥投";
			} else if (tdbzdm.equals("4")) {
				tdbzmc = "存局";
			}
			err = "";
			mOkList.clear();
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			// One Date feeds both strings so the delivery date and the sign time agree.
			Date date = new Date();
			String tdrq = dateformat.format(date);
			String qssj = timeformat.format(date);
			String sfdm = Constant.mPubProperty.getTdxt("V_SFDM");
			String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
			String tddh = Constant.mPubProperty.getTdxt("V_TDDH");
			String tdbc = Constant.mPubProperty.getTdxt("C_TDBC");
			String ygbh = Constant.mPubProperty.getTdxt("V_YGBH");
			// If either off-line setting is the text "True", the whole batch goes to local storage
			// only.
			boolean offline = Constant.mPubProperty.getSystem("PtOff-Line").equals("True")
					|| Constant.mPubProperty.getSystem("PtOff-None").equals("True");
			for (int i = 0; i < mYjhmList.size(); i++) {
				String yjhm = mYjhmList.get(i);
				if (offline) {
					// 离线：上传标志"0"，由离线数据上传发送
					PtyjxqDb.UpdataFkxq("", sfdm, yjhm, tdjh, tdbzdm, tdbzmc, tdrq, "", qsbz, zjhm, dlrxm, qssj,
							"", wttyy, "", "", tddh, "", ygbh, qsgx, "", "", Constant.V_SBID,
							Constant.mPubProperty.getSystem("V_SBLX"), "", "", "0");
					// Mail status "0" matches the upload flag "0" passed above. The platform to-do
					// is closed only when the outcome is delivery, flag "1".
					YjdjbDb.updateYjxx(yjhm, "0");
					if (tdbzdm.equals("1")) {
						DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
					}
					// Offline saves count as successes, so those mails leave the list in
					// doReturnMethod.
					mOkList.add(yjhm);
					continue;
				}
				String fgf = "#|";
				String dzbz = "0";
				// dzbz becomes "1" only when the Dzyjplfk setting is exactly "True".
				if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True")) {
					dzbz = "1";
				}
				// 600028的字段顺序，第一个字段为空
				String sendstr = fgf + sfdm + fgf + yjhm + fgf + tdjh + fgf + tdbzdm + fgf + tdbzmc
						+ fgf + tdrq + fgf + fgf + qsbz + fgf + zjhm + fgf + dlrxm + fgf + qssj
						+ fgf + fgf + wttyy + fgf + fgf + fgf + tddh + fgf + fgf + ygbh
						+ fgf + qsgx + fgf + fgf + fgf + Constant.V_SBID
						+ fgf + Constant.mPubProperty.getSystem("V_SBLX") + fgf + fgf + dzbz + fgf;
				// One request is sent per mail. A failure does not stop the loop, so later mails
				// are still sent.
				rest = Constant.mUipsysClient.sendData("600028", sendstr);
				String ydm = rest.GetValue("HV_YDM");
				Log.d("FlwdActivity", "yjhm=" + yjhm + " ydm=[" + ydm + "]");
				// On 0000 the record is stored with upload flag "1", the mail status is set to "1"
				// and the to-do is closed.
				if (ydm.equals("0000")) {
					PtyjxqDb.UpdataFkxq("", sfdm, yjhm, tdjh, tdbzdm, tdbzmc, tdrq, "", qsbz, zjhm, dlrxm, qssj,
							"", wttyy, "", "", tddh, "", ygbh, qsgx, "", "", Constant.V_SBID,
							Constant.mPubProperty.getSystem("V_SBLX"), "", "", "1");
					YjdjbDb.updateYjxx(yjhm, "1");
					DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
					mOkList.add(yjhm);
				} else if (rest.GetValue("HV_ERR").equals("已做过投递反馈")) {
					// A mail the server already has feedback for gets status "2" and counts as
					// done, without a new local record.
					YjdjbDb.updateYjxx(yjhm, "2");
					DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
					mOkList.add(yjhm);
				} else {
					// Other failures set status "3" for "无数据" or "4" otherwise, and add
					// "number：message；" to err; the mail stays listed.
					if (rest.GetValue("HV_ERR").equals("无数据")) {
						YjdjbDb.updateYjxx(yjhm, "3");
					} else {
						YjdjbDb.updateYjxx(yjhm, "4");
					}
					err = err + yjhm + "：" + rest.GetValue("HV_ERR") + "；";
				}
			}
		} else if (Mod == 2) {
			ZtyyUpdata();
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			// 反馈成功的邮件移出列表，失败的留下重试
			mYjhmList.removeAll(mOkList);
			showYjhmList();
			text_khxm.setText("收件人：");
			text_lxdz.setText("联系地址：");
			text_yjzl.setText("邮件种类：");
			text_smsj.setText("扫描时间：");
			// Example: with three mails and one rejected, mOkList has 2 and mYjhmList keeps 1. The
			// message then reads "反馈成功2件，未成功1件。" followed by err.
			MessageDialog Msg = new MessageDialog(this);
			if (err.equals("")) {
				Msg.Show("邮件反馈成功！共" + mOkList.size() + "件。", 3);
			} else {
				Msg.ShowErrDialog("反馈成功" + mOkList.size() + "件，未成功" + mYjhmList.size() + "件。" + err);
			}
		} else if (Mod == 2) {
			// A successful download shows nothing; only err is reported.
			if (!err.equals("")) {
				new MessageDialog(this).ShowErrDialog(err);
			}
		}
	}

	//滞投原因下载：类型"0"和"1"各自分页，直到某页没有数据
	private void ZtyyUpdata() {
		// err is cleared here too because Mod 2 runs without the reset done in Mod 1.
		err = "";
		for (int lx = 0; lx <= 1; lx++) {
			PAGE = 1;
			String fgf = "#|";
			rest = Constant.mUipsysClient.sendData("600089", lx + fgf + PAGE + fgf + LINE);
			if (!rest.GetValue("HV_YDM").equals("0000")) {
				err = rest.GetValue("HV_ERR");
				return;
			}
			// Old reasons are cleared only after the first type-0 page succeeds, so a failed first
			// request keeps the previous table.
			if (lx == 0) {
				ZtyyDb.deleteztyy();
			}
			// Paging stops at the first empty page or non-0000 reply. A type-1 failure on page 1
			// returns with the type-0 rows already saved.
			while (rest.GetValue("HV_YDM").equals("0000") && rest.GetCollectRow("COLL") > 0) {
				for (int i = 0; i < rest.GetCollectRow("COLL"); i++) {
					ZtyyDb.UpdataZtyy(rest.GetValue("COLL", i, 0), rest.GetValue("COLL", i, 1), String.valueOf(lx));
				}
				PAGE = PAGE + 1;
				rest = Constant.mUipsysClient.sendData("600089", lx + fgf + PAGE + fgf + LINE);
			}
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		// Non-empty codes go through addYjhm with the same empty and duplicate checks as typed
		// numbers; an empty code returns false.
		if (code.length() > 0) {
			addYjhm(code);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 作为主界面页签时返回键交给主界面处理
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			// Returning false without calling super leaves the back key unconsumed here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
