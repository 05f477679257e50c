/*
 * Groups the online and offline synthesis parameter objects, and sends speed, volume and pitch to
 * both so the two models stay in step. The getters hand out the live objects, so changes made
 * through them show up here.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseModel;
import com.baidu.tts.modules.synth.params.offline.OfflineSynthParams;
import com.baidu.tts.modules.synth.params.online.OnlineSynthParams;

/**
 * 模型参数
 */
public class ModelParams extends BaseModel<ModelParams> {

    // 在线合成参数
    private OnlineSynthParams synthModel = new OnlineSynthParams();

    // 离线合成参数
    private OfflineSynthParams textModel = new OfflineSynthParams();

    public OnlineSynthParams getSynthModel() {
        return synthModel;
    }

    public OfflineSynthParams getTextModel() {
        return textModel;
    }

    /**
     * The same string goes to both models unchanged; for example "7" sets speed 7 online and
     * offline.
     */
    public void setSpeed(String v) {
        synthModel.setSpeed(v);
        textModel.setSpeed(v);
    }

    public void setVolume(String v) {
        synthModel.setVolume(v);
        textModel.setVolume(v);
    }

    public void setPitch(String v) {
        synthModel.setPitch(v);
        textModel.setPitch(v);
    }
}
