package com.baidu.tts.constants;

/**
 * 合成状态(SynthResult的字段类型)
 */
public enum SynthStatus {
}
