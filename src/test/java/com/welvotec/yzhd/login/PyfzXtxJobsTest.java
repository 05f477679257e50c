/*
 * Reaches the monitoring-point capture screens through XtxJkdActivity's menu, once from the
 * province login and once from the main screen's counter tab, and checks what the test server
 * receives. A barcode goes in through ScanDevice and a press of the screen's scan button, after
 * which the test waits for the screen's work. Errors are read back through PyfzHost. The GPS
 * position is set with PyfzHost.setLocation before the scans that need it.
 */
package com.welvotec.yzhd.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.EditText;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.tdxt.JkdcjActivity;
import com.welvotec.yzhd.tdxt.PtjkdjwdcjActivity;
import com.welvotec.yzhd.tdxt.PyfzHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/** The mailbox (monitoring-point) menu as the province/staff-number login opens it. */
@RunWith(RobolectricTestRunner.class)
public class PyfzXtxJobsTest {
	/**
	 * A fresh server for each test, stopped afterwards.
	 */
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
	public void provinceLoginOpensTheMailboxMenuWhoseGpsCaptureSavesThePoint() throws Exception {
		LoginByPhoneActivity login = AppHost.launch();
		login.findViewById(R.id.radiobutton_bkls_setting_dyxp_no).performClick();
		((Spinner) login.findViewById(R.id.spinner1)).setSelection(14);
		// A Spinner reports its selection through the main looper, so the looper is run before the
		// staff number is typed.
		AppHost.settle(0);
		((EditText) login.findViewById(R.id.login_ykdxx_username)).setText("PT3701");
		login.findViewById(R.id.btn_login_dl).performClick();
		XtxJkdActivity menu = AppHost.follow(login, XtxJkdActivity.class);
		// This login shows exactly these two tiles, in this order.
		assertEquals(Arrays.asList("1.监控点采集", "2.监控点经纬度采集"), PyfzHost.tiles(menu));
		PtjkdjwdcjActivity cj = PyfzHost.open(menu, "2.监控点经纬度采集", PtjkdjwdcjActivity.class);

		// Saving before any scan is rejected with the empty-barcode message.
		cj.findViewById(R.id.wzcj_save).performClick();
		assertEquals("条码信息不能为空。", PyfzHost.error());
		// An unknown barcode is rejected and not kept, as the save right after gives the
		// empty-barcode message again.
		scan(cj, "JK99999999");
		assertEquals("该条码不是监控点条码", PyfzHost.error());
		cj.findViewById(R.id.wzcj_save).performClick();
		assertEquals("条码信息不能为空。", PyfzHost.error());
		// A known point without a GPS fix is rejected and also not kept, as the next save shows.
		scan(cj, "JK25000001");
		assertEquals("GPS未定位，请重试...", PyfzHost.error());
		cj.findViewById(R.id.wzcj_save).performClick();
		assertEquals("条码信息不能为空。", PyfzHost.error());

		// Latitude first, longitude second: 117.12 comes back as the longitude.
		PyfzHost.setLocation(36.651200, 117.120000);
		// on a device whose language writes a decimal comma
		Locale locale = Locale.getDefault();
		// Under this locale "%.6f" would give "117,120000". The expected values keep a dot, so the
		// screen must format them without the default locale; finally restores the locale even if
		// the scan throws.
		Locale.setDefault(Locale.GERMANY);
		try {
			scan(cj, "JK25000001");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("泉城路1号信筒", PyfzHost.text(cj, R.id.wzcj_dz));
		assertEquals("117.120000", PyfzHost.text(cj, R.id.wzcj_jd));
		cj.findViewById(R.id.wzcj_save).performClick();
		PyfzHost.waitFor(cj);
		assertEquals("监控点数据保存成功。", AppHost.lastMessage());
		// The saved row holds barcode, longitude (V_JD) and latitude (V_WD), each with six
		// decimals.
		Map<String, String> saved = mServer.rows("pyfz_jkdjwd").get(0);
		assertEquals(Arrays.asList("JK25000001", "117.120000", "36.651200"),
				Arrays.asList(saved.get("V_TMBH"), saved.get("V_JD"), saved.get("V_WD")));
		// A successful save clears the barcode, so a second save is rejected and the server still
		// holds one row.
		cj.findViewById(R.id.wzcj_save).performClick();
		assertEquals("条码信息不能为空。", PyfzHost.error());
		assertEquals(1, mServer.rows("pyfz_jkdjwd").size());
		// The province login left province code 37 in the Tdxt settings.
		assertEquals("37", com.welvotec.yzhd.Constant.mPubProperty.getTdxt("V_SFDM"));
	}

	/**
	 * Queues the code on the scanner, presses scan, runs the looper so the press is handled, then
	 * waits for the screen's work.
	 */
	private void scan(PtjkdjwdcjActivity cj, String code) throws Exception {
		ScanDevice.scan(code);
		cj.findViewById(R.id.wzcj_sm).performClick();
		AppHost.settle(0);
		PyfzHost.waitFor(cj);
	}

	@Test
	public void counterMenuOpensTheMailboxMenuWhoseVisitsGoUnderTheCounterStaff() throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		Activity yjls = AppHost.openTab(main, "yjls");
		PyfzHost.clickTile(yjls, "营业监控点数据上传");
		XtxJkdActivity menu = AppHost.follow(yjls, XtxJkdActivity.class);
		JkdcjActivity cj = PyfzHost.open(menu, "1.监控点采集", JkdcjActivity.class);

		PyfzHost.setLocation(23.130000, 113.330000);
		ScanDevice.scan("JK51000001");
		cj.findViewById(R.id.tdlx_sm).performClick();
		AppHost.settle(0);
		PyfzHost.waitFor(cj);
		PyfzHost.waitFor(cj);
		assertEquals("监控点采集成功！", AppHost.lastMessage());
		Map<String, String> up = mServer.rows("pyfz_jkdcj").get(0);
		// The upload carries the scanned barcode, 51000002 under V_TDJH, and the counter staff
		// YY0001 rather than the delivery user.
		assertEquals(Arrays.asList("JK51000001", "51000002", "YY0001"), Arrays.asList(up.get("V_DZTM"), up.get("V_TDJH"), up.get("V_YGBH")));

		// key 1 opens the same capture under the counter staff
		menu.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		// Key 1 on the menu opens the capture directly, again with the counter staff filled in.
		JkdcjActivity byKey = AppHost.follow(menu, JkdcjActivity.class);
		PyfzHost.waitFor(byKey);
		assertEquals("YY0001", PyfzHost.text(byKey, R.id.tdlx_ygbh));
	}
}
