package com.baidu.tts.constants;

/**
 * 文本的语言(TextParams的字段类型)
 */
public enum TextLanguage {
}
