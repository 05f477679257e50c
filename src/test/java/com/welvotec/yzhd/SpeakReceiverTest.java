/*
 * Checks that an ACTION_SPECK broadcast carrying text in its SPECK extra ends with audio being
 * written to an AudioTrack. A listener on Robolectric's ShadowAudioTrack releases a latch on the
 * first non-empty write. The test sends the broadcast and idles the main looper so the receiver
 * runs, then waits up to ten seconds for that write.
 */
package com.welvotec.yzhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SpeakReceiverTest {

	private final CountDownLatch played = new CountDownLatch(1);
	private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
			new ShadowAudioTrack.OnAudioDataWrittenListener() {
				@Override
				public void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
					// Empty writes are ignored; only real audio data counts as the text having
					// been spoken.
					if (audio.length > 0) {
						played.countDown();
					}
				}
			};

	@After
	public void tearDown() {
		// Listeners are added through a static method of ShadowAudioTrack, so this one is removed
		// after the test and cannot hear a later test's audio.
		ShadowAudioTrack.removeAudioDataListener(audioListener);
	}

	@Test
	public void speckBroadcastIsSpoken() throws Exception {
		ShadowAudioTrack.addAudioDataListener(audioListener);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("ACTION_SPECK");	// as bean/KhddxxDb sends it; GtApplication registers the receiver
		intent.putExtra("SPECK", "您有3条客户订单信息等待您处理");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(played.await(10, TimeUnit.SECONDS));
	}
}
