package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.BaseActivity;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.PytdActivity;
import com.welvotec.yzhd.login.PytdqtActivity;
import com.welvotec.yzhd.login.YjtdMidActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The way of the auxiliary-function, inspection and mailbox jobs into their screens as the program
 * joins them, and what their screens show.
 */
public class PyfzHost {
	/** The delivery user of province 37 (Constant.V_XZGLSFDM): the menus show its own tiles. */
	public static final String PROVINCE_USER = "37010002";

	/** From the main screen to the delivery menu: the delivery tab, 1.邮件投递. */
	public static PytdActivity deliveryMenu(MainActivity main) throws Exception {
		YjtdMidActivity mid = (YjtdMidActivity) AppHost.openTab(main, "yjtd");
		clickTile(mid, "1.邮件投递");
		return AppHost.follow(mid, PytdActivity.class);
	}

	/** From the launcher to the auxiliary menu: the delivery menu's 9.辅助功能 and its shift picker. */
	public static PytdqtActivity auxMenu(String user) throws Exception {
		return auxMenu(AppHost.login(user));
	}

	/** From the main screen to the auxiliary menu. */
	public static PytdqtActivity auxMenu(MainActivity main) throws Exception {
		PytdActivity pytd = deliveryMenu(main);
		clickTile(pytd, "9.辅助功能");
		waitFor(pytd);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return AppHost.follow(pytd, PytdqtActivity.class);
	}

	/** From the auxiliary menu a tile opens the screen it names. */
	public static <T extends Activity> T open(Activity menu, String tile, Class<T> screen) throws Exception {
		clickTile(menu, tile);
		T next = AppHost.follow(menu, screen);
		if (next instanceof BaseActivity) {
			waitFor((BaseActivity) next);
		}
		return next;
	}

	/** Clicks the grid tile (R.id.gridview) of a menu screen that shows the text. */
	public static void clickTile(Activity menu, String text) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (AppHost.screenText(grid.getAdapter().getView(i, null, grid)).trim().equals(text)) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		fail("no tile " + text + " in " + tiles(menu));
	}

	/** The texts of a menu screen's tiles. */
	public static List<String> tiles(Activity menu) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			list.add(AppHost.screenText(grid.getAdapter().getView(i, null, grid)).trim());
		}
		return list;
	}

	/** Runs the main looper until the screen's background work (showDialog) has ended. */
	public static void waitFor(BaseActivity activity) throws Exception {
		Field f = BaseActivity.class.getDeclaredField("mProgressDialog");
		f.setAccessible(true);
		for (int i = 0; i < 400; i++) {
			AppHost.settle(0);
			Dialog d = (Dialog) f.get(activity);
			if (d == null || !d.isShowing()) {
				AppHost.settle(50);
				return;
			}
			Thread.sleep(25);
		}
		fail(activity.getClass().getSimpleName() + " still busy");
	}

	/** The latest message the app showed, once the main looper has shown it. */
	public static String message() throws Exception {
		AppHost.settle(0);
		return AppHost.lastMessage();
	}

	/** The message of the error box (MessageDialog.ShowErrDialog) the app shows; closes it. */
	public static String error() throws Exception {
		AppHost.settle(0);
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof CustomDialog) || !d.isShowing()) {
			return null;
		}
		String[] lines = AppHost.screenText(d.getWindow().getDecorView()).split("\n");
		d.dismiss();
		return lines[1];
	}

	/** The rows of a list of the framework (EnlargeList, PaginList), each row's texts joined by " / ". */
	public static List<String> rows(BaseList list) {
		List<String> rows = new ArrayList<String>();
		for (BaseListItem item : list.getDataList()) {
			StringBuilder sb = new StringBuilder();
			for (String s : item.getDataList()) {
				sb.append(sb.length() > 0 ? " / " : "").append(s);
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	/** Clicks row index (0 = first shown) of a list of the framework. */
	public static void clickRow(BaseList list, int index) {
		ListView lv = (ListView) list.getChildAt(0);
		for (int i = 0; i <= index; i++) {
			lv.getAdapter().getView(i, null, lv);
		}
		lv.performItemClick(null, index, index);
	}

	/** Clicks item index of a plain list. */
	public static void clickItem(AdapterView<?> list, int index) {
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
	}

	/** The text shown by a view of a screen. */
	public static String text(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		return ((TextView) v).getText().toString();
	}

	/** The device's position as Android's LocationManager reports it (GPS). */
	public static void setLocation(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
	}
}
