package com.welvotec.yzhd.swtd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.SwtdActivity;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Business delivery (商务投递): each job from the program's start, the delivery user's delivery tab,
 * its business tile and the business delivery menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SwtdJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/** Login, delivery tab, business tile: the business delivery menu. */
	private SwtdActivity openMenu() throws Exception {
		MainActivity main = AppHost.login(AppHost.DELIVERY_USER);
		Activity mid = AppHost.openTab(main, "yjtd");
		clickTile((GridView) mid.findViewById(R.id.gridview), "2.商务投递");
		return AppHost.follow(mid, SwtdActivity.class);
	}

	/** Clicks the grid tile that shows text (menus keep it under "ItemText"). */
	static void clickTile(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}


	/** From the menu, the tile that shows text, then the screen it starts. */
	private static <T extends Activity> T open(Activity menu, String tile, Class<T> cls) throws Exception {
		clickTile((GridView) menu.findViewById(R.id.gridview), tile);
		return AppHost.follow(menu, cls);
	}

	/** Clicks a list's row at position (0 = first shown row). */
	static void clickRow(BaseList list, int position) {
		ListView rows = (ListView) list.getChildAt(0);
		View row = null;
		for (int i = 0; i <= position; i++) {
			row = rows.getAdapter().getView(i, null, rows);
		}
		rows.performItemClick(row, position, position);
	}

	/** The rows of a list as shown, one line each, cells joined by " ". */
	static String rows(BaseList list) {
		StringBuilder sb = new StringBuilder();
		for (int r = 1; r <= list.getItemCount(); r++) {
			for (Object cell : list.getDataItem(r).getDataList()) {
				sb.append(cell).append(' ');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	/** Picks a date in a date field's picker (its calendar icon) and confirms it. */
	static void pickDate(View dateEdit, int year, int month, int day) {
		ImageButton icon = null;
		for (View v : all(dateEdit)) {
			if (v instanceof ImageButton) {
				icon = (ImageButton) v;
			}
		}
		icon.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static List<View> all(View view) {
		List<View> list = new ArrayList<View>();
		list.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(all(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/** Types into a search field and presses its search icon. */
	static void search(YjhmDelSearchEdit edit, String text) {
		edit.getEditView().setText(text);
		edit.getImageView().performClick();
	}

	/** The dialog shown last, its view tree. */
	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void businessMenuShowsTheGrantedTilesAfterDownloadingCustomersAndReasons() throws Exception {
		SwtdActivity menu = openMenu();
		String text = AppHost.screenText(menu.getWindow().getDecorView());
		System.out.println(text);
		assertTrue(text, text.contains("0.总包接收") && text.contains("9.邮件查询"));
		assertEquals(10, ((GridView) menu.findViewById(R.id.gridview)).getCount());
	}

	@Test
	public void bagQueryListsTheOfficesBagsAndOpensOne() throws Exception {
		ZbjsActivity zbjs = open(openMenu(), "0.总包接收", ZbjsActivity.class);
		AppHost.settle(300);
		EnlargeList list = (EnlargeList) zbjs.findViewById(R.id.zbjs_listview);
		assertEquals(2, list.getItemCount());
		assertTrue(rows(list), rows(list).startsWith("ZB4401000001 批次号：PC20240603 产品代码：CP01 产品名称：商务函件 客户编号：KH001"));

		clickRow(list, 1);
		StzbxqActivity detail = AppHost.follow(zbjs, StzbxqActivity.class);
		assertEquals("ZB4401000002", detail.getIntent().getStringExtra("V_ZBTM"));
		assertEquals("KH003", detail.getIntent().getStringExtra("V_KHBH"));
	}

	@Test
	public void bagDetailIsCheckedByScanAndReceived() throws Exception {
		ZbjsActivity zbjs = open(openMenu(), "0.总包接收", ZbjsActivity.class);
		AppHost.settle(300);
		clickRow((EnlargeList) zbjs.findViewById(R.id.zbjs_listview), 0);
		StzbxqActivity detail = AppHost.follow(zbjs, StzbxqActivity.class);
		AppHost.settle(300);
		TextView count = (TextView) detail.findViewById(R.id.zbtm_text);
		assertEquals("已勾核数：0/2", count.getText().toString());

		// nothing checked yet: refused
		detail.findViewById(R.id.zbtm_ok).performClick();
		assertEquals("勾核条数不能为0。", AppHost.lastMessage());

		// the scanner reads the mail's barcode
		ScanDevice.scan("1101000001002");
		detail.getSoftScan();
		AppHost.settle(100);
		assertEquals("已勾核数：1/2", count.getText().toString());

		detail.findViewById(R.id.zbtm_ok).performClick();
		AppHost.settle(500);
		assertEquals("接收成功。", AppHost.lastMessage());
		List<Map<String, String>> got = mServer.rows("swtd_zbjs");
		assertEquals(1, got.size());
		assertEquals("1101000001002", got.get(0).get("V_YJHM"));
		assertEquals("2", got.get(0).get("V_LSH"));
		assertEquals("ZB4401000001", got.get(0).get("V_ZBTM"));
		assertEquals("ST0001", got.get(0).get("V_YGBH"));
	}
}
