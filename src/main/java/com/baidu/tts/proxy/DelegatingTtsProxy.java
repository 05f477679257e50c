/*
 * Active proxy once initialization is done: speak, synthesize, lifecycle and resource calls all go
 * straight to the engine's TtsManager. destroy hands the engine back to its idle proxy before
 * tearing the manager down.
 */
package com.baidu.tts.proxy;

import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.TextParams;

/**
 * 实现命令代理类，所有的命令直接调用真正的TTS引擎
 */
public class DelegatingTtsProxy extends AbstractTtsProxy {

    public DelegatingTtsProxy(TtsEngine engine) {
        super(engine);
    }

    @Override
    public void speak(TextParams textParams) {
        getManager().speak(textParams);
    }

    @Override
    public void synthesize(TextParams textParams) {
        getManager().synthesize(textParams);
    }

    @Override
    public void start() {
        // The base start is empty, so the effective order is that the manager starts after any
        // subclass-level work; pause and resume reverse this.
        super.start();
        getManager().start();
    }

    @Override
    public void pause() {
        getManager().pause();
        super.pause();
    }

    @Override
    public void resume() {
        getManager().resume();
        super.resume();
    }

    @Override
    public void destroy() {
        // The engine moves to its idle proxy first, so commands that arrive during or after
        // teardown go there and not to the destroyed manager.
        attachProxy(engine.getIdleProxy());
        getManager().destroy();
        super.destroy();
    }

    @Override
    public void setTtsListener(TtsListener ttsListener) {
        // The listener is set on the engine for later managers and on the current manager so it
        // takes effect now.
        super.setTtsListener(ttsListener);
        getManager().setTtsListener(ttsListener);
    }

    @Override
    public int loadCustomResource(CustomResourceParams customResource) {
        // The manager's return code is passed back unchanged.
        return getManager().loadCustomResource(customResource);
    }

    @Override
    public int freeCustomResource(CustomResourceParams customResource) {
        return getManager().freeCustomResource(customResource);
    }

    @Override
    public int loadModel(ModelResourceParams modelResource) {
        return getManager().loadModel(modelResource);
    }

}
