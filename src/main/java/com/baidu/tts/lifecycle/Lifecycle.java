/*
 * Five lifecycle calls; TtsManager passes each one to TtsComponents, which passes it to the
 * player.
 */
package com.baidu.tts.lifecycle;

/**
 * 生命周期：创建、开始、暂停、恢复、销毁
 */
public interface Lifecycle {

    void create();

    void start();

    void pause();

    void resume();

    void destroy();

}
