/*
 * Drives the collection look-up, tracking and customer account screens as a user would, against a
 * UipsysServer started before each test and stopped after it. Each test opens the collection menu,
 * clicks a tile and builds the started screen with AppHost.follow, then fills fields and clicks
 * buttons. It waits with AppHost.settle for the server's reply before asserting on
 * AppHost.lastMessage or on CxlsSteps.rows of the result list. pickAddress and accountScreen hold
 * the steps that several tests share: picking an address on its own screen and handing the result
 * back, and preparing an account screen with a bulk user and a start date.
 */
package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.YjlsActivity;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The collection look-ups, tracking and customer account jobs, each reached from the program's
 * start through the collection menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CxlsJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, so the data one test's screens see is not left over from
		// another.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void postcodeLookUpByCodeAndByAddressPicker() throws Exception {
		YjlsActivity menu = CxlsSteps.collectionMenu();
		CxlsSteps.clickTile(menu, "邮政编码");
		YzbmcxActivity screen = AppHost.follow(menu, YzbmcxActivity.class);
		BaseImgEdit field = (BaseImgEdit) screen.findViewById(R.id.img_bkls_lxdz);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.ddcx_listview);
		View select = screen.findViewById(R.id.btn_yzbmcx_select);

		// With the field empty, the screen answers with a message.
		select.performClick();
		assertEquals("请输入邮政编码或寄达地址", AppHost.lastMessage());
		field.setText("5");
		select.performClick();
		// A single digit is refused: codes must have 2, 4 or 6 digits.
		assertEquals("请输入2位，4位，6位邮政编码", AppHost.lastMessage());

		// a 4-digit code lists the postcodes it begins
		field.setText("5100");
		select.performClick();
		// The search runs in the background; settle gives the reply time to fill the list before
		// rows reads it.
		AppHost.settle(300);
		assertEquals("1 | 邮政编码:510000 | 详细地址:广东省广州市\n2 | 邮政编码:510030 | 详细地址:广东省广州市越秀区\n"
				+ "3 | 邮政编码:510080 | 详细地址:广东省广州市越秀区东山\n", CxlsSteps.rows(list));

		// the address picker: province, city, district fill the field, which then searches by address
		CxlsSteps.clickIcon(field);
		AppHost.settle(300);
		// dialogWith finds the showing dialog that holds the level list, since the picker is a
		// dialog and not a screen.
		Dialog picker = CxlsSteps.dialogWith(R.id.ddfkcx_listview);
		EnlargeList levels = (EnlargeList) picker.findViewById(R.id.ddfkcx_listview);
		assertEquals("1 | 广东省\n2 | 北京市\n3 | 四川省\n", CxlsSteps.rows(levels));
		// Each tap replaces the list with the next level: province, then city, then that city's
		// districts.
		CxlsSteps.tapRow(levels, "广东省");
		AppHost.settle(300);
		CxlsSteps.tapRow(levels, "广州市");
		AppHost.settle(300);
		assertEquals("1 | 天河区\n2 | 越秀区\n", CxlsSteps.rows(levels));
		CxlsSteps.tapRow(levels, "越秀区");
		// Tapping a district closes the picker and writes province, city and district into the
		// field.
		assertFalse(picker.isShowing());
		assertEquals("广东省广州市越秀区", field.getText());
		// The field now holds an address, not digits, so the same button searches by address and
		// lists only that district's codes.
		select.performClick();
		AppHost.settle(300);
		assertEquals("1 | 邮政编码:510030 | 详细地址:广东省广州市越秀区\n2 | 邮政编码:510080 | 详细地址:广东省广州市越秀区东山\n",
				CxlsSteps.rows(list));
		// the picker's other districts have their postcodes too
		for (String[] place : new String[][] { { "北京市", "北京市", "朝阳区", "100020" }, { "四川省", "成都市", "武侯区", "610041" } }) {
			CxlsSteps.clickIcon(field);
			AppHost.settle(300);
			levels = (EnlargeList) CxlsSteps.dialogWith(R.id.ddfkcx_listview).findViewById(R.id.ddfkcx_listview);
			// place[0] to place[2] are tapped level by level; place[3] is the one postcode
			// expected for that district.
			for (int i = 0; i < 3; i++) {
				CxlsSteps.tapRow(levels, place[i]);
				AppHost.settle(300);
			}
			select.performClick();
			AppHost.settle(300);
			assertEquals("1 | 邮政编码:" + place[3] + " | 详细地址:" + place[0] + place[1] + place[2] + "\n", CxlsSteps.rows(list));
		}

		// a code the server doesn't know: its error is shown
		field.setText("999999");
		// An unknown code is still six digits, so it passes the check and is sent; the message
		// comes from the server's reply.
		select.performClick();
		AppHost.settle(300);
		assertEquals("没有找到对应的邮政编码", AppHost.lastMessage());
	}

	/** Picks province, city and district on the address screen that the screen started, and confirms. */
	private static void pickAddress(YjzfcxActivity screen, String... names) throws Exception {
		// Clicking the address field starts DzxqActivity; follow builds that screen from the
		// started intent.
		screen.findViewById(R.id.edit_zfss_sjrdz).performClick();
		DzxqActivity picker = AppHost.follow(screen, DzxqActivity.class);
		EnlargeList levels = (EnlargeList) picker.findViewById(R.id.dzxq_listview);
		for (String name : names) {
			// Settling before each tap lets the level list load, or tapRow would search the
			// previous level.
			AppHost.settle(300);
			CxlsSteps.tapRow(levels, name);
		}
		picker.findViewById(R.id.btn_yzbmcx_select).performClick();
		// The confirm button finishes the picker; returnResult requires that it has finished, and
		// then passes its result intent back to the price screen.
		CxlsSteps.returnResult(screen, picker);
	}

	@Test
	public void postageTrialForABulkUserToADestinationInAndOutOfTheArea() throws Exception {
		YjlsActivity menu = CxlsSteps.collectionMenu();
		CxlsSteps.clickTile(menu, "邮件资费");
		YjzfcxActivity screen = AppHost.follow(menu, YjzfcxActivity.class);
		BaseImgEdit weight = (BaseImgEdit) screen.findViewById(R.id.img_zfcx_zl);
		EditText address = (EditText) screen.findViewById(R.id.edit_zfss_sjrdz);
		View search = screen.findViewById(R.id.yjzfcx_search);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.ddfkcx_listview);
		((Spinner) screen.findViewById(R.id.yjzfcx_ywcpdm)).setSelection(4); // 国内小包
		AppHost.settle(100);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_dzyh).getVisibility());

		// "2x" is no number of grams, so no request is sent.
		weight.setText("2x");
		search.performClick();
		assertEquals("请输入正确的重量，单位为克！", AppHost.lastMessage());
		weight.setText("20");
		search.performClick();
		assertEquals("请选择寄达局信息", AppHost.lastMessage());
		pickAddress(screen, "广东省", "广州市", "天河区");
		// The picked address comes back with its postcode in front.
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("510630 广东省广州市天河区"));
		search.performClick();
		assertEquals("请选择大宗用户信息", AppHost.lastMessage());

		// small parcels are charged to a bulk user, picked on the bulk user screen
		screen.findViewById(R.id.edit_dzyh).performClick();
		// The bulk user is picked on its own screen, and its list loads from the server.
		DzyhxxActivity users = AppHost.follow(screen, DzyhxxActivity.class);
		AppHost.settle(300);
		CxlsSteps.tapRow((EnlargeList) users.findViewById(R.id.dzxx_listview), "广州天河电子商务公司");
		CxlsSteps.returnResult(screen, users);
		search.performClick();
		AppHost.settle(500);
		assertEquals("1 | 寄达地地址：广东省广州市\n2 | 总资费:5.00\n3 | 基本资费:5.00元\n", CxlsSteps.rows(list));

		// three such items cost three times one, to 越秀区 as well
		((BaseImgEdit) screen.findViewById(R.id.img_zfcx_ls)).setText("3");
		pickAddress(screen, "广东省", "广州市", "越秀区");
		search.performClick();
		AppHost.settle(500);
		assertEquals("1 | 寄达地地址：广东省广州市\n2 | 总资费:15.00\n3 | 基本资费:15.00元\n", CxlsSteps.rows(list));
		((BaseImgEdit) screen.findViewById(R.id.img_zfcx_ls)).setText("1");

		// a destination in another area has the other tariff
		pickAddress(screen, "北京市", "北京市", "朝阳区");
		search.performClick();
		AppHost.settle(500);
		assertEquals("1 | 寄达地地址：北京市北京市\n2 | 总资费:8.00\n3 | 基本资费:8.00元\n", CxlsSteps.rows(list));

		// 1200 g, then two such items: the weight and the count select other brackets
		weight.setText("1200");
		search.performClick();
		AppHost.settle(500);
		assertEquals("1 | 寄达地地址：北京市北京市\n2 | 总资费:14.00\n3 | 基本资费:14.00元\n", CxlsSteps.rows(list));
		((BaseImgEdit) screen.findViewById(R.id.img_zfcx_ls)).setText("2");
		search.performClick();
		AppHost.settle(500);
		assertEquals("1 | 寄达地地址：北京市北京市\n2 | 总资费:28.00\n3 | 基本资费:28.00元\n", CxlsSteps.rows(list));

		// the other products have tariffs of their own: 普通包裹, 给据信函, 国内挂刷, 国内特快 (two items of 1200 g)
		String[] fees = {"50.00", "15.60", "14.20", "60.00"};
		// Spinner positions 0 to 3 are the four other products, keeping the weight of 1200 g and
		// the count of 2; fees[i] is the expected total for position i.
		for (int i = 0; i < fees.length; i++) {
			((Spinner) screen.findViewById(R.id.yjzfcx_ywcpdm)).setSelection(i);
			// Settling after setSelection lets the spinner's listener record the product before
			// the search runs.
			AppHost.settle(100);
			search.performClick();
			AppHost.settle(500);
			assertEquals("1 | 寄达地地址：北京市北京市\n2 | 总资费:" + fees[i] + "\n3 | 基本资费:" + fees[i] + "元\n", CxlsSteps.rows(list));
		}

		// another destination of that area: its own place
		((Spinner) screen.findViewById(R.id.yjzfcx_ywcpdm)).setSelection(1);
		AppHost.settle(100);
		// Position 1's destination in another province of the other area costs 15.60, the same as
		// fees[1].
		pickAddress(screen, "四川省", "成都市", "武侯区");
		search.performClick();
		AppHost.settle(500);
		assertEquals("1 | 寄达地地址：四川省成都市\n2 | 总资费:15.60\n3 | 基本资费:15.60元\n", CxlsSteps.rows(list));
	}

	@Test
	public void bulkUserLookUpByNumberShortCodeOrName() throws Exception {
		YjlsActivity menu = CxlsSteps.collectionMenu();
		CxlsSteps.clickTile(menu, "大宗用户");
		DzyhcxActivity screen = AppHost.follow(menu, DzyhcxActivity.class);
		BaseImgEdit field = (BaseImgEdit) screen.findViewById(R.id.img_khmc);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.dzyhcx_listview);

		// The same field finds users by part of the name, by part of the short code ("YXTS") and
		// by the number.
		field.setText("广州");
		CxlsSteps.clickIcon(field);
		AppHost.settle(300);
		assertEquals("1 | 10001 GZTHDS | 广州天河电子商务公司\n2 | 10002 GZYXTS | 广州越秀图书发行公司\n", CxlsSteps.rows(list));
		field.setText("YXTS");
		CxlsSteps.clickIcon(field);
		AppHost.settle(300);
		assertEquals("1 | 10002 GZYXTS | 广州越秀图书发行公司\n", CxlsSteps.rows(list));
		field.setText("10001");
		CxlsSteps.clickIcon(field);
		AppHost.settle(300);
		assertEquals("1 | 10001 GZTHDS | 广州天河电子商务公司\n", CxlsSteps.rows(list));
		field.setText("XYZ");
		CxlsSteps.clickIcon(field);
		AppHost.settle(300);
		// No match gives a message and empties the list instead of leaving the last results.
		assertEquals("没有查询到大宗用户信息", AppHost.lastMessage());
		assertEquals("", CxlsSteps.rows(list));
	}

	@Test
	public void registeredMailTrackingTraceAndFuzzyNumberSearch() throws Exception {
		YjlsActivity menu = CxlsSteps.collectionMenu();
		CxlsSteps.clickTile(menu, "邮件跟踪");
		YjgzcxActivity tracking = AppHost.follow(menu, YjgzcxActivity.class);
		CxlsSteps.clickTile(tracking, "给据邮件");
		GjyjgzcxActivity screen = AppHost.follow(tracking, GjyjgzcxActivity.class);
		BaseImgEdit number = (BaseImgEdit) screen.findViewById(R.id.imageedit_dzsw_gjyjgzcx_yjh);
		Spinner service = (Spinner) screen.findViewById(R.id.spinner_dzsw_gjyjgzcx_fwm);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.ddfkcx_listview);
		View query = screen.findViewById(R.id.button_dzsw_gjyjgzcx_select);

		// With no number entered, the screen answers with a message and sends nothing.
		query.performClick();
		assertEquals("请输入邮件号码", AppHost.lastMessage());

		// the whole trace, latest first
		service.setSelection(1);
		// The spinner's listener must run before the query, so that service 1, the trace, is used.
		AppHost.settle(100);
		number.setText("XA100000001CN");
		query.performClick();
		AppHost.settle(300);
		String rows = CxlsSteps.rows(list);
		// Rows come latest first: the highest number is at the top and row 1, the posting, at the
		// bottom.
		assertTrue(rows, rows.startsWith("3 | 处理日期:2024-05-08 10:21:00 | 处理局:广州市越秀区投递部 | 处理动作:妥投 | 处理说明:本人签收\n"));
		assertTrue(rows, rows.endsWith("1 | 处理日期:2024-05-06 16:02:00 | 处理局:广州测试营业部 | 处理动作:收寄 | 处理说明:收寄局:广州测试营业部\n"));
		// the same number's mail information (five lines a row), then the trace (four) again: the
		// rows shown are built for their own line count
		service.setSelection(4);
		AppHost.settle(100);
		query.performClick();
		AppHost.settle(300);
		// Going from service 4 (five lines a row) back to service 1 (four lines) checks that the
		// first shown row holds its number and exactly four lines, with none left from the
		// five-line layout.
		service.setSelection(1);
		AppHost.settle(100);
		query.performClick();
		AppHost.settle(300);
		assertEquals("3\n处理日期:2024-05-08 10:21:00\n处理局:广州市越秀区投递部\n处理动作:妥投\n处理说明:本人签收\n",
				AppHost.screenText(((ListView) list.getChildAt(0)).getChildAt(0)));

		// mail information: four characters list the numbers that contain them; the one picked is queried
		service.setSelection(4);
		AppHost.settle(100);
		// A four-character fragment opens a dialog listing the mail numbers that contain it
		// instead of querying directly.
		number.setText("0001");
		query.performClick();
		AppHost.settle(300);
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yjmhcx_listView);
		assertEquals(2, numbers.getAdapter().getCount());
		// Picking the first entry writes its full number into the field, and the next query uses
		// it.
		numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
		assertEquals("XA100000001CN", number.getText());
		query.performClick();
		AppHost.settle(300);
		assertEquals("2 | 2024.05.01 10:30:00 | 投递备注名称：妥投 | 处理人：测试员 | 处理班次：1 | 处理说明：本人签收\n"
				+ "1 | 2024.05.01 08:00:00 | 投递备注名称： | 处理人：分拣员 | 处理班次：1 | 处理说明：到达投递部\n", CxlsSteps.rows(list));

		number.setText("XA999999999CN");
		query.performClick();
		AppHost.settle(300);
		// An unknown number leaves only the server's message.
		assertEquals("没查询到数据", AppHost.lastMessage());
	}

	@Test
	public void expressTrackingByScannedNumber() throws Exception {
		YjlsActivity menu = CxlsSteps.collectionMenu();
		CxlsSteps.clickTile(menu, "邮件跟踪");
		YjgzcxActivity tracking = AppHost.follow(menu, YjgzcxActivity.class);
		CxlsSteps.clickTile(tracking, "速递邮件");
		SdyjgzcxActivity screen = AppHost.follow(tracking, SdyjgzcxActivity.class);
		EnlargeList list = (EnlargeList) screen.findViewById(R.id.ddfkcx_listview);

		// ScanDevice.scan queues the number; the scan button reads it and starts the query
		// straight away.
		ScanDevice.scan("EA100000001CN");
		screen.findViewById(R.id.btn_xcls_sm).performClick();
		AppHost.settle(300);
		assertEquals("3 | 处理日期:2024-05-07 15:45:00 | 地址:北京市东城区 | 处理说明:妥投\n"
				+ "2 | 处理日期:2024-05-07 08:12:00 | 地址:北京市 | 处理说明:到达处理中心\n"
				+ "1 | 处理日期:2024-05-06 17:30:00 | 地址:广州市 | 处理说明:收寄\n", CxlsSteps.rows(list));

		((BaseImgEdit) screen.findViewById(R.id.imageedit_dzsw_gjyjgzcx_yjh)).setText("EA999999999CN");
		screen.findViewById(R.id.button_dzsw_gjyjgzcx_select).performClick();
		AppHost.settle(300);
		assertEquals("没查询到数据", AppHost.lastMessage());
		// The failed query also clears the previous number's events from the list.
		assertEquals("", CxlsSteps.rows(list)); // the previous number's events are gone
	}

	/** The customer account menu's screen, with a bulk user picked and a start date set. */
	private <T extends android.app.Activity> T accountScreen(String tile, Class<T> type, String user, int year, int month)
			throws Exception {
		YjlsActivity menu = CxlsSteps.collectionMenu();
		CxlsSteps.clickTile(menu, "客户对账");
		KhdzglActivity accounts = AppHost.follow(menu, KhdzglActivity.class);
		CxlsSteps.clickTile(accounts, tile);
		T screen = AppHost.follow(accounts, type);
		View query = screen.findViewById(R.id.btn_jfcx);
		// With no bulk user picked, the query is refused with a message.
		query.performClick();
		assertEquals("请选择大宗用户...", AppHost.lastMessage());

		screen.findViewById(R.id.edit_dzyhmc).performClick();
		DzyhxxActivity users = AppHost.follow(screen, DzyhxxActivity.class);
		AppHost.settle(300);
		CxlsSteps.tapRow((EnlargeList) users.findViewById(R.id.dzxx_listview), user);
		// returnResult hands the picked user back, and the name field then shows it.
		CxlsSteps.returnResult(screen, users);
		assertEquals(user, ((TextView) screen.findViewById(R.id.edit_dzyhmc)).getText().toString());

		BaseImgEdit from = (BaseImgEdit) screen.findViewById(R.id.img_bkls_ddfkcx_qrq);
		// A start date in a far-future year lies after the end date, so the query is refused.
		CxlsSteps.pickDate(from, 2099, 1, 1);
		query.performClick();
		assertEquals("止日期小于起日期，请重新选择...", AppHost.lastMessage());
		CxlsSteps.pickDate(from, year, month, 1);
		// The field shows month and day only: month 5 gives "05.01".
		assertEquals(String.format("%02d.01", month), from.getText());
		return screen;
	}

	@Test
	public void bulkUserPaymentRecordsInADateRange() throws Exception {
		DzyhjfcxActivity screen = accountScreen("缴费记录", DzyhjfcxActivity.class, "广州天河电子商务公司", 2024, 5);
		screen.findViewById(R.id.btn_jfcx).performClick();
		AppHost.settle(300);
		// The head shows balance and arrears above the list of payments.
		assertEquals("账户余额:1200.00元\n欠费金额:0.00", ((TextView) screen.findViewById(R.id.text_qfcx_head)).getText().toString());
		assertEquals("1 | 操作时间:20240506 09:30:12 | 缴费金额:500.00  缴费员工:测试员\n"
				+ "2 | 操作时间:20240520 15:02:45 | 缴费金额:700.00  缴费员工:测试员\n",
				CxlsSteps.rows((EnlargeList) screen.findViewById(R.id.jfcx_listview)));

		// from June on there are none: May's rows and head are gone
		CxlsSteps.pickDate((BaseImgEdit) screen.findViewById(R.id.img_bkls_ddfkcx_qrq), 2024, 6, 1);
		screen.findViewById(R.id.btn_jfcx).performClick();
		AppHost.settle(300);
		assertEquals("没查询到数据", AppHost.lastMessage());
		// A query without results clears both the head and the list, so earlier rows are not shown
		// as the new answer.
		assertEquals("", ((TextView) screen.findViewById(R.id.text_qfcx_head)).getText().toString());
		assertEquals("", CxlsSteps.rows((EnlargeList) screen.findViewById(R.id.jfcx_listview)));
	}

	@Test
	public void bulkUserArrearsByDateOrByBusinessShownInDialog() throws Exception {
		DzyhqfcxActivity screen = accountScreen("2.大宗用户欠费", DzyhqfcxActivity.class, "广州越秀图书发行公司", 2024, 5);
		screen.findViewById(R.id.btn_jfcx).performClick();
		AppHost.settle(300);
		// Arrears come in a dialog; by date, the rows are listed latest date first.
		Dialog arrears = CxlsSteps.dialogWith(R.id.text_zxx);
		assertEquals("账户余额:0.00元\n欠费金额:356.00", ((TextView) arrears.findViewById(R.id.text_zxx)).getText().toString());
		assertEquals("2 | 时间:2024.05.12 | 欠费发生额:140.00  件数:14\n1 | 时间:2024.05.08 | 欠费发生额:216.00  件数:120\n",
				CxlsSteps.rows((EnlargeList) arrears.findViewById(R.id.ddfkcx_listview)));

		// The radio button groups arrears by business: the two dates add up to one row of 140.00 +
		// 216.00 = 356.00 and 14 + 120 = 134 items.
		screen.findViewById(R.id.radiobutton_dsxb_yhqfcx_zsfs_zl).performClick();
		screen.findViewById(R.id.btn_jfcx).performClick();
		AppHost.settle(300);
		arrears = CxlsSteps.dialogWith(R.id.text_zxx);
		assertEquals("1 | 业务名称:普通包裹 | 欠费发生额:356.00  件数:134\n",
				CxlsSteps.rows((EnlargeList) arrears.findViewById(R.id.ddfkcx_listview)));
	}

	@Test
	public void bulkUserHistoricalArrears() throws Exception {
		// A start in month 3 reaches the historical arrears of that month alone.
		DzyhqfcxActivity screen = accountScreen("历史欠费", DzyhqfcxActivity.class, "广州越秀图书发行公司", 2024, 3);
		screen.findViewById(R.id.btn_jfcx).performClick();
		AppHost.settle(300);
		Dialog arrears = CxlsSteps.dialogWith(R.id.text_zxx);
		assertEquals("1 | 时间:2024.03.10 | 欠费发生额:144.00  件数:80\n",
				CxlsSteps.rows((EnlargeList) arrears.findViewById(R.id.ddfkcx_listview)));
	}
}
