package com.welvotec.yzhd.yjzq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.YjtdMidActivity;
import com.welvotec.yzhd.login.YjzqActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.stub.YjzqServer;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/**
 * The agent-delivery / self-pickup jobs from the program's start: login as a delivery user, the
 * delivery tab's menu, the pickup point chosen (610216), then each screen against the self-pickup
 * HTTP stand-in, whose port the uipsys stand-in hands out as YJZQPOST.
 */
@RunWith(RobolectricTestRunner.class)
public class YjzqJobsTest {
	private static final String POINT_A = "44010101";
	private UipsysServer mServer;
	private YjzqServer mYjzq;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
		mYjzq = YjzqServer.start(0, new File("stubs/data/yjzq"));
		mServer.setDefault("YJZQPOST", String.valueOf(mYjzq.getPort()));
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
		mYjzq.stop();
	}

	/** From the program's start to the self-pickup menu, choosing the point at index point of 610216's list. */
	private YjzqActivity openMenu(int point) throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		// as on a device where no pickup point has been chosen yet
		Constant.mPubProperty.setTdxt("V_ZQWDJGBH", "");
		YjtdMidActivity mid = (YjtdMidActivity) AppHost.openTab(main, "yjtd");
		clickGrid(mid, "4.邮件代投自提");
		Dialog chooser = waitDialog("请选择营业机构");
		((Spinner) chooser.findViewById(R.id.spn_select_jgxx)).setSelection(point);
		AppHost.settle(50);
		AppHost.clickText(chooser.getWindow().getDecorView(), "确定");
		return AppHost.follow(mid, YjzqActivity.class);
	}

	/** The menu's screen behind the tile that shows text. */
	private <T extends Activity> T open(Activity menu, String text, Class<T> screen) throws Exception {
		clickGrid(menu, text);
		return AppHost.follow(menu, screen);
	}

	private static void clickGrid(Activity menu, String text) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	/** Runs the looper until a dialog whose text contains title shows. */
	private static Dialog waitDialog(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && AppHost.screenText(d.getWindow().getDecorView()).contains(title)) {
				return d;
			}
			AppHost.settle(25);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Types into a search field and presses its search icon, then lets the request finish. */
	private static void search(Activity screen, int id, String text) throws Exception {
		BaseImgEdit edit = (BaseImgEdit) screen.findViewById(id);
		edit.getEditView().setText(text);
		edit.findViewById(103).performClick();
		AppHost.settle(600);
	}

	/** The rows of a list as they show, one line per text. */
	private static String listText(EnlargeList list) {
		ListView lv = (ListView) list.getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(AppHost.screenText(lv.getAdapter().getView(i, null, lv))).append("--\n");
		}
		return sb.toString();
	}

	private Map<String, String> post(String yjhm) {
		for (Map<String, String> p : mYjzq.rows("posts")) {
			if (p.get("YJHM").equals(yjhm)) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void menuOpensAfterThePickupPointIsChosen() throws Exception {
		YjzqActivity menu = openMenu(1);

		assertEquals("44010102", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		String text = AppHost.screenText(menu.getWindow().getDecorView());
		assertTrue(text, text.contains("邮件代投自提") && text.contains("1.来件登记") && text.contains("5.历史邮件\n查询"));
		assertNotNull(open(menu, "1.来件登记", YjjjActivity.class));
	}
}
