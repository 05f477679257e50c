/*
 * Synthesizer kinds; SynthesizerFactory.createSynthesizer accepts one but builds the same class
 * for each.
 */
package com.baidu.tts.constants;

/**
 * 合成器类型，与合成模式一一对应
 */
public enum SynthesizerType {
    ONLINE,
    OFFLINE,
    MIX
}
