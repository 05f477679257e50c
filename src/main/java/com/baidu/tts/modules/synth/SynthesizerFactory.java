/*
 * Process-wide factory created lazily: getInstance uses double-checked locking on a volatile
 * field, so the lock is taken only until the instance exists. createSynthesizer builds a fresh
 * object on every call and caches nothing.
 */
package com.baidu.tts.modules.synth;

import com.baidu.tts.constants.SynthesizerType;
import com.baidu.tts.modules.synth.engine.Synthesizer;
import com.baidu.tts.modules.synth.engine.ToneSynthesizer;

/**
 * 合成器工厂
 */
public class SynthesizerFactory {

    /**
     * volatile makes the fully constructed factory visible to threads that skip the synchronized
     * block.
     */
    private static volatile SynthesizerFactory instance = null;

    public static SynthesizerFactory getInstance() {
        if (instance == null) {
            synchronized (SynthesizerFactory.class) {
                if (instance == null) {
                    instance = new SynthesizerFactory();
                }
            }
        }
        return instance;
    }

    private SynthesizerFactory() {
    }

    /**
     * 按类型创建合成器。在线、离线和混合合成引擎都不在本工程里，
     * 三种类型都由同一个替身合成器承担(stubs下的ToneSynthesizer)
     *
     * @param type 合成器类型
     */
    public Synthesizer createSynthesizer(SynthesizerType type) {
        return new ToneSynthesizer();
    }

}
