/*
 * Tests BaseActivity through two small subclasses run under Robolectric. The first two tests cover
 * the ViewInject annotation: a field is bound to a view by id, and its click attribute names the
 * method a click calls, whether or not that method exists. The third test covers showDialog:
 * doTimeMethod runs off the main thread, then doReturnMethod runs on it, and then the dialog
 * closes. InjectActivity records which thread ran each hook and counts clicks, and the test reads
 * these to check both the threads and the order.
 */
package com.welvotec.yzhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

	/**
	 * Records what the injected click and the two dialog hooks did, so the tests can read it back
	 * without touching the views.
	 */
	public static class InjectActivity extends BaseActivity {
		@ViewInject(id = R.id.message_string, click = "messageClick")
		TextView mMessage;
		int clicks = 0;
		/**
		 * Released by doTimeMethod, so the test can block until the background step has run
		 * instead of polling for it.
		 */
		final CountDownLatch timeDone = new CountDownLatch(1);
		Thread timeThread;
		Thread returnThread;
		boolean returnAfterTime;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The tests expect the bound field and its click handler to be in place once this
			// returns, so R.id.message_string must exist in layout_message.
			setContentView(R.layout.layout_message);
		}

		public void messageClick(View v) {
			clicks++;
		}

		@Override
		protected void doTimeMethod() {
			timeThread = Thread.currentThread();
			timeDone.countDown();
		}

		@Override
		protected void doReturnMethod() {
			returnThread = Thread.currentThread();
			// Holds whether the background hook had already run by the time this one started,
			// which is how the test checks their order.
			returnAfterTime = timeThread != null;
		}
	}

	public static class NoHandlerActivity extends BaseActivity {
		@ViewInject(id = R.id.message_string, click = "noSuchHandler")
		TextView mMessage;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_message);
		}
	}

	@Test
	public void setContentViewBindsFieldAndClickHandler() {
		InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).create().get();

		assertNotNull(activity.mMessage);
		assertSame(activity.findViewById(R.id.message_string), activity.mMessage);
		activity.mMessage.performClick();
		assertEquals(1, activity.clicks);
	}

	@Test
	public void missingHandlerIsLookedUpOnlyWhenTheEventFires() {
		// a screen that sets its own listener may leave the handler unwritten: creation binds the view
		NoHandlerActivity activity = Robolectric.buildActivity(NoHandlerActivity.class).create().get();
		assertNotNull(activity.mMessage);
		// the event finds no handler and does nothing
		assertTrue(activity.mMessage.performClick());
	}

	@Test
	public void showDialogRunsTimeMethodInBackgroundThenReturnMethodOnMainThread() throws Exception {
		// setup() takes the activity through to resumed, so it has a window a dialog can be shown
		// on.
		InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();

		activity.showDialog("标题", "正在处理");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(activity.timeDone.await(5, TimeUnit.SECONDS));
		// Polls up to 500 rounds of 10 ms, about five seconds, idling the main looper each round,
		// because the return hook runs on the main thread only when that looper is idled.
		for (int i = 0; i < 500 && activity.returnThread == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertNotSame(Looper.getMainLooper().getThread(), activity.timeThread);
		assertSame(Looper.getMainLooper().getThread(), activity.returnThread);
		assertTrue(activity.returnAfterTime);
		// The dialog opened by showDialog is expected closed once the return step has run.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
