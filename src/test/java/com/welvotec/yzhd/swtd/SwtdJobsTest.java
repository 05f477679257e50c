package com.welvotec.yzhd.swtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.GridView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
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
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		Activity mid = AppHost.openTab(main, "yjtd");
		clickTile((GridView) mid.findViewById(R.id.gridview), "2.商务投递");
		return AppHost.follow(mid, SwtdActivity.class);
	}

	/** Clicks the grid tile that shows text (menus keep it under "ItemText"). */
	static void clickTile(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}


	/** From the menu, the tile that shows text, then the screen it starts. */
	private static <T extends Activity> T open(Activity menu, String tile, Class<T> cls) throws Exception {
		clickTile((GridView) menu.findViewById(R.id.gridview), tile);
		return AppHost.follow(menu, cls);
	}

	/** Clicks a list's row at position (0 = first shown row). */
	static void clickRow(BaseList list, int position) {
		ListView rows = (ListView) list.getChildAt(0);
		View row = null;
		for (int i = 0; i <= position; i++) {
			row = rows.getAdapter().getView(i, null, rows);
		}
		rows.performItemClick(row, position, position);
	}

	/** The rows of a list as shown, one line each, cells joined by " ". */
	static String rows(BaseList list) {
		StringBuilder sb = new StringBuilder();
		for (int r = 1; r <= list.getItemCount(); r++) {
			for (Object cell : list.getDataItem(r).getDataList()) {
				sb.append(cell).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Picks a date in a date field's picker (its calendar icon) and confirms it. */
	static void pickDate(View dateEdit, int year, int month, int day) {
		ImageButton icon = null;
		for (View v : all(dateEdit)) {
			if (v instanceof ImageButton) {
				icon = (ImageButton) v;
			}
		}
		icon.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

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
		edit.getEditView().setText(text);
		edit.getImageView().performClick();
	}

	/** The dialog shown last, its view tree. */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void businessMenuShowsTheGrantedTilesAfterDownloadingCustomersAndReasons() throws Exception {
		SwtdActivity menu = openMenu();
		String text = AppHost.screenText(menu.getWindow().getDecorView());
		System.out.println(text);
		assertTrue(text, text.contains("0.总包接收") && text.contains("9.邮件查询"));
		assertEquals(10, ((GridView) menu.findViewById(R.id.gridview)).getCount());
	}

	@Test
	public void bagQueryListsTheOfficesBagsAndOpensOne() throws Exception {
		ZbjsActivity zbjs = open(openMenu(), "0.总包接收", ZbjsActivity.class);
		AppHost.settle(300);
		EnlargeList list = (EnlargeList) zbjs.findViewById(R.id.zbjs_listview);
		assertEquals(2, list.getItemCount());
		assertTrue(rows(list), rows(list).startsWith("ZB4401000001 批次号：PC20240603 产品代码：CP01 产品名称：商务函件 客户编号：KH001"));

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
		assertEquals(3, product.getCount());
		assertEquals("1", ((ImgDelEdit) djj.findViewById(R.id.stdjj_tdbc)).getText());

		pickDate(djj.findViewById(R.id.stdjj_tdrq), 2024, 6, 1);
		pickDate(djj.findViewById(R.id.stdjj_jzrq), 2024, 6, 5);
		assertEquals("全部", ((ImgDelEdit) djj.findViewById(R.id.stdjj_tdbc)).getText());
		djj.findViewById(R.id.stdjj_cx).performClick();
		AppHost.settle(300);
		PaginList list = (PaginList) djj.findViewById(R.id.stdjj_listView);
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
		assertTrue(StyjjsDb.YjhmIsExist("510000", "1101000001002"));
		assertFalse(StyjjsDb.YjhmIsExist("510000", "1101000001003"));
	}

	/** Pending handover of 2024.06.01-05, every product, downloaded through its screen. */
	private void downloadPendingHandover(SwtdActivity menu) throws Exception {
		StdjjyjxzActivity djj = open(menu, "1.待交接邮件下载", StdjjyjxzActivity.class);
		AppHost.settle(300);
		pickDate(djj.findViewById(R.id.stdjj_tdrq), 2024, 6, 1);
		pickDate(djj.findViewById(R.id.stdjj_jzrq), 2024, 6, 5);
		djj.findViewById(R.id.stdjj_cx).performClick();
		AppHost.settle(300);
		djj.findViewById(R.id.stdjj_xz).performClick();
		AppHost.settle(500);
		djj.finish();
	}

	@Test
	public void pickTaskIsAddedWithItsMailCount() throws Exception {
		StyjghActivity gh = open(openMenu(), "2.邮件勾挑上传", StyjghActivity.class);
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
	}

	@Test
	public void pickScanAndLookUpAddMailAndUploadReportsRefused() throws Exception {
		SwtdActivity menu = openMenu();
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
		assertEquals("已勾核/总件数：1/3", count.getText().toString());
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
		assertEquals(2, got.size());
		assertEquals("ST0001", got.get(0).get("V_YGBH"));

		AppHost.clickText(dialog(), "确定");
		AppHost.settle(0);
		shadowOf(gh).receiveResult(sc.getIntent(), shadowOf(sc).getResultCode(), shadowOf(sc).getResultIntent());
		assertTrue(rows(tasks), rows(tasks).contains("已勾核数/总件数：2/3 处理状态：已处理"));
	}

	@Test
	public void listDownloadShowsTheChosenDaysMailKindsAndOpensOne() throws Exception {
		StqdxzActivity qd = open(openMenu(), "3.清单下载", StqdxzActivity.class);
		AppHost.settle(300);
		// no list for today
		assertEquals("该日没有投递清单", AppHost.lastMessage());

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
		assertEquals("2024.06.03", mx.getIntent().getStringExtra("D_TDRQ"));
		assertEquals("账单", mx.getIntent().getStringExtra("V_YWCPMC"));
		assertEquals("广州移动", mx.getIntent().getStringExtra("V_KHMC"));
	}

	/** The delivery list of 2024.06.03 downloaded through its screens; the detail screen. */
	private StmxxzActivity downloadList(SwtdActivity menu) throws Exception {
		StqdxzActivity qd = open(menu, "3.清单下载", StqdxzActivity.class);
		AppHost.settle(300);
		pickDate(qd.findViewById(R.id.ptqdxz_tdrq), 2024, 6, 3);
		AppHost.settle(300);
		clickRow((EnlargeList) qd.findViewById(R.id.ptqdxz_listview), 0);
		StmxxzActivity mx = AppHost.follow(qd, StmxxzActivity.class);
		AppHost.settle(300);
		mx.findViewById(R.id.stmxxz_xz).performClick();
		AppHost.settle(500);
		qd.finish();
		return mx;
	}

	@Test
	public void listDetailShowsTheKindsMailAndDownloadsTheDaysList() throws Exception {
		StmxxzActivity mx = downloadList(openMenu());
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
	}
}
