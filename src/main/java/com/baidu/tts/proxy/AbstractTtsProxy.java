/*
 * Base for the command proxies that sit in front of a TtsEngine. Listener and parameter getters
 * and setters go to the engine, so the state they hold stays put when the engine swaps proxies.
 * The lifecycle and command methods are empty here and auth returns null, so a subclass does
 * something only for what it overrides. attachProxy asks the engine to make another proxy the
 * active one.
 */
package com.baidu.tts.proxy;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.TtsMode;
import com.baidu.tts.core.manager.TtsManager;
import com.baidu.tts.params.TextParams;
import com.baidu.tts.params.TtsParams;

/**
 * 所有代理tts都继承该类
 */
public abstract class AbstractTtsProxy implements TtsProxy {

    protected TtsEngine engine;

    public AbstractTtsProxy(TtsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void setTtsListener(TtsListener ttsListener) {
        // The listener is kept on the engine; SynthesisProxy reads it back through getTtsListener
        // when it builds the manager.
        engine.storeTtsListener(ttsListener);
    }

    @Override
    public TtsListener getTtsListener() {
        return engine.getTtsListener();
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public void setMode(TtsMode ttsMode) {

    }

    /**
     * 鉴权
     *
     * @param ttsMode 合成模式
     */
    @Override
    public AuthInfo auth(TtsMode ttsMode) {
        return null;
    }

    @Override
    public void setParam(ParamKey key, String value) {

    }

    @Override
    public void speak(TextParams textParams) {

    }

    @Override
    public void synthesize(TextParams textParams) {

    }

    @Override
    public TtsParams getTtsParams() {
        return engine.getTtsParams();
    }

    @Override
    public void create() {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    public void attachProxy(TtsProxy proxy) {
        // The switch happens on the engine, so this proxy stops receiving commands once it has
        // handed over.
        engine.switchProxy(proxy);
    }

    protected TtsManager getManager() {
        // Gives the manager stored on the engine, which SynthesisProxy.startTask stores during
        // create.
        return engine.getManager();
    }

}
