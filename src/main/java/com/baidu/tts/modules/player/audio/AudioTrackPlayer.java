/*
 * Streams PCM_16K audio to an AudioTrack built with the platform's minimum buffer size. setParams
 * has to come before create, which reads the stream type. play writes each segment and restarts
 * the track after an earlier stop, while the paused flag keeps play and stop from undoing a pause.
 */
package com.baidu.tts.modules.player.audio;

import android.media.AudioTrack;

import com.baidu.tts.constants.AudioFormat;
import com.baidu.tts.params.PlayerParams;

/**
 * 用AudioTrack(流模式)播放PCM，音频流类型取自播放参数
 */
public class AudioTrackPlayer implements AudioPlayer {

    private PlayerParams params;

    private AudioTrack audioTrack;

    // 暂停期间不自动开始播放，写入的数据在缓冲区里等待恢复
    private volatile boolean paused = false;

    @Override
    public void setParams(PlayerParams params) {
        this.params = params;
    }

    @Override
    public void create() {
        int sampleRate = AudioFormat.PCM_16K.getSampleRate();
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(params.getStreamType(), sampleRate,
                android.media.AudioFormat.CHANNEL_OUT_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM);
    }

    @Override
    public void start() {
        paused = false;
        audioTrack.play();
    }

    @Override
    public void play(byte[] audio, int offset, int length) {
        // After stop the track is no longer playing, so the first segment of the next text starts
        // it again; during a pause it stays paused.
        if (!paused && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }
        // 流模式下write阻塞到数据全部进入缓冲区
        audioTrack.write(audio, offset, length);
    }

    @Override
    public void stop() {
        // 暂停时stop会丢掉缓冲区里未播的数据，等恢复后照常播完
        if (!paused) {
            // Outside a pause, stop on a streaming track lets the data already written play out
            // before playback halts.
            audioTrack.stop();
        }
    }

    @Override
    public void pause() {
        paused = true;
        audioTrack.pause();
    }

    @Override
    public void resume() {
        paused = false;
        audioTrack.play();
    }

    @Override
    public void destroy() {
        audioTrack.release();
    }

}
