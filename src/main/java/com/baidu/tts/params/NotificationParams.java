/*
 * Keeps the per-second notification count as text, "5" by default, and parses it on every read, so
 * invalid text only fails when it is read.
 */
package com.baidu.tts.params;

import com.baidu.tts.base.BaseModel;

/**
 * 进度通知参数：每秒音频通知几次进度
 */
public class NotificationParams extends BaseModel<NotificationParams> {

    private String countPerSecond = "5";

    public void setCountPerSecond(String countPerSecond) {
        this.countPerSecond = countPerSecond;
    }

    /**
     * 非数字时抛出NumberFormatException
     */
    public int getCountPerSecondValue() {
        return Integer.parseInt(countPerSecond);
    }

}
