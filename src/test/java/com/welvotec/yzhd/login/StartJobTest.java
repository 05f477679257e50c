/*
 * Walks the program's start-up path under Robolectric. A stub server is started before each test
 * and stopped after it, and its tables record what the program sent, such as login log rows. Each
 * test reaches the login screen, or the loading screen, through AppHost helpers and then follows
 * one branch: a full login to the main screen and its tabs; the history account picker, the exit
 * prompt and a forced update; a wrong password; and an unreachable server that brings up the
 * address settings dialog. Waits are driven by AppHost.settle and by polling loops with a fixed
 * number of rounds.
 */
package com.welvotec.yzhd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.welvotec.gtffa.views.BaseList;
import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.tdgl.TdglHost;
import com.welvotec.yzhd.tdxt.PyfzHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start job: from the manifest's launcher through loading and login to the main screen.
 * Run alone it is the program's start: it prints the visible text of each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
	/**
	 * The stub server for the current test; tests read its tables with rows and seed them with
	 * addRow.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		// Started before every test so that each launch or login has a server to talk to.
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Only this server is stopped here; the extra server made in the unreachable-server test
		// is stopped by that test itself.
		mServer.stop();
	}

	@Test
	public void programStartsToMainScreen() throws Exception {
		// AppHost.launch returns the login screen; its visible text is printed for a reader
		// running the test alone.
		LoginByPhoneActivity login = AppHost.launch();
		System.out.println("== login screen ==\n" + AppHost.screenText(login.getWindow().getDecorView()));

		AppHost.typeLogin(login, AppHost.USER, AppHost.PASS);
		// follow returns the MainActivity instance that the login screen started once the typed
		// credentials were accepted.
		MainActivity main = AppHost.follow(login, MainActivity.class);
		System.out.println("== main screen ==\n" + AppHost.mainText(main));

		// a user with every function gets every tab (delivery management instead of delivery for
		// function 40), each opening its menu; the timer runs and the login was recorded
		assertEquals(Arrays.asList("dbsy", "yjls", "yjtd", "bkls", "zdgl"), AppHost.tabs(main));
		// openTab returns the activity hosted by the named tab, so its class shows which screen
		// the tab maps to.
		assertEquals(TdglActivity.class, AppHost.openTab(main, "yjtd").getClass());
		assertTrue(AppHost.screenText(AppHost.openTab(main, "zdgl").getWindow().getDecorView()).length() > 0);
		// A static set during login; a null value here means the timer was never started.
		assertNotNull(com.welvotec.yzhd.Constant.mYzhdTimer);
		// Exactly one row is expected, because the second login for the postman account only
		// happens after this check.
		assertEquals(1, mServer.rows("login_log").size());
		// a postman's first tab (delivery, then terminal management) is the one shown
		assertEquals("yjtd", AppHost.login("44010005").getTabHost().getCurrentTabTag());
	}

	@Test
	public void loginScreenPicksAHistoryAccountAsksBeforeExitAndInstallsAForcedUpdate() throws Exception {
		// Logging in once first leaves this account in the login history, so the account dialog
		// opened below has a row at position 0.
		AppHost.login(AppHost.USER);
		LoginByPhoneActivity login = AppHost.launch();
		login.findViewById(R.id.button_genduo).performClick();
		// The latest dialog is the account list opened by the more button; picking row 0 must
		// close it and fill both fields.
		Dialog accounts = ShadowDialog.getLatestDialog();
		PyfzHost.clickRow((BaseList) accounts.findViewById(R.id.ddfkcx_listview), 0);
		assertFalse(accounts.isShowing());
		assertEquals(AppHost.USER, ((EditText) login.findViewById(R.id.login_auto_username)).getText().toString());
		assertEquals(AppHost.PASS, ((EditText) login.findViewById(R.id.login_pass_userpass)).getText().toString());

		// The back key is sent straight to onKeyDown; the exit prompt must appear, and 取消 keeps
		// the login screen open for the rest of the test.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.screenText(exit.getWindow().getDecorView()).contains("确认要退出吗？"));
		AppHost.clickText(exit.getWindow().getDecorView(), "取消");

		// a newly published version is forced at login: 更新 downloads it and offers its install
		mServer.addRow("versions", Collections.singletonMap("V_BBH", "1.1"));
		login.findViewById(R.id.btn_login_dl).performClick();
		// Gives the login's background version check time to find the new row and show the update
		// dialog.
		AppHost.settle(500);
		// BUTTON_POSITIVE is the dialog's confirm button, which starts the download.
		TdglHost.click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent install = null;
		// Polls up to 200 rounds of 25 ms, about 5 seconds, and stops as soon as an activity has
		// been started; if none is started, install stays null and the next line fails the test.
		for (int i = 0; i < 200 && install == null; i++) {
			AppHost.settle(25);
			install = shadowOf(login).getNextStartedActivity();
		}
		// The install intent must carry the standard MIME type for an Android package archive.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void wrongPasswordShowsServerErrorAndStaysOnLogin() throws Exception {
		LoginByPhoneActivity login = AppHost.launch();
		AppHost.typeLogin(login, AppHost.USER, "654321");
		// Leaves 1.5 seconds for the failed login round trip and its message to arrive.
		AppHost.settle(1500);

		assertTrue(AppHost.lastMessage(), AppHost.lastMessage().contains("密码错误"));
		// A null here proves that no screen was started after the refused login.
		assertNull(shadowOf(login).getNextStartedActivity());
		// The login button must be enabled again, so the user can retry without leaving the
		// screen.
		assertTrue(login.findViewById(R.id.btn_login_dl).isEnabled());
	}

	@Test
	public void unreachableServerOpensSettingsDialogThatChecksAndStoresTheAddress() throws Exception {
		// Port 0 asks the system for any free port; closing the socket right after leaves that
		// port with nothing listening, so the connection is refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		com.welvotec.yzhd.Constant.mUipsysClient.setAddress("127.0.0.1", String.valueOf(closed.getLocalPort()));
		closed.close();
		// A fresh LoadingActivity set up through its lifecycle starts the start-up download
		// against the closed port.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		AppHost.settle(200);

		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings.isShowing());
		// The settings dialog reuses the id login_auto_username for its address field.
		EditText ip = (EditText) settings.findViewById(R.id.login_auto_username);
		EditText port = (EditText) settings.findViewById(R.id.uipport);
		// 300 lies outside 0 to 255, so the address check must refuse it with a message and keep
		// the dialog open.
		ip.setText("300.1.1.1");
		port.setText(String.valueOf(mServer.getPort()));
		AppHost.clickText(settings.getWindow().getDecorView(), "设置");
		assertEquals("你输入IP地址不是合法的！", AppHost.lastMessage());
		assertTrue(settings.isShowing());

		// With a valid loopback address and the stub's port, 设置 is accepted and loading carries on
		// to the login screen.
		ip.setText("127.0.0.1");
		AppHost.clickText(settings.getWindow().getDecorView(), "设置");
		AppHost.follow(loading, LoginByPhoneActivity.class);
		// The port typed in the dialog is stored under the key SERVIER_PORT, spelled exactly as
		// the code reads it.
		assertEquals(String.valueOf(mServer.getPort()), com.welvotec.yzhd.Constant.mPubProperty.getSolid("SERVIER_PORT"));

		// a server that passes the checks but hands out no defaults (610204): the dialog again, and
		// 设置 back to the stored server runs the download again
		java.io.File bareDir = java.nio.file.Files.createTempDirectory("uipsys").toFile();
		for (java.io.File f : new java.io.File("stubs/data/uipsys").listFiles()) {
			if (f.isFile() && !f.getName().startsWith("defconf")) {
				java.nio.file.Files.copy(f.toPath(), new java.io.File(bareDir, f.getName()).toPath());
			}
		}
		// Port 0 lets the stub bind any free port, which is then handed to the client.
		UipsysServer bare = UipsysServer.start(0, bareDir);
		com.welvotec.yzhd.Constant.mUipsysClient.setAddress("127.0.0.1", String.valueOf(bare.getPort()));
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Polls up to 400 rounds of 25 ms, about 10 seconds, while the latest dialog is still the
		// earlier settings dialog or is not showing; the loop ends once a new settings dialog is
		// up.
		for (int i = 0; i < 400 && (ShadowDialog.getLatestDialog() == settings || !ShadowDialog.getLatestDialog().isShowing()); i++) {
			AppHost.settle(25);
		}
		// The fields are left as the dialog fills them, so 设置 goes back to the stored server and
		// the loading screen must reach login again.
		AppHost.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置");
		AppHost.follow(loading, LoginByPhoneActivity.class);
		// The second server is stopped here because tearDown only stops mServer.
		bare.stop();
	}
}
