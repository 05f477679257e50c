/*
 * Carries one unit of synthesis output: an audio byte array with an offset and length into it,
 * sequence and sentence index, status, request id, audio format, the TextParams it came from, and
 * an optional TtsError. The static factories start an empty result and fill in only the text
 * parameters, only the error, or both. Offset and length default to 0 until set.
 */
package com.baidu.tts.params;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.base.BaseModel;
import com.baidu.tts.constants.AudioFormat;
import com.baidu.tts.constants.SynthStatus;

public class SynthResult extends BaseModel<SynthResult> {

    /**
     * offset and length describe which part of this array holds the data for this result.
     */
    private byte[] audio;

    private int sequence;

    private SynthStatus status;

    private int sentenceIndex;

    private String requestId;

    // 音频数据的偏移和长度
    private int offset = 0;

    private int length = 0;

    private AudioFormat audioFormat;

    private TextParams textParams;

    private TtsError error;

    public int getSentenceIndex() {
        return sentenceIndex;
    }

    public void setSentenceIndex(int sentenceIndex) {
        this.sentenceIndex = sentenceIndex;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        // The array reference is stored as given, so later changes to the caller's array show
        // through getAudio.
        this.audio = audio;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public TextParams getTextParams() {
        return textParams;
    }

    public void setTextParams(TextParams textParams) {
        this.textParams = textParams;
    }

    public TtsError getError() {
        return error;
    }

    public void setError(TtsError error) {
        this.error = error;
    }

    public void setStatus(SynthStatus status) {
        this.status = status;
    }

    /**
     * 通过文本参数生成SynthResult
     *
     * @param textParams 文本参数
     */
    public static SynthResult fromTextParams(TextParams textParams) {
        SynthResult instance = new SynthResult();
        instance.setTextParams(textParams);
        return instance;
    }

    /**
     * 通过错误信息生成SynthResult
     *
     * @param error 错误信息
     */
    public static SynthResult fromError(TtsError error) {
        SynthResult instance = new SynthResult();
        instance.setError(error);
        return instance;
    }

    /**
     * 通过文本参数和错误信息生成SynthResult
     *
     * @param textParams 文本参数
     * @param error      错误信息
     */
    public static SynthResult fromTextAndError(TextParams textParams, TtsError error) {
        // Builds on fromTextParams, then adds the error, so both getters return non-null values
        // when both arguments are non-null.
        SynthResult result = fromTextParams(textParams);
        result.setError(error);
        return result;
    }

}
