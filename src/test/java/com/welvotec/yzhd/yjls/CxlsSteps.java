package com.welvotec.yzhd.yjls;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.SwyjlsMenuActivity;
import com.welvotec.yzhd.login.YjlsActivity;
import com.welvotec.yzhd.view.BaseImgEdit;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * Steps of the look-up and business collection jobs as a person takes them: menus from the
 * program's start, list rows, date pickers and screens that return a result.
 */
class CxlsSteps {
	/** Icon 3 of the project's edit views (search / date picker), as BaseImgEdit numbers it. */
	private static final int IMG3 = 103;

	/** Login with every function, collection tab, tile "邮件揽收": the counter collection menu. */
	static YjlsActivity collectionMenu() throws Exception {
		return YjlsHost.collectionMenu(AppHost.USER);
	}

	/** Login with every function, collection tab, tile "商务揽收": the business collection menu. */
	static SwyjlsMenuActivity businessMenu() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		Activity mid = AppHost.openTab(main, "yjls");
		clickTile(mid, "商务揽收");
		return AppHost.follow(mid, SwyjlsMenuActivity.class);
	}

	/** Clicks the grid tile whose text contains text (menus of SimpleAdapter or MenuGridAdapter). */
	static void clickTile(Activity menu, String text) {
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String shown = item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("ItemText"))
					: AppHost.screenText(adapter.getView(i, null, grid));
			if (shown.contains(text)) {
				grid.performItemClick(adapter.getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text + " in " + menu.getClass().getSimpleName());
	}

	/** The rows a list shows, in screen order, each row's lines joined by " | ". */
	static String rows(BaseList list) {
		ListView lv = (ListView) list.getChildAt(0);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(AppHost.screenText(lv.getAdapter().getView(i, null, lv)).trim().replace("\n", " | ")).append('\n');
		}
		return sb.toString();
	}

	/** Taps the row of a list that shows text. */
	static void tapRow(BaseList list, String text) {
		ListView lv = (ListView) list.getChildAt(0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			android.view.View row = lv.getAdapter().getView(i, null, lv);
			if (AppHost.screenText(row).contains(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(list));
	}

	/** Clicks the search icon of a search field (or the calendar icon of a date field). */
	static void clickIcon(BaseImgEdit edit) {
		edit.findViewById(IMG3).performClick();
	}

	/** Opens the date field's calendar, picks the day and confirms it. */
	static void pickDate(BaseImgEdit edit, int year, int month, int day) {
		clickIcon(edit);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The latest dialog shown that holds a view of the id. */
	static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog shows view " + id);
	}

	/** Hands the result of a finished screen to the screen that started it for a result. */
	static void returnResult(Activity parent, Activity child) {
		assertNotNull(child.getClass().getSimpleName() + " gave no result", shadowOf(child).getResultIntent());
		Intent data = shadowOf(child).getResultIntent();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data);
	}
}
