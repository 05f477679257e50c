/*
 * Base holder for speech settings shared by synthesis parameter types: speed, pitch and volume
 * kept as strings defaulting to "5", plus a language and a text encoding held as enums. The enum
 * getters return ids or charsets, and the numeric getters parse the stored strings on every call.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseModel;
import com.baidu.tts.constants.Language;
import com.baidu.tts.constants.TextEncoding;

/***
 * 语言基础参数
 */
public class SpeechSettings<T> extends BaseModel<T> {
    /**
     * 朗读语速，默认值5
     */
    private String speed = "5";

    /**
     * 合成音调，默认值5
     */
    private String pitch = "5";

    /**
     * 合成音量，默认值5
     */
    private String volume = "5";


    /**
     * 语言，默认中文
     */
    private Language language = Language.ZH;


    /**
     * 编码方式，默认UTF-8
     */
    private TextEncoding encoding = TextEncoding.UTF8;


    /**
     * Both encoding getters read from the enum, so a null passed to setEncoding makes them throw.
     */
    public String getEncodingId() {
        return encoding.getId();
    }

    public String getEncodingCharset() {
        return encoding.getCharset();
    }

    public void setEncoding(TextEncoding encoding) {
        this.encoding = encoding;
    }

    public String getLanguageId() {
        return language.getId();
    }

    public void setLanguage(String language) {
        // The string is converted through Language.parse, so what gets stored depends on that
        // method's mapping.
        this.language = Language.parse(language);
    }

    /**
     * 获取合成语速
     */
    public String getSpeed() {
        return speed;
    }

    /**
     * 设置合成语速
     *
     * @param speed 合成语速
     */
    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * 获取合成音调
     */
    public String getPitch() {
        return pitch;
    }

    /**
     * 设置合成音调
     *
     * @param pitch 合成音调
     */
    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    /**
     * 获取合成音量
     */
    public String getVolume() {
        return volume;
    }

    /**
     * 设置合成音量
     *
     * @param volume 合成音量
     */
    public void setVolume(String volume) {
        this.volume = volume;
    }

    public long getVolumeValue() {
        // Parsed on every call; "5" gives 5, and a non-numeric string throws
        // NumberFormatException. The speed and pitch getters behave the same way.
        return Long.parseLong(volume);
    }

    public long getSpeedValue() {
        return Long.parseLong(speed);
    }

    public long getPitchValue() {
        return Long.parseLong(pitch);
    }

}
