/*
 * Drives the business collection screens from the program's start to the server's stored rows, one
 * fresh UipsysServer per test. Each test reaches its screen through CxlsSteps.businessMenu and a
 * menu tile, then works it as a person would. Codes are queued with ScanDevice.scan before the
 * screen's scan button is clicked, and AppHost.settle gives background work time to finish. Checks
 * read the last message (AppHost.lastMessage), the widgets, and the rows of table swls_sjxx. Those
 * rows start with three entries in every test, so a test's first upload lands at index 3.
 */
package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.SwyjlsMenuActivity;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The business collection jobs, reached from the program's start through the collection tab's
 * business collection menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SwlsJobsTest {
	/**
	 * Set in setUp and stopped in tearDown, so no test sees rows written by another.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Started fresh before each test, so swls_sjxx always holds the same three rows at first:
		// two of employee ST0001 and one of ST0002, as the delete test proves.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after a failed test too, so the next test can start its own server.
		mServer.stop();
	}

	/** Picks the spinner entry that shows text (spinners of this area hold plain strings). */
	private static void choose(Activity screen, int spinnerId, String text) throws Exception {
		// Matches the adapter item by equals and selects only the first match.
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(text)) {
				spinner.setSelection(i);
				// Lets the selection's listener run; choosing a product reloads the customer
				// spinner, as the first test shows.
				AppHost.settle(100);
				return;
			}
		}
		throw new AssertionError("no entry " + text);
	}

	/**
	 * Every item is followed by ';', so two products give "商务函件;账单;" and none gives "".
	 */
	private static String entries(Activity screen, int spinnerId) {
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) ((Spinner) screen.findViewById(spinnerId)).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(adapter.getItem(i)).append(';');
		}
		return sb.toString();
	}

	/** Opens the remark screen of the screen, ticks the remarks named and confirms. */
	private static String tickRemarks(Activity screen, int buttonId, String... names) throws Exception {
		// Opens the remark picker from the screen's button, so callers pass the screen's own
		// remark view id.
		screen.findViewById(buttonId).performClick();
		SwlscpbzActivity remarks = AppHost.follow(screen, SwlscpbzActivity.class);
		// Captured before any tick, so callers can check the order in which remarks are listed.
		String shown = AppHost.screenText(remarks.getWindow().getDecorView());
		remarks.findViewById(R.id.swlscpbz_button).performClick();
		AppHost.settle(50);
		// The first confirm has nothing ticked, and the picker must refuse it with this alert.
		assertEquals("请选择产品备注！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		for (String name : names) {
			AppHost.clickText(remarks.getWindow().getDecorView(), name);
		}
		remarks.findViewById(R.id.swlscpbz_button).performClick();
		// Throws if the picker finished without a result intent.
		CxlsSteps.returnResult(screen, remarks);
		return shown;
	}

	@Test
	public void itemCollectionAfterTheMenuRefreshesCustomersAndRemarks() throws Exception {
		SwyjlsMenuActivity menu = CxlsSteps.businessMenu();
		CxlsSteps.clickTile(menu, "商务现场");
		SwyjlsActivity screen = AppHost.follow(menu, SwyjlsActivity.class);
		AppHost.settle(300);
		assertEquals("商务函件;账单;", entries(screen, R.id.yjsj_ywcp));
		choose(screen, R.id.yjsj_ywcp, "商务函件");
		assertEquals("华南电子有限公司;广州银行信用卡中心;", entries(screen, R.id.yjsj_khmc));
		choose(screen, R.id.yjsj_khmc, "华南电子有限公司");

		String remarks = tickRemarks(screen, R.id.yjsj_cpbz, "回执", "代收货款");
		assertTrue(remarks, remarks.startsWith("回执\n代收货款\n"));
		assertEquals("回执,代收货款", ((TextView) screen.findViewById(R.id.yjsj_cpbz)).getText().toString());

		// The code must be queued before the scan button is clicked, or the click has nothing to
		// read.
		ScanDevice.scan("XA300000001CN");
		screen.findViewById(R.id.yjsj_sm).performClick();
		AppHost.settle(50);
		((BaseImgEdit) screen.findViewById(R.id.yjsj_lxdz)).setText("广州市越秀区中山五路5号");
		((BaseImgEdit) screen.findViewById(R.id.yjsj_lxdh)).setText("13900000005");
		((BaseImgEdit) screen.findViewById(R.id.yjsj_yzbm)).setText("510030");
		// Checked with no settle: the missing receiver name is reported before any background
		// work.
		screen.findViewById(R.id.yjsj_tj).performClick();
		assertEquals("收件姓名不能为空。", AppHost.lastMessage());
		((BaseImgEdit) screen.findViewById(R.id.yjsj_sjxm)).setText("赵六");
		screen.findViewById(R.id.yjsj_tj).performClick();
		AppHost.settle(300);

		assertEquals("邮件揽收信息提交成功。", AppHost.lastMessage());
		// A successful submit clears the item number so the next item can be scanned.
		assertEquals("", ((BaseImgEdit) screen.findViewById(R.id.yjsj_yjhm)).getText());
		List<Map<String, String>> got = mServer.rows("swls_sjxx");
		// Three preset rows plus this upload make 4, so the new row is index 3; the two ticked
		// remarks go up as B01,B02.
		assertEquals(4, got.size());
		Map<String, String> row = got.get(3);
		assertEquals("XA300000001CN|510000|KH001|CP01|广州市越秀区中山五路5号|赵六|13900000005|510030|ST0001|B01,B02",
				row.get("V_YJHM") + "|" + row.get("V_TDJH") + "|" + row.get("V_KHBH") + "|" + row.get("V_YWCPDM") + "|"
						+ row.get("V_SJRDZ") + "|" + row.get("V_SJRXM") + "|" + row.get("V_SJRDH") + "|" + row.get("V_SJRYB")
						+ "|" + row.get("V_YGBH") + "|" + row.get("V_BZID"));

		// another product (and its customer) drops the remark picked: the next item goes up with none
		choose(screen, R.id.yjsj_ywcp, "账单");
		// Switching product and customer resets the remark button to its placeholder text "产品备注".
		choose(screen, R.id.yjsj_khmc, "广州移动");
		assertEquals("产品备注", ((TextView) screen.findViewById(R.id.yjsj_cpbz)).getText().toString());
		((BaseImgEdit) screen.findViewById(R.id.yjsj_yjhm)).setText("XD410000022CN");
		((BaseImgEdit) screen.findViewById(R.id.yjsj_sjxm)).setText("钱七");
		((BaseImgEdit) screen.findViewById(R.id.yjsj_lxdz)).setText("广州市天河区体育西路6号");
		((BaseImgEdit) screen.findViewById(R.id.yjsj_lxdh)).setText("13900000006");
		((BaseImgEdit) screen.findViewById(R.id.yjsj_yzbm)).setText("510620");
		screen.findViewById(R.id.yjsj_tj).performClick();
		AppHost.settle(300);
		assertEquals("邮件揽收信息提交成功。", AppHost.lastMessage());
		row = mServer.rows("swls_sjxx").get(4);
		// An empty V_BZID leaves the expected string ending in "|".
		assertEquals("XD410000022CN|KH003|CP02|", row.get("V_YJHM") + "|" + row.get("V_KHBH") + "|" + row.get("V_YWCPDM") + "|"
				+ row.get("V_BZID"));

		// today's query shows them; deleted, they are gone from the query
		CxlsSteps.clickTile(menu, "揽收查询");
		SwlscxActivity query = AppHost.follow(menu, SwlscxActivity.class);
		query.findViewById(R.id.sjcx_cx).performClick();
		AppHost.settle(300);
		// rows() also renders the list's "加载更多数据" row, so it appears after the two items.
		assertEquals("1 | XA300000001CN | 收件姓名：赵六 | 收件地址：广州市越秀区中山五路5号 | 联系电话：13900000005\n"
				+ "2 | XD410000022CN | 收件姓名：钱七 | 收件地址：广州市天河区体育西路6号 | 联系电话：13900000006\n加载更多数据\n",
				CxlsSteps.rows((EnlargeList) query.findViewById(R.id.sjcx_listview)));
		CxlsSteps.clickTile(menu, "邮件删除");
		SwlsscActivity delete = AppHost.follow(menu, SwlsscActivity.class);
		for (String code : new String[] {"XA300000001CN", "XD410000022CN"}) {
			ScanDevice.scan(code);
			delete.findViewById(R.id.sjsc_sm).performClick();
			AppHost.settle(50);
		}
		CxlsSteps.tapRow((EnlargeList) delete.findViewById(R.id.sjsc_listview), "XA300000001CN");
		AppHost.settle(300);
		AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
		// If the detail dialog is not shown, the last message explains why.
		assertTrue(AppHost.lastMessage(), detail.findViewById(R.id.sjyjxq_dialog_cpmc) != null);
		// what the upload carried; no product name
		assertEquals("|赵六|广州市越秀区中山五路5号", ((EditText) detail.findViewById(R.id.sjyjxq_dialog_cpmc)).getText() + "|"
				+ ((EditText) detail.findViewById(R.id.sjyjxq_dialog_sjxm)).getText() + "|" + ((EditText) detail.findViewById(R.id.sjyjxq_dialog_sjdz)).getText());
		detail.dismiss();
		// Deletes every scanned item, so the query after it finds none of today's records.
		delete.findViewById(R.id.sjsc_sc).performClick();
		AppHost.settle(300);
		assertEquals("删除成功。", AppHost.lastMessage());
		query.findViewById(R.id.sjcx_cx).performClick();
		AppHost.settle(300);
		assertEquals("没有揽收记录", AppHost.lastMessage());
	}

	@Test
	public void batchCollectionOfScannedItemsWithRemarksOfEveryPage() throws Exception {
		SwyjlsMenuActivity menu = CxlsSteps.businessMenu();
		CxlsSteps.clickTile(menu, "批量揽收");
		SwpllsActivity screen = AppHost.follow(menu, SwpllsActivity.class);
		AppHost.settle(300);
		// Submitting with nothing scanned is refused before any upload.
		screen.findViewById(R.id.plsj_tj).performClick();
		assertEquals("邮件信息不能为空。", AppHost.lastMessage());

		// no remark picked: the items go up with an empty remark id
		choose(screen, R.id.plsj_ywcp, "商务函件");
		choose(screen, R.id.plsj_khmc, "华南电子有限公司");
		ScanDevice.scan("XD410000021CN");
		screen.findViewById(R.id.plsj_sm).performClick();
		AppHost.settle(50);
		screen.findViewById(R.id.plsj_tj).performClick();
		AppHost.settle(300);
		assertEquals("邮件揽收信息提交成功。", AppHost.lastMessage());
		// Still index 3, because this test's server starts with the same three rows.
		Map<String, String> plain = mServer.rows("swls_sjxx").get(3);
		assertEquals("XD410000021CN|KH001|CP01|", plain.get("V_YJHM") + "|" + plain.get("V_KHBH") + "|" + plain.get("V_YWCPDM")
				+ "|" + plain.get("V_BZID"));
		// a remark picked, then another customer: the remark is dropped
		tickRemarks(screen, R.id.plsj_cpbz, "回执");
		assertEquals("回执", ((TextView) screen.findViewById(R.id.plsj_cpbz)).getText().toString());
		// Choosing another customer drops the remark ticked for the previous one.
		choose(screen, R.id.plsj_khmc, "广州银行信用卡中心");
		assertEquals("产品备注", ((TextView) screen.findViewById(R.id.plsj_cpbz)).getText().toString());
		// picked again, then another product: dropped too, so 账单's item goes up with none
		choose(screen, R.id.plsj_khmc, "华南电子有限公司");
		tickRemarks(screen, R.id.plsj_cpbz, "回执");
		choose(screen, R.id.plsj_ywcp, "账单");
		assertEquals("产品备注", ((TextView) screen.findViewById(R.id.plsj_cpbz)).getText().toString());
		ScanDevice.scan("XD410000022CN");
		screen.findViewById(R.id.plsj_sm).performClick();
		AppHost.settle(50);
		screen.findViewById(R.id.plsj_tj).performClick();
		AppHost.settle(300);
		assertEquals("邮件揽收信息提交成功。", AppHost.lastMessage());
		plain = mServer.rows("swls_sjxx").get(4);
		assertEquals("XD410000022CN|KH003|CP02|", plain.get("V_YJHM") + "|" + plain.get("V_KHBH") + "|" + plain.get("V_YWCPDM")
				+ "|" + plain.get("V_BZID"));

		// the remark on the second page of 600085 came down too
		choose(screen, R.id.plsj_ywcp, "账单");
		// With 账单 chosen, only one customer remains.
		assertEquals("广州移动;", entries(screen, R.id.plsj_khmc));
		choose(screen, R.id.plsj_khmc, "广州移动");
		// The first 6 characters are two remark names and their newlines (保,价,\n,易,碎,\n), so this
		// checks the first two entries in order.
		assertEquals("保价\n易碎\n", tickRemarks(screen, R.id.plsj_cpbz, "易碎").substring(0, 6));

		for (String code : new String[] {"XA300000011CN", "XA300000012CN", "XA300000011CN"}) {
			ScanDevice.scan(code);
			screen.findViewById(R.id.plsj_sm).performClick();
			AppHost.settle(50);
		}
		// Three scans with one code repeated count as 2, so the duplicate is not added twice.
		assertEquals("总数：2", ((TextView) screen.findViewById(R.id.plsj_xj)).getText().toString());
		screen.findViewById(R.id.plsj_tj).performClick();
		AppHost.settle(300);

		assertEquals("邮件揽收信息提交成功。", AppHost.lastMessage());
		// A successful batch submit resets the count to 0.
		assertEquals("总数：0", ((TextView) screen.findViewById(R.id.plsj_xj)).getText().toString());
		List<Map<String, String>> got = mServer.rows("swls_sjxx");
		// Keeps only this batch's codes, dropping the preset rows and the earlier XD uploads.
		got.removeIf(r -> !r.get("V_YJHM").startsWith("XA3"));
		assertEquals(2, got.size());
		for (Map<String, String> row : got) {
			assertEquals("KH003|CP02|B04|ST0001", row.get("V_KHBH") + "|" + row.get("V_YWCPDM") + "|" + row.get("V_BZID") + "|"
					+ row.get("V_YGBH"));
		}
		// Upload order is not checked; the assertion only requires XA300000012CN among the two
		// rows.
		assertTrue(got.get(0).get("V_YJHM") + got.get(1).get("V_YJHM"), (got.get(0).get("V_YJHM") + got.get(1).get("V_YJHM")).contains("XA300000012CN"));
	}

	@Test
	public void collectionQueryByDateRangeAndNumber() throws Exception {
		SwyjlsMenuActivity menu = CxlsSteps.businessMenu();
		CxlsSteps.clickTile(menu, "揽收查询");
		SwlscxActivity screen = AppHost.follow(menu, SwlscxActivity.class);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.sjcx_listview);

		screen.findViewById(R.id.sjcx_cx).performClick();
		AppHost.settle(300);
		// Querying with the screen's default fields finds nothing among the preset rows.
		assertEquals("没有揽收记录", AppHost.lastMessage());

		BaseImgEdit from = (BaseImgEdit) screen.findViewById(R.id.sjcx_qsrq);
		// CxlsSteps.pickDate takes months 1-12 and passes month - 1 to the dialog; a start date in
		// 2099 comes after the end date and is rejected.
		CxlsSteps.pickDate(from, 2099, 1, 1);
		assertEquals("起始日期不能大于终止日期。", AppHost.lastMessage());
		CxlsSteps.pickDate(from, 2024, 5, 1);
		// The chosen date is shown as yyyy.MM.dd.
		assertEquals("2024.05.01", from.getText());
		screen.findViewById(R.id.sjcx_cx).performClick();
		AppHost.settle(300);
		// the login's employee's items of those days (another employee's are not shown)
		assertEquals("1 | XA200000001CN | 收件姓名：张三 | 收件地址：广州市越秀区东风中路1号 | 联系电话：13800000001\n"
				+ "2 | XA200000002CN | 收件姓名：李四 | 收件地址：广州市海珠区江南大道2号 | 联系电话：13800000002\n加载更多数据\n",
				CxlsSteps.rows(list));

		((BaseImgEdit) screen.findViewById(R.id.sjcx_yjhm)).setText("XA200000002CN");
		screen.findViewById(R.id.sjcx_cx).performClick();
		AppHost.settle(300);
		assertTrue(CxlsSteps.rows(list), CxlsSteps.rows(list).startsWith("1 | XA200000002CN | 收件姓名：李四"));
		// One matching row plus the "加载更多数据" row gives two lines.
		assertEquals(2, CxlsSteps.rows(list).split("\n").length);
	}

	@Test
	public void deleteCollectedItemsAfterLookingOneUp() throws Exception {
		SwyjlsMenuActivity menu = CxlsSteps.businessMenu();
		CxlsSteps.clickTile(menu, "邮件删除");
		SwlsscActivity screen = AppHost.follow(menu, SwlsscActivity.class);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.sjsc_listview);

		screen.findViewById(R.id.sjsc_sc).performClick();
		// Deleting with nothing scanned is refused at once.
		assertEquals("邮件总数不能为空。", AppHost.lastMessage());
		for (String code : new String[] {"XA200000001CN", "XA200000002CN", "XA200000009CN"}) {
			ScanDevice.scan(code);
			screen.findViewById(R.id.sjsc_sm).performClick();
			AppHost.settle(50);
		}

		CxlsSteps.tapRow(list, "XA200000001CN");
		AppHost.settle(300);
		AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("商务给据信函|广州南方贸易有限公司|张三",
				((EditText) detail.findViewById(R.id.sjyjxq_dialog_cpmc)).getText() + "|"
						+ ((EditText) detail.findViewById(R.id.sjyjxq_dialog_khmc)).getText() + "|"
						+ ((EditText) detail.findViewById(R.id.sjyjxq_dialog_sjxm)).getText());
		detail.dismiss();
		CxlsSteps.tapRow(list, "XA200000009CN");
		AppHost.settle(300);
		// An unknown code shows this message instead of a detail dialog.
		assertEquals("没有该邮件的揽收信息", AppHost.lastMessage());

		screen.findViewById(R.id.sjsc_sc).performClick();
		AppHost.settle(300);
		assertEquals("删除成功。", AppHost.lastMessage());
		// The list is emptied after a successful delete.
		assertEquals("", CxlsSteps.rows(list));
		// the login's employee's items are gone, another employee's stays
		List<Map<String, String>> got = mServer.rows("swls_sjxx");
		assertEquals(1, got.size());
		// Of the three preset rows, the two of ST0001 are deleted and only the ST0002 row is left.
		assertEquals("ST0002", got.get(0).get("V_YGBH"));
	}
}
