package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.GpsDb;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.JkpzbDb;
import com.welvotec.yzhd.bean.PtyjjsDb;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.YjdjbDb;
import com.welvotec.yzhd.login.PtnqActivity;
import com.welvotec.yzhd.login.PytdActivity;
import com.welvotec.yzhd.login.PytdqtActivity;
import com.welvotec.yzhd.login.ZdglActivity;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

/**
 * The ordinary-delivery screens of helper screens2, each opened from the menu that starts it.
 * The back-end is unreachable unless a test starts the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Screens2TdxtTest {

	private String today;

	@Before
	public void setUp() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		Constant.mUipsysClient.setAddress("127.0.0.1", String.valueOf(port));
		Constant.mPubProperty.setTdxt("V_TDJH", "T1");
		Constant.mPubProperty.setTdxt("C_TDBC", "1");
		Constant.mPubProperty.setTdxt("V_TDDH", "3");
		Constant.mPubProperty.setTdxt("V_YGBH", "Y1");
		Constant.mPubProperty.setSystem("PtOff-Line", "True");
		today = StaticFuncs.getDateTime("yyyy.MM.dd");
	}

	@Test
	public void feedbackLooksUpTheListAndStoresTheSignatureOffline() throws Exception {
		PtyjxqDb.SaveQdxq("T1", "1", today, "EA001", "人民路1号", "张三", "139", "101", "平信", "3", "0", "", "");
		PtyjxqDb.SaveQdxq("T1", "1", today, "EA002", "人民路1号", "李四", "138", "101", "平信", "3", "0", "", "");
		Constant.mUserFuncIds = "204";
		PytdActivity menu = Robolectric.buildActivity(PytdActivity.class).setup().get();
		Intent intent = pressKey(menu, KeyEvent.KEYCODE_7);
		assertEquals(PtyjfkActivity.class.getName(), intent.getComponent().getClassName());
		PtyjfkActivity fk = Robolectric.buildActivity(PtyjfkActivity.class, intent).setup().get();

		EditText yjhm = (EditText) fk.findViewById(R.id.yjfk_yjhm);
		yjhm.setText("EA001");
		yjhm.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitForBackground();
		assertEquals("EA001", text(fk, R.id.yjfk_listyjhm));
		assertEquals("张三", text(fk, R.id.yjfk_khxm));
		assertEquals("平信", text(fk, R.id.yjfk_yjzl));

		// 地址查询: both mails of the address
		fk.findViewById(R.id.yjfk_dzcx).performClick();
		waitForBackground();
		assertEquals(2, ((ListView) fk.findViewById(R.id.yjfk_listview)).getAdapter().getCount());

		// 其它: the follow-up screen gets the shown mail's data
		clickGrid(fk, 4);
		Intent qt = shadowOf(fk).getNextStartedActivity();
		assertEquals(PtyjfkqtActivity.class.getName(), qt.getComponent().getClassName());
		assertEquals("EA001", qt.getStringExtra("V_YJHM"));
		assertEquals(today, qt.getStringExtra("D_TDRQ"));
		assertEquals("3", qt.getStringExtra("V_TDDH"));
		assertEquals("0", qt.getStringExtra("C_YPDJ"));

		// 本人签收, offline: stored for upload and registered, the screen cleared
		clickGrid(fk, 0);
		waitForBackground();
		List<DbModel> pending = PtyjxqDb.GetTdscInfo("T1");
		assertEquals(1, pending.size());
		assertEquals("EA001", pending.get(0).getString("V_YJHM"));
		assertEquals("1", pending.get(0).getString("V_TDBZDM"));
		assertEquals("1", pending.get(0).getString("C_QSBZ"));
		assertEquals("0", YjdjbDb.selectAll().get(0).getBz());
		assertEquals("", text(fk, R.id.yjfk_listyjhm));

		// a second result for the same mail needs confirming
		yjhm.setText("EA001");
		yjhm.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitForBackground();
		clickGrid(fk, 2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}

	@Test
	public void offlineDetailKeepsRecordsTheServerDidNotTake() throws Exception {
		PtyjxqDb.UpdataFkxq("", "", "EB001", "T1", "1", "妥投", today, "1", "1", "", "", today + " 10:00:00", "", "",
				"", "", "3", "", "Y1", "", "", "", "", "", "", "", "0");
		Constant.mUserFuncIds = "208";
		PytdqtActivity menu = Robolectric.buildActivity(PytdqtActivity.class).setup().get();
		PtdataupActivity up = Robolectric.buildActivity(PtdataupActivity.class, pressKey(menu, KeyEvent.KEYCODE_2))
				.setup().get();
		EnlargeList list = (EnlargeList) up.findViewById(R.id.tdqk_listView);
		list.setSelectRow(2);
		ListView rows = (ListView) list.getChildAt(0);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent intent = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(2, intent.getExtras().getInt("C_MOD"));

		PtdatainfoActivity info = Robolectric.buildActivity(PtdatainfoActivity.class, intent).setup().get();
		EnlargeList detail = (EnlargeList) info.findViewById(R.id.gglistview);
		assertEquals("EB001", detail.getDataItem(1).getDataList().get(0));
		((LinearLayout) info.findViewById(R.id.ggfoot)).getChildAt(0).performClick();
		waitForBackground();
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals(1, PtyjxqDb.GetTdscCount("T1"));
		assertEquals("4", YjdjbDb.selectAll().get(0).getBz());
	}

	@Test
	public void settingsSwitchOfflineAndNoWaitModesExclusively() {
		Constant.mUserFuncIds = "2";
		Constant.mPubProperty.setSystem("PtOff-Line", "False");
		ZdglActivity zdgl = Robolectric.buildActivity(ZdglActivity.class).setup().get();
		GridView grid = (GridView) zdgl.findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(zdgl).getNextStartedActivity();
		assertEquals(PtsetActivity.class.getName(), intent.getComponent().getClassName());
		PtsetActivity set = Robolectric.buildActivity(PtsetActivity.class, intent).setup().get();

		CheckBox offline = (CheckBox) set.findViewById(R.id.ptset_offline);
		CheckBox none = (CheckBox) set.findViewById(R.id.ptset_none);
		offline.performClick();
		assertEquals("True", Constant.mPubProperty.getSystem("PtOff-Line"));
		none.performClick();
		assertEquals("True", Constant.mPubProperty.getSystem("PtOff-None"));
		assertFalse(offline.isChecked());
		assertEquals("False", Constant.mPubProperty.getSystem("PtOff-Line"));
	}

	@Test
	public void pendingMailDownloadKeepsTodaysListWhenTheServerIsUnreachable() throws Exception {
		PtyjjsDb.saveYjxx("T1", "EC001", "0", today);
		Constant.mUserFuncIds = "601";
		PtnqActivity menu = Robolectric.buildActivity(PtnqActivity.class).setup().get();
		Intent intent = pressKey(menu, KeyEvent.KEYCODE_1);
		assertEquals(DjsyjxzActivity.class.getName(), intent.getComponent().getClassName());
		DjsyjxzActivity xz = Robolectric.buildActivity(DjsyjxzActivity.class, intent).setup().get();

		xz.findViewById(R.id.djsyjxz_xz).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForBackground();
		assertEquals("0", PtyjjsDb.YjhmIsExist("T1", "EC001"));
		assertTrue(xz.findViewById(R.id.djsyjxz_xz).isEnabled());
	}

	@Test
	public void monitoringPointScanIsShownAndQueuedOffline() throws Exception {
		JkdxxbDb.SaveJkdxx("T1", "Y1", "JK0001", "JM01", "人民路信筒", "信筒", "1", "3", "", "");
		Constant.mUserFuncIds = "206";
		PytdqtActivity menu = Robolectric.buildActivity(PytdqtActivity.class).setup().get();
		JkdcjActivity cj = Robolectric.buildActivity(JkdcjActivity.class, pressKey(menu, KeyEvent.KEYCODE_5))
				.setup().get();
		waitForBackground();

		ScanDevice.scan("XX9999");
		cj.findViewById(R.id.tdlx_sm).performClick();
		waitForBackground();
		assertEquals("", text(cj, R.id.tdlx_dztm));

		ScanDevice.scan("JK0001");
		cj.findViewById(R.id.tdlx_sm).performClick();
		waitForBackground();
		waitForBackground();
		assertEquals("JK0001", text(cj, R.id.tdlx_dztm));
		assertEquals("1", text(cj, R.id.tdlx_tmlx));
		assertEquals("JM01", text(cj, R.id.tdlx_tmjc));
		assertEquals("Y1", text(cj, R.id.tdlx_ygbh));
		List<DbModel> queued = GpsDb.GetGpsInfo();
		assertEquals(1, queued.size());
		assertEquals("600021", queued.get(0).getString("V_TYPE"));
		assertTrue(queued.get(0).getString("V_CONTENT").startsWith("JK0001#|" + text(cj, R.id.tdlx_ddsj) + "#|T1#|"));
	}

	@Test
	public void transferPointListOpensTheInspectionForm() throws Exception {
		File data = Files.createTempDirectory("uipsys").toFile();
		for (File f : new File("stubs/data/uipsys").listFiles()) {
			Files.copy(f.toPath(), new File(data, f.getName()).toPath());
		}
		append(new File(data, "heads.tsv"), "1600118\tV_KBZ#|V_SFDM#|V_TDJH#|V_ZJDMC\t1\t20240101 000000\n"
				+ "2600118\t#*COLL=4#|V_ZJDID#|V_ZJDMC#|C_XYQDBZ#|N_TDD#*\t1\t20240101 000000\n");
		append(new File(data, "routes.tsv"), "600118\tquery\tjzd\tV_TDJH,V_ZJDMC?\t\t\n");
		append(new File(data, "jzd.tsv"), "V_TDJH\tV_ZJDID\tV_ZJDMC\tC_XYQDBZ\tN_TDD\nT1\tZ1\t东村接转点\t0\t5\nT2\tZ2\t西村接转点\t1\t6\n");
		UipsysServer server = UipsysServer.start(0, data);
		Constant.mUipsysClient.setAddress("127.0.0.1", String.valueOf(server.getPort()));
		JkpzbDb.jkxhIsIsExist("1600118", "V_KBZ#|V_SFDM#|V_TDJH#|V_ZJDMC", true);
		JkpzbDb.jkxhIsIsExist("2600118", "#*COLL=4#|V_ZJDID#|V_ZJDMC#|C_XYQDBZ#|N_TDD#*", true);

		Constant.mPubProperty.setTdxt("V_SFDM", Constant.V_XZGLSFDM);
		PtgdjcActivity menu = Robolectric.buildActivity(PtgdjcActivity.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		grid.performItemClick(null, 2, 0);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(JzdjcActivity.class.getName(), intent.getComponent().getClassName());
		JzdjcActivity jc = Robolectric.buildActivity(JzdjcActivity.class, intent).setup().get();
		waitForBackground();

		EnlargeList list = (EnlargeList) jc.findViewById(R.id.jzdjc_listview);
		assertEquals(1, list.getItemCount());
		list.setSelectRow(1);
		ListView rows = (ListView) list.getChildAt(0);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent form = shadowOf(jc).getNextStartedActivityForResult().intent;
		assertEquals(JzdxqActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("Z1", form.getStringExtra("V_ZJDID"));
		assertEquals("东村接转点", form.getStringExtra("V_ZJDMC"));
		assertEquals("0", form.getStringExtra("C_XYQDBZ"));
		assertEquals("5", form.getStringExtra("N_TDD"));
	}

	private static void append(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f, true);
		w.write(text);
		w.close();
	}

	private static Intent pressKey(Activity menu, int keyCode) {
		menu.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return shadowOf(menu).getNextStartedActivity();
	}

	private static void clickGrid(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.yjfk_grid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the latest progress dialog (showDialog) is closed. */
	private static void waitForBackground() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 1000 && d != null && d.isShowing() && d instanceof ProgressDialog; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
