package com.welvotec.yzhd.bkls;

import static com.welvotec.yzhd.bkls.BklsSteps.back;
import static com.welvotec.yzhd.bkls.BklsSteps.button;
import static com.welvotec.yzhd.bkls.BklsSteps.dialog;
import static com.welvotec.yzhd.bkls.BklsSteps.row;
import static com.welvotec.yzhd.bkls.BklsSteps.rowsText;
import static com.welvotec.yzhd.bkls.BklsSteps.search;
import static com.welvotec.yzhd.bkls.BklsSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.JddzxxbDb;
import com.welvotec.yzhd.login.BklsActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The rules and error branches the newspaper jobs rest on: the checks of their screens and the
 * stand-in server's error replies as the screens show them.
 */
@RunWith(RobolectricTestRunner.class)
public class BklsRulesTest {
	/**
	 * One server per test, created in setUp and stopped in tearDown.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Binds a free loopback port and writes its address into the app's settings and client, so
		// it must run before any screen in the test talks to the server.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Stopping the server frees its port, so the next test's setUp starts and points the app
		// at a new one.
		mServer.stop();
	}

	private static void set(BaseImgEdit field, String text) {
		field.setText(text);
	}

	@Test
	public void subscriberFormChecksItsFieldsAndShowsLookUpMisses() throws Exception {
		// The confirm button checks the fields in a fixed order: phone present, name present,
		// phone format, then address. Each step fills one more field to move past one check.
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.downloadAddresses(menu, "1");
		DbrxxActivity dbrxx = BklsSteps.subscriber(menu);
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		assertEquals("请输入联系电话", AppHost.lastMessage());
		set((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_dhhm), "12345");
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		// "12345" passes the empty-phone check but is refused as a phone number only after the
		// name is filled, so the name check comes before the format check.
		assertEquals("请输入订报人姓名", AppHost.lastMessage());
		set((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_xm), "王五");
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		assertEquals("电话号码输入不合法", AppHost.lastMessage());
		set((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_dhhm), "13700137000");
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		assertEquals("请录入地址信息", AppHost.lastMessage());

		// a subscriber of another delivery office, and an unknown phone
		search(dbrxx.findViewById(R.id.img_bkls_dhhm), "13900139000");
		// The two misses show different texts: one for a subscriber of another delivery office,
		// one for a phone no one has.
		assertEquals("没查到相关的记录", AppHost.lastMessage());
		search(dbrxx.findViewById(R.id.img_bkls_dhhm), "13600136000");
		assertEquals("没查到记录", AppHost.lastMessage());
		// A failed look-up leaves the name typed earlier in place.
		assertEquals("王五", ((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_xm)).getText());

		// renewal: a number must have been looked up
		DbrxxActivity renewal = tile(menu, "续订单录入", DbrxxActivity.class);
		// A renewal number the server doesn't know gives the plain miss message.
		search(renewal.findViewById(R.id.img_bkls_xddh), "3412070001000999");
		assertEquals("没查到记录", AppHost.lastMessage());
		// After a miss, confirm still asks for a renewal number, so only a successful look-up
		// counts.
		renewal.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		assertEquals("请输入续订单号", AppHost.lastMessage());
	}

	@Test
	public void routeDialogAndSettingsCheckTheRoute() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		// "-1" is refused on input. Route "9" reaches the server but gets the download-failure
		// message, and no addresses are stored for it.
		BklsSteps.downloadAddresses(menu, "-1");
		assertEquals("输入不正确，请重新输入", AppHost.lastMessage());
		BklsSteps.downloadAddresses(menu, "9");
		assertEquals("段道信息下载失败", AppHost.lastMessage());
		assertEquals(0, JddzxxbDb.getDzyhCount("510001", "9"));

		tile(menu, "报刊设置");
		// The settings tile only asks for the screen, so follow is needed to start it.
		SettingActivity set = AppHost.follow(menu, SettingActivity.class);
		set((BaseImgEdit) set.findViewById(R.id.img_bkls_tdd), "");
		set.findViewById(R.id.btn_bkls_set_queren).performClick();
		assertEquals("请输入投递段", AppHost.lastMessage());
		// Clearing the route and confirming keeps the settings screen open.
		assertFalse(set.isFinishing());
	}

	@Test
	public void addressLookUpByStreetThenHouseNumberAndItsChecks() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.downloadAddresses(menu, "1");
		DbrxxActivity dbrxx = BklsSteps.subscriber(menu);
		dbrxx.findViewById(R.id.edit_bkls_lxdz).performClick();
		DwxxActivity dwxx = AppHost.follow(dbrxx, DwxxActivity.class);
		// An empty search and an unknown unit give different messages, and confirming with neither
		// a street nor an address is refused.
		search(dwxx.findViewById(R.id.img_bkls_dwxx), "");
		assertEquals("请输入单位信息", AppHost.lastMessage());
		search(dwxx.findViewById(R.id.img_bkls_dwxx), "XYZ");
		assertEquals("没查询到数据", AppHost.lastMessage());
		dwxx.findViewById(R.id.btn_bkls_queren).performClick();
		assertEquals("请输入街道或地址信息", AppHost.lastMessage());

		search(dwxx.findViewById(R.id.img_bkls_jdxx), "zsdd");
		// The abbreviation typed into the street field is replaced by the full street name the
		// look-up finds, and the house-number look-up then gives the full address.
		assertEquals("中山大道", ((BaseImgEdit) dwxx.findViewById(R.id.img_bkls_jdxx)).getText());
		search(dwxx.findViewById(R.id.img_bkls_mpxx), "102");
		assertEquals("中山大道102号", ((BaseImgEdit) dwxx.findViewById(R.id.img_bkls_mpxx)).getText());
		dwxx.findViewById(R.id.btn_bkls_queren).performClick();
		back(dwxx, dbrxx);
		// The subscriber form joins the chosen street and house number into one field, on two
		// lines.
		assertEquals("街道:中山大道\n门牌:中山大道102号", ((EditText) dbrxx.findViewById(R.id.edit_bkls_lxdz)).getText().toString());
	}

	@Test
	public void orderEntryNeedsACodeAndALine() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000", 0); // this year's order
		ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan).performClick();
		assertEquals("请录入订单信息", AppHost.lastMessage());
		ddlu.findViewById(R.id.head_right_btn).performClick();
		XzddActivity xzdd = AppHost.follow(ddlu, XzddActivity.class);
		xzdd.findViewById(R.id.btn_bkls_xzqb).performClick();
		assertEquals("请选择报刊代号", AppHost.lastMessage());
		xzdd.findViewById(R.id.btn_bkls_dbrxx_fukuan).performClick();
		assertEquals("请录入订单信息", AppHost.lastMessage());

		xzdd.findViewById(R.id.edit_bkls_bkdh).performClick();
		BkdhActivity bkdh = AppHost.follow(xzdd, BkdhActivity.class);
		search(bkdh.findViewById(R.id.img_bkls_bkdh), "");
		assertEquals("请输入报刊代号", AppHost.lastMessage());
		search(bkdh.findViewById(R.id.img_bkls_bkdh), "9-9");
		assertEquals("没查询到数据", AppHost.lastMessage());
		// A code miss leaves the result list with no text.
		assertEquals("", rowsText(bkdh.findViewById(R.id.bkdh_listview)));

		// the period's first day of this year's order can't be before today
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Skips the rest on the first day of a year, when yesterday falls in the year before.
		Assume.assumeTrue(yesterday.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR));
		search(bkdh.findViewById(R.id.img_bkls_bkdh), "3-5");
		row(bkdh.findViewById(R.id.bkdh_listview), "读者");
		back(bkdh, xzdd);
		// its default start, today, is priced from this month to the year's end
		int months = 12 - Calendar.getInstance().get(Calendar.MONTH);
		assertEquals("破订款:" + 2 * months + ".00元 整订款:" + 8 * months + ".00元\n订期:" + (25 - 2 * months) + "-24期",
				((android.widget.TextView) xzdd.findViewById(R.id.textview_bkls_xzxx_mx)).getText().toString());
		xzdd.findViewById(R.id.btn_bkls_xzqb).performClick();
		// dialog() returns the latest dialog shown: first the period dialog, then the date picker
		// it opens.
		Dialog period = dialog();
		String start = ((EditText) period.findViewById(R.id.edit_bkls_ddmx_qqb)).getText().toString();
		period.findViewById(R.id.edit_bkls_ddmx_qqb).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's date callback run on the main looper before the message is read.
		AppHost.settle(50);
		assertEquals("起日期不能小于当前日期", AppHost.lastMessage());
		// The refused date leaves the start field at the value it had before the picker opened.
		assertEquals(start, ((EditText) period.findViewById(R.id.edit_bkls_ddmx_qqb)).getText().toString());
	}

	@Test
	public void paymentNeedsTheWholeAmountAndTakesAtMostFiveCards() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan).performClick();
		DdfkActivity ddfk = AppHost.follow(ddlu, DdfkActivity.class);
		// Lets the payment screen load what it gets from the server before cards are added.
		AppHost.settle(200);

		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan_dbkadd).performClick();
		DbklrActivity dbklr = AppHost.follow(ddfk, DbklrActivity.class);
		Dialog card = dialog();
		((BaseImgEdit) card.findViewById(R.id.imageedit_bkls_ddlu_dbklr_mmdialog_kh)).setText("DBK001");
		((EditText) card.findViewById(R.id.edit_bkls_ddlu_dbklr_mmdialog_mm)).setText("9999");
		AppHost.clickText(card.getWindow().getDecorView(), "确定");
		AppHost.settle(300);
		// A wrong password is refused, and the card screen shows no card number.
		assertEquals("订报卡号或密码错误", AppHost.lastMessage());
		assertEquals("", ((android.widget.TextView) dbklr.findViewById(R.id.textview_bkls_ddlu_dbklr_dbkh)).getText().toString());

		// the card dialog stays for another try; then four more cards
		for (int i = 0; i < 5; i++) {
			((BaseImgEdit) card.findViewById(R.id.imageedit_bkls_ddlu_dbklr_mmdialog_kh)).setText("DBK003");
			((EditText) card.findViewById(R.id.edit_bkls_ddlu_dbklr_mmdialog_mm)).setText("0000");
			// Each pass enters card DBK003 and confirms the card screen. The first four passes
			// open another card screen, so five cards are added in all.
			AppHost.clickText(card.getWindow().getDecorView(), "确定");
			AppHost.settle(300);
			dbklr.findViewById(R.id.button_bkls_ddlu_dbklr).performClick();
			back(dbklr, ddfk);
			if (i < 4) {
				ddfk.findViewById(R.id.button_bkls_ddlu_fukuan_dbkadd).performClick();
				dbklr = AppHost.follow(ddfk, DbklrActivity.class);
				card = dialog();
			}
		}
		// The five cards together show 50.00.
		assertEquals("50.00", ((android.widget.TextView) ddfk.findViewById(R.id.textview_bkls_ddlu_fukuan_dbk)).getText().toString());
		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan_dbkadd).performClick();
		// A sixth card is refused at the add button, before any card screen opens.
		assertEquals("每个查询号只能使用5张订报卡...", AppHost.lastMessage());

		((BaseImgEdit) ddfk.findViewById(R.id.imageedit_bkls_ddlu_fukuan_ssje)).setText("");
		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan).performClick();
		// An empty cash field is refused before the amount is compared.
		assertEquals("请输入正确的实收现金", AppHost.lastMessage());
		((BaseImgEdit) ddfk.findViewById(R.id.imageedit_bkls_ddlu_fukuan_ssje)).setText("69.99");
		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan).performClick();
		assertEquals("用户缴款小于应付总款", AppHost.lastMessage());
		// After the refused payments, order 510001000101 keeps its payment flag at "0".
		assertEquals("0", DhzlbDb.selectDhxxByCxh("510001000101").getFkbz());
	}

	@Test
	public void packageLinesKeepFixedPeriodsAndRepriceTheTappedLine() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		XzddActivity[] xzdd = new XzddActivity[1];
		// The one-element array carries the order-line screen back from the helper.
		BkdhActivity bkdh = BklsSteps.codeLookUp(ddlu, xzdd, "1-1");
		row(bkdh.findViewById(R.id.bkdh_listview), "南方日报");
		button("确定");
		AppHost.settle(300);
		row(bkdh.findViewById(R.id.bkdh_listview), "南方日报读者套餐");
		// Tapping the package row opens the package's line screen, and settle lets it load the
		// lines.
		YhmxActivity yhmx = AppHost.follow(bkdh, YhmxActivity.class);
		AppHost.settle(300);

		row(yhmx.findViewById(R.id.yhmx_listview), "读者");
		// The 读者 line of the package refuses a period change.
		assertEquals("该报刊不能修改订期", AppHost.lastMessage());
		row(yhmx.findViewById(R.id.yhmx_listview), "南方日报");
		// The 南方日报 line takes the second-half period and is priced again for it.
		row(dialog().findViewById(R.id.xzqb_listview), "订下半年");
		button("确定");
		AppHost.settle(300);
		String lines = rowsText(yhmx.findViewById(R.id.yhmx_listview));
		assertTrue(lines, lines.contains("2 代号:1-1  起止订期:0701-1231 名称:南方日报 整订款:90.00元   破订款:0.00元 优惠款:-0.00元  总金额:90.00元"));
		// The untouched 读者 line keeps its first-half period.
		assertTrue(lines, lines.contains("1 代号:3-5  起止订期:0101-0630 名称:读者"));
	}

	@Test
	public void renewalNeedsACheckedRecordAndPrintingAPrinter() throws Exception {
		BklsSteps.Printer printer = new BklsSteps.Printer();
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.settings(menu, true, false);
		DbrxxActivity dbrxx = tile(menu, "续订单录入", DbrxxActivity.class);
		// This renewal number is found, so confirm goes on to order entry.
		search(dbrxx.findViewById(R.id.img_bkls_xddh), "3412070001000660");
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		DdluActivity ddlu = AppHost.follow(dbrxx, DdluActivity.class);
		ddlu.findViewById(R.id.head_left_btn).performClick();
		AppHost.settle(300);
		XdxxActivity xdxx = AppHost.follow(ddlu, XdxxActivity.class);
		AppHost.settle(300);
		xdxx.findViewById(R.id.button_xdxx_queren).performClick();
		// Confirming the renewal list with no row checked is refused.
		assertEquals("没有勾选记录，请选择续订记录", AppHost.lastMessage());
		((CheckBox) xdxx.findViewById(R.id.checkbox_xdxx_qx)).setChecked(true);
		xdxx.findViewById(R.id.button_xdxx_queren).performClick();
		// Gives the checked renewal records time to go through the server before returning to
		// order entry.
		AppHost.settle(800);
		back(xdxx, ddlu);

		BklsSteps.pay(ddlu, ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan));
		button("确定");
		PjdyActivity pjdy = AppHost.follow(ddlu, PjdyActivity.class);
		AppHost.settle(300);
		pjdy.findViewById(R.id.button_print).performClick();
		// With no Bluetooth printer connected, printing is refused and the receipt screen stays
		// open.
		assertEquals("请先连接蓝牙", AppHost.lastMessage());
		assertFalse(pjdy.isFinishing());
	}

	@Test
	public void paymentQueryChecksTheDateRangeAndUploadNeedsPaidOrders() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		SjscActivity sjsc = tile(menu, "归班数据上传", SjscActivity.class);
		// With no orders waiting for upload, the upload screen shows the message and closes
		// itself.
		assertEquals("没有未上传的数据", AppHost.lastMessage());
		assertTrue(sjsc.isFinishing());

		DdluActivity ddlu = BklsSteps.order(menu, "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		DdfkcxActivity ddfkcx = tile(menu, "订单付款", DdfkcxActivity.class);
		AppHost.settle(300);
		ddfkcx.findViewById(R.id.img_ddcx_qrq).findViewById(103).performClick();
		// Sets the start date to tomorrow, after the default end date.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
		// The field shows month and day as MM.dd. Calendar months count from 0, so 5 March shows
		// "03.05".
		assertEquals(String.format("%02d.%02d", tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)),
				((BaseImgEdit) ddfkcx.findViewById(R.id.img_ddcx_qrq)).getText());
		ddfkcx.findViewById(R.id.button_bkls_ddfkcx_rqcx).performClick();
		// Querying with the end date before the start date is refused.
		assertEquals("止日期不能小于起日期", AppHost.lastMessage());
		assertEquals(1, rowsText(ddfkcx.findViewById(R.id.ddfkcx_listview)).split("\n").length);
	}
}
