/*
 * Drives the collection module as user 44010003 through the uipsys stub server, which each test
 * starts fresh and stops afterwards. outletMenu logs in, opens the yjls tab and its collection
 * tile, and waits for base data. Each test then opens one numbered menu entry and checks both the
 * screens and the rows the stub holds. The tests read and edit those rows through mServer, so they
 * rely on the stub's seeded data for 2024-05-20 and 2024-05-21.
 */
package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.YjlsFlwdActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The jobs of a non-networked outlet (user 44010003, whose office has V_JSXZ 2): its collection
 * menu's query/correction, payment slips and distribution handover.
 */
@RunWith(RobolectricTestRunner.class)
public class YjlsOutletJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/**
	 * Shared by all three tests: waitForBaseData runs before the menu is returned, so the entries
	 * opened afterwards find their lookup data loaded.
	 */
	static YjlsFlwdActivity outletMenu() throws Exception {
		MainActivity main = AppHost.login("44010003");
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		YjlsFlwdActivity menu = AppHost.follow(mid, YjlsFlwdActivity.class);
		YjlsHost.waitForBaseData(true);
		return menu;
	}

	@Test
	public void itemCollectedTodayIsListedAndDeletedWithReasonOtherDaysAreNot() throws Exception {
		YjlsFlwdActivity menu = outletMenu();
		DzyhlsNewActivity ls = YjlsHost.open(menu, "1.邮件揽收", DzyhlsNewActivity.class);
		// Collects one item for the first bulk user: scan, recipient phone lookup, ID number,
		// payment, then submit and confirm. The list check below depends on this item being
		// today's.
		YjlsHost.pickBulkUser(ls, R.id.edit_xcls_dzyhmc, 0);
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EA123456789CN");
		YjlsHost.type(ls, R.id.img_xcls_sjrdh, "13600136000");
		YjlsHost.search(ls.findViewById(R.id.img_xcls_sjrdh));
		YjlsHost.idle();
		YjlsHost.type(ls, R.id.edit_xcls_zjhm, YjlsJobsTest.SFZ);
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertEquals("提交成功", AppHost.lastMessage());

		// today's list: the item just collected (the office's items of other days are not listed)
		YjcgActivity cg = YjlsHost.open(menu, "2.邮件查改", YjcgActivity.class);
		EnlargeList list = (EnlargeList) cg.findViewById(R.id.ptqdxz_listview);
		assertEquals(1, list.getItemCount());
		// The list shows only the office's items of today, so the single row is the item submitted
		// above.
		assertEquals("邮件号码:EA123456789CN", list.getDataItem(1).getDataList().get(1));
		YjlsHost.clickRowButton(list, 0, 0); // 删除
		// Deleting asks for a reason, typed into the dialog's login_fjxx field before 确定 sends it.
		assertTrue(YjlsHost.dialogText().contains("查改原因"));
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.login_fjxx)).setText("重复收寄");
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("删除成功"));
		assertEquals(0, list.getItemCount());
		// Reopening the screen queries today again and now finds nothing.
		cg = YjlsHost.open(menu, "2.邮件查改", YjcgActivity.class);
		assertTrue(YjlsHost.dialogText().contains("没查到相关的收寄记录"));

		YjlsHost.pickDate(cg.findViewById(R.id.ptqdxz_tdrq), 2024, 5, 20);
		YjlsHost.idle();
		// This screen writes the picked date as yyyy-MM-dd, while the handover screen below shows
		// yyyyMMdd.
		assertEquals("2024-05-20", YjlsHost.text(cg, R.id.ptqdxz_tdrq));
		list = (EnlargeList) cg.findViewById(R.id.ptqdxz_listview);
		assertEquals(1, list.getItemCount());
		assertEquals("邮件号码:EA100000001CN", list.getDataItem(1).getDataList().get(1));
		YjlsHost.clickRowButton(list, 0, 0);
		// Deleting another day's item is refused. The expected text is built from the current
		// date, so the test does not depend on the day it runs.
		assertTrue(YjlsHost.dialogText().contains("只能删除" + StaticFuncs.getDateTime("yyyy.MM.dd") + "的收寄信息"));
	}

	@Test
	public void paymentSlipOfTheOfficeIsShown() throws Exception {
		JkdxxckActivity jkd = YjlsHost.open(outletMenu(), "3.查看缴款单", JkdxxckActivity.class);
		// With no slip today the number field is left empty.
		assertTrue(YjlsHost.dialogText().contains("没有查询到相关的缴款单")); // none today
		assertEquals("", YjlsHost.text(jkd, R.id.dhyy_listyjhm));
		// Each picked date runs a new query: 2024-05-20 gives slip JK0001 for 30.00, and
		// 2024-05-21 gives JK0002.
		YjlsHost.pickDate(jkd.findViewById(R.id.ptqdxz_tdrq), 2024, 5, 20);
		YjlsHost.idle();
		assertEquals("JK0001", YjlsHost.text(jkd, R.id.dhyy_listyjhm));
		assertEquals("30.00", YjlsHost.text(jkd, R.id.dhyy_lxdz));
		assertEquals("已确认", YjlsHost.text(jkd, R.id.dhyy_thsc));
		YjlsHost.pickDate(jkd.findViewById(R.id.ptqdxz_tdrq), 2024, 5, 21);
		YjlsHost.idle();
		assertEquals("JK0002", YjlsHost.text(jkd, R.id.dhyy_listyjhm));
	}

	@Test
	public void distributionHandoverSubmitsTheDaysItems() throws Exception {
		YjlsFlwdActivity menu = outletMenu();
		YjlsHost.open(menu, "4.分发交接", FfjjActivity.class);
		assertTrue(YjlsHost.dialogText().contains("没有查询到相关的记录")); // no items today
		// Each stub row dated 20240521 gets today's date in D_SJRQ and is added to the table
		// again, which gives today the two items counted at 125.
		for (Map<String, String> row : mServer.rows("yjls_ffjjcx")) { // the items of 2024-05-21, collected today
			if (row.get("D_SJRQ").equals("20240521")) {
				row.put("D_SJRQ", StaticFuncs.getDateTime("yyyyMMdd"));
				mServer.addRow("yjls_ffjjcx", row);
			}
		}
		FfjjActivity jj = YjlsHost.open(menu, "4.分发交接", FfjjActivity.class);
		EnlargeList list = (EnlargeList) jj.findViewById(R.id.ptqdxz_listview);
		assertEquals(2, list.getItemCount());
		assertEquals("种类名称:快递包裹", list.getDataItem(1).getDataList().get(1));
		jj.findViewById(R.id.button1).performClick();
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("提交成功"));
		// After a successful submit the button stays disabled.
		assertFalse(jj.findViewById(R.id.button1).isEnabled());
		// The two handed-over items arrive as two uploaded rows, and V_C11 carries today's date as
		// yyyyMMdd.
		List<Map<String, String>> up = mServer.rows("yjls_ffjj");
		assertEquals(2, up.size());
		assertEquals("400100", up.get(0).get("V_C05"));
		assertEquals("3", up.get(0).get("V_C10"));
		assertEquals(StaticFuncs.getDateTime("yyyyMMdd"), up.get(0).get("V_C11"));
		assertEquals("4401020001", up.get(0).get("V_C14"));
		assertEquals("2", up.get(1).get("V_C01"));

		// a day with no records, then another day: it is queried
		YjlsHost.pickDate(jj.findViewById(R.id.ptqdxz_tdrq), 2024, 5, 19);
		// An empty day shows the no-record dialog. The next pick still runs its query and refills
		// the same list.
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("没有查询到相关的记录"));
		YjlsHost.pickDate(jj.findViewById(R.id.ptqdxz_tdrq), 2024, 5, 20);
		YjlsHost.idle();
		assertEquals("20240520", YjlsHost.text(jj, R.id.ptqdxz_tdrq));
		assertTrue(list.getItemCount() > 0);
	}
}
