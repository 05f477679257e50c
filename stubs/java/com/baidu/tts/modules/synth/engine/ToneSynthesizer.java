/*
 * Stand-in for the speech engine (online, offline and mixed synthesis), which can't be had here.
 * It speaks no words: each character of the text becomes a short tone (a pause for spaces and
 * punctuation), so the audio's length follows the text and the manager, player and listener run
 * on real PCM data. Speed, volume and pitch from the synthesis params shape the tones. It has no
 * models or custom resources to load.
 */
package com.baidu.tts.modules.synth.engine;

import android.text.TextUtils;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.base.BaseModel;
import com.baidu.tts.constants.AudioFormat;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.SpeechSettings;
import com.baidu.tts.params.SynthResult;
import com.baidu.tts.params.TextParams;

/**
 * 替身合成器：每个字一个短音
 */
public class ToneSynthesizer implements Synthesizer {

    private SpeechSettings<?> settings;

    @Override
    public void setParams(BaseModel<?> params) {
        // 混合模式取在线部分，语速音量音调两部分相同
        if (params instanceof ModelParams) {
            settings = ((ModelParams) params).getSynthModel();
        } else {
            settings = (SpeechSettings<?>) params;
        }
    }

    @Override
    public SynthResult synthesize(TextParams textParams) {
        String text = textParams.getText();
        if (TextUtils.isEmpty(text)) {
            return SynthResult.fromTextAndError(textParams, new TtsError(TtsError.EMPTY_TEXT, "合成文本为空"));
        }
        int sampleRate = AudioFormat.PCM_16K.getSampleRate();
        // 语速0~9：语速5时每字150毫秒(音长占2/3，其余为间隔)
        int slot = (int) (sampleRate * 3 / (2 * (settings.getSpeedValue() + 5)));
        int tone = slot * 2 / 3;
        // 音量0~15
        double amplitude = Math.min(32767, 32767 * settings.getVolumeValue() / 15.0);
        long pitch = settings.getPitchValue();

        byte[] audio = new byte[text.length() * slot * 2];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                continue;
            }
            // 音调0~9决定基频，各字再按字符略有高低
            double frequency = 200 + 40 * pitch + (c % 5) * 30;
            for (int n = 0; n < tone; n++) {
                double envelope = Math.sin(Math.PI * n / tone);
                short sample = (short) (amplitude * envelope * Math.sin(2 * Math.PI * frequency * n / sampleRate));
                int at = (i * slot + n) * 2;
                audio[at] = (byte) sample;
                audio[at + 1] = (byte) (sample >> 8);
            }
        }

        SynthResult result = SynthResult.fromTextParams(textParams);
        result.setAudioFormat(AudioFormat.PCM_16K);
        result.setAudio(audio);
        result.setOffset(0);
        result.setLength(audio.length);
        return result;
    }

    @Override
    public int loadCustomResource(CustomResourceParams customResource) {
        return -1;
    }

    @Override
    public int freeCustomResource(CustomResourceParams customResource) {
        return -1;
    }

    @Override
    public int loadModel(ModelResourceParams modelResource) {
        return -1;
    }

}
