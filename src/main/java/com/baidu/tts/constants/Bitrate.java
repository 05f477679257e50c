/*
 * Single bitrate with id "16k"; parse returns it for any letter case of that id and null for
 * everything else, null included.
 */
package com.baidu.tts.constants;

/**
 * 在线合成的码率，id为参数值
 */
public enum Bitrate {
    BPS_16K("16k");

    private final String id;

    Bitrate(String id) {
        this.id = id;
    }

    /**
     * 按id(不分大小写)查找，没有时返回null
     */
    public static Bitrate parse(String id) {
        for (Bitrate item : values()) {
            if (item.id.equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }
}
