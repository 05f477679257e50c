/*
 * Chosen synthesis mode; SynthesizerType lists the same three constant names.
 */
package com.baidu.tts.constants;

/**
 * 合成模式：在线、离线、在线离线混合
 */
public enum TtsMode {
    ONLINE,
    OFFLINE,
    MIX
}
