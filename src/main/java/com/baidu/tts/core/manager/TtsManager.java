/*
 * Queues speak and synthesize on one worker thread, so the caller returns at once and texts run
 * one after another in call order. create has to come first: it calls components.create and then
 * builds the executor that every queued command needs. The listener is read when a queued command
 * starts running, not when it is queued. Lifecycle calls and resource loads run on the caller's
 * thread, outside the queue.
 */
package com.baidu.tts.core.manager;

import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.lifecycle.Lifecycle;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.TextParams;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 合成管理器：命令按调用顺序在一个工作线程里执行，调用方不等待合成和播放
 */
public class TtsManager implements Lifecycle {

    private TtsComponents components;

    /**
     * volatile because the caller writes it and the worker reads it; a listener set after speak
     * still receives that text's callbacks if it is set before the command starts.
     */
    private volatile TtsListener ttsListener;

    private ExecutorService worker;

    public void setComponents(TtsComponents components) {
        this.components = components;
    }

    public void setTtsListener(TtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    @Override
    public void create() {
        components.create();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public void start() {
        components.start();
    }

    @Override
    public void pause() {
        components.pause();
    }

    @Override
    public void resume() {
        components.resume();
    }

    /**
     * 未执行的命令被丢弃，播放器随即释放
     */
    @Override
    public void destroy() {
        // After shutdownNow the executor rejects new tasks, so a later speak or synthesize makes
        // execute throw RejectedExecutionException.
        worker.shutdownNow();
        components.destroy();
    }

    /**
     * 合成并播放
     */
    public void speak(final TextParams textParams) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                components.speak(textParams, ttsListener);
            }
        });
    }

    /**
     * 只合成，音频通过监听器的onProgress交出
     */
    public void synthesize(final TextParams textParams) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                components.synthesize(textParams, ttsListener);
            }
        });
    }

    public int loadCustomResource(CustomResourceParams customResource) {
        return components.loadCustomResource(customResource);
    }

    public int freeCustomResource(CustomResourceParams customResource) {
        return components.freeCustomResource(customResource);
    }

    public int loadModel(ModelResourceParams modelResource) {
        return components.loadModel(modelResource);
    }

}
