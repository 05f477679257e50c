/*
 * Checks that the current-position screen, opened from the terminal tab, reports a missing GPS fix
 * as an error. After PyfzHost sets a location, the screen shows latitude and longitude with six
 * decimals.
 */
package com.welvotec.yzhd.zdgl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.tdxt.PyfzHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The current position (当前经纬度查询) from the terminal menu. */
@RunWith(RobolectricTestRunner.class)
public class PyfzDqjwdJobsTest {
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
	public void currentPositionIsShownOnceThereIsAFix() throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		Activity zdgl = AppHost.openTab(main, "zdgl");
		PyfzHost.open(zdgl, "当前经纬\n度查询", DqjwdActivity.class);
		assertEquals("GPS未定位，请重试...", PyfzHost.error());

		// The second open reads the fix set here, so 36.6512 is shown as 36.651200.
		PyfzHost.setLocation(36.651200, 117.120000);
		DqjwdActivity dqjwd = PyfzHost.open(zdgl, "当前经纬\n度查询", DqjwdActivity.class);
		assertEquals("纬度：36.651200", PyfzHost.text(dqjwd, R.id.latitude));
		assertEquals("经度：117.120000", PyfzHost.text(dqjwd, R.id.longitude));
	}
}
