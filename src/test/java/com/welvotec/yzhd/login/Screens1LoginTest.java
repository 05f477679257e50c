package com.welvotec.yzhd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.PtyjxqDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.stub.ScanDevice;
import com.welvotec.yzhd.tdgl.CsttlActivity;
import com.welvotec.yzhd.tdgl.TdglTxlcxActivity;
import com.welvotec.yzhd.view.YjhmDelSearchEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Screens1LoginTest {

	@Test
	public void nonNetworkedPointFeedsBackEveryScannedMailOffline() throws Exception {
		Constant.mUserFuncIds = "20";
		Constant.mPubProperty.setTdxt("V_TDJH", "T1");
		Constant.mPubProperty.setSystem("PtOff-Line", "True");
		ZtyyDb.UpdataZtyy("01", "收件人不在", "0");

		// 邮件投递菜单：只有非联网点一项
		YjtdMidActivity mid = Robolectric.buildActivity(YjtdMidActivity.class).setup().get();
		((GridView) mid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		waitForBackground();
		Intent next = shadowOf(mid).getNextStartedActivity();
		assertEquals(FlwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", Constant.mPubProperty.getTdxt("C_TDBC"));

		FlwdActivity flwd = Robolectric.buildActivity(FlwdActivity.class, next).setup().get();
		YjhmDelSearchEdit yjhm = (YjhmDelSearchEdit) flwd.findViewById(R.id.yjfk_yjhm);
		yjhm.getEditView().setText("EA001");
		flwd.findViewById(R.id.image_yjhm_del_search_ibtnsearch).performClick();
		ScanDevice.scan("EA002");
		GridView grid = (GridView) flwd.findViewById(R.id.yjfk_grid);
		grid.performItemClick(null, 4, 4); // 扫描
		shadowOf(Looper.getMainLooper()).idle();
		EnlargeList list = (EnlargeList) flwd.findViewById(R.id.yjfk_listyjhm);
		assertEquals(2, list.getItemCount());

		grid.performItemClick(null, 0, 0); // 本人签收
		waitForBackground();
		assertEquals(0, list.getItemCount());
		// 离线保存的反馈等待上传
		assertEquals(2, PtyjxqDb.GetTdscCount("T1"));
	}

	@Test
	public void deliveryManagementStartsStatisticsAndDirectoryWithTheirExtras() throws Exception {
		Constant.mPubProperty.setTdxt("V_JGID", "J100");
		Constant.mPubProperty.setTdxt("N_JB", "2");
		Constant.mPubProperty.setTdxt("V_SFDM", "37");
		TdglActivity tdgl = Robolectric.buildActivity(TdglActivity.class).setup().get();
		GridView grid = (GridView) tdgl.findViewById(R.id.gridview);

		grid.performItemClick(null, 3, 3); // 城市妥投率
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(tdgl).getNextStartedActivity();
		assertEquals(CsttlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("J100", next.getStringExtra("C_JGBH"));
		assertEquals("2", next.getStringExtra("N_JB"));
		assertEquals("2", next.getStringExtra("N_CKJB"));
		assertEquals("1", next.getStringExtra("C_LX"));
		String today = StaticFuncs.getDateTime("yyyyMMdd");
		assertEquals(today, next.getStringExtra("D_TJRQQZ"));
		assertEquals(today, next.getStringExtra("D_TJRQZZ"));

		grid.performItemClick(null, 7, 7); // 通讯录查询
		AlertDialog txl = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) txl.findViewById(R.id.editText_ygxm)).setText("李四");
		txl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(tdgl).getNextStartedActivity();
		assertEquals(TdglTxlcxActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("37", next.getStringExtra("V_SFDM"));
		assertEquals("", next.getStringExtra("N_JB"));
		assertEquals("", next.getStringExtra("V_SJHM"));
		assertEquals("李四", next.getStringExtra("V_YGXM"));
	}

	/** Waits until the latest progress dialog (showDialog) is closed. */
	private static void waitForBackground() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 1000 && d != null && d.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d == null || !d.isShowing());
	}
}
