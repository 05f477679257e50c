/*
 * Drives the collection menus from a login through the main screen's collection tab, each test
 * against a fresh stub server. The counter and outlet menus are checked for their tiles, for the
 * base data they download into the local database, and for the screens their tiles open. One test
 * stops the server so the outlet download fails and then restarts it. The small-parcel tests
 * register an external package with Robolectric's package manager, then follow the tile to either
 * a download prompt, a direct launch with USERNAME and MODE extras, or the account mapping screen,
 * which waits for the external app's exit broadcast.
 */
package com.welvotec.yzhd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.bean.DzyhDb;
import com.welvotec.yzhd.bean.FfgxDb;
import com.welvotec.yzhd.bean.LsYwcpbDb;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.yjls.DzyhlsNewActivity;
import com.welvotec.yzhd.yjls.YjcgActivity;
import com.welvotec.yzhd.yjls.YjlsHost;
import com.welvotec.yzhd.yjls.YtryysActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The collection menus as the program joins them: the main screen's collection tab opens the
 * collection sub-menu (YjlsMidActivity), whose first tile opens the counter collection menu
 * (YjlsActivity) or, for a non-networked outlet, its variant (YjlsFlwdActivity); both download the
 * day's base data first. The small-parcel tile hands on to the external app com.etong.npp.
 */
@RunWith(RobolectricTestRunner.class)
public class YjlsMenuJobsTest {
	/**
	 * Reassigned when a test restarts the server, so tearDown always stops the most recent one.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// A new stub server per test keeps the rows uploaded by one test out of the next.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void counterMenuDownloadsBaseDataThenOpensCollection() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		// openTab returns the activity hosted in the named tab; for the collection tab that is the
		// sub-menu.
		Activity mid = AppHost.openTab(main, "yjls");
		assertEquals(YjlsMidActivity.class, mid.getClass());
		String text = AppHost.screenText(mid.getWindow().getDecorView());
		// The screen text is also the assertion message, so a failure shows what the sub-menu did
		// show.
		assertTrue(text, text.contains("邮件揽收") && text.contains("商务揽收") && text.contains("邮政国内小包")
				&& text.contains("营业监控点数据上传"));

		YjlsHost.tile(mid, "邮件揽收");
		YjlsActivity menu = AppHost.follow(mid, YjlsActivity.class);
		// false selects the counter menu's download; the outlet tests pass true.
		YjlsHost.waitForBaseData(false);
		// 610025 sorting relations, 610066 bulk users, 610129 products of the office and province
		String jgid = Constant.mPubProperty.getYyxt("V_JGID");
		// 3 sorting relations and 2 bulk users are the counts the stub server hands out for this
		// office.
		assertEquals(3, FfgxDb.SelectAllByJgid(jgid).size());
		assertEquals(2, DzyhDb.selectDzyhByJgid(jgid).size());
		// The first product of the downloaded product table gives its display name.
		assertEquals("快递包裹", LsYwcpbDb.selectYjzlxx().get(0).getYwcpmc());
		text = AppHost.screenText(menu.getWindow().getDecorView());
		// Tiles 1 to 9 are present, but no tenth tile, so the menu stops at nine entries for this
		// user.
		assertTrue(text, text.contains("1.邮件揽收") && text.contains("9.辅助分拣") && !text.contains("10.客户订单"));

		YjlsHost.tile(menu, "1.邮件揽收");
		AppHost.follow(menu, DzyhlsNewActivity.class);
		// The sub-menu stays usable after the counter menu was started from it, so its last tile
		// can be clicked directly.
		YjlsHost.tile(mid, "营业监控点数据上传");
		// The monitoring screen is opened with the extra V_MODE set to "YY".
		assertEquals("YY", AppHost.follow(mid, XtxJkdActivity.class).getIntent().getStringExtra("V_MODE"));
	}

	@Test
	public void outletMenuDownloadsItsBaseDataThenOpensItsJobs() throws Exception {
		// This account leads the collection tile to the outlet variant of the menu.
		MainActivity main = AppHost.login("44010003");
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		YjlsFlwdActivity menu = AppHost.follow(mid, YjlsFlwdActivity.class);
		String text = AppHost.screenText(menu.getWindow().getDecorView());
		// The outlet menu's tiles are already shown before its base data has finished downloading.
		assertTrue(text, text.contains("2.邮件查改") && text.contains("3.查看缴款") && text.contains("4.分发交接"));
		YjlsHost.waitForBaseData(true);
		// Bulk users are stored under the outlet's own office id.
		assertEquals("番禺网店", DzyhDb.selectDzyhByJgid("4401020001").get(0).getDzyhmc());

		YjlsHost.tile(menu, "1.邮件揽收");
		AppHost.follow(menu, DzyhlsNewActivity.class);
		YjlsHost.tile(menu, "2.邮件查改");
		AppHost.follow(menu, YjcgActivity.class);
	}

	@Test
	public void outletBaseDataThatFailsIsFetchedAgainBeforeItsJobsOpen() throws Exception {
		MainActivity main = AppHost.login("44010003");
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮件揽收");
		// The server is stopped before the outlet menu opens, so its base-data download fails.
		mServer.stop();
		YjlsFlwdActivity menu = AppHost.follow(mid, YjlsFlwdActivity.class);
		// 1.5 seconds for the failed download to finish.
		AppHost.settle(1500);
		YjlsHost.tile(menu, "1.邮件揽收");
		// With no base data, the tile does not open its job; it shows the download progress dialog
		// and fetches again.
		assertTrue(YjlsHost.dialogText().contains("正在下载基础数据，请稍后..."));

		// Reassigned so tearDown stops this new server and not the one already stopped.
		mServer = AppHost.startServer();
		// Opening the menu again from the sub-menu starts a new outlet menu, whose download now
		// succeeds and whose first tile opens collection.
		YjlsHost.tile(mid, "邮件揽收");
		menu = AppHost.follow(mid, YjlsFlwdActivity.class);
		YjlsHost.waitForBaseData(true);
		YjlsHost.tile(menu, "1.邮件揽收");
		AppHost.follow(menu, DzyhlsNewActivity.class);
	}

	/** Installs a stand-in for the external small-parcel app: a package with a launcher screen. */
	static void installSmallParcelApp() {
		// Robolectric's shadow of the application's package manager lets the test register
		// packages that are not really installed.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.etong.npp";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = "com.etong.npp";
		// Installing the package makes it known by name; the resolve info added below makes its
		// launcher intent resolve to an activity, so the app can be started.
		pm.installPackage(pi);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.etong.npp";
		ri.activityInfo.name = "com.etong.npp.MainActivity";
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.etong.npp"), ri);
	}

	@Test
	public void smallParcelTileOffersDownloadOrStartsTheAppWithTheMappedAccount() throws Exception {
		MainActivity main = AppHost.login(AppHost.USER);
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮政国内小包");
		// Without the package the tile offers to download the app; 取消 must start nothing.
		assertTrue(YjlsHost.dialogText().contains("是否下载国内小包揽收APK？"));
		YjlsHost.clickDialog("取消");
		assertNull(shadowOf(mid).getNextStartedActivity());

		installSmallParcelApp();
		YjlsHost.tile(mid, "邮政国内小包");
		// Runs pending main-looper work so the start prompt is shown before its text is read.
		YjlsHost.idle();
		assertTrue(YjlsHost.dialogText().contains("是否启动国内小包揽收APK？"));
		YjlsHost.clickDialog("确定");
		Intent app = shadowOf(mid).getNextStartedActivity();
		assertEquals("com.etong.npp", app.getComponent().getPackageName());
		// This user already has a mapped small-parcel account, so the app is started with that
		// account and MODE "0"; the mapping screen sends MODE "1" instead.
		assertEquals("YT0001", app.getStringExtra("USERNAME"));
		assertEquals("0", app.getStringExtra("MODE"));
	}

	@Test
	public void smallParcelAccountIsMappedThroughTheApp() throws Exception {
		installSmallParcelApp();
		// This account has no small-parcel account mapped yet, so the tile starts the mapping
		// screen.
		MainActivity main = AppHost.login("37010001");
		Activity mid = AppHost.openTab(main, "yjls");
		YjlsHost.tile(mid, "邮政国内小包");
		YjlsHost.idle();
		// no account in the small-parcel app yet: the mapping screen
		ActivityController<YtryysActivity> c = Robolectric.buildActivity(YtryysActivity.class, shadowOf(mid).getNextStartedActivity()).setup();
		YtryysActivity ys = c.get();
		// Empty account and password fields are refused before anything is started.
		ys.findViewById(R.id.yhys_sure).performClick();
		assertEquals("请输入用户帐号或密码", AppHost.lastMessage());
		YjlsHost.type(ys, R.id.yhys_ytls_username, "YT3701");
		YjlsHost.type(ys, R.id.yhys_ytls_userpass, "abc123");
		ys.findViewById(R.id.yhys_sure).performClick();
		Intent app = shadowOf(ys).getNextStartedActivity();
		assertEquals("com.etong.npp", app.getComponent().getPackageName());
		assertEquals("YT3701", app.getStringExtra("USERNAME"));
		assertEquals("1", app.getStringExtra("MODE"));

		// the app refuses the account, then accepts it: back on the screen, the mapping is saved
		c.pause();
		// CODE "0" with a MESSAGE is a refusal; the message is shown and the screen stays open.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.etong.npp.exit").putExtra("CODE", "0").putExtra("MESSAGE", "帐号或密码错误"));
		AppHost.settle(50);
		c.resume();
		assertEquals("帐号或密码错误", AppHost.lastMessage());
		c.pause();
		// CODE "1" is an acceptance; after resume the mapping is saved, locally and on the server,
		// and the screen finishes.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.etong.npp.exit").putExtra("CODE", "1").putExtra("MESSAGE", ""));
		AppHost.settle(50);
		c.resume();
		YjlsHost.idle();
		assertEquals("保存成功", AppHost.lastMessage());
		assertTrue(ys.isFinishing());
		// The accepted account is stored in the local properties under V_YTLSRY, and the server's
		// yjls_ytry table gets a row with the user id and the account.
		assertEquals("YT3701", Constant.mPubProperty.getYtls("V_YTLSRY"));
		assertEquals("3701", mServer.rows("yjls_ytry").get(0).get("N_USERID"));
		assertEquals("YT3701", mServer.rows("yjls_ytry").get(0).get("V_YTRY"));
	}
}
