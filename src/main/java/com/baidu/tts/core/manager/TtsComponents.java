/*
 * Runs one text through the synthesizer and, for speak, through the player. run reports onStart,
 * gets the whole audio from the synthesizer at once, then deliver cuts it into segments sized by
 * the notification rate, writes each to the player when playing, reports each through onProgress,
 * and ends playback with player.stop. A RuntimeException anywhere in that path becomes a FAILED
 * error, and the listener then receives onError instead of onFinish. Lifecycle calls reach only
 * the player; the synthesizer is used only for synthesis and resource loading.
 */
package com.baidu.tts.core.manager;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.AudioFormat;
import com.baidu.tts.lifecycle.Lifecycle;
import com.baidu.tts.modules.player.audio.AudioPlayer;
import com.baidu.tts.modules.synth.engine.Synthesizer;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.SynthResult;
import com.baidu.tts.params.TextParams;
import com.baidu.tts.params.TtsParams;

/**
 * 一次合成任务的组件：合成器、播放器和参数。
 * 文本先整段合成，再按每秒通知次数切成小段，逐段交给播放器并通知进度
 */
public class TtsComponents implements Lifecycle {

    private Synthesizer synthesizer;

    private AudioPlayer player;

    private TtsParams ttsParams;

    public TtsComponents(Synthesizer synthesizer, AudioPlayer player, TtsParams ttsParams) {
        this.synthesizer = synthesizer;
        this.player = player;
        this.ttsParams = ttsParams;
    }

    /**
     * Only the player has a lifecycle here; for AudioTrackPlayer, create builds the AudioTrack
     * that play later writes to, so it has to run before any speak.
     */
    @Override
    public void create() {
        player.create();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void destroy() {
        player.destroy();
    }

    /**
     * 合成并播放，listener可以为null
     */
    public void speak(TextParams textParams, TtsListener listener) {
        run(textParams, listener, true);
    }

    /**
     * 只合成不播放，音频通过onProgress交给listener
     */
    public void synthesize(TextParams textParams, TtsListener listener) {
        run(textParams, listener, false);
    }

    /**
     * onStart is sent before synthesis and outside the try, so it goes out even when synthesis
     * then fails.
     */
    private void run(TextParams textParams, TtsListener listener, boolean play) {
        if (listener != null) {
            listener.onStart(SynthResult.fromTextParams(textParams));
        }
        SynthResult result;
        try {
            // A result that already carries an error skips delivery and is passed as it is to
            // onError below.
            result = synthesizer.synthesize(textParams);
            if (result.getError() == null) {
                deliver(result, listener, play);
            }
        } catch (RuntimeException e) {
            // This also catches failures inside deliver, such as a notification rate of 0 or a
            // non-number, a failing player, or a throwing onProgress; segments already reported
            // stay reported, and onError follows them.
            result = SynthResult.fromTextAndError(textParams, new TtsError(TtsError.FAILED, e.toString()));
        }
        if (listener == null) {
            return;
        }
        if (result.getError() != null) {
            listener.onError(result);
        } else {
            // onFinish gets a fresh result holding only the text params; the audio has already
            // gone out through onProgress.
            listener.onFinish(SynthResult.fromTextParams(textParams));
        }
    }

    /**
     * 按通知频率把音频切段：每段交给播放器(播放时)后通知一次进度
     */
    private void deliver(SynthResult result, TtsListener listener, boolean play) {
        // The rate is read on every deliver call; 0 makes the division below throw
        // ArithmeticException, and non-numeric text throws NumberFormatException, both of which
        // end in onError.
        int countPerSecond = ttsParams.getStreamParams().getNotificationParams().getCountPerSecondValue();
        // 16位单声道，每秒2*采样率字节，段长取偶数
        int step = AudioFormat.PCM_16K.getSampleRate() * 2 / countPerSecond / 2 * 2;
        byte[] audio = result.getAudio();
        int end = result.getOffset() + result.getLength();
        int sequence = 0;
        // The loop walks from the result's offset to offset plus length, and the last segment is
        // shorter, e.g. 10000 bytes at step 6400 gives 6400 then 3600.
        for (int offset = result.getOffset(); offset < end; offset += step) {
            int length = Math.min(step, end - offset);
            if (play) {
                player.play(audio, offset, length);
            }
            if (listener != null) {
                SynthResult part = SynthResult.fromTextParams(result.getTextParams());
                part.setAudio(audio);
                part.setOffset(offset);
                part.setLength(length);
                // Sequence restarts at 0 for each text and counts the segments in order.
                part.setSequence(sequence++);
                listener.onProgress(part);
            }
        }
        if (play) {
            // Called once per text after the last segment; not reached when play is off or when a
            // write throws.
            player.stop();
        }
    }

    /**
     * Resource calls go straight to the synthesizer and return its int result unchanged.
     */
    public int loadCustomResource(CustomResourceParams customResource) {
        return synthesizer.loadCustomResource(customResource);
    }

    public int freeCustomResource(CustomResourceParams customResource) {
        return synthesizer.freeCustomResource(customResource);
    }

    public int loadModel(ModelResourceParams modelResource) {
        return synthesizer.loadModel(modelResource);
    }

}
