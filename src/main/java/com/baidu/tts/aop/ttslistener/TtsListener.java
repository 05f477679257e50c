package com.baidu.tts.aop.ttslistener;

import com.baidu.tts.params.SynthResult;

/**
 * 外部监听器，回调都在引擎的工作线程里调用(未初始化的错误在调用命令的线程里)
 */
public interface TtsListener {

    /**
     * 开始合成一段文本，result只带文本参数
     */
    void onStart(SynthResult result);

    /**
     * 一段音频已交给播放器(speak)或已合成(synthesize)，
     * result带文本参数和音频：getAudio的offset起length个字节
     */
    void onProgress(SynthResult result);

    /**
     * 文本的全部音频已交给播放器(speak)或已合成(synthesize)
     */
    void onFinish(SynthResult result);

    /**
     * 出错，getError为错误，getTextParams为出错的文本(未初始化时为null)
     */
    void onError(SynthResult result);

}
