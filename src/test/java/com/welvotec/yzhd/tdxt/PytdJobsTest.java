package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.PytdActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ordinary-delivery jobs, each reached as the program joins it: login, the delivery tab's
 * menu, ordinary delivery (base data, reasons and schedule), the shift picker, the tile's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PytdJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		PytdSteps.freshStart();
	}

	@After
	public void tearDown() throws Exception {
		PytdSteps.freshStart();
		mServer.stop();
	}

	@Test
	public void listDownload() throws Exception {
		PytdActivity menu = PytdSteps.ordinaryDelivery(PytdSteps.POSTMAN);
		System.out.println(PytdSteps.gridTexts(menu));
		PtqdxzActivity qd = PytdSteps.openTile(menu, "5.投递清单下载", PtqdxzActivity.class);
		PytdSteps.waitIdle();
		System.out.println(PytdSteps.rows((com.welvotec.gtffa.views.BaseList) qd.findViewById(R.id.ptqdxz_listview)));
	}
}
