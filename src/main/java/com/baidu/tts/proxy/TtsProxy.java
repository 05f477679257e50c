/*
 * The command set that TtsEngine forwards to its current proxy: the Lifecycle calls plus listener,
 * context, mode, authentication, string parameters, speak, synthesize and resource loading.
 * TtsEngine creates its SynthesisProxy and DelegatingTtsProxy as implementations of it.
 */
package com.baidu.tts.proxy;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.constants.TtsMode;
import com.baidu.tts.lifecycle.Lifecycle;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.TextParams;
import com.baidu.tts.params.TtsParams;

/**
 * 引擎的命令代理：未初始化时为SynthesisProxy，create后为DelegatingTtsProxy
 */
public interface TtsProxy extends Lifecycle {

    void setTtsListener(TtsListener ttsListener);

    TtsListener getTtsListener();

    void setContext(Context context);

    void setMode(TtsMode ttsMode);

    AuthInfo auth(TtsMode ttsMode);

    /**
     * Every ParamKey takes its value as a string, even the numeric ones.
     */
    void setParam(ParamKey key, String value);

    void speak(TextParams textParams);

    void synthesize(TextParams textParams);

    TtsParams getTtsParams();

    int loadCustomResource(CustomResourceParams customResource);

    int freeCustomResource(CustomResourceParams customResource);

    int loadModel(ModelResourceParams modelResource);

}
