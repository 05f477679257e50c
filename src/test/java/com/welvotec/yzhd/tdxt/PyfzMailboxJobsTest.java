/*
 * Drives two carrier screens under Robolectric against a server started for each test, then checks
 * screen text, dialogs and the rows the server received. The monitoring-point test opens the
 * collection screen from the delivery user's auxiliary menu and feeds barcodes through the scan
 * device. It moves the position between a near point and a far one to reach both the direct upload
 * and the confirmation dialog. The outlet tests open the outlet list directly after login, follow
 * a row into its detail screen, set a position, upload it, and hand the detail's result back to
 * the list.
 */
package com.welvotec.yzhd.tdxt;

import static com.welvotec.yzhd.tdxt.PyfzHost.auxMenu;
import static com.welvotec.yzhd.tdxt.PyfzHost.open;
import static com.welvotec.yzhd.tdxt.PyfzHost.rows;
import static com.welvotec.yzhd.tdxt.PyfzHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/** Monitoring-point collection and self-pickup outlet coordinates, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class PyfzMailboxJobsTest {
	/**
	 * Created in setUp and stopped in tearDown, so each test reads its uploads, by table name,
	 * from its own instance.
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

	/**
	 * The code is queued on the scan device before the scan button is clicked, and the helper
	 * waits for the screen before returning so the caller can assert at once.
	 */
	private void scan(JkdcjActivity cj, String code) throws Exception {
		ScanDevice.scan(code);
		cj.findViewById(R.id.tdlx_sm).performClick();
		AppHost.settle(0);
		PyfzHost.waitFor(cj);
	}

	@Test
	public void monitoringPointVisitIsCheckedAgainstThePositionAndUploaded() throws Exception {
		JkdcjActivity cj = open(auxMenu(AppHost.DELIVERY_USER), "5.监控点采集", JkdcjActivity.class);
		scan(cj, "JK99999999");
		// Neither this rejected code nor the later cancelled scan adds a row, so the table holds
		// exactly one row at the end.
		assertEquals("该条码不是监控点条码。", PyfzHost.error());

		// at the point: recorded at once
		PyfzHost.setLocation(23.130000, 113.330000);
		scan(cj, "JK51000001");
		PyfzHost.waitFor(cj);
		assertEquals("天河1号", text(cj, R.id.tdlx_tmjc));
		assertEquals("监控点采集成功！", AppHost.lastMessage());
		// The uploaded arrival time D_DDSJ must equal the time shown on screen, so both come from
		// the same reading.
		Map<String, String> up = mServer.rows("pyfz_jkdcj").get(0);
		assertEquals(Arrays.asList("JK51000001", "510000", "44", "1", "PT0001", text(cj, R.id.tdlx_ddsj)),
				Arrays.asList(up.get("V_DZTM"), up.get("V_TDJH"), up.get("V_SFDM"), up.get("C_CJBC"), up.get("V_YGBH"), up.get("D_DDSJ")));

		// far from it: the carrier decides, 取消 records nothing
		PyfzHost.setLocation(23.200000, 113.400000);
		scan(cj, "JK51000001");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前位置不在监控点【天河路1号信筒】附近，是否继续采集？",
				((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle(0);
		// Cancelling clears the barcode field, and the row count stays at the one row from the
		// near scan.
		assertEquals("", text(cj, R.id.tdlx_dztm));
		assertEquals(1, mServer.rows("pyfz_jkdcj").size());
	}

	@Test
	public void pickupOutletGetsTheCurrentPosition() throws Exception {
		AppHost.login(AppHost.DELIVERY_USER);
		ZqwdcjActivity wd = Robolectric.buildActivity(ZqwdcjActivity.class).setup().get();
		PyfzHost.waitFor(wd);
		EnlargeList list = (EnlargeList) wd.findViewById(R.id.wdcj_listview);
		// Coordinates show as longitude then latitude, and an outlet without them is listed with
		// the no-position text.
		assertEquals(Arrays.asList("天河自取点 / 经纬度信息:113.3312,23.1312", "体育西自取点 / 无经纬度信息"), rows(list));

		// the list shows the last outlet first
		PyfzHost.clickRow(list, 0);
		// The start intent is captured before follow consumes it, so its result can be replayed
		// into the list further down.
		Intent open = shadowOf(wd).peekNextStartedActivityForResult().intent;
		ZqwdcjxqActivity xq = AppHost.follow(wd, ZqwdcjxqActivity.class);
		PyfzHost.waitFor(xq);
		assertEquals("体育西自取点", text(xq, R.id.edit_zqwdxq_wdmc));
		// Opening without a position shows one message, and submitting without one shows another,
		// so both checks are distinct.
		assertEquals("GPS未定位，请重试...", PyfzHost.error());
		xq.findViewById(R.id.btn_xcls_tjxx).performClick();
		assertEquals("GPS未定位，请重新获得定位信息...", PyfzHost.error());

		PyfzHost.setLocation(23.135678, 113.321234);
		xq.findViewById(R.id.btn_xcls_getgpsxx).performClick();
		PyfzHost.waitFor(xq);
		// The detail field keeps all six decimals, while the list row further down cuts to four
		// without rounding: 23.135678 shows as 23.1356, not 23.1357.
		assertEquals("113.321234", text(xq, R.id.edit_zqwdxq_gpsjd));
		xq.findViewById(R.id.btn_xcls_tjxx).performClick();
		PyfzHost.waitFor(xq);
		// N_GPSJD carries the longitude and N_GPSWD the latitude, matching the order typed into
		// the position.
		Map<String, String> up = mServer.rows("pyfz_zqwdgps").get(0);
		assertEquals(Arrays.asList("51000102", "113.321234", "23.135678"),
				Arrays.asList(up.get("C_ZQWDJGBH"), up.get("N_GPSJD"), up.get("N_GPSWD")));
		assertEquals(Activity.RESULT_OK, shadowOf(xq).getResultCode());

		// Replays the detail's result with the intent captured earlier; only the changed outlet's
		// row, at index 1, takes the new coordinates.
		shadowOf(wd).receiveResult(open, Activity.RESULT_OK, shadowOf(xq).getResultIntent());
		assertEquals("体育西自取点 / 经纬度信息:113.3212,23.1356", rows(list).get(1));
		assertFalse(rows(list).get(0).contains("113.3212"));
	}

	@Test
	public void pickupOutletWithFewDecimalsIsListed() throws Exception {
		// Coordinates with a single decimal are listed as given, not padded to four; the row is at
		// index 2, after the two outlets already served.
		mServer.addRow("pyfz_zqwd", PytdSteps.row("V_TDJH", "510000", "C_ZQWDJGBH", "51000103",
				"V_ZQDMC", "石牌自取点", "N_GPSJD", "113.3", "N_GPSWD", "23.1"));
		AppHost.login(AppHost.DELIVERY_USER);
		ZqwdcjActivity wd = Robolectric.buildActivity(ZqwdcjActivity.class).setup().get();
		PyfzHost.waitFor(wd);
		assertEquals("石牌自取点 / 经纬度信息:113.3,23.1", rows((EnlargeList) wd.findViewById(R.id.wdcj_listview)).get(2));
	}
}
