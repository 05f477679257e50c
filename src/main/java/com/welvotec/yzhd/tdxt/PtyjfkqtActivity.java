/*
 * Records a non-standard delivery outcome for one mail item, using the item's data from the
 * launching intent's extras. The outcomes are property-desk, agreement-box or village-station
 * sign-off, forward, return, hold at office, switch to a pickup point, or return to the accepting
 * office. Each list row runs its own checks and dialog, fills the shared outcome fields (tdbzdm,
 * qsbz, amounts, reason and site codes), and then reaches YjfkOnNetWork through IsYpdj or IsZqyj.
 * YjfkOnNetWork sets Mod and calls showDialog. doTimeMethod then stores the feedback locally or
 * sends it as a "#|"-joined string. doReturnMethod reads the reply left in rest, updates the local
 * tables, sets the activity result and usually finishes. Mod 2 is an earlier lookup of a forward
 * or return office number; when it succeeds, the flow restarts as a Mod 1 submission.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
import com.welvotec.yzhd.bean.ZtwdxxDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.DateTimeDialog;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.LyAutoTextView;
import com.welvotec.yzhd.view.MessageDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All outcome state lives in fields rather than locals, because values chosen in one dialog's
 * listener are read later by doTimeMethod and doReturnMethod on the same instance.
 */
public class PtyjfkqtActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * Reply from the last sendData call. Only the online branches of doTimeMethod assign it, so
	 * the offline branches of doReturnMethod never read it.
	 */
	private PubData rest;

	// 待选内容列表
	private ListView listView;

	/**
	 * Reason rows behind whichever reason spinner was built last; the forward, return and hold
	 * rows each refill it.
	 */
	private List<ZtyyDb> yycx;
	private List<ZtwdxxDb> wdxx;
	private List<YjzlxxbDb> yjzl;

	/**
	 * Parallel arrays: names feed the spinner, and codes are read at the same position in
	 * ztyy_on_listen, so both are rebuilt together from yycx.
	 */
	private String[] string_ztyy;
	private String[] string_ztdm;

	/**
	 * Same name/code pairing for the hold reasons, read by wttyy_on_listen.
	 */
	private String[] string_wttyy;
	private String[] string_wttdm;

	/**
	 * Site names shown in the pickup spinner and site codes read by position in ztwd_on_listen.
	 */
	private String[] string_wdmc;
	private String[] string_wdbh;

	// 投递原因对话框
	private AlertDialog yyzt_dlg = null;
	private AlertDialog ztwd_dlg = null;
	private DateTimeDialog dialog_ytrq = null;

	/**
	 * Most of these are copied from the intent extras in onCreate. yjhm, yjzldm, dshk, zqbz, ypdj
	 * and hzbz are later used with equals or length, so the launcher must supply them non-null.
	 */
	private String yjhm = "";
	private String dlrxm = "";
	private String zjhm = "";
	/**
	 * Outcome code sent with the feedback. Every submitting path in this activity sets it to a
	 * value from 1 to 4 first, and doTimeMethod turns it into the name stored in tdbzmc.
	 */
	private String tdbzdm = "1";
	private String tdbzmc = "妥投";
	private String qsgx = "1.家人关系";
	private String ytrq = "";
	private String ytbc = "";
	private String ztyy = "";
	private String bz = "";
	private String wttyy = "";
	/**
	 * Sign-off subtype. The property, agreement-box, village-station, pickup and accepting-office
	 * paths set 0, 4, 5, 7 and 6. The forward, return and hold rows leave it at whatever value it
	 * already had.
	 */
	private String qsbz = "";
	private String tddh = "";
	private String hzbz = "";
	private String dshk = "";
	private String dfzf = "";
	private String yjzldm = "";
	private String sshk = "";
	private String sszf = "";
	private String tdrq = "";
	private String tdbc = "";
	private String ztjh = "";
	private String ztwdbh = "";
	private String ypdj = "";
	private String ypjs = "";
	private String zqbz = "";
	private String zqwdjgbh = "";
	private String zqwdjgmc = "";

	/**
	 * Result returned on Back. It starts at 0, which is RESULT_CANCELED, and becomes RESULT_OK or
	 * RESULT_CANCELED once a submission is processed.
	 */
	private Integer rescode = 0;

	/**
	 * yyyyMMdd digits of the chosen pre-delivery date, compared as an integer with today's. The
	 * hold dialog resets it to today, so a date field left untouched counts as today.
	 */
	private String check_date = "";

	/**
	 * Amount inputs of the sign-off dialog built most recently. They are fields because the
	 * confirm listeners read them after the building code has returned.
	 */
	private EditText edit_sshk;
	private EditText edit_sszf;

	/**
	 * True when the current sign-off dialog shows the collection section. The confirm handler uses
	 * it to choose between checking the typed amounts and sending empty ones.
	 */
	private boolean dshk_show = false;

	private boolean exitable = false;
	
	/**
	 * Selects the work done in doTimeMethod and doReturnMethod: 1 submits feedback, 2 looks up the
	 * office number in ztjh. It must be set before showDialog is called.
	 */
	private int Mod = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 仅在执行本语句后才显示布局文件中的内容
		setContentView(R.layout.layout_ptyjfk_qt);
		mTopTitle.setText("邮件反馈-其它处理");
		this.addActivity(this);

		// The list listeners read the intent fields only when a row is tapped, so building the
		// list before the extras are copied works.
		this.findAllViews();

		// getExtras returns null for an intent without extras, and the reads below would then
		// throw, so this activity must be started with a bundle.
		Bundle date = getIntent().getExtras();
		yjhm = date.getString("V_YJHM");
		tddh = date.getString("V_TDDH");
		hzbz = date.getString("C_HZBZ");
		dshk = date.getString("F_DSHK");
		dfzf = date.getString("F_DFZF");
		yjzldm = date.getString("V_YJZLDM");
		tdrq = date.getString("D_TDRQ");
		tdbc = date.getString("C_TDBC");
		zqbz = date.getString("C_ZQBZ");
		zqwdjgbh = date.getString("V_ZQWDJGBH");
		zqwdjgmc = date.getString("V_ZQWDJGMC");
		ypdj = date.getString("C_YPDJ");
		ypjs = date.getString("V_YPJS");
	}

	/**
	 * 获取所有的控件
	 */
	private void findAllViews() {
		// 处理列表
		listView = (ListView) findViewById(android.R.id.list);
		// Row positions follow the order of the maps in getData, and the switch below relies on
		// that order. Adding or moving a row means changing both.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.layout_yjfkqt_listitem, new String[] { "img", "info",
						"txt" }, new int[] { R.id.listitem_image,
						R.id.listitem_text, R.id.listitem_right });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 7 are property sign-off, agreement box, village station, forward,
				// return, hold at office, pickup point and accepting office.
				switch (position) {
				case 0:
					// Cases 0 to 2 share three guards: a missing mail number; a code 318 item with
					// a collection amount (dshk "" or "0" passes, "25" is blocked); and an item
					// already routed to a pickup point, which goes to IsZqyj instead of this
					// dialog.
					if (yjhm.equals("")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("邮件号码不能为空。");
						break;
					}
					if (yjzldm.equals("318") && dshk.length() > 0
							&& !dshk.equals("0")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("该邮件为代收货款邮件，不允许手工置妥投。");
						break;
					}
					if (zqbz.equals("1")) {
						IsZqyj();
						break;
					}
					LayoutInflater trdqfactory = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView = trdqfactory.inflate(
							R.layout.layout_trdq_dialog, null);
					TableRow text1 = (TableRow) DialogView
							.findViewById(R.id.trdq_tab1);
					TableRow text2 = (TableRow) DialogView
							.findViewById(R.id.trdq_tab2);
					TableRow text3 = (TableRow) DialogView
							.findViewById(R.id.trdq_tab3);
					// The dialog layout has three table rows this screen hides, leaving only the
					// collection section, which is itself shown only for qualifying items.
					text1.setVisibility(View.GONE);
					text2.setVisibility(View.GONE);
					text3.setVisibility(View.GONE);

					// 代收货款信息
					LinearLayout dshklayout = (LinearLayout) DialogView
							.findViewById(R.id.layout_dshk);
					dshk_show = false;
					yjzl = YjzlxxbDb.SelectZlsxByZldm(yjzldm);
					// The collection section appears when the first type row for yjzldm has
					// attribute 2 or IsDshkYj accepts the mail number. A null or empty type list
					// skips it even where IsDshkYj alone would agree.
					if (yjzl != null
							&& !yjzl.isEmpty()
							&& (yjzl.get(0).getZlsx().equals("2") || StaticFuncs
									.IsDshkYj(yjhm))) {
						dshklayout.setVisibility(View.VISIBLE);
						EditText edit_dshk = (EditText) DialogView
								.findViewById(R.id.dshk_dshk);
						EditText edit_dfzf = (EditText) DialogView
								.findViewById(R.id.dshk_dfzf);
						edit_sshk = (EditText) DialogView
								.findViewById(R.id.dshk_sshk);
						edit_sszf = (EditText) DialogView
								.findViewById(R.id.dshk_sszf);

						edit_dshk.setText(dshk);
						edit_dfzf.setText(dfzf);
						dshk_show = true;
					}

					AlertDialog dlg = new AlertDialog.Builder(
							PtyjfkqtActivity.this)
							.setTitle("物业签收信息确认")
							.setView(DialogView)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Typed amounts must match the expected ones as text.
											// With dshk "10", typing "10.00" counts as a mismatch
											// and brings up the confirmation below.
											if (dshk_show) {
												if (edit_sshk.getText()
														.toString().equals(dshk)
														&& edit_sszf.getText()
																.toString()
																.equals(dfzf)) {
													// Property sign-off is sent as outcome 1 with
													// subtype 0. The relationship, agent name and ID
													// number are cleared so values from an earlier
													// attempt are not sent.
													tdbzdm = "1";
													qsbz = "0";
													qsgx = "";
													dlrxm = "";
													zjhm = "";
													sshk = edit_sshk.getText()
															.toString();
													sszf = edit_sszf.getText()
															.toString();
													IsYpdj("物业签收");
												} else {
													// On a mismatch the operator can still submit, and
													// the typed amounts, not the expected ones, are
													// sent.
													AlertDialog msgdlg = new AlertDialog.Builder(
															PtyjfkqtActivity.this)
															.setTitle("注意")
															.setMessage(
																	"输入金额不一致，确定要反馈信息吗？")
															.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			tdbzdm = "1";
																			qsbz = "0";
																			qsgx = "";
																			dlrxm = "";
																			zjhm = "";
																			sshk = edit_sshk
																					.getText()
																					.toString();
																			sszf = edit_sszf
																					.getText()
																					.toString();
																			IsYpdj("物业签收");
																			dialog.dismiss();
																		}
																	})
															.setNegativeButton(
																	"取消",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																		}
																	})
															.create();
													msgdlg.show();
												}
											} else {
												tdbzdm = "1";
												qsbz = "0";
												qsgx = "";
												dlrxm = "";
												zjhm = "";
												// With no collection section, both paid amounts are
												// sent empty.
												sshk = "";
												sszf = "";
												IsYpdj("物业签收");
												dialog.dismiss();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Reaches the field mShowing on the Dialog superclass
											// by reflection and sets it true before dismiss, so
											// dismiss closes the dialog. A reflection failure is
											// only printed.
											try {
												Field field = dialog.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												// 将mShowing变量设为true，表示对话框已显示
												field.set(dialog, true);
												// 关闭dialog
												dialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).create();
					dlg.show();
					break;

				// Same guards and dialog as case 0, titled for agreement-box delivery and sent
				// with subtype 4.
				case 1:
					if (yjhm.equals("")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("邮件号码不能为空。");
						break;
					}
					if (yjzldm.equals("318") && dshk.length() > 0
							&& !dshk.equals("0")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("该邮件为代收货款邮件，不允许手工置妥投。");
						break;
					}
					if (zqbz.equals("1")) {
						IsZqyj();
						break;
					}
					LayoutInflater trdqfactory2 = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView2 = trdqfactory2.inflate(
							R.layout.layout_trdq_dialog, null);
					TableRow text1_2 = (TableRow) DialogView2
							.findViewById(R.id.trdq_tab1);
					TableRow text2_2 = (TableRow) DialogView2
							.findViewById(R.id.trdq_tab2);
					TableRow text3_2 = (TableRow) DialogView2
							.findViewById(R.id.trdq_tab3);
					text1_2.setVisibility(View.GONE);
					text2_2.setVisibility(View.GONE);
					text3_2.setVisibility(View.GONE);

					// 代收货款信息
					LinearLayout dshklayout2 = (LinearLayout) DialogView2
							.findViewById(R.id.layout_dshk);
					dshk_show = false;
					yjzl = YjzlxxbDb.SelectZlsxByZldm(yjzldm);
					if (yjzl != null
							&& !yjzl.isEmpty()
							&& (yjzl.get(0).getZlsx().equals("2") || StaticFuncs
									.IsDshkYj(yjhm))) {
						dshklayout2.setVisibility(View.VISIBLE);
						EditText edit_dshk2 = (EditText) DialogView2
								.findViewById(R.id.dshk_dshk);
						EditText edit_dfzf2 = (EditText) DialogView2
								.findViewById(R.id.dshk_dfzf);
						edit_sshk = (EditText) DialogView2
								.findViewById(R.id.dshk_sshk);
						edit_sszf = (EditText) DialogView2
								.findViewById(R.id.dshk_sszf);

						edit_dshk2.setText(dshk);
						edit_dfzf2.setText(dfzf);
						dshk_show = true;
					}

					AlertDialog dlg2 = new AlertDialog.Builder(
							PtyjfkqtActivity.this)
							.setTitle("协议箱投信息确认")
							.setView(DialogView2)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (dshk_show) {
												if (edit_sshk.getText()
														.toString().equals(dshk)
														&& edit_sszf.getText()
																.toString()
																.equals(dfzf)) {
													tdbzdm = "1";
													// Agreement-box delivery uses outcome 1 with subtype
													// 4; the rest of this handler matches case 0.
													qsbz = "4";
													qsgx = "";
													dlrxm = "";
													zjhm = "";
													sshk = edit_sshk.getText()
															.toString();
													sszf = edit_sszf.getText()
															.toString();
													IsYpdj("协议箱投");
												} else {
													AlertDialog msgdlg = new AlertDialog.Builder(
															PtyjfkqtActivity.this)
															.setTitle("注意")
															.setMessage(
																	"输入金额不一致，确定要反馈信息吗？")
															.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			tdbzdm = "1";
																			qsbz = "4";
																			qsgx = "";
																			dlrxm = "";
																			zjhm = "";
																			sshk = edit_sshk
																					.getText()
																					.toString();
																			sszf = edit_sszf
																					.getText()
																					.toString();
																			IsYpdj("协议箱投");
																			dialog.dismiss();
																		}
																	})
															.setNegativeButton(
																	"取消",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																		}
																	})
															.create();
													msgdlg.show();
												}
											} else {
												tdbzdm = "1";
												qsbz = "4";
												qsgx = "";
												dlrxm = "";
												zjhm = "";
												sshk = "";
												sszf = "";
												IsYpdj("协议箱投");
												dialog.dismiss();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												Field field = dialog.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												// 将mShowing变量设为true，表示对话框已显示
												field.set(dialog, true);
												// 关闭dialog
												dialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).create();
					dlg2.show();
					break;

				// Same as case 0 for village-station sign-off, sent with subtype 5.
				case 2:
					if (yjhm.equals("")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("邮件号码不能为空。");
						break;
					}
					if (yjzldm.equals("318") && dshk.length() > 0
							&& !dshk.equals("0")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("该邮件为代收货款邮件，不允许手工置妥投。");
						break;
					}
					if (zqbz.equals("1")) {
						IsZqyj();
						break;
					}
					LayoutInflater trdqfactory3 = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView3 = trdqfactory3.inflate(
							R.layout.layout_trdq_dialog, null);
					TableRow text1_3 = (TableRow) DialogView3
							.findViewById(R.id.trdq_tab1);
					TableRow text2_3 = (TableRow) DialogView3
							.findViewById(R.id.trdq_tab2);
					TableRow text3_3 = (TableRow) DialogView3
							.findViewById(R.id.trdq_tab3);
					text1_3.setVisibility(View.GONE);
					text2_3.setVisibility(View.GONE);
					text3_3.setVisibility(View.GONE);

					// 代收货款信息
					LinearLayout dshklayout3 = (LinearLayout) DialogView3
							.findViewById(R.id.layout_dshk);
					dshk_show = false;
					yjzl = YjzlxxbDb.SelectZlsxByZldm(yjzldm);
					if (yjzl != null
							&& !yjzl.isEmpty()
							&& (yjzl.get(0).getZlsx().equals("2") || StaticFuncs
									.IsDshkYj(yjhm))) {
						dshklayout3.setVisibility(View.VISIBLE);
						EditText edit_dshk3 = (EditText) DialogView3
								.findViewById(R.id.dshk_dshk);
						EditText edit_dfzf3 = (EditText) DialogView3
								.findViewById(R.id.dshk_dfzf);
						edit_sshk = (EditText) DialogView3
								.findViewById(R.id.dshk_sshk);
						edit_sszf = (EditText) DialogView3
								.findViewById(R.id.dshk_sszf);

						edit_dshk3.setText(dshk);
						edit_dfzf3.setText(dfzf);
						dshk_show = true;
					}

					AlertDialog dlg3 = new AlertDialog.Builder(
							PtyjfkqtActivity.this)
							.setTitle("村邮站签收信息确认")
							.setView(DialogView3)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											if (dshk_show) {
												if (edit_sshk.getText()
														.toString().equals(dshk)
														&& edit_sszf.getText()
																.toString()
																.equals(dfzf)) {
													tdbzdm = "1";
													// Village-station sign-off uses subtype 5.
													qsbz = "5";
													qsgx = "";
													dlrxm = "";
													zjhm = "";
													sshk = edit_sshk.getText()
															.toString();
													sszf = edit_sszf.getText()
															.toString();
													IsYpdj("村邮站签收");
												} else {
													AlertDialog msgdlg = new AlertDialog.Builder(
															PtyjfkqtActivity.this)
															.setTitle("注意")
															.setMessage(
																	"输入金额不一致，确定要反馈信息吗？")
															.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																			tdbzdm = "1";
																			qsbz = "5";
																			qsgx = "";
																			dlrxm = "";
																			zjhm = "";
																			sshk = edit_sshk
																					.getText()
																					.toString();
																			sszf = edit_sszf
																					.getText()
																					.toString();
																			IsYpdj("村邮站签收");
																			dialog.dismiss();
																		}
																	})
															.setNegativeButton(
																	"取消",
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int whichButton) {
																		}
																	})
															.create();
													msgdlg.show();
												}
											} else {
												tdbzdm = "1";
												qsbz = "5";
												qsgx = "";
												dlrxm = "";
												zjhm = "";
												sshk = "";
												sszf = "";
												IsYpdj("村邮站签收");
												dialog.dismiss();
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												Field field = dialog.getClass()
														.getSuperclass()
														.getDeclaredField(
																"mShowing");
												field.setAccessible(true);
												// 将mShowing变量设为true，表示对话框已显示
												field.set(dialog, true);
												// 关闭dialog
												dialog.dismiss();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).create();
					dlg3.show();
					break;

				// Forward. Unlike the sign-off rows it has no mail-number, collection or pickup
				// guard.
				case 3:
					LayoutInflater qtzfactory1 = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView_1 = qtzfactory1.inflate(
							R.layout.layout_qtz_dialog, null);
					LyAutoTextView edit_ztjh_1 = (LyAutoTextView) DialogView_1
							.findViewById(R.id.qtz_ztjh);
					LyAutoTextView edit_bz_1 = (LyAutoTextView) DialogView_1
							.findViewById(R.id.qtz_bz);
					Spinner spinner_ztyy_1 = (Spinner) DialogView_1
							.findViewById(R.id.qtz_ztyy);
					// The reason list depends on the multi-piece flag from the intent: ypdj "1"
					// passes true to SelectByYylx, any other value false, both with reason type 1.
					if (ypdj.equals("1")) {
						yycx = ZtyyDb.SelectByYylx("1", true);
					} else {
						yycx = ZtyyDb.SelectByYylx("1", false);
					}
					// A null or empty reason list shows an error instead of the dialog, so the
					// dialog never opens with an empty spinner.
					if (yycx != null && yycx.size() > 0) {
						int count = yycx.size();
						string_ztyy = new String[count];
						string_ztdm = new String[count];
						for (int i = 0; i < count; i++) {
							string_ztyy[i] = yycx.get(i).getYymc();
							string_ztdm[i] = yycx.get(i).getYydm();
						}
						ArrayAdapter<String> adapter_ztyy = new ArrayAdapter<String>(
								PtyjfkqtActivity.this,
								android.R.layout.simple_spinner_item,
								string_ztyy);
						adapter_ztyy
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_ztyy_1.setAdapter(adapter_ztyy);
						spinner_ztyy_1.setOnItemSelectedListener(ztyy_on_listen);

						AlertDialog dlg_1 = new AlertDialog.Builder(
								PtyjfkqtActivity.this)
								.setTitle("转退原因选择")
								.setView(DialogView_1)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												ztjh = edit_ztjh_1.getText()
														.toString();
												// The office number is optional but must be exactly
												// 8 characters when given. Empty goes straight to
												// IsYpdj, 8 characters first runs the Mod 2 lookup,
												// and for example 7 characters is rejected with an
												// error.
												if (ztjh.length() == 0
														|| ztjh.length() == 8) {
													bz = edit_bz_1.getText()
															.toString();

													// 实现网络查询单号。
													tdbzdm = "2";
													qsgx = "";
													dlrxm = "";
													zjhm = "";
													
													if(ztjh.length() == 0) {
														IsYpdj("转处理");
													}
													else {													
														// After a successful lookup, doReturnMethod calls
														// YjfkOnNetWork directly and skips the multi-piece
														// prompt in IsYpdj. ypdj then keeps its value from
														// the intent.
														Mod = 2;
														showDialog(
																Constant.mResources
																		.getString(R.string.sys_process_title),
																Constant.mResources
																		.getString(R.string.sys_loginning));
													}
												} else {
													new MessageDialog(
															PtyjfkqtActivity.this)
															.ShowErrDialog("转退局号不正确。");
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).create();
						dlg_1.show();
					} else {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("获取再投原因失败。");
					}
					break;

				// Return. It matches the forward row except for outcome 3 and the label passed on.
				case 4:
					LayoutInflater qtzfactory2 = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView_2 = qtzfactory2.inflate(
							R.layout.layout_qtz_dialog, null);
					LyAutoTextView edit_ztjh_2 = (LyAutoTextView) DialogView_2
							.findViewById(R.id.qtz_ztjh);
					LyAutoTextView edit_bz_2 = (LyAutoTextView) DialogView_2
							.findViewById(R.id.qtz_bz);
					Spinner spinner_ztyy_2 = (Spinner) DialogView_2
							.findViewById(R.id.qtz_ztyy);
					if (ypdj.equals("1")) {
						yycx = ZtyyDb.SelectByYylx("1", true);
					} else {
						yycx = ZtyyDb.SelectByYylx("1", false);
					}
					if (yycx != null && yycx.size() > 0) {
						int count = yycx.size();
						string_ztyy = new String[count];
						string_ztdm = new String[count];
						for (int i = 0; i < count; i++) {
							string_ztyy[i] = yycx.get(i).getYymc();
							string_ztdm[i] = yycx.get(i).getYydm();
						}
						ArrayAdapter<String> adapter_ztyy_2 = new ArrayAdapter<String>(
								PtyjfkqtActivity.this,
								android.R.layout.simple_spinner_item,
								string_ztyy);
						adapter_ztyy_2
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_ztyy_2.setAdapter(adapter_ztyy_2);
						spinner_ztyy_2.setOnItemSelectedListener(ztyy_on_listen);

						AlertDialog dlg_2 = new AlertDialog.Builder(
								PtyjfkqtActivity.this)
								.setTitle("转退原因选择")
								.setView(DialogView_2)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												ztjh = edit_ztjh_2.getText()
														.toString();
												if (ztjh.length() == 0
														|| ztjh.length() == 8) {
													bz = edit_bz_2.getText()
															.toString();

													// 实现网络查询单号。
													tdbzdm = "3";
													qsgx = "";
													dlrxm = "";
													zjhm = "";

													if(ztjh.length() == 0) {
														IsYpdj("退处理");
													}
													else {													
														Mod = 2;
														showDialog(
																Constant.mResources
																		.getString(R.string.sys_process_title),
																Constant.mResources
																		.getString(R.string.sys_loginning));
													}
												} else {
													new MessageDialog(
															PtyjfkqtActivity.this)
															.ShowErrDialog("转退局号不正确。");
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).create();
						dlg_2.show();
					} else {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("获取再投原因失败。");
					}
					break;

				// Hold at office. Only the mail-number guard applies here, not the collection or
				// pickup checks.
				case 5:
					if (yjhm.equals("")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("邮件号码不能为空。");
						break;
					}
					LayoutInflater qtxbztfactory = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView_xbzt = qtxbztfactory.inflate(
							R.layout.layout_qtxbzt_dialog, null);
					TextView text1_xbzt = (TextView) DialogView_xbzt
							.findViewById(R.id.qtxbzt_text1);
					Spinner spinner_ztxz = (Spinner) DialogView_xbzt
							.findViewById(R.id.qtxbzt_ztxz);
					Spinner spinner_wttyy = (Spinner) DialogView_xbzt
							.findViewById(R.id.qtxbzt_wttyy);
					ImgDateEdit edit_yyrq = (ImgDateEdit) DialogView_xbzt
							.findViewById(R.id.qtxbzt_yyrq);
					EditText edit_yybc = (EditText) DialogView_xbzt
							.findViewById(R.id.qtxbzt_yybc);
					// The layout also carries a status label and spinner that this row hides,
					// leaving the reason spinner and the pre-delivery date and batch.
					text1_xbzt.setVisibility(View.GONE);
					spinner_ztxz.setVisibility(View.GONE);

					// 获取当前日期。
					check_date = StaticFuncs.getDateTime("yyyyMMdd");

					// The date text can't be typed. Tapping the field opens the picker through
					// ytrq_on_listen, which writes both the visible text and check_date.
					edit_yyrq.getEditView().setFocusable(false);
					edit_yyrq.setClickAble(true);
					edit_yybc.setEnabled(true);

					edit_yyrq.setOnShowDateListener(ytrq_on_listen);

					// Hold reasons come from reason type 0, with no multi-piece variant.
					yycx = ZtyyDb.SelectByYylx("0", false);
					if (yycx != null && yycx.size() > 0) {
						int count = yycx.size();
						string_wttyy = new String[count];
						string_wttdm = new String[count];
						for (int i = 0; i < count; i++) {
							string_wttyy[i] = yycx.get(i).getYymc();
							string_wttdm[i] = yycx.get(i).getYydm();
						}
						ArrayAdapter<String> adapter_wttyy = new ArrayAdapter<String>(
								PtyjfkqtActivity.this,
								android.R.layout.simple_spinner_item,
								string_wttyy);
						adapter_wttyy
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_wttyy.setAdapter(adapter_wttyy);
						spinner_wttyy.setOnItemSelectedListener(wttyy_on_listen);

						// Kept in a field because dialog_ytrq_on_listen finds the date input
						// inside this dialog.
						yyzt_dlg = new AlertDialog.Builder(
								PtyjfkqtActivity.this)
								.setTitle("存局选择")
								.setView(DialogView_xbzt)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												MessageDialog Msg = new MessageDialog(
														PtyjfkqtActivity.this);
												try {
													// mShowing is declared on the Dialog superclass.
													// Setting it false on an error makes the button's
													// dismissal treat the dialog as already closed, so
													// it stays on screen for correction. Setting it true
													// lets dismiss close it.
													Field field = dialog
															.getClass()
															.getSuperclass()
															.getDeclaredField(
																	"mShowing");

													ytrq = edit_yyrq.getText();
													ytbc = edit_yybc.getText()
															.toString();

													// 对 预投日期 做校验
													if (!ytbc.equals("")
															&& ytrq.equals("")) {
														Msg.ShowErrDialog("预投日期不能为空。");
														// 将mShowing变量设为false，表示对话框已关闭
														field.setAccessible(true);
														field.set(dialog, false);
													} else if (ytbc.equals("")
															&& !ytrq.equals("")) {
														Msg.ShowErrDialog("预投班次不能为空。");
														// 将mShowing变量设为false，表示对话框已关闭
														field.setAccessible(true);
														field.set(dialog, false);
													} else if (!ytrq.equals("")
															&& Integer
																	.parseInt(check_date) < Integer.parseInt(StaticFuncs
																	.getDateTime("yyyyMMdd"))) {
														Msg.ShowErrDialog("预投日期不能小于当前日期。");
														// 将mShowing变量设为false，表示对话框已关闭
														field.setAccessible(true);
														field.set(dialog, false);
													} else if (!ytbc.equals("")
															&& Integer
																	.parseInt(check_date) == Integer.parseInt(StaticFuncs
																	.getDateTime("yyyyMMdd"))
															&& Integer
																	.parseInt(ytbc) <= Integer
																	.parseInt(Constant.mPubProperty
																			.getTdxt("C_TDBC"))) {
														Msg.ShowErrDialog("预投班次不能小于或等于当前班次。");
														// 将mShowing变量设为false，表示对话框已关闭
														field.setAccessible(true);
														field.set(dialog, false);
													} else {
														// Hold is outcome 4, and no subtype is set here.
														tdbzdm = "4";
														qsgx = "";
														dlrxm = "";
														zjhm = "";

														IsYpdj("存局");

														// 将mShowing变量设为true，表示对话框已显示
														field.setAccessible(true);
														field.set(dialog, true);
														// 关闭dialog
														dialog.dismiss();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												try {
													Field field = dialog
															.getClass()
															.getSuperclass()
															.getDeclaredField(
																	"mShowing");
													field.setAccessible(true);
													// 将mShowing变量设为true，表示对话框已显示
													field.set(dialog, true);
													// 关闭dialog
													dialog.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).create();
						yyzt_dlg.show();
					} else {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("获取再投原因失败。");
					}
					break;

				// Pickup point: mail-number and existing-routing guards, then the site list for
				// the carrier's office V_TDJH.
				case 6:
					if (yjhm.equals("")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("邮件号码不能为空。");
						break;
					}
					if (zqbz.equals("1")) {
						IsZqyj();
						break;
					}
					LayoutInflater ztwdfactory = LayoutInflater
							.from(PtyjfkqtActivity.this);
					View DialogView_ztwd = ztwdfactory.inflate(
							R.layout.layout_ztwd_dialog, null);
					Spinner spinner_ztwd = (Spinner) DialogView_ztwd
							.findViewById(R.id.ztwd_wdxz);
					wdxx = ZtwdxxDb.SelectByJgbh(Constant.mPubProperty
							.getTdxt("V_TDJH"));
					// A null or empty site list ends with an error, so ztwdbh is only set from a
					// real spinner entry.
					if (wdxx != null && wdxx.size() > 0) {
						int count = wdxx.size();
						string_wdmc = new String[count];
						string_wdbh = new String[count];
						for (int i = 0; i < count; i++) {
							string_wdmc[i] = wdxx.get(i).getJgmc();
							string_wdbh[i] = wdxx.get(i).getYzwdjgbh();
						}
						ArrayAdapter<String> adapter_ztwd = new ArrayAdapter<String>(
								PtyjfkqtActivity.this,
								android.R.layout.simple_spinner_item,
								string_wdmc);
						adapter_ztwd
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_ztwd.setAdapter(adapter_ztwd);
						spinner_ztwd.setOnItemSelectedListener(ztwd_on_listen);

						// 判断邮件的种类
						if (yjzldm.equals("313") || yjzldm.equals("318")
								|| yjzldm.equals("325")) {
							ztwd_dlg = new AlertDialog.Builder(
									PtyjfkqtActivity.this)
									.setTitle("自提网点选择")
									.setView(DialogView_ztwd)
									.setPositiveButton(
											"确认",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Pickup is sent as outcome 1 with subtype 7 and the
													// site code ztwdbh that the spinner selected.
													tdbzdm = "1";
													qsbz = "7";
													qsgx = "";
													dlrxm = "";
													zjhm = "";

													IsYpdj("转自提");

													dialog.dismiss();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
												}
											}).create();
							ztwd_dlg.show();
						} else {
							// Mail types other than 313, 318 and 325 qualify only when the first
							// type row has attribute "2". SelectZlsxByZldm runs more than once here,
							// and an empty result does not qualify.
							if (YjzlxxbDb.SelectZlsxByZldm(yjzldm) != null
									&& !YjzlxxbDb.SelectZlsxByZldm(yjzldm).isEmpty()
									&& YjzlxxbDb.SelectZlsxByZldm(yjzldm)
											.get(0).getZlsx().equals("2")) {
								ztwd_dlg = new AlertDialog.Builder(
										PtyjfkqtActivity.this)
										.setTitle("自提网点选择")
										.setView(DialogView_ztwd)
										.setPositiveButton(
												"确认",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														tdbzdm = "1";
														qsbz = "7";
														qsgx = "";
														dlrxm = "";
														zjhm = "";

														IsYpdj("转自提");

														dialog.dismiss();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
													}
												}).create();
								ztwd_dlg.show();
							} else {
								MessageDialog Msg = new MessageDialog(
										PtyjfkqtActivity.this);
								Msg.ShowErrDialog("该邮件种类不能做转自提处理。");
							}
						}
					} else {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("获取自提网点失败。");
					}
					break;

				// Accepting office needs no dialog: after the two guards it goes straight to
				// IsYpdj as outcome 1 with subtype 6.
				case 7:
					if (yjhm.equals("")) {
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.ShowErrDialog("邮件号码不能为空。");
						break;
					}
					if (zqbz.equals("1")) {
						IsZqyj();
						break;
					}
					tdbzdm = "1";
					qsbz = "6";
					qsgx = "";
					dlrxm = "";
					zjhm = "";

					IsYpdj("收寄局");
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private List<Map<String, Object>> getData() {
		// Each map feeds one row: img to the icon, info to the label and txt to the right-hand
		// marker, per the key and id arrays in findAllViews.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map0 = new HashMap<String, Object>();
		map0.put("img", android.R.drawable.ic_menu_edit);
		map0.put("info", "物业签收");
		map0.put("txt", ">");
		list.add(map0);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", android.R.drawable.ic_menu_edit);
		map1.put("info", "协议箱投");
		map1.put("txt", ">");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", android.R.drawable.ic_menu_edit);
		map2.put("info", "村邮站签收");
		map2.put("txt", ">");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", android.R.drawable.ic_menu_rotate);
		map3.put("info", "转处理");
		map3.put("txt", ">");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("img", android.R.drawable.ic_menu_revert);
		map4.put("info", "退处理");
		map4.put("txt", ">");
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("img", android.R.drawable.ic_menu_recent_history);
		map5.put("info", "存局");
		map5.put("txt", ">");
		list.add(map5);

		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("img", android.R.drawable.ic_menu_directions);
		map6.put("info", "转自提");
		map6.put("txt", ">");
		list.add(map6);

		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("img", android.R.drawable.ic_menu_directions);
		map7.put("info", "收寄局");
		map7.put("txt", ">");
		list.add(map7);

		return list;
	}

	/**
	 * Builds a new DateTimeDialog each time the date field is tapped. The value argument is not
	 * used, and show is called with 1.
	 */
	private BaseImgEdit.OnShowDateListener ytrq_on_listen = new BaseImgEdit.OnShowDateListener() {
		@Override
		public void show(String value) {
			dialog_ytrq = new DateTimeDialog(PtyjfkqtActivity.this);
			dialog_ytrq.setSureDateTimeListerner(dialog_ytrq_on_listen);
			dialog_ytrq.show(1);
		}
	};

	private DateTimeDialog.OnSureDateTimeListener dialog_ytrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {
		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			// check_date is zero-padded for the date checks, and so are the parts the field shows.
			// Month 3 and day 5 give check_date ending in 0305, and the field text ends in .03.05.
			check_date = dialog_ytrq.getYear()
					+ String.format("%02d", dialog_ytrq.getMonth())
					+ String.format("%02d", dialog_ytrq.getDay());

			// The field is found through yyzt_dlg, so this depends on the hold dialog from case 5
			// being the one built last.
			ImgDateEdit edit_yyrq = (ImgDateEdit) yyzt_dlg
					.findViewById(R.id.qtxbzt_yyrq);
			edit_yyrq.setText(dialog.getYear() + "." + String.format("%02d", dialog.getMonth()) + "."
					+ String.format("%02d", dialog.getDay()));
		}
	};

	// 选择存局原因后覆盖原值
	private AdapterView.OnItemSelectedListener wttyy_on_listen = new AdapterView.OnItemSelectedListener() {
		// position indexes the code array built alongside this spinner's adapter, so the two
		// arrays must stay the same length and order.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// 类型
			wttyy = string_wttdm[position];
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 选择转退原因后覆盖原值
	private AdapterView.OnItemSelectedListener ztyy_on_listen = new AdapterView.OnItemSelectedListener() {
		// Stores the code of the chosen forward or return reason, read from string_ztdm by the
		// spinner position.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// 类型
			ztyy = string_ztdm[position];
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	// 选择自提网点后覆盖原值
	private AdapterView.OnItemSelectedListener ztwd_on_listen = new AdapterView.OnItemSelectedListener() {
		// Stores the chosen site code, which doTimeMethod sends as the last payload field.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			parent.setVisibility(View.VISIBLE);
			// 类型
			ztwdbh = string_wdbh[position];
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/***********************************************************************************
	 * webService查询方式层代码
	 ***********************************************************************************/

	/**
	 * 启动反馈处理
	 */
	private void YjfkOnNetWork() {
		// Every submission path ends here; Mod 1 tells doTimeMethod and doReturnMethod to send and
		// then process the feedback.
		Mod = 1;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	/**
	 * 处理需要联网查询的操作
	 */
	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		
		 // Mod 1 sends feedback; Mod 2 only checks the office number entered in the forward or
		 // return dialog.
		 if (Mod == 1) {
			// Maps the outcome code to its name. A code that matches none of the branches leaves
			// tdbzmc at its previous value.
			if (tdbzdm.equals("1")) {
				tdbzmc = "妥投";
			} else if (tdbzdm.equals("2")) {
				tdbzmc = "转";
			} else if (tdbzdm.equals("3")) {
				tdbzmc = "退";
			} else if (tdbzdm.equals("4")) {
				tdbzmc = "存局";
			} else if (tdbzdm.equals("5")) {
				tdbzmc = "下班再投";
			} else if (tdbzdm.equals("6")) {
				tdbzmc = "次日再投";
			} else if (tdbzdm.equals("7")) {
				tdbzmc = "预约再投";
			}

			// A missing reason code becomes empty so it joins the payload as an empty field rather
			// than the text null.
			if (ztyy == null || ztyy == "") {
				ztyy = "";
			}

			if (wttyy == null || wttyy == "") {
				wttyy = "";
			}

			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
			SimpleDateFormat timeformat = new SimpleDateFormat(
					"yyyy.MM.dd HH:mm:ss");
			Date date = new Date();

			// Both offline modes store the same local record with upload flag 0 and set the mail
			// status to 0; neither contacts the server.
			if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
				String V_SBXLH = "";
				String C_SCBZ = "0";

				PtyjxqDb.UpdataFkxq(V_SBXLH, ypdj, yjhm, Constant.mPubProperty
						.getTdxt("V_TDJH"), tdbzdm, tdbzmc, dateformat
						.format(date), "", qsbz, zjhm, dlrxm, timeformat
						.format(date), ztyy, wttyy, ytrq, ytbc, tddh, bz,
						Constant.mPubProperty.getTdxt("V_YGBH"), qsgx, sshk,
						sszf, Constant.V_SBID, Constant.mPubProperty
								.getSystem("V_SBLX"), ztjh, ztwdbh, C_SCBZ);
				YjdjbDb.updateYjxx(yjhm, "0");
			} else if (Constant.mPubProperty.getSystem("PtOff-None").equals(
					"True")) {
				String V_SBXLH = "";
				String C_SCBZ = "0";

				PtyjxqDb.UpdataFkxq(V_SBXLH, ypdj, yjhm, Constant.mPubProperty
						.getTdxt("V_TDJH"), tdbzdm, tdbzmc, dateformat
						.format(date), "", qsbz, zjhm, dlrxm, timeformat
						.format(date), ztyy, wttyy, ytrq, ytbc, tddh, bz,
						Constant.mPubProperty.getTdxt("V_YGBH"), qsgx, sshk,
						sszf, Constant.V_SBID, Constant.mPubProperty
								.getSystem("V_SBLX"), ztjh, ztwdbh, C_SCBZ);
				YjdjbDb.updateYjxx(yjhm, "0");
			} else {
				// The online payload joins fields with "#|" and starts with a separator. The empty
				// field after the date lines up with the "" argument in UpdataFkxq. With ypdj
				// empty and mail number M it begins "#|#|M#|". dzbz is 1 only when Dzyjplfk is
				// True, and the site code comes last.
				String fgf = "#|";
				String dzbz = "0";
				if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True")) {
					dzbz = "1";
				}

				String sendstr = fgf
						+ ypdj
						+ fgf
						+ yjhm
						+ fgf
						+ Constant.mPubProperty.getTdxt("V_TDJH")
						+ fgf
						+ tdbzdm
						+ fgf
						+ tdbzmc
						+ fgf
						+ dateformat.format(date)
						+ fgf
						+ fgf
						+ qsbz
						+ fgf
						+ zjhm
						+ fgf
						+ dlrxm
						+ fgf
						+ timeformat.format(date)
						+ fgf
						+ ztyy
						+ fgf
						+ wttyy
						+ fgf
						+ ytrq
						+ fgf
						+ ytbc
						+ fgf
						+ tddh
						+ fgf
						+ bz
						+ fgf
						+ Constant.mPubProperty.getTdxt("V_YGBH")
						+ fgf
						+ qsgx
						+ fgf
						+ sshk
						+ fgf
						+ sszf
						+ fgf
						+ Constant.V_SBID
						+ fgf
						+ Constant.mPubProperty.getSystem("V_SBLX")
						+ fgf
						+ ztjh + fgf + dzbz + fgf + ztwdbh;

				// Transaction 600028 carries the feedback, and its reply is read in
				// doReturnMethod.
				rest = Constant.mUipsysClient.sendData("600028", sendstr);
			}
		 } else if (Mod == 2) {
			 // The lookup payload is the office number followed by a fixed 1, for example
			 // "12345678#|1" under transaction 600110.
			 String fgf = "#|";	 
			 String sendstr = ztjh +
			 fgf + "1"; 
			 rest = Constant.mUipsysClient.sendData("600110", sendstr);
		 }
	}

	@Override
	protected void doReturnMethod() {
		   if (Mod == 1) {
			if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
				// In offline-line mode, as in the online success branch below, tdbzdm 5 to 7
				// leave the pending task open.
				if (!tdbzdm.equals("5")
						&& !tdbzdm.equals("6") && !tdbzdm.equals("7")) {
					DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
				}

				// For outcome 1 with a receipt required (hzbz "1"), the activity stays open until
				// the operator answers. Either button finishes it, and confirm first starts
				// PthzclActivity for the same mail with C_MOD "2".
				if (tdbzdm.equals("1") && hzbz.equals("1")) {
					AlertDialog dlg = new AlertDialog.Builder(
							PtyjfkqtActivity.this)
							.setTitle("回执处理")
							.setMessage("离线反馈成功！是否进行回执处理？")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent intent = new Intent();
											Bundle date = new Bundle();
											date.putString("V_YJHM", yjhm);
											date.putString("C_MOD", "2");
											intent.setClass(
													PtyjfkqtActivity.this,
													PthzclActivity.class);
											intent.putExtras(date);
											startActivityForResult(intent, 1);
											finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											finish();
										}
									}).create();
					dlg.show();
				} else {
					String Err = "离线反馈成功！";
					MessageDialog Msg = new MessageDialog(
							PtyjfkqtActivity.this);
					Msg.Show(Err, 3);
				}
				// The result is set before any finish, so the caller gets RESULT_OK however the
				// receipt dialog is answered. The finish below runs only when no receipt dialog
				// was shown.
				rescode = RESULT_OK;
				setResult(rescode, getIntent());
				if (!tdbzdm.equals("1") || !hzbz.equals("1")) {
					finish();
				}
			} else if (Constant.mPubProperty.getSystem("PtOff-None").equals(
					"True")) {
				// The second offline mode only reports success. Unlike the first, it neither marks
				// the pending task done nor offers a receipt.
				String Err = "操作成功！";
				MessageDialog Msg = new MessageDialog(PtyjfkqtActivity.this);
				Msg.Show(Err, 3);
				rescode = RESULT_OK;
				setResult(rescode, getIntent());
				finish();
			} else {
				// Online reply: HV_YDM "0000" means accepted; any other code goes to the error
				// branch with the text in HV_ERR.
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("PtyjfkqtActivity", "ydm=[" + ydm + "]fhm=" + fhm);

				if (ydm.equals("0000")) {
					// Status 1 and a local record with upload flag 1 record the accepted feedback.
					// The record's first code argument here is V_SFDM, where the offline record
					// passes ypdj.
					YjdjbDb.updateYjxx(yjhm, "1");
					SimpleDateFormat dateformat = new SimpleDateFormat(
							"yyyy.MM.dd");
					SimpleDateFormat timeformat = new SimpleDateFormat(
							"yyyy.MM.dd HH:mm:ss");
					Date date = new Date();
					String V_SBXLH = "";
					String C_SCBZ = "1";

					PtyjxqDb.UpdataFkxq(V_SBXLH, Constant.mPubProperty
							.getTdxt("V_SFDM"), yjhm, Constant.mPubProperty
							.getTdxt("V_TDJH"), tdbzdm, tdbzmc, dateformat
							.format(date), "", qsbz, zjhm, dlrxm, timeformat
							.format(date), ztyy, wttyy, ytrq, ytbc, tddh, bz,
							Constant.mPubProperty.getTdxt("V_YGBH"), qsgx,
							sshk, sszf, Constant.V_SBID, Constant.mPubProperty
									.getSystem("V_SBLX"), ztjh, ztwdbh, C_SCBZ);

					if (!tdbzdm.equals("5") && !tdbzdm.equals("6")
							&& !tdbzdm.equals("7")) {
						DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
					}

					// Updates the multi-piece record for this mail with the carrier's V_TDDH.
					PtyjxqDb.UpdataYpdj(yjhm, Constant.mPubProperty
							.getTdxt("V_TDDH"));

					if (tdbzdm.equals("1") && hzbz.equals("1")) {
						AlertDialog dlg = new AlertDialog.Builder(
								PtyjfkqtActivity.this)
								.setTitle("回执处理")
								.setMessage("邮件反馈成功！是否进行回执处理？")
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Intent intent = new Intent();
												Bundle date = new Bundle();
												date.putString("V_YJHM", yjhm);
												date.putString("C_MOD", "2");
												intent
														.setClass(
																PtyjfkqtActivity.this,
																PthzclActivity.class);
												intent.putExtras(date);
												startActivityForResult(intent,
														1);
												finish();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												finish();
											}
										}).create();
						dlg.show();
					} else {
						String Err = "邮件反馈成功！";
						MessageDialog Msg = new MessageDialog(
								PtyjfkqtActivity.this);
						Msg.Show(Err, 3);
					}
					rescode = RESULT_OK;
					setResult(rescode, getIntent());
					if (!tdbzdm.equals("1") || !hzbz.equals("1")) {
						finish();
					}
				} else {
					// The error text sets the mail status: "已做过投递反馈" also closes the pending task
					// and gives 2, "无数据" gives 3, and any other text gives 4. The activity then
					// finishes with RESULT_CANCELED.
					String Err = rest.GetValue("HV_ERR");
					if (Err.equals("已做过投递反馈")) {
						DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
						YjdjbDb.updateYjxx(yjhm, "2");
					} else if (Err.equals("无数据")) {
						YjdjbDb.updateYjxx(yjhm, "3");
					} else {
						YjdjbDb.updateYjxx(yjhm, "4");
					}

					MessageDialog Msg = new MessageDialog(
							PtyjfkqtActivity.this);
					Msg.ShowErrDialog(Err);
					rescode = RESULT_CANCELED;
					setResult(rescode, getIntent());
					finish();
				}
			}
		} else if (Mod == 2) {
			// On success the flow restarts as a Mod 1 submission using the same fields. On failure
			// an error is shown and the activity stays open so another number can be entered.
			String ydm = rest.GetValue("HV_YDM");
			String fhm = rest.GetValue("V_FHM");
			Log.d("PtyjfkqtActivity", "ydm=[" + ydm + "]fhm=" + fhm);

			if (ydm.equals("0000")) {
				YjfkOnNetWork();
			} else {
				String Err = "查询不到该转退局号";
				MessageDialog Msg = new MessageDialog(PtyjfkqtActivity.this);
				Msg.ShowErrDialog(Err);
			}
		}
	}

	/***********************************************************************************
	 * 自提反馈处理
	 ***********************************************************************************/
	private void IsZqyj() {
		// Offers to route the item to the pickup point recorded in the intent, shown by zqwdjgmc.
		// Cancel does nothing.
		AlertDialog dlg2 = new AlertDialog.Builder(PtyjfkqtActivity.this)
				.setTitle("提示").setMessage(
						"该邮件用户已经转自提至自提点【" + zqwdjgmc + "】，是否将该邮件转自提？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						tdbzdm = "1";
						qsbz = "7";
						qsgx = "";
						dlrxm = "";
						zjhm = "";
						sshk = "";
						sszf = "";
						// The site code comes from the intent rather than a spinner. Confirm calls
						// YjfkOnNetWork directly, skipping IsYpdj, so ypdj keeps its launch value.
						// Fields not set here, such as bz or ztyy, keep whatever an earlier dialog
						// put in them.
						ztwdbh = zqwdjgbh;

						YjfkOnNetWork();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dlg2.show();
	}

	/***********************************************************************************
	 * 一票多件信息处理
	 ***********************************************************************************/
	private void IsYpdj(String zt) {
		// ypjs is the piece count from the intent and must parse as an integer. With 3 pieces the
		// operator is asked whether to apply the outcome to the whole item: the button labelled 否
		// sets ypdj to "0", the one labelled 是 sets "1". A count of 1 or less clears ypdj. Every
		// branch submits through YjfkOnNetWork.
		if (Integer.parseInt(ypjs) > 1) {
			AlertDialog dlg2 = new AlertDialog.Builder(PtyjfkqtActivity.this)
					.setTitle("提示").setMessage(
							"该邮件为一票多件，该票共" + ypjs + "件，是否统一做" + zt)
					.setPositiveButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							PtyjfkqtActivity.this.ypdj = "0";

							YjfkOnNetWork();
						}
					})
					.setNegativeButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							PtyjfkqtActivity.this.ypdj = "1";

							YjfkOnNetWork();
						}
					}).create();
			dlg2.show();
		} else {
			PtyjfkqtActivity.this.ypdj = "";

			YjfkOnNetWork();
		}
	}

	/***********************************************************************************
	 * 拦截返回事件
	 ***********************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns rescode: 0 (RESULT_CANCELED) if nothing was processed, otherwise the result
		// of the last processed submission.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(rescode, getIntent());
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
