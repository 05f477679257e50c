package com.welvotec.yzhd.swtd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.login.SwtdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Screens3SwtdTest {

	@Test
	public void mailQueryMenuOpensTrackingAndLocalLookup() {
		Constant.mUserFuncIds = "109";
		SwtdActivity swtd = Robolectric.buildActivity(SwtdActivity.class).setup().get();
		swtd.onKeyDown(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
		Intent intent = shadowOf(swtd).getNextStartedActivity();
		assertEquals(StyjcxglActivity.class.getName(), intent.getComponent().getClassName());

		StyjcxglActivity menu = Robolectric.buildActivity(StyjcxglActivity.class, intent).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(StyjlscxActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(StyjbdcxActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
