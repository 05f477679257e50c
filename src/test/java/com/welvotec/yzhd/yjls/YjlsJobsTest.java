/*
 * Drives the counter collection screens end to end under Robolectric, reaching each screen the way
 * a user does through the YjlsHost and AppHost helpers: login, the collection tab, the menu with
 * its download, and a tile. Each test fills fields, scans item numbers, asks for the tariff and
 * submits. It then checks the rows that mServer recorded in its upload tables, such as yjls_sjjl,
 * yjls_lsxx, yjls_kslr and yjls_lxsc. A few tests start the entry screen directly with to-do
 * extras through entryFromToDo. Others log in offline to show that scans are kept on the handheld
 * and sent only from a later online upload screen.
 */
package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.YjlsActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * The counter collection jobs, each reached as the program joins it: login, the collection tab,
 * the collection menu (after its base data download), the tile, then the screen's own input.
 */
@RunWith(RobolectricTestRunner.class)
public class YjlsJobsTest {
	/** A valid resident ID number (the screens check it). */
	static final String SFZ = "11010519491231002X";

	/**
	 * Set in setUp and stopped in tearDown around every test; stored() and the direct rows()
	 * checks read the uploads it recorded while the test ran.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Started before anything else so that the collection menu's download and every submit of
		// the test have a server to reach.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// JUnit runs @After whether the test passed or failed, so the server is stopped in both
		// cases.
		mServer.stop();
	}

	/** Rows the stand-in stored for an upload, those whose column col is value. */
	List<Map<String, String>> stored(String table, String col, String value) {
		List<Map<String, String>> rows = mServer.rows(table);
		// Filters the list that rows() returned in place, so that list must be mutable. A row
		// without col gives null, which value.equals rejects, so that row is dropped. When nothing
		// matches, the callers' get(0) fails with IndexOutOfBoundsException.
		rows.removeIf(r -> !value.equals(r.get(col)));
		return rows;
	}

	/** Sets a weight or count field through the number dialog that a click on it opens. */
	static void setByDialog(Activity a, int id, String value) throws Exception {
		// The click opens the number dialog, and the EditText is taken from the latest dialog, so
		// no other dialog may open between the click and setText.
		a.findViewById(id).performClick();
		((android.widget.EditText) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.edit_yjzl)).setText(value);
		// The screen sees the new value only once this confirm runs; in the letter case below, the
		// shown tariff is cleared at that point.
		YjlsHost.clickDialog("确定");
	}

	@Test
	public void bulkUserCollectionQueriesTariffAndUploads() throws Exception {
		// The menu's first tile opens the entry screen in bulk user mode, which the title and the
		// missing sender name field confirm.
		DzyhlsNewActivity ls = YjlsHost.open(YjlsHost.collectionMenu(AppHost.USER), "1.邮件揽收", DzyhlsNewActivity.class);
		assertEquals("大宗用户揽收", YjlsHost.text(ls, R.id.head_title_textview));
		String shown = AppHost.screenText(ls.getWindow().getDecorView());
		assertTrue(shown, shown.contains("大宗用户") && !shown.contains("寄件人姓名"));

		// bulk user picker: the office's bulk users downloaded with the menu
		ls.findViewById(R.id.edit_xcls_dzyhmc).performClick();
		// Takes over the picker activity that the click on the bulk user field started; idle then
		// lets its list load.
		DzyhxxActivity picker = AppHost.follow(ls, DzyhxxActivity.class);
		YjlsHost.idle();
		EnlargeList users = (EnlargeList) picker.findViewById(R.id.dzxx_listview);
		// Two bulk users were downloaded with the menu for this office; the name search below
		// narrows them to one.
		assertEquals(2, users.getItemCount());
		// the search box's text picks the users whose name has it
		YjlsHost.type(picker, R.id.img_yjls_dzyhxx, "越秀");
		YjlsHost.search(picker.findViewById(R.id.img_yjls_dzyhxx));
		YjlsHost.idle();
		assertEquals(1, users.getItemCount());
		YjlsHost.clickRow(users, 0);
		// Hands the picked row back as the picker's result, and the entry screen fills the bulk
		// user name from it.
		YjlsHost.returnResult(ls, picker);
		assertEquals("广州越秀图书发行公司", YjlsHost.text(ls, R.id.edit_xcls_dzyhmc));

		// two letters cost twice one (0.80 each): 信函 shows the count field, which the other products hide
		android.widget.Spinner product = (android.widget.Spinner) ls.findViewById(R.id.spinner_lxls_ywcp);
		// Spinner index 2 is the letter product, which here is the only one that shows the count
		// field.
		product.setSelection(2); // 信函
		YjlsHost.idle();
		assertTrue(ls.findViewById(R.id.edit_xcls_yjjs).isShown());
		YjlsHost.type(ls, R.id.edit_xcls_yjjs, "2");
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		// Tariff for the count of 2: 2 × 0.80 = 1.60.
		assertEquals("总资费:1.60", YjlsHost.text(ls, R.id.edit_xcls_zfxx));
		setByDialog(ls, R.id.edit_xcls_yjjs, "3"); // a new count drops the tariff of two
		assertEquals("", YjlsHost.text(ls, R.id.edit_xcls_zfxx));
		// Back to index 0, express parcel, whose count field is hidden again; the rest of the test
		// prices a parcel.
		product.setSelection(0); // 快递包裹
		YjlsHost.idle();

		// The item number is the key under which the uploaded row is looked up at the end.
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EA123456789CN");
		// recipient by phone: one match fills name and address
		YjlsHost.type(ls, R.id.img_xcls_sjrdh, "13600136000");
		// A phone search with exactly one match fills the recipient's name and address directly,
		// with the postcode 100020 in front of province, city and district.
		YjlsHost.search(ls.findViewById(R.id.img_xcls_sjrdh));
		YjlsHost.idle();
		assertEquals("王五", YjlsHost.text(ls, R.id.img_xcls_sjrxm));
		assertEquals("100020北京市北京市朝阳区", YjlsHost.text(ls, R.id.edit_xcls_sjrdz));

		YjlsHost.type(ls, R.id.edit_xcls_zjhm, SFZ);
		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		// Submitting before any tariff query is refused with a message, and no row is uploaded.
		assertEquals("请查询资费信息", AppHost.lastMessage());

		// express parcel to another area (address matching N_QY 1): product 400100
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		// The tariff text has the matched address on its first line and the total on the second;
		// this parcel to Beijing costs 22.00.
		assertEquals("北京市北京市朝阳区\n总资费:22.00", YjlsHost.text(ls, R.id.edit_xcls_zfxx));

		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		// Submitting opens the payment code dialog; confirming its default uploads TP for this
		// bulk user, as V_FFDM shows below.
		assertTrue(YjlsHost.dialogText().contains("请选择付费代码"));
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertEquals("提交成功", AppHost.lastMessage());
		// A successful submit clears the item number so the next item can be scanned.
		assertEquals("", YjlsHost.text(ls, R.id.img_xcls_yjhm));

		List<Map<String, String>> up = stored("yjls_sjjl", "V_YJHM", "EA123456789CN");
		assertEquals(1, up.size()); // one row per item, not per fee item
		// DZ0002 is the user picked through the search above. V_JDJXS keeps only the district part
		// of the recipient's address, and V_YWCPDM is the out-of-area parcel product.
		assertEquals("DZ0002", up.get(0).get("V_DZYHID"));
		assertEquals("400100", up.get(0).get("V_YWCPDM"));
		assertEquals("TP", up.get(0).get("V_FFDM"));
		assertEquals("22.00", up.get(0).get("F_ZZF"));
		assertEquals("朝阳区", up.get(0).get("V_JDJXS"));
		assertEquals(SFZ, up.get(0).get("V_ZJHM"));
	}

	@Test
	public void retailCollectionPicksSenderAndAddress() throws Exception {
		DzyhlsNewActivity ls = YjlsHost.open(YjlsHost.collectionMenu(AppHost.USER), "1.邮件揽收", DzyhlsNewActivity.class);
		// The header's right button switches the entry screen to retail mode, swapping the bulk
		// user field for the sender fields.
		ls.findViewById(R.id.head_right_btn).performClick();
		assertEquals("零星用户揽收", YjlsHost.text(ls, R.id.head_title_textview));
		String shown = AppHost.screenText(ls.getWindow().getDecorView());
		assertTrue(shown, shown.contains("寄件人姓名") && !shown.contains("大宗用户"));

		// two senders of that name: the user picks one
		YjlsHost.type(ls, R.id.img_xcls_jjrxm, "张三");
		// A name that matches two senders opens a list dialog instead of filling the fields; row 1
		// picks the second sender, whose phone is then filled.
		YjlsHost.search(ls.findViewById(R.id.img_xcls_jjrxm));
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("寄件人信息"));
		EnlargeList senders = (EnlargeList) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dzyhcx_listview);
		YjlsHost.clickRow(senders, 1);
		assertEquals("13900139000", YjlsHost.text(ls, R.id.img_xcls_jjrdh));

		// address picker: province, city, district
		ls.findViewById(R.id.edit_xcls_sjrdz).performClick();
		// The address field opens a three-level picker. Each click on row 0 goes one level down,
		// from province to city to district, and idle lets each level load.
		DzxqActivity dz = AppHost.follow(ls, DzxqActivity.class);
		YjlsHost.idle();
		EnlargeList levels = (EnlargeList) dz.findViewById(R.id.dzxq_listview);
		YjlsHost.clickRow(levels, 0);
		YjlsHost.idle();
		YjlsHost.clickRow(levels, 0);
		YjlsHost.idle();
		YjlsHost.clickRow(levels, 0);
		dz.findViewById(R.id.btn_yzbmcx_select).performClick();
		// The select button puts the district's postcode into the picker's own intent extras, and
		// returnResult then hands that intent back to the entry screen.
		assertEquals("510630", dz.getIntent().getStringExtra("V_YZBM"));
		YjlsHost.returnResult(ls, dz);
		// The filled address ends with a space after the district, while the tariff text below
		// shows it without the space.
		assertEquals("广东省广州市天河区 ", YjlsHost.text(ls, R.id.edit_xcls_sjrdz));

		YjlsHost.type(ls, R.id.img_xcls_sjrxm, "赵六");
		YjlsHost.type(ls, R.id.img_xcls_sjrdh, "13500135000");
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EA000000011CN");
		YjlsHost.type(ls, R.id.edit_xcls_zjhm, SFZ);
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		// This in-area address costs 12.00, while the Sichuan address at the end of this test
		// costs 22.00.
		assertEquals("广东省广州市天河区\n总资费:12.00", YjlsHost.text(ls, R.id.edit_xcls_zfxx));
		// No payment dialog is answered here; the retail submit uploads XJ as its payment code.
		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		YjlsHost.idle();
		assertEquals("提交成功", AppHost.lastMessage());
		Map<String, String> up = stored("yjls_sjjl", "V_YJHM", "EA000000011CN").get(0);
		assertEquals("XJ", up.get("V_FFDM"));
		// The product code differs from the 400100 that the bulk user test uploads for its Beijing
		// address.
		assertEquals("400000", up.get("V_YWCPDM"));
		assertEquals("张三", up.get("V_JJRXM"));
		assertEquals("13900139000", up.get("V_JJRDH"));

		// a district of another province that the picker offers is matched and priced too
		ls.findViewById(R.id.edit_xcls_sjrdz).performClick();
		dz = AppHost.follow(ls, DzxqActivity.class);
		levels = (EnlargeList) dz.findViewById(R.id.dzxq_listview);
		// Rows 2, 0, 0 pick province, city and district; the idle before each click lets the
		// previous level's list load first.
		for (int row : new int[] { 2, 0, 0 }) { // 四川省, 成都市, 武侯区
			YjlsHost.idle();
			YjlsHost.clickRow(levels, row);
		}
		dz.findViewById(R.id.btn_yzbmcx_select).performClick();
		YjlsHost.returnResult(ls, dz);
		assertEquals("四川省成都市武侯区 ", YjlsHost.text(ls, R.id.edit_xcls_sjrdz));
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		// Another province's district is priced like the out-of-area case, at 22.00.
		assertEquals("四川省成都市武侯区\n总资费:22.00", YjlsHost.text(ls, R.id.edit_xcls_zfxx));
	}

	@Test
	public void quickEntryScansItemsForOneSenderAndUploads() throws Exception {
		// Quick entry has two screens: this head screen fixes one sender and ID number, and
		// KslrMxxxActivity then takes the scans for that sender.
		KslrNewActivity head = YjlsHost.open(YjlsHost.collectionMenu(AppHost.USER), "2快速揽收", KslrNewActivity.class);
		// retail sender found by phone
		head.findViewById(R.id.head_right_btn).performClick();
		// In retail mode a phone search fills the sender's name from the single match.
		YjlsHost.type(head, R.id.img_xcls_jjrdh, "13700137000");
		YjlsHost.search(head.findViewById(R.id.img_xcls_jjrdh));
		YjlsHost.idle();
		assertEquals("李四", YjlsHost.text(head, R.id.img_xcls_jjrxm));
		head.findViewById(R.id.btn_bc).performClick();
		// Saving without the ID number shows an error dialog and starts no item screen.
		assertTrue(YjlsHost.dialogText().contains("证件号码不能为空"));
		YjlsHost.clickDialog("确定");

		YjlsHost.type(head, R.id.edit_xcls_zjhm, SFZ);
		head.findViewById(R.id.btn_bc).performClick();
		KslrMxxxActivity items = AppHost.follow(head, KslrMxxxActivity.class);
		items.findViewById(R.id.btn_xcls_tjxx).performClick();
		// Submitting an empty scan list is refused with a dialog.
		assertTrue(YjlsHost.dialogText().contains("请扫描邮件信息"));
		YjlsHost.clickDialog("确定");
		YjlsHost.scan(items, R.id.btn_xcls_sm, "EA000000021CN");
		YjlsHost.scan(items, R.id.btn_xcls_sm, "EA000000022CN");
		YjlsHost.scan(items, R.id.btn_xcls_sm, "EA000000021CN"); // twice: listed once
		assertEquals(2, ((EnlargeList) items.findViewById(R.id.mxxx_listview)).getItemCount());
		items.findViewById(R.id.btn_xcls_tjxx).performClick();
		YjlsHost.idle();
		assertEquals("上传成功", AppHost.lastMessage());
		// A successful upload empties the list, so the 50-item limit checked below applies to a
		// fresh batch.
		assertEquals(0, ((EnlargeList) items.findViewById(R.id.mxxx_listview)).getItemCount());

		// Rows are in scan order, so the second item scanned is at index 1; the duplicate scan
		// added no third row.
		List<Map<String, String>> up = mServer.rows("yjls_kslr");
		assertEquals(2, up.size());
		assertEquals("EA000000022CN", up.get(1).get("V_YJHM"));
		assertEquals("400100", up.get(0).get("V_YWCPDM")); // express parcel, first product offered
		assertEquals("W", up.get(0).get("V_BZDM"));
		assertEquals("李四", up.get(0).get("V_JJRXM"));
		assertEquals("居民身份证", up.get(0).get("V_ZJLX"));

		// at most 50 items are held before an upload
		for (int i = 0; i < 50; i++) {
			// %09d pads 100 + i to nine digits; for example, i = 0 gives EA000000100CN. None of
			// these 50 numbers repeats an earlier scan.
			YjlsHost.scan(items, R.id.btn_xcls_sm, String.format("EA%09dCN", 100 + i));
		}
		YjlsHost.scan(items, R.id.btn_xcls_sm, "EA000000999CN");
		// The 51st scan is refused with a dialog asking for an upload first, and the list stays at
		// 50 items.
		assertTrue(YjlsHost.dialogText().contains("请上传邮件数据之后在进行录入"));
		assertEquals(50, ((EnlargeList) items.findViewById(R.id.mxxx_listview)).getItemCount());
	}

	@Test
	public void customerOrderIsLookedUpPricedAndClosed() throws Exception {
		// Opens the menu as user 37010001 instead of AppHost.USER.
		YjlsActivity menu = YjlsHost.collectionMenu("37010001");
		KhddxxActivity dd = YjlsHost.open(menu, "10.客户订单揽收", KhddxxActivity.class);
		dd.findViewById(R.id.btn_xcls_zf).performClick();
		// Asking the tariff before any order has been looked up is refused.
		assertEquals("请输入订单号查询", AppHost.lastMessage());

		YjlsHost.type(dd, R.id.img_ddh, "DD20249999");
		YjlsHost.search(dd.findViewById(R.id.img_ddh));
		YjlsHost.idle();
		// An unknown order number gives a message and fills nothing.
		assertEquals("无此订单", AppHost.lastMessage());
		YjlsHost.type(dd, R.id.img_ddh, "DD20240001");
		YjlsHost.search(dd.findViewById(R.id.img_ddh));
		YjlsHost.idle();
		assertEquals("陈七", YjlsHost.text(dd, R.id.img_xcls_jjrxm));
		assertEquals("王五", YjlsHost.text(dd, R.id.img_xcls_sjrxm));
		// A found order fills the sender, the recipient and the weight of 500 g.
		assertEquals("500", YjlsHost.text(dd, R.id.edit_xcls_yjzl));

		// The number is scanned in lower case, yet the upload below is found under EA000000031CN.
		YjlsHost.scan(dd, R.id.btn_xcls_sm, "ea000000031cn");
		dd.findViewById(R.id.btn_xcls_zf).performClick();
		YjlsHost.idle();
		assertEquals("北京市北京市朝阳区\n总资费:22.00", YjlsHost.text(dd, R.id.edit_xcls_zfxx));
		setByDialog(dd, R.id.edit_xcls_yjzl, "1500"); // the fee of 500 g is not sent for 1500 g
		dd.findViewById(R.id.btn_xcls_tjxx).performClick();
		// After the weight changed, the submit asks for the tariff again. Setting it back to 500
		// lets the earlier 22.00 be submitted without a new query.
		assertEquals("请查询资费信息", AppHost.lastMessage());
		setByDialog(dd, R.id.edit_xcls_yjzl, "500");
		dd.findViewById(R.id.btn_xcls_tjxx).performClick();
		YjlsHost.idle();
		assertEquals("提交成功", AppHost.lastMessage());
		// A successful submit clears the order number field.
		assertEquals("", YjlsHost.text(dd, R.id.img_ddh));

		Map<String, String> up = stored("yjls_lsxx", "V_YJHM", "EA000000031CN").get(0);
		assertEquals("400100", up.get("V_YWCPDM"));
		assertEquals("陈七", up.get("V_JJRXM"));
		assertEquals("22.00", up.get("F_ZZF"));
		assertEquals("22.00", up.get("F_YSZZF"));
		// Closing the order uploads its id to dbsy_khdd_wc. The fee row in yjls_ddsf holds the
		// total as 22, without decimals.
		assertEquals("DD20240001", mServer.rows("dbsy_khdd_wc").get(0).get("V_DDID"));
		assertEquals("22", mServer.rows("yjls_ddsf").get(0).get("F_ZZF"));
	}

	@Test
	public void smallParcelsAreCollectedWithCorrectedRecipientAndUploaded() throws Exception {
		YjlsHost.collectionMenu(AppHost.USER);
		// Only the menu's download is needed first; the small parcel screen is then started
		// directly, not through a tile.
		GnxblsActivity xb = YjlsHost.launch(GnxblsActivity.class);
		YjlsHost.scan(xb, R.id.btn_xcls_sm, "EB300000001CN");
		// Scanning before a bulk user is picked is refused with a message.
		assertEquals("请选择大宗用户信息", AppHost.lastMessage());
		YjlsHost.pickBulkUser(xb, R.id.edit_xcls_dzyhmc, 0);
		YjlsHost.type(xb, R.id.edit_yjzl, "500");
		// The weight of 500 typed before this scan is the one uploaded for this item.
		YjlsHost.scan(xb, R.id.btn_xcls_sm, "EB300000001CN");
		YjlsHost.idle();
		YjlsHost.scan(xb, R.id.btn_xcls_sm, "EB399999999CN");
		YjlsHost.idle();
		// An unknown number asks whether to enter it without data; confirming adds it too, so the
		// list holds two items.
		assertTrue(YjlsHost.dialogText().contains("未查到该邮件信息，是否进行无数据录入?"));
		YjlsHost.clickDialog("确定");
		EnlargeList list = (EnlargeList) xb.findViewById(R.id.xcls_listview);
		assertEquals(2, list.getItemCount());

		// the found item (shown second, the newest first): its recipient corrected in the entry screen
		YjlsHost.clickRow(list, 1);
		// The row click opens the entry screen with the found item's recipient filled.
		GnxbblActivity bl = AppHost.follow(xb, GnxbblActivity.class);
		assertEquals("王五", YjlsHost.text(bl, R.id.edit_xbbl_sjrxm));
		YjlsHost.type(bl, R.id.edit_xbbl_sjrxm, "王小五");
		YjlsHost.type(bl, R.id.edit_xbbl_lxdh, "136001");
		bl.findViewById(R.id.btn_xbbl_ok).performClick();
		// A six-digit phone is refused with a message, and the screen stays open for another try.
		assertEquals("电话号码输入不合法，请重新输入", AppHost.lastMessage());
		YjlsHost.type(bl, R.id.edit_xbbl_lxdh, "13600136001");
		bl.findViewById(R.id.btn_xbbl_ok).performClick();
		// The corrected name and phone go back to the listed item and are uploaded with it below.
		YjlsHost.returnResult(xb, bl);
		YjlsHost.idle();

		YjlsHost.type(xb, R.id.edit_yjzl, "1500"); // the next item's weight: the listed ones keep 500
		xb.findViewById(R.id.xcls_queren).performClick();
		YjlsHost.clickDialog("确定"); // payment code: the user's own (JQ)
		YjlsHost.idle();
		// The summary dialog counts both items as uploaded, none as failed, and gives the total
		// fee of 8.00.
		assertTrue(YjlsHost.dialogText(), YjlsHost.dialogText().contains("上传成功条数:2条\n上传失败条数:0条\n总资费为:8.00元"));
		Map<String, String> up = stored("yjls_lsxx", "V_YJHM", "EB300000001CN").get(0);
		assertEquals("王小五", up.get("V_SJRXM"));
		assertEquals("13600136001", up.get("V_SJRSJ"));
		assertEquals("252100", up.get("V_YWCPDM"));
		assertEquals("JQ", up.get("V_FFDM"));
		assertEquals("", up.get("N_TBDDBZ")); // the bulk user's dispatch flag, not "null"
		assertEquals("500", up.get("N_YJZL"));
		// The item entered without data goes to yjls_lxsc rather than yjls_lsxx, under the same
		// bulk user DZ0001.
		Map<String, String> batch = stored("yjls_lxsc", "V_YJHM", "EB399999999CN").get(0);
		assertEquals("DZ0001", batch.get("V_DZYHID"));
	}

	@Test
	public void offlineBatchIsUploadedOnceOnline() throws Exception {
		// Downloads the base data online first, so the bulk user list exists for the offline login
		// below.
		YjlsHost.collectionMenu(AppHost.USER);
		// offline login: the scans of a bulk user are kept on the handheld
		com.welvotec.yzhd.login.LoginByPhoneActivity login = AppHost.launch();
		((android.widget.CheckBox) login.findViewById(R.id.login_chebox_lx)).setChecked(true);
		// The checked box above makes this login offline.
		AppHost.typeLogin(login, AppHost.USER, AppHost.PASS);
		MainActivity main = AppHost.follow(login, MainActivity.class);
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		YjlsActivity menu = AppHost.follow(mid, YjlsActivity.class);
		YjlsHost.tile(menu, "3.离线数据上传");
		// The offline upload tile refuses to open while offline.
		assertEquals("离线模式下无法操作该模块", AppHost.lastMessage());
		GnxblsActivity xb = YjlsHost.launch(GnxblsActivity.class);
		YjlsHost.pickBulkUser(xb, R.id.edit_xcls_dzyhmc, 1);
		YjlsHost.scan(xb, R.id.btn_xcls_sm, "EB300000009CN");
		YjlsHost.idle();
		YjlsHost.clickRow((EnlargeList) xb.findViewById(R.id.xcls_listview), 0); // no recipient to correct
		// No activity was started by the row click.
		assertEquals(null, org.robolectric.Shadows.shadowOf(xb).getNextStartedActivity());
		xb.findViewById(R.id.xcls_queren).performClick();
		assertTrue(xb.isFinishing());
		// Confirming offline finishes the screen and sends nothing, so yjls_lxsc stays empty.
		assertEquals(0, mServer.rows("yjls_lxsc").size());

		// online again: the offline batch is listed and uploaded
		login = AppHost.launch();
		((android.widget.CheckBox) login.findViewById(R.id.login_chebox_lx)).setChecked(false);
		// Same credentials with the offline box cleared, so the next menu is online.
		AppHost.typeLogin(login, AppHost.USER, AppHost.PASS);
		main = AppHost.follow(login, MainActivity.class);
		mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		menu = AppHost.follow(mid, YjlsActivity.class);
		LxsjscActivity sc = YjlsHost.open(menu, "3.离线数据上传", LxsjscActivity.class);
		String shown = AppHost.screenText(sc.getWindow().getDecorView());
		// The upload screen counts the one item kept while offline.
		assertTrue(shown, shown.contains("邮件总数:1"));
		sc.findViewById(R.id.btn_sc).performClick();
		YjlsHost.idle();
		assertEquals("数据上传成功", AppHost.lastMessage());
		Map<String, String> batch = stored("yjls_lxsc", "V_YJHM", "EB300000009CN").get(0);
		assertEquals("DZ0002", batch.get("V_DZYHID"));
		// D_SJRQ is the upload day as yyyyMMdd, compared with today's date from StaticFuncs.
		assertEquals(StaticFuncs.getDateTime("yyyyMMdd"), batch.get("D_SJRQ"));
		sc = YjlsHost.open(menu, "3.离线数据上传", LxsjscActivity.class);
		sc.findViewById(R.id.btn_sc).performClick();
		// A second upload finds nothing left, so the kept item is sent only once.
		assertEquals("没有未上传的数据", AppHost.lastMessage());
	}

	/** Logs user in offline and keeps number for the bulk user at position of the small-parcel screen. */
	private void offlineBatch(String user, int position, String number) throws Exception {
		// Opens no menu. The bulk user list comes from the base data the caller downloaded earlier
		// for this user's office, and the final confirm keeps the item on the handheld.
		com.welvotec.yzhd.login.LoginByPhoneActivity login = AppHost.launch();
		((android.widget.CheckBox) login.findViewById(R.id.login_chebox_lx)).setChecked(true);
		AppHost.typeLogin(login, user, AppHost.PASS);
		AppHost.follow(login, MainActivity.class);
		GnxblsActivity xb = YjlsHost.launch(GnxblsActivity.class);
		YjlsHost.pickBulkUser(xb, R.id.edit_xcls_dzyhmc, position);
		YjlsHost.scan(xb, R.id.btn_xcls_sm, number);
		YjlsHost.idle();
		xb.findViewById(R.id.xcls_queren).performClick();
	}

	@Test
	public void offlineBatchesOfTwoOfficesAreCountedAndUploadedEachByItsOwn() throws Exception {
		YjlsHost.collectionMenu(AppHost.USER);
		// 44010003 is an outlet of another office. Its tile leads to the outlet screen
		// YjlsFlwdActivity, and waitForBaseData waits for that office's download.
		Activity mid = AppHost.openTab(AppHost.login("44010003"), "yjls"); // an outlet of another office
		YjlsHost.tile(mid, "邮件揽收");
		AppHost.follow(mid, com.welvotec.yzhd.login.YjlsFlwdActivity.class);
		YjlsHost.waitForBaseData(true);
		offlineBatch(AppHost.USER, 1, "EB300000009CN");
		// One item is kept for each office: position 1 of USER's bulk users and position 0 of the
		// other office's.
		offlineBatch("44010003", 0, "EB300000008CN");

		AppHost.login("44010003");
		LxsjscActivity sc = YjlsHost.launch(LxsjscActivity.class);
		String shown = AppHost.screenText(sc.getWindow().getDecorView());
		// Logged in as the other office, the upload screen counts and sends only that office's
		// item.
		assertTrue(shown, shown.contains("邮件总数:1"));
		sc.findViewById(R.id.btn_sc).performClick();
		YjlsHost.idle();
		assertEquals("数据上传成功", AppHost.lastMessage());
		assertEquals(1, mServer.rows("yjls_lxsc").size());
		assertEquals("EB300000008CN", mServer.rows("yjls_lxsc").get(0).get("V_YJHM"));

		// the other office's batch is still to be sent
		AppHost.login(AppHost.USER);
		// USER's own item is still waiting and is sent now, as the second row of yjls_lxsc.
		sc = YjlsHost.launch(LxsjscActivity.class);
		sc.findViewById(R.id.btn_sc).performClick();
		YjlsHost.idle();
		assertEquals("数据上传成功", AppHost.lastMessage());
		assertEquals("EB300000009CN", mServer.rows("yjls_lxsc").get(1).get("V_YJHM"));
	}

	/** The collection entry as a to-do screen starts it (KhddxxDbActivity, YjlsdbActivity): with extras. */
	static DzyhlsNewActivity entryFromToDo(android.os.Bundle extras) throws Exception {
		// Builds the entry screen from an intent carrying the extras. setup() runs create, start
		// and resume, and idle lets the screen's startup work finish before the caller reads it.
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), DzyhlsNewActivity.class);
		intent.putExtras(extras);
		DzyhlsNewActivity ls = org.robolectric.Robolectric.buildActivity(DzyhlsNewActivity.class, intent).setup().get();
		YjlsHost.idle();
		return ls;
	}

	@Test
	public void customerOrderFromToDoIsCollectedAndClosed() throws Exception {
		YjlsHost.collectionMenu(AppHost.USER);
		android.os.Bundle b = new android.os.Bundle();
		// V_MODE tells the entry screen which extras follow; KHDDXX carries the order number, the
		// sender, the recipient and the weight.
		b.putString("V_MODE", "KHDDXX");
		b.putString("V_DDH", "DD20240002");
		b.putString("V_JJRXM", "陈七");
		b.putString("V_JJRDH", "13300133000");
		b.putString("V_SJRXM", "赵六");
		b.putString("V_SJRDH", "13500135000");
		b.putString("V_SJRDZ", "广东省广州市越秀区");
		b.putString("V_YJZL", "300");
		DzyhlsNewActivity ls = entryFromToDo(b);
		assertEquals("零星用户揽收", YjlsHost.text(ls, R.id.head_title_textview));
		// Started for an order, the screen is in retail mode with its mode switch disabled.
		assertTrue(!ls.findViewById(R.id.head_right_btn).isEnabled());
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EA000000071CN");
		YjlsHost.type(ls, R.id.edit_xcls_zjhm, SFZ);
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		// The address from the extras is priced at 12.00.
		assertEquals("广东省广州市越秀区\n总资费:12.00", YjlsHost.text(ls, R.id.edit_xcls_zfxx));
		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		YjlsHost.idle();
		assertTrue(ls.isFinishing());
		// Started from a to-do, a successful submit finishes the screen with RESULT_OK.
		assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(ls).getResultCode());
		assertEquals("陈七", stored("yjls_sjjl", "V_YJHM", "EA000000071CN").get(0).get("V_JJRXM"));
		assertEquals("DD20240002", mServer.rows("dbsy_khdd_wc").get(0).get("V_DDID"));
		// The order is closed and its fee row holds 12.
		assertEquals("12", mServer.rows("yjls_ddsf").get(0).get("F_ZZF"));
	}

	@Test
	public void dispatchedTaskOfABulkUserIsWrittenOffAfterCollection() throws Exception {
		YjlsHost.collectionMenu(AppHost.USER);
		android.os.Bundle b = new android.os.Bundle();
		b.putString("V_MODE", "YJLSDB");
		// YJLSDB mode with task type 2; the extras carry the task, urge and bulk user ids, and the
		// bulk user name arrives as V_JJRXM.
		b.putString("C_RWLX", "2");
		b.putString("N_RWID", "RW0001");
		b.putString("N_CBID", "CB0001");
		b.putString("N_DZYHID", "DZ0001");
		b.putString("V_JJRXM", "广州天河电子商务公司");
		b.putString("V_JJRDH", "");
		DzyhlsNewActivity ls = entryFromToDo(b);
		assertEquals("广州天河电子商务公司", YjlsHost.text(ls, R.id.edit_xcls_dzyhmc));
		// The bulk user field is filled from the extras and locked.
		assertTrue(!ls.findViewById(R.id.edit_xcls_dzyhmc).isEnabled());
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EA000000081CN");
		YjlsHost.type(ls, R.id.img_xcls_sjrxm, "王五");
		YjlsHost.search(ls.findViewById(R.id.img_xcls_sjrxm));
		YjlsHost.idle();
		YjlsHost.type(ls, R.id.edit_xcls_zjhm, SFZ);
		ls.findViewById(R.id.btn_xcls_zfjs).performClick();
		YjlsHost.idle();
		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		// Picks the 记欠 entry of the payment code spinner, which is uploaded as JQ.
		YjlsHost.choose(R.id.spn_select_ffdm, "记欠");
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertEquals("提交成功", AppHost.lastMessage());
		assertTrue(ls.isFinishing());
		assertEquals("JQ", stored("yjls_sjjl", "V_YJHM", "EA000000081CN").get(0).get("V_FFDM"));
		// an urged task (C_RWLX 2) is written off by its urge id
		assertEquals("CB0001", mServer.rows("dbsy_cbfk").get(0).get("N_CBID"));
		// The written-off urge row is uploaded with C_ZT set to 1.
		assertEquals("1", mServer.rows("dbsy_cbfk").get(0).get("C_ZT"));
	}
}
