/*
 * Drives business delivery from login through the delivery tab's business tile, each test against
 * a fresh stub server whose tables both feed the screens and record what they upload. Static
 * helpers act on widgets directly: clickTile finds a grid tile by its shown text, clickRow clicks
 * a list row, rows renders a list's cells as text lines, pickDate goes through a date field's
 * picker, and search types into a search field and fires it. Private helpers chain whole screens:
 * openMenu logs in and opens the menu, downloadList and downloadPendingHandover fetch lists so
 * later tests have local rows, and signedBySelf, otherHandling and reschedule each send one
 * feedback. Most tests then check both the last message shown and the rows the server received.
 */
package com.welvotec.yzhd.swtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.GridView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.MenuGridAdapter;
import com.welvotec.yzhd.login.SwtdActivity;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.StyjjsDb;
import com.welvotec.yzhd.bean.StyjxqDb;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.ImgDelEdit;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Business delivery (商务投递): each job from the program's start, the delivery user's delivery tab,
 * its business tile and the business delivery menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SwtdJobsTest {
	/**
	 * Stopped during one test so that online feedback fails; tearDown stops it again.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/** Login, delivery tab, business tile: the business delivery menu. */
	private SwtdActivity openMenu() throws Exception {
		// The delivery user is granted business delivery, whose tile on the delivery tab reads
		// "2.商务投递".
		return open(AppHost.openTab(AppHost.login(AppHost.DELIVERY_USER), "yjtd"), "2.商务投递", SwtdActivity.class);
	}

	/** Clicks the grid tile that shows text (menus keep it under "ItemText"). */
	static void clickTile(GridView grid, String text) {
		// Goes through the adapter's items in order and clicks the first whose text matches.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			// Menus fill their grids either with Maps that keep the text under "ItemText" or with
			// MenuGridAdapter.GridViewItem objects; any other item type makes the cast throw.
			Object shown = item instanceof Map ? ((Map<?, ?>) item).get("ItemText") : ((MenuGridAdapter.GridViewItem) item).text;
			if (text.equals(shown)) {
				// getView builds a fresh view for the tile, so the click works even when the grid
				// has not laid out that position; the position also serves as the id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		// No matching tile fails the test and names the text that was looked for.
		throw new AssertionError("no tile " + text);
	}


	/** From the menu, the tile that shows text, then the screen it starts. */
	private static <T extends Activity> T open(Activity menu, String tile, Class<T> cls) throws Exception {
		// Every menu screen keeps its tiles in a GridView with id gridview.
		clickTile((GridView) menu.findViewById(R.id.gridview), tile);
		return AppHost.follow(menu, cls);
	}

	/** Clicks a list's row at position (0 = first shown row). */
	static void clickRow(BaseList list, int position) {
		// A BaseList holds its ListView as its first child.
		ListView rows = (ListView) list.getChildAt(0);
		View row = null;
		// Builds the views for rows 0 through position in order and keeps the last; for position 2
		// it builds rows 0, 1 and 2 and clicks with row 2's view.
		for (int i = 0; i <= position; i++) {
			row = rows.getAdapter().getView(i, null, rows);
		}
		rows.performItemClick(row, position, position);
	}

	/** The rows of a list as shown, one line each, cells joined by " ". */
	static String rows(BaseList list) {
		StringBuilder sb = new StringBuilder();
		// Data items are 1-based: getDataItem(1) is the first row and getItemCount the last.
		for (int r = 1; r <= list.getItemCount(); r++) {
			for (Object cell : list.getDataItem(r).getDataList()) {
				// Every cell is followed by one space, so a one-cell row renders as its value, a
				// space and a newline; that is why the expected strings end in a space before each
				// newline.
				sb.append(cell).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Picks a date in a date field's picker (its calendar icon) and confirms it. */
	static void pickDate(View dateEdit, int year, int month, int day) {
		// Searches the field's whole view tree; with several ImageButtons the last one found
		// depth-first is used, and with none the click below throws.
		ImageButton icon = null;
		for (View v : all(dateEdit)) {
			if (v instanceof ImageButton) {
				icon = (ImageButton) v;
			}
		}
		icon.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The helper takes a 1-based month, while DatePicker months are 0-based, so a month of 6
		// becomes 5.
		picker.updateDate(year, month - 1, day);
		// The positive button confirms the picked date; idling the main looper then lets the date
		// callback run before the helper returns.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lists the view and all its descendants depth-first, each parent before its children.
	 */
	static List<View> all(View view) {
		List<View> list = new ArrayList<View>();
		list.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(all(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/** Types into a search field and presses its search icon. */
	static void search(YjhmDelSearchEdit edit, String text) {
		// Sets the text on the inner EditText; the search only runs when the icon is clicked.
		edit.getEditView().setText(text);
		edit.getImageView().performClick();
	}

	/** The dialog shown last, its view tree. */
	static View dialog() {
		// The latest dialog's decor view, used for its text and for clicking its buttons by label.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void businessMenuShowsTheGrantedTilesAfterDownloadingCustomersAndReasons() throws Exception {
		SwtdActivity menu = openMenu();
		String text = AppHost.screenText(menu.getWindow().getDecorView());
		// The first and the last tile; 10 tiles in all means tiles 0 to 9 are all granted.
		assertTrue(text, text.contains("0.总包接收") && text.contains("9.邮件查询"));
		assertEquals(10, ((GridView) menu.findViewById(R.id.gridview)).getCount());
	}

	@Test
	public void bagQueryListsTheOfficesBagsAndOpensOne() throws Exception {
		ZbjsActivity zbjs = open(openMenu(), "0.总包接收", ZbjsActivity.class);
		// 300 ms for the bag list to arrive from the server.
		AppHost.settle(300);
		EnlargeList list = (EnlargeList) zbjs.findViewById(R.id.zbjs_listview);
		// The office has two bags, and the first row's cells give the bag code, batch, product and
		// customer.
		assertEquals(2, list.getItemCount());
		assertTrue(rows(list), rows(list).startsWith("ZB4401000001 批次号：PC20240603 产品代码：CP01 产品名称：商务函件 客户编号：KH001"));

		// Row 1 is the second bag; the detail screen receives its bag code and customer number as
		// extras.
		clickRow(list, 1);
		StzbxqActivity detail = AppHost.follow(zbjs, StzbxqActivity.class);
		assertEquals("ZB4401000002", detail.getIntent().getStringExtra("V_ZBTM"));
		assertEquals("KH003", detail.getIntent().getStringExtra("V_KHBH"));
	}

	@Test
	public void bagDetailIsCheckedByScanAndReceived() throws Exception {
		ZbjsActivity zbjs = open(openMenu(), "0.总包接收", ZbjsActivity.class);
		AppHost.settle(300);
		clickRow((EnlargeList) zbjs.findViewById(R.id.zbjs_listview), 0);
		StzbxqActivity detail = AppHost.follow(zbjs, StzbxqActivity.class);
		AppHost.settle(300);
		TextView count = (TextView) detail.findViewById(R.id.zbtm_text);
		// Zero of the bag's two mails checked so far.
		assertEquals("已勾核数：0/2", count.getText().toString());

		// nothing checked yet: refused
		detail.findViewById(R.id.zbtm_ok).performClick();
		assertEquals("勾核条数不能为0。", AppHost.lastMessage());

		// the scanner reads the mail's barcode
		ScanDevice.scan("1101000001002");
		detail.getSoftScan();
		AppHost.settle(100);
		assertEquals("已勾核数：1/2", count.getText().toString());

		detail.findViewById(R.id.zbtm_ok).performClick();
		AppHost.settle(500);
		assertEquals("接收成功。", AppHost.lastMessage());
		// One row per checked mail, so only the scanned mail is sent, with its bag code and the
		// user's staff number.
		List<Map<String, String>> got = mServer.rows("swtd_zbjs");
		assertEquals(1, got.size());
		assertEquals("1101000001002", got.get(0).get("V_YJHM"));
		assertEquals("2", got.get(0).get("V_LSH"));
		assertEquals("ZB4401000001", got.get(0).get("V_ZBTM"));
		assertEquals("ST0001", got.get(0).get("V_YGBH"));
	}

	@Test
	public void pendingHandoverIsQueriedByDatesAndProductAndDownloaded() throws Exception {
		StdjjyjxzActivity djj = open(openMenu(), "1.待交接邮件下载", StdjjyjxzActivity.class);
		AppHost.settle(300);
		Spinner product = (Spinner) djj.findViewById(R.id.stdjj_ywcp);
		// The product spinner has 3 entries, and the shift field starts as "1".
		assertEquals(3, product.getCount());
		assertEquals("1", ((ImgDelEdit) djj.findViewById(R.id.stdjj_tdbc)).getText());

		pickDate(djj.findViewById(R.id.stdjj_tdrq), 2024, 6, 1);
		pickDate(djj.findViewById(R.id.stdjj_jzrq), 2024, 6, 20);
		// Picking dates resets the shift field to "全部".
		assertEquals("全部", ((ImgDelEdit) djj.findViewById(R.id.stdjj_tdbc)).getText());
		djj.findViewById(R.id.stdjj_cx).performClick();
		// A range of 19 days exceeds the 15-day limit and is refused; the end date is then moved
		// back to give a 4-day range.
		assertEquals("前后日期范围不能超过15天。", AppHost.lastMessage());
		pickDate(djj.findViewById(R.id.stdjj_jzrq), 2024, 6, 5);
		djj.findViewById(R.id.stdjj_cx).performClick();
		AppHost.settle(300);
		PaginList list = (PaginList) djj.findViewById(R.id.stdjj_listView);
		// With every product, the query returns four mails.
		assertEquals("1101000001001 \n1101000001002 \n1101000001003 \n1101000001004 \n", rows(list));

		// one product and its first customer
		product.setSelection(1);
		AppHost.settle(100);
		assertEquals("华南电子有限公司", ((Spinner) djj.findViewById(R.id.stdjj_khmc)).getSelectedItem());
		djj.findViewById(R.id.stdjj_cx).performClick();
		AppHost.settle(300);
		assertEquals("1101000001001 \n1101000001002 \n", rows(list));

		djj.findViewById(R.id.stdjj_xz).performClick();
		AppHost.settle(500);
		assertEquals("清单下载结束。", AppHost.lastMessage());
		// Only the chosen product's mails are stored locally under the delivery office key; the
		// third mail belongs to another product.
		assertTrue(StyjjsDb.YjhmIsExist("510000", "1101000001002"));
		assertFalse(StyjjsDb.YjhmIsExist("510000", "1101000001003"));
	}

	/** Pending handover of 2024.06.01-05, every product, downloaded through its screen. */
	private void downloadPendingHandover(SwtdActivity menu) throws Exception {
		// No product is selected, so every product's mails are queried and stored.
		StdjjyjxzActivity djj = open(menu, "1.待交接邮件下载", StdjjyjxzActivity.class);
		AppHost.settle(300);
		pickDate(djj.findViewById(R.id.stdjj_tdrq), 2024, 6, 1);
		pickDate(djj.findViewById(R.id.stdjj_jzrq), 2024, 6, 5);
		djj.findViewById(R.id.stdjj_cx).performClick();
		AppHost.settle(300);
		djj.findViewById(R.id.stdjj_xz).performClick();
		AppHost.settle(500);
		// The screen is finished once its download is done.
		djj.finish();
	}

	@Test
	public void pickTaskIsAddedWithItsMailCount() throws Exception {
		StyjghActivity gh = open(openMenu(), "2.邮件勾挑上传", StyjghActivity.class);
		// Adding a task with an empty mail count is refused with a message.
		gh.findViewById(R.id.ghrw_xz).performClick();
		AppHost.clickText(dialog(), "设置");
		AppHost.settle(0);
		assertEquals("邮件总数不能为空。", AppHost.lastMessage());

		gh.findViewById(R.id.ghrw_xz).performClick();
		((ImgDelEdit) ShadowDialog.getLatestDialog().findViewById(R.id.ghrw_dialog_yjzs)).setText("3");
		AppHost.clickText(dialog(), "设置");
		AppHost.settle(0);
		String shown = rows((EnlargeList) gh.findViewById(R.id.ghrw_listview));
		assertTrue(shown, shown.contains("投递班次：1 已勾核数/总件数：0/3 处理状态：未处理"));

		// eleven mails picked (looked up on the server); the task reopens in pick order
		clickRow((EnlargeList) gh.findViewById(R.id.ghrw_listview), 0);
		StghscActivity sc = AppHost.follow(gh, StghscActivity.class);
		String picked = "";
		for (int i = 1; i <= 11; i++) {
			// Eleven numbers, from the base plus 1 to the base plus 11.
			ScanDevice.scan(String.valueOf(1101000003000L + i));
			sc.findViewById(R.id.ghsc_sm).performClick();
			// Each scan is looked up on the server, so this polls up to 400 rounds of 25 ms until
			// the list holds i picks.
			for (int n = 0; n < 400 && ((BaseList) sc.findViewById(R.id.ghsc_listview)).getItemCount() < i; n++) {
				AppHost.settle(25);
			}
			picked += (1101000003000L + i) + " \n";
		}
		// Opening the task again reloads its picks from storage; the rendered rows must match the
		// scan order.
		clickRow((EnlargeList) gh.findViewById(R.id.ghrw_listview), 0);
		sc = AppHost.follow(gh, StghscActivity.class);
		EnlargeList picks = (EnlargeList) sc.findViewById(R.id.ghsc_listview);
		assertEquals(picked, rows(picks));

		// scrolled down (newest first), a row deleted: the rows shown still count down
		ListView lv = (ListView) picks.getChildAt(0);
		// Scrolls the list and waits up to 200 rounds of 25 ms until its first visible position
		// has moved off 0.
		lv.setSelection(6);
		for (int n = 0; n < 200 && lv.getFirstVisiblePosition() == 0; n++) {
			AppHost.settle(25);
		}
		// The first visible row's control with id 100 deletes that pick, leaving 10.
		lv.getChildAt(0).findViewById(100).performClick();
		AppHost.settle(0);
		assertEquals(10, picks.getItemCount());
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Rows are shown newest first, so visible child i shows data item count minus first
			// visible position minus i; with 10 picks and a first visible position of 6, child 0
			// shows item 4.
			int row = picks.getItemCount() - lv.getFirstVisiblePosition() - i;
			assertEquals(picks.getDataItem(row).getDataList().get(0), ((TextView) lv.getChildAt(i).findViewById(0)).getText());
		}

		// a mail the server refuses, then eleven more: 22 picks go up in two pages, the refusal in
		// the first, and the last page has none: the refused mail is shown all the same
		for (int i = 0; i < 12; i++) {
			// Round 0 scans the mail the server will refuse; rounds 1 to 11 scan new numbers that
			// continue after the earlier picks, with the wait target growing from 11 to 22 picks.
			ScanDevice.scan(i == 0 ? "1101000002001" : String.valueOf(1101000003011L + i));
			sc.findViewById(R.id.ghsc_sm).performClick();
			for (int n = 0; n < 400 && picks.getItemCount() < 11 + i; n++) {
				AppHost.settle(25);
			}
		}
		assertEquals(22, picks.getItemCount());
		// The refused mail was the first scan after the 10 remaining picks, so it is data item 11.
		assertEquals("1101000002001", picks.getDataItem(11).getDataList().get(0));
		// The upload asks for confirmation, then sends all 22 picks; the result dialog reports 21
		// accepted and 1 refused.
		sc.findViewById(R.id.ghsc_sc).performClick();
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
		assertEquals(22, mServer.rows("swtd_ghsc").size());
		assertTrue(AppHost.lastMessage(), AppHost.screenText(dialog()).contains("共处理22封邮件，成功21封，异常1封"));
		ListView refused = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yjmhcx_listView);
		// The refused list's items are maps, and their string form carries the numbered mail.
		assertEquals("{yjhm=1. 1101000002001}", refused.getAdapter().getItem(0).toString());
	}

	@Test
	public void pickScanAndLookUpAddMailAndUploadReportsRefused() throws Exception {
		SwtdActivity menu = openMenu();
		// The pending handover list is downloaded first, so the first scanned mail is found
		// locally.
		downloadPendingHandover(menu);
		StyjghActivity gh = open(menu, "2.邮件勾挑上传", StyjghActivity.class);
		gh.findViewById(R.id.ghrw_xz).performClick();
		((ImgDelEdit) ShadowDialog.getLatestDialog().findViewById(R.id.ghrw_dialog_yjzs)).setText("3");
		AppHost.clickText(dialog(), "设置");
		AppHost.settle(0);
		EnlargeList tasks = (EnlargeList) gh.findViewById(R.id.ghrw_listview);
		clickRow(tasks, 0);
		StghscActivity sc = AppHost.follow(gh, StghscActivity.class);
		TextView count = (TextView) sc.findViewById(R.id.ghsc_xj);

		// a mail of the downloaded handover list, scanned
		ScanDevice.scan("1101000001001");
		sc.findViewById(R.id.ghsc_sm).performClick();
		AppHost.settle(0);
		// One of the task's 3 mails checked.
		assertEquals("已勾核/总件数：1/3", count.getText().toString());
		// uploaded at once: the server takes it
		sc.findViewById(R.id.ghsc_sc).performClick();
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
		assertEquals("邮件信息上传成功。", AppHost.lastMessage());
		// a mail typed in that is not in the local list: looked up on the server
		sc.findViewById(R.id.ghsc_sglr).performClick();
		((YjhmDelSearchEdit) ShadowDialog.getLatestDialog().findViewById(R.id.yjhm_dialog_yjhm)).getEditView().setText("1101000002001");
		AppHost.clickText(dialog(), "录入");
		AppHost.settle(500);
		assertEquals("已勾核/总件数：2/3", count.getText().toString());

		// fewer than the task's count: confirmed, then uploaded; the server refuses one
		sc.findViewById(R.id.ghsc_sc).performClick();
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
		assertTrue(AppHost.screenText(dialog()), AppHost.screenText(dialog()).contains("共处理2封邮件，成功1封，异常1封"));
		List<Map<String, String>> got = mServer.rows("swtd_ghsc");
		assertEquals(3, got.size()); // 1, then both
		assertEquals("ST0001", got.get(0).get("V_YGBH"));

		AppHost.clickText(dialog(), "确定");
		AppHost.settle(0);
		// Hands the pick screen's result back to the task screen, as the system would on return,
		// so the task row is refreshed.
		shadowOf(gh).receiveResult(sc.getIntent(), shadowOf(sc).getResultCode(), shadowOf(sc).getResultIntent());
		assertTrue(rows(tasks), rows(tasks).contains("已勾核数/总件数：2/3 处理状态：已处理"));
	}

	@Test
	public void listDownloadShowsTheChosenDaysMailKindsAndOpensOne() throws Exception {
		StqdxzActivity qd = open(openMenu(), "3.清单下载", StqdxzActivity.class);
		AppHost.settle(300);
		// no list for today
		assertEquals("该日没有投递清单", AppHost.lastMessage());

		// Picking the list's day shows its three kinds with their mail counts.
		pickDate(qd.findViewById(R.id.ptqdxz_tdrq), 2024, 6, 3);
		AppHost.settle(300);
		EnlargeList list = (EnlargeList) qd.findViewById(R.id.ptqdxz_listview);
		assertEquals("邮件类型：商务函件(华南电子有限公司) 邮件数量：2 \n邮件类型：账单(广州移动) 邮件数量：1 \n"
				+ "邮件类型：挂号信(华南电子有限公司) 邮件数量：0 \n", rows(list));

		// a kind without mail opens nothing
		clickRow(list, 2);
		assertNull(shadowOf(qd).getNextStartedActivity());
		clickRow(list, 1);
		StmxxzActivity mx = AppHost.follow(qd, StmxxzActivity.class);
		// The detail screen receives the day, product name and customer of row 1 as extras.
		assertEquals("2024.06.03", mx.getIntent().getStringExtra("D_TDRQ"));
		assertEquals("账单", mx.getIntent().getStringExtra("V_YWCPMC"));
		assertEquals("广州移动", mx.getIntent().getStringExtra("V_KHMC"));
	}

	/** The delivery list of 2024.06.03 downloaded through its screens; the detail screen. */
	private StmxxzActivity downloadList(SwtdActivity menu) throws Exception {
		// Delegates with the day of the stub's list.
		return downloadList(menu, "2024.06.03");
	}

	/** The delivery list of day (yyyy.MM.dd) downloaded through its screens; the detail screen. */
	private StmxxzActivity downloadList(SwtdActivity menu, String day) throws Exception {
		StqdxzActivity qd = open(menu, "3.清单下载", StqdxzActivity.class);
		AppHost.settle(300);
		// Splits a "yyyy.MM.dd" day on its dots into three numbers, with the month left 1-based
		// for pickDate.
		String[] ymd = day.split("\\.");
		pickDate(qd.findViewById(R.id.ptqdxz_tdrq), Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		AppHost.settle(300);
		// Row 0 is the first kind of that day, whose detail screen has the download button.
		clickRow((EnlargeList) qd.findViewById(R.id.ptqdxz_listview), 0);
		StmxxzActivity mx = AppHost.follow(qd, StmxxzActivity.class);
		AppHost.settle(300);
		mx.findViewById(R.id.stmxxz_xz).performClick();
		AppHost.settle(500);
		// The list screen is finished, and the detail screen is returned for its assertions.
		qd.finish();
		return mx;
	}

	@Test
	public void listDetailShowsTheKindsMailAndDownloadsTheDaysList() throws Exception {
		// a user whose ordinary delivery (520000) is at another office than his business delivery
		Activity mid = AppHost.openTab(AppHost.login("44010009"), "yjtd");
		StmxxzActivity mx = downloadList(open(mid, "2.商务投递", SwtdActivity.class));
		assertEquals("清单信息下载成功。", AppHost.lastMessage());
		assertEquals("邮件号码：1101000001001 客户姓名：张三 收件地址：广州市天河区天河路1号 联系电话：13800000001 邮件种类：商务函件 \n"
				+ "邮件号码：1101000001002 客户姓名：李四 收件地址：广州市天河区体育西路2号 联系电话：13800000002 邮件种类：商务函件 \n",
				rows((PaginList) mx.findViewById(R.id.stmxxz_listview)));
		// the whole day's list is stored, each mail also a pending to-do item
		assertEquals("3", StyjxqDb.SelectTdqkByTdjh("510000").get(0).getString("V_WTD"));
		assertEquals(3, DbsyDb.getStdb().size());

		// downloading again asks, then replaces the day's list
		mx.findViewById(R.id.stmxxz_xz).performClick();
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
		assertEquals("3", StyjxqDb.SelectTdqkByTdjh("510000").get(0).getString("V_WTD"));
		assertEquals(3, DbsyDb.getStdb().size());

		// entering business delivery again clears the list and to-dos older than 15 days
		open(mid, "2.商务投递", SwtdActivity.class);
		// The downloaded list's day lies more than 15 days before the run, so both the list rows
		// and the to-do items are removed.
		assertEquals(0, Constant.mGtffaDb.findAll(StyjxqDb.class).size());
		assertEquals(0, DbsyDb.getStdb().size());
	}

	/** The text views of an activity's screen, by id. */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void appointmentShowsTheListedMailAndUploadsTheChangedRecipient() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StdhyyActivity yy = open(menu, "4.投递预约", StdhyyActivity.class);
		GridView actions = (GridView) yy.findViewById(R.id.dhyy_grid);
		// The action needs a looked-up mail first; with none, it is refused.
		clickTile(actions, "信息修改");
		assertEquals("邮件信息不能为空。", AppHost.lastMessage());

		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) yy.findViewById(R.id.dhyy_yjhm);
		// A number that is not in the downloaded list is reported as missing.
		search(yjhm, "1101000009999");
		AppHost.settle(200);
		assertEquals("清单中无该邮件记录。", AppHost.lastMessage());
		// looked up at 18 o'clock: the scan time has the hour of a 24-hour day
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(AppHost.eveningZone());
		try {
			String before = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
			search(yjhm, "1101000001001");
			AppHost.settle(200);
			String shown = text(yy, R.id.dhyy_smsj);
			assertTrue(shown, shown.compareTo(before) >= 0 && shown.compareTo(StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss")) <= 0);
		} finally {
			// Restored in finally so later tests run in the usual zone even if an assertion fails.
			TimeZone.setDefault(zone);
		}
		assertEquals("张三", text(yy, R.id.dhyy_khxm));
		assertEquals("广州市天河区天河路1号", text(yy, R.id.dhyy_lxdz));
		assertEquals("13800000001", text(yy, R.id.dhyy_lxdh));
		assertEquals("未进行预约", text(yy, R.id.dhyy_yysj));
		// The call button is shown because the mail has a phone number.
		assertEquals(View.VISIBLE, yy.findViewById(R.id.dhyy_call).getVisibility());

		clickTile(actions, "信息修改");
		((ImgDelEdit) ShadowDialog.getLatestDialog().findViewById(R.id.dhyy_dialog_lxdh)).setText("13900000001");
		AppHost.clickText(dialog(), "修改");
		AppHost.settle(500);
		assertEquals("信息修改成功。", AppHost.lastMessage());
		assertEquals("13900000001", text(yy, R.id.dhyy_lxdh));
		Map<String, String> got = mServer.rows("swtd_xgxx").get(0);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("张三", got.get("V_KHXM"));
		assertEquals("13900000001", got.get("V_LXDH"));
		// the local list has the new phone number
		search(yjhm, "1101000001001");
		AppHost.settle(200);
		assertEquals("13900000001", text(yy, R.id.dhyy_lxdh));

		// the recipient refuses on the phone: not delivered, with its reason
		clickTile(actions, "其他处理");
		Dialog other = ShadowDialog.getLatestDialog();
		AppHost.settle(100);
		((Spinner) other.findViewById(R.id.ftt_wttyy)).setSelection(2);
		AppHost.settle(100);
		AppHost.clickText(other.getWindow().getDecorView(), "确认");
		AppHost.settle(500);
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		got = mServer.rows("swtd_fk").get(0);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("3", got.get("V_YJZT"));
		assertEquals("13", got.get("C_WTTYYDM"));
	}

	@Test
	public void feedbackSignedBySelfIsUploadedAndOffersTheReturnReceipt() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StyjfkActivity fk = open(menu, "5.投递反馈", StyjfkActivity.class);
		GridView actions = (GridView) fk.findViewById(R.id.yjtd_grid);
		// Without a looked-up mail the sign-off is refused.
		clickTile(actions, "本人签收");
		assertEquals("邮件号码不能为空。", AppHost.lastMessage());

		search((YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm), "1101000001001");
		AppHost.settle(200);
		assertEquals("张三", text(fk, R.id.yjtd_text_khxm));
		assertEquals("2024.06.03", text(fk, R.id.yjtd_text_tdsj));
		assertEquals("未投递", text(fk, R.id.yjtd_text_tdbz));

		// Signing for oneself sends status 1 and sign-off type 1.
		clickTile(actions, "本人签收");
		AppHost.settle(500);
		Map<String, String> got = mServer.rows("swtd_fk").get(0);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("1", got.get("V_YJZT"));
		assertEquals("1", got.get("C_QSBZ"));
		// the mail wants a return receipt: the receipt screen is offered
		AppHost.clickText(dialog(), "确认");
		SthzclActivity hz = AppHost.follow(fk, SthzclActivity.class);
		assertEquals("1101000001001", ((ImgDelEdit) hz.findViewById(R.id.hzhs_hzhm)).getText());
		assertEquals("", text(fk, R.id.yjtd_text_yjhm));
	}

	@Test
	public void otherHandlingReturnsTheMailWithItsReason() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StyjfkActivity fk = open(menu, "5.投递反馈", StyjfkActivity.class);
		// The helper leaves the reason dialog open, so the reason is picked here.
		StyjfkqtActivity qt = otherHandling(fk, "1101000001003");
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.ftt_wttyy)).setSelection(2);
		AppHost.settle(100);
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);

		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		Map<String, String> got = mServer.rows("swtd_fk").get(0);
		assertEquals("1101000001003", got.get("V_YJHM"));
		assertEquals("3", got.get("V_YJZT"));
		assertEquals("13", got.get("C_WTTYYDM"));
		// done: the feedback screen is cleared for the next mail
		assertTrue(qt.isFinishing());
		// Passes the finished screen's result back to the feedback screen, which then clears its
		// number.
		shadowOf(fk).receiveResult(qt.getIntent(), shadowOf(qt).getResultCode(), shadowOf(qt).getResultIntent());
		assertEquals("", text(fk, R.id.yjtd_text_yjhm));
	}

	@Test
	public void receiptRegistrationUploadsTheReceiptAndTheCollectionDate() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		SthzclActivity hz = open(menu, "6.回执登记", SthzclActivity.class);
		GridView actions = (GridView) hz.findViewById(R.id.hzhs_grid);
		ImgDelEdit yjhm = (ImgDelEdit) hz.findViewById(R.id.hzhs_yjhm);
		ImgDelEdit hzhm = (ImgDelEdit) hz.findViewById(R.id.hzhs_hzhm);
		// The mail number is checked before the receipt number, so each empty field gives its own
		// message in turn.
		clickTile(actions, "回执已收");
		assertEquals("邮件号码不能为空！", AppHost.lastMessage());
		yjhm.setText("1101000001001");
		clickTile(actions, "回执已收");
		assertEquals("回执号码不能为空！", AppHost.lastMessage());
		hzhm.setText("HZ0001");
		clickTile(actions, "回执已收");
		AppHost.settle(500);
		assertEquals("回执处理成功！", AppHost.lastMessage());
		Map<String, String> got = mServer.rows("swtd_hz").get(0);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("HZ0001", got.get("V_HZHM"));
		// A received receipt is sent with type 1 and the delivery office key, and the mail field
		// is then cleared.
		assertEquals("1", got.get("C_HZLX"));
		assertEquals("510000", got.get("V_TDJH"));
		assertEquals("", yjhm.getText());

		// a receipt to be collected later: its date
		yjhm.setText("1101000001002");
		// Both fields are filled because the collection date is only asked for once a mail and a
		// receipt number are given.
		hzhm.setText("1101000001002");
		clickTile(actions, "预约回收");
		Dialog date = ShadowDialog.getLatestDialog();
		pickDate(date.findViewById(R.id.hzhs_dialog_yyrq), 2024, 6, 10);
		AppHost.clickText(date.getWindow().getDecorView(), "设置");
		AppHost.settle(500);
		got = mServer.rows("swtd_yyhs").get(0);
		assertEquals("1101000001002", got.get("V_YJHM"));
		assertEquals("2024.06.10", got.get("D_YYHSRQ"));
		// The collection date is sent in the same dotted format, with the business segment "01".
		assertEquals("01", got.get("V_TDDH"));
	}

	@Test
	public void feedbackChecksTheNumberAndKeepsTheChangedRecipientLocally() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StyjfkActivity fk = open(menu, "5.投递反馈", StyjfkActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm);
		// An empty search is refused before any lookup.
		search(yjhm, "");
		assertEquals("邮件号码不能为空。", AppHost.lastMessage());

		search(yjhm, "1101000001002");
		AppHost.settle(200);
		// The detail button opens the recipient dialog; only the address is changed.
		fk.findViewById(R.id.yjtd_yjxq).performClick();
		((ImgDelEdit) ShadowDialog.getLatestDialog().findViewById(R.id.yjtd_dialog_lxdz)).setText("广州市天河区体育东路8号");
		AppHost.clickText(dialog(), "修改");
		AppHost.settle(500);
		assertEquals("收件人信息修改成功。", AppHost.lastMessage());
		// The changed address is sent to the server.
		assertEquals("广州市天河区体育东路8号", mServer.rows("swtd_xgxx").get(0).get("V_LXDZ"));

		// looked up again from the local list
		search(yjhm, "1101000001002");
		AppHost.settle(200);
		// The local row keeps the new address while the name and phone are unchanged.
		assertEquals("李四", text(fk, R.id.yjtd_text_khxm));
		assertEquals("广州市天河区体育东路8号", text(fk, R.id.yjtd_text_lxdz));
		assertEquals("13800000002", text(fk, R.id.yjtd_text_lxdh));
	}

	@Test
	public void cashOnDeliveryAsksThePaymentAndConfirmsAnAmountThatDiffers() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StyjfkActivity fk = open(menu, "5.投递反馈", StyjfkActivity.class);
		search((YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm), "1101000001002");
		AppHost.settle(200);
		clickTile((GridView) fk.findViewById(R.id.yjtd_grid), "本人签收");
		Dialog pay = ShadowDialog.getLatestDialog();
		// The dialog shows the amount due from the list; entering 20 makes it differ.
		assertEquals("25.00", ((TextView) pay.findViewById(R.id.swtd_dialog_dshk)).getText().toString());
		((TextView) pay.findViewById(R.id.swtd_dialog_sshk)).setText("20");
		((Spinner) pay.findViewById(R.id.swtd_dialog_fffs)).setSelection(1);
		AppHost.settle(100);
		AppHost.clickText(pay.getWindow().getDecorView(), "选择");
		AppHost.settle(0);
		// the amount differs from the list's: asked first
		assertTrue(AppHost.screenText(dialog()).contains("您输入的金额和系统中的金额不一致，是否反馈？"));
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		Map<String, String> got = mServer.rows("swtd_fk").get(0);
		assertEquals("1101000001002", got.get("V_YJHM"));
		assertEquals("2", got.get("V_FFFS"));
		assertEquals("20", got.get("F_SSHK"));

		// put off to the next day after all: no payment and no sign-off go with it, nor stay in its row
		reschedule(fk, "1101000001002", 1);
		got = mServer.rows("swtd_fk").get(1);
		assertEquals("6", got.get("V_YJZT"));
		assertEquals("", got.get("V_FFFS"));
		assertEquals("", got.get("F_SSHK"));
		assertEquals("", got.get("C_QSBZ"));
		StyjxqDb row = localRow("1101000001002");
		// Joining with "|" shows empty fields as adjacent bars: "6|||" is status 6 followed by
		// three empty fields.
		assertEquals("6|||", String.join("|", row.getYjzt(), row.getFffs(), row.getSshk(), row.getQsbz()));

		// the next mail has no payment to collect: none is sent with it
		search((YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm), "1101000001001");
		AppHost.settle(200);
		clickTile((GridView) fk.findViewById(R.id.yjtd_grid), "本人签收");
		AppHost.settle(500);
		got = mServer.rows("swtd_fk").get(2);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("", got.get("V_FFFS"));
		assertEquals("", got.get("F_SSHK"));
	}

	/** The local list's row of a mail. */
	private static StyjxqDb localRow(String yjhm) {
		// Goes through every local row; a mail that is not found fails the test.
		for (StyjxqDb row : Constant.mGtffaDb.findAll(StyjxqDb.class)) {
			if (yjhm.equals(row.getYjhm())) {
				return row;
			}
		}
		throw new AssertionError(yjhm + " not in the local list");
	}

	/** Feedback "signed by the recipient" for a mail of the downloaded list. */
	private void signedBySelf(SwtdActivity menu, String yjhm) throws Exception {
		// Opens its own feedback screen and finishes it afterwards, so callers can go on from the
		// menu.
		StyjfkActivity fk = open(menu, "5.投递反馈", StyjfkActivity.class);
		search((YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm), yjhm);
		AppHost.settle(200);
		clickTile((GridView) fk.findViewById(R.id.yjtd_grid), "本人签收");
		AppHost.settle(500);
		fk.finish();
	}

	/** 其它 for a mail of the list, the second handling picked; its dialog is left open. */
	private static StyjfkqtActivity otherHandling(StyjfkActivity fk, String yjhm) throws Exception {
		search((YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm), yjhm);
		AppHost.settle(200);
		// The "其它" tile opens a handling list; position 1 is its second entry.
		clickTile((GridView) fk.findViewById(R.id.yjtd_grid), "其它");
		StyjfkqtActivity qt = AppHost.follow(fk, StyjfkqtActivity.class);
		ListView choices = (ListView) qt.findViewById(android.R.id.list);
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		AppHost.settle(100);
		return qt;
	}

	/** 预约再投 for a mail of the list, the dialog's choice at position choice (0 = as shown), confirmed. */
	private static void reschedule(StyjfkActivity fk, String yjhm, int choice) throws Exception {
		search((YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm), yjhm);
		AppHost.settle(200);
		clickTile((GridView) fk.findViewById(R.id.yjtd_grid), "预约再投");
		AppHost.settle(100);
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.ftt_ztxz)).setSelection(choice);
		AppHost.settle(100);
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
	}

	@Test
	public void deliveryStatusCountsTheResultsAndListsTheMailOfOne() throws Exception {
		SwtdActivity menu = openMenu();
		// Before any download there is no end-of-shift data, and a message says so.
		open(menu, "7.实际投递情况", SttdqkActivity.class);
		AppHost.settle(200);
		assertEquals("没有归班数据！", AppHost.lastMessage());

		downloadList(menu);
		signedBySelf(menu, "1101000001001");
		SttdqkActivity qk = open(menu, "7.实际投递情况", SttdqkActivity.class);
		AppHost.settle(200);
		EnlargeList list = (EnlargeList) qk.findViewById(R.id.tdqk_listView);
		// After one sign-off out of three mails: 1 delivered, 2 undelivered and none in the other
		// kinds.
		assertEquals("投递类型：妥投 邮件数量：1 \n投递类型：非妥投 邮件数量：0 \n投递类型：预约再投 邮件数量：0 \n"
				+ "投递类型：未投递 邮件数量：2 \n", rows(list));
		// Row 1 has no mails, so it only shows a message; row 0 opens the detail with the
		// delivered mail.
		clickRow(list, 1);
		assertEquals("没有明细数据！", AppHost.lastMessage());
		clickRow(list, 0);
		SttdmxActivity mx = AppHost.follow(qk, SttdmxActivity.class);
		AppHost.settle(200);
		assertEquals("1101000001001 \n", rows((EnlargeList) mx.findViewById(R.id.tdqk_listView)));
	}

	@Test
	public void offlineResultsAreCountedAndUploadedAtTheEndOfTheShift() throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		// The settings tile on the terminal management tab shows its text on two lines.
		StsetActivity set = open(AppHost.openTab(main, "zdgl"), "商务投递\n设置", StsetActivity.class);
		((CheckBox) set.findViewById(R.id.stset_offline)).setChecked(true);
		assertEquals("开启离线反馈。", AppHost.lastMessage());
		SwtdActivity menu = open(AppHost.openTab(main, "yjtd"), "2.商务投递", SwtdActivity.class);
		downloadList(menu);
		signedBySelf(menu, "1101000001001");
		assertTrue(mServer.rows("swtd_fk").isEmpty());

		StdataupActivity up = open(menu, "8.归班数据上传", StdataupActivity.class);
		EnlargeList kinds = (EnlargeList) up.findViewById(R.id.tdqk_listView);
		// Three kinds with their pending counts; a kind with 0 rows only shows a message.
		assertEquals("邮件反馈:1条 \n回执登记:0条 \n预约回收:0条 \n", rows(kinds));
		clickRow(kinds, 1);
		assertEquals("没有数据明细。", AppHost.lastMessage());
		clickRow(kinds, 0);
		StdatainfoActivity info = AppHost.follow(up, StdatainfoActivity.class);
		assertEquals("1101000001001 \n", rows((EnlargeList) info.findViewById(R.id.gglistview)));
		AppHost.clickText(info.getWindow().getDecorView(), "全部上传");
		AppHost.settle(500);
		assertEquals("总共1条记录，已成功上传1条记录。", AppHost.lastMessage());
		Map<String, String> got = mServer.rows("swtd_fk").get(0);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("1", got.get("V_YJZT"));
		assertEquals("1", got.get("C_QSBZ"));
		// Feeding the detail screen's result back refreshes the counts, and feedback drops to 0.
		shadowOf(up).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("邮件反馈:0条 \n回执登记:0条 \n预约回收:0条 \n", rows(kinds));

		// a receipt registered offline goes up with the user's office, as online
		SthzclActivity hz = open(menu, "6.回执登记", SthzclActivity.class);
		((ImgDelEdit) hz.findViewById(R.id.hzhs_yjhm)).setText("1101000001001");
		((ImgDelEdit) hz.findViewById(R.id.hzhs_hzhm)).setText("HZ0001");
		clickTile((GridView) hz.findViewById(R.id.hzhs_grid), "回执已收");
		AppHost.settle(500);
		// The offline receipt is stored, not sent, and the message says so.
		assertEquals("离线回执处理成功！", AppHost.lastMessage());
		// and a collection date for the same mail: each of the two goes up once
		((ImgDelEdit) hz.findViewById(R.id.hzhs_yjhm)).setText("1101000001001");
		((ImgDelEdit) hz.findViewById(R.id.hzhs_hzhm)).setText("HZ0001");
		clickTile((GridView) hz.findViewById(R.id.hzhs_grid), "预约回收");
		Dialog date = ShadowDialog.getLatestDialog();
		pickDate(date.findViewById(R.id.hzhs_dialog_yyrq), 2024, 6, 10);
		AppHost.clickText(date.getWindow().getDecorView(), "设置");
		AppHost.settle(500);
		// Opened again so the counts are read afresh: one receipt and one collection date pending.
		up = open(menu, "8.归班数据上传", StdataupActivity.class);
		kinds = (EnlargeList) up.findViewById(R.id.tdqk_listView);
		assertEquals("邮件反馈:0条 \n回执登记:1条 \n预约回收:1条 \n", rows(kinds));
		clickRow(kinds, 1);
		info = AppHost.follow(up, StdatainfoActivity.class);
		AppHost.clickText(info.getWindow().getDecorView(), "全部上传");
		AppHost.settle(500);
		assertEquals("总共1条记录，已成功上传1条记录。", AppHost.lastMessage());
		got = mServer.rows("swtd_hz").get(0);
		assertEquals("1101000001001", got.get("V_YJHM"));
		// The offline receipt goes up with the user's office id, as the online one does.
		assertEquals("44010100", got.get("V_JGID"));
		shadowOf(up).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("邮件反馈:0条 \n回执登记:0条 \n预约回收:1条 \n", rows(kinds));
		clickRow(kinds, 2);
		info = AppHost.follow(up, StdatainfoActivity.class);
		AppHost.clickText(info.getWindow().getDecorView(), "全部上传");
		AppHost.settle(500);
		// The collection date is uploaded last, from row 2.
		assertEquals("2024.06.10", mServer.rows("swtd_yyhs").get(0).get("D_YYHSRQ"));
	}

	@Test
	public void onlineFeedbackThatIsNotSentIsLeftForTheEndOfShiftUpload() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		// The server is stopped after the download, so each online feedback fails and is kept.
		mServer.stop();
		signedBySelf(menu, "1101000001001");
		// and one returned with its reason (other handling)
		otherHandling(open(menu, "5.投递反馈", StyjfkActivity.class), "1101000001003");
		AppHost.clickText(dialog(), "确认");
		AppHost.settle(500);
		StdataupActivity up = open(menu, "8.归班数据上传", StdataupActivity.class);
		// Both failed feedbacks wait in the end-of-shift upload.
		assertEquals("邮件反馈:2条 \n回执登记:0条 \n预约回收:0条 \n", rows((EnlargeList) up.findViewById(R.id.tdqk_listView)));
	}

	@Test
	public void mailTrackingShowsTheEventsAndFindsNumbersByTheirLastFour() throws Exception {
		StyjcxglActivity cx = open(openMenu(), "9.邮件查询", StyjcxglActivity.class);
		StyjlscxActivity gz = open(cx, "1.邮件跟踪查询", StyjlscxActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) gz.findViewById(R.id.lscx_yjhm);
		search(yjhm, "");
		// An empty number is refused before any query.
		assertEquals("邮件号码不能为空。", AppHost.lastMessage());

		search(yjhm, "1101000001001");
		AppHost.settle(300);
		EnlargeList events = (EnlargeList) gz.findViewById(R.id.lscx_listView);
		// Two tracking events, in time order, each rendered as one row.
		assertEquals("邮件种类：商务函件 客户姓名：华南电子有限公司 处理人：测试员 投递备注名称： 处理日期：2024.06.03 09:10:00 "
				+ "处理班次：1 处理说明：投递员已接收 \n"
				+ "邮件种类：商务函件 客户姓名：华南电子有限公司 处理人：测试员 投递备注名称：本人签收 处理日期：2024.06.03 15:20:00 "
				+ "处理班次：1 处理说明：妥投 \n", rows(events));

		// the last four characters: the numbers that end so, one picked
		search(yjhm, "0001");
		AppHost.settle(300);
		ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yjmhcx_listView);
		assertEquals(2, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(1, null, found), 1, 1);
		assertEquals("XB900000001CN", yjhm.getEditView().getText().toString());
		search(yjhm, "XB900000001CN");
		AppHost.settle(300);
		// The picked number has no tracking events, so a message appears and the event list is
		// emptied.
		assertEquals("查询不到该邮件的跟踪信息", AppHost.lastMessage());
		assertEquals(0, events.getItemCount());
	}

	@Test
	public void localMailLookupFindsTheListedMailByItsRecipient() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StyjbdcxActivity bd = open(open(menu, "9.邮件查询", StyjcxglActivity.class), "2.邮件信息查询", StyjbdcxActivity.class);
		((ImgDelEdit) bd.findViewById(R.id.bdcx_khxm)).setText("张三");
		bd.findViewById(R.id.bdcx_cx).performClick();
		AppHost.settle(200);
		EnlargeList list = (EnlargeList) bd.findViewById(R.id.bdcx_listView);
		assertEquals("1101000001001 收件人姓名：张三 收件人电话：13800000001 收件人地址：广州市天河区天河路1号 邮件状态：未投递 \n",
				rows(list));
		((ImgDelEdit) bd.findViewById(R.id.bdcx_tdbc)).setText("2");
		bd.findViewById(R.id.bdcx_cx).performClick();
		AppHost.settle(200);
		assertEquals("查询不到对应邮件信息。", AppHost.lastMessage());
		assertEquals(0, list.getItemCount());
	}

	/**
	 * The server's list of 2024.06.03 (and its delivered mail) as the list of the day days from
	 * today, its mail numbers starting with prefix; that day.
	 */
	private String listOfDay(int days, String prefix) {
		// A negative days value gives a past day, formatted like the stub's dates; -15 is 15 days
		// before today.
		String day = StaticFuncs.getNoToday("yyyy.MM.dd", days);
		for (String table : new String[] {"swtd_qd", "swtd_qdmx", "swtd_dbzt"}) {
			for (Map<String, String> row : mServer.rows(table)) {
				// Only rows of the stub's list day are copied; each gets the new day and, where it
				// has a number, the new prefix, and is then added to its table.
				if ("2024.06.03".equals(row.get("D_TDRQ"))) {
					row.put("D_TDRQ", day);
					// Detail rows keep the mail number under V_YJHM and the other tables under
					// V_CONT; a row with neither gets only the new day.
					String yjhm = row.containsKey("V_YJHM") ? "V_YJHM" : "V_CONT";
					if (row.containsKey(yjhm)) {
						// Replaces the first ten digits with the prefix, so a number ending 003
						// keeps its ending under the new prefix.
						row.put(yjhm, row.get(yjhm).replace("1101000001", prefix));
					}
					mServer.addRow(table, row);
				}
			}
		}
		return day;
	}

	@Test
	public void enteringBusinessDeliveryAgainSyncsToDoItemsWithTheServersResults() throws Exception {
		String recent = listOfDay(-15, "1101000001");
		// A different prefix keeps the two days' mail numbers apart, so both lists can be stored
		// side by side.
		String old = listOfDay(-16, "1101000002");
		// business and ordinary delivery at one office; the business segment (01) is not the ordinary one
		Activity mid = AppHost.openTab(AppHost.login(AppHost.DELIVERY_USER), "yjtd");
		SwtdActivity menu = open(mid, "2.商务投递", SwtdActivity.class);
		downloadList(menu, recent);
		downloadList(menu, old);
		// Three mails from each day, six in all.
		assertEquals(6, Constant.mGtffaDb.findAll(StyjxqDb.class).size());
		// Finished so that entering business delivery again runs the menu's start-up cleanup and
		// sync.
		menu.finish();
		// the list and to-dos older than 15 days go; the server already has 1101000001003 delivered
		menu = open(mid, "2.商务投递", SwtdActivity.class);
		// The list 15 days old stays and the one 16 days old goes, so the cut-off keeps exactly 15
		// days.
		assertEquals(3, Constant.mGtffaDb.findAll(StyjxqDb.class).size());
		assertEquals(3, mServer.rows("swtd_dbsc").size());
		// Three results are uploaded and only 2 to-do items remain, because the mail the server
		// has as delivered is no longer pending.
		assertEquals(2, DbsyDb.getStdb().size());
		SttdqkActivity qk = open(menu, "7.实际投递情况", SttdqkActivity.class);
		AppHost.settle(200);
		// The mail delivered on the server is counted as delivered locally as well.
		assertTrue(rows((EnlargeList) qk.findViewById(R.id.tdqk_listView)).startsWith("投递类型：妥投 邮件数量：1 "));
	}

	@Test
	public void feedbackByProxyAndRedeliveryCarryTheirDetails() throws Exception {
		SwtdActivity menu = openMenu();
		downloadList(menu);
		StyjfkActivity fk = open(menu, "5.投递反馈", StyjfkActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) fk.findViewById(R.id.yjtd_yjhm);
		GridView actions = (GridView) fk.findViewById(R.id.yjtd_grid);

		search(yjhm, "1101000001003");
		AppHost.settle(200);
		clickTile(actions, "他人代签");
		Dialog proxy = ShadowDialog.getLatestDialog();
		// Confirming without a proxy name is refused, and the dialog stays open for the fields to
		// be filled.
		AppHost.clickText(proxy.getWindow().getDecorView(), "确认");
		AppHost.settle(0);
		assertEquals("代领人姓名不能为空。", AppHost.lastMessage());
		assertTrue(proxy.isShowing());
		((TextView) proxy.findViewById(R.id.trdq_dlrxm)).setText("赵六");
		((TextView) proxy.findViewById(R.id.trdq_zjhm)).setText("440101199001011234");
		AppHost.clickText(proxy.getWindow().getDecorView(), "确认");
		AppHost.settle(500);
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		Map<String, String> got = mServer.rows("swtd_fk").get(0);
		// A proxy sign-off is type 2 and carries the proxy's name and id number.
		assertEquals("2", got.get("C_QSBZ"));
		assertEquals("赵六", got.get("V_DLRXM"));
		assertEquals("440101199001011234", got.get("V_ZJHM"));

		// delivered again in the next shift of today
		reschedule(fk, "1101000001002", 0);
		got = mServer.rows("swtd_fk").get(1);
		assertEquals("1101000001002", got.get("V_YJHM"));
		assertEquals("5", got.get("V_YJZT"));
		assertEquals(StaticFuncs.getDateTime("yyyy.MM.dd"), got.get("D_YTRQ"));
		assertEquals("2", got.get("C_YTBC"));
		assertEquals("14", got.get("C_WTTYYDM"));
		// no sign-off type left from the proxy's signature
		assertEquals("", got.get("C_QSBZ"));

		// 3.预约再投 with the date the dialog shows (today) kept
		reschedule(fk, "1101000001001", 2);
		got = mServer.rows("swtd_fk").get(2);
		assertEquals("1101000001001", got.get("V_YJHM"));
		assertEquals("7", got.get("V_YJZT"));
		assertEquals(StaticFuncs.getDateTime("yyyy.MM.dd"), got.get("D_YTRQ"));

		// then signed for by the recipient: no reschedule reason, date or shift left, sent or kept
		search(yjhm, "1101000001001");
		AppHost.settle(200);
		clickTile(actions, "本人签收");
		AppHost.settle(500);
		got = mServer.rows("swtd_fk").get(3);
		assertEquals("1", got.get("C_QSBZ"));
		assertEquals("", got.get("C_WTTYYDM"));
		assertEquals("", got.get("D_YTRQ"));
		assertEquals("", got.get("C_YTBC"));
		StyjxqDb row = localRow("1101000001001");
		// "1|1|||" is status 1 and sign-off type 1 followed by an empty reason, date and shift.
		assertEquals("1|1|||", String.join("|", row.getYjzt(), row.getQsbz(), row.getWttyydm(), row.getYtrq(), row.getYtbc()));
	}
}
