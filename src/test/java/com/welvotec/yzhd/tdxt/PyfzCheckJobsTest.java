/*
 * Drives the delivery-quality inspection screens through Robolectric from login onward, against a
 * server that AppHost starts fresh before each test and stops after it. It then reads back from
 * that server the fields each check uploaded. Screens are reached through PyfzHost's menu helpers,
 * and background work is awaited with PyfzHost.waitFor or AppHost.settle. PyfzGeocoderShadow
 * resolves mail addresses to points, and it knows only 广州市天河路2号. The tests cover letter checks
 * picked from a paged list, registered-mail lookup with the carrier-to-address distance, the
 * other-outcome screen and transfer-point inspections.
 */
package com.welvotec.yzhd.tdxt;

import static com.welvotec.yzhd.tdxt.PyfzHost.auxMenu;
import static com.welvotec.yzhd.tdxt.PyfzHost.open;
import static com.welvotec.yzhd.tdxt.PyfzHost.rows;
import static com.welvotec.yzhd.tdxt.PyfzHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Delivery quality inspection (跟段检查), each job from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PyfzGeocoderShadow.class)
public class PyfzCheckJobsTest {
	/**
	 * Server for the current test: rows are added to pyfz_phyj and pyfz_gjyj, and uploads are read
	 * from pyfz_gdjc and pyfz_jzdjc.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// A new server per test, so row indexes given to received start at 0 in every test.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Stopping it lets the next test's setUp start its own.
		mServer.stop();
	}

	/** The fields of the check results the stand-in received, in the order named. */
	private List<String> received(int row, String... cols) {
		// row is the upload's position in pyfz_gdjc, 0 for the first check sent in the test; a
		// column the row lacks comes back null, which does not equal the "" expected where the app
		// sent an empty value.
		Map<String, String> r = mServer.rows("pyfz_gdjc").get(row);
		String[] v = new String[cols.length];
		for (int i = 0; i < cols.length; i++) {
			v[i] = r.get(cols[i]);
		}
		return Arrays.asList(v);
	}

	@Test
	public void letterCheckListOpensTheCheckOfALetter() throws Exception {
		// DELIVERY_USER's inspection menu has only the two mail-check tiles; 接转点检查 appears for
		// PROVINCE_USER in the last test.
		PtgdjcActivity menu = open(auxMenu(AppHost.DELIVERY_USER), "4.投递质量检查情况登记", PtgdjcActivity.class);
		assertEquals(Arrays.asList("平函邮件跟段检查", "给据邮件跟段检查"), PyfzHost.tiles(menu));
		PhyjActivity phyj = open(menu, "平函邮件跟段检查", PhyjActivity.class);
		PaginList list = (PaginList) phyj.findViewById(R.id.phyj_listview);
		assertEquals(Arrays.asList("PH100000001 / 客户姓名：王五 / 收件地址：广州市天河路1号",
				"PH100000002 / 客户姓名：钱七 / 收件地址：广州市天河路3号"), rows(list));

		// Row 1 is 钱七's letter; the check screen opens with its number filled in and locked, so
		// the outcome is recorded against that letter.
		PyfzHost.clickRow(list, 1);
		GjyjActivity check = AppHost.follow(phyj, GjyjActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) check.findViewById(R.id.gjyj_yjhm);
		assertEquals("PH100000002", yjhm.getEditView().getText().toString());
		assertFalse(yjhm.getEditView().isEnabled());
		assertEquals("钱七", text(check, R.id.gjyj_khxm));
		assertEquals("广州市天河路3号", text(check, R.id.gjyj_sjdz));

		// 本人签收: the letter's address has no point, the check still goes up (without distance)
		PyfzHost.clickItem((GridView) check.findViewById(R.id.gjyj_grid), 1);
		AppHost.settle(100);
		PyfzHost.waitFor(check);
		// N_JL is empty because 广州市天河路3号 is not in PyfzGeocoderShadow.POINTS, so there is no
		// address point to measure from.
		assertEquals(Arrays.asList("PH0002", "510000", "PH100000002", "1", "3", "PT0001", "DW001", ""),
				received(0, "V_ROWID", "C_TDJH", "V_YJHM", "C_GJYJJCBZ", "C_JCBZ", "C_YGH", "V_DZDWID", "N_JL"));
		assertFalse(busy());

		// 其他 of such a letter opens the other outcomes, nothing goes up before
		PyfzHost.clickRow(list, 0);
		check = AppHost.follow(phyj, GjyjActivity.class);
		// Grid item 4 is 其他; it opens GjyjqtActivity, and the count below proves no second check
		// was sent.
		PyfzHost.clickItem((GridView) check.findViewById(R.id.gjyj_grid), 4);
		AppHost.settle(100);
		AppHost.follow(check, GjyjqtActivity.class);
		assertFalse(busy());
		assertEquals(1, mServer.rows("pyfz_gdjc").size());

		// a day of two pages (30 letters a page): a row of either page opens its own letter
		for (int i = 1; i <= 32; i++) {
			// Rows 1 to 28 are on page 1 and 29 to 32 on page 2; the numbers run from PH200000001
			// to PH200000032 and the customers from 客户1 to 客户32.
			mServer.addRow("pyfz_phyj", PytdSteps.row("D_RQ", "2024.05.02", "C_TDJH", "510000", "N_TDD", "05", "N_PAGE", i <= 28 ? "1" : "2",
					"V_ROWID", "PD" + i, "V_YJHM", String.format("PH2000000%02d", i), "V_SJRDZ", "广州市天河路" + i + "号", "V_SJRXM", "客户" + i));
		}
		phyj = open(menu, "平函邮件跟段检查", PhyjActivity.class);
		list = (PaginList) phyj.findViewById(R.id.phyj_listview);
		// Picking the date makes the screen query that day.
		PytdSteps.pickDate((com.welvotec.yzhd.view.ImgDateEdit) phyj.findViewById(R.id.phyj_qsrq), 2024, 5, 2);
		PyfzHost.waitFor(phyj);
		// The PaginList's first child is its ListView; the adapter's last view is the footer row
		// offering 加载更多数据.
		ListView lv = (ListView) list.getChildAt(0);
		AppHost.clickText(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "加载更多数据");
		// Polls in 25 ms steps, at most 400 times, until the second page is appended and the list
		// holds 34 rows; if it never gets there, the assertion below fails.
		for (int i = 0; i < 400 && list.getItemCount() < 34; i++) {
			AppHost.settle(25);
		}
		AppHost.settle(50);
		assertEquals(34, list.getItemCount());
		// Row 0 is on the first page, and rows 30 and 33 exist only after loading more; each row
		// must open the letter whose number stands before its first " / ".
		for (int row : new int[] {0, 30, 33}) {
			PyfzHost.clickRow(list, row);
			check = AppHost.follow(phyj, GjyjActivity.class);
			assertEquals(rows(list).get(row).split(" / ")[0], ((YjhmDelSearchEdit) check.findViewById(R.id.gjyj_yjhm)).getEditView().getText().toString());
		}
		// check is now the screen of row 33, the last row, which holds the 32nd letter added.
		assertEquals("客户32", text(check, R.id.gjyj_khxm));
	}

	/** Whether a progress dialog (清稍候... of the check screen) still shows. */
	private static boolean busy() {
		// ShadowDialog records every dialog shown; only a ProgressDialog that is still showing
		// counts, so error boxes and dismissed dialogs are ignored.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof android.app.ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registeredMailCheckIsLookedUpAndRecordedWithThePositions() throws Exception {
		// Opened straight from the menu, the check starts with an empty number field, unlike the
		// letter list, which fills it.
		GjyjActivity check = open(open(auxMenu(AppHost.DELIVERY_USER), "4.投递质量检查情况登记", PtgdjcActivity.class),
				"给据邮件跟段检查", GjyjActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) check.findViewById(R.id.gjyj_yjhm);
		GridView outcomes = (GridView) check.findViewById(R.id.gjyj_grid);

		// Choosing an outcome before a number is entered is refused with this error, and nothing
		// is sent.
		PyfzHost.clickItem(outcomes, 0);
		assertEquals("邮件号码不能为空。", PyfzHost.error());
		yjhm.getEditView().setText("XA999999999CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(check);
		assertEquals("无此邮件信息", PyfzHost.error());

		yjhm.getEditView().setText("XA100000001CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(check);
		assertEquals("赵六", text(check, R.id.gjyj_khxm));
		assertEquals("北京测试公司", text(check, R.id.gjyj_jjdz));

		// 收发室, the carrier 0.0004° east and north of the address's point: about 56 (1/100000°)
		PyfzHost.setLocation(23.130400, 113.330400);
		PyfzHost.clickItem(outcomes, 0);
		AppHost.settle(100);
		PyfzHost.waitFor(check);
		assertEquals("邮件反馈成功。", AppHost.lastMessage());
		assertEquals(Arrays.asList("GJ0001", "XA100000001CN", "2", "1", "113.330400", "23.130400", "113.33", "23.13", "56"),
				received(0, "V_ROWID", "V_YJHM", "C_GJYJJCBZ", "C_JCBZ", "N_CJJD", "N_CJWD", "N_DZJD", "N_DZWD", "N_JL"));
		// After a successful upload the number field is emptied for the next mail.
		assertEquals("", yjhm.getEditView().getText().toString());
	}

	@Test
	public void otherOutcomeOfACheckIsRecorded() throws Exception {
		GjyjActivity check = open(open(auxMenu(AppHost.DELIVERY_USER), "4.投递质量检查情况登记", PtgdjcActivity.class),
				"给据邮件跟段检查", GjyjActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) check.findViewById(R.id.gjyj_yjhm);
		yjhm.getEditView().setText("XA100000001CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(check);
		// Set before the outcome, so the check sent from GjyjqtActivity carries both positions and
		// the distance 56.
		PyfzHost.setLocation(23.130400, 113.330400);

		PyfzHost.clickItem((GridView) check.findViewById(R.id.gjyj_grid), 4);
		AppHost.settle(100);
		GjyjqtActivity qt = PytdSteps.follow(check, GjyjqtActivity.class);
		// Item 3 of the outcome list is sent as C_JCBZ "8"; the screen then finishes with
		// RESULT_OK.
		PyfzHost.clickItem((ListView) qt.findViewById(android.R.id.list), 3);
		PyfzHost.waitFor(qt);
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		assertEquals(Activity.RESULT_OK, shadowOf(qt).getResultCode());
		assertTrue(qt.isFinishing());
		assertEquals(Arrays.asList("GJ0001", "XA100000001CN", "赵六", "8", "113.330400", "113.33", "56", "DW002"),
				received(0, "V_ROWID", "V_YJHM", "V_SJRXM", "C_JCBZ", "N_CJJD", "N_DZJD", "N_JL", "V_DZDWID"));

		// the next mail, whose address has no point, goes up without the positions of the last one
		PytdSteps.returnResult(check, qt);
		// 广州市天河路9号 has no point in PyfzGeocoderShadow.POINTS.
		mServer.addRow("pyfz_gjyj", PytdSteps.row("V_YJHM", "XA100000002CN", "C_TDJH", "510000", "V_ROWID", "GJ0002", "V_SJRDZ", "广州市天河路9号"));
		yjhm.getEditView().setText("XA100000002CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(check);
		PyfzHost.clickItem((GridView) check.findViewById(R.id.gjyj_grid), 0);
		AppHost.settle(100);
		PyfzHost.waitFor(check);
		// Row 1 is the second upload; all five position fields are empty, even though the device
		// location set earlier has not changed.
		assertEquals(Arrays.asList("GJ0002", "", "", "", "", ""), received(1, "V_ROWID", "N_CJJD", "N_CJWD", "N_DZJD", "N_DZWD", "N_JL"));
	}

	@Test
	public void transferPointInspectionIsListedCheckedAndSubmitted() throws Exception {
		PtgdjcActivity menu = open(auxMenu(PyfzHost.PROVINCE_USER), "4.投递质量检查情况登记", PtgdjcActivity.class);
		assertEquals(Arrays.asList("平函邮件跟段检查", "给据邮件跟段检查", "接转点检查"), PyfzHost.tiles(menu));
		JzdjcActivity jc = open(menu, "接转点检查", JzdjcActivity.class);
		EnlargeList list = (EnlargeList) jc.findViewById(R.id.jzdjc_listview);
		assertEquals(Arrays.asList("历下接转点 / 段道：08 / 协议签订：是", "千佛山接转点 / 段道：09 / 协议签订：否"), rows(list));
		((EditText) jc.findViewById(R.id.jzdjc_jzdmc)).setText("千佛山接转点");
		// The query button narrows the list to the name typed into jzdjc_jzdmc.
		jc.findViewById(R.id.jzdjc_cx).performClick();
		PyfzHost.waitFor(jc);
		assertEquals(Arrays.asList("千佛山接转点 / 段道：09 / 协议签订：否"), rows(list));

		PyfzHost.clickRow(list, 0);
		JzdxqActivity xq = AppHost.follow(jc, JzdxqActivity.class);
		assertEquals("千佛山接转点", text(xq, R.id.img_jzdmc));
		assertEquals("否", text(xq, R.id.edit_xyqdbz));
		// Submitting without 收发员姓名 is refused before anything is sent.
		xq.findViewById(R.id.btn_tjxx).performClick();
		assertEquals("请输入收发员姓名", PyfzHost.error());

		EditText jcrq = (EditText) xq.findViewById(R.id.edit_jcrq);
		String today = jcrq.getText().toString();
		jcrq.requestFocus();
		jcrq.setText("29990101");
		// Moving the focus away runs the date check: the future date is refused and the field goes
		// back to the value read into today.
		xq.findViewById(R.id.img_sfyxm).requestFocus();
		assertEquals("检查日期不能大于当前日期", PyfzHost.error());
		assertEquals(today, jcrq.getText().toString());

		((EditText) xq.findViewById(R.id.img_sfyxm)).setText("孙八");
		((EditText) xq.findViewById(R.id.edit_rjjsl)).setText("12");
		// the day before, typed in and submitted while its field still has the focus
		String yesterday = StaticFuncs.getNoToday("yyyyMMdd", -1L);
		jcrq.requestFocus();
		jcrq.setText(yesterday);
		// Submitting while jcrq still has the focus proves the typed date is taken without the
		// focus-loss step.
		xq.findViewById(R.id.btn_tjxx).performClick();
		PyfzHost.waitFor(xq);
		assertEquals("提交数据成功", AppHost.lastMessage());
		Map<String, String> up = mServer.rows("pyfz_jzdjc").get(0);
		assertEquals(Arrays.asList("37", "250000", "PT3701", "ZJD002", "0", "09", "孙八", "1", "12", "千佛山接转点"),
				Arrays.asList(up.get("V_SFDM"), up.get("V_TDJH"), up.get("V_YGBH"), up.get("V_ZJDID"), up.get("C_XYQDBZ"),
						up.get("N_TDD"), up.get("V_SFYXM"), up.get("V_FWQK"), up.get("N_RJJSL"), up.get("V_ZJDMC")));
		// D_JCRQ arrives with dots between its parts, so they are removed before comparing it with
		// the yyyyMMdd value.
		assertEquals(yesterday, up.get("D_JCRQ").replace(".", ""));
	}
}
