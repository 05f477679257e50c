/*
 * Single audio encoding with id "pcm"; parse compares case-insensitively, so "PCM" also gives PCM,
 * while any other id, null included, gives null.
 */
package com.baidu.tts.constants;

/**
 * 在线合成的音频编码，id为参数值
 */
public enum AudioEncoding {
    PCM("pcm");

    private final String id;

    AudioEncoding(String id) {
        this.id = id;
    }

    /**
     * 按id(不分大小写)查找，没有时返回null
     */
    public static AudioEncoding parse(String id) {
        for (AudioEncoding item : values()) {
            if (item.id.equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }
}
