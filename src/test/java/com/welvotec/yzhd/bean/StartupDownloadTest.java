/*
 * Runs the start-up downloads through the app's client against the server from
 * AppHost.startServer. JkpzbDb.updateJkpzb must store one head row for each row the server holds
 * under "heads". DefconfDb.SaveDefInfo stores the default settings, which are then read back by
 * key. A request sent through Constant.mUipsysClient with a key that matches no record must come
 * back with code 0001 and its error text.
 */
package com.welvotec.yzhd.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.utils.PubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start-up download against the stand-in server, through the app's own client and beans. */
@RunWith(RobolectricTestRunner.class)
public class StartupDownloadTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh server, which tearDown stops.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void headsAndDefaultsFillTheirTables() {
		assertTrue(JkpzbDb.updateJkpzb() >= 0);
		assertEquals(mServer.rows("heads").size(), JkpzbDb.getJkpzbCount());
		assertFalse(JkpzbDb.getHead("610126", true).isEmpty());

		assertTrue(DefconfDb.SaveDefInfo() >= 0);
		assertEquals("127.0.0.1", DefconfDb.getValue("YJZQIP"));
		assertEquals("1", DefconfDb.getValue("robolectric_SBLX"));
	}

	@Test
	public void requestMatchingNoRecordGetsTheErrorReply() {
		// Fills the head table first, as in the test above, before the request is sent; its result
		// is not checked here.
		JkpzbDb.updateJkpzb();
		PubData reply = Constant.mUipsysClient.sendData("610130", "999999");
		assertEquals("0001", reply.GetValue("HV_YDM"));
		assertEquals("无此用户", reply.GetValue("HV_ERR"));
	}
}
