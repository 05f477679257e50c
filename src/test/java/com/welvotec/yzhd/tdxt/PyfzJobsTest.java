/*
 * Drives each tile of the auxiliary menu through Robolectric from login, with a server started
 * fresh for each test and stopped after it. The tiles cover menus by user, receipt and mail
 * queries, the registration query, customer info by mailbox barcode, business info with its
 * attachment, photo capture and upload, the letter module, and an offline check uploaded later.
 * Screens are reached through PyfzHost and AppHost, and background work is awaited with
 * PyfzHost.waitFor. Scans are set with ScanDevice.scan before the scan button is clicked, and
 * uploads are read back from the server's tables. Some tests first seed the app's local database
 * (YjdjbDb, YwxxDb) before opening the menu.
 */
package com.welvotec.yzhd.tdxt;

import static com.welvotec.yzhd.tdxt.PyfzHost.auxMenu;
import static com.welvotec.yzhd.tdxt.PyfzHost.open;
import static com.welvotec.yzhd.tdxt.PyfzHost.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.gtffa.views.PaginList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.PytdqtActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvotec.yzhd.bean.SdpxDb;
import com.welvotec.yzhd.bean.YwxxDb;
import com.welvotec.yzhd.sdpx.SdpxGbdjActivity;
import com.welvotec.yzhd.sdpx.SdpxGtscActivity;
import com.welvotec.yzhd.sdpx.SdpxMenuActivity;
import com.welvotec.yzhd.stub.ScanDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The ordinary-delivery auxiliary functions (辅助功能), each from the program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PyfzGeocoderShadow.class)
public class PyfzJobsTest {
	/**
	 * Server for the current test; uploads are read from its pyfz_gdjc and files tables.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Fresh per test, so row 0 of a table is the first upload of that test.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Stopped so the next test can start its own.
		mServer.stop();
	}

	@Test
	public void auxMenuShowsTheUsersTilesAndKeyZeroOpensHelp() throws Exception {
		PytdqtActivity menu = auxMenu(AppHost.DELIVERY_USER);

		// province 44 is not V_XZGLSFDM: no photo, customer, business-info or letter tiles
		assertEquals(Arrays.asList("1.邮件接收处理情况", "2.离线数据上传", "3.邮件查询", "4.投递质量检查情况登记", "5.监控点采集",
				"6.监控点经纬度采集", "7.给据邮件操作查询", "0.帮助", "13.邮件登记查询"), PyfzHost.tiles(menu));
		// The menu's onKeyDown handles key 0 and opens HelpActivity without any tile being
		// clicked.
		menu.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
		HelpActivity help = AppHost.follow(menu, HelpActivity.class);
		String text = AppHost.screenText(help.getWindow().getDecorView());
		// On failure the message shows the whole screen text.
		assertTrue(text, text.startsWith("帮助") && text.contains("辅助功能"));
	}

	@Test
	public void receiptStatusListsTodaysReceiptsOfTheShift() throws Exception {
		// The list is read right after the screen's first load, with no filter entered.
		NqyjjscxActivity cx = open(auxMenu(AppHost.DELIVERY_USER), "1.邮件接收处理情况", NqyjjscxActivity.class);

		assertEquals(Arrays.asList("邮件号码：XA100000001CN / 处理状态：邮件已接收", "邮件号码：XA100000002CN / 处理状态：邮件接收成功",
				"邮件号码：XA100000003CN / 处理状态：撤单改址"), rows((PaginList) cx.findViewById(R.id.nqyjjscx_listview)));
	}

	@Test
	public void mailQueryFindsByLastFourDigitsThenShowsTheTrace() throws Exception {
		PtyjztcxActivity cx = open(auxMenu(AppHost.DELIVERY_USER), "3.邮件查询", PtyjztcxActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) cx.findViewById(R.id.yjcx_yjhm);

		// Searching with an empty field is refused before any request is made.
		yjhm.getImageView().performClick();
		assertEquals("邮件号码不能为空。", PyfzHost.error());

		// Four digits search by the end of the number; two mails match, and they are shown in a
		// dialog list.
		yjhm.getEditView().setText("0001");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(cx);
		ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yjmhcx_listView);
		assertEquals(2, found.getAdapter().getCount());
		// Picking a match copies its full number into the field, so the next click looks up that
		// mail's trace.
		PyfzHost.clickItem(found, 0);
		assertEquals("XA100000001CN", yjhm.getEditView().getText().toString());

		yjhm.getImageView().performClick();
		PyfzHost.waitFor(cx);
		// Trace rows come in time order, and the first has an empty 投递备注名称.
		assertEquals(Arrays.asList(
				"2024.05.01 08:00:00 / 投递备注名称： / 处理人：分拣员 / 处理班次：1 / 处理说明：到达投递部",
				"2024.05.01 10:30:00 / 投递备注名称：妥投 / 处理人：测试员 / 处理班次：1 / 处理说明：本人签收"),
				rows((EnlargeList) cx.findViewById(R.id.yjcx_listview)));

		yjhm.getEditView().setText("XA999999999CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(cx);
		// An unknown full number ends with this error, not with an empty list.
		assertEquals("无此邮件的处理信息", PyfzHost.error());
	}

	@Test
	public void registrationQueryListsTheRangesRegistrations() throws Exception {
		// Registrations written locally with status 1 and 4 are expected to show as 上传成功 and 上传失败.
		YjdjbDb.updateYjxx("XA100000001CN", "1");
		YjdjbDb.updateYjxx("XA100000002CN", "4");
		PytdqtActivity menu = auxMenu(AppHost.DELIVERY_USER);
		PyfzHost.clickTile(menu, "13.邮件登记查询");
		// The tile opens a date-range dialog whose start field begins at today's date.
		AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView start = (TextView) range.findViewById(R.id.tdglquery_ksrq);
		String today = start.getText().toString();

		// A start date after the end date is refused, and the dialog stays open for correction.
		start.setText("2999.01.01");
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("开始日期不能超过截止日期。", PyfzHost.error());
		assertTrue(range.isShowing());

		start.setText(today);
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With a valid range, the confirm button opens the registration list.
		YjdjcxActivity cx = AppHost.follow(menu, YjdjcxActivity.class);
		PyfzHost.waitFor(cx);
		ListView list = (ListView) cx.findViewById(R.id.yjdj_listview);
		assertEquals(2, list.getAdapter().getCount());
		String rows = AppHost.screenText(list.getAdapter().getView(0, null, list))
				+ AppHost.screenText(list.getAdapter().getView(1, null, list));
		// Row order is not asserted: both rows' texts are joined, and each number must be followed
		// by its status on the next line.
		assertTrue(rows, rows.contains("XA100000001CN\n上传成功") && rows.contains("XA100000002CN\n上传失败"));
	}

	@Test
	public void provinceMenuAndCustomerInfoByMailboxBarcode() throws Exception {
		PytdqtActivity menu = auxMenu(PyfzHost.PROVINCE_USER);
		// The delivery user's nine tiles plus 8, 9, 11 and 12, giving thirteen.
		assertEquals(Arrays.asList("1.邮件接收处理情况", "2.离线数据上传", "3.邮件查询", "4.投递质量检查情况登记", "5.监控点采集",
				"6.监控点经纬度采集", "7.给据邮件操作查询", "8.拍照上传", "9.客户信息查询", "0.帮助", "11.业务交流", "12.山东平信",
				"13.邮件登记查询"), PyfzHost.tiles(menu));
		KhxxcxActivity cx = open(menu, "9.客户信息查询", KhxxcxActivity.class);

		// ScanDevice.scan sets the code the next scan-button click reads; JD0001 and X are both
		// refused with the same message.
		ScanDevice.scan("JD0001");
		cx.findViewById(R.id.khxxcx_sm).performClick();
		assertEquals("请扫描正确的信报箱条码", PyfzHost.error());
		ScanDevice.scan("X");
		cx.findViewById(R.id.khxxcx_sm).performClick();
		assertEquals("请扫描正确的信报箱条码", PyfzHost.error());

		// A code of the accepted form lists the customers of that mailbox, here two.
		ScanDevice.scan("XBG250000001");
		cx.findViewById(R.id.khxxcx_sm).performClick();
		AppHost.settle(0);
		PyfzHost.waitFor(cx);
		assertEquals(Arrays.asList("客户编号：KH0001 / 客户姓名：张三 / 联系电话：13800000001 / 收件地址：济南市历下区泉城路1号101",
				"客户编号：KH0002 / 客户姓名：李四 / 联系电话：13800000002 / 收件地址：济南市历下区泉城路1号102"),
				rows((EnlargeList) cx.findViewById(R.id.khxxcx_listview)));
	}

	@Test
	public void businessInfoOpensWithItsPictureAndDownloadsItsAttachment() throws Exception {
		// The sizes are the real lengths of the two files under stubs/data/uipsys/files/ywxx, read
		// from disk.
		YwxxDb.saveYwxx("例会通知", "明天上午例会。", "tongzhi.png",
				String.valueOf(new File("stubs/data/uipsys/files/ywxx/tongzhi.png").length()), "tongzhi.txt",
				String.valueOf(new File("stubs/data/uipsys/files/ywxx/tongzhi.txt").length()), "/ywxx/", "250000");
		YwxxActivity list = open(auxMenu(PyfzHost.PROVINCE_USER), "11.业务交流", YwxxActivity.class);
		EnlargeList blist = (EnlargeList) list.findViewById(R.id.ywxx_listview);
		assertEquals(Arrays.asList("信息标题：例会通知"), rows(blist));

		// Opening the item loads its picture, so the image view has a drawable once waitFor
		// returns.
		PyfzHost.clickRow(blist, 0);
		YwxxxzActivity xz = AppHost.follow(list, YwxxxzActivity.class);
		PyfzHost.waitFor(xz);
		assertEquals("信息标题：例会通知\n明天上午例会。", PyfzHost.text(xz, R.id.ywxxxz_text));
		assertTrue(((ImageView) xz.findViewById(R.id.ywxxxz_image)).getDrawable() != null);

		xz.findViewById(R.id.ywxxxz_fj).performClick();
		PyfzHost.waitFor(xz);
		// The message gives the saved path after the prefix 附件已保存到：, and the saved file must match
		// the source file when both are read as UTF-8 text.
		String saved = AppHost.lastMessage().substring("附件已保存到：".length());
		assertEquals(new String(Files.readAllBytes(new File("stubs/data/uipsys/files/ywxx/tongzhi.txt").toPath()), "UTF-8"),
				new String(Files.readAllBytes(new File(saved).toPath()), "UTF-8"));
	}

	@Test
	public void photoIsTakenWithThePositionAndUploaded() throws Exception {
		// Set first, so a position is known when the photo is saved and later uploaded.
		PyfzHost.setLocation(36.651200, 117.120000);
		PaizhaoMenuActivity pz = open(auxMenu(PyfzHost.PROVINCE_USER), "8.拍照上传", PaizhaoMenuActivity.class);

		PyfzHost.clickTile(pz, "1.拍照");
		Dialog paizhao = ShadowDialog.getLatestDialog();
		// Saving before a photo is taken is refused.
		paizhao.findViewById(R.id.btn_xcls_baocun).performClick();
		assertEquals("请先拍照。", PyfzHost.error());
		paizhao.findViewById(R.id.btn_xcls_paizhao).performClick();
		Intent camera = shadowOf(pz).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT names the file the app expects; copying a PNG there and returning RESULT_OK
		// plays the camera's part.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(new File("src/main/res/drawable/camera.png").toPath(), photo.toPath());
		shadowOf(pz).receiveResult(camera, Activity.RESULT_OK, null);
		paizhao.findViewById(R.id.btn_xcls_baocun).performClick();
		// A successful save closes the dialog.
		assertFalse(paizhao.isShowing());

		PyfzHost.clickTile(pz, "2.照片上传");
		PyfzHost.waitFor(pz);
		assertEquals("照片上传成功1张。", AppHost.lastMessage());
		Map<String, String> up = mServer.rows("files").get(0);
		// N_GPSJD takes the longitude and N_GPSWD the latitude set above, with six decimals;
		// V_WJMC and N_JSDX are the saved file's name and length.
		assertEquals(Arrays.asList(photo.getName(), "PZSC", "250000", "37", "PT3701", "117.120000", "36.651200", "08",
				String.valueOf(photo.length())), Arrays.asList(up.get("V_WJMC"), up.get("V_MKDM"), up.get("V_JGBH"), up.get("V_SFDM"),
				up.get("V_YGBH"), up.get("N_GPSJD"), up.get("N_GPSWD"), up.get("N_TDD"), up.get("N_JSDX")));

		// A photo already uploaded is not offered again.
		PyfzHost.clickTile(pz, "2.照片上传");
		PyfzHost.waitFor(pz);
		assertEquals("没有待上传的照片。", PyfzHost.error());
	}

	@Test
	public void provinceLetterModulePicksAndRegistersLetters() throws Exception {
		SdpxMenuActivity menu = open(auxMenu(PyfzHost.PROVINCE_USER), "12.山东平信", SdpxMenuActivity.class);
		SdpxGtscActivity gtsc = open(menu, "1.平信勾挑", SdpxGtscActivity.class);
		// The scanned letter is picked, then the upload button sends it.
		ScanDevice.scan("PX250000001");
		gtsc.findViewById(R.id.sdpx_ghsc_sm).performClick();
		AppHost.settle(0);
		gtsc.findViewById(R.id.sdpx_ghsc_sc).performClick();
		assertEquals("已上传平信1件。", AppHost.lastMessage());

		SdpxGbdjActivity gbdj = open(menu, "2.平信归班登记", SdpxGbdjActivity.class);
		assertEquals(1, ((EnlargeList) gbdj.findViewById(R.id.sdpx_gbdj_listview)).getItemCount());
		// The registration list shows the letter, and SdpxDb holds it under 250000 and PT3701.
		assertEquals("PX250000001", SdpxDb.getSdpxList("250000", "PT3701").get(0).getYjhm());
	}

	@Test
	public void offlineCheckIsKeptThenUploadedFromTheOfflineDataScreens() throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		Activity zdgl = AppHost.openTab(main, "zdgl");
		// The settings tile's text has a line break between its two words.
		PyfzHost.clickTile(zdgl, "普邮投递\n设置");
		PtsetActivity ptset = AppHost.follow(zdgl, PtsetActivity.class);
		// Turns offline mode on, so the check below is kept on the device.
		ptset.findViewById(R.id.ptset_offline).performClick();
		PytdqtActivity menu = auxMenu(main);
		GjyjActivity check = open(open(menu, "4.投递质量检查情况登记", PtgdjcActivity.class), "给据邮件跟段检查", GjyjActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) check.findViewById(R.id.gjyj_yjhm);
		yjhm.getEditView().setText("XA100000001CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(check);
		PyfzHost.clickItem((GridView) check.findViewById(R.id.gjyj_grid), 4);
		AppHost.settle(100);
		GjyjqtActivity qt = AppHost.follow(check, GjyjqtActivity.class);
		PyfzHost.clickItem((ListView) qt.findViewById(android.R.id.list), 0);
		PyfzHost.waitFor(qt);
		assertEquals("离线反馈成功。", AppHost.lastMessage());
		// Nothing reached the server while offline.
		assertEquals(0, mServer.rows("pyfz_gdjc").size());

		// Clicked a second time before the upload screen is opened.
		ptset.findViewById(R.id.ptset_offline).performClick();
		PtdataupActivity up = open(menu, "2.离线数据上传", PtdataupActivity.class);
		EnlargeList counts = (EnlargeList) up.findViewById(R.id.tdqk_listView);
		// 监控点数据 already holds two records that this test did not make.
		assertEquals(Arrays.asList("跟段检查:1条", "邮件反馈:0条", "回执登记:0条", "外勤采集:0条", "监控点数据:2条"), rows(counts));
		// A count of 0 opens no detail, only this error.
		PyfzHost.clickRow(counts, 1);
		assertEquals("没有数据明细。", PyfzHost.error());

		PyfzHost.clickRow(counts, 0);
		// peek leaves the intent in place for AppHost.follow, and keeps it so the detail screen's
		// result can be returned with it later.
		Intent detail = shadowOf(up).peekNextStartedActivityForResult().intent;
		PtdatainfoActivity info = AppHost.follow(up, PtdatainfoActivity.class);
		assertEquals(Arrays.asList("XA100000001CN"), rows((EnlargeList) info.findViewById(R.id.gglistview)));
		AppHost.clickText(info.getWindow().getDecorView(), "全部上传");
		PyfzHost.waitFor(info);
		assertEquals("总共1条记录，已成功上传1条记录。", AppHost.lastMessage());
		Map<String, String> sent = mServer.rows("pyfz_gdjc").get(0);
		// The uploaded check carries the mail data that was looked up while offline.
		assertEquals(Arrays.asList("GJ0001", "510000", "XA100000001CN", "赵六", "2", "2", "PT0001"), Arrays.asList(sent.get("V_ROWID"),
				sent.get("C_TDJH"), sent.get("V_YJHM"), sent.get("V_SJRXM"), sent.get("C_GJYJJCBZ"), sent.get("C_JCBZ"), sent.get("C_YGH")));

		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		// Returning the detail screen's result makes the upload screen recount, and the check is
		// gone.
		shadowOf(up).receiveResult(detail, Activity.RESULT_OK, shadowOf(info).getResultIntent());
		assertEquals("跟段检查:0条", rows(counts).get(0));
	}
}
