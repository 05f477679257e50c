package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.MenuGridAdapter;
import com.welvotec.yzhd.login.YjlsActivity;
import com.welvotec.yzhd.stub.ScanDevice;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Helpers of the collection area's tests: menu tiles, list rows, the search icon of the edit
 * views, background work, dialogs and results handed back to the screen that asked.
 */
public class YjlsHost {

	/** Clicks the menu tile whose text is text (the grid's item, as a finger does). */
	public static void tile(Activity menu, String text) {
		AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.gridview);
		Adapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String shown = item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("ItemText"))
					: ((MenuGridAdapter.GridViewItem) item).text;
			if (shown.replace("\n", "").equals(text)) {
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text + " in " + menu.getClass().getSimpleName());
	}

	/** Waits until the screen's background work (showDialog) is over and its result is shown. */
	public static void idle() throws Exception {
		for (int quiet = 0, n = 0; quiet < 4 && n < 400; n++) {
			AppHost.settle(25);
			boolean busy = false;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				busy |= d instanceof ProgressDialog && d.isShowing();
			}
			quiet = busy ? 0 : quiet + 1;
		}
	}

	/** Clicks the search icon of an edit view with icons (BaseImgEdit, BaseImgEditNew). */
	public static void search(View edit) {
		View icon = edit.findViewById(103);
		assertNotNull(icon);
		icon.performClick();
	}

	/** Types text into the view id of a screen (an EditText, or the edit text of a view with icons). */
	public static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		((EditText) (v instanceof EditText ? v : v.findViewById(100))).setText(text);
	}

	/** The text that the view id of a screen shows. */
	public static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return ((TextView) (v instanceof TextView ? v : v.findViewById(100))).getText().toString();
	}

	/** Scans code with the camera (stand-in) by the screen's scan button. */
	public static void scan(Activity a, int button, String code) throws Exception {
		ScanDevice.scan(code);
		a.findViewById(button).performClick();
		AppHost.settle(50);
	}

	/** Clicks the row at position (0 = first shown) of a list (rows drawn in order, as on screen). */
	public static void clickRow(BaseList list, int position) {
		ListView lv = (ListView) list.getChildAt(0);
		View row = null;
		for (int i = 0; i <= position; i++) {
			row = lv.getAdapter().getView(i, null, lv);
		}
		lv.performItemClick(row, position, position);
	}

	/** Clicks button index of the row at position of a list. */
	public static void clickRowButton(BaseList list, int position, int index) {
		ListView lv = (ListView) list.getChildAt(0);
		View row = null;
		for (int i = 0; i <= position; i++) {
			row = lv.getAdapter().getView(i, null, lv);
		}
		row.findViewById(100 + index).performClick();
	}

	/** The text of the dialog shown last (error dialogs, confirmations, pickers). */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return AppHost.screenText(d.getWindow().getDecorView());
	}

	/** Clicks the view that shows text in the dialog shown last. */
	public static void clickDialog(String text) throws Exception {
		AppHost.settle(30); // the dialog is drawn (its pickers report their first choice)
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("dialog closed", d.isShowing());
		AppHost.clickText(d.getWindow().getDecorView(), text);
	}

	/** Hands the result that screen finished with back to from, which started it for a result. */
	public static void returnResult(Activity from, Activity screen) {
		assertTrue(screen.getClass().getSimpleName() + " still open", screen.isFinishing());
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Starts a screen that no present menu starts (another version's screen), after the login. */
	public static <T extends Activity> T launch(Class<T> screen) throws Exception {
		T a = Robolectric.buildActivity(screen).setup().get();
		idle();
		return a;
	}

	/** Login of user, collection tab, its first tile, the base data downloaded: the collection menu. */
	public static YjlsActivity collectionMenu(String user) throws Exception {
		MainActivity main = AppHost.login(user);
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		YjlsActivity menu = AppHost.follow(mid, YjlsActivity.class);
		waitForBaseData(false);
		return menu;
	}

	/** Waits until the menu's background download has stored today's V_DATAUPDATE (outlet menu: under yyxt). */
	public static void waitForBaseData(boolean outlet) throws Exception {
		String today = StaticFuncs.getDateTime("yyyyMMdd");
		for (int i = 0; i < 400; i++) {
			if ((outlet ? Constant.mPubProperty.getYyxt("V_DATAUPDATE") : Constant.mPubProperty.getSystem("V_DATAUPDATE")).equals(today)) {
				return;
			}
			AppHost.settle(25);
		}
		throw new AssertionError("base data not downloaded");
	}

	public static <T extends Activity> T open(Activity menu, String tile, Class<T> screen) throws Exception {
		YjlsHost.tile(menu, tile);
		T a = AppHost.follow(menu, screen);
		YjlsHost.idle();
		return a;
	}

	/** Picks the bulk user at position of the picker that the screen opened by clicking view id. */
	public static void pickBulkUser(Activity screen, int id, int position) throws Exception {
		screen.findViewById(id).performClick();
		DzyhxxActivity picker = AppHost.follow(screen, DzyhxxActivity.class);
		YjlsHost.idle();
		YjlsHost.clickRow((EnlargeList) picker.findViewById(R.id.dzxx_listview), position);
		YjlsHost.returnResult(screen, picker);
	}


	/** Picks a date in the date dialog that the date field's icon opens (month 1-12). */
	public static void pickDate(View dateEdit, int year, int month, int day) {
		search(dateEdit);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Chooses text in the spinner id of the dialog shown last. */
	public static void choose(int spinnerId, String text) throws Exception {
		Spinner sp = (Spinner) ShadowDialog.getLatestDialog().findViewById(spinnerId);
		for (int i = 0; i < sp.getCount(); i++) {
			if (String.valueOf(sp.getItemAtPosition(i)).equals(text)) {
				sp.setSelection(i);
				AppHost.settle(30);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}
}
