/*
 * Exercises the ordinary-delivery tiles under Robolectric, each test starting from the delivery
 * menu that setUp reaches as the postman with quick entry off, against a server started per test.
 * Most tests first call downloadList, so the local list table and to-do table hold the three mails
 * of segment 3 that later lookups, feedback and counts depend on. Screens are reached by tile, by
 * key or by following a started intent. Input comes by typing, through the scan device, or through
 * the typeIn dialog helper. Results are checked on screen text, dialogs, the local PtyjxqDb and
 * DbsyDb tables, and the server rows, which uploaded finds by table and mail number.
 */
package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.login.PytdActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The ordinary-delivery jobs, each reached as the program joins it: login, the delivery tab's
 * menu, ordinary delivery (base data, reasons and schedule), the shift picker, the tile's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PytdJobsTest {
	private UipsysServer mServer;
	/**
	 * The menu every tile is opened from; rebuilt in each setUp after quick entry has been turned
	 * off.
	 */
	private PytdActivity mMenu;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		PytdSteps.quickEntryOff();
		mMenu = PytdSteps.ordinaryDelivery(PytdSteps.POSTMAN);
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/** Downloads today's list of shift 1, segment 3 (the list screen, then its 下载 button). */
	private PtqdxzActivity downloadList() throws Exception {
		// Waiting after opening lets the screen finish loading before 下载 is clicked, and the
		// second wait lets the download land before the caller asserts.
		PtqdxzActivity qd = PytdSteps.openTile(mMenu, "5.投递清单下载", PtqdxzActivity.class);
		PytdSteps.waitIdle();
		qd.findViewById(R.id.ptqdxz_xz).performClick();
		PytdSteps.waitIdle();
		return qd;
	}

	@Test
	public void listDownloadShowsTheKindsAndStoresTheListAndTheToDos() throws Exception {
		PtqdxzActivity qd = downloadList();
		BaseList kinds = (BaseList) qd.findViewById(R.id.ptqdxz_listview);
		// The three kinds come in a fixed order; their counts, 2 + 1 + 0 = 3, match the three
		// stored list rows and the three to-dos checked below.
		assertEquals(Arrays.asList("邮件类型：普通邮件 邮件数量：2", "邮件类型：代收货款邮件 邮件数量：1",
				"邮件类型：其他邮件 邮件数量：0"), PytdSteps.rows(kinds));
		assertTrue(PytdSteps.dialogText().contains("清单信息下载成功。"));
		List<DbModel> list = PtyjxqDb.GetTdsjtb("510000");
		assertEquals(3, list.size());
		assertEquals("3", list.get(0).getString("V_TDDH"));
		assertEquals(3, DbsyDb.getPtdb().size());

		// the ordinary mail of the list: the detail screen shows them and knows a scanned one
		PytdSteps.clickRow(kinds, 0);
		PtmxxzActivity mx = AppHost.follow(qd, PtmxxzActivity.class);
		PytdSteps.waitIdle();
		List<String> rows = PytdSteps.rows((BaseList) mx.findViewById(R.id.ptmxxz_listview));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("邮件号码：EA100000001CN 客户姓名：张三 收件地址：人民路1号"));
		com.welvotec.yzhd.stub.ScanDevice.scan("EA100000002CN");
		mx.findViewById(R.id.ptmxxz_sm).performClick();
		AppHost.settle(50);
		assertEquals("邮件EA100000002CN信息已下载。", AppHost.lastMessage());
	}

	/** The feedback screen (tile 7) with the mail of the number typed into it looked up. */
	private PtyjfkActivity feedback(String yjhm) throws Exception {
		PtyjfkActivity fk = PytdSteps.openTile(mMenu, "7.邮件归班登记", PtyjfkActivity.class);
		// IME_ACTION_DONE makes the screen look the mail up, and the wait lets its fields fill
		// before the screen is returned.
		EditText edit = (EditText) fk.findViewById(R.id.yjfk_yjhm);
		edit.setText(yjhm);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		PytdSteps.waitIdle();
		return fk;
	}

	/**
	 * Returns the first row of the table whose V_YJHM matches; when there is none, the failure
	 * message carries the whole table so the wrong upload can be seen.
	 */
	private Map<String, String> uploaded(String table, String yjhm) {
		for (Map<String, String> row : mServer.rows(table)) {
			if (yjhm.equals(row.get("V_YJHM"))) {
				return row;
			}
		}
		throw new AssertionError(yjhm + " not in " + mServer.rows(table));
	}

	@Test
	public void feedbackSignsTheMailOnlineAndOffersTheReceipt() throws Exception {
		downloadList();
		PtyjfkActivity fk = feedback("EA100000002CN");
		// These fields come from the downloaded list, which is why downloadList must run first.
		assertEquals("李四", PytdSteps.text(fk, R.id.yjfk_khxm));
		assertEquals("挂号信", PytdSteps.text(fk, R.id.yjfk_yjzl));

		PytdSteps.clickGrid(fk, "本人签收");
		AlertDialog receipt = PytdSteps.waitDialog();
		// The server row is read only after the receipt dialog appears.
		Map<String, String> up = uploaded("pytd_fk", "EA100000002CN");
		assertEquals("1", up.get("V_TDBZDM"));
		assertEquals("1", up.get("C_QSBZ"));
		assertEquals("3", up.get("V_TDDH"));
		assertEquals("PT0005", up.get("V_YGBH"));
		// Online feedback leaves nothing counted for later upload, and the to-dos drop from 3 to
		// 2.
		assertEquals("0", PtyjxqDb.GetTdscCount("510000") + "");
		assertEquals(2, DbsyDb.getPtdb().size());

		// the mail carries a return receipt: the receipt screen opens with it
		assertEquals("邮件反馈成功！是否进行回执处理？", PytdSteps.dialogMessage(receipt));
		PytdSteps.ok(receipt);
		PthzclActivity hz = AppHost.follow(fk, PthzclActivity.class);
		assertEquals("EA100000002CN", PytdSteps.text(hz, R.id.hzcl_yjhm));
	}

	@Test
	public void otherHandlingSignedByTheEstateOffersTheReceipt() throws Exception {
		downloadList();
		PtyjfkActivity fk = feedback("EA100000002CN");
		PytdSteps.clickGrid(fk, "其它");
		PtyjfkqtActivity qt = AppHost.follow(fk, PtyjfkqtActivity.class);
		((android.widget.ListView) qt.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		PytdSteps.ok(PytdSteps.waitDialog());
		AlertDialog receipt = PytdSteps.waitDialog();
		assertEquals("邮件反馈成功！是否进行回执处理？", PytdSteps.dialogMessage(receipt));
		// While the receipt question is up, the other-handling screen stays open, and the receipt
		// screen is followed from it rather than from the feedback screen.
		assertFalse(qt.isFinishing());
		PytdSteps.ok(receipt);
		PthzclActivity hz = AppHost.follow(qt, PthzclActivity.class);
		assertEquals("EA100000002CN", PytdSteps.text(hz, R.id.hzcl_yjhm));
	}

	@Test
	public void otherHandlingTransfersToAKnownOfficeAndRefusesToSignCollectOnDelivery() throws Exception {
		downloadList();
		// EA100000003CN is the one collect-on-delivery mail of the list, so estate signing is
		// refused for it.
		PtyjfkActivity fk = feedback("EA100000003CN");
		PytdSteps.clickGrid(fk, "其它");
		PtyjfkqtActivity qt = AppHost.follow(fk, PtyjfkqtActivity.class);
		android.widget.ListView list = (android.widget.ListView) qt.findViewById(android.R.id.list);

		// 物业签收 of collect-on-delivery mail is refused
		list.performItemClick(null, 0, 0);
		assertTrue(PytdSteps.dialogText().contains("该邮件为代收货款邮件，不允许手工置妥投。"));

		// 转处理 to an office the server does not know, then to one it knows
		list.performItemClick(null, 3, 3);
		AlertDialog zt = PytdSteps.waitDialog();
		PytdSteps.choose((android.widget.Spinner) zt.findViewById(R.id.qtz_ztyy), "收件人拒收");
		((TextView) zt.findViewById(R.id.qtz_ztjh)).setText("59999999");
		PytdSteps.ok(zt);
		PytdSteps.waitIdle();
		// A transfer to an unknown office uploads nothing, so the feedback table is still empty
		// before the second attempt.
		assertTrue(PytdSteps.dialogText().contains("查询不到该转退局号"));
		assertTrue(mServer.rows("pytd_fk").isEmpty());

		list.performItemClick(null, 3, 3);
		zt = PytdSteps.waitDialog();
		PytdSteps.choose((android.widget.Spinner) zt.findViewById(R.id.qtz_ztyy), "收件人拒收");
		((TextView) zt.findViewById(R.id.qtz_ztjh)).setText("51010000");
		PytdSteps.ok(zt);
		PytdSteps.waitIdle();
		Map<String, String> up = uploaded("pytd_fk", "EA100000003CN");
		assertEquals("2", up.get("V_TDBZDM"));
		assertEquals("转", up.get("V_TDBZMC"));
		// The chosen reason 收件人拒收 goes up as code 31, and the screen finishes once the feedback
		// succeeds.
		assertEquals("31", up.get("C_ZTYYDM"));
		assertEquals("51010000", up.get("V_ZTJH"));
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		assertTrue(qt.isFinishing());

		// 存局 with a date: the date goes up as the picker's yyyy.MM.dd
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
		AlertDialog cj = storeAtOffice("EA100000001CN");
		PytdSteps.pickDate((com.welvotec.yzhd.view.ImgDateEdit) cj.findViewById(R.id.qtxbzt_yyrq), year, 3, 5);
		((EditText) cj.findViewById(R.id.qtxbzt_yybc)).setText("1");
		PytdSteps.ok(cj);
		PytdSteps.waitIdle();
		up = uploaded("pytd_fk", "EA100000001CN");
		assertEquals("4", up.get("V_TDBZDM"));
		assertEquals(year + ".03.05", up.get("D_YTRQ"));
		// Each mail handled so far closes its to-do: two of the three are gone, leaving 1.
		assertEquals(1, DbsyDb.getPtdb().size());

		// offline, 存局 closes the to-do as online does
		Constant.mPubProperty.setSystem("PtOff-Line", "True");
		PytdSteps.ok(storeAtOffice("EA100000002CN"));
		PytdSteps.waitIdle();
		assertEquals("离线反馈成功！", AppHost.lastMessage());
		assertEquals(0, DbsyDb.getPtdb().size());
		// only the offline one waits for 离线数据上传: the accepted ones are not sent again
		assertEquals(1, PtyjxqDb.GetTdscCount("510000"));
	}

	/** The 存局 dialog of the other-handling screen of the mail. */
	private AlertDialog storeAtOffice(String yjhm) throws Exception {
		// Each call looks the mail up on a new feedback screen; item 5 of the other-handling list
		// is 存局.
		PtyjfkActivity fk = feedback(yjhm);
		PytdSteps.clickGrid(fk, "其它");
		PtyjfkqtActivity qt = AppHost.follow(fk, PtyjfkqtActivity.class);
		((android.widget.ListView) qt.findViewById(android.R.id.list)).performItemClick(null, 5, 5);
		return PytdSteps.waitDialog();
	}

	@Test
	public void appointmentShowsTheRecipientAndStoresHisNewPhone() throws Exception {
		downloadList();
		PtdhyyActivity yy = PytdSteps.openTile(mMenu, "6.投递预约", PtdhyyActivity.class);
		EditText edit = (EditText) yy.findViewById(R.id.dhyy_yjhm);
		edit.setText("EA100000001CN");
		// looked up at 18 o'clock: the scan time has the hour of a 24-hour day
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(AppHost.eveningZone());
		try {
			String before = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
			edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
			PytdSteps.waitIdle();
			String shown = PytdSteps.text(yy, R.id.dhyy_smsj);
			// The shown time must lie between readings taken before and after the lookup;
			// comparing strings works because the zero-padded yyyy-MM-dd HH:mm:ss format sorts in
			// time order.
			assertTrue(shown, shown.compareTo(before) >= 0 && shown.compareTo(StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss")) <= 0);
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("张三", PytdSteps.text(yy, R.id.dhyy_khxm));
		assertEquals("人民路1号", PytdSteps.text(yy, R.id.dhyy_lxdz));
		assertEquals("13800000001", PytdSteps.text(yy, R.id.dhyy_lxdh));

		PytdSteps.clickGrid(yy, "信息修改");
		AlertDialog xg = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) xg.findViewById(R.id.dhyy_dialog_khxm)).setText("");
		PytdSteps.ok(xg);
		assertTrue(PytdSteps.dialogText().contains("客户姓名不能为空。"));
		PytdSteps.clickGrid(yy, "信息修改");
		xg = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) xg.findViewById(R.id.dhyy_dialog_lxdh)).setText("13900000009");
		PytdSteps.ok(xg);
		assertEquals("13900000009", PytdSteps.text(yy, R.id.dhyy_lxdh));
		// The new phone is written to the local list table as well as to the screen.
		assertEquals("13900000009", PtyjxqDb.SelectYjxxByYjhm("510000", "EA100000001CN").get(0).getSjrdh());

		// 其他处理: the feedback screen for the same mail
		PytdSteps.clickGrid(yy, "其他处理");
		// 其他处理 starts the feedback screen and passes the mail number as the V_YJHM extra.
		Intent next = PytdSteps.started(yy);
		assertEquals(PtyjfkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("EA100000001CN", next.getStringExtra("V_YJHM"));
	}

	@Test
	public void receiptRegistrationUploadsTheReceiptAndChecksItsFields() throws Exception {
		PthzclActivity hz = PytdSteps.openTile(mMenu, "8.回执登记", PthzclActivity.class);
		PytdSteps.clickGrid(hz, "回执已收");
		// Fields are checked in order, mail number first and then receipt number; each failure
		// stops before any upload.
		assertTrue(PytdSteps.dialogText().contains("邮件号码不能为空！"));

		((EditText) hz.findViewById(R.id.hzcl_yjhm)).setText("EA100000002CN");
		PytdSteps.clickGrid(hz, "回执已收");
		assertTrue(PytdSteps.dialogText().contains("回执号码不能为空！"));

		((com.welvotec.yzhd.view.ImgDelEdit) hz.findViewById(R.id.hzcl_hzhm)).setText("HZ0000000001");
		PytdSteps.clickGrid(hz, "回执已收");
		PytdSteps.waitIdle();
		Map<String, String> up = uploaded("pytd_hz", "EA100000002CN");
		assertEquals("HZ0000000001", up.get("V_HZHM"));
		assertEquals("1", up.get("C_HZLX"));
		assertEquals("1", up.get("C_HZZL"));
		assertEquals("1", up.get("N_HHBC"));
		assertEquals("回执处理成功！", AppHost.lastMessage());
		// After a successful upload the mail number field is cleared for the next receipt.
		assertEquals("", PytdSteps.text(hz, R.id.hzcl_yjhm));
	}

	/** Types the code into the entry dialog of the 手工录入 button and presses 录入. */
	private void typeIn(android.app.Activity screen, int button, String code) throws Exception {
		// The helper waits for the entry dialog before typing into the edit inside it, and waits
		// after 录入 so the caller sees the outcome.
		screen.findViewById(button).performClick();
		AlertDialog in = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.YjhmDelSearchEdit) in.findViewById(R.id.yjhm_dialog_yjhm)).getEditView().setText(code);
		PytdSteps.ok(in);
		PytdSteps.waitIdle();
	}

	/**
	 * The bag entered by hand; it is the first row of the handover upload.
	 */
	private static final String BAG = "ZB5100000000000000000000000001";
	private static final String TRIP = "TC51000001";

	@Test
	public void tripHandoverTakesBagsAndATripsCheckedDetailAndUploadsThem() throws Exception {
		PttcjjActivity tc = PytdSteps.openTile(mMenu, "1.趟车交接", PttcjjActivity.class);
		tc.findViewById(R.id.tcjj_sc).performClick();
		// An empty handover cannot be uploaded, and an unknown bag is refused without raising the
		// count.
		assertTrue(PytdSteps.dialogText().contains("总包总数不能为空。"));

		typeIn(tc, R.id.tcjj_sglr, "ZB5100000000000000000000000099");
		assertTrue(PytdSteps.dialogText().contains("无该总包信息"));
		typeIn(tc, R.id.tcjj_sglr, BAG);
		assertEquals("已勾核数：1", PytdSteps.text(tc, R.id.tcjj_xj));

		// a trip barcode: its bags and loose items are checked on the detail screen
		com.welvotec.yzhd.stub.ScanDevice.scan(TRIP);
		tc.findViewById(R.id.tcjj_sm).performClick();
		TctmActivity tm = PytdSteps.follow(tc, TctmActivity.class);
		// The trip holds 2 bags and 1 loose item, 3 lines in all; after all are checked, the
		// handover count becomes 1 + 3 = 4.
		assertEquals("本次共接收总包2袋，散件1件。", PytdSteps.text(tm, R.id.tctm_tip));
		tm.findViewById(R.id.tctm_ok).performClick();
		assertTrue(PytdSteps.dialogText().contains("勾核条数不能为0。"));
		tm.findViewById(R.id.tctm_all).performClick();
		assertEquals("已勾核数：3/3", PytdSteps.text(tm, R.id.tctm_text));
		tm.findViewById(R.id.tctm_ok).performClick();
		PytdSteps.returnResult(tc, tm);
		assertEquals("已勾核数：4", PytdSteps.text(tc, R.id.tcjj_xj));

		tc.findViewById(R.id.tcjj_sc).performClick();
		PytdSteps.waitIdle();
		// Every checked line goes up as its own row, and after the upload the summary is shown and
		// the count resets to 0.
		assertEquals(4, mServer.rows("pytd_tcjj_up").size());
		Map<String, String> first = mServer.rows("pytd_tcjj_up").get(0);
		assertEquals(BAG, first.get("V_TCTM"));
		assertEquals("PT0005", first.get("V_YGBH"));
		assertEquals("1", first.get("C_TDBC"));
		assertTrue(PytdSteps.dialogText(), PytdSteps.dialogText().contains("1.总包4袋"));
		assertEquals("已勾核数：0", PytdSteps.text(tc, R.id.tcjj_xj));
	}

	/** The receiving screen (tile 2) once its download of the mail awaiting receipt is confirmed. */
	private NqyjgtscActivity receiving() throws Exception {
		NqyjgtscActivity js = PytdSteps.openTile(mMenu, "2.邮件接收", NqyjgtscActivity.class);
		// Polls for up to 200 settles until the download notice appears; the assertion after the
		// loop makes a timeout fail here, not later.
		for (int i = 0; i < 200 && !PytdSteps.text(js, R.id.nqyjsc_tiptext).equals("待接收邮件下载完成。"); i++) {
			AppHost.settle(25);
		}
		assertEquals("待接收邮件下载完成。", PytdSteps.text(js, R.id.nqyjsc_tiptext));
		js.findViewById(R.id.nqyjsc_tipbutton).performClick();
		return js;
	}

	@Test
	public void receivingChecksEachMailAndItsAmountThenUploadsTheList() throws Exception {
		// Seeds the 21 mails, EB400000001CN to EB400000021CN, that the server gives for receipt in
		// the second batch below.
		for (int i = 1; i <= 21; i++) {
			mServer.addRow("pytd_djs", PytdSteps.row("C_TDJH", "510000", "N_PAGE", "1", "V_YJHM", String.format("EB4000000%02dCN", i), "F_DSHK", ""));
		}
		NqyjgtscActivity js = receiving();
		BaseList list = (BaseList) js.findViewById(R.id.nqyjsc_listview);
		// downloaded, nothing to collect: taken at once
		typeIn(js, R.id.nqyjsc_sglr, "EB200000001CN");
		// downloaded with an amount to collect: the recipient is shown, the amount typed again
		typeIn(js, R.id.nqyjsc_sglr, "EB200000002CN");
		AlertDialog hk = PytdSteps.waitDialog();
		assertEquals("赵六", ((TextView) hk.findViewById(R.id.dshk_sjxm)).getText().toString());
		assertEquals("30.00", ((TextView) hk.findViewById(R.id.dshk_dshk)).getText().toString());
		((TextView) hk.findViewById(R.id.dshk_qrhk)).setText("30.00");
		PytdSteps.ok(hk);
		// not downloaded: the server tells it was already received, or gives it for receipt
		typeIn(js, R.id.nqyjsc_sglr, "EB200000008CN");
		assertTrue(PytdSteps.dialogText().contains("该邮件已接收。"));
		typeIn(js, R.id.nqyjsc_sglr, "EB200000009CN");
		// EB200000008CN is refused, so the list holds 001, 002 and 009, 3 items in all.
		assertEquals(3, list.getItemCount());
		assertTrue(PytdSteps.rows(list).contains("邮件号码：EB200000002CN 代收货款：30.00 确认货款：30.00"));

		// the postman (manager) gives the segment, then the list is received
		js.findViewById(R.id.nqyjsc_sc).performClick();
		AlertDialog dh = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("3");
		PytdSteps.ok(dh);
		// The list empties as the upload is processed; the loop waits for that before the summary
		// is read.
		for (int i = 0; i < 200 && list.getItemCount() > 0; i++) {
			AppHost.settle(25);
		}
		assertEquals("共处理邮件3封，其中不存在0封，已接收0封，成功接收3封，未处理0封！", PytdSteps.text(js, R.id.nqyjsc_tiptext));
		Map<String, String> up = uploaded("pytd_yjjs", "EB200000002CN");
		assertEquals("30.00", up.get("F_QRHK"));
		assertEquals("3", up.get("V_TDDH"));
		assertEquals("PT0005", up.get("V_YGBH"));

		// 21 mails: a batch of 20, then the last one
		js.findViewById(R.id.nqyjsc_tipbutton).performClick();
		for (int i = 1; i <= 21; i++) {
			com.welvotec.yzhd.stub.ScanDevice.scan(String.format("EB4000000%02dCN", i));
			js.findViewById(R.id.nqyjsc_sm).performClick();
		}
		AppHost.settle(50);
		assertEquals(21, list.getItemCount());
		js.findViewById(R.id.nqyjsc_sc).performClick();
		dh = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("3");
		PytdSteps.ok(dh);
		for (int i = 0; i < 400 && list.getItemCount() > 0; i++) {
			AppHost.settle(25);
		}
		assertEquals("共处理邮件21封，其中不存在0封，已接收0封，成功接收21封，未处理0封！", PytdSteps.text(js, R.id.nqyjsc_tiptext));
		// Both uploads add up in the table: 3 + 21 = 24 rows.
		assertEquals(24, mServer.rows("pytd_yjjs").size());
	}

	@Test
	public void bagDetailCheckConfirmsTheAmountsOfItsItems() throws Exception {
		NqyjgtscActivity js = receiving();
		// A bag barcode opens its detail screen, which refuses to confirm with nothing checked.
		typeIn(js, R.id.nqyjsc_sglr, "ZB5100000000000000000000000004");
		ZbtmActivity zb = PytdSteps.follow(js, ZbtmActivity.class);
		zb.findViewById(R.id.zbtm_ok).performClick();
		assertTrue(PytdSteps.dialogText().contains("勾核条数不能为0。"));
		zb.findViewById(R.id.zbtm_all).performClick();
		zb.findViewById(R.id.zbtm_ok).performClick();
		// The amount is confirmed for the item that carries one; the item without an amount is
		// listed with both amounts empty.
		AlertDialog hk = PytdSteps.waitDialog();
		assertEquals("孙七", ((TextView) hk.findViewById(R.id.dshk_sjxm)).getText().toString());
		((TextView) hk.findViewById(R.id.dshk_qrhk)).setText("20.00");
		PytdSteps.ok(hk);
		PytdSteps.returnResult(js, zb);
		assertEquals(Arrays.asList("邮件号码：EB300000001CN 代收货款： 确认货款：",
				"邮件号码：EB300000002CN 代收货款：20.00 确认货款：20.00"),
				PytdSteps.rows((BaseList) js.findViewById(R.id.nqyjsc_listview)));
	}

	@Test
	public void scanToSegmentKeepsTasksPerFrequencyAndUploadsATasksMail() throws Exception {
		PtyjghActivity gh = PytdSteps.openTile(mMenu, "3.邮件下段", PtyjghActivity.class);
		BaseList tasks = (BaseList) gh.findViewById(R.id.ghrw_listview);
		// On entry the list holds a single task; adding one for a past day or for today makes 2.
		assertEquals(1, tasks.getItemCount());
		// a past day gets its own first task, and its next frequency
		com.welvotec.yzhd.view.ImgDateEdit cxrq = (com.welvotec.yzhd.view.ImgDateEdit) gh.findViewById(R.id.ghrw_cxrq);
		PytdSteps.pickDate(cxrq, 2020, 3, 5);
		assertEquals("2020.03.05", cxrq.getText());
		assertEquals(1, tasks.getItemCount());
		gh.findViewById(R.id.ghrw_xz).performClick();
		assertEquals(2, tasks.getItemCount());
		java.util.Calendar today = java.util.Calendar.getInstance();
		PytdSteps.pickDate(cxrq, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DAY_OF_MONTH));
		assertEquals(1, tasks.getItemCount());
		gh.findViewById(R.id.ghrw_xz).performClick();
		assertEquals(2, tasks.getItemCount());
		assertTrue(PytdSteps.rows(tasks).toString(), PytdSteps.rows(tasks).get(0).contains("勾挑频次：1 勾挑件数：0"));

		// the list shows the latest frequency on top
		PytdSteps.clickRow(tasks, 0);
		GhxqscActivity sc = PytdSteps.follow(gh, GhxqscActivity.class);
		sc.findViewById(R.id.ghsc_sc).performClick();
		// An empty task cannot be uploaded; one typed mail and one scanned mail make a count of 2.
		assertTrue(PytdSteps.dialogText().contains("邮件总数不能为空。"));
		typeIn(sc, R.id.ghsc_sglr, "EA100000001CN");
		com.welvotec.yzhd.stub.ScanDevice.scan("EA100000002CN");
		sc.findViewById(R.id.ghsc_sm).performClick();
		AppHost.settle(50);
		assertEquals("已勾核：2", PytdSteps.text(sc, R.id.ghsc_xj));

		sc.findViewById(R.id.ghsc_sc).performClick();
		AlertDialog dh = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("0");
		PytdSteps.ok(dh);
		assertTrue(PytdSteps.dialogText().contains("投递段号不能为0。"));
		sc.findViewById(R.id.ghsc_sc).performClick();
		dh = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("3a");
		PytdSteps.ok(dh);
		assertTrue(PytdSteps.dialogText().contains("投递段号必须为数字。"));
		sc.findViewById(R.id.ghsc_sc).performClick();
		dh = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("03");
		PytdSteps.ok(dh);
		PytdSteps.waitIdle();
		assertTrue(PytdSteps.dialogText().contains("邮件信息上传成功。"));
		Map<String, String> up = uploaded("pytd_ghsc", "EA100000001CN");
		assertEquals("3", up.get("N_TDD"));
		assertEquals("510000", up.get("C_TDJH"));
		assertEquals("1", up.get("N_TDBC"));
		assertEquals(2, mServer.rows("pytd_ghsc").size());

		// The back key closes the detail screen, and returnResult hands its result to the task
		// list so the counts refresh.
		sc.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		PytdSteps.returnResult(gh, sc);
		assertTrue(PytdSteps.rows(tasks).toString(), PytdSteps.rows(tasks).get(1).contains("勾挑频次：2 勾挑件数：2"));

		// nine more picks: the task of eleven reopens in pick order
		PytdSteps.clickRow(tasks, 0);
		sc = PytdSteps.follow(gh, GhxqscActivity.class);
		List<String> picked = new java.util.ArrayList<String>(Arrays.asList("EA100000001CN", "EA100000002CN"));
		for (int i = 3; i <= 11; i++) {
			picked.add(String.format("EA1000000%02dCN", i));
			// Before each add the list has i - 1 entries, so index i - 1 is the code just added;
			// the inner loop waits until the count reads i before the next scan.
			com.welvotec.yzhd.stub.ScanDevice.scan(picked.get(i - 1));
			sc.findViewById(R.id.ghsc_sm).performClick();
			for (int n = 0; n < 200 && !PytdSteps.text(sc, R.id.ghsc_xj).equals("已勾核：" + i); n++) {
				AppHost.settle(25);
			}
		}
		PytdSteps.clickRow(tasks, 0);
		sc = PytdSteps.follow(gh, GhxqscActivity.class);
		// The reopened detail lists all eleven mails in the order they were picked.
		assertEquals(picked, PytdSteps.rows((BaseList) sc.findViewById(R.id.ghsc_listview)));
		// 52 mails go up as 50 and 2, and so again at a second 上传
		for (int i = 12; i <= 52; i++) {
			com.welvotec.yzhd.stub.ScanDevice.scan(String.format("EA1000000%02dCN", i));
			sc.findViewById(R.id.ghsc_sm).performClick();
		}
		AppHost.settle(50);
		assertEquals("已勾核：52", PytdSteps.text(sc, R.id.ghsc_xj));
		for (int n = 1; n <= 2; n++) {
			sc.findViewById(R.id.ghsc_sc).performClick();
			dh = PytdSteps.waitDialog();
			((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("03");
			PytdSteps.ok(dh);
			PytdSteps.waitIdle();
			assertTrue(PytdSteps.dialogText(), PytdSteps.dialogText().contains("邮件信息上传成功。"));
			// Each 上传 sends all 52 mails again: 2 + 52 = 54 rows after the first, and 106 after
			// the second.
			assertEquals(2 + 52 * n, mServer.rows("pytd_ghsc").size());
		}
	}

	@Test
	public void bulkMailSettingTakesAListOfTheSegmentAndItsScannedMail() throws Exception {
		DzyjszActivity dz = PytdSteps.openTile(mMenu, "4.大宗邮件设置", DzyjszActivity.class);
		PytdSteps.waitIdle();
		com.welvotec.yzhd.view.ImgDelSearchEdit qdh = (com.welvotec.yzhd.view.ImgDelSearchEdit) dz.findViewById(R.id.dzyjsz_qdh);
		BaseList list = (BaseList) dz.findViewById(R.id.dzyjsz_listview);
		dz.findViewById(R.id.dzyjsz_tj).performClick();
		// Submitting with neither a list number nor an address is refused.
		assertEquals("清单号或地址不能为空。", AppHost.lastMessage());

		// a list held by another segment
		qdh.setText("QD002");
		// The child view with id 103 of the search edit is clicked to run the list lookup.
		qdh.findViewById(103).performClick();
		PytdSteps.waitIdle();
		assertEquals("该清单已经被5投递段占用。", AppHost.lastMessage());

		qdh.setText("QD001");
		qdh.findViewById(103).performClick();
		PytdSteps.waitIdle();
		assertEquals("广州大道100号", PytdSteps.text(dz, R.id.dzyjsz_dzdz));
		com.welvotec.yzhd.stub.ScanDevice.scan("EC599999999CN");
		dz.findViewById(R.id.dzyjsz_sm).performClick();
		AppHost.settle(50);
		// An unknown mail is reported, not added; the list ends with two mails.
		assertEquals("没有该邮件信息。", AppHost.lastMessage());
		com.welvotec.yzhd.stub.ScanDevice.scan("EC500000002CN");
		dz.findViewById(R.id.dzyjsz_sm).performClick();
		AppHost.settle(50);
		assertEquals(Arrays.asList("邮件号码：EC500000001CN", "邮件号码：EC500000002CN"), PytdSteps.rows(list));

		dz.findViewById(R.id.dzyjsz_tj).performClick();
		PytdSteps.waitIdle();
		assertEquals("设置成功。", AppHost.lastMessage());
		List<Map<String, String>> up = mServer.rows("pytd_dzsz");
		// The submit sends two rows; the second carries the list number and the address shown on
		// screen.
		assertEquals(2, up.size());
		assertEquals("D002", up.get(1).get("V_ID"));
		assertEquals("QD001", up.get(1).get("V_QDH"));
		assertEquals("广州大道100号", up.get(1).get("V_DZDZ"));
	}

	@Test
	public void rescheduledDeliveryChecksTheShiftAndKeepsTheToDo() throws Exception {
		// key 7 opens the feedback screen in the first shift, as its tile does: 下班再投 is in the next one
		mMenu.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		PtyjfkActivity byKey = AppHost.follow(mMenu, PtyjfkActivity.class);
		((EditText) byKey.findViewById(R.id.yjfk_yjhm)).setText("EA100000001CN");
		((EditText) byKey.findViewById(R.id.yjfk_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		PytdSteps.waitIdle();
		PytdSteps.clickGrid(byKey, "预约再投");
		AlertDialog again = PytdSteps.waitDialog();
		PytdSteps.choose((android.widget.Spinner) again.findViewById(R.id.ftt_ztxz), "1.下班再投");
		// Before any download, 下班再投 proposes shift 2.
		assertEquals("2", ((EditText) again.findViewById(R.id.ftt_yybc)).getText().toString());
		downloadList();
		PtyjfkActivity fk = feedback("EA100000001CN");
		PytdSteps.clickGrid(fk, "预约再投");
		AlertDialog zt = PytdSteps.waitDialog();
		android.widget.Spinner ztxz = (android.widget.Spinner) zt.findViewById(R.id.ftt_ztxz);
		// 预约再投 today (the date the dialog shows) in the current shift
		PytdSteps.choose(ztxz, "3.预约再投");
		// 预约再投 proposes today's date, so shift 1 is refused as not later than the current shift,
		// and the dialog stays open.
		assertEquals(StaticFuncs.getDateTime("yyyy.MM.dd"), ((com.welvotec.yzhd.view.ImgDateEdit) zt.findViewById(R.id.ftt_yyrq)).getText());
		((EditText) zt.findViewById(R.id.ftt_yybc)).setText("1");
		PytdSteps.ok(zt);
		assertTrue(PytdSteps.dialogText().contains("预投班次不能小于或等于当前班次。"));
		assertTrue(zt.isShowing());

		// 下班再投: today, the next shift
		PytdSteps.choose(ztxz, "1.下班再投");
		PytdSteps.choose((android.widget.Spinner) zt.findViewById(R.id.ftt_wttyy), "地址不详");
		PytdSteps.ok(zt);
		PytdSteps.waitIdle();
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		Map<String, String> up = uploaded("pytd_fk", "EA100000001CN");
		assertEquals("5", up.get("V_TDBZDM"));
		assertEquals("下班再投", up.get("V_TDBZMC"));
		// 下班再投 goes up with today's date and shift 2, and the reason 地址不详 goes up as code 12.
		assertEquals("2", up.get("C_YTBC"));
		assertEquals(StaticFuncs.getDateTime("yyyy.MM.dd"), up.get("D_YTRQ"));
		assertEquals("12", up.get("C_WTTYYDM"));
		// Rescheduling keeps the mail's to-do, so all three to-dos remain.
		assertEquals(3, DbsyDb.getPtdb().size());
	}
}
