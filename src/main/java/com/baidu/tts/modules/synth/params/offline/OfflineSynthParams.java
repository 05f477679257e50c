/*
 * Holds the offline engine's settings as plain strings, each written through its own setter; the
 * class declares no getters and no checks, and inherits the shared speech settings from
 * SpeechSettings with itself as the type argument.
 */
package com.baidu.tts.modules.synth.params.offline;

import com.baidu.tts.params.SpeechSettings;

/**
 * 离线合成参数
 */
public class OfflineSynthParams extends SpeechSettings<OfflineSynthParams> {

    // 文本模型文件路径
    private String textDatPath;

    // 声学模型文件路径
    private String speechDatPath;

    private String licenseFilePath;

    private String appCode;

    /**
     * customSynth, openXml and vocoderOptimization keep the text exactly as passed; nothing in
     * this class parses it.
     */
    private String customSynth;

    private String openXml;

    private String vocoderOptimization;

    public void setTextDatPath(String textDatPath) {
        this.textDatPath = textDatPath;
    }

    public void setSpeechDatPath(String speechDatPath) {
        this.speechDatPath = speechDatPath;
    }

    public void setLicenseFilePath(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setCustomSynth(String customSynth) {
        this.customSynth = customSynth;
    }

    public void setOpenXml(String openXml) {
        this.openXml = openXml;
    }

    public void setVocoderOptimization(String vocoderOptimization) {
        this.vocoderOptimization = vocoderOptimization;
    }

}
