package com.baidu.tts.modules.player.audio;

import com.baidu.tts.lifecycle.Lifecycle;
import com.baidu.tts.params.PlayerParams;

/**
 * 音频播放器，播放16位单声道PCM(constants.AudioFormat.PCM_16K)
 */
public interface AudioPlayer extends Lifecycle {

    /**
     * 播放参数，在create之前设置
     */
    void setParams(PlayerParams params);

    /**
     * 播放audio中offset起length个字节，数据交给播放设备后返回
     */
    void play(byte[] audio, int offset, int length);

    /**
     * 一段文本播完：已交出的数据播放完后停止
     */
    void stop();

}
