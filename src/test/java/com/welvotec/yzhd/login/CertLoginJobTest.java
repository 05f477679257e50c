/*
 * Drives the certificate login from a fresh test server to the main screen. The test makes a
 * PKCS12 file with the JDK's keytool, launches the app so that certificates are required, and
 * presses login. It then follows the certificate dialog through the file chooser, the verify and
 * import buttons, and a second login press. The chosen path comes back from MyFileExplorer as an
 * activity result, which the test hands to the login screen itself. At the end the test reloads
 * the file to check the subject and serial the app kept for the user.
 */
package com.welvotec.yzhd.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yzhd.AppHost;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.MyFileExplorer;
import com.welvotec.yzhd.R;
import com.welvotec.yzhd.stub.UipsysServer;
import com.welvotec.yzhd.utils.DigitCert;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older certificate login (LoginActivity, 610110): no screen routes to it, the manifest
 * declares it. With certificates required and none stored, login asks for a PFX file, picked
 * through MyFileExplorer, checks it with its password and logs in with its subject and serial.
 */
@RunWith(RobolectricTestRunner.class)
public class CertLoginJobTest {
	/**
	 * Server for one test: it is started before each test and stopped after it, so no rows carry
	 * over between tests.
	 */
	private UipsysServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.startServer();
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void certificatePickedThroughFileExplorerLogsInToMainScreen() throws Exception {
		// The chooser must show a "cert" row and then "user.pfx" inside it, so the file goes in
		// that folder under external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), "cert");
		dir.mkdirs();
		File pfx = new File(dir, "user.pfx");
		// Writes a PKCS12 store holding one RSA key pair under alias "user", with the test user as
		// CN. Store and key share the password "pfxpass", which both the dialog and the later
		// KeyStore load use.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-storetype", "PKCS12", "-keyalg", "RSA", "-alias", "user", "-dname", "CN=" + AppHost.USER + ",O=Post",
				"-storepass", "pfxpass", "-keypass", "pfxpass", "-keystore", pfx.getPath()).redirectErrorStream(true).start();
		// Exit code 0 means keytool succeeded; waiting also makes sure the file exists before the
		// chooser lists it.
		assertEquals(0, keytool.waitFor());

		// the app's start hands out CERTVALID=1: certificates are required
		AppHost.launch();
		assertTrue(Constant.mIsCertValid);

		// Built directly, since no screen starts LoginActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_auto_username)).setText(AppHost.USER);
		((EditText) login.findViewById(R.id.login_pass_userpass)).setText(AppHost.PASS);
		AppHost.clickText(login.findViewById(R.id.foot), "登录");
		AppHost.settle(200);

		// With certificates required and none stored, the press shows this dialog instead of
		// starting a screen.
		Dialog certDialog = ShadowDialog.getLatestDialog();
		assertTrue(certDialog.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		certDialog.findViewById(R.id.crtpath).performClick();
		// Tapping the path field starts the chooser for a result under FILE_RESULT_CODE. The start
		// is then cleared, so later checks on login see only what follows.
		ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(MyFileExplorer.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(LoginActivity.FILE_RESULT_CODE, pick.requestCode);
		shadowOf(login).clearNextStartedActivities();

		// Built from the intent login sent, so the chooser gets whatever extras login put in it.
		MyFileExplorer chooser = Robolectric.buildActivity(MyFileExplorer.class, pick.intent).setup().get();
		ListView files = (ListView) chooser.findViewById(R.id.filelist);
		clickRow(files, "cert");
		// Clicking the folder row enters it, as the path label shows.
		assertEquals(dir.getPath(), ((TextView) chooser.findViewById(R.id.tv_path)).getText().toString());
		clickRow(files, "user.pfx");
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Separately built activities pass no results to each other, so the chooser's code and
		// intent are delivered to login by hand with the original request; login writes the path
		// into the dialog.
		shadowOf(login).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals(pfx.getPath(), ((EditText) certDialog.findViewById(R.id.crtpath)).getText().toString());

		// check the certificate with its password, then import it
		((EditText) certDialog.findViewById(R.id.crtpass)).setText("pfxpass");
		// Verifying opens the file with the typed password; the info must show the CN given to
		// keytool.
		AppHost.clickText(certDialog.getWindow().getDecorView(), "验证");
		String info = ((EditText) certDialog.findViewById(R.id.crtinfo)).getText().toString();
		assertTrue(info, info.contains("CN=" + AppHost.USER));
		// Importing closes the dialog and stores the path under CERT_PATH.
		AppHost.clickText(certDialog.getWindow().getDecorView(), "导入");
		assertFalse(certDialog.isShowing());
		assertEquals(pfx.getPath(), Constant.mPubProperty.getSolid("CERT_PATH"));

		// With a certificate now stored, the same press goes through to MainActivity.
		AppHost.clickText(login.findViewById(R.id.foot), "登录");
		AppHost.follow(login, MainActivity.class);

		// the 610110 login went with this certificate: the app keeps its subject and serial for the user
		KeyStore store = KeyStore.getInstance("PKCS12");
		// Loads the same file on its own, to get the values the app should have kept.
		FileInputStream in = new FileInputStream(pfx);
		store.load(in, "pfxpass".toCharArray());
		in.close();
		X509Certificate cert = (X509Certificate) store.getCertificate("user");
		DigitCert kept = new DigitCert();
		assertEquals(1, DigitCert.getCertArray(AppHost.USER, kept));
		assertEquals(cert.getSubjectX500Principal().getName(), kept.getSubname());
		// The serial is expected as uppercase hex: a serial of 255 would give "FF".
		assertEquals(cert.getSerialNumber().toString(16).toUpperCase(), kept.getYwxtbs());
		// One login_log row: of the two presses, only the second reached the server's login.
		assertEquals(1, mServer.rows("login_log").size());
		// the login downloaded the dictionary of the user's organization (610201)
		assertEquals("300", com.welvotec.yzhd.bean.DictionDb.getValue("TIMER_TIME"));
	}

	/**
	 * Builds each row with a null convertView and reads its R.id.text label. It clicks the first
	 * row that matches, using the position as the id too, and fails with the missing name when
	 * none matches.
	 */
	private void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
