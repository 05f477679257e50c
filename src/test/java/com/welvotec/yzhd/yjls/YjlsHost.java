package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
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
			String shown = item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("ItemText")) : String.valueOf(item);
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
	public static void clickDialog(String text) {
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
}
