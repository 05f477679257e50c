package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.PytdActivity;
import com.welvotec.yzhd.login.YjtdMidActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Steps of the ordinary-delivery jobs (area pytd) as a postman takes them: the delivery menus, the
 * shift picker, grids, lists and dialogs of the screens.
 */
public class PytdSteps {
	/** Postman with ordinary delivery (no function 20): the delivery tab is the delivery menu. */
	public static final String POSTMAN = "44010005";
	/** Postman with ordinary delivery alone: the delivery tab is the ordinary delivery menu. */
	public static final String ONLY_POSTMAN = "44010006";

	/** The receiving screen's quick entry switched off, as the terminal settings screen stores it. */
	public static void quickEntryOff() {
		Constant.mPubProperty.setSystem("Yjjsksbl", "False");
	}

	/** Logs the postman in and opens the delivery menu of the main screen's delivery tab. */
	public static YjtdMidActivity deliveryMenu(String user) throws Exception {
		MainActivity main = AppHost.login(user);
		return (YjtdMidActivity) AppHost.openTab(main, "yjtd");
	}

	/** From the delivery menu into ordinary delivery (base data, reasons and schedule first). */
	public static PytdActivity ordinaryDelivery(String user) throws Exception {
		YjtdMidActivity mid = deliveryMenu(user);
		clickGrid(mid, "1.邮件投递");
		return AppHost.follow(mid, PytdActivity.class);
	}

	/**
	 * Opens a tile of the ordinary delivery menu; without a shift the picker comes first: the
	 * shift and segment are chosen and set.
	 */
	public static <T extends Activity> T openTile(PytdActivity menu, String tile, Class<T> screen) throws Exception {
		clickGrid(menu, tile);
		waitIdle();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.pbxz_dialog_xzbc) != null) {
			AlertDialog picker = (AlertDialog) d;
			choose((Spinner) picker.findViewById(R.id.pbxz_dialog_xzbc), "1");
			choose((Spinner) picker.findViewById(R.id.pbxz_dialog_xzdh), "3");
			ok(picker);
		}
		return AppHost.follow(menu, screen);
	}

	/** Clicks the grid cell of the screen that shows the text. */
	public static void clickGrid(Activity activity, String text) {
		GridView grid = findGrid(activity.getWindow().getDecorView());
		assertNotNull("no grid", grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			if (item instanceof Map && text.equals(((Map<?, ?>) item).get("ItemText"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no grid cell " + text + " in " + gridTexts(activity));
	}

	/** The texts of the screen's grid cells. */
	public static List<String> gridTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		GridView grid = findGrid(activity.getWindow().getDecorView());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(String.valueOf(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText")));
		}
		return texts;
	}

	private static GridView findGrid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) view).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/** Selects the spinner item that shows the text (the spinner tells its listener). */
	public static void choose(Spinner spinner, String text) {
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (String.valueOf(adapter.getItem(i)).equals(text)) {
				spinner.setSelection(i);
				AdapterView.OnItemSelectedListener l = spinner.getOnItemSelectedListener();
				if (l != null) {
					l.onItemSelected(spinner, null, i, i);
				}
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Clicks the shown position (0 = top; a descending list shows its last row there) of a list of the app's own list views. */
	public static void clickRow(BaseList list, int position) {
		ListView lv = (ListView) list.getChildAt(0);
		View v = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(v, position, position);
	}

	/** The rows of a list of the app's own list views, each row's strings joined by " ". */
	public static List<String> rows(BaseList list) {
		List<String> rows = new ArrayList<String>();
		for (int r = 1; r <= list.getItemCount(); r++) {
			StringBuilder sb = new StringBuilder();
			for (String s : list.getDataItem(r).getDataList()) {
				sb.append(sb.length() > 0 ? " " : "").append(s);
			}
			rows.add(sb.toString());
		}
		return rows;
	}

	/** Waits until background work (showDialog's progress dialog) is done, then the latest dialog. */
	public static AlertDialog waitDialog() throws Exception {
		waitIdle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog", d instanceof AlertDialog && d.isShowing());
		return (AlertDialog) d;
	}

	/** Waits until the latest progress dialog (showDialog) is closed. */
	public static void waitIdle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 1000; i++) {
			Dialog d = ShadowDialog.getLatestDialog();
			if (!(d instanceof ProgressDialog) || !d.isShowing()) {
				break;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AppHost.settle(50);
	}

	/** The screen the activity started last (null when none). */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The message of the latest alert dialog, or the visible text of the latest other dialog (MessageDialog's error dialog). */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d instanceof AlertDialog) {
			TextView msg = (TextView) d.findViewById(android.R.id.message);
			if (msg != null && msg.getText().length() > 0) {
				return msg.getText().toString();
			}
		}
		return AppHost.screenText(d.getWindow().getDecorView());
	}

	/** The message of an alert dialog. */
	public static String dialogMessage(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The text of a text view (or edit view) of the screen. */
	public static String text(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v instanceof com.welvotec.yzhd.view.BaseImgEdit) {
			return ((com.welvotec.yzhd.view.BaseImgEdit) v).getText();
		}
		return ((TextView) v).getText().toString();
	}

	/** Presses the dialog's positive button (its listener runs on the main looper). */
	public static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the date in a date field's picker (month 1 to 12) and lets the screen take it. */
	public static void pickDate(com.welvotec.yzhd.view.ImgDateEdit edit, int year, int month, int day) {
		com.welvotec.yzhd.yjls.YjlsHost.pickDate(edit, year, month, day);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A row of a stand-in table: column, value, column, value... */
	public static Map<String, String> row(String... cells) {
		Map<String, String> row = new java.util.HashMap<String, String>();
		for (int i = 0; i < cells.length; i += 2) {
			row.put(cells[i], cells[i + 1]);
		}
		return row;
	}

	/** Presses the dialog's negative button. */
	public static void no(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the screen follow started last. */
	private static Intent sLastIntent;

	/** Like AppHost.follow: waits for the screen the activity starts and starts it. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = null;
		for (int i = 0; i < 400 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(from).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(25);
			}
		}
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		sLastIntent = next;
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(expected), next).setup().get();
	}

	/** Hands the result the screen (started by follow) finished with back to the screen that started it. */
	public static void returnResult(Activity from, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(sLastIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
