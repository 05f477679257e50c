package com.welvotec.yzhd.dbsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DbsyDb;
import com.welvotec.yzhd.bean.YjlsdbDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.bkls.DdfkcxActivity;
import com.welvotec.yzhd.login.DbsyActivity;
import com.welvotec.yzhd.tdxt.PtyjfkActivity;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The to-do screens, each opened from its tile in the to-do grid (DbsyActivity). The back-end is
 * unreachable here, so each screen works on what is in the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens1DbsyTest {

	@Before
	public void setUp() throws Exception {
		Constant.mUserFuncIds = "";
		Constant.mPubProperty.setSystem("USERID", "u1");
		// 各系统未登录（属性是静态的，其他测试的登录会留下这些标志）
		Constant.mPubProperty.setTdxt("TDLOGIN_OK", "");
		Constant.mPubProperty.setSwtd("SWLOGIN_OK", "");
		Constant.mPubProperty.setYyxt("YYLOGIN_OK", "");
		Constant.mPubProperty.setBkls("BKLOGIN_OK", "");
		// 后台不可达：连接一个已关闭的本机端口
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		Constant.mUipsysClient.setAddress("127.0.0.1", String.valueOf(port));
	}

	@Test
	public void noticeIsListedAndMovesToReadWhenMarked() throws Exception {
		long now = System.currentTimeMillis();
		SimpleDateFormat f = new SimpleDateFormat(Constant.DATE_TIME_FORMAT);
		DbsyDb.saveGgxx("G1", "停电通知", "周六停电", "0", f.format(new Date(now - 86400000L)),
				f.format(new Date(now + 86400000L)), "u1");

		GgxxActivity ggxx = (GgxxActivity) openFromTodoGrid(0, GgxxActivity.class);
		EnlargeList list = (EnlargeList) ggxx.findViewById(R.id.gglistview);
		assertEquals(1, list.getItemCount());
		assertEquals("停电通知", list.getDataItem(1).getDataList().get(0));

		clickRowButton(list, 0, 0); // 已阅
		assertEquals(0, list.getItemCount());
		assertEquals(1, DbsyDb.getGgxxList(2).size());
		footButton(ggxx, 1).performClick(); // 已读公告
		assertEquals(1, list.getItemCount());
	}

	@Test
	public void platformTodoOpensFeedbackForSelectedMail() throws Exception {
		Constant.mPubProperty.setTdxt("TDLOGIN_OK", "TRUE");
		Constant.mPubProperty.setTdxt("V_TDJH", "T1");
		Constant.mPubProperty.setTdxt("C_TDBC", "1");
		Constant.mPubProperty.setTdxt("V_TDDH", "3");
		ZtyyDb.UpdataZtyy("01", "收件人不在", "0");
		DbsyDb.savePtxx("待投递邮件", "EA001", "1", StaticFuncs.getDateTime("yyyy.MM.dd"), "T1", "3");

		PtdbActivity ptdb = (PtdbActivity) openFromTodoGrid(1, PtdbActivity.class);
		EnlargeList list = (EnlargeList) ptdb.findViewById(R.id.gglistview);
		assertEquals(1, list.getItemCount());
		list.setSelectRow(1);
		footButton(ptdb, 1).performClick(); // 投递

		Intent next = shadowOf(ptdb).getNextStartedActivity();
		assertEquals(PtyjfkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("EA001", next.getStringExtra("V_YJHM"));
	}

	@Test
	public void pickupTaskFeedbackAndCompletionGoThroughTheCollectionScreen() throws Exception {
		Constant.mPubProperty.setYyxt("YYLOGIN_OK", "TRUE");
		YjlsdbDb.SavePlInfo("R1", "1", "", "", "张三", "13900000000", "人民路1号", "文件", "09:30", "", "2",
				StaticFuncs.getDateTime(Constant.DATE_FORMAT), "L1");

		YjlsdbActivity yjlsdb = (YjlsdbActivity) openFromTodoGrid(1, YjlsdbActivity.class);
		EnlargeList list = (EnlargeList) yjlsdb.findViewById(R.id.gglistview);
		assertEquals(1, list.getItemCount());
		assertEquals("客户姓名：张三", list.getDataItem(1).getDataList().get(1));

		clickRowButton(list, 0, 0); // 完成处理
		Intent next = shadowOf(yjlsdb).getNextStartedActivity();
		assertEquals(DzyhlsNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("C_RWLX"));
		assertEquals("R1", next.getStringExtra("N_RWID"));
		assertEquals("张三", next.getStringExtra("V_JJRXM"));
		assertNotNull(next.getStringExtra("V_MODE"));

		// 后台不可达：状态反馈失败，任务留在待办中
		clickRowButton(list, 0, 2); // 退回
		waitForBackground();
		assertEquals(1, list.getItemCount());
		assertEquals("0", YjlsdbDb.GetPlinfo(1).get(0).getString("C_FKZT"));
	}

	@Test
	public void unpaidNewspaperOrderOpensPaymentQueryForItsNumber() throws Exception {
		Constant.mPubProperty.setBkls("BKLOGIN_OK", "TRUE");
		DbsyDb.saveBklsDbsy("查询号:Q001", "该订单已录入未付款");

		BkdbActivity bkdb = (BkdbActivity) openFromTodoGrid(1, BkdbActivity.class);
		EnlargeList list = (EnlargeList) bkdb.findViewById(R.id.sjsc_listview);
		assertEquals(1, list.getItemCount());

		clickRowButton(list, 0, 0); // 处理
		Intent next = shadowOf(bkdb).getNextStartedActivity();
		assertEquals(DdfkcxActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Q001", next.getStringExtra("V_CXH"));
	}

	/** Clicks the tile at position in the to-do grid and builds the screen it starts. */
	private Activity openFromTodoGrid(int position, Class<? extends Activity> expected) throws Exception {
		DbsyActivity dbsy = Robolectric.buildActivity(DbsyActivity.class).setup().get();
		GridView grid = (GridView) dbsy.findViewById(R.id.gridview);
		grid.performItemClick(null, position, 0);
		Intent next = shadowOf(dbsy).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(expected, next).setup().get();
		waitForBackground();
		return screen;
	}

	/** Waits until the latest progress dialog (showDialog) is closed. */
	private static void waitForBackground() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 1000 && d != null && d.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d == null || !d.isShowing());
	}

	/** Clicks button number index of a list row, as the row view draws it. */
	private static void clickRowButton(EnlargeList list, int position, int index) {
		ListView lv = (ListView) list.getChildAt(0);
		View row = lv.getAdapter().getView(position, null, lv);
		row.findViewById(100 + index).performClick();
	}

	private static View footButton(Activity activity, int index) {
		return ((LinearLayout) activity.findViewById(R.id.ggfoot)).getChildAt(index);
	}
}
