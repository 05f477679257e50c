package com.welvotec.yzhd.zdgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.MenuGridAdapter;
import com.welvotec.yzhd.login.ZdglActivity;
import com.welvotec.yzhd.utils.MyLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Screens3ZdglTest {

	private Intent clickTile(ZdglActivity zdgl, String text) {
		GridView grid = (GridView) zdgl.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((MenuGridAdapter.GridViewItem) grid.getAdapter().getItem(i)).text.equals(text)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return shadowOf(zdgl).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + text);
	}

	private void waitDialog(Dialog progress) throws InterruptedException {
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void currentPositionIsShown() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(36.651200);
		location.setLongitude(117.120000);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);

		Constant.mUserFuncIds = "901";
		ZdglActivity zdgl = Robolectric.buildActivity(ZdglActivity.class).setup().get();
		DqjwdActivity dqjwd = Robolectric.buildActivity(DqjwdActivity.class, clickTile(zdgl, "当前经纬\n度查询")).setup().get();
		waitDialog(ShadowDialog.getLatestDialog());

		assertEquals("纬度：36.651200", ((TextView) dqjwd.findViewById(R.id.latitude)).getText().toString());
		assertEquals("经度：117.120000", ((TextView) dqjwd.findViewById(R.id.longitude)).getText().toString());
	}

	@Test
	public void todaysLogIsShown() {
		MyLog.e("Screens3ZdglTest", "日志测试行");
		Constant.mUserFuncIds = "906";
		ZdglActivity zdgl = Robolectric.buildActivity(ZdglActivity.class).setup().get();
		XtrzActivity xtrz = Robolectric.buildActivity(XtrzActivity.class, clickTile(zdgl, "日志查看")).setup().get();

		assertTrue(((TextView) xtrz.findViewById(R.id.xtrz_text)).getText().toString().contains("Screens3ZdglTest: 日志测试行"));
	}
}
