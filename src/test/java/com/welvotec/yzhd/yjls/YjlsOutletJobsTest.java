package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.YjlsFlwdActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * The jobs of a non-networked outlet (user 44010003, whose office has V_JSXZ 2): its collection
 * menu's query/correction, payment slips and distribution handover.
 */
@RunWith(RobolectricTestRunner.class)
public class YjlsOutletJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	static YjlsFlwdActivity outletMenu() throws Exception {
		MainActivity main = AppHost.login("44010003");
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		return AppHost.follow(mid, YjlsFlwdActivity.class);
	}

	@Test
	public void todaysItemIsDeletedWithReasonOtherDaysAreNot() throws Exception {
		YjcgActivity cg = YjlsHost.open(outletMenu(), "2.邮件查改", YjcgActivity.class);
		EnlargeList list = (EnlargeList) cg.findViewById(R.id.ptqdxz_listview);
		assertEquals(2, list.getItemCount());
		assertEquals("邮件号码:EA100000001CN", list.getDataItem(1).getDataList().get(1));

		YjlsHost.clickRowButton(list, 0, 0); // 删除
		assertTrue(YjlsHost.dialogText().contains("查改原因"));
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.login_fjxx)).setText("重复收寄");
		YjlsHost.clickDialog("确定");
		YjlsHost.idle();
		assertEquals("删除成功", com.welvotec.yzhd.AppHost.lastMessage());
		assertEquals(1, list.getItemCount());
		Map<String, String> del = mServer.rows("yjls_cg").get(0);
		assertEquals("Y1001", del.get("V_YJID"));
		assertEquals("CX0001", del.get("V_CXLSH"));
		assertEquals("重复收寄", del.get("V_CGYY"));
		assertEquals(StaticFuncs.getDateTime("yyyy.MM.dd"), del.get("D_CXRQ"));

		YjlsHost.pickDate(cg.findViewById(R.id.ptqdxz_tdrq), 2024, 5, 20);
		YjlsHost.idle();
		assertEquals("2024-05-20", YjlsHost.text(cg, R.id.ptqdxz_tdrq));
		YjlsHost.clickRowButton(list, 0, 0);
		assertTrue(YjlsHost.dialogText().contains("只能删除" + StaticFuncs.getDateTime("yyyy.MM.dd") + "的收寄信息"));
		assertEquals(1, mServer.rows("yjls_cg").size());
	}

	@Test
	public void paymentSlipOfTheOfficeIsShown() throws Exception {
		JkdxxckActivity jkd = YjlsHost.open(outletMenu(), "3.查看缴款单", JkdxxckActivity.class);
		assertEquals("JK0001", YjlsHost.text(jkd, R.id.dhyy_listyjhm));
		assertEquals("30.00", YjlsHost.text(jkd, R.id.dhyy_lxdz));
		assertEquals("已确认", YjlsHost.text(jkd, R.id.dhyy_thsc));
	}

	@Test
	public void distributionHandoverSubmitsTheDaysItems() throws Exception {
		FfjjActivity jj = YjlsHost.open(outletMenu(), "4.分发交接", FfjjActivity.class);
		EnlargeList list = (EnlargeList) jj.findViewById(R.id.ptqdxz_listview);
		assertEquals(2, list.getItemCount());
		assertEquals("种类名称:快递包裹", list.getDataItem(1).getDataList().get(1));
		jj.findViewById(R.id.button1).performClick();
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("提交成功"));
		assertFalse(jj.findViewById(R.id.button1).isEnabled());
		List<Map<String, String>> up = mServer.rows("yjls_ffjj");
		assertEquals(2, up.size());
		assertEquals("400100", up.get(0).get("V_C05"));
		assertEquals("3", up.get(0).get("V_C10"));
		assertEquals(StaticFuncs.getDateTime("yyyyMMdd"), up.get(0).get("V_C11"));
		assertEquals("4401020001", up.get(0).get("V_C14"));
		assertEquals("2", up.get(1).get("V_C01"));
	}
}
