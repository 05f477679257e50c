package com.welvotec.yzhd.tdgl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.MenuGridAdapter.GridViewItem;
import com.welvotec.yzhd.login.YhysActivity;
import com.welvotec.yzhd.login.ZdglActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Steps the delivery-management and terminal-management tests share. */
public class TdglHost {
	/** Login as the user with every function, then the user mapping of the terminal tab confirmed with every password. */
	public static MainActivity loginAndMap() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		ZdglActivity zdgl = (ZdglActivity) AppHost.openTab(main, "zdgl");
		clickGrid((GridView) zdgl.findViewById(R.id.gridview), "用户系统\n映射");
		YhysActivity yhys = AppHost.follow(zdgl, YhysActivity.class);
		// every system bound at login shows its staff number: each wants its password again
		for (int id : new int[] {R.id.yhys_swtd_userpass, R.id.yhys_pytd_userpass, R.id.yhys_bkxt_userpass,
				R.id.yhys_yyls_userpass, R.id.yhys_swls_userpass, R.id.yhys_dzsw_userpass}) {
			((EditText) yhys.findViewById(id)).setText(AppHost.PASS);
		}
		yhys.findViewById(R.id.yhys_sure).performClick();
		AppHost.settle(1500);
		assertEquals("映射成功。", AppHost.lastMessage());
		return main;
	}

	/** Clicks the grid's tile that shows text (SimpleAdapter maps or the menus' GridViewItems). */
	public static void clickGrid(GridView grid, String text) {
		for (int i = 0; i < grid.getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			String t = item instanceof Map ? String.valueOf(((Map<?, ?>) item).get("ItemText")) : ((GridViewItem) item).text;
			if (t.equals(text)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	/** Clicks a dialog button; the dialog hands the click on through the main looper. */
	public static void click(AlertDialog dlg, int which) {
		dlg.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the error box that MessageDialog.ShowErrDialog shows (null: none showing); closes it. */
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
}
