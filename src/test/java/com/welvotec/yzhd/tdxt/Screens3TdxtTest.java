package com.welvotec.yzhd.tdxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.FjscxxbDb;
import com.welvotec.yzhd.bean.YwxxDb;
import com.welvotec.yzhd.login.PytdqtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Screens3TdxtTest {

	private Intent pressKey(Activity menu, int keyCode) {
		menu.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void helpListsTheDeliveryMenus() {
		PytdqtActivity menu = Robolectric.buildActivity(PytdqtActivity.class).setup().get();
		Intent intent = pressKey(menu, KeyEvent.KEYCODE_0);
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
		assertTrue(text.contains("7.邮件归班登记"));
		assertTrue(text.contains("8.拍照上传"));
	}

	@Test
	public void photoTakenToAFileIsQueuedForUpload() throws Exception {
		Constant.mPubProperty.setSystem("V_YGH", "tester");
		Constant.mPubProperty.setTdxt("V_TDJH", "11000001");
		PytdqtActivity menu = Robolectric.buildActivity(PytdqtActivity.class).setup().get();
		Intent intent = pressKey(menu, KeyEvent.KEYCODE_8);
		PaizhaoMenuActivity pz = Robolectric.buildActivity(PaizhaoMenuActivity.class, intent).setup().get();

		GridView grid = (GridView) pz.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_xcls_paizhao).performClick();

		Intent camera = shadowOf(pz).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4, 5 });
		out.close();
		shadowOf(pz).receiveResult(camera, Activity.RESULT_OK, null);
		dialog.findViewById(R.id.btn_xcls_baocun).performClick();

		List<FjscxxbDb> list = FjscxxbDb.getScFjxxList("tester", "11000001");
		assertEquals(1, list.size());
		assertEquals(photo.getPath(), list.get(0).getFilepath() + list.get(0).getFilename());
		assertEquals("5", list.get(0).getWjdx());
		assertEquals(PaizhaoMenuActivity.MKDM_PZSC, list.get(0).getMkdm());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void businessInfoDetailShowsTheRowOpenedInTheList() throws Exception {
		Constant.mPubProperty.setTdxt("V_TDJH", "11000001");
		YwxxDb.saveYwxx("停投通知", "明天上午停投。", "", "0", "", "0", "/ywxx/", "11000001");
		YwxxActivity list = Robolectric.buildActivity(YwxxActivity.class).setup().get();
		EnlargeList blist = (EnlargeList) list.findViewById(R.id.ywxx_listview);
		for (int i = 0; i < 500 && blist.getItemCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		ListView rows = (ListView) blist.getChildAt(0);
		View row = rows.getAdapter().getView(0, null, rows);
		rows.performItemClick(row, 0, 0);

		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(YwxxxzActivity.class.getName(), intent.getComponent().getClassName());
		YwxxxzActivity detail = Robolectric.buildActivity(YwxxxzActivity.class, intent).setup().get();
		String text = ((TextView) detail.findViewById(R.id.ywxxxz_text)).getText().toString();
		assertTrue(text.contains("停投通知"));
		assertTrue(text.contains("明天上午停投。"));
		assertEquals(View.GONE, detail.findViewById(R.id.ywxxxz_fj).getVisibility());
	}
}
