package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.login.PytdActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The ordinary-delivery jobs, each reached as the program joins it: login, the delivery tab's
 * menu, ordinary delivery (base data, reasons and schedule), the shift picker, the tile's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PytdJobsTest {
	private UipsysServer mServer;
	private PytdActivity mMenu;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		PytdSteps.freshStart();
		mMenu = PytdSteps.ordinaryDelivery(PytdSteps.POSTMAN);
	}

	@After
	public void tearDown() throws Exception {
		PytdSteps.freshStart();
		mServer.stop();
	}

	/** Downloads today's list of shift 1, segment 3 (the list screen, then its 下载 button). */
	private PtqdxzActivity downloadList() throws Exception {
		PtqdxzActivity qd = PytdSteps.openTile(mMenu, "5.投递清单下载", PtqdxzActivity.class);
		PytdSteps.waitIdle();
		qd.findViewById(R.id.ptqdxz_xz).performClick();
		PytdSteps.waitIdle();
		return qd;
	}

	@Test
	public void listDownloadShowsTheKindsAndStoresTheListAndTheToDos() throws Exception {
		PtqdxzActivity qd = downloadList();
		BaseList kinds = (BaseList) qd.findViewById(R.id.ptqdxz_listview);
		assertEquals(Arrays.asList("邮件类型：普通邮件 邮件数量：2", "邮件类型：代收货款邮件 邮件数量：1",
				"邮件类型：其他邮件 邮件数量：0"), PytdSteps.rows(kinds));
		assertTrue(PytdSteps.dialogText().contains("清单信息下载成功。"));
		List<DbModel> list = PtyjxqDb.GetTdsjtb("510000");
		assertEquals(3, list.size());
		assertEquals("3", list.get(0).getString("V_TDDH"));
		assertEquals(3, DbsyDb.getPtdb().size());

		// the ordinary mail of the list: the detail screen shows them and knows a scanned one
		PytdSteps.clickRow(kinds, 1);
		PtmxxzActivity mx = AppHost.follow(qd, PtmxxzActivity.class);
		PytdSteps.waitIdle();
		List<String> rows = PytdSteps.rows((BaseList) mx.findViewById(R.id.ptmxxz_listview));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("邮件号码：EA100000001CN 客户姓名：张三 收件地址：人民路1号"));
		com.welvotec.yzhd.stub.ScanDevice.scan("EA100000002CN");
		mx.findViewById(R.id.ptmxxz_sm).performClick();
		AppHost.settle(50);
		assertEquals("邮件EA100000002CN信息已下载。", AppHost.lastMessage());
	}

	/** The feedback screen (tile 7) with the mail of the number typed into it looked up. */
	private PtyjfkActivity feedback(String yjhm) throws Exception {
		PtyjfkActivity fk = PytdSteps.openTile(mMenu, "7.邮件归班登记", PtyjfkActivity.class);
		EditText edit = (EditText) fk.findViewById(R.id.yjfk_yjhm);
		edit.setText(yjhm);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		PytdSteps.waitIdle();
		return fk;
	}

	private Map<String, String> uploaded(String table, String yjhm) {
		for (Map<String, String> row : mServer.rows(table)) {
			if (yjhm.equals(row.get("V_YJHM"))) {
				return row;
			}
		}
		throw new AssertionError(yjhm + " not in " + mServer.rows(table));
	}

	@Test
	public void feedbackSignsTheMailOnlineAndOffersTheReceipt() throws Exception {
		downloadList();
		PtyjfkActivity fk = feedback("EA100000002CN");
		assertEquals("李四", PytdSteps.text(fk, R.id.yjfk_khxm));
		assertEquals("挂号信", PytdSteps.text(fk, R.id.yjfk_yjzl));

		PytdSteps.clickGrid(fk, "本人签收");
		AlertDialog receipt = PytdSteps.waitDialog();
		Map<String, String> up = uploaded("pytd_fk", "EA100000002CN");
		assertEquals("1", up.get("V_TDBZDM"));
		assertEquals("1", up.get("C_QSBZ"));
		assertEquals("3", up.get("V_TDDH"));
		assertEquals("PT0001", up.get("V_YGBH"));
		assertEquals("0", PtyjxqDb.GetTdscCount("510000") + "");
		assertEquals(2, DbsyDb.getPtdb().size());

		// the mail carries a return receipt: the receipt screen opens with it
		assertEquals("邮件反馈成功！是否进行回执处理？", PytdSteps.dialogMessage(receipt));
		PytdSteps.ok(receipt);
		PthzclActivity hz = AppHost.follow(fk, PthzclActivity.class);
		assertEquals("EA100000002CN", PytdSteps.text(hz, R.id.hzcl_yjhm));
	}

	@Test
	public void otherHandlingTransfersToAKnownOfficeAndRefusesToSignCollectOnDelivery() throws Exception {
		downloadList();
		PtyjfkActivity fk = feedback("EA100000003CN");
		PytdSteps.clickGrid(fk, "其它");
		PtyjfkqtActivity qt = AppHost.follow(fk, PtyjfkqtActivity.class);
		android.widget.ListView list = (android.widget.ListView) qt.findViewById(android.R.id.list);

		// 物业签收 of collect-on-delivery mail is refused
		list.performItemClick(null, 0, 0);
		assertTrue(PytdSteps.dialogText().contains("该邮件为代收货款邮件，不允许手工置妥投。"));

		// 转处理 to an office the server does not know, then to one it knows
		list.performItemClick(null, 3, 3);
		AlertDialog zt = PytdSteps.waitDialog();
		PytdSteps.choose((android.widget.Spinner) zt.findViewById(R.id.qtz_ztyy), "收件人拒收");
		((TextView) zt.findViewById(R.id.qtz_ztjh)).setText("59999999");
		PytdSteps.ok(zt);
		PytdSteps.waitIdle();
		assertTrue(PytdSteps.dialogText().contains("查询不到该转退局号"));
		assertTrue(mServer.rows("pytd_fk").isEmpty());

		list.performItemClick(null, 3, 3);
		zt = PytdSteps.waitDialog();
		PytdSteps.choose((android.widget.Spinner) zt.findViewById(R.id.qtz_ztyy), "收件人拒收");
		((TextView) zt.findViewById(R.id.qtz_ztjh)).setText("51010000");
		PytdSteps.ok(zt);
		PytdSteps.waitIdle();
		Map<String, String> up = uploaded("pytd_fk", "EA100000003CN");
		assertEquals("2", up.get("V_TDBZDM"));
		assertEquals("转", up.get("V_TDBZMC"));
		assertEquals("31", up.get("C_ZTYYDM"));
		assertEquals("51010000", up.get("V_ZTJH"));
		assertEquals("邮件反馈成功！", AppHost.lastMessage());
		assertTrue(qt.isFinishing());
	}

	@Test
	public void appointmentShowsTheRecipientAndStoresHisNewPhone() throws Exception {
		downloadList();
		PtdhyyActivity yy = PytdSteps.openTile(mMenu, "6.投递预约", PtdhyyActivity.class);
		EditText edit = (EditText) yy.findViewById(R.id.dhyy_yjhm);
		edit.setText("EA100000001CN");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		PytdSteps.waitIdle();
		assertEquals("张三", PytdSteps.text(yy, R.id.dhyy_khxm));
		assertEquals("人民路1号", PytdSteps.text(yy, R.id.dhyy_lxdz));
		assertEquals("13800000001", PytdSteps.text(yy, R.id.dhyy_lxdh));

		PytdSteps.clickGrid(yy, "信息修改");
		AlertDialog xg = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) xg.findViewById(R.id.dhyy_dialog_khxm)).setText("");
		PytdSteps.ok(xg);
		assertTrue(PytdSteps.dialogText().contains("客户姓名不能为空。"));
		PytdSteps.clickGrid(yy, "信息修改");
		xg = PytdSteps.waitDialog();
		((com.welvotec.yzhd.view.ImgDelEdit) xg.findViewById(R.id.dhyy_dialog_lxdh)).setText("13900000009");
		PytdSteps.ok(xg);
		assertEquals("13900000009", PytdSteps.text(yy, R.id.dhyy_lxdh));
		assertEquals("13900000009", PtyjxqDb.SelectYjxxByYjhm("510000", "EA100000001CN").get(0).getSjrdh());

		// 其他处理: the feedback screen for the same mail
		PytdSteps.clickGrid(yy, "其他处理");
		Intent next = PytdSteps.started(yy);
		assertEquals(PtyjfkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("EA100000001CN", next.getStringExtra("V_YJHM"));
	}

	@Test
	public void receiptRegistrationUploadsTheReceiptAndChecksItsFields() throws Exception {
		PthzclActivity hz = PytdSteps.openTile(mMenu, "8.回执登记", PthzclActivity.class);
		PytdSteps.clickGrid(hz, "回执已收");
		assertTrue(PytdSteps.dialogText().contains("邮件号码不能为空！"));

		((EditText) hz.findViewById(R.id.hzcl_yjhm)).setText("EA100000002CN");
		PytdSteps.clickGrid(hz, "回执已收");
		assertTrue(PytdSteps.dialogText().contains("回执号码不能为空！"));

		((com.welvotec.yzhd.view.ImgDelEdit) hz.findViewById(R.id.hzcl_hzhm)).setText("HZ0000000001");
		PytdSteps.clickGrid(hz, "回执已收");
		PytdSteps.waitIdle();
		Map<String, String> up = uploaded("pytd_hz", "EA100000002CN");
		assertEquals("HZ0000000001", up.get("V_HZHM"));
		assertEquals("1", up.get("C_HZLX"));
		assertEquals("1", up.get("C_HZZL"));
		assertEquals("1", up.get("N_HHBC"));
		assertEquals("回执处理成功！", AppHost.lastMessage());
		assertEquals("", PytdSteps.text(hz, R.id.hzcl_yjhm));
	}
}
