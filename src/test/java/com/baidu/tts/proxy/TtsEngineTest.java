/*
 * Runs TtsEngine under Robolectric and counts the audio bytes written to every AudioTrack through
 * a shadow listener. It records progress lengths, the finish and any error through a TtsListener.
 * The tests check the engine's proxy state before and after create, and that the bytes played
 * equal the bytes reported as progress.
 */
package com.baidu.tts.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.params.SynthResult;
import com.baidu.tts.params.TextParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsEngineTest {

    /**
     * Atomic because audio writes may arrive on another thread than the test.
     */
    private final AtomicInteger playedBytes = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener =
            new ShadowAudioTrack.OnAudioDataWrittenListener() {
                @Override
                public void onAudioDataWritten(AudioTrack track, byte[] audio, AudioFormat format) {
                    playedBytes.addAndGet(audio.length);
                }
            };

    /**
     * Released by onFinish, so the test can wait for the utterance to end.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    /**
     * Written from listener callbacks and read by the test thread, hence volatile.
     */
    private volatile SynthResult error;
    private volatile int progressBytes;
    private final TtsListener listener = new TtsListener() {
        @Override
        public void onStart(SynthResult result) {
        }

        @Override
        public void onProgress(SynthResult result) {
            progressBytes += result.getLength();
        }

        @Override
        public void onFinish(SynthResult result) {
            finished.countDown();
        }

        @Override
        public void onError(SynthResult result) {
            error = result;
        }
    };

    private final TtsEngine engine = new TtsEngine();

    @Before
    public void setUp() {
        // The listener is registered on the static shadow, so tearDown must remove it or later
        // tests would keep counting into this instance.
        ShadowAudioTrack.addAudioDataListener(audioListener);
        engine.setTtsListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(audioListener);
    }

    @Test
    public void speakBeforeCreateReportsUninitialized() {
        // Speaking without create must leave the idle proxy in place, report UNINITIALIZED through
        // onError and play nothing.
        engine.speak(text("您有1条客户订单信息等待您处理"));

        assertSame(engine.getIdleProxy(), engine.getProxy());
        assertEquals(TtsError.UNINITIALIZED, error.getError().getCode());
        assertEquals(0, playedBytes.get());
    }

    @Test
    public void createSwitchesToReadyProxyAndSpeakPlaysToFinish() throws Exception {
        engine.create();
        assertSame(engine.getReadyProxy(), engine.getProxy());

        engine.speak(text("您有2条客户订单信息等待您处理"));

        // Waits up to 10 s for onFinish, and fails if it never comes.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertNull(error);
        assertTrue(playedBytes.get() > 0);
        // Every byte written to the audio track must also have been reported through onProgress.
        assertEquals(playedBytes.get(), progressBytes);
    }

    private static TextParams text(String s) {
        TextParams textParams = TextParams.create();
        textParams.setText(s);
        return textParams;
    }
}
