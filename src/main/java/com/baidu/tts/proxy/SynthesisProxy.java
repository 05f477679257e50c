/*
 * Proxy used before initialization. create fills in default parameters and mode, builds a
 * synthesizer for the mode plus an audio player, puts them into a new TtsManager stored on the
 * engine, starts that manager, and switches the engine to its ready proxy. Until that switch,
 * speak, synthesize and the resource calls only report the uninitialized state to the engine, and
 * the resource calls return -1. The steps in create run in a fixed chain: mode branch,
 * prepareTask, then startTask.
 */
package com.baidu.tts.proxy;

import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.auth.ConfigManager;
import com.baidu.tts.constants.SynthesizerType;
import com.baidu.tts.constants.TtsMode;
import com.baidu.tts.core.manager.TtsComponents;
import com.baidu.tts.core.manager.TtsManager;
import com.baidu.tts.modules.player.audio.AudioPlayer;
import com.baidu.tts.modules.player.audio.AudioTrackPlayer;
import com.baidu.tts.modules.synth.SynthesizerFactory;
import com.baidu.tts.modules.synth.engine.Synthesizer;
import com.baidu.tts.modules.synth.params.offline.OfflineSynthParams;
import com.baidu.tts.modules.synth.params.online.OnlineSynthParams;
import com.baidu.tts.params.CustomResourceParams;
import com.baidu.tts.params.ModelResourceParams;
import com.baidu.tts.params.PlayerParams;
import com.baidu.tts.params.TextParams;
import com.baidu.tts.params.TtsParams;

/**
 * 未初始化时的命令代理，create时按合成模式搭建合成任务，
 * 完成后切换到引擎提供的代理
 */
public class SynthesisProxy extends AbstractTtsProxy {

    public SynthesisProxy(TtsEngine engine) {
        super(engine);
    }

    @Override
    public void create() {
        super.create();
        // The shared ConfigManager's create has an empty body, so this call changes no state.
        ConfigManager config = ConfigManager.getInstance();

        // 初始化配置信息
        config.create();

        TtsParams ttsParams = getTtsParams();
        // Missing parameters are replaced with defaults and stored on the engine, so later
        // getTtsParams calls return this same object.
        if (ttsParams == null) {
            ttsParams = new TtsParams();
            this.engine.storeTtsParams(ttsParams);
        }
        TtsMode ttsMode = engine.getMode();
        // With no mode chosen, ONLINE is used and stored so the engine reports the mode actually
        // built.
        if (ttsMode == null) {
            ttsMode = TtsMode.ONLINE;
            this.engine.storeMode(ttsMode);
        }

        switch (ttsMode) {
            case ONLINE:
                synthesizeOnline(ttsParams);
                break;
            case OFFLINE:
                synthesizeOffline(ttsParams);
                break;
            case MIX:
                synthesizeMix(ttsParams);
                break;
            // A mode with no branch builds nothing: no manager is stored and this proxy stays
            // active.
            default:
                break;
        }
    }

    /**
     * 配置在线合成
     *
     * @param ttsParams tts参数
     */
    private void synthesizeOnline(TtsParams ttsParams) {
        Synthesizer synthesizer = SynthesizerFactory.getInstance().createSynthesizer(SynthesizerType.ONLINE);
        // The online synthesizer gets only the online parameter object, so offline-only settings
        // have no effect in this mode.
        OnlineSynthParams onlineParams = ttsParams.getSynthModel();

        // 配置在线合成参数
        synthesizer.setParams(onlineParams);
        // 准备任务所有参数
        prepareTask(synthesizer, ttsParams);
    }

    /**
     * 配置离线合成
     *
     * @param ttsParams tts参数
     */
    private void synthesizeOffline(TtsParams ttsParams) {
        Synthesizer synthesizer = SynthesizerFactory.getInstance().createSynthesizer(SynthesizerType.OFFLINE);
        // The offline synthesizer likewise gets only the offline parameter object.
        OfflineSynthParams offlineParams = ttsParams.getTextModel();
        // 配置离线合成参数
        synthesizer.setParams(offlineParams);

        // 准备任务
        prepareTask(synthesizer, ttsParams);
    }

    /**
     * 配置离线在线混合合成
     *
     * @param ttsParams tts参数
     */
    private void synthesizeMix(TtsParams ttsParams) {
        Synthesizer synthesizer = SynthesizerFactory.getInstance().createSynthesizer(SynthesizerType.MIX);

        // 配置混合模型
        synthesizer.setParams(ttsParams.getModelParams());

        // 准备任务
        prepareTask(synthesizer, ttsParams);
    }

    /**
     * 准备任务，创建播放器并配置stream参数
     *
     * @param synthesizer 合成器
     * @param ttsParams tts参数
     */
    private void prepareTask(Synthesizer synthesizer,
                             TtsParams ttsParams) {

        // A new AudioTrackPlayer is made on each create and set up from the stream parameters,
        // including any stream type or notification count set earlier.
        AudioPlayer player =
                new AudioTrackPlayer();
        PlayerParams streamParams = ttsParams.getStreamParams();
        player.setParams(streamParams);

        // 开始任务
        startTask(synthesizer, player, ttsParams);
    }

    /**
     * 开始任务，创建管理器并切换代理
     *
     * @param synthesizer 合成器
     * @param player 播放器
     * @param ttsParams tts参数
     */
    private void startTask(Synthesizer synthesizer,
                           AudioPlayer player, TtsParams ttsParams) {
        TtsManager manager = new TtsManager();

        // The manager is stored before it is configured and created, so getManager on the engine
        // already returns it while these steps run.
        this.engine.storeManager(manager);

        // 关联任务组
        TtsComponents components =
                new TtsComponents(synthesizer, player, ttsParams);
        manager.setComponents(components);

        // 设置外部监控器
        TtsListener ttsListener = getTtsListener();
        // The listener is passed on only when one was set before create.
        if (ttsListener != null) {
            manager.setTtsListener(ttsListener);
        }

        // 启动管理器
        manager.create();

        // 代理替换
        attachProxy(this.engine.getReadyProxy());
    }

    @Override
    public void speak(TextParams textParams) {
        // Before create there is no manager, so the request is handed to the engine's
        // uninitialized handling and the text is not kept.
        this.engine.handleUninitialized();
    }

    @Override
    public void synthesize(TextParams textParams) {
        this.engine.handleUninitialized();
    }

    @Override
    public int loadCustomResource(CustomResourceParams customResource) {
        this.engine.handleUninitialized();
        // -1 tells the caller the resource call was not carried out because initialization has not
        // happened.
        return -1;
    }

    @Override
    public int freeCustomResource(CustomResourceParams customResource) {
        this.engine.handleUninitialized();
        return -1;
    }

    @Override
    public int loadModel(ModelResourceParams modelResource) {
        this.engine.handleUninitialized();
        return -1;
    }

}
