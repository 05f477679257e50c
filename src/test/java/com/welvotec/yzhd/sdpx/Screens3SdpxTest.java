package com.welvotec.yzhd.sdpx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.SdpxDb;
import com.welvotec.yzhd.login.PytdqtActivity;
import com.welvotec.yzhd.stub.ScanDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Screens3SdpxTest {

	private Intent clickTile(android.app.Activity activity, String text) {
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if (((TextView) tile.findViewById(R.id.ItemText)).getText().toString().equals(text)) {
				grid.performItemClick(tile, i, i);
				return shadowOf(activity).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + text);
	}

	@Test
	public void pickedLettersAreStoredAndGetADeliveryMark() {
		Constant.mPubProperty.setTdxt("V_SFDM", Constant.V_XZGLSFDM);
		Constant.mPubProperty.setTdxt("V_TDJH", "37000001");
		Constant.mPubProperty.setTdxt("V_YGBH", "0001");
		PytdqtActivity pytdqt = Robolectric.buildActivity(PytdqtActivity.class).setup().get();
		SdpxMenuActivity menu = Robolectric.buildActivity(SdpxMenuActivity.class, clickTile(pytdqt, "12.山东平信")).setup().get();

		// 勾挑：扫描两件，第二件去掉勾选，上传的只有第一件
		SdpxGtscActivity gtsc = Robolectric.buildActivity(SdpxGtscActivity.class, clickTile(menu, "1.平信勾挑")).setup().get();
		ScanDevice.scan("PX0001");
		ScanDevice.scan("PX0002");
		gtsc.findViewById(R.id.sdpx_ghsc_sm).performClick();
		gtsc.findViewById(R.id.sdpx_ghsc_sm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已勾挑数：2", ((TextView) gtsc.findViewById(R.id.sdpx_ghsc_xj)).getText().toString());
		ListView rows = (ListView) gtsc.findViewById(R.id.sdpx_ghsc_listview);
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.sdpx_ghsc_check).performClick();
		gtsc.findViewById(R.id.sdpx_ghsc_sc).performClick();
		assertEquals("已勾挑数：1", ((TextView) gtsc.findViewById(R.id.sdpx_ghsc_xj)).getText().toString());

		// 归班登记：登记第一件为妥投
		SdpxGbdjActivity gbdj = Robolectric.buildActivity(SdpxGbdjActivity.class, clickTile(menu, "2.平信归班登记")).setup().get();
		EnlargeList blist = (EnlargeList) gbdj.findViewById(R.id.sdpx_gbdj_listview);
		assertEquals(1, blist.getItemCount());
		ListView list = (ListView) blist.getChildAt(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Spinner) dialog.findViewById(R.id.sdpx_tdbz)).setSelection(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<SdpxDb> stored = SdpxDb.getSdpxList("37000001", "0001");
		assertEquals(1, stored.size());
		assertEquals("PX0001", stored.get(0).getYjhm());
		assertEquals("1", stored.get(0).getTdbz());
	}
}
