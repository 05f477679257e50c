/*
 * Records a mail carrier's delivery outcome for one ordinary mail item. The item can be found by
 * its full number, by its last four or six characters, by a scan, or by picking it from the other
 * items at the same address. The outcome grid leads to one of several paths: the signature
 * dialogs, the reschedule dialog, the self-pickup confirmation, or the separate other-outcome
 * screen. Each path fills the shared feedback fields and ends in YjfkOnNetWork. doTimeMethod then
 * stores or sends the feedback, and doReturnMethod updates the to-do and registration tables and
 * clears the screen. The item fields loaded by a Mod 1 lookup feed every later step, so an action
 * only works on the item that is shown at that moment.
 */
package com.welvotec.yzhd.tdxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for recording the delivery outcome of one ordinary mail item. The item is looked up in
 * the downloaded delivery list (PtyjxqDb); an item that is not in the list can still be fed back
 * by its number. Each database or network step sets Mod and then calls showDialog, and
 * doTimeMethod and doReturnMethod branch on that value.
 */
public class PtyjfkActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * The entered number. Mod 1 and Mod 2 read their query text from here when doTimeMethod runs,
	 * not from a copy.
	 */
	@ViewInject(id = R.id.yjfk_yjhm)
	EditText edit_yjhm;
	/**
	 * The click attribute of the annotation binds this button to DzcxClick.
	 */
	@ViewInject(id = R.id.yjfk_dzcx, click = "DzcxClick")
	Button button_dzcx;

	/**
	 * The shown number. While it is empty, grid cells 0 to 4 are refused, so it acts as the "item
	 * loaded" flag for the actions.
	 */
	@ViewInject(id = R.id.yjfk_listyjhm)
	TextView text_yjhm;
	@ViewInject(id = R.id.yjfk_khxm)
	TextView text_khxm;
	@ViewInject(id = R.id.yjfk_lxdz)
	TextView text_lxdz;
	@ViewInject(id = R.id.yjfk_yjzl)
	TextView text_yjzl;
	@ViewInject(id = R.id.yjfk_yjsl)
	TextView text_yjsl;
	/**
	 * Time of the last full-number lookup, written when Mod 1 returns.
	 */
	@ViewInject(id = R.id.yjfk_smsj)
	TextView text_smsj;

	/**
	 * Results of the address query. Tapping a row looks up that row's number.
	 */
	@ViewInject(id = R.id.yjfk_listview)
	ListView listview_dzcx;
	/**
	 * The six action cells. Their positions are the case numbers used in ItemClickListener and
	 * doAction.
	 */
	@ViewInject(id = R.id.yjfk_grid)
	GridView gridview;

	/**
	 * Reply of service 600028. It is written only on the online path of Mod 4 in doTimeMethod and
	 * read back in doReturnMethod.
	 */
	private PubData rest;
	/**
	 * Dialog that lets the user pick among several Mod 2 matches. Picking a row dismisses it.
	 */
	private AlertDialog dlg;
	private AlertDialog yyzt_dlg = null;
	/**
	 * Date picker for 预约再投. Its year, month and day are read by dialog_ytrq_on_listen.
	 */
	private DateTimeDialog dialog_ytrq = null;
	/**
	 * Set each time yyztDialog inflates its view, and read by that dialog's confirm button and by
	 * the spinner listener.
	 */
	private ImgDateEdit edit_yyrq = null;
	private EditText edit_yybc = null;
	/**
	 * Amount fields of the signature dialog currently open. qsDialog replaces them every time it
	 * runs.
	 */
	private EditText edit_sshk = null;
	private EditText edit_sszf = null;

	/**
	 * Rows matching the full number. doReturnMethod uses only index 0.
	 */
	private List<PtyjxqDb> mPtyjxqDb;
	/**
	 * Rows whose number matches the typed last characters. The pick dialog keeps their order, so a
	 * row position maps straight back into this list.
	 */
	private List<DbModel> mhcx;
	/**
	 * Delivery rows at the address of the shown item, listed by the address query.
	 */
	private List<DbModel> dzcx = new ArrayList<DbModel>();

	/**
	 * Parallel arrays: index i of the names matches index i of the codes. The reason spinner shows
	 * the names and the chosen position selects the code.
	 */
	private String[] string_wttyy;
	private String[] string_wttdm;

	// Data of the shown item. An item missing from the list keeps them empty, with today's date
	// and the current shift.
	private String yjhm = "";
	private String khxm = "";
	private String tdrq = "";
	private String tdbc = "";
	private String yjzldm = "";
	private String dshk = "";
	private String dfzf = "";
	private String hzbz = "";
	private String zqbz = "";
	private String zqwdjgbh = "";
	private String zqwdjgmc = "";
	/**
	 * "1" when the shown item belongs to a ticket of several pieces. IsYpdj overwrites it with the
	 * user's answer before sending.
	 */
	private String ypdj = "0";
	/**
	 * Piece count as text. IsYpdj parses it with Integer.parseInt, so it must hold digits.
	 */
	private String ypjs = "1";
	/**
	 * Section number sent with every feedback and stored with it.
	 */
	private String tddh = "";

	// Feedback fields, set by the chosen action before YjfkOnNetWork.
	private String tdbzdm = "1";
	/**
	 * Name of the outcome. doTimeMethod recomputes it from tdbzdm for codes 1, 5, 6 and 7 before
	 * storing or sending.
	 */
	private String tdbzmc = "妥投";
	/**
	 * Set to "1" to "3" from the grid position, "7" for self-pickup, and empty for rescheduling.
	 */
	private String qsbz = "";
	private String dlrxm = "";
	private String zjhm = "";
	private String qsgx = "";
	/**
	 * Chosen date as yyyy.MM.dd text, as shown in the date field.
	 */
	private String ytrq = "";
	private String ytbc = "";
	/**
	 * Holds the reason code from string_wttdm, not the reason name.
	 */
	private String wttyy = "";
	private String sshk = "";
	private String sszf = "";
	/**
	 * Pickup point number. Only IsZqyj sets it to something other than empty.
	 */
	private String ztwdbh = "";
	/**
	 * Chosen date as yyyyMMdd, compared as an integer with today when 预约再投 is confirmed. It starts
	 * at today when that option is selected and is replaced when the picker confirms.
	 */
	private String check_date = "";
	/**
	 * Decided in doAction. It controls whether qsDialog shows the amount section and whether sshk
	 * and sszf are read or cleared.
	 */
	private boolean dshk_show = false;

	/*
	 * Mod=1:按邮件号码查询清单
	 * Mod=2:按后四位/六位模糊查询
	 * Mod=3:地址查询
	 * Mod=4:反馈
	 */
	private int Mod = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ptyjfk);
		mTopTitle.setText("邮件反馈");
		addActivity(this);

		// The caller always passes V_YJHM, possibly empty. V_TDDH comes only from the indoor
		// menu; an empty or missing one means the current delivery section.
		Bundle date = getIntent().getExtras();
		// getExtras is used without a null check, so the caller must pass a Bundle.
		tddh = date.getString("V_TDDH");
		if (tddh == null || tddh.equals("")) {
			tddh = Constant.mPubProperty.getTdxt("V_TDDH");
		}

		edit_yjhm.setHint("下载清单后输入邮件后四位");
		edit_yjhm.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Wraps AllCaps so that typed letters reach the field in upper case.
		edit_yjhm.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				return new InputFilter.AllCaps().filter(source, start, end, dest, dstart, dend);
			}
		} });
		edit_yjhm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the keyboard's Done action and a hardware Enter key start search. Returning
				// false leaves the event to default handling as well.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
				}
				return false;
			}
		});

		// A number passed in is looked up at once as a full number (Mod 1). It bypasses the 4- and
		// 6-character rule in search.
		if (!date.getString("V_YJHM").equals("")) {
			edit_yjhm.setText(date.getString("V_YJHM"));
			Mod = 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}

		listview_dzcx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes dzcx directly, because the adapter built in
				// doReturnMethod lists dzcx in the same order.
				edit_yjhm.setText(dzcx.get(position).getString("V_YJHM"));
				Mod = 1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
			}
		});

		// The order of these cells must match the case numbers in ItemClickListener.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		String[] texts = { getResources().getString(R.string.yjfk_button_brqs),
				getResources().getString(R.string.yjfk_button_trdq),
				getResources().getString(R.string.yjfk_button_sfsqs),
				"预约再投",
				getResources().getString(R.string.yjfk_button_qt),
				getResources().getString(R.string.yjfk_button_scan) };
		for (int i = 0; i < texts.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The last cell (scan) gets the search icon; all other cells get the edit icon.
			map.put("ItemImage", i == texts.length - 1 ? android.R.drawable.ic_menu_search : android.R.drawable.ic_menu_edit);
			map.put("ItemText", texts[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.layout_yjfkitem, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.yjfk_ItemImage, R.id.yjfk_ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * A 4- or 6-character entry searches the list by the number's end (Mod 2); any other entry is a
	 * full number (Mod 1).
	 */
	private void search() {
		// The keyboard is hidden before any dialog opens over it.
		StaticFuncs.hideSoftInput(this);
		String value = edit_yjhm.getText().toString();
		if (value.equals("")) {
			new MessageDialog(this).ShowErrDialog("邮件号码不能为空。");
		} else {
			// For example, "1234" or "AB1234" gives Mod 2, while "12345" or a 13-character number
			// gives Mod 1.
			Mod = (value.length() == 4 || value.length() == 6) ? 2 : 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}

	// 地址查询：清单中与当前邮件地址相同的邮件
	public void DzcxClick(View view) {
		// The address comes from the shown label. That label is empty when no item is shown or
		// when the item was not in the list.
		if (text_lxdz.getText().toString().equals("")) {
			new MessageDialog(this).ShowErrDialog("邮件地址不能为空。");
		} else {
			Mod = 3;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
		}
	}

	/**
	 * Handles the grid. The signing and rescheduling actions need a shown item; when the item
	 * already has a delivery result, the user confirms a second one first.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// Scanning is the only cell that works without a shown item.
			if (position == 5) {
				getSoftScan();
				return;
			}
			if (text_yjhm.getText().toString().equals("")) {
				new MessageDialog(PtyjfkActivity.this).ShowErrDialog("邮件号码不能为空。");
				return;
			}
			if (position == 4) {
				// 其它：the other outcomes, with the data of the shown item.
				Intent intent = new Intent();
				Bundle date = new Bundle();
				date.putString("V_YJHM", yjhm);
				date.putString("V_TDDH", tddh);
				date.putString("D_TDRQ", tdrq);
				date.putString("C_TDBC", tdbc);
				date.putString("V_YJZLDM", yjzldm);
				date.putString("C_YPDJ", ypdj);
				date.putString("V_YPJS", ypjs);
				date.putString("F_DSHK", dshk);
				date.putString("F_DFZF", dfzf);
				date.putString("C_HZBZ", hzbz);
				date.putString("C_ZQBZ", zqbz);
				date.putString("V_ZQWDJGBH", zqwdjgbh);
				date.putString("V_ZQWDJGMC", zqwdjgmc);
				intent.setClass(PtyjfkActivity.this, PtyjfkqtActivity.class);
				intent.putExtras(date);
				// Request code 1 is the one onActivityResult checks to clear the screen.
				startActivityForResult(intent, 1);
				return;
			}
			String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
			// TdclIsExist returning 1 means the item already has a result. DscyjIsExist being true
			// switches the prompt to the wording about a result that has not been uploaded.
			if (PtyjxqDb.TdclIsExist(tdjh, yjhm) == 1) {
				String msg = "该邮件已做过投递反馈，是否重新反馈？";
				if (PtyjxqDb.DscyjIsExist(tdjh, yjhm)) {
					msg = "该邮件的反馈信息尚未上传，是否重新反馈？";
				}
				new AlertDialog.Builder(PtyjfkActivity.this).setTitle("提示").setMessage(msg)
						.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								doAction(position);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
			} else {
				doAction(position);
			}
		}
	}

	/**
	 * qsbz records who signed: 1 the recipient, 2 a proxy, 3 the mail room.
	 */
	private void doAction(int position) {
		// Cells 4 and 5 are handled before this point, so only 0 to 3 arrive here.
		switch (position) {
		case 0:
		case 1:
		case 2:
			// Mail the customer moved to a self-pickup point takes the self-pickup confirmation
			// instead of a signature.
			if (zqbz.equals("1")) {
				IsZqyj();
				break;
			}
			// The grid position becomes the signing code: cell 0 gives "1" (recipient), cell 1
			// gives "2" (proxy), cell 2 gives "3" (mail room).
			String qs = String.valueOf(position + 1);
			dshk_show = false;
			// Looks up the mail kind by yjzldm. A null or empty result leaves dshk_show false,
			// even if the number itself would pass IsDshkYj.
			List<YjzlxxbDb> yjzl = YjzlxxbDb.SelectZlsxByZldm(yjzldm);
			if (yjzl != null && !yjzl.isEmpty()
					&& (yjzl.get(0).getZlsx().equals("2") || StaticFuncs.IsDshkYj(yjhm))) {
				dshk_show = true;
			}
			// A proxy signature always needs names, and collection mail always needs amounts. Any
			// other signature skips the dialog and clears leftover amounts from an earlier item.
			if (qs.equals("2") || dshk_show) {
				qsDialog(qs);
			} else {
				sshk = "";
				sszf = "";
				qsrCheck(qs);
			}
			break;
		case 3:
			yyztDialog();
			break;
		}
	}

	/**
	 * Signature dialog: the proxy's name, certificate number and relation for a proxy signature,
	 * and the amounts to collect for collection mail.
	 */
	private void qsDialog(final String qs) {
		View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_trdq_dialog, null);
		final LyAutoTextView edit_dlrxm = (LyAutoTextView) DialogView.findViewById(R.id.trdq_dlrxm);
		final LyAutoTextView edit_zjhm = (LyAutoTextView) DialogView.findViewById(R.id.trdq_zjhm);
		final Spinner spinner_qsgx = (Spinner) DialogView.findViewById(R.id.trdq_qsgx);
		TableRow text1 = (TableRow) DialogView.findViewById(R.id.trdq_tab1);
		TableRow text2 = (TableRow) DialogView.findViewById(R.id.trdq_tab2);
		TableRow text3 = (TableRow) DialogView.findViewById(R.id.trdq_tab3);
		LinearLayout dshklayout = (LinearLayout) DialogView.findViewById(R.id.layout_dshk);
		// The full spinner text, prefix included (for example "1.家人关系"), is what ends up in qsgx.
		final String[] string_qsgx = { "1.家人关系", "2.同事关系", "3.邻居关系", "4.其他关系" };
		if (qs.equals("2")) {
			ArrayAdapter<String> adapter_qsgx = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, string_qsgx);
			adapter_qsgx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_qsgx.setAdapter(adapter_qsgx);
		} else {
			// Without a proxy, the name, certificate and relation rows are hidden together with
			// their inputs.
			text1.setVisibility(View.GONE);
			text2.setVisibility(View.GONE);
			text3.setVisibility(View.GONE);
			edit_dlrxm.setVisibility(View.GONE);
			edit_zjhm.setVisibility(View.GONE);
			spinner_qsgx.setVisibility(View.GONE);
		}
		EditText edit_dshk = (EditText) DialogView.findViewById(R.id.dshk_dshk);
		EditText edit_dfzf = (EditText) DialogView.findViewById(R.id.dshk_dfzf);
		edit_sshk = (EditText) DialogView.findViewById(R.id.dshk_sshk);
		edit_sszf = (EditText) DialogView.findViewById(R.id.dshk_sszf);
		if (dshk_show) {
			dshklayout.setVisibility(View.VISIBLE);
			edit_dshk.setText(dshk);
			edit_dfzf.setText(dfzf);
			// The amounts due are shown read-only, next to the editable amounts actually
			// collected.
			edit_dshk.setEnabled(false);
			edit_dfzf.setEnabled(false);
		} else {
			dshklayout.setVisibility(View.GONE);
			edit_dshk.setVisibility(View.GONE);
			edit_dfzf.setVisibility(View.GONE);
			edit_sshk.setVisibility(View.GONE);
			edit_sszf.setVisibility(View.GONE);
		}
		// Picks the title by signing code; any code other than "2" or "3" gets the personal title.
		String title = qs.equals("2") ? "他人代签信息录入" : (qs.equals("3") ? "收发室签收信息确认" : "本人签收信息确认");
		new AlertDialog.Builder(this).setTitle(title).setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// A rejected entry clears the dialog's mShowing flag, so the dismiss that
							// follows the click does nothing and the input stays open.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							if (qs.equals("2")) {
								dlrxm = edit_dlrxm.getText().toString();
								zjhm = edit_zjhm.getText().toString();
								qsgx = string_qsgx[spinner_qsgx.getSelectedItemPosition()];
								if (dlrxm.equals("")) {
									new MessageDialog(PtyjfkActivity.this).ShowErrDialog("代领人姓名不能为空。");
									field.set(dialog, false);
									return;
								} else if (zjhm.equals("")) {
									new MessageDialog(PtyjfkActivity.this).ShowErrDialog("证件号码不能为空。");
									field.set(dialog, false);
									return;
								}
							}
							// The flag is put back to true before dismiss, so that a dialog closes
							// properly after an earlier rejected attempt.
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							// If the reflection fails, nothing is submitted and the dialog's own
							// dismiss proceeds.
							return;
						}
						if (dshk_show) {
							sshk = edit_sshk.getText().toString();
							sszf = edit_sszf.getText().toString();
							// The amounts are compared as text, so "100" against "100.00" asks
							// for confirmation too.
							if (!sshk.equals(dshk) || !sszf.equals(dfzf)) {
								new AlertDialog.Builder(PtyjfkActivity.this).setTitle("注意")
										.setMessage("输入金额不一致，确定要反馈信息吗？")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												qsrCheck(qs);
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}).create().show();
								// Submission now waits on the mismatch dialog; its confirm button
								// calls qsrCheck itself.
								return;
							}
						} else {
							sshk = "";
							sszf = "";
						}
						qsrCheck(qs);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							// Restores the flag that a rejected entry may have cleared, so that
							// cancel really closes the dialog.
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create().show();
	}

	/**
	 * The recipient's name from the list is accepted as the signer of a personal signature. When
	 * that name is missing or is "*", the signer's name is asked for.
	 */
	private void qsrCheck(final String qs) {
		if (qs.equals("2")) {
			// A proxy's name, certificate and relation were already collected by qsDialog, so they
			// are kept and the signature is submitted directly.
			submitQs(qs);
			return;
		}
		// Personal and mail-room signatures carry no proxy data. A personal signature with a
		// usable khxm leaves the signer name empty.
		dlrxm = "";
		zjhm = "";
		qsgx = "";
		if (qs.equals("1") && (khxm.equals("") || khxm.equals("*"))) {
			View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_qsrxm_dialog, null);
			final LyAutoTextView edit_qsrxm = (LyAutoTextView) DialogView.findViewById(R.id.qsrxm_qsrxm);
			new AlertDialog.Builder(this).setTitle("签收人姓名录入").setView(DialogView)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								// The signer's name goes into dlrxm, the same field a proxy name
								// uses, so it is sent in that slot.
								dlrxm = edit_qsrxm.getText().toString();
								if (dlrxm.equals("") || dlrxm.equals("*")) {
									new MessageDialog(PtyjfkActivity.this).ShowErrDialog("签收人姓名不能为空或*。");
									// Keeps the name dialog open until the entry is neither empty
									// nor "*".
									field.set(dialog, false);
								} else {
									field.set(dialog, true);
									dialog.dismiss();
									submitQs(qs);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
								dialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).create().show();
		} else {
			submitQs(qs);
		}
	}

	private void submitQs(String qs) {
		// Outcome code "1" is a delivery. The reschedule and pickup fields are cleared so that
		// values from an earlier action are not sent.
		tdbzdm = "1";
		qsbz = qs;
		wttyy = "";
		ytrq = "";
		ytbc = "";
		ztwdbh = "";
		// The label becomes part of the ticket question, for example "是否统一做他人代签".
		IsYpdj(qs.equals("1") ? "本人签收" : (qs.equals("2") ? "他人代签" : "收发室签收"));
	}

	/**
	 * Rescheduling: 下班再投 (tdbzdm 5) is today with the next shift, 次日再投 (6) tomorrow's first
	 * shift, and 预约再投 (7) a date and shift the user picks, neither before now. A reason for the
	 * failed delivery is chosen from the downloaded reasons of type "0".
	 */
	private void yyztDialog() {
		List<ZtyyDb> yycx = ZtyyDb.SelectByYylx("0", false);
		// Without downloaded reasons, the dialog does not open at all.
		if (yycx == null || yycx.size() == 0) {
			new MessageDialog(this).ShowErrDialog("获取再投原因失败。");
			return;
		}
		string_wttyy = new String[yycx.size()];
		string_wttdm = new String[yycx.size()];
		for (int i = 0; i < yycx.size(); i++) {
			string_wttyy[i] = yycx.get(i).getYymc();
			string_wttdm[i] = yycx.get(i).getYydm();
		}
		View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yyzt, null);
		final Spinner spinner_wttyy = (Spinner) DialogView.findViewById(R.id.ftt_wttyy);
		Spinner spinner_ztxz = (Spinner) DialogView.findViewById(R.id.ftt_ztxz);
		edit_yyrq = (ImgDateEdit) DialogView.findViewById(R.id.ftt_yyrq);
		edit_yybc = (EditText) DialogView.findViewById(R.id.ftt_yybc);
		ArrayAdapter<String> adapter_wttyy = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, string_wttyy);
		adapter_wttyy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_wttyy.setAdapter(adapter_wttyy);
		String[] string_ztxz = { "1.下班再投", "2.次日再投", "3.预约再投" };
		ArrayAdapter<String> adapter_ztxz = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, string_ztxz);
		adapter_ztxz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_ztxz.setAdapter(adapter_ztxz);
		// Each selection writes tdbzdm, so the code sent is the one for the option selected last.
		spinner_ztxz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
				Date date = new Date();
				if (position == 0) {
					edit_yyrq.setText(dateformat.format(date));
					edit_yyrq.getEditView().setFocusable(false);
					edit_yyrq.setClickAble(false);
					// The next shift is the current C_TDBC plus one; for example, shift 2 gives 3.
					// C_TDBC must hold digits.
					edit_yybc.setText(String.valueOf(Integer.parseInt(Constant.mPubProperty.getTdxt("C_TDBC")) + 1));
					edit_yybc.setEnabled(false);
					tdbzdm = "5";
				} else if (position == 1) {
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(date);
					// Adds one day through the calendar, which carries over month and year ends.
					calendar.add(Calendar.DATE, 1);
					edit_yyrq.setText(dateformat.format(calendar.getTime()));
					edit_yyrq.getEditView().setFocusable(false);
					edit_yyrq.setClickAble(false);
					edit_yybc.setText("1");
					edit_yybc.setEnabled(false);
					tdbzdm = "6";
				} else {
					// The picked date is checked only at confirm; until a date is picked,
					// check_date holds today.
					check_date = StaticFuncs.getDateTime("yyyyMMdd");
					edit_yyrq.getEditView().setFocusable(false);
					edit_yyrq.setClickAble(true);
					edit_yybc.setEnabled(true);
					edit_yyrq.setOnShowDateListener(ytrq_on_listen);
					tdbzdm = "7";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		yyzt_dlg = new AlertDialog.Builder(this).setTitle("预约再投").setView(DialogView)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageDialog Msg = new MessageDialog(PtyjfkActivity.this);
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							ytrq = edit_yyrq.getText();
							ytbc = edit_yybc.getText().toString();
							if (ytrq.equals("")) {
								Msg.ShowErrDialog("预投日期不能为空。");
								field.set(dialog, false);
								return;
							} else if (ytbc.equals("")) {
								Msg.ShowErrDialog("预投班次不能为空。");
								field.set(dialog, false);
								return;
							}
							// Options 1 and 2 fill the date and shift themselves, so only option 3
							// is range-checked.
							if (tdbzdm.equals("7")) {
								// A yyyyMMdd value read as an integer grows with the date, so
								// integer comparison orders the days.
								int today = Integer.parseInt(StaticFuncs.getDateTime("yyyyMMdd"));
								if (Integer.parseInt(check_date) < today) {
									Msg.ShowErrDialog("预投日期不能小于当前日期。");
									field.set(dialog, false);
									return;
								} else if (Integer.parseInt(check_date) == today
										&& Integer.parseInt(ytbc) <= Integer.parseInt(Constant.mPubProperty.getTdxt("C_TDBC"))) {
									Msg.ShowErrDialog("预投班次不能小于或等于当前班次。");
									field.set(dialog, false);
									return;
								}
							}
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// The reason code is taken by spinner position from the parallel code
						// array.
						wttyy = string_wttdm[spinner_wttyy.getSelectedItemPosition()];
						// Rescheduling sends no signature, amount or pickup data.
						qsbz = "";
						dlrxm = "";
						zjhm = "";
						qsgx = "";
						sshk = "";
						sszf = "";
						ztwdbh = "";
						IsYpdj("预约再投");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
							dialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create();
		yyzt_dlg.show();
	}

	//预投日期选择
	private BaseImgEdit.OnShowDateListener ytrq_on_listen = new BaseImgEdit.OnShowDateListener() {
		@Override
		public void show(String value) {
			// Runs when the date field is tapped, which the listener allows only for option 3.
			// Each tap creates a new picker.
			dialog_ytrq = new DateTimeDialog(PtyjfkActivity.this);
			dialog_ytrq.setSureDateTimeListerner(dialog_ytrq_on_listen);
			dialog_ytrq.show(1);
		}
	};

	private DateTimeDialog.OnSureDateTimeListener dialog_ytrq_on_listen = new DateTimeDialog.OnSureDateTimeListener() {
		@Override
		public void srueDateTime(DateTimeDialog dialog) {
			// Month and day are zero-padded, so check_date always has eight digits; month 3 and
			// day 7 become 03 and 07. The shown text uses the same values with dots.
			check_date = dialog_ytrq.getYear()
					+ String.format("%02d", dialog_ytrq.getMonth())
					+ String.format("%02d", dialog_ytrq.getDay());
			edit_yyrq.setText(dialog_ytrq.getYear()
					+ "." + String.format("%02d", dialog_ytrq.getMonth())
					+ "." + String.format("%02d", dialog_ytrq.getDay()));
		}
	};

	/**
	 * 自提反馈处理
	 */
	private void IsZqyj() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("该邮件用户已经转自提至自提点【" + zqwdjgmc + "】，是否将该邮件转自提？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Self-pickup is sent as a delivery with signing code "7" and the pickup
						// point number in ztwdbh. It goes straight to sending, without the ticket
						// question.
						tdbzdm = "1";
						qsbz = "7";
						qsgx = "";
						dlrxm = "";
						zjhm = "";
						sshk = "";
						sszf = "";
						wttyy = "";
						ytrq = "";
						ytbc = "";
						ztwdbh = zqwdjgbh;
						YjfkOnNetWork();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}

	/**
	 * 一票多件信息处理: the user decides whether the result is given for every piece of the
	 * ticket ("1") or for this piece only ("0"). Single mail is sent with ypdj "".
	 */
	private void IsYpdj(String zt) {
		// For example, with ypjs "3" the user is asked about all three pieces. Note that the
		// positive button is labelled 否 and sets "0", while the negative button is labelled 是 and
		// sets "1".
		if (Integer.parseInt(ypjs) > 1) {
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("该邮件为一票多件，该票共" + ypjs + "件，是否统一做" + zt)
					.setPositiveButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ypdj = "0";
							YjfkOnNetWork();
						}
					})
					.setNegativeButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ypdj = "1";
							YjfkOnNetWork();
						}
					}).create().show();
		} else {
			// Single mail sends an empty ypdj instead of "0".
			ypdj = "";
			YjfkOnNetWork();
		}
	}

	/**
	 * All outcome branches end here. The feedback fields must be set before this call.
	 */
	private void YjfkOnNetWork() {
		// Mod must be set before showDialog, because the work and return methods that follow
		// branch on it.
		Mod = 4;
		showDialog(Constant.mResources.getString(R.string.sys_process_title),
				Constant.mResources.getString(R.string.sys_loginning));
	}

	private String nvl(String value) {
		// Turns null into "" so that the equals checks and text fields downstream never receive
		// null.
		return value == null ? "" : value;
	}

	/**
	 * Stores the feedback in the delivery list (inserting a row for an item that is not in it),
	 * with the given upload flag.
	 */
	private void saveFkxq(String xhrq, String qssj, String scbz) {
		// The argument order follows the fields of sendstr, so the stored row and the sent row
		// carry the same values.
		PtyjxqDb.UpdataFkxq("", ypdj, yjhm, Constant.mPubProperty.getTdxt("V_TDJH"), tdbzdm, tdbzmc,
				xhrq, Constant.mPubProperty.getTdxt("C_TDBC"), qsbz, zjhm, dlrxm, qssj, "", wttyy, ytrq, ytbc,
				tddh, "", Constant.mPubProperty.getTdxt("V_YGBH"), qsgx, sshk, sszf, Constant.V_SBID,
				Constant.mPubProperty.getSystem("V_SBLX"), "", ztwdbh, scbz);
	}

	@Override
	protected void doTimeMethod() {
		super.doTimeMethod();
		String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
		if (Mod == 1) {
			// Full-number lookup in the list of this V_TDJH.
			mPtyjxqDb = PtyjxqDb.SelectYjxxByYjhm(tdjh, edit_yjhm.getText().toString());
		} else if (Mod == 2) {
			mhcx = PtyjxqDb.GetYjhmbyNumber(edit_yjhm.getText().toString(), tdjh);
		} else if (Mod == 3) {
			// Results from the previous address query are dropped first.
			dzcx.clear();
			List<DbModel> tdsj = PtyjxqDb.GetTdsjtb(tdjh);
			String lxdz = text_lxdz.getText().toString();
			// A null table gives no matches instead of failing.
			for (int i = 0; tdsj != null && i < tdsj.size(); i++) {
				// Only an exact text match of the address counts; any difference in spacing or
				// punctuation excludes a row.
				if (lxdz.equals(tdsj.get(i).getString("V_SJRDZ"))) {
					dzcx.add(tdsj.get(i));
				}
			}
		} else if (Mod == 4) {
			if (tdbzdm.equals("1")) {
				tdbzmc = "妥投";
			} else if (tdbzdm.equals("5")) {
				tdbzmc = "下班再投";
			} else if (tdbzdm.equals("6")) {
				tdbzmc = "次日再投";
			} else if (tdbzdm.equals("7")) {
				tdbzmc = "预约再投";
			}
			// One Date feeds both formats, so the day and the sign time agree.
			Date date = new Date();
			String xhrq = new SimpleDateFormat("yyyy.MM.dd").format(date);
			String qssj = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(date);
			// Both offline modes only store the result with upload flag "0": the offline upload
			// screen or, with PtOff-None, the background thread sends it later.
			if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")
					|| Constant.mPubProperty.getSystem("PtOff-None").equals("True")) {
				saveFkxq(xhrq, qssj, "0");
				// Registration state "0" marks the item as stored but not sent.
				YjdjbDb.updateYjxx(yjhm, "0");
			} else {
				String fgf = "#|";
				// dzbz becomes "1" only when the Dzyjplfk setting is "True".
				String dzbz = "0";
				if (Constant.mPubProperty.getSystem("Dzyjplfk").equals("True")) {
					dzbz = "1";
				}
				// The same fields, in the same order, as the other-outcome screen sends to
				// service 600028; the first field is empty.
				String sendstr = fgf + ypdj + fgf + yjhm + fgf + tdjh + fgf + tdbzdm + fgf + tdbzmc
						+ fgf + xhrq + fgf + Constant.mPubProperty.getTdxt("C_TDBC") + fgf + qsbz + fgf + zjhm
						+ fgf + dlrxm + fgf + qssj + fgf + "" + fgf + wttyy + fgf + ytrq + fgf + ytbc
						+ fgf + tddh + fgf + "" + fgf + Constant.mPubProperty.getTdxt("V_YGBH") + fgf + qsgx
						+ fgf + sshk + fgf + sszf + fgf + Constant.V_SBID
						+ fgf + Constant.mPubProperty.getSystem("V_SBLX") + fgf + "" + fgf + dzbz + fgf + ztwdbh;
				rest = Constant.mUipsysClient.sendData("600028", sendstr);
				// The result is stored with upload flag "1" only when the service answers "0000".
				// On failure nothing is stored here, and doReturnMethod handles the error.
				if (rest.GetValue("HV_YDM").equals("0000")) {
					saveFkxq(xhrq, qssj, "1");
				}
			}
		}
	}

	@Override
	protected void doReturnMethod() {
		if (Mod == 1) {
			SimpleDateFormat timeformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			// The lookup time is set for found and missing items alike.
			text_smsj.setText(timeformat.format(new Date()));
			String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
			if (mPtyjxqDb == null || mPtyjxqDb.size() == 0) {
				// An item that is not in the list is fed back by its number alone, for today
				// and the current shift.
				yjhm = edit_yjhm.getText().toString();
				khxm = "";
				tdrq = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
				tdbc = Constant.mPubProperty.getTdxt("C_TDBC");
				yjzldm = "";
				dshk = "";
				dfzf = "";
				hzbz = "";
				zqbz = "";
				zqwdjgbh = "";
				zqwdjgmc = "";
				// A missing item counts as a single piece, so IsYpdj will not ask the ticket
				// question.
				ypdj = "0";
				ypjs = "1";
				text_yjhm.setText(yjhm);
				text_khxm.setText("");
				text_lxdz.setText("");
				text_yjzl.setText("");
				text_yjsl.setText(ypjs);
				new MessageDialog(this).Show("清单中无该邮件记录。", 3);
			} else {
				// Only the first matching row (the latest delivery date and shift) is used.
				PtyjxqDb yj = mPtyjxqDb.get(0);
				yjhm = nvl(yj.getYjhm());
				khxm = nvl(yj.getSjrxm());
				tdrq = nvl(yj.getTdrq());
				tdbc = nvl(yj.getTdbc());
				yjzldm = nvl(yj.getYjzldm());
				dshk = nvl(yj.getDshk());
				dfzf = nvl(yj.getDfzf());
				hzbz = nvl(yj.getHzbz());
				zqbz = nvl(yj.getZqbz());
				zqwdjgbh = nvl(yj.getZqwdjgbh());
				zqwdjgmc = nvl(yj.getZqwdjgmc());
				// Pieces of one ticket share V_ZDH; their number is the ticket's piece count.
				int count = 1;
				if (!nvl(yj.getZdh()).equals("")) {
					count = PtyjxqDb.GetYpdjCount(tdjh, yj.getZdh());
				}
				// For example, three pieces sharing a V_ZDH give ypdj "1" and ypjs "3". An empty
				// V_ZDH skips the count and keeps 1.
				ypdj = count > 1 ? "1" : "0";
				ypjs = String.valueOf(count);
				text_yjhm.setText(yjhm);
				text_khxm.setText(khxm);
				text_lxdz.setText(nvl(yj.getSjrdz()));
				text_yjzl.setText(nvl(yj.getYjzlmc()));
				text_yjsl.setText(ypjs);
			}
		} else if (Mod == 2) {
			if (mhcx == null || mhcx.size() == 0) {
				new MessageDialog(this).ShowErrDialog("查询不到邮件号码。");
				return;
			}
			// A single match is looked up at once.
			if (mhcx.size() == 1) {
				edit_yjhm.setText(mhcx.get(0).getString("V_YJHM"));
				Mod = 1;
				showDialog(Constant.mResources.getString(R.string.sys_process_title),
						Constant.mResources.getString(R.string.sys_loginning));
				return;
			}
			List<HashMap<String, String>> cxdata = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < mhcx.size(); i++) {
				HashMap<String, String> cxitem = new HashMap<String, String>();
				// Rows are shown numbered from 1, for example "1.xxxx". The number is only shown,
				// never used.
				cxitem.put("yjhm", (i + 1) + "." + mhcx.get(i).getString("V_YJHM"));
				cxdata.add(cxitem);
			}
			View DialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_yjmhcx, null);
			ListView listview = (ListView) DialogView.findViewById(R.id.yjmhcx_listView);
			listview.setAdapter(new SimpleAdapter(this, cxdata, R.layout.layout_yjmhcxlistitem,
					new String[] { "yjhm" }, new int[] { R.id.yjmhcx_listitem_yjhm }));
			// The list is as high as its rows, so the dialog shows every match.
			ListAdapter listAdapter = listview.getAdapter();
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listview);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			// n rows have n-1 dividers between them; for example, three 40-pixel rows with 1-pixel
			// dividers give 122.
			params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
			listview.setLayoutParams(params);
			dlg = new AlertDialog.Builder(this).setTitle("邮件号码查询").setView(DialogView).create();
			dlg.show();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position indexes mhcx, because cxdata was built from it in the
					// same order.
					edit_yjhm.setText(mhcx.get(position).getString("V_YJHM"));
					dlg.dismiss();
					Mod = 1;
					showDialog(Constant.mResources.getString(R.string.sys_process_title),
							Constant.mResources.getString(R.string.sys_loginning));
				}
			});
		} else if (Mod == 3) {
			List<HashMap<String, String>> dzdata = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < dzcx.size(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("yjhm", (i + 1) + "." + dzcx.get(i).getString("V_YJHM"));
				item.put("khxm", nvl(dzcx.get(i).getString("V_SJRXM")));
				item.put("lxdz", nvl(dzcx.get(i).getString("V_SJRDZ")));
				dzdata.add(item);
			}
			// The adapter is replaced even when nothing matched, which clears the earlier results
			// from the list.
			listview_dzcx.setAdapter(new SimpleAdapter(this, dzdata, R.layout.layout_yjfk_listitem,
					new String[] { "yjhm", "khxm", "lxdz" },
					new int[] { R.id.yjfk_list_yjhm, R.id.yjfk_list_khxm, R.id.yjfk_list_lxdz }));
			if (dzcx.size() == 0) {
				new MessageDialog(this).ShowErrDialog("清单中没有该地址的邮件。");
			}
		} else if (Mod == 4) {
			String tdjh = Constant.mPubProperty.getTdxt("V_TDJH");
			// Codes 5, 6 and 7 are the three reschedule options from yyztDialog.
			boolean rescheduled = tdbzdm.equals("5") || tdbzdm.equals("6") || tdbzdm.equals("7");
			// The settings are checked in the same order as in doTimeMethod, so the message
			// matches how the result was handled.
			if (Constant.mPubProperty.getSystem("PtOff-Line").equals("True")) {
				// Rescheduled mail stays on today's to-do list.
				if (!rescheduled) {
					DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
				}
				finishFeedback("离线反馈成功！");
			} else if (Constant.mPubProperty.getSystem("PtOff-None").equals("True")) {
				// With PtOff-None, the to-do entry is not updated here.
				finishFeedback("操作成功！");
			} else {
				// Reads the reply saved by doTimeMethod on its online path.
				String ydm = rest.GetValue("HV_YDM");
				String fhm = rest.GetValue("V_FHM");
				Log.d("PtyjfkActivity", "ydm=[" + ydm + "]fhm=" + fhm);
				if (ydm.equals("0000")) {
					YjdjbDb.updateYjxx(yjhm, "1");
					if (!rescheduled) {
						DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
					}
					// A result given for the whole ticket takes this piece out of the ticket.
					if (ypdj.equals("1")) {
						PtyjxqDb.UpdataYpdj(yjhm, tdjh);
					}
					finishFeedback("邮件反馈成功！");
				} else {
					// The exact server texts pick the registration state: "已做过投递反馈" also
					// closes the to-do entry (2), "无数据" is 3, every other message 4. The shown
					// item stays, so the user can try again.
					String Err = rest.GetValue("HV_ERR");
					if (Err.equals("已做过投递反馈")) {
						DbsyDb.updatePtxxDone(1, yjhm, tdrq, tdbc);
						YjdjbDb.updateYjxx(yjhm, "2");
					} else if (Err.equals("无数据")) {
						YjdjbDb.updateYjxx(yjhm, "3");
					} else {
						YjdjbDb.updateYjxx(yjhm, "4");
					}
					new MessageDialog(this).ShowErrDialog(Err);
				}
			}
		}
	}

	/**
	 * After a stored or accepted result: a delivered item that carries a receipt not yet handled
	 * offers the receipt registration; the screen is cleared for the next item.
	 */
	private void finishFeedback(String Msg) {
		// yjhm is copied first because clearView below empties it before the receipt dialog can be
		// answered.
		final String hzyjhm = yjhm;
		// A receipt is offered only for a delivery (code "1") of an item with hzbz "1" whose
		// receipt check returns 0.
		if (tdbzdm.equals("1") && hzbz.equals("1")
				&& PtyjxqDb.HzclIsExist(Constant.mPubProperty.getTdxt("V_TDJH"), yjhm) == 0) {
			new AlertDialog.Builder(this).setTitle("回执处理")
					.setMessage(Msg + "是否进行回执处理？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent();
							Bundle date = new Bundle();
							date.putString("V_YJHM", hzyjhm);
							date.putString("C_MOD", "2");
							intent.setClass(PtyjfkActivity.this, PthzclActivity.class);
							intent.putExtras(date);
							startActivityForResult(intent, 2);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		} else {
			new MessageDialog(this).Show(Msg, 3);
		}
		// The screen is cleared right away, even while the receipt dialog is still open.
		clearView();
	}

	private void clearView() {
		edit_yjhm.setText("");
		text_yjhm.setText("");
		text_khxm.setText("");
		text_lxdz.setText("");
		text_yjzl.setText("");
		text_yjsl.setText("");
		text_smsj.setText("");
		// Only yjhm among the item fields is reset. The others keep their values until the next
		// lookup, but every action checks the shown number first and so refuses in the meantime.
		yjhm = "";
	}

	@Override
	protected boolean callbackScan(String code) {
		Log.d("KKK", "code=[" + code + "]");
		// An empty code is not used, and the method returns false.
		if (code.length() > 0) {
			edit_yjhm.setText(code);
			Mod = 1;
			showDialog(Constant.mResources.getString(R.string.sys_process_title),
					Constant.mResources.getString(R.string.sys_loginning));
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The other-outcome screen returns RESULT_OK once it has stored or sent a result; the item
		// is then finished.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			clearView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_CANCELED with the starting intent. super.onKeyDown still runs
			// afterwards.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
