package com.welvotec.yzhd;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yzhd.login.LoadingActivity;
import com.welvotec.yzhd.login.LoginByPhoneActivity;
import com.welvotec.yzhd.stub.UipsysServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Test host of the program: starts the stand-in server on a free loopback port, points the app's
 * settings at it (as the loading screen's settings dialog does), and follows the screens that the
 * app starts, from the manifest's launcher on.
 */
public class AppHost {
	public static final String USER = "44010001";
	public static final String PASS = "123456";
	/** The same user without function 40: the delivery tab opens the delivery menu. */
	public static final String DELIVERY_USER = "44010002";

	/** The stand-in uipsys server on a free port, the app pointed at it. */
	public static UipsysServer startServer() throws Exception {
		UipsysServer server = UipsysServer.start(0, new File("stubs/data/uipsys"));
		Constant.mPubProperty.setSolid("SERVIER_ADDRIP", "127.0.0.1");
		Constant.mPubProperty.setSolid("SERVIER_PORT", String.valueOf(server.getPort()));
		Constant.mUipsysClient.setAddress("127.0.0.1", String.valueOf(server.getPort()));
		return server;
	}

	/** Runs the main looper until the activity starts another screen, then starts that screen. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		Intent next = null;
		for (int i = 0; i < 400 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(from).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(25);
			}
		}
		assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(expected), next).setup().get();
	}

	/**
	 * Runs the main looper (and lets background work post back) for about ms milliseconds, and on a
	 * slow machine longer, while a screen's doTimeMethod is still running (up to 20 s more).
	 */
	public static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		} while (System.currentTimeMillis() < end || (inTimeMethod() && System.currentTimeMillis() < end + 20000));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean inTimeMethod() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getMethodName().equals("doTimeMethod")) {
					return true;
				}
			}
		}
		return false;
	}

	/** From the launcher to the login screen. */
	public static LoginByPhoneActivity launch() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		return follow(loading, LoginByPhoneActivity.class);
	}

	/** Tags of the main screen's tabs, in the order MainActivity may add them. */
	public static final String[] TAB_TAGS = {"dbsy", "yjls", "yjtd", "bkls", "zdgl"};

	/** The tabs the main screen added (Robolectric's TabActivity keeps them in a detached TabHost). */
	public static List<String> tabs(TabActivity main) {
		List<String> tags = new ArrayList<String>();
		for (String tag : TAB_TAGS) {
			if (shadowOf(main.getTabHost()).getSpecByTag(tag) != null) {
				tags.add(tag);
			}
		}
		return tags;
	}

	/** Opens a tab of the main screen: starts the screen its content intent names. */
	public static Activity openTab(TabActivity main, String tag) throws Exception {
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The main screen as a person sees it: the tab labels, then the first tab's screen. */
	public static String mainText(TabActivity main) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String tag : tabs(main)) {
			sb.append('[').append(shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getIndicatorLabel().replace('\n', ' ')).append("] ");
		}
		return sb.append('\n').append(screenText(openTab(main, tabs(main).get(0)).getWindow().getDecorView())).toString();
	}

	/** The whole start: launcher, login of the user (password PASS), main screen. */
	public static com.welvotec.yzhd.login.MainActivity login(String user) throws Exception {
		LoginByPhoneActivity login = launch();
		typeLogin(login, user, PASS);
		return follow(login, com.welvotec.yzhd.login.MainActivity.class);
	}

	/** Types the user and password into the login screen and presses the login button. */
	public static void typeLogin(Activity login, String user, String pass) {
		((EditText) login.findViewById(R.id.login_auto_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pass_userpass)).setText(pass);
		login.findViewById(R.id.btn_login_dl).performClick();
	}

	/** Clicks the view under root that shows the text (buttons that dialogs build in code have no id). */
	public static void clickText(View root, String text) {
		View v = findText(root, text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A time zone in which it is now 18 o'clock (where a 12-hour clock shows 06). */
	public static TimeZone eveningZone() {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		return TimeZone.getTimeZone(String.format("GMT%+03d:00", (18 - utc + 36) % 24 - 12));
	}

	/** The text of the latest message the app showed (MessageDialog toasts show layout_message). */
	public static String lastMessage() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.message_string)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible text of a view tree, one line per text view. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			sb.append(((TextView) view).getText().toString().trim()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
