/*
 * Checks the delivery menus with a fresh test server per test and quick entry switched off. Most
 * tests enter through PytdSteps.deliveryMenu or ordinaryDelivery with a given login, click grid
 * tiles by their text and follow the screen started. They then check the local tables and the rows
 * the server received. To-do syncing is checked across repeated entries into ordinary delivery,
 * with 31 to-dos sent in pages. Results stored for later are checked through the thread held in
 * Constant.tdgbthread, which a login starts and logout clears.
 */
package com.welvotec.yzhd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.Tdgbthread;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.TdpblsbDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
import com.welvotec.yzhd.bean.ZtwdxxDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.tdxt.DjsyjxzActivity;
import com.welvotec.yzhd.tdxt.PtmxxzActivity;
import com.welvotec.yzhd.tdxt.PtqdxzActivity;
import com.welvotec.yzhd.tdxt.PtyjfkActivity;
import com.welvotec.yzhd.tdxt.PytdSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The delivery menus of the ordinary-delivery jobs from the program's start: the delivery tab's
 * menu (YjtdMidActivity) and what it runs before each kind of delivery, the ordinary delivery menu
 * as the whole tab (base-data download), the non-networked outlet, the older delivery tab screen
 * with the indoor menu, and the thread that uploads stored delivery results.
 */
@RunWith(RobolectricTestRunner.class)
public class PytdMenuJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		// Switched off before every test, so each starts from the same setting.
		PytdSteps.quickEntryOff();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void deliveryMenuLoadsBaseDataAndScheduleBeforeOrdinaryDeliveryAndSyncsToDos() throws Exception {
		YjtdMidActivity mid = PytdSteps.deliveryMenu(PytdSteps.POSTMAN);
		// The tiles depend on the login: this postman sees 1 and 4, while 44010007 below sees 2, 3
		// and 4.
		assertEquals(Arrays.asList("1.邮件投递", "4.邮件代投自提"), PytdSteps.gridTexts(mid));
		PytdSteps.clickGrid(mid, "1.邮件投递");
		PytdActivity menu = AppHost.follow(mid, PytdActivity.class);
		// Entering ordinary delivery has downloaded the base data: 3 reasons of type 0 and 2 of
		// type 1, kind 318 with order "2", outlet 51000001, one point for 510000/PT0005, and
		// shifts 1 and 2.
		assertEquals(3, ZtyyDb.SelectByYylx("0", true).size());
		assertEquals(2, ZtyyDb.SelectByYylx("1", true).size());
		assertEquals("2", YjzlxxbDb.SelectZlsxByZldm("318").get(0).getZlsx());
		assertTrue(ZtwdxxDb.ZtwdIsExist("51000001"));
		assertEquals(1, JkdxxbDb.SelectByJgbh("510000", "PT0005").size());
		assertEquals(Arrays.asList("1", "2"), tdbc(TdpblsbDb.SelectTdbc()));

		// the list of today; the server holds a result of one of its mail: the next entry into
		// ordinary delivery closes that to-do
		PtqdxzActivity qd = PytdSteps.openTile(menu, "5.投递清单下载", PtqdxzActivity.class);
		PytdSteps.waitIdle();
		qd.findViewById(R.id.ptqdxz_xz).performClick();
		PytdSteps.waitIdle();
		// The list download stored three to-dos.
		assertEquals(3, DbsyDb.getPtdb().size());
		PytdSteps.clickGrid(mid, "1.邮件投递");
		AppHost.follow(mid, PytdActivity.class);
		// The server held a result for one of them, so this entry leaves two. Its stored mail, the
		// third row, is marked with V_TDBZDM "1".
		assertEquals(2, DbsyDb.getPtdb().size());
		assertEquals("1", PtyjxqDb.GetTdsjtb("510000").get(2).getString("V_TDBZDM"));
		// the server now holds a result of another of its mail: the entry after that closes it too
		Map<String, String> done = mServer.rows("pytd_tdzt").get(0);
		done.put("V_CONT", "EA100000001CN");
		mServer.addRow("pytd_tdzt", done);
		PytdSteps.clickGrid(mid, "1.邮件投递");
		AppHost.follow(mid, PytdActivity.class);
		assertEquals(1, DbsyDb.getPtdb().size());
	}

	@Test
	public void toDosOfASecondPageAreSyncedAfterAPageTheServerHasNoResultsFor() throws Exception {
		YjtdMidActivity mid = PytdSteps.deliveryMenu(PytdSteps.POSTMAN);
		String today = com.welvotec.gtffa.utils.StaticFuncs.getDateTime("yyyy.MM.dd");
		// i from 10 to 39 gives 30 numbers, EC200000010CN to EC200000039CN, all due today for
		// 510000.
		for (int i = 10; i < 40; i++) {
			DbsyDb.savePtxx("待投递邮件", "EC2000000" + i + "CN", "1", today, "510000", "01");
		}
		// the 31st to-do, sent with the second page, was delivered elsewhere
		DbsyDb.savePtxx("待投递邮件", "EA100000003CN", "1", today, "510000", "01");
		PytdSteps.clickGrid(mid, "1.邮件投递");
		AppHost.follow(mid, PytdActivity.class);
		// No result came for the first page of 30, yet the second page was still sent and its one
		// to-do closed: 31 - 1 = 30.
		assertEquals(30, DbsyDb.getPtdb().size());
	}

	/**
	 * Shift numbers in row order, for a list comparison.
	 */
	private static List<String> tdbc(List<TdpblsbDb> rows) {
		List<String> list = new java.util.ArrayList<String>();
		for (TdpblsbDb row : rows) {
			list.add(row.getTdbc());
		}
		return list;
	}

	@Test
	public void businessDeliveryLoadsItsReasonsThenOpensWithTheStoredShift() throws Exception {
		YjtdMidActivity mid = PytdSteps.deliveryMenu("44010007");
		assertEquals(Arrays.asList("2.商务投递", "3.非联网点", "4.邮件代投自提"), PytdSteps.gridTexts(mid));
		PytdSteps.clickGrid(mid, "2.商务投递");
		AppHost.follow(mid, SwtdActivity.class);
		// Business delivery loads its own reasons; the first of type 0 is "客户不在".
		assertEquals("客户不在", ZtyyDb.SelectByYylx("0", true).get(0).getYymc());
	}

	@Test
	public void onlyOrdinaryDeliveryDownloadsItsBaseDataAndPicksTheShiftFromIt() throws Exception {
		com.welvotec.yzhd.login.MainActivity main = AppHost.login(PytdSteps.ONLY_POSTMAN);
		// For this login the delivery tab is the ordinary delivery menu itself.
		PytdActivity menu = (PytdActivity) AppHost.openTab(main, "yjtd");
		// the download runs on its own thread; the menu waits for it
		for (int i = 0; i < 200 && !Constant.mPubProperty.getSystem("PTSJ_START").equals("FALSE"); i++) {
			AppHost.settle(25);
		}
		assertEquals("TRUE", Constant.mPubProperty.getSystem("PTSJ_SING"));
		assertEquals("FALSE", Constant.mPubProperty.getSystem("PTSJ_START"));
		assertEquals(Arrays.asList("收件人不在", "地址不详"), Arrays.asList(ZtyyDb.SelectByYylx("0", true).get(0).getYymc(),
				ZtyyDb.SelectByYylx("0", true).get(1).getYymc()));
		assertEquals("2", YjzlxxbDb.SelectZlsxByZldm("318").get(0).getZlsx());
		// The shifts hold segments 3 and 5.
		assertEquals("3,5", TdpblsbDb.SelectAllTddh());
		assertTrue(ZtwdxxDb.ZtwdIsExist("51000001"));
		assertEquals("天河路信箱", JkdxxbDb.SelectByDztm("JK0001").get(0).getJkdmc());

		// the picker offers the downloaded shifts; shift 2 has segment 3 alone
		PytdSteps.clickGrid(menu, "5.投递清单下载");
		AlertDialog picker = PytdSteps.waitDialog();
		Spinner bc = (Spinner) picker.findViewById(R.id.pbxz_dialog_xzbc);
		// Two shifts are offered; picking shift 2 narrows the segment spinner to its single
		// segment "3".
		assertEquals(2, bc.getAdapter().getCount());
		PytdSteps.choose(bc, "2");
		Spinner dh = (Spinner) picker.findViewById(R.id.pbxz_dialog_xzdh);
		assertEquals(1, dh.getAdapter().getCount());
		PytdSteps.choose(dh, "3");
		PytdSteps.ok(picker);
		AppHost.follow(menu, PtqdxzActivity.class);
		// The picks are kept as C_TDBC and V_TDDH.
		assertEquals("2", Constant.mPubProperty.getTdxt("C_TDBC"));
		assertEquals("3", Constant.mPubProperty.getTdxt("V_TDDH"));
	}

	@Test
	public void nonNetworkedOutletFeedsBackEveryListedMail() throws Exception {
		YjtdMidActivity mid = PytdSteps.deliveryMenu("44010007");
		PytdSteps.clickGrid(mid, "3.非联网点");
		FlwdActivity fl = AppHost.follow(mid, FlwdActivity.class);
		// Entering the outlet sets segment 1.
		assertEquals("1", Constant.mPubProperty.getTdxt("V_TDDH"));
		PytdSteps.clickGrid(fl, "本人签收");
		// Signing with no mail listed is rejected.
		assertEquals("邮件号码不能为空。", AppHost.lastMessage());

		com.welvotec.yzhd.view.YjhmDelSearchEdit yjhm = (com.welvotec.yzhd.view.YjhmDelSearchEdit) fl.findViewById(R.id.yjfk_yjhm);
		// Each number is typed and added with the field's image, so two mails are listed.
		for (String no : new String[] {"EF600000001CN", "EF600000002CN"}) {
			yjhm.getEditView().setText(no);
			yjhm.getImageView().performClick();
		}
		assertEquals("邮件件数：2", PytdSteps.text(fl, R.id.yjfk_yjsl));

		// 他人代签 needs the proxy's name
		PytdSteps.clickGrid(fl, "他人代签");
		AlertDialog dq = PytdSteps.waitDialog();
		// The proxy dialog hides its collect-on-delivery part for these mails, and confirming it
		// without a name is rejected.
		assertEquals(android.view.View.GONE, dq.findViewById(R.id.layout_dshk).getVisibility());
		PytdSteps.ok(dq);
		assertEquals("代领人姓名不能为空。", AppHost.lastMessage());
		((android.widget.TextView) dq.findViewById(R.id.trdq_dlrxm)).setText("王二");
		((android.widget.TextView) dq.findViewById(R.id.trdq_zjhm)).setText("440101199001011234");
		PytdSteps.ok(dq);
		PytdSteps.waitIdle();
		assertEquals("邮件反馈成功！共2件。", AppHost.lastMessage());
		assertEquals("邮件件数：0", PytdSteps.text(fl, R.id.yjfk_yjsl));
		// Both mails are uploaded in order. The second is marked C_QSBZ "2" with the proxy's name,
		// segment 1 and relation "1.家人关系", which the test never sets.
		List<Map<String, String>> up = mServer.rows("pytd_fk");
		assertEquals(2, up.size());
		assertEquals("EF600000002CN", up.get(1).get("V_YJHM"));
		assertEquals("2", up.get(1).get("C_QSBZ"));
		assertEquals("王二", up.get(1).get("V_QSRXM"));
		assertEquals("1.家人关系", up.get(1).get("V_QSGX"));
		assertEquals("1", up.get(1).get("V_TDDH"));
	}

	@Test
	public void olderDeliveryTabsAskTheShiftAndTheIndoorMenuDownloadsMailAwaitingReceipt() throws Exception {
		AppHost.login(PytdSteps.POSTMAN);
		// Built directly after login; it must offer the pytd, yjzq and ptnq tabs.
		YjtdActivity td = Robolectric.buildActivity(YjtdActivity.class).setup().get();
		for (String tag : new String[] {"pytd", "yjzq", "ptnq"}) {
			assertTrue(tag, shadowOf(td.getTabHost()).getSpecByTag(tag) != null);
		}
		// The shift dialog opens on its own; confirming it empty is rejected and leaves it
		// showing.
		AlertDialog set = PytdSteps.waitDialog();
		PytdSteps.ok(set);
		assertEquals("投递班次或投递段号不能为空。", AppHost.lastMessage());
		assertTrue(set.isShowing());
		((com.welvotec.yzhd.view.ImgDelEdit) set.findViewById(R.id.tdset_dialog_tdbc)).setText("1");
		((com.welvotec.yzhd.view.ImgDelEdit) set.findViewById(R.id.tdset_dialog_tddh)).setText("3");
		PytdSteps.ok(set);
		assertEquals("设置成功。", AppHost.lastMessage());
		assertEquals("3", Constant.mPubProperty.getTdxt("V_TDDH"));

		// The ptnq tab's content intent is used to build the indoor menu.
		Intent ptnq = shadowOf(shadowOf(td.getTabHost()).getSpecByTag("ptnq")).getContentAsIntent();
		PtnqActivity nq = (PtnqActivity) Robolectric.buildActivity(PtnqActivity.class, ptnq).setup().get();
		assertEquals(Arrays.asList("1.待接收邮件下载", "2.邮件勾挑上传", "3.投递质量检查情况登记", "4.内勤邮件接收处理情况",
				"5.邮件勾挑下段", "6.外勤投递清单下载", "7.邮件反馈", "8.回执登记"), PytdSteps.gridTexts(nq));
		PytdSteps.clickGrid(nq, "1.待接收邮件下载");
		DjsyjxzActivity dj = AppHost.follow(nq, DjsyjxzActivity.class);
		dj.findViewById(R.id.djsyjxz_xz).performClick();
		PytdSteps.waitIdle();
		assertEquals("待接收邮件下载完成。共2封。", AppHost.lastMessage());
		// A row shows the mail number and a space, followed by the collect-on-delivery amount when
		// there is one.
		assertEquals(Arrays.asList("EB200000001CN ", "EB200000002CN 代收货款：30.00"),
				PytdSteps.rows((BaseList) dj.findViewById(R.id.djsyjxz_listview)));

		// the list of a typed segment, its detail downloaded again: stored once
		PytdSteps.clickGrid(nq, "6.外勤投递清单下载");
		PtqdxzActivity qd = AppHost.follow(nq, PtqdxzActivity.class);
		AlertDialog dh = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) dh.findViewById(R.id.tdset_dialog_tddh)).setText("3");
		PytdSteps.ok(dh);
		PytdSteps.waitIdle();
		PytdSteps.clickRow((BaseList) qd.findViewById(R.id.ptqdxz_listview), 0);
		PtmxxzActivity mx = AppHost.follow(qd, PtmxxzActivity.class);
		PytdSteps.waitIdle();
		mx.findViewById(R.id.ptmxxz_xz).performClick();
		PytdSteps.waitIdle();
		// A second download of the same detail asks first; after confirming it, the table still
		// holds 3 mails, not 6.
		mx.findViewById(R.id.ptmxxz_xz).performClick();
		PytdSteps.ok(PytdSteps.waitDialog());
		PytdSteps.waitIdle();
		assertEquals(3, PtyjxqDb.GetTdsjtb("510000").size());
	}

	/** Feedback of a mail that is not in a list, signed by the recipient who gives his name. */
	private void signOffline(PytdActivity menu, String yjhm) throws Exception {
		// Pressing done on the number field looks the mail up before the recipient signs with a
		// name.
		PtyjfkActivity fk = PytdSteps.openTile(menu, "7.邮件归班登记", PtyjfkActivity.class);
		android.widget.EditText edit = (android.widget.EditText) fk.findViewById(R.id.yjfk_yjhm);
		edit.setText(yjhm);
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		PytdSteps.waitIdle();
		PytdSteps.clickGrid(fk, "本人签收");
		AlertDialog name = PytdSteps.waitDialog();
		((android.widget.TextView) name.findViewById(R.id.qsrxm_qsrxm)).setText("王小二");
		PytdSteps.ok(name);
		PytdSteps.waitIdle();
		assertEquals("操作成功！", AppHost.lastMessage());
	}

	@Test
	public void resultsStoredForLaterAreUploadedByTheThreadTheMainScreenStarts() throws Exception {
		// 无等待反馈: results are only stored, the upload thread sends them. The collect-on-delivery
		// mail of today's list, signed with the amounts collected.
		Constant.mPubProperty.setSystem("PtOff-None", "True");
		// Set before entry, so signing only stores the result.
		PytdActivity menu = PytdSteps.ordinaryDelivery(PytdSteps.POSTMAN);
		PtqdxzActivity qd = PytdSteps.openTile(menu, "5.投递清单下载", PtqdxzActivity.class);
		PytdSteps.waitIdle();
		qd.findViewById(R.id.ptqdxz_xz).performClick();
		PytdSteps.waitIdle();
		PtyjfkActivity fk = PytdSteps.openTile(menu, "7.邮件归班登记", PtyjfkActivity.class);
		android.widget.EditText edit = (android.widget.EditText) fk.findViewById(R.id.yjfk_yjhm);
		edit.setText("EA100000003CN");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		PytdSteps.waitIdle();
		PytdSteps.clickGrid(fk, "本人签收");
		AlertDialog qs = PytdSteps.waitDialog();
		((android.widget.TextView) qs.findViewById(R.id.dshk_sshk)).setText("50.00");
		((android.widget.TextView) qs.findViewById(R.id.dshk_sszf)).setText("5.00");
		PytdSteps.ok(qs);
		PytdSteps.waitIdle();
		assertEquals("操作成功！", AppHost.lastMessage());
		// One result waits locally and none has reached the server.
		assertEquals(1, PtyjxqDb.GetTdscCount("510000"));
		assertTrue(mServer.rows("pytd_fk").isEmpty());

		// the program ends without logout; at the next start the main screen's thread sends them
		Thread old = Constant.tdgbthread;
		// Ends the session's thread as if the program had closed; the next login must start a new
		// one.
		old.interrupt();
		Constant.tdgbthread = null;
		MainActivity main = AppHost.login(PytdSteps.POSTMAN);
		Tdgbthread thread = Constant.tdgbthread;
		assertTrue(thread.isAlive());
		// Polls at most 200 rounds for the upload, then settles 100 ms more so the thread can
		// finish the local updates checked below.
		for (int i = 0; i < 200 && mServer.rows("pytd_fk").isEmpty(); i++) {
			AppHost.settle(25);
		}
		AppHost.settle(100);
		Map<String, String> up = mServer.rows("pytd_fk").get(0);
		assertEquals("EA100000003CN", up.get("V_YJHM"));
		assertEquals("1", up.get("C_QSBZ"));
		// The collected amounts typed into the dialog reach the server unchanged.
		assertEquals("50.00", up.get("F_SSHK"));
		assertEquals("5.00", up.get("F_SSZF"));
		// The stored count drops to 0 once the upload succeeds.
		assertEquals(0, PtyjxqDb.GetTdscCount("510000"));
		assertEquals("1", com.welvotec.yzhd.bean.YjdjbDb.selectAll().get(0).getBz());

		// logout stops the thread
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming logout clears the field and stops the thread within the 2 s join.
		AppHost.clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
		assertNull(Constant.tdgbthread);
		thread.join(2000);
		assertFalse(thread.isAlive());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnTheDeliveryMenuAsksBeforeLoggingOut() throws Exception {
		PytdActivity menu = PytdSteps.ordinaryDelivery(PytdSteps.POSTMAN);
		// Both down and up are sent; the menu only asks and does not finish.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.settle(50);
		assertTrue(PytdSteps.dialogText(), PytdSteps.dialogText().contains("确认要注销吗？"));
		assertFalse(menu.isFinishing());
	}

	@Test
	public void logoutFromTheDeliveryMenuUploadsTheStoredResultsFirst() throws Exception {
		Constant.mPubProperty.setSystem("PtOff-None", "True");
		PytdActivity menu = PytdSteps.ordinaryDelivery(PytdSteps.POSTMAN);
		signOffline(menu, "EA100000009CN");
		Thread thread = Constant.tdgbthread;

		// Back on the menu clears the thread at once and then uploads what is stored.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNull(Constant.tdgbthread);
		// Passes when the old thread has ended or has been interrupted.
		assertFalse(thread.isAlive() && !thread.isInterrupted());
		// Polls at most 200 rounds until the dialog reports the sync, one record with one success.
		for (int i = 0; i < 200 && !PytdSteps.dialogText().contains("同步完毕"); i++) {
			AppHost.settle(25);
		}
		assertTrue(PytdSteps.dialogText(), PytdSteps.dialogText().contains("1条邮件归班记录同步完毕。\r\n成功1条。"));
		assertEquals("EA100000009CN", mServer.rows("pytd_fk").get(0).get("V_YJHM"));
		// The negative button then finishes the menu.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.settle(50);
		assertTrue(menu.isFinishing());
	}
}
