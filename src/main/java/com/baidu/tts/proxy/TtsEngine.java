/*
 * Front object that holds the listener, parameters, mode and manager, and sends each command to
 * the current proxy. The two proxies are built once with this engine and then reused. switchProxy
 * replaces the current proxy, and the store methods write the shared fields that the proxies read
 * back through the getters. setTtsListener only forwards to the proxy, so the stored listener
 * changes only if that proxy calls storeTtsListener.
 */
package com.baidu.tts.proxy;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.TtsMode;
import com.baidu.tts.core.manager.TtsManager;
import com.baidu.tts.params.SynthResult;
import com.baidu.tts.params.TextParams;
import com.baidu.tts.params.TtsParams;

/**
 * 语音合成引擎：保存监听器、参数、模式和管理器，命令交给当前代理。
 * 开始时为空闲代理(SynthesisProxy)，create搭好管理器后换成就绪代理(DelegatingTtsProxy)，
 * 就绪代理destroy时换回空闲代理
 */
public class TtsEngine {

    private TtsListener ttsListener;

    private TtsParams ttsParams;

    private TtsMode mode;

    private TtsManager manager;

    private final TtsProxy idleProxy = new SynthesisProxy(this);

    private final TtsProxy readyProxy = new DelegatingTtsProxy(this);

    /**
     * Starts as the idle proxy, so commands sent before create go to it.
     */
    private TtsProxy proxy = idleProxy;

    public void setTtsListener(TtsListener ttsListener) {
        proxy.setTtsListener(ttsListener);
    }

    public void create() {
        proxy.create();
    }

    /**
     * 合成并播放一段文本
     */
    public void speak(TextParams textParams) {
        proxy.speak(textParams);
    }

    public TtsProxy getProxy() {
        return proxy;
    }

    public void switchProxy(TtsProxy proxy) {
        this.proxy = proxy;
    }

    public TtsProxy getIdleProxy() {
        return idleProxy;
    }

    public TtsProxy getReadyProxy() {
        return readyProxy;
    }

    /**
     * create之前的命令：向监听器报告未初始化的错误
     */
    public void handleUninitialized() {
        // With no stored listener the error is dropped; otherwise onError runs on the calling
        // thread with a result built from the error alone.
        if (ttsListener != null) {
            ttsListener.onError(SynthResult.fromError(new TtsError(TtsError.UNINITIALIZED, "引擎未初始化")));
        }
    }

    public TtsListener getTtsListener() {
        return ttsListener;
    }

    public void storeTtsListener(TtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    public TtsParams getTtsParams() {
        return ttsParams;
    }

    public void storeTtsParams(TtsParams ttsParams) {
        this.ttsParams = ttsParams;
    }

    public TtsMode getMode() {
        return mode;
    }

    public void storeMode(TtsMode mode) {
        this.mode = mode;
    }

    public TtsManager getManager() {
        return manager;
    }

    public void storeManager(TtsManager manager) {
        this.manager = manager;
    }

}
