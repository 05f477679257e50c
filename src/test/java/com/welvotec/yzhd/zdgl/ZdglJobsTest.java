/*
 * Runs the terminal-management tab against the uipsys stub, which each test starts fresh. It
 * covers login, the tile menu, each module's settings, user mapping, position, the log viewer,
 * password change, system settings and version check. The helpers open the tab for a user, open
 * the screen behind a tile, read a TextView's text, and add a version row before pressing 版本检测.
 * Checks read AppHost.lastMessage, the settings in Constant.mPubProperty, rows saved locally or
 * rows the stub received. The tests that log in again depend on the state left by their earlier
 * steps.
 */
package com.welvotec.yzhd.zdgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.JkdxxbDb;
import com.welvotec.yzhd.bean.YjzlxxbDb;
import com.welvotec.yzhd.bean.ZtwdxxDb;
import com.welvotec.yzhd.bean.ZtyyDb;
import com.welvotec.yzhd.login.DlmmxgActivity;
import com.welvotec.yzhd.login.LoginByPhoneActivity;
import com.welvotec.yzhd.login.MainActivity;
import com.welvotec.yzhd.login.YhysActivity;
import com.welvotec.yzhd.login.ZdglActivity;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.swtd.StsetActivity;
import com.welvotec.yzhd.tdgl.TdglHost;
import com.welvotec.yzhd.tdxt.PtsetActivity;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.yjls.YjsetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The terminal-management jobs (终端管理) from the program's start: login, the terminal tab's menu,
 * the settings of each module, the user mapping (610203, 600140), the current position, the log
 * viewer, the password change (610132), the system settings and the version check (610140, the
 * update package through 501001/501002 and the install prompt).
 */
@RunWith(RobolectricTestRunner.class)
public class ZdglJobsTest {
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	/** The terminal tab of the user. */
	private static ZdglActivity zdgl(String user) throws Exception {
		return (ZdglActivity) AppHost.openTab(AppHost.login(user), "zdgl");
	}

	/** The server offers the version with its notes; 版本检测 shows the dialog that asks to update. */
	private AlertDialog checkVersion(ZdglActivity zdgl, String bbh, String notes) throws Exception {
		// Adds a versions row so the check finds a newer version. settle(0) runs the queued work,
		// and the latest dialog is then the update question.
		Map<String, String> version = new HashMap<String, String>();
		version.put("V_BBH", bbh);
		version.put("V_GXNRSM", notes);
		mServer.addRow("versions", version);
		TdglHost.clickGrid((GridView) zdgl.findViewById(R.id.gridview), "版本检测");
		AppHost.settle(0);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The screen that the menu's tile starts. */
	private static <T extends Activity> T open(ZdglActivity zdgl, String tile, Class<T> screen) throws Exception {
		TdglHost.clickGrid((GridView) zdgl.findViewById(R.id.gridview), tile);
		return AppHost.follow(zdgl, screen);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsTheTilesOfTheUsersFunctionsAndTheVersionCheckSaysNoNewerVersion() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		// AppHost.USER sees every tile, and the whole screen text, header included, is compared in
		// order.
		assertEquals("返回\n终端管理\n菜单\n报刊设置\n商务投递\n设置\n邮件揽收\n设置\n用户系统\n映射\n当前经纬\n度查询\n日志查看\n修改密码\n系统设置\n版本检测\n",
				AppHost.screenText(zdgl.getWindow().getDecorView()));
		// ordinary delivery settings only for a postman without the non-networked outlet and delivery management
		String postman = AppHost.screenText(zdgl("44010005").findViewById(R.id.gridview));
		// User 44010005 gets the ordinary-delivery settings tile, and none of the other module
		// settings, position or log tiles.
		assertEquals("普邮投递\n设置\n用户系统\n映射\n修改密码\n系统设置\n版本检测\n", postman);

		TdglHost.clickGrid((GridView) zdgl.findViewById(R.id.gridview), "版本检测");
		// Without an added versions row the check reports no newer version.
		assertEquals("已经是最新版本，无需更新", TdglHost.error());
	}

	@Test
	public void versionCheckDownloadsTheNewVersionAndOffersItsInstall() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		AlertDialog confirm = checkVersion(zdgl, "1.1", "修正投递反馈@@新增通讯录查询");
		// The notes are split at "@@", one part per line, so "修正投递反馈@@新增通讯录查询" becomes two lines.
		assertEquals("发现新版本：1.1，是否立即更新？\n\n1.1更新说明:\n修正投递反馈\n新增通讯录查询", shadowOf(confirm).getMessage());
		File apk = new File(FileHelper.getSystemPath(zdgl), "YzHandDev.apk");
		// The package file is absent before the download, so its existence at 742 shows the
		// download wrote it.
		assertFalse(apk.exists());
		TdglHost.click(confirm, DialogInterface.BUTTON_POSITIVE);

		Intent install = null;
		// The download ends by starting an install, and the loop allows 200 × 25 ms, about five
		// seconds, for it.
		for (int i = 0; i < 200 && install == null; i++) {
			AppHost.settle(25);
			install = shadowOf(zdgl).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install points at the downloaded file under FileHelper.getSystemPath.
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.exists());
	}

	@Test
	public void versionWithoutAPackageReportsTheFailedDownload() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		// Version 1.2 is offered with no package to download.
		AlertDialog confirm = checkVersion(zdgl, "1.2", "无升级包");
		TdglHost.click(confirm, DialogInterface.BUTTON_POSITIVE);
		AlertDialog failed = confirm;
		// Waits until the latest dialog is neither the question nor a ProgressDialog, which leaves
		// the failure dialog.
		for (int i = 0; i < 200 && (failed == confirm || failed instanceof ProgressDialog); i++) {
			AppHost.settle(25);
			failed = (AlertDialog) ShadowDialog.getLatestDialog();
		}
		assertEquals("下载失败，是否重新下载？", shadowOf(failed).getMessage());
	}

	@Test
	public void businessDeliverySettingsSwitchOfflineFeedback() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		StsetActivity stset = open(zdgl, "商务投递\n设置", StsetActivity.class);
		CheckBox offline = (CheckBox) stset.findViewById(R.id.stset_offline);
		assertFalse(offline.isChecked());
		offline.performClick();
		// Each click flips StOff-Line between True and False and shows a message, and the reopened
		// screen reads the stored value.
		assertEquals("开启离线反馈。", AppHost.lastMessage());
		assertEquals("True", Constant.mPubProperty.getSystem("StOff-Line"));
		assertTrue(((CheckBox) open(zdgl, "商务投递\n设置", StsetActivity.class).findViewById(R.id.stset_offline)).isChecked());
		offline.performClick();
		assertEquals("关闭离线反馈。", AppHost.lastMessage());
		assertEquals("False", Constant.mPubProperty.getSystem("StOff-Line"));
	}

	@Test
	public void ordinaryDeliverySettingsKeepNoWaitAndOfflineApartAndClearTheData() throws Exception {
		PtsetActivity ptset = open(zdgl("44010005"), "普邮投递\n设置", PtsetActivity.class);
		CheckBox none = (CheckBox) ptset.findViewById(R.id.ptset_none);
		CheckBox offline = (CheckBox) ptset.findViewById(R.id.ptset_offline);
		none.performClick();
		assertEquals("开启无等待反馈。", AppHost.lastMessage());
		offline.performClick();
		// Turning offline on unchecks no-wait, so PtOff-None goes back to False while PtOff-Line
		// is True.
		assertFalse(none.isChecked());
		assertEquals("False", Constant.mPubProperty.getSystem("PtOff-None"));
		assertEquals("True", Constant.mPubProperty.getSystem("PtOff-Line"));
		((CheckBox) ptset.findViewById(R.id.ptset_3g)).performClick();
		assertEquals("True", Constant.mPubProperty.getSystem("Pt3G"));

		ptset.findViewById(R.id.ptset_qkywsj).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要清空普邮投递业务数据吗？", shadowOf(ask).getMessage());
		// The data is cleared only after the question is answered with the positive button.
		TdglHost.click(ask, DialogInterface.BUTTON_POSITIVE);
		AppHost.settle(500);
		assertEquals("业务数据已清空。", AppHost.lastMessage());
	}

	@Test
	public void ordinaryDeliverySettingsDownloadTheBaseDataAndTheMonitoringPointsAgain() throws Exception {
		PtsetActivity ptset = open(zdgl("44010005"), "普邮投递\n设置", PtsetActivity.class);
		ptset.findViewById(R.id.ptset_gxjcsj).performClick();
		// The base-data update fetches several lists, and the 1500 ms settle lets them all finish
		// before the counts are read.
		AppHost.settle(1500);
		assertEquals("基础数据更新成功。", AppHost.lastMessage());
		// mail kinds (600099), the office's pickup outlets (600130), both kinds of reasons (600089)
		List<YjzlxxbDb> yjzl = Constant.mGtffaDb.findAll(YjzlxxbDb.class);
		// Three mail kinds arrive, and the third reads as code 318, name 代收货款, order 2.
		assertEquals(3, yjzl.size());
		assertEquals("318 代收货款 2", yjzl.get(2).getYjzldn() + " " + yjzl.get(2).getYjzlmc() + " " + yjzl.get(2).getZlsx());
		List<ZtwdxxDb> ztwd = ZtwdxxDb.SelectByJgbh("510000");
		assertEquals(2, ztwd.size());
		assertEquals("天河北自提点", ztwd.get(0).getJgmc());
		// Reasons of types 0 and 1 come to 5 in all.
		assertEquals(5, ZtyyDb.SelectByYylx("0", true).size() + ZtyyDb.SelectByYylx("1", true).size());
		assertEquals("TRUE", Constant.mPubProperty.getSystem("PTSJ_SING"));

		ptset.findViewById(R.id.ptset_gxjkdsj).performClick();
		AppHost.settle(1000);
		assertEquals("监控点数据更新成功。", AppHost.lastMessage());
		List<JkdxxbDb> jkd = JkdxxbDb.SelectByJgbh("510000", "PT0005");
		assertEquals(1, jkd.size());
		// There is one monitoring point for office 510000 and user PT0005: JK0001 at 113.33,
		// 23.13.
		assertEquals("JK0001 天河路信箱 113.33 23.13", jkd.get(0).getDztm() + " " + jkd.get(0).getJkdmc() + " " + jkd.get(0).getJd() + " " + jkd.get(0).getWd());
	}

	@Test
	public void collectionSettingsSaveTheWeightAndTheDetailChoice() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		YjsetActivity yjset = open(zdgl, "邮件揽收\n设置", YjsetActivity.class);
		((EditText) yjset.findViewById(R.id.edit_yjset_yjzl)).setText("250");
		((RadioButton) yjset.findViewById(R.id.radiobutton_yjls_blmx_ok)).performClick();
		// Saving stores YJZL 250 and BLSZ 1 for the ok choice and closes the screen, and reopening
		// reads both back.
		yjset.findViewById(R.id.btn_yjset_save).performClick();
		assertTrue(yjset.isFinishing());
		assertEquals("250", Constant.mPubProperty.getSystem("YJZL"));
		assertEquals("1", Constant.mPubProperty.getSystem("BLSZ"));

		YjsetActivity again = open(zdgl, "邮件揽收\n设置", YjsetActivity.class);
		assertEquals("250", text(again, R.id.edit_yjset_yjzl));
		assertTrue(((RadioButton) again.findViewById(R.id.radiobutton_yjls_blmx_ok)).isChecked());
	}

	@Test
	public void userMappingVerifiesEachSystemAndUploadsTheNumbers() throws Exception {
		// a user with no ordinary-delivery number maps it at login; the next login answers it
		LoginByPhoneActivity login = AppHost.launch();
		// User 44010008 has no ordinary-delivery number, so login leads to the mapping screen
		// first.
		AppHost.typeLogin(login, "44010008", AppHost.PASS);
		YhysActivity first = AppHost.follow(login, YhysActivity.class);
		((EditText) first.findViewById(R.id.yhys_pytd_username)).setText("PT0001");
		((EditText) first.findViewById(R.id.yhys_pytd_userpass)).setText(AppHost.PASS);
		first.findViewById(R.id.yhys_sure).performClick();
		AppHost.follow(first, MainActivity.class);
		// Emptying V_YGBH and logging in again shows that the number comes back from the server
		// rather than from the local settings.
		Constant.mPubProperty.setTdxt("V_YGBH", "");
		AppHost.login("44010008");
		assertEquals("PT0001", Constant.mPubProperty.getTdxt("V_YGBH"));

		ZdglActivity zdgl = zdgl(AppHost.USER);
		YhysActivity yhys = open(zdgl, "用户系统\n映射", YhysActivity.class);
		// The mapping screen opens with the delivery-management user DS0001 filled in.
		assertEquals("DS0001", text(yhys, R.id.yhys_dzsw_username));
		// a password left out
		yhys.findViewById(R.id.yhys_sure).performClick();
		// With no passwords typed, the first check fails on the business-delivery password's
		// length.
		assertEquals("商务投递员工密码长度不对！", AppHost.lastMessage());
		// a wrong delivery-management password
		for (int id : new int[] {R.id.yhys_swtd_userpass, R.id.yhys_pytd_userpass, R.id.yhys_bkxt_userpass,
				R.id.yhys_yyls_userpass, R.id.yhys_swls_userpass}) {
			((EditText) yhys.findViewById(id)).setText(AppHost.PASS);
		}
		((EditText) yhys.findViewById(R.id.yhys_dzsw_userpass)).setText("654321");
		// Every password except the delivery-management one is right, so only that system's check
		// fails.
		yhys.findViewById(R.id.yhys_sure).performClick();
		AppHost.settle(1000);
		assertEquals("投递管理系统验证失败。", AppHost.lastMessage());

		TdglHost.loginAndMap();
		// After TdglHost.loginAndMap, the office id and level are stored as 44010000 and 3.
		assertEquals("44010000 3", Constant.mPubProperty.getTdxt("V_JGID") + " " + Constant.mPubProperty.getTdxt("N_JB"));
	}

	@Test
	public void currentPositionIsShown() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		// The GPS fix is set on Robolectric's LocationManager before the screen opens, and the
		// 1000 ms settle lets the screen receive it.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(23.125000);
		location.setLongitude(113.280000);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);

		DqjwdActivity dqjwd = open(zdgl, "当前经纬\n度查询", DqjwdActivity.class);
		AppHost.settle(1000);
		assertEquals("纬度：23.125000", text(dqjwd, R.id.latitude));
		assertEquals("经度：113.280000", text(dqjwd, R.id.longitude));
	}

	@Test
	public void logViewerShowsTodaysLogPageByPageAndNoneForAnotherDay() throws Exception {
		ZdglActivity zdgl = zdgl(AppHost.USER);
		XtrzActivity xtrz = open(zdgl, "日志查看", XtrzActivity.class);
		String today = StaticFuncs.getDateTime("yyyy.MM.dd");
		assertEquals("查询日期：" + today, text(xtrz, R.id.xtrz_cxrq));
		String log = text(xtrz, R.id.xtrz_text);
		// the start's requests are in it, a hundred lines a page
		assertTrue(log, log.contains("请求交易代码=610001"));
		// The first page holds exactly 100 lines of today's log, including the requests sent at
		// login, and 更多 adds lines beyond that.
		assertEquals(100, log.split("\n").length);
		Button more = (Button) xtrz.findViewById(R.id.xtrz_more);
		assertTrue(more.isEnabled());
		more.performClick();
		assertTrue(text(xtrz, R.id.xtrz_text).split("\n").length > 100);

		xtrz.findViewById(R.id.xtrz_cxrq).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday is today minus one day, with months counted from 0. It has no log, so 更多 is
		// disabled and uploading is refused.
		dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		TdglHost.click(dlg, DialogInterface.BUTTON_POSITIVE);
		assertEquals("没有日志。", text(xtrz, R.id.xtrz_text));
		assertFalse(more.isEnabled());
		xtrz.findViewById(R.id.xtrz_upload).performClick();
		assertEquals("没有日志。", TdglHost.error());
	}

	@Test
	public void logUploadSendsTodaysLogFile() throws Exception {
		XtrzActivity xtrz = open(zdgl(AppHost.USER), "日志查看", XtrzActivity.class);
		// The upload sends today's file as named by MyLog.getLogFile for the yyyyMMdd date.
		File log = new File(MyLog.getLogFile(StaticFuncs.getDateTime("yyyyMMdd")));
		xtrz.findViewById(R.id.xtrz_upload).performClick();
		AppHost.settle(1500);
		assertEquals("日志上传成功。", AppHost.lastMessage());
		List<Map<String, String>> up = mServer.rows("files");
		assertEquals(1, up.size());
		// The stub records the file with module XTRZ, office 510000 and user PT0001.
		assertEquals(log.getName() + " XTRZ 510000 PT0001", up.get(0).get("V_WJMC") + " " + up.get(0).get("V_MKDM") + " "
				+ up.get(0).get("V_JGBH") + " " + up.get(0).get("V_YGBH"));
		// the whole file as it was when sent (the upload itself logs on)
		assertEquals(up.get(0).get("N_WJDX"), up.get(0).get("N_JSDX"));
		// The sent and received sizes match, and both are above zero.
		assertTrue(Long.parseLong(up.get(0).get("N_JSDX")) > 0);
	}

	@Test
	public void passwordChangeChecksTheInputAndUploadsTheNewPassword() throws Exception {
		DlmmxgActivity mmxg = open(zdgl(AppHost.USER), "修改密码", DlmmxgActivity.class);
		EditText old = (EditText) mmxg.findViewById(R.id.edit_mmxg_jmm);
		EditText xmm = (EditText) mmxg.findViewById(R.id.edit_mmxg_xmm);
		EditText qrxmm = (EditText) mmxg.findViewById(R.id.edit_mmxg_qrxmm);
		// Empty input is refused first, then a wrong old password (111111), then a confirmation
		// that differs from the new password.
		mmxg.findViewById(R.id.btn_mmxg_queren).performClick();
		assertEquals("请输入密码", AppHost.lastMessage());
		old.setText("111111");
		xmm.setText("65=321");
		qrxmm.setText("65=321");
		mmxg.findViewById(R.id.btn_mmxg_queren).performClick();
		assertEquals("密码输入不正确，请重新输入", AppHost.lastMessage());
		old.setText(AppHost.PASS);
		qrxmm.setText("65=320");
		mmxg.findViewById(R.id.btn_mmxg_queren).performClick();
		assertEquals("新密码与确认密码不一致，请重新输入", AppHost.lastMessage());

		qrxmm.setText("65=321");
		mmxg.findViewById(R.id.btn_mmxg_queren).performClick();
		AppHost.settle(500);
		// A successful change also closes the screen.
		assertEquals("密码修改成功", AppHost.lastMessage());
		assertTrue(mmxg.isFinishing());
		// the password was not to be saved: the settings keep none
		assertEquals("", Constant.mPubProperty.getSystem("LOGIN_USER_PASS"));
		// the old password is refused from now on, the new one logs in and is saved whole for the next start
		LoginByPhoneActivity login = AppHost.launch();
		((CheckBox) login.findViewById(R.id.login_chebox_savepass)).setChecked(true);
		// With save-password checked, the old password is refused and 65=321 logs in. Logging out
		// through the back key's 注销 returns to a login screen that shows it, "=" included.
		AppHost.typeLogin(login, AppHost.USER, AppHost.PASS);
		AppHost.settle(1500);
		assertEquals("用户名或密码错误", AppHost.lastMessage());
		AppHost.typeLogin(login, AppHost.USER, "65=321");
		MainActivity main = AppHost.follow(login, MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
		assertEquals("65=321", text(AppHost.launch(), R.id.login_pass_userpass));
	}

	@Test
	public void systemSettingsAskBeforeTheOrientationAndDropBluetoothScanningWithoutAScanner() throws Exception {
		// a short screen: the menu is scrolled down to its last row, each tile showing its own label
		RuntimeEnvironment.setQualifiers("+h240dp");
		// The h240dp qualifier makes the screen short, so the grid is scrolled by its own height
		// to show the last row.
		LoginByPhoneActivity login = AppHost.launch();
		AppHost.typeLogin(login, AppHost.USER, AppHost.PASS);
		MainActivity main = AppHost.follow(login, MainActivity.class);
		ZdglActivity zdgl = (ZdglActivity) AppHost.openTab(main, "zdgl");
		GridView grid = (GridView) zdgl.findViewById(R.id.gridview);
		grid.scrollListBy(grid.getHeight());
		AppHost.settle(0);
		assertTrue(AppHost.screenText(grid), AppHost.screenText(grid).endsWith("修改密码\n系统设置\n版本检测\n"));
		SystemSetActivity set = open(zdgl, "系统设置", SystemSetActivity.class);
		((CheckBox) set.findViewById(R.id.scan_orientation)).performClick();
		// The orientation box asks first, and the negative answer closes the screen and stores
		// nothing.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认设置摄像头扫描模式为竖屏模式？此设置需重启软件后生效。", shadowOf(ask).getMessage());
		TdglHost.click(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(set.isFinishing());
		assertEquals("", Constant.mPubProperty.getSystem("SCAN_ORIENTATION"));

		// a stored portrait mode opens checked (the injected handler is looked up only when it fires)
		Constant.mPubProperty.setSystem("SCAN_ORIENTATION", "PORTRAIT");
		// The screen reads a stored PORTRAIT back as checked.
		set = open(zdgl, "系统设置", SystemSetActivity.class);
		assertTrue(((CheckBox) set.findViewById(R.id.scan_orientation)).isChecked());
		CheckBox bluetooth = (CheckBox) set.findViewById(R.id.check_bluetscan);
		bluetooth.performClick();
		// Checking Bluetooth scanning stores TRUE at once. Within 500 ms, with no bonded scanner,
		// it is reset to FALSE and unchecked.
		assertEquals("TRUE", Constant.mPubProperty.getSystem("SCAN_BLUETSCAN"));
		// no bonded scanner: the scanning stops and the box comes back unchecked
		AppHost.settle(500);
		assertFalse(bluetooth.isChecked());
		assertEquals("FALSE", Constant.mPubProperty.getSystem("SCAN_BLUETSCAN"));

		// logged out and in again on the same login screen: the stored mode stays
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
		// Pressing login again on the kept login screen reaches the tab, and the stored
		// orientation still opens checked.
		login.findViewById(R.id.btn_login_dl).performClick();
		zdgl = (ZdglActivity) AppHost.openTab(AppHost.follow(login, MainActivity.class), "zdgl");
		assertTrue(((CheckBox) open(zdgl, "系统设置", SystemSetActivity.class).findViewById(R.id.scan_orientation)).isChecked());
	}
}
