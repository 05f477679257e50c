/*
 * Collects every TTS setting in one object: model parameters covering the online and offline
 * synthesizers, and player parameters. setParam takes a key and a string value and routes it to
 * the sub-object and setter that handle it. Some values are converted on the way through parse
 * methods or Integer.parseInt. The getters return the live sub-objects, so later setParam calls
 * change the same instances the synthesizer and player were given.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseModel;
import com.baidu.tts.constants.AudioEncoding;
import com.baidu.tts.constants.Bitrate;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.Speaker;
import com.baidu.tts.constants.TextEncoding;
import com.baidu.tts.modules.synth.params.offline.OfflineSynthParams;
import com.baidu.tts.modules.synth.params.online.OnlineSynthParams;

/**
 * tts参数
 */
public class TtsParams extends BaseModel<TtsParams> {

    // 模型参数
    private ModelParams modelParams = new ModelParams();

    // stream参数
    private PlayerParams streamParams = new PlayerParams();

    public ModelParams getModelParams() {
        return modelParams;
    }

    public PlayerParams getStreamParams() {
        return streamParams;
    }

    public OnlineSynthParams getSynthModel() {
        return modelParams.getSynthModel();
    }

    public OfflineSynthParams getTextModel() {
        return modelParams.getTextModel();
    }

    /**
     * 设置合成参数
     */
    public void setParam(ParamKey key, String value) {
        applyParam(key, value);
    }


    /**
     * Keys are tested in order and the first match wins. Because equals is called on the constant,
     * a null key matches nothing. A key with no branch is ignored without any error.
     */
    private void applyParam(ParamKey key, String value) {
        if (ParamKey.SPEED.equals(key)) {
            // Speed, volume and pitch go through ModelParams, which copies them into both the
            // online and offline models.
            modelParams.setSpeed(value);
        } else if (ParamKey.VOLUME.equals(key)) {
            modelParams.setVolume(value);
        } else if (ParamKey.PITCH.equals(key)) {
            modelParams.setPitch(value);
        } else if (ParamKey.TEXT_DAT_PATH.equals(key)) {
            // Data paths, license path, app code and other offline-only settings go only to the
            // offline model.
            modelParams.getTextModel().setTextDatPath(value);
        } else if (ParamKey.SPEECH_DAT_PATH.equals(key)) {
            modelParams.getTextModel().setSpeechDatPath(value);
        } else if (ParamKey.TTS_LICENSE_FILE_PATH.equals(key)) {
            modelParams.getTextModel().setLicenseFilePath(value);
        } else if (ParamKey.APP_CODE.equals(key)) {
            modelParams.getTextModel().setAppCode(value);
        } else if (ParamKey.TEXT_ENCODE.equals(key)) {
            // The text encoding is parsed into TextEncoding and applied only to the online model,
            // not the offline one.
            modelParams.getSynthModel().setEncoding(TextEncoding.parse(value));
        } else if (ParamKey.NOTIFICATION_COUNT_PER_SECOND.equals(key)) {
            // The notification count is the only key here that goes to the player's notification
            // parameters, not a model.
            streamParams.getNotificationParams().setCountPerSecond(value);
        } else if (ParamKey.PRODUCT_ID.equals(key)) {
            modelParams.getSynthModel().setProductId(value);
        } else if (ParamKey.AUDIO_ENCODE.equals(key)) {
            modelParams.getSynthModel().setAudioEncoding(AudioEncoding.parse(value));
        } else if (ParamKey.BITRATE.equals(key)) {
            modelParams.getSynthModel().setBitrate(Bitrate.parse(value));
        } else if (ParamKey.BACKGROUND.equals(key)) {
            modelParams.getSynthModel().setBackground(value);
        } else if (ParamKey.CUSTOM_SYNTH.equals(key)) {
            modelParams.getTextModel().setCustomSynth(value);
        } else if (ParamKey.LANGUAGE.equals(key)) {
            // 语言参数同时设置给在线和离线模型
            modelParams.getSynthModel().setLanguage(value);
            modelParams.getTextModel().setLanguage(value);
        } else if (ParamKey.OPEN_XML.equals(key)) {
            modelParams.getTextModel().setOpenXml(value);
        } else if (ParamKey.PUNCTUATION.equals(key)) {
            modelParams.getSynthModel().setPunctuation(value);
        } else if (ParamKey.SPEAKER.equals(key)) {
            // The speaker string is parsed into a Speaker before it goes to the online model.
            modelParams.getSynthModel().setSpeaker(Speaker.parse(value));
        } else if (ParamKey.STYLE.equals(key)) {
            modelParams.getSynthModel().setStyle(value);
        } else if (ParamKey.TERRITORY.equals(key)) {
            modelParams.getSynthModel().setTerritory(value);
        } else if (ParamKey.TTS_VOCODER_OPTIMIZATION.equals(key)) {
            modelParams.getTextModel().setVocoderOptimization(value);
        } else if (ParamKey.API_KEY.equals(key)) {
            modelParams.getSynthModel().setApiKey(value);
        } else if (ParamKey.SECRET_KEY.equals(key)) {
            modelParams.getSynthModel().setSecretKey(value);
        } else if (ParamKey.STREAM_TYPE.equals(key)) {
            // The value must be a decimal integer; "3" gives stream type 3, and anything else
            // throws NumberFormatException out of setParam.
            int type = Integer.parseInt(value);
            streamParams.setStreamType(type);
        }
    }

}
