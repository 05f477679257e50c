/*
 * Runs the agent-delivery and self-pickup screens from login onward against two stub servers:
 * uipsys, and a self-pickup HTTP stub whose port uipsys returns under YJZQPOST. openMenu empties
 * the stored pickup point so the chooser dialog appears, picks one and returns the menu. The
 * helpers open, search, fill, select and clickRow then drive each screen, settling the looper
 * after every step that sends a request. Results are checked on screen through listText and
 * AppHost.lastMessage, and in the stub's "posts" rows through post, whose ZT, QSLX and THYY fields
 * change as mail is registered, picked up and returned.
 */
package com.welvotec.yzhd.yjzq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.YjtdMidActivity;
import com.welvotec.yzhd.login.YjzqActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.stub.YjzqServer;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/**
 * The agent-delivery / self-pickup jobs from the program's start: login as a delivery user, the
 * delivery tab's menu, the pickup point chosen (610216), then each screen against the self-pickup
 * HTTP stand-in, whose port the uipsys stand-in hands out as YJZQPOST.
 */
@RunWith(RobolectricTestRunner.class)
public class YjzqJobsTest {
	/**
	 * The point at index 0 of the chooser. Registering under it stores this number as the post's
	 * JGBH (335), and returns are saved locally under it (446).
	 */
	private static final String POINT_A = "44010101";
	private UipsysServer mServer;
	private YjzqServer mYjzq;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		// The real port is read back with getPort and given to uipsys as YJZQPOST, so the app's
		// self-pickup requests reach this stub.
		mYjzq = YjzqServer.start(0, new File("stubs/data/yjzq"));
		mServer.setDefault("YJZQPOST", String.valueOf(mYjzq.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
		mYjzq.stop();
	}

	/** From the program's start to the self-pickup menu, choosing the point at index point of 610216's list. */
	private YjzqActivity openMenu(int point) throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		// as on a device where no pickup point has been chosen yet
		Constant.mPubProperty.setTdxt("V_ZQWDJGBH", "");
		YjtdMidActivity mid = (YjtdMidActivity) AppHost.openTab(main, "yjtd");
		clickGrid(mid, "4.邮件代投自提");
		Dialog chooser = waitDialog("请选择营业机构");
		((Spinner) chooser.findViewById(R.id.spn_select_jgxx)).setSelection(point);
		// The 50 ms settle lets the spinner's new selection be handled before 确定 is pressed.
		AppHost.settle(50);
		AppHost.clickText(chooser.getWindow().getDecorView(), "确定");
		// The index decides the stored V_ZQWDJGBH: index 1 gives 44010102 (319).
		return AppHost.follow(mid, YjzqActivity.class);
	}

	/** The menu's screen behind the tile that shows text. */
	private <T extends Activity> T open(Activity menu, String text, Class<T> screen) throws Exception {
		clickGrid(menu, text);
		return AppHost.follow(menu, screen);
	}

	private static void clickGrid(Activity menu, String text) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		// Tiles are matched on their ItemText value, which can hold a line break, as in
		// "5.历史邮件\n查询". The first match is clicked with a view built by the adapter, and a missing
		// tile fails with its text.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	/** Runs the looper until a dialog whose text contains title shows. */
	private static Dialog waitDialog(String title) throws Exception {
		// 200 tries of 25 ms give the dialog about five seconds of looper time. Only the latest
		// dialog is checked, so an older dialog with the same text is not found once another has
		// opened.
		for (int i = 0; i < 200; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && AppHost.screenText(d.getWindow().getDecorView()).contains(title)) {
				// the frames that lay the dialog out (its spinners report their first selection)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return d;
			}
			AppHost.settle(25);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Types into a search field and presses its search icon, then lets the request finish. */
	private static void search(Activity screen, int id, String text) throws Exception {
		BaseImgEdit edit = (BaseImgEdit) screen.findViewById(id);
		edit.getEditView().setText(text);
		// The view with id 103 inside the BaseImgEdit is pressed, as in pickDate. The 600 ms
		// settle lets the request and its reply be handled.
		edit.findViewById(103).performClick();
		AppHost.settle(600);
	}

	/** The rows of a list as they show, one line per text. */
	private static String listText(EnlargeList list) {
		// Rows are rebuilt from the adapter rather than read from the screen, so rows outside the
		// visible area count too. Each row ends with "--\n", which the pattern at 556 depends on.
		ListView lv = (ListView) list.getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(AppHost.screenText(lv.getAdapter().getView(i, null, lv))).append("--\n");
		}
		return sb.toString();
	}

	/** Clicks the list row whose text contains text (the view inside it that shows button, if given). */
	private static void clickRow(EnlargeList list, String text, String button) {
		// Only the first row containing text is used, so text should be unique in the list. When a
		// button is given, the click goes to the view showing that label inside the row.
		ListView lv = (ListView) list.getChildAt(0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (AppHost.screenText(row).contains(text)) {
				if (button == null) {
					lv.performItemClick(row, i, i);
				} else {
					AppHost.clickText(row, button);
				}
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Types into the dialog's fields (id, text pairs) and presses its button. */
	private static void fill(Dialog dialog, String button, Object... fields) throws Exception {
		// fields alternates resource id and text. An odd count throws
		// ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. With no
		// fields only the button is pressed, as at 358.
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) dialog.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		AppHost.clickText(dialog.getWindow().getDecorView(), button);
		AppHost.settle(600);
	}

	private static void select(Dialog dialog, int spinner, int position) throws Exception {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		// The 50 ms settle lets the dialog react to the new selection, for example by showing
		// lin_dlrxm (416).
		AppHost.settle(50);
	}

	private Map<String, String> post(String yjhm) {
		// Returns the stub's row for the mail number, or null when there is none.
		for (Map<String, String> p : mYjzq.rows("posts")) {
			if (p.get("YJHM").equals(yjhm)) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void menuOpensAfterThePickupPointIsChosen() throws Exception {
		YjzqActivity menu = openMenu(1);

		// Index 1 of the chooser is stored as 44010102.
		assertEquals("44010102", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		String text = AppHost.screenText(menu.getWindow().getDecorView());
		assertTrue(text, text.contains("邮件代投自提") && text.contains("1.来件登记") && text.contains("5.历史邮件\n查询"));
		assertNotNull(open(menu, "1.来件登记", YjjjActivity.class));
	}

	@Test
	public void announcedMailIsRegisteredOnArrival() throws Exception {
		YjjjActivity yjjj = open(openMenu(0), "1.来件登记", YjjjActivity.class);
		// An empty number is refused with a message before any request is sent.
		search(yjjj, R.id.img_yjhm, "");
		assertEquals("请输入邮件号码", AppHost.lastMessage());

		search(yjjj, R.id.img_yjhm, "9801000001001");

		String rows = listText((EnlargeList) yjjj.findViewById(R.id.yjjj_listview));
		assertTrue(rows, rows.contains("邮件号码:9801000001001\n周八,13900000001"));
		assertEquals(POINT_A, post("9801000001001").get("JGBH"));
		// ZT reads 0 after registering. It becomes 1 after pickup (401) and 2 after a return is
		// handed over (477).
		assertEquals("0", post("9801000001001").get("ZT"));
	}

	@Test
	public void mailFromTwoSendersIsPickedInTheDialog() throws Exception {
		YjjjActivity yjjj = open(openMenu(0), "1.来件登记", YjjjActivity.class);
		search(yjjj, R.id.img_yjhm, "9801000002002");

		// This number has two senders, so a choosing dialog opens. Picking 邮乐 stores YJLY 02.
		Dialog choose = waitDialog("选择邮件");
		EnlargeList items = (EnlargeList) choose.findViewById(R.id.ddfkcx_listview);
		assertTrue(listText(items), listText(items).contains("邮件来源:淘宝") && listText(items).contains("邮件来源:邮乐"));
		clickRow(items, "邮件来源:邮乐", null);
		AppHost.settle(600);

		assertTrue(listText((EnlargeList) yjjj.findViewById(R.id.yjjj_listview)).contains("郑十,13900000003"));
		assertEquals("02", post("9801000002002").get("YJLY"));
	}

	@Test
	public void unknownMailIsRegisteredByHandAndItsRecipientChanged() throws Exception {
		YjjjActivity yjjj = open(openMenu(0), "1.来件登记", YjjjActivity.class);
		search(yjjj, R.id.img_yjhm, "9801000009009");
		// An unknown number first asks whether to register it by hand. Pressing 确定 opens the 补录信息
		// dialog.
		fill(waitDialog("未找到该邮件信息，是否进行登记?"), "确定");

		Dialog bulu = waitDialog("补录信息");
		fill(bulu, "确定", R.id.edit_yjzq_sjrxm, "陈二", R.id.edit_yjzq_sjrdh, "13700000009");
		// Name and phone alone are refused. The same dialog keeps them, so the second fill only
		// adds the address.
		assertEquals("用户输入不正确，请重新输入", AppHost.lastMessage());
		fill(bulu, "确定", R.id.edit_yjzq_sjrdz, "天河路9号");
		EnlargeList list = (EnlargeList) yjjj.findViewById(R.id.yjjj_listview);
		assertTrue(listText(list), listText(list).contains("邮件号码:9801000009009\n陈二,13700000009"));
		assertEquals("天河路9号", post("9801000009009").get("SJRDZ"));

		// 修改信息
		clickRow(list, "9801000009009", "修改");
		Dialog xgxx = waitDialog("修改信息");
		// Changing only the name is refused until the phone is filled too.
		fill(xgxx, "确定", R.id.edit_dialog_sjrxm, "陈三");
		assertEquals("请输入收件人姓名或电话号码", AppHost.lastMessage());
		fill(xgxx, "确定", R.id.edit_dialog_dhhm, "13700000010");
		assertTrue(listText(list), listText(list).contains("陈三,13700000010"));
		assertEquals("陈三", post("9801000009009").get("SJRXM"));
		assertEquals("13700000010", post("9801000009009").get("SJRDH"));
	}

	@Test
	public void customerPicksUpWithThePassword() throws Exception {
		KhqjActivity khqj = open(openMenu(0), "2.用户取件", KhqjActivity.class);
		khqj.findViewById(R.id.khqj_mmqj).performClick();
		// Pressing pickup before any query is refused.
		assertEquals("请查询信息", AppHost.lastMessage());
		search(khqj, R.id.img_khqj_mm, "");
		assertEquals("请输入收件人手机号码!", AppHost.lastMessage());

		search(khqj, R.id.img_khqj_mm, "13800000001");
		EnlargeList list = (EnlargeList) khqj.findViewById(R.id.khqj_listview);
		assertTrue(listText(list), listText(list).contains("9801000000101") && listText(list).contains("9801000000404"));
		clickRow(list, "9801000000101", null);
		khqj.findViewById(R.id.khqj_mmqj).performClick();
		// The 签收方式 dialog stays up after a refused input, so waitDialog finds it again. An empty
		// password and 000000 are refused, and 123456 at 398 is accepted.
		fill(waitDialog("签收方式"), "确定");
		assertEquals("请输入取件密码", AppHost.lastMessage());
		fill(waitDialog("签收方式"), "确定", R.id.edit_dialog_mima, "000000");
		assertEquals("取件密码错误", AppHost.lastMessage());

		khqj.findViewById(R.id.khqj_mmqj).performClick();
		fill(waitDialog("签收方式"), "确定", R.id.edit_dialog_mima, "123456");
		fill(waitDialog("取件成功"), "确定");

		assertEquals("1", post("9801000000101").get("ZT"));
		// Password pickup stores QSLX 1, and pickup with the ID number stores 2 (424).
		assertEquals("1", post("9801000000101").get("QSLX"));
		// The picked-up mail leaves the list, while the other mail for the same phone stays.
		assertTrue(listText(list), !listText(list).contains("9801000000101") && listText(list).contains("9801000000404"));
	}

	@Test
	public void proxyPicksUpWithTheRecipientsIdNumber() throws Exception {
		KhqjActivity khqj = open(openMenu(0), "2.用户取件", KhqjActivity.class);
		search(khqj, R.id.img_khqj_mm, "13800000001");
		clickRow((EnlargeList) khqj.findViewById(R.id.khqj_listview), "9801000000404", null);
		khqj.findViewById(R.id.khqj_zjqj).performClick();

		Dialog mmqj = waitDialog("签收方式");
		// In ID pickup the password part is hidden, and position 1 of the sign-type spinner shows
		// the proxy name row.
		assertEquals(View.GONE, mmqj.findViewById(R.id.lin_mmqj).getVisibility());
		select(mmqj, R.id.spn_select_qsfs, 1);
		assertEquals(View.VISIBLE, mmqj.findViewById(R.id.lin_dlrxm).getVisibility());
		fill(mmqj, "确定", R.id.edit_dialog_zjhm, "440101199001011234");
		// The ID number alone is refused until the proxy's name is given.
		assertEquals("请输入代领人姓名", AppHost.lastMessage());
		fill(mmqj, "确定", R.id.edit_dialog_xm, "张小三");
		waitDialog("取件成功");

		Map<String, String> post = post("9801000000404");
		assertEquals("1", post.get("ZT"));
		assertEquals("2", post.get("QSLX"));
		assertEquals("张小三", post.get("DLRXM"));
	}

	/** 退件登记 of the waiting mail 9801000000101 with reason 其它 */
	private YqthActivity registerReturn() throws Exception {
		YqthActivity yqth = open(openMenu(0), "3.退件登记", YqthActivity.class);
		search(yqth, R.id.img_khqj_mm, "9801000000101");
		assertTrue(listText((EnlargeList) yqth.findViewById(R.id.khqj_listview)).contains("收件人姓名:张三"));
		Dialog reason = waitDialog("退回原因");
		// Position 3 is the reason 其它, which needs its own text and is stored as THYY 4 (449,
		// 478).
		select(reason, R.id.spn_select_thyy, 3);
		fill(reason, "确定");
		assertEquals("请输入其他原因", AppHost.lastMessage());
		fill(reason, "确定", R.id.edit_dialog_thyy, "收件人已搬走");
		return yqth;
	}

	@Test
	public void returnIsRegisteredWithItsReason() throws Exception {
		registerReturn();

		assertEquals("退件登记成功", AppHost.lastMessage());
		// The return is also kept locally and looked up by point number.
		java.util.List<com.welvotec.yzhd.bean.TjdjDb> saved = com.welvotec.yzhd.bean.TjdjDb.selectAllByJgbh(POINT_A);
		assertEquals(1, saved.size());
		assertEquals("9801000000101", saved.get(0).getYjhm());
		assertEquals("4", saved.get(0).getThyy());
		assertEquals("收件人已搬走", saved.get(0).getQtyy());
		assertEquals("13800000001", saved.get(0).getSjrdh());
	}

	@Test
	public void returnedMailIsHandedToTheCourier() throws Exception {
		YqthActivity yqth = registerReturn();
		yqth.findViewById(R.id.khqj_tjjj).performClick();
		TjjjActivity tjjj = AppHost.follow(yqth, TjjjActivity.class);
		AppHost.settle(300);
		EnlargeList list = (EnlargeList) tjjj.findViewById(R.id.khqj_listview);
		assertTrue(listText(list), listText(list).contains("9801000000101"));
		tjjj.findViewById(R.id.khqj_mmqj).performClick();
		// Handing over needs a selected mail.
		assertEquals("请选择邮件", AppHost.lastMessage());

		clickRow(list, "9801000000101", null);
		tjjj.findViewById(R.id.khqj_mmqj).performClick();
		fill(waitDialog("揽收员工号"), "确定", R.id.edit_dialog_lsygh, "LS0001", R.id.edit_dialog_lsymm, "111111");
		// A wrong password (111111) shows a 退回失败 dialog with the error. After that dialog closes,
		// the row is picked again and the password 654321 is sent.
		assertTrue(AppHost.screenText(waitDialog("退回失败").getWindow().getDecorView()).contains("揽收员工号或密码错误"));
		fill(waitDialog("退回失败"), "确定");

		clickRow(list, "9801000000101", null);
		tjjj.findViewById(R.id.khqj_mmqj).performClick();
		fill(waitDialog("揽收员工号"), "确定", R.id.edit_dialog_lsygh, "LS0001", R.id.edit_dialog_lsymm, "654321");
		fill(waitDialog("退回成功"), "确定");

		Map<String, String> post = post("9801000000101");
		assertEquals("2", post.get("ZT"));
		assertEquals("4", post.get("THYY"));
		assertEquals("LS0001", post.get("LSRGH"));
		// Once handed over, the mail leaves the list.
		assertEquals("", listText(list));
	}

	/** Picks a date in the date field's picker (month 1-12). */
	private static void pickDate(Activity screen, int id, int year, int month, int day) throws Exception {
		screen.findViewById(id).findViewById(103).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so June is passed as 5.
		picker.updateDate(year, month - 1, day);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
	}

	@Test
	public void summaryCountsTheChosenDaysAndOpensTheirDetail() throws Exception {
		HzcxActivity hzcx = open(openMenu(0), "4.汇总统计", HzcxActivity.class);
		EnlargeList list = (EnlargeList) hzcx.findViewById(R.id.ddfkcx_listview);
		// today: nothing arrived
		hzcx.findViewById(R.id.button_bkls_ddfkcx_rqcx).performClick();
		AppHost.settle(600);
		clickRow(list, "来件数量:0", null);
		assertEquals("无进口邮件数量", AppHost.lastMessage());

		// A start of 30 June after an end of 1 June is refused before any query.
		pickDate(hzcx, R.id.img_ddcx_qrq, 2024, 6, 30);
		pickDate(hzcx, R.id.img_ddcx_zrq, 2024, 6, 1);
		hzcx.findViewById(R.id.button_bkls_ddfkcx_rqcx).performClick();
		AppHost.settle(600);
		assertEquals("起始日期不能大于终止日期", AppHost.lastMessage());

		pickDate(hzcx, R.id.img_ddcx_qrq, 2024, 6, 1);
		pickDate(hzcx, R.id.img_ddcx_zrq, 2024, 6, 30);
		hzcx.findViewById(R.id.button_bkls_ddfkcx_rqcx).performClick();
		AppHost.settle(600);
		String counts = listText(list);
		// The June counts add up: 4 arrived = 1 picked up + 1 returned + 2 kept.
		assertTrue(counts, counts.contains("来件数量:4") && counts.contains("用户已取:1") && counts.contains("退回数量:1") && counts.contains("留存数量:2"));

		clickRow(list, "留存数量:2", null);
		Hzmxactivity hzmx = AppHost.follow(hzcx, Hzmxactivity.class);
		AppHost.settle(600);
		String rows = listText((EnlargeList) hzmx.findViewById(R.id.ddfkcx_listview));
		// The detail of the kept count lists only the two mails still waiting, and neither
		// 9801000000202 nor 9801000000505.
		assertTrue(rows, rows.contains("邮件号码:9801000000101\n张三 , 13800000001") && rows.contains("邮件号码:9801000000404"));
		assertTrue(rows, !rows.contains("9801000000202") && !rows.contains("9801000000505"));
	}

	@Test
	public void historyIsFoundByNumberOrPhone() throws Exception {
		LsyjcxActivity lsyjcx = open(openMenu(0), "5.历史邮件\n查询", LsyjcxActivity.class);
		EnlargeList list = (EnlargeList) lsyjcx.findViewById(R.id.yjjj_listview);
		search(lsyjcx, R.id.img_sjhm, "");
		assertEquals("请输入手机号码", AppHost.lastMessage());

		search(lsyjcx, R.id.img_sjhm, "13800000001");
		assertTrue(listText(list), listText(list).contains("邮件号码:9801000000101") && listText(list).contains("邮件号码:9801000000404"));
		search(lsyjcx, R.id.img_yjhm, "9801000000202");
		// A number search clears the phone field and shows only that mail, here picked up on
		// 2024-06-06.
		assertTrue(listText(list), listText(list).contains("状态:已取件 2024-06-06") && !listText(list).contains("9801000000101"));
		assertEquals("", ((BaseImgEdit) lsyjcx.findViewById(R.id.img_sjhm)).getText());
		search(lsyjcx, R.id.img_yjhm, "9801000000606");
		assertEquals("无历史邮件", AppHost.lastMessage());

		// With the self-pickup stub stopped, the next request ends in the 返回报文错误 message.
		mYjzq.stop();
		search(lsyjcx, R.id.img_yjhm, "9801000000101");
		assertEquals("返回报文错误", AppHost.lastMessage());
	}

	@Test
	public void screensNoMenuStartsOpenAndTakeScans() throws Exception {
		// Screens not reached from the menu are built directly, and callbackScan is called with
		// the scanned number.
		KhthActivity khth = org.robolectric.Robolectric.buildActivity(KhthActivity.class).setup().get();
		khth.callbackScan("9801000000101");
		assertEquals("9801000000101", ((BaseImgEdit) khth.findViewById(R.id.img_khth_yjhm)).getText());

		YqqjActivity yqqj = org.robolectric.Robolectric.buildActivity(YqqjActivity.class).setup().get();
		yqqj.callbackScan("9801000000101");
		yqqj.callbackScan("9801000000404");
		// A repeated number is refused and not counted, which leaves 2. The pattern checks that
		// the newest scan is listed first.
		yqqj.callbackScan("9801000000101");
		assertEquals("邮件号码已添加，请勿重复添加", AppHost.lastMessage());
		assertEquals("已勾核数:2", ((TextView) yqqj.findViewById(R.id.yqqj_ghsj)).getText().toString());
		String rows = listText((EnlargeList) yqqj.findViewById(R.id.yqqj_listview));
		assertTrue(rows, rows.matches("(?s)[^-]*9801000000404\n--\n[^-]*9801000000101\n--\n"));
	}
}
