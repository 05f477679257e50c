package com.baidu.tts.constants;

import java.util.Locale;

/**
 * 参数名，getKey为参数名的小写形式
 */
public enum ParamKey {
    CTP,
    VERSION,
    SPEED,
    VOLUME,
    PITCH,
    TEXT_DAT_PATH,
    SPEECH_DAT_PATH,
    TTS_LICENSE_FILE_PATH,
    APP_CODE,
    TEXT_ENCODE,
    NOTIFICATION_COUNT_PER_SECOND,
    PRODUCT_ID,
    AUDIO_ENCODE,
    BITRATE,
    BACKGROUND,
    CUSTOM_SYNTH,
    LANGUAGE,
    OPEN_XML,
    PUNCTUATION,
    SPEAKER,
    STYLE,
    TERRITORY,
    TTS_VOCODER_OPTIMIZATION,
    API_KEY,
    SECRET_KEY,
    STREAM_TYPE;

    public String getKey() {
        return name().toLowerCase(Locale.US);
    }
}
