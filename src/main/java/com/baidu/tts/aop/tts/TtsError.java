/*
 * Immutable error record pairing an int code with a message; the negative constants name the codes
 * used here, and TtsComponents puts the exception's text into FAILED messages.
 */
package com.baidu.tts.aop.tts;

/**
 * 合成或播放的错误：错误码和说明
 */
public class TtsError {

    // 引擎未创建(create之前调用了命令)
    public static final int UNINITIALIZED = -1;

    // 合成文本为空
    public static final int EMPTY_TEXT = -2;

    // 合成或播放时出现异常
    public static final int FAILED = -3;

    private final int code;

    private final String message;

    public TtsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
