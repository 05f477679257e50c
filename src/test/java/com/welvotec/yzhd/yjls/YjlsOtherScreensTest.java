/*
 * Launches the older collection screens directly with YjlsHost.launch, after setUp has logged in
 * and run the collection menu's download, and drives each one as a user does. Each test then
 * checks what mServer recorded. collectOrderOnSite collects one scanned order item through the
 * on-site menu. The handover and shipping tests take that kept item as their input, so their lists
 * depend on it running first. The last test drives the bulk-user dialog alone through its
 * callback.
 */
package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The collection screens of another version that no present menu starts (on-site collection menu
 * and its older entry screen, old quick entry, quick collection, shipping and clerk handover, the
 * bulk-user dialog): launched after the login and the collection menu's download, they work.
 */
@RunWith(RobolectricTestRunner.class)
public class YjlsOtherScreensTest {
	/**
	 * Set in setUp and stopped in tearDown; each test checks its uploads in these rows.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		// Every screen here needs the collection menu's base data, so setUp downloads it before
		// any test launches a screen.
		YjlsHost.collectionMenu(AppHost.USER);
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/** The on-site collection menu's counter tile, a scanned order's item collected (kept on the handheld too). */
	private DzyhlsActivity collectOrderOnSite() throws Exception {
		YjxclsActivity menu = YjlsHost.launch(YjxclsActivity.class);
		YjlsHost.tile(menu, "营业邮件揽收");
		DzyhlsActivity ls = AppHost.follow(menu, DzyhlsActivity.class);
		YjlsHost.type(ls, R.id.edit_xcls_yjzl, "350");
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EB300000001CN");
		YjlsHost.idle();
		// Submitting opens the payment code dialog; its default is confirmed, and idle lets the
		// upload finish before returning.
		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		YjlsHost.clickDialog("确定"); // payment code
		YjlsHost.idle();
		return ls;
	}

	@Test
	public void onSiteCollectionTakesTheOrdersDataAndUploads() throws Exception {
		YjxclsActivity menu = YjlsHost.launch(YjxclsActivity.class);
		YjlsHost.tile(menu, "营业邮件揽收");
		DzyhlsActivity ls = AppHost.follow(menu, DzyhlsActivity.class);
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EB388888888CN");
		YjlsHost.idle();
		// An item number without order data gives a message and fills nothing.
		assertEquals("没有找到淘宝订单数据", AppHost.lastMessage());

		// an order's item: its bulk user, recipient and tariff (small parcel out of area, 252100)
		YjlsHost.type(ls, R.id.edit_xcls_yjzl, "350");
		YjlsHost.scan(ls, R.id.btn_xcls_sm, "EB300000001CN");
		YjlsHost.idle();
		assertEquals("广州天河电子商务公司", YjlsHost.text(ls, R.id.edit_xcls_dzyhmc));
		assertEquals("王五", YjlsHost.text(ls, R.id.img_xcls_sjrxm));
		// The order's item is priced as a small parcel to its recipient's address: 8.00 at 350 g.
		assertEquals("北京市北京市朝阳区\n总资费:8.00", YjlsHost.text(ls, R.id.edit_xcls_zfxx));

		// weight dialog: a weight below 1 is refused, a new one asks the tariff again
		ls.findViewById(R.id.edit_xcls_yjzl).performClick();
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_yjzl)).setText("0");
		YjlsHost.clickDialog("确定");
		// A weight of 0 is refused with a message.
		assertEquals("输入不正确，请重新输入", AppHost.lastMessage());
		ls.findViewById(R.id.edit_xcls_yjzl).performClick();
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_yjzl)).setText("500");
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		// A valid weight is shown in the field once the dialog closes.
		assertEquals("500", YjlsHost.text(ls, R.id.edit_xcls_yjzl));

		ls.findViewById(R.id.btn_xcls_tjxx).performClick();
		// Picks 现金 in the payment spinner, which is uploaded as XJ.
		YjlsHost.choose(R.id.spn_select_ffdm, "现金");
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertEquals("提交成功", AppHost.lastMessage());
		Map<String, String> up = mServer.rows("yjls_lsxx").get(0);
		assertEquals("EB300000001CN", up.get("V_YJHM"));
		assertEquals("DZ0001", up.get("V_DZYHID"));
		assertEquals("252100", up.get("V_YWCPDM"));
		// The upload carries the weight last set in the dialog, 500, not the 350 typed before the
		// scan.
		assertEquals("500", up.get("N_YJZL"));
		assertEquals("XJ", up.get("V_FFDM"));
	}

	@Test
	public void collectedItemsAreHandedToAnotherClerk() throws Exception {
		collectOrderOnSite();
		LsyjjjActivity jj = YjlsHost.launch(LsyjjjActivity.class);
		EnlargeList list = (EnlargeList) jj.findViewById(R.id.nqyjsc_listview);
		// The collected item's number appears in data item 1 of the handover list.
		assertEquals("EB300000001CN", list.getDataItem(1).getDataList().get(0));
		jj.callbackScan("EA000000041CN"); // the Bluetooth scanner's read
		jj.callbackScan("EA000000041CN");
		// Two reads of the same number both count, so the check count is 2.
		assertEquals("已勾核数：2", YjlsHost.text(jj, R.id.nqyjsc_xj));

		jj.findViewById(R.id.nqyjsc_sc).performClick();
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("请选择交接员工"));
		YjlsHost.clickDialog("确定"); // the first of the office's staff is the clerk himself
		// The first staff entry of the employee dialog is the logged-in clerk, and handing over to
		// oneself is refused.
		assertEquals("交接员工不能是登录员工", AppHost.lastMessage());
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spn_select_jgxx)).setSelection(1);
		// Lets the new spinner selection take effect before confirming.
		AppHost.settle(50);
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("邮件数据提交成功。"));
		assertEquals(0, list.getItemCount());
		Map<String, String> up = mServer.rows("yjls_yjjj").get(0);
		assertEquals("9003", up.get("V_BGRID"));
		assertEquals("4401010001", up.get("V_BGJGID"));
		assertEquals("9001", up.get("V_YGID"));
		// Each handover row names receiving clerk 9003 at office 4401010001 and sender 9001; two
		// rows were uploaded, one per read.
		assertEquals(2, mServer.rows("yjls_yjjj").size());
	}

	@Test
	public void collectedItemsAreShippedOnce() throws Exception {
		LjjyActivity jy = YjlsHost.launch(LjjyActivity.class);
		jy.findViewById(R.id.nqyjsc_sc).performClick();
		assertEquals("邮件总数不能为空。", AppHost.lastMessage());
		// With nothing collected, shipping is refused; the screen is finished so a fresh one can
		// be launched after collecting.
		jy.finish();

		collectOrderOnSite();
		jy = YjlsHost.launch(LjjyActivity.class);
		assertEquals("已勾核数：1", YjlsHost.text(jy, R.id.nqyjsc_xj));
		jy.findViewById(R.id.nqyjsc_sc).performClick();
		YjlsHost.idle();
		assertEquals("揽件数据提交成功。", AppHost.lastMessage());
		assertEquals("已勾核数：0", YjlsHost.text(jy, R.id.nqyjsc_xj));
		jy = YjlsHost.launch(LjjyActivity.class);
		// After the upload the check count drops to 0, and a new screen lists nothing, so the item
		// is shipped only once.
		assertEquals(0, ((EnlargeList) jy.findViewById(R.id.nqyjsc_listview)).getItemCount());
	}

	@Test
	public void oldQuickEntryUploadsScansOfABulkUser() throws Exception {
		KslrActivity lr = YjlsHost.launch(KslrActivity.class);
		YjlsHost.scan(lr, R.id.btn_xcls_sm, "EA000000051CN");
		assertEquals("请选择大宗用户信息", AppHost.lastMessage());
		lr.findViewById(R.id.xcls_queren).performClick();
		// Scanning or confirming before a bulk user is picked is refused with a message.
		assertEquals("请先进行邮件揽收工作", AppHost.lastMessage());
		YjlsHost.pickBulkUser(lr, R.id.edit_xcls_dzyhmc, 0);
		YjlsHost.scan(lr, R.id.btn_xcls_sm, "EA000000051CN");
		YjlsHost.scan(lr, R.id.btn_xcls_sm, "EA000000052CN");
		YjlsHost.scan(lr, R.id.btn_xcls_sm, "EA000000051CN");
		// A repeated number is refused, so only two rows are uploaded.
		assertEquals("该邮件号码已经添加，无法重复添加", AppHost.lastMessage());
		lr.findViewById(R.id.xcls_queren).performClick();
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("上传成功"));
		assertEquals(2, mServer.rows("yjls_lxsc").size());
		assertEquals("DZ0001", mServer.rows("yjls_lxsc").get(1).get("V_DZYHID"));
		assertEquals("EA000000052CN", mServer.rows("yjls_lxsc").get(1).get("V_YJHM"));
	}

	@Test
	public void quickCollectionPricesByPostcodeAndUploads() throws Exception {
		KslsActivity ks = YjlsHost.launch(KslsActivity.class);
		assertFalse(ks.findViewById(R.id.btn_yjls_tj).isEnabled());
		YjlsHost.scan(ks, R.id.btn_ksls_sm, "EA000000061CN");
		YjlsHost.type(ks, R.id.edit_ksls_yjzl, "800");
		YjlsHost.pickBulkUser(ks, R.id.edit_ksls_khmc, 1);
		YjlsHost.idle();
		// The submit button stays disabled with number, weight and customer set but no postcode
		// yet.
		assertFalse(ks.findViewById(R.id.btn_yjls_tj).isEnabled()); // no postcode yet

		ks.findViewById(R.id.edit_ksls_dzxx).performClick();
		DzxqActivity dz = AppHost.follow(ks, DzxqActivity.class);
		YjlsHost.idle();
		EnlargeList levels = (EnlargeList) dz.findViewById(R.id.dzxq_listview);
		for (int level = 0; level < 3; level++) {
			YjlsHost.clickRow(levels, 0);
			YjlsHost.idle();
		}
		dz.findViewById(R.id.btn_yzbmcx_select).performClick();
		YjlsHost.returnResult(ks, dz);
		YjlsHost.idle();
		// Pricing runs once the address picker returns a postcode: 5.00 for 800 g to the first
		// district.
		assertEquals("广东省广州市\n总资费:5.00", YjlsHost.text(ks, R.id.edit_ksls_zfmx));
		assertTrue(ks.findViewById(R.id.btn_yjls_tj).isEnabled());

		ks.findViewById(R.id.btn_yjls_tj).performClick();
		YjlsHost.clickDialog("确定"); // payment code
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("收寄成功"));
		YjlsHost.clickDialog("确定");
		// After the success dialog is dismissed, submit is disabled again until the next item is
		// complete.
		assertFalse(ks.findViewById(R.id.btn_yjls_tj).isEnabled());
		Map<String, String> up = mServer.rows("yjls_lsxx").get(0);
		assertEquals("EA000000061CN", up.get("V_YJHM"));
		assertEquals("DZ0002", up.get("V_DZYHID"));
		assertEquals("252000", up.get("V_YWCPDM"));
		assertEquals("天河区", up.get("V_JDJXS"));
		assertEquals("800", up.get("N_YJZL"));
	}

	@Test
	public void bulkUserDialogHandsBackThePickedUser() throws Exception {
		// One-element array, so the anonymous callback can store the picked user for the asserts.
		final DzyhDb[] picked = new DzyhDb[1];
		YjxclsActivity host = YjlsHost.launch(YjxclsActivity.class);
		// Builds the dialog over office 4401010001's bulk users from the local database;
		// showDialog displays it, and the callback receives the clicked user.
		new SelectDzyhxxDialog(host, DzyhDb.selectDzyhByJgid("4401010001"), new SelectDzyhxxDialog.SelectDzyhxxCallback() {
			@Override
			public void selectEndDialog(DzyhDb dzyhdb) {
				picked[0] = dzyhdb;
			}
		}).showDialog();
		assertTrue(YjlsHost.dialogText().contains("大宗用户信息"));
		EnlargeList list = (EnlargeList) ShadowDialog.getLatestDialog().findViewById(R.id.ddfkcx_listview);
		assertEquals("客户名称:广州天河电子商务公司", list.getDataItem(1).getDataList().get(0));
		YjlsHost.clickRow(list, 0); // newest first: the second user
		assertEquals("DZ0002", picked[0].getDzyhid());
		// Picking a row also closes the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
