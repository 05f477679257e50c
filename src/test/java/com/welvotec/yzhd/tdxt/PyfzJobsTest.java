package com.welvotec.yzhd.tdxt;

import static com.welvotec.yzhd.tdxt.PyfzHost.auxMenu;
import static com.welvotec.yzhd.tdxt.PyfzHost.open;
import static com.welvotec.yzhd.tdxt.PyfzHost.rows;
import static org.junit.Assert.assertEquals;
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
import com.welvotec.yzhd.login.PytdqtActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The ordinary-delivery auxiliary functions (辅助功能), each from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class PyfzJobsTest {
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
	public void auxMenuShowsTheUsersTilesAndKeyZeroOpensHelp() throws Exception {
		PytdqtActivity menu = auxMenu(AppHost.DELIVERY_USER);

		// province 44 is not V_XZGLSFDM: no photo, customer, business-info or letter tiles
		assertEquals(Arrays.asList("1.邮件接收处理情况", "2.离线数据上传", "3.邮件查询", "4.投递质量检查情况登记", "5.监控点采集",
				"6.监控点经纬度采集", "7.给据邮件操作查询", "0.帮助", "13.邮件登记查询"), PyfzHost.tiles(menu));
		menu.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
		HelpActivity help = AppHost.follow(menu, HelpActivity.class);
		String text = AppHost.screenText(help.getWindow().getDecorView());
		assertTrue(text, text.startsWith("帮助") && text.contains("辅助功能"));
	}

	@Test
	public void receiptStatusListsTodaysReceiptsOfTheShift() throws Exception {
		NqyjjscxActivity cx = open(auxMenu(AppHost.DELIVERY_USER), "1.邮件接收处理情况", NqyjjscxActivity.class);

		assertEquals(Arrays.asList("邮件号码：XA100000001CN / 处理状态：邮件已接收", "邮件号码：XA100000002CN / 处理状态：邮件接收成功",
				"邮件号码：XA100000003CN / 处理状态：撤单改址"), rows((PaginList) cx.findViewById(R.id.nqyjjscx_listview)));
	}

	@Test
	public void mailQueryFindsByLastFourDigitsThenShowsTheTrace() throws Exception {
		PtyjztcxActivity cx = open(auxMenu(AppHost.DELIVERY_USER), "3.邮件查询", PtyjztcxActivity.class);
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) cx.findViewById(R.id.yjcx_yjhm);

		yjhm.getImageView().performClick();
		assertEquals("邮件号码不能为空。", PyfzHost.error());

		yjhm.getEditView().setText("0001");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(cx);
		ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.yjmhcx_listView);
		assertEquals(2, found.getAdapter().getCount());
		PyfzHost.clickItem(found, 0);
		assertEquals("XA100000001CN", yjhm.getEditView().getText().toString());

		yjhm.getImageView().performClick();
		PyfzHost.waitFor(cx);
		assertEquals(Arrays.asList(
				"2024.05.01 08:00:00 / 投递备注名称： / 处理人：分拣员 / 处理班次：1 / 处理说明：到达投递部",
				"2024.05.01 10:30:00 / 投递备注名称：妥投 / 处理人：测试员 / 处理班次：1 / 处理说明：本人签收"),
				rows((EnlargeList) cx.findViewById(R.id.yjcx_listview)));

		yjhm.getEditView().setText("XA999999999CN");
		yjhm.getImageView().performClick();
		PyfzHost.waitFor(cx);
		assertEquals("无此邮件的处理信息", PyfzHost.error());
	}

	@Test
	public void registrationQueryListsTheRangesRegistrations() throws Exception {
		YjdjbDb.updateYjxx("XA100000001CN", "1");
		YjdjbDb.updateYjxx("XA100000002CN", "4");
		PytdqtActivity menu = auxMenu(AppHost.DELIVERY_USER);
		PyfzHost.clickTile(menu, "13.邮件登记查询");
		AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView start = (TextView) range.findViewById(R.id.tdglquery_ksrq);
		String today = start.getText().toString();

		start.setText("2999.01.01");
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("开始日期不能超过截止日期。", PyfzHost.error());
		assertTrue(range.isShowing());

		start.setText(today);
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		YjdjcxActivity cx = AppHost.follow(menu, YjdjcxActivity.class);
		PyfzHost.waitFor(cx);
		ListView list = (ListView) cx.findViewById(R.id.yjdj_listview);
		assertEquals(2, list.getAdapter().getCount());
		String rows = AppHost.screenText(list.getAdapter().getView(0, null, list))
				+ AppHost.screenText(list.getAdapter().getView(1, null, list));
		assertTrue(rows, rows.contains("XA100000001CN\n上传成功") && rows.contains("XA100000002CN\n上传失败"));
	}
}
