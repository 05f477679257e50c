/*
 * Drives the newspaper subscription screens end to end under Robolectric, each test starting from
 * the menu that BklsSteps.menu() reaches, against a fresh server from AppHost.startServer.
 * BklsSteps' static helpers click tiles, list rows, dialog buttons and searches. AppHost.follow
 * hands back the activity a click opened, and AppHost.settle is called after steps whose results
 * show up later. The assertions check screen text, the values kept in Constant.mPubProperty, the
 * local tables read through the Db beans and, for the upload, the rows the server received.
 */
package com.welvotec.yzhd.bkls;

import static com.welvotec.yzhd.bkls.BklsSteps.back;
import static com.welvotec.yzhd.bkls.BklsSteps.button;
import static com.welvotec.yzhd.bkls.BklsSteps.dialog;
import static com.welvotec.yzhd.bkls.BklsSteps.row;
import static com.welvotec.yzhd.bkls.BklsSteps.rowsText;
import static com.welvotec.yzhd.bkls.BklsSteps.search;
import static com.welvotec.yzhd.bkls.BklsSteps.text;
import static com.welvotec.yzhd.bkls.BklsSteps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.DhzlbDb;
import com.welvotec.yzhd.bean.JddzxxbDb;
import com.welvotec.yzhd.bean.SdzlbDb;
import com.welvotec.yzhd.bean.TdjbDb;
import com.welvotec.yzhd.login.BklsActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The newspaper subscription jobs (报刊揽收), each from the program's start: login, the main
 * screen's newspaper tab, its menu and the screens it leads to, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BklsJobsTest {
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
	public void settingsOfferTheDownloadedOfficesAndKeepRouteAndFlags() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		// The menu's eight tiles in their order; tile() finds them by this same text.
		assertEquals("[订单录入, 续订单录入, 订单查询, 订单付款, 归班数据上传, 票据打印, 报刊设置, 名址信息下载]",
				BklsSteps.tiles(menu).toString());

		tile(menu, "报刊设置");
		SettingActivity set = AppHost.follow(menu, SettingActivity.class);
		// Two delivery offices under 510000 are stored by the time the menu is reached, and the
		// spinner must offer both.
		assertEquals(2, TdjbDb.selectTdjByJgbh("510000").size());
		assertEquals("广州测试投递局", ((EditText) set.findViewById(R.id.edit_bkls_xztdj)).getText().toString());

		set.findViewById(R.id.edit_bkls_xztdj).performClick();
		Spinner offices = (Spinner) dialog().findViewById(R.id.spn_select_jgxx);
		assertEquals(2, offices.getCount());
		// Choosing the second office and confirming writes that office's number, 510002, and area
		// code, 440106, into the bkls settings.
		offices.setSelection(1);
		AppHost.settle(50);
		button("确定");
		assertEquals("天河投递局", ((EditText) set.findViewById(R.id.edit_bkls_xztdj)).getText().toString());
		assertEquals("510002", Constant.mPubProperty.getBkls("C_TDJJGBH"));
		assertEquals("440106", Constant.mPubProperty.getBkls("V_TDJXZQH"));

		set.findViewById(R.id.radiobutton_bkls_setting_dyxp_ok).performClick();
		set.findViewById(R.id.radiobutton_bkls_setting_sgfp_no).performClick();
		((BaseImgEdit) set.findViewById(R.id.img_bkls_tdd)).setText("12");
		set.findViewById(R.id.btn_bkls_set_queren).performClick();
		assertTrue(set.isFinishing());
		assertEquals("1", Constant.mPubProperty.getSystem("C_DYXP"));
		assertEquals("0", Constant.mPubProperty.getSystem("C_SGFP"));
		// The route typed as "12" is stored padded with spaces to six characters, so "12" comes
		// back as "12    ".
		assertEquals("12    ", Constant.mPubProperty.getSystem("C_TDD"));
	}

	@Test
	public void addressDownloadStoresTheRouteRecords() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		// Downloads the address records of route "1": three records are stored for office 510001
		// on that route, and C_TDD is set to "1" with no padding.
		BklsSteps.downloadAddresses(menu, "1");

		assertEquals("段道信息下载成功", AppHost.lastMessage());
		assertEquals(3, JddzxxbDb.getDzyhCount("510001", "1"));
		assertEquals("1", Constant.mPubProperty.getSystem("C_TDD"));
	}

	@Test
	public void subscriberFoundByPhoneFillsNameAndAddress() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.downloadAddresses(menu, "1");
		DbrxxActivity dbrxx = BklsSteps.subscriber(menu);
		// A search by phone number fills the name, and the contact address is built as unit,
		// street and door-number lines from the downloaded record.
		search(dbrxx.findViewById(R.id.img_bkls_dhhm), "13800138000");

		assertEquals("张三", ((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_xm)).getText());
		assertEquals("单位:天河小学\n街道:中山大道\n门牌:中山大道100号", ((EditText) dbrxx.findViewById(R.id.edit_bkls_lxdz)).getText().toString());
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		DdluActivity ddlu = AppHost.follow(dbrxx, DdluActivity.class);
		// Confirming keeps the found record's customer and address numbers in the bkls settings,
		// and the order screen offers its history through the left header button.
		assertEquals("KH0001", Constant.mPubProperty.getBkls("V_XDDH"));
		assertEquals("DZ0101", Constant.mPubProperty.getBkls("V_DZDH"));
		assertEquals("历史记录", ((TextView) ddlu.findViewById(R.id.head_left_btn)).getText().toString());

		// a new order typed by hand for another customer has no history of the first one
		ddlu = BklsSteps.order(menu, "王五", "13700137000");
		assertEquals(android.view.View.GONE, ddlu.findViewById(R.id.head_left_btn).getVisibility());
	}

	@Test
	public void addressLookUpByUnitOffersTheMatchesToPick() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.downloadAddresses(menu, "1");
		DbrxxActivity dbrxx = BklsSteps.subscriber(menu);
		dbrxx.findViewById(R.id.edit_bkls_lxdz).performClick();
		DwxxActivity dwxx = AppHost.follow(dbrxx, DwxxActivity.class);

		// "th" matches two units, and each row is shown with its number, street, address and unit.
		search(dwxx.findViewById(R.id.img_bkls_dwxx), "th");
		assertEquals("2 街道:天河路 地址:天河路8号 单位:天河商厦 \n1 街道:中山大道 地址:中山大道100号 单位:天河小学 \n",
				rowsText(dialog().findViewById(R.id.ddfkcx_listview)));
		// Picking a row fills the street field; the extra address typed below is carried back to
		// the subscriber screen with the unit.
		row(dialog().findViewById(R.id.ddfkcx_listview), "天河商厦");
		assertEquals("天河路", ((BaseImgEdit) dwxx.findViewById(R.id.img_bkls_jdxx)).getText());
		((BaseImgEdit) dwxx.findViewById(R.id.img_bkls_fjdz)).setText("五楼");
		dwxx.findViewById(R.id.btn_bkls_queren).performClick();
		back(dwxx, dbrxx);

		assertEquals("单位:天河商厦\n街道:天河路\n门牌:天河路8号", ((EditText) dbrxx.findViewById(R.id.edit_bkls_lxdz)).getText().toString());
		assertEquals("五楼", ((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_fjdz)).getText());
	}

	@Test
	public void newOrderLineIsPricedSavedAndListed() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		// A one-element array that codeLookUp fills with the new-line screen it passes through,
		// since the helper returns only the code-lookup screen.
		XzddActivity[] xzdd = new XzddActivity[1];
		// The code is typed as "3*5" and found as 3-5.
		BkdhActivity bkdh = BklsSteps.codeLookUp(ddlu, xzdd, "3*5");
		assertEquals("1 代号:3-5  标志:刊 名称:读者 \n", rowsText(bkdh.findViewById(R.id.bkdh_listview)));
		// a search that finds nothing leaves the rows found before to pick
		search(bkdh.findViewById(R.id.img_bkls_bkdh), "9-9");
		row(bkdh.findViewById(R.id.bkdh_listview), "读者");
		back(bkdh, xzdd[0]);
		// 120.00 is 24.00 of 破订款 plus 96.00 of 整订款, for issues 1 to 24.
		assertEquals("120.00", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_zje)).getText().toString());
		assertEquals("破订款:24.00元 整订款:96.00元\n订期:1-24期", ((TextView) xzdd[0].findViewById(R.id.textview_bkls_xzxx_mx)).getText().toString());
		// This button saves the line; after the settle, going back shows it on the order.
		xzdd[0].findViewById(R.id.btn_bkls_dbrxx_fukuan).performClick();
		AppHost.settle(500);
		back(xzdd[0], ddlu);

		assertEquals("1 3-5  1-24期   1份 名称:读者  总金额:120.00元 \n", rowsText(ddlu.findViewById(R.id.ddlu_listview)));
		// The first order of the test gets query number 510001000101, which the later checks use
		// to look it up.
		assertEquals("510001000101", ((TextView) ddlu.findViewById(R.id.textview_bkls_ddlu_cxh)).getText().toString());
		assertEquals("120.00", ((TextView) ddlu.findViewById(R.id.textview_bkls_ddlu_zje)).getText().toString());
		assertEquals("王五", DhzlbDb.selectDhxxByCxh("510001000101").getGrxm());
		// Saving an unpaid order adds one pending item saying it is entered but not paid.
		assertEquals("该订单已录入未付款", DbsyDb.getBkxx().get(0).getContent());
	}

	@Test
	public void orderLineDetailChangesCopiesThenDeletesTheLine() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		row(ddlu.findViewById(R.id.ddlu_listview), "读者");
		MxddActivity mxdd = AppHost.follow(ddlu, MxddActivity.class);
		AppHost.settle(300);
		assertEquals("3-5 读者", ((EditText) mxdd.findViewById(R.id.edit_bkls_bkdh)).getText().toString());

		mxdd.findViewById(R.id.edit_bkls_fs).performClick();
		// Tens digit 1 and ones digit 2 make 12 copies, so the total is 12 × 120.00 = 1440.00.
		dialog().findViewById(R.id.di_shi).performClick();
		((EditText) dialog().findViewById(R.id.di_edit_shi)).setText("1");
		((EditText) dialog().findViewById(R.id.di_edit_ge)).setText("2");
		button("确定");
		assertEquals("1440.00", ((EditText) mxdd.findViewById(R.id.edit_bkls_zje)).getText().toString());
		// The change button is found by its label and clicked.
		AppHost.clickText(mxdd.getWindow().getDecorView(), "修改订单");
		AppHost.settle(300);
		back(mxdd, ddlu);
		assertEquals("1 3-5  1-24期   12份 名称:读者  总金额:1440.00元 \n", rowsText(ddlu.findViewById(R.id.ddlu_listview)));
		assertEquals("1440.00", ((TextView) ddlu.findViewById(R.id.textview_bkls_ddlu_zje)).getText().toString());

		row(ddlu.findViewById(R.id.ddlu_listview), "读者");
		mxdd = AppHost.follow(ddlu, MxddActivity.class);
		AppHost.settle(300);
		// the copies dialog of the 12 copies shows the tens place too
		mxdd.findViewById(R.id.edit_bkls_fs).performClick();
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.di_collect_shi).getVisibility());
		button("取消");
		// picking the ones place hides the tens: the copies are the 2 still shown
		mxdd.findViewById(R.id.edit_bkls_fs).performClick();
		dialog().findViewById(R.id.di_ge).performClick();
		button("确定");
		// 2 copies × 120.00 = 240.00.
		assertEquals("240.00", ((EditText) mxdd.findViewById(R.id.edit_bkls_zje)).getText().toString());
		// Deleting and confirming removes the line from the order, and the pending item goes with
		// it.
		mxdd.findViewById(R.id.btn_xzdd_delete).performClick();
		button("确认");
		back(mxdd, ddlu);
		assertEquals("", rowsText(ddlu.findViewById(R.id.ddlu_listview)));
		assertEquals(0, DbsyDb.getBkxx().size());
	}

	@Test
	public void periodChoiceRepricesTheLineForTheSecondHalfYear() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		XzddActivity[] xzdd = new XzddActivity[1];
		BkdhActivity bkdh = BklsSteps.codeLookUp(ddlu, xzdd, "1-1");
		// 南方日报 offers a discount question; 取消 declines it, leaving the whole-year price of 180.00.
		row(bkdh.findViewById(R.id.bkdh_listview), "南方日报");
		button("取消");
		back(bkdh, xzdd[0]);
		assertEquals("180.00", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_zje)).getText().toString());

		xzdd[0].findViewById(R.id.btn_bkls_xzqb).performClick();
		// 订下半年 sets the start to 0701, and the price halves from 180.00 to 90.00.
		row(dialog().findViewById(R.id.xzqb_listview), "订下半年");
		assertEquals("0701", ((EditText) dialog().findViewById(R.id.edit_bkls_ddmx_qqb)).getText().toString());
		button("确定");
		AppHost.settle(300);
		assertEquals("0701", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_qqb)).getText().toString());
		assertEquals("90.00", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_zje)).getText().toString());

		// next year's order can start on its 1 January, whatever today's date
		xzdd[0].findViewById(R.id.btn_bkls_xzqb).performClick();
		android.app.Dialog period = dialog();
		period.findViewById(R.id.edit_bkls_ddmx_qqb).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
		// Month 0 is January, for both Calendar and DatePickerDialog.
		picker.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 1);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
		assertEquals("0101", ((EditText) period.findViewById(R.id.edit_bkls_ddmx_qqb)).getText().toString());
		AppHost.clickText(period.getWindow().getDecorView(), "确定");
		AppHost.settle(300);
		// A start on 1 January gives the whole-year price of 180.00 again.
		assertEquals("180.00", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_zje)).getText().toString());

		// a start of 15 March: the period from that month's first day, at its price
		pickPeriod(xzdd[0], R.id.edit_bkls_ddmx_qqb, 2, 15);
		assertEquals("0301", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_qqb)).getText().toString());
		// 150.00 matches ten months, March to December, at 15.00 each, a twelfth of 180.00.
		assertEquals("150.00", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_zje)).getText().toString());
		assertEquals("破订款:0.00元 整订款:150.00元\n订期:0301-1231日", ((TextView) xzdd[0].findViewById(R.id.textview_bkls_xzxx_mx)).getText().toString());
		// an end of 15 June: the period to that month's end, at its price
		pickPeriod(xzdd[0], R.id.edit_bkls_ddmx_zqb, 5, 15);
		// 60.00 matches the four months from March to June at 15.00 each.
		assertEquals("60.00", ((EditText) xzdd[0].findViewById(R.id.edit_bkls_zje)).getText().toString());
		assertEquals("破订款:0.00元 整订款:60.00元\n订期:0301-0630日", ((TextView) xzdd[0].findViewById(R.id.textview_bkls_xzxx_mx)).getText().toString());
		// a start of 31 December after that end is no period: refused
		pickPeriod(xzdd[0], R.id.edit_bkls_ddmx_qqb, 11, 31);
		// A start later than the end finds no price, and the message shows it.
		assertEquals("没查询到数据", AppHost.lastMessage());
		// and no line is saved without a price
		xzdd[0].findViewById(R.id.btn_bkls_dbrxx_fukuan).performClick();
		AppHost.settle(500);
		// The line is not saved, so the screen stays open.
		assertTrue(!xzdd[0].isFinishing());
	}

	/** 选择订期 with the start or end (field) of next year's month (0-11) and day picked, confirmed. */
	private static void pickPeriod(XzddActivity xzdd, int field, int month, int day) throws Exception {
		xzdd.findViewById(R.id.btn_bkls_xzqb).performClick();
		android.app.Dialog period = dialog();
		period.findViewById(field).performClick();
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
		// The year is next year's, so the picked start or end never falls before today.
		picker.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, month, day);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
		// The period dialog is confirmed only after the date picker has closed and the settle has
		// let it write the date back.
		AppHost.clickText(period.getWindow().getDecorView(), "确定");
		AppHost.settle(300);
	}

	@Test
	public void discountPackageAddsItsLinesToTheOrder() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		XzddActivity[] xzdd = new XzddActivity[1];
		BkdhActivity bkdh = BklsSteps.codeLookUp(ddlu, xzdd, "1-1");
		row(bkdh.findViewById(R.id.bkdh_listview), "南方日报");
		// Picking 南方日报 asks whether to view its discounts; confirming lists the one package in
		// place of the codes.
		assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).contains("此报刊有优惠信息,是否查看优惠信息?"));
		button("确定");
		AppHost.settle(300);
		assertEquals("1 套餐名称:南方日报读者套餐 优惠说明:订全年南方日报送读者半年 \n", rowsText(bkdh.findViewById(R.id.bkdh_listview)));

		row(bkdh.findViewById(R.id.bkdh_listview), "南方日报读者套餐");
		YhmxActivity yhmx = AppHost.follow(bkdh, YhmxActivity.class);
		AppHost.settle(300);
		assertEquals("南方日报读者套餐", ((TextView) yhmx.findViewById(R.id.text_yhmx_tcmc)).getText().toString());
		// The rows text is the assertion message, so a failure shows what was listed.
		assertTrue(rowsText(yhmx.findViewById(R.id.yhmx_listview)), rowsText(yhmx.findViewById(R.id.yhmx_listview))
				.contains("代号:3-5  起止订期:0101-0630 名称:读者 整订款:48.00元   破订款:0.00元 优惠款:-48.00元  总金额:0.00元"));
		// Confirming the package adds its lines; the three backs then unwind from the package
		// screen to the order screen.
		yhmx.findViewById(R.id.btn_yhmx_queren).performClick();
		AppHost.settle(500);
		back(yhmx, bkdh);
		back(bkdh, xzdd[0]);
		back(xzdd[0], ddlu);

		String lines = rowsText(ddlu.findViewById(R.id.ddlu_listview));
		// The order's total is 180.00 for 南方日报 plus 0.00 for the free half year of 读者, which
		// equals 180.00.
		assertTrue(lines, lines.contains("1-1  0101-1231日   1份 名称:南方日报  总金额:180.00元"));
		assertTrue(lines, lines.contains("3-5  1-12期   1份 名称:读者  总金额:0.00元"));
		assertEquals("180.00", ((TextView) ddlu.findViewById(R.id.textview_bkls_ddlu_zje)).getText().toString());
		// the package's lines carry the package and the route like any other line
		for (SdzlbDb line : SdzlbDb.selectSdxxByCxh("510001000101")) {
			assertEquals("TC01-01", line.getTcid());
			assertEquals("1     ", line.getTdd());
		}
	}

	@Test
	public void renewalRecordsBecomeTheNewOrdersLines() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		DbrxxActivity dbrxx = tile(menu, "续订单录入", DbrxxActivity.class);
		((Spinner) dbrxx.findViewById(R.id.spn_bkls_dynf)).setSelection(1);
		AppHost.settle(50);
		assertEquals("", ((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_xddh)).getText());
		// Searching a renewal number fills the phone number and name of its subscriber.
		search(dbrxx.findViewById(R.id.img_bkls_xddh), "3412070001000660");
		assertEquals("13800138000", ((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_dhhm)).getText());
		assertEquals("张三", ((BaseImgEdit) dbrxx.findViewById(R.id.img_bkls_xm)).getText());
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		DdluActivity ddlu = AppHost.follow(dbrxx, DdluActivity.class);

		// The left header button opens the renewal records of this subscriber.
		ddlu.findViewById(R.id.head_left_btn).performClick();
		AppHost.settle(300);
		XdxxActivity xdxx = AppHost.follow(ddlu, XdxxActivity.class);
		AppHost.settle(300);
		assertEquals("续订记录信息", ((TextView) xdxx.findViewById(R.id.head_title_textview)).getText().toString());
		// Two records, 360.00 for 2 copies of 1-1 and 120.00 for 1 copy of 3-5.
		assertEquals("2 代号:3-5  份数:1份 起止月日:0101-1299  金额:120.00元 \n1 代号:1-1  份数:2份 起止月日:0101-1299  金额:360.00元 \n",
				rowsText(xdxx.findViewById(R.id.xdxx_listview)));
		CheckBox all = (CheckBox) xdxx.findViewById(R.id.checkbox_xdxx_qx);
		all.setChecked(true);
		// one record unticked, then 全选 unticked: none is left to confirm
		android.widget.ListView shown = (android.widget.ListView) ((com.welvotec.gtffa.views.BaseList) xdxx.findViewById(R.id.xdxx_listview)).getChildAt(0);
		((CheckBox) shown.getAdapter().getView(0, null, shown).findViewById(200)).setChecked(false);
		all.setChecked(false);
		xdxx.findViewById(R.id.button_xdxx_queren).performClick();
		// Confirming with nothing ticked is refused with this message, and no lines are added.
		assertEquals("没有勾选记录，请选择续订记录", AppHost.lastMessage());
		all.setChecked(true);
		// With all ticked, both records become lines: 1-1 as 0101-1231日 and 3-5 as 1-24期, for a
		// total of 360.00 + 120.00 = 480.00.
		xdxx.findViewById(R.id.button_xdxx_queren).performClick();
		AppHost.settle(800);
		back(xdxx, ddlu);

		String lines = rowsText(ddlu.findViewById(R.id.ddlu_listview));
		assertTrue(lines, lines.contains("1-1  0101-1231日   2份 名称:南方日报  总金额:360.00元"));
		assertTrue(lines, lines.contains("3-5  1-24期   1份 名称:读者  总金额:120.00元"));
		assertEquals("480.00", ((TextView) ddlu.findViewById(R.id.textview_bkls_ddlu_zje)).getText().toString());
	}

	@Test
	public void historyRecordsAreReorderedForTheTypedPeriod() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.downloadAddresses(menu, "1");
		DbrxxActivity dbrxx = BklsSteps.subscriber(menu);
		search(dbrxx.findViewById(R.id.img_bkls_dhhm), "13800138000");
		dbrxx.findViewById(R.id.btn_bkls_dbrxx_queren).performClick();
		DdluActivity ddlu = AppHost.follow(dbrxx, DdluActivity.class);

		ddlu.findViewById(R.id.head_left_btn).performClick();
		AppHost.settle(300);
		XdxxActivity xdxx = AppHost.follow(ddlu, XdxxActivity.class);
		AppHost.settle(300);
		// The history of the subscriber found by phone holds one record, for 3-5.
		assertEquals("1 代号:3-5    份数:1份 报刊名称:读者 \n", rowsText(xdxx.findViewById(R.id.xdxx_listview)));
		xdxx.findViewById(R.id.button_xdxx_xzqb).performClick();
		// 最早起订 sets the start to 0101.
		row(dialog().findViewById(R.id.xzqb_listview), "最早起订");
		button("确定");
		assertEquals("0101", ((EditText) xdxx.findViewById(R.id.edit_xdxx_qqb)).getText().toString());
		((CheckBox) xdxx.findViewById(R.id.checkbox_xdxx_qx)).setChecked(true);
		xdxx.findViewById(R.id.button_xdxx_queren).performClick();
		AppHost.settle(800);
		back(xdxx, ddlu);

		// The record comes back as a 1-24期 line at 120.00.
		assertEquals("1 3-5  1-24期   1份 名称:读者  总金额:120.00元 \n", rowsText(ddlu.findViewById(R.id.ddlu_listview)));
	}

	@Test
	public void paymentTakesSubscriptionCardsAndCash() throws Exception {
		DdluActivity ddlu = BklsSteps.order(BklsSteps.menu(), "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan).performClick();
		DdfkActivity ddfk = AppHost.follow(ddlu, DdfkActivity.class);
		AppHost.settle(200);
		// 120.00 is due for the single 读者 line.
		assertEquals("120.00", ((TextView) ddfk.findViewById(R.id.textview_bkls_ddlu_fukuan_yfzk)).getText().toString());

		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan_dbkadd).performClick();
		DbklrActivity dbklr = AppHost.follow(ddfk, DbklrActivity.class);
		((BaseImgEdit) dialog().findViewById(R.id.imageedit_bkls_ddlu_dbklr_mmdialog_kh)).setText("DBK001");
		((EditText) dialog().findViewById(R.id.edit_bkls_ddlu_dbklr_mmdialog_mm)).setText("1234");
		button("确定");
		AppHost.settle(300);
		// The card shows 100.00 in total, of which 20.00 is used, leaving 80.00 to spend.
		assertEquals("订报卡录入\n订报卡号\nDBK001\n总金额\n100.00\n已用金额\n20.00\n可用金额\n80.00\n确定\n", text(dbklr));
		dbklr.findViewById(R.id.button_bkls_ddlu_dbklr).performClick();
		back(dbklr, ddfk);
		// The card's 80.00 is applied, leaving 120.00 − 80.00 = 40.00 to pay in cash.
		assertEquals("80.00", ((TextView) ddfk.findViewById(R.id.textview_bkls_ddlu_fukuan_dbk)).getText().toString());
		assertEquals("40.00", ((BaseImgEdit) ddfk.findViewById(R.id.imageedit_bkls_ddlu_fukuan_ssje)).getText());

		((BaseImgEdit) ddfk.findViewById(R.id.imageedit_bkls_ddlu_fukuan_ssje)).setText("50");
		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan).performClick();
		assertEquals("支付成功\n总金额:120.00元\n订报卡金额:80.00元\n实收现金:50.00元\n找零现金:10.00元\n确定\n",
				AppHost.screenText(dialog().getWindow().getDecorView()));
		DhzlbDb paid = DhzlbDb.selectDhxxByCxh("510001000101");
		assertEquals("1", paid.getFkbz());
		// The order stores the 40.00 due as Ssje, not the 50 handed over, with the card number and
		// the paid flag.
		assertEquals("40.00", paid.getSsje());
		assertEquals("DBK001", paid.getDbkh());
		button("确定");
		back(ddfk, ddlu);
		assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).contains("付款成功"));
		button("确定");
		// Confirming 付款成功 closes the order screen, and the pending item becomes paid but not
		// uploaded.
		assertTrue(ddlu.isFinishing());
		assertEquals("该订单已付款未上传", DbsyDb.getBkxx().get(0).getContent());
	}

	@Test
	public void paidOrdersReceiptPrintsOnTheChosenBluetoothPrinter() throws Exception {
		BklsSteps.Printer printer = new BklsSteps.Printer();
		BklsActivity menu = BklsSteps.menu();
		// These flags lead to the prompt to print a receipt after payment; the reverse pair in a
		// later test leads to the prompt for a manual invoice number.
		BklsSteps.settings(menu, true, false);
		DdluActivity ddlu = BklsSteps.order(menu, "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		BklsSteps.pay(ddlu, ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan));
		assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).contains("付款成功,是否打印销售小票?"));
		button("确定");
		PjdyActivity pjdy = AppHost.follow(ddlu, PjdyActivity.class);
		AppHost.settle(300);
		String receipt = ((EditText) pjdy.findViewById(R.id.print_text_out)).getText().toString();
		assertTrue(receipt, receipt.contains("客户姓名:王五\n"));
		assertTrue(receipt, receipt.contains("\n读者\n         1 24  1    120.00\n"));
		assertTrue(receipt, receipt.contains("总金额:120.00"));

		// Once the printer is connected, the print button must send the receipt text.
		printer.connect(pjdy);
		assertEquals("Connected to Printer", AppHost.lastMessage());
		pjdy.findViewById(R.id.button_print).performClick();
		String twice = receipt + "\n\n" + receipt;
		// The printer must receive the receipt twice, joined by two newlines, and printed is given
		// that text's length in GB2312 bytes.
		assertEquals(twice, printer.printed(twice.getBytes("GB2312").length));
		assertTrue(pjdy.isFinishing());
		back(pjdy, ddlu);
		// Back on the order screen, the payment success dialog shows again.
		assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).contains("付款成功"));
	}

	@Test
	public void receiptListOpensTheReceiptOfAPaidOrder() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.settings(menu, true, false);
		DdluActivity ddlu = BklsSteps.order(menu, "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		BklsSteps.pay(ddlu, ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan));

		DyxpActivity dyxp = tile(menu, "票据打印", DyxpActivity.class);
		AppHost.settle(300);
		// The paid order is listed with its query number, name, copies and total.
		assertEquals("1 查询号:510001000101 姓名:王五 总份数:1份  总金额:120.00元 地址详情: \n", rowsText(dyxp.findViewById(R.id.ddfkcx_listview)));
		row(dyxp.findViewById(R.id.ddfkcx_listview), "王五");
		PjdyActivity pjdy = AppHost.follow(dyxp, PjdyActivity.class);
		AppHost.settle(300);
		assertTrue(((EditText) pjdy.findViewById(R.id.print_text_out)).getText().toString().contains("查询号:510001000101\n"));
	}

	@Test
	public void paymentQueryPaysAnOpenOrderAndTakesTheManualInvoiceNumber() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		BklsSteps.settings(menu, false, true);
		DdluActivity ddlu = BklsSteps.order(menu, "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");

		DdfkcxActivity ddfkcx = tile(menu, "订单付款", DdfkcxActivity.class);
		AppHost.settle(300);
		// The unpaid order is listed for payment with the same details.
		assertEquals("1 查询号:510001000101 姓名:王五 总份数:1份  总金额:120.00元 地址详情: \n", rowsText(ddfkcx.findViewById(R.id.ddfkcx_listview)));
		row(ddfkcx.findViewById(R.id.ddfkcx_listview), "王五");
		DdfkActivity ddfk = AppHost.follow(ddfkcx, DdfkActivity.class);
		AppHost.settle(200);
		// Paying with no card takes the whole total in cash.
		ddfk.findViewById(R.id.button_bkls_ddlu_fukuan).performClick();
		button("确定");
		back(ddfk, ddfkcx);

		assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).contains("付款成功,是否录入手工发票号码?"));
		button("确定");
		((BaseImgEdit) dialog().findViewById(R.id.image_bkls_sgfp)).setText("FP20270001");
		button("确定");
		button("确定");
		AppHost.settle(300);
		assertEquals("FP20270001", DhzlbDb.selectDhxxByCxh("510001000101").getSgfp());
		// Once paid, the order is no longer listed for payment.
		assertEquals("", rowsText(ddfkcx.findViewById(R.id.ddfkcx_listview)));
	}

	@Test
	public void orderQueryShowsTodaysOrdersAndOpensAPaidOneReadOnly() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		DdluActivity ddlu = BklsSteps.order(menu, "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		BklsSteps.pay(ddlu, ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan));
		// Closes the payment success dialog.
		button("确定");

		DdcxActivity ddcx = tile(menu, "订单查询", DdcxActivity.class);
		AppHost.settle(300);
		assertTrue(rowsText(ddcx.findViewById(R.id.ddcx_listview)), rowsText(ddcx.findViewById(R.id.ddcx_listview))
				.contains("查询号:510001000101  姓名:王五 1份  120.00元  已付款  未上传"));
		assertEquals("120.00", ((EditText) ddcx.findViewById(R.id.edit_bkls_ddcx_zje)).getText().toString());
		row(ddcx.findViewById(R.id.ddcx_listview), "王五");
		DdluActivity detail = AppHost.follow(ddcx, DdluActivity.class);
		AppHost.settle(300);
		assertEquals("1 3-5  1-24期   1份 名称:读者  总金额:120.00元 \n", rowsText(detail.findViewById(R.id.ddlu_listview)));
		detail.findViewById(R.id.head_right_btn).performClick();
		// A paid order opened from the query refuses new lines with this message.
		assertEquals("该订单已付款，无法新增", AppHost.lastMessage());
	}

	@Test
	public void endOfShiftUploadSendsPaidOrdersOnce() throws Exception {
		BklsActivity menu = BklsSteps.menu();
		DdluActivity ddlu = BklsSteps.order(menu, "王五", "13700137000");
		BklsSteps.addLine(ddlu, "3-5", "读者");
		BklsSteps.pay(ddlu, ddlu.findViewById(R.id.btn_bkls_dbrxx_fukuan));
		button("确定");

		SjscActivity sjsc = tile(menu, "归班数据上传", SjscActivity.class);
		AppHost.settle(300);
		assertEquals("1 查询号:510001000101 姓名:王五  款额:120.00元  份数:1份 地址详情: \n", rowsText(sjsc.findViewById(R.id.sjsc_listview)));
		sjsc.findViewById(R.id.btn_bkls_sjsc).performClick();
		AppHost.settle(800);
		// The summary counts 1 order uploaded and 0 failed.
		assertTrue(AppHost.screenText(dialog().getWindow().getDecorView()).contains("上传成功:1条\n上传失败:0条"));
		button("确定");
		assertTrue(sjsc.isFinishing());

		// The server received exactly one order row under bkls_scdd, carrying the order's query
		// number, name and amount.
		List<Map<String, String>> sent = mServer.rows("bkls_scdd");
		assertEquals(1, sent.size());
		assertEquals("510001000101", sent.get(0).get("V_CXH"));
		assertEquals("王五", sent.get(0).get("V_GRXM"));
		assertEquals("120.00", sent.get(0).get("V_FKJE"));
		assertEquals("5100010000000101", sent.get(0).get("V_LSH"));
		assertEquals("0305", sent.get(0).get("V_BKDH"));
		// After the upload the order is flagged as sent, and no pending item remains.
		assertEquals("1", DhzlbDb.selectDhxxByCxh("510001000101").getScbz());
		assertEquals(0, DbsyDb.getBkxx().size());
	}
}
