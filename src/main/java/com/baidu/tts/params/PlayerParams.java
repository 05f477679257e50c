/*
 * Player settings: the stream type goes into the AudioTrack constructor, so it has to be set
 * before the player's create; notificationParams is built once and is never null.
 */
package com.baidu.tts.params;

import android.media.AudioManager;

import com.baidu.tts.base.BaseModel;

/**
 * 播放参数：音频流类型和进度通知参数
 */
public class PlayerParams extends BaseModel<PlayerParams> {

    // 音频流类型，默认媒体音量
    private int streamType = AudioManager.STREAM_MUSIC;

    private NotificationParams notificationParams = new NotificationParams();

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public NotificationParams getNotificationParams() {
        return notificationParams;
    }

}
