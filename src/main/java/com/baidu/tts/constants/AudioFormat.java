/*
 * One PCM format whose 16000 Hz rate drives both the AudioTrack setup and TtsComponents' segment
 * sizing.
 */
package com.baidu.tts.constants;

/**
 * 合成音频的格式：16位单声道PCM，合成器产生、播放器播放的都是这种格式
 */
public enum AudioFormat {
    PCM_16K(16000);

    private final int sampleRate;

    AudioFormat(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
