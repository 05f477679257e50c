/*
 * Holds one synthesis request: the text, an optional prefix, the charset used to turn the text
 * into bytes, an utterance id and a text language. applyPrefix rewrites the stored text, and
 * getTextBytes encodes whatever text is stored at that moment.
 */
package com.baidu.tts.params;

import android.text.TextUtils;

import com.baidu.tts.base.BaseModel;
import com.baidu.tts.constants.TextLanguage;

import java.io.UnsupportedEncodingException;

/**
 * 用于语音合成参数
 */
public class TextParams extends BaseModel<TextParams> {

    private String prefix;

    /**
     * 合成的文本
     */
    private String text;

    private String charset;

    /**
     * 请求的识别码
     */
    private String utteranceId = "0";

    // 当前语言
    private TextLanguage language;

    /**
     * This changes the text in place, so repeated calls stack the prefix; with prefix "A" and text
     * "B", the first call gives "AB" and a second gives "AAB".
     */
    public void applyPrefix() {
        if (!TextUtils.isEmpty(prefix)) {
            text = prefix + text;
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * 按charset获取文本的字节，编码不支持时返回null
     */
    public byte[] getTextBytes() {
        byte[] bytes = null;
        try {
            // An unsupported charset name is caught and its trace printed, and the method returns
            // null instead of throwing.
            bytes = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 获取合成的识别码
     */
    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        // Null maps back to "0", and the field starts as "0", so getUtteranceId never returns
        // null.
        this.utteranceId = utteranceId == null ? "0" : utteranceId;
    }

    public TextLanguage getLanguage() {
        return language;
    }

    public void setLanguage(TextLanguage language) {
        this.language = language;
    }

    public static TextParams create() {
        return new TextParams();
    }
}
