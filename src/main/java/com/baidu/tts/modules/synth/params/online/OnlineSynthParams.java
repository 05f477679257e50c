/*
 * Online synthesis settings. Encoding, bitrate and speaker are typed as enums with one constant
 * each (PCM, BPS_16K, FEMALE), whose parse methods turn ids such as "pcm" into constants and give
 * null for unknown ids. The remaining settings, keys included, are kept as strings, and the class
 * declares only setters.
 */
package com.baidu.tts.modules.synth.params.online;

import com.baidu.tts.constants.AudioEncoding;
import com.baidu.tts.constants.Bitrate;
import com.baidu.tts.constants.Speaker;
import com.baidu.tts.params.SpeechSettings;

/**
 * 在线合成参数
 */
public class OnlineSynthParams extends SpeechSettings<OnlineSynthParams> {

    private String productId;

    private AudioEncoding audioEncoding;

    private Bitrate bitrate;

    // 背景音
    private String background;

    // 标点的读法
    private String punctuation;

    private Speaker speaker;

    private String style;

    private String territory;

    /**
     * apiKey and secretKey are stored as given; nothing in this class reads or checks them.
     */
    private String apiKey;

    private String secretKey;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAudioEncoding(AudioEncoding audioEncoding) {
        this.audioEncoding = audioEncoding;
    }

    public void setBitrate(Bitrate bitrate) {
        this.bitrate = bitrate;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPunctuation(String punctuation) {
        this.punctuation = punctuation;
    }

    public void setSpeaker(Speaker speaker) {
        this.speaker = speaker;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
