/*
 * Stand-in: the speech synthesizer interface of the TTS layer. The real online/offline/mixed speech
 * engines are not part of this project; ToneSynthesizer (a stand-in) is the only implementation.
 */
package com.baidu.tts.modules.synth.engine;

import com.baidu.tts.base.BaseModel;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.SynthResult;
import com.baidu.tts.params.TextParams;

/**
 * 合成器：把文本合成为16位单声道PCM(constants.AudioFormat.PCM_16K)
 */
public interface Synthesizer {

    /**
     * 合成参数：在线模式为OnlineSynthParams，离线模式为OfflineSynthParams，混合模式为ModelParams
     */
    void setParams(BaseModel<?> params);

    /**
     * 合成整段文本，返回的结果带文本参数和音频(offset 0，length为音频字节数)，出错时带错误
     */
    SynthResult synthesize(TextParams textParams);

    /**
     * 资源操作返回0为成功，负数为失败
     */
    int loadCustomResource(CustomResourceParams customResource);

    int freeCustomResource(CustomResourceParams customResource);

    int loadModel(ModelResourceParams modelResource);

}
