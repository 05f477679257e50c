package com.welvotec.yzhd.dbsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.YzhdTimer;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bkls.DdfkcxActivity;
import com.welvotec.yzhd.login.DbsyActivity;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.MenuGridAdapter.GridViewItem;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.swtd.StdhyyActivity;
import com.welvotec.yzhd.tdxt.PtyjfkActivity;
import com.welvotec.yzhd.view.ImgDateEdit;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * The to-do jobs (待办事宜) from the program's start: login, the to-do tab, its tiles, the screens
 * they open, and the timer's polling with the notification it raises; the stand-in server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DbsyJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void timerPollFillsTheMenuCountsAndTheNotificationOpensTheOrders() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		Notification n = poll();

		DbsyActivity dbsy = (DbsyActivity) AppHost.openTab(main, "dbsy");
		assertEquals("[公告信息 2, 普投待办, 商投待办, 营业待办 3, 报刊待办, 客户订单信息 3]", tiles(dbsy));

		// tapping the notification starts the screen it names
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		KhddxxDbActivity orders = (KhddxxDbActivity) Robolectric.buildActivity(
				Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap).setup().get();
		AppHost.settle(800);
		EnlargeList list = (EnlargeList) orders.findViewById(R.id.gglistview);
		assertEquals(3, list.getItemCount());
		assertTrue(row(list, 0), row(list, 0).contains("订单号：D0001\n客户姓名：王五"));
		assertTrue(row(list, 0), row(list, 0).contains("订单状态：未确认\n接收订单"));

		// clearing drops the orders nobody accepted
		orders.findViewById(R.id.btn_ksls_sm).performClick();
		AppHost.settle(800);
		assertEquals(0, list.getItemCount());
	}

	@Test
	public void noticesAreFetchedListedAndMarkedRead() throws Exception {
		GgxxActivity ggxx = openTile(AppHost.login(AppHost.USER), "公告信息", GgxxActivity.class);
		EnlargeList list = (EnlargeList) ggxx.findViewById(R.id.gglistview);
		assertEquals(2, list.getItemCount());
		assertTrue(row(list, 0), row(list, 0).startsWith("系统升级通知\n本周六22:00至24:00系统升级，暂停使用。\n有效期：2024-01-01"));

		AppHost.clickText(rowView(list, 0), "已阅");
		assertEquals(1, list.getItemCount());
		AppHost.clickText(ggxx.findViewById(R.id.ggfoot), "已读公告");
		assertEquals(1, list.getItemCount());
		assertTrue(row(list, 0), row(list, 0).contains("状态：已阅"));
		AppHost.clickText(ggxx.findViewById(R.id.ggfoot), "全部公告");
		assertEquals(2, list.getItemCount());
	}

	@Test
	public void platformTodoAsksShiftThenOpensFeedbackForTheSelectedMail() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		// what the ordinary delivery list download stores as to-dos
		String today = StaticFuncs.getDateTime("yyyy.MM.dd");
		DbsyDb.savePtxx("待投递邮件", "XA100000001", "1", today, "510000", "01");
		DbsyDb.savePtxx("待投递邮件", "XA100000002", "1", today, "510000", "01");
		PtdbActivity ptdb = openTile(main, "普投待办", PtdbActivity.class);

		// the shift and segment are not set yet: the screen asks, and checks for empty input
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals("投递班次或投递段号不能为空。", AppHost.lastMessage());
		assertEquals("", Constant.mPubProperty.getTdxt("C_TDBC"));
		((ImgDelEdit) dlg.findViewById(R.id.tdset_dialog_tdbc)).getEditView().setText("1");
		((ImgDelEdit) dlg.findViewById(R.id.tdset_dialog_tddh)).getEditView().setText("01");
		click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals("01", Constant.mPubProperty.getTdxt("V_TDDH"));

		EnlargeList list = (EnlargeList) ptdb.findViewById(R.id.gglistview);
		assertEquals(2, list.getItemCount());
		list.setSelectRow(2);
		AppHost.clickText(ptdb.findViewById(R.id.ggfoot), "投递");
		PtyjfkActivity fk = AppHost.follow(ptdb, PtyjfkActivity.class);
		assertEquals("XA100000002", fk.getIntent().getStringExtra("V_YJHM"));
	}

	@Test
	public void businessTodoSyncDropsHandledMailAndOpensTheAppointment() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		// what the business delivery list download stores as to-dos
		String today = StaticFuncs.getDateTime("yyyy.MM.dd");
		DbsyDb.saveStxx("待投递邮件", "9868000001", "1", today, "510000", "01");
		DbsyDb.saveStxx("待投递邮件", "9868000002", "1", today, "510000", "01");
		// one of a list older than 15 days, which the sync clears
		DbsyDb.saveStxx("待投递邮件", "9868000003", "1", StaticFuncs.getNoToday("yyyy.MM.dd", -16), "510000", "01");
		StdbActivity stdb = openTile(main, "商投待办", StdbActivity.class);

		// the server answered that 9868000001 is handled already
		EnlargeList list = (EnlargeList) stdb.findViewById(R.id.gglistview);
		assertEquals(1, list.getItemCount());
		assertEquals("待投递邮件\n9868000002\n", row(list, 0));
		list.setSelectRow(1);
		AppHost.clickText(stdb.findViewById(R.id.ggfoot), "预约");
		StdhyyActivity yy = AppHost.follow(stdb, StdhyyActivity.class);
		assertEquals("9868000002", yy.getIntent().getStringExtra("V_YJHM"));
	}

	@Test
	public void counterTasksAreFetchedFedBackAndCompletedThroughCollection() throws Exception {
		YjlsdbActivity yjlsdb = openTile(AppHost.login(AppHost.USER), "营业待办", YjlsdbActivity.class);
		EnlargeList list = (EnlargeList) yjlsdb.findViewById(R.id.gglistview);
		assertEquals(2, list.getItemCount());
		assertTrue(row(list, 0), row(list, 0).startsWith("派揽任务\n客户姓名：张三\n联系电话：13900000001\n派揽地址：天河路1号"));

		// an urge task: "on the way" goes to the server and shows on the row
		AppHost.clickText(yjlsdb.findViewById(R.id.ggfoot), "催办任务");
		assertEquals(1, list.getItemCount());
		AppHost.clickText(rowView(list, 0), "正前往");
		AppHost.settle(500);
		assertEquals("更新任务信息成功", AppHost.lastMessage());
		assertTrue(row(list, 0), row(list, 0).contains("催办时间：2024.06.01 11:00\n任务状态：正前往"));
		Map<String, String> fk = mServer.rows("dbsy_cbfk").get(0);
		assertEquals("C0001", fk.get("N_CBID"));
		assertEquals("3", fk.get("C_ZT"));

		// completing a pickup task opens the collection screen with the customer filled in
		AppHost.clickText(yjlsdb.findViewById(R.id.ggfoot), "派揽任务");
		AppHost.clickText(rowView(list, 0), "完成处理");
		DzyhlsNewActivity ls = AppHost.follow(yjlsdb, DzyhlsNewActivity.class);
		assertEquals("R0001", ls.getIntent().getStringExtra("N_RWID"));
		assertTrue(AppHost.screenText(ls.getWindow().getDecorView()).contains("张三"));
	}

	@Test
	public void taskCompletionQueryCountsTheDateRangeAndChecksIt() throws Exception {
		YjlsdbActivity yjlsdb = openTile(AppHost.login(AppHost.USER), "营业待办", YjlsdbActivity.class);
		AppHost.clickText(yjlsdb.findViewById(R.id.ggfoot), "完成情况");
		YjlsdbcxActivity cx = AppHost.follow(yjlsdb, YjlsdbcxActivity.class);
		waitForBackground();
		EnlargeList list = (EnlargeList) cx.findViewById(R.id.yjlsdbcx_listview);
		assertEquals("派揽任务\n总任务数：2\n完成情况：0\n", row(list, 0));
		assertEquals("催办任务\n总任务数：1\n完成情况：0\n", row(list, 1));

		// a start after the end is refused and the range stays
		pickDate((ImgDateEdit) cx.findViewById(R.id.yjlsdbcx_qsrq), 1);
		assertEquals("起始日期不能大于终止日期。", AppHost.lastMessage());
		assertEquals(StaticFuncs.getDateTime("yyyy.MM.dd"), ((ImgDateEdit) cx.findViewById(R.id.yjlsdbcx_qsrq)).getText());

		// the pickup row opens the details of its tasks
		ListView lv = (ListView) list.getChildAt(0);
		View first = lv.getAdapter().getView(0, null, lv);
		lv.performItemClick(first, 0, 0);
		YjlsdbxqActivity xq = AppHost.follow(cx, YjlsdbxqActivity.class);
		EnlargeList details = (EnlargeList) xq.findViewById(R.id.gkmx_listView);
		assertEquals(2, details.getItemCount());
		assertTrue(row(details, 1), row(details, 1).startsWith("派揽任务\n客户姓名：李四"));
		assertTrue(row(details, 1), row(details, 1).endsWith("未反馈。\n"));
	}

	@Test
	public void newspaperTodoOpensPaymentForItsOrder() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		// what the newspaper order entry stores for an unpaid order
		DbsyDb.saveBklsDbsy("查询号:Q0001", "该订单已录入未付款");
		BkdbActivity bkdb = openTile(main, "报刊待办", BkdbActivity.class);
		EnlargeList list = (EnlargeList) bkdb.findViewById(R.id.sjsc_listview);
		assertEquals(1, list.getItemCount());
		assertTrue(row(list, 0), row(list, 0).startsWith("查询号:Q0001\n该订单已录入未付款\n时间："));

		AppHost.clickText(rowView(list, 0), "处理");
		DdfkcxActivity fk = AppHost.follow(bkdb, DdfkcxActivity.class);
		assertEquals("Q0001", fk.getIntent().getStringExtra("V_CXH"));
	}

	@Test
	public void customerOrdersAreAcceptedCompletedOrRefusedWhenTakenElsewhere() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		poll();
		KhddxxDbActivity khdd = openTile(main, "客户订单信息", KhddxxDbActivity.class);
		EnlargeList list = (EnlargeList) khdd.findViewById(R.id.gglistview);
		assertEquals(3, list.getItemCount());

		// accept, then complete: the server is told and the row shows it
		AppHost.clickText(rowView(list, 0), "接收订单");
		AppHost.settle(500);
		assertTrue(row(list, 0), row(list, 0).contains("订单状态：未完成\n完成订单\n无法前往"));
		AppHost.clickText(rowView(list, 0), "完成订单");
		AppHost.settle(500);
		assertTrue(row(list, 0), row(list, 0).endsWith("订单状态：已完成\n"));
		assertEquals("D0001", mServer.rows("dbsy_khdd_wc").get(0).get("V_DDID"));

		// an order another collector took: the server's message, and it leaves the list
		AppHost.clickText(rowView(list, 2), "接收订单");
		AppHost.settle(500);
		assertEquals("该订单已被其他揽收员接收", AppHost.lastMessage());
		assertEquals(1, list.getItemCount());
		assertTrue(row(list, 0), row(list, 0).endsWith("订单状态：未确认\n接收订单\n"));

		// an order collected at the counter: complete opens the collection screen filled in
		AppHost.clickText(rowView(list, 0), "接收订单");
		AppHost.settle(500);
		AppHost.clickText(rowView(list, 0), "完成订单");
		DzyhlsNewActivity ls = AppHost.follow(khdd, DzyhlsNewActivity.class);
		assertEquals("KHDDXX", ls.getIntent().getStringExtra("V_MODE"));
		assertEquals("D0002", ls.getIntent().getStringExtra("V_DDH"));

		// D0001 was offered to a second collector too: on that collector's handheld (its own poll
		// time) accepting it gets the server's refusal, the first collector has it
		Constant.mPubProperty.setSystem("KHXXTIME", "");
		main = AppHost.login(AppHost.DELIVERY_USER);
		poll();
		list = (EnlargeList) openTile(main, "客户订单信息", KhddxxDbActivity.class).findViewById(R.id.gglistview);
		assertTrue(row(list, 0), row(list, 0).contains("订单号：D0001"));
		AppHost.clickText(rowView(list, 0), "接收订单");
		AppHost.settle(500);
		assertEquals("该订单已被其他揽收员接收", AppHost.lastMessage());
	}

	@Test
	public void platformTodoWaitsWhileDeliveryBaseDataDownloads() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		DbsyActivity dbsy = (DbsyActivity) AppHost.openTab(main, "dbsy");
		// the delivery menu (the only screen of the delivery tab) is downloading its base data
		String onlyPost = Constant.mPubProperty.getSystem("ONLY_POST");
		Constant.mPubProperty.setSystem("ONLY_POST", "TRUE");
		Constant.mPubProperty.setSystem("PTSJ_START", "TRUE");
		try {
			clickTile(dbsy, "普投待办");
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(AppHost.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView())
					.contains("正在下载基础数据，请稍后。"));
			assertEquals(null, shadowOf(dbsy).getNextStartedActivity());
		} finally {
			Constant.mPubProperty.setSystem("ONLY_POST", onlyPost);
			Constant.mPubProperty.setSystem("PTSJ_START", "FALSE");
		}
	}

	// ---- helpers

	/**
	 * Runs the login's timer with a period of one second instead of its configured one until its
	 * poll raised the last of its notifications (the customer orders), which it returns.
	 */
	private static Notification poll() throws Exception {
		Constant.mYzhdTimer.stopTimer();
		Constant.mYzhdTimer = new YzhdTimer(1);
		Constant.mYzhdTimer.startTimer();
		Notification n = waitForNotification("新客户订单信息");
		Constant.mYzhdTimer.stopTimer();
		return n;
	}

	/** Opens the to-do tab, clicks the tile that shows text and waits for the screen it opens. */
	private <T extends Activity> T openTile(MainActivity main, String text, Class<T> expected) throws Exception {
		DbsyActivity dbsy = (DbsyActivity) AppHost.openTab(main, "dbsy");
		clickTile(dbsy, text);
		T screen = AppHost.follow(dbsy, expected);
		waitForBackground();
		return screen;
	}

	private static void clickTile(DbsyActivity dbsy, String text) {
		GridView grid = (GridView) dbsy.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((GridViewItem) grid.getAdapter().getItem(i)).text.equals(text)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	/** The tiles of the to-do grid as shown: text and badge count. */
	private static String tiles(DbsyActivity dbsy) {
		GridView grid = (GridView) dbsy.findViewById(R.id.gridview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String[] t = AppHost.screenText(grid.getAdapter().getView(i, null, grid)).trim().split("\n");
			sb.append(i == 0 ? "[" : ", ").append(t.length > 1 ? t[1] + " " + t[0] : t[0]);
		}
		return sb.append("]").toString();
	}

	/** Row position of a list as the screen draws it (its row number not included). */
	private static View rowView(EnlargeList list, int position) {
		ListView lv = (ListView) list.getChildAt(0);
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String row(EnlargeList list, int position) {
		String text = AppHost.screenText(rowView(list, position));
		// the first line is the row number
		return text.substring(text.indexOf('\n') + 1);
	}

	/** Opens the date field's picker and confirms today plus days. */
	private static void pickDate(ImgDateEdit edit, int days) {
		findImageButton(edit).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		click(dlg, DialogInterface.BUTTON_POSITIVE);
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	private static void click(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ImageButton findImageButton(View v) {
		if (v instanceof ImageButton) {
			return (ImageButton) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ImageButton b = findImageButton(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Waits (up to 5 s) for the notification with this title. */
	private static Notification waitForNotification(String title) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 200; i++) {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
					return n;
				}
			}
			AppHost.settle(25);
		}
		throw new AssertionError("no notification " + title);
	}

	/** Waits until the latest progress dialog (showDialog) is closed. */
	private static void waitForBackground() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 400 && d != null && d.isShowing() && d instanceof android.app.ProgressDialog; i++) {
			AppHost.settle(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
