/*
 * Single speaker with id "0"; parse returns it for exactly that id and null otherwise, since a
 * digit has no letter case.
 */
package com.baidu.tts.constants;

/**
 * 在线合成的发音人，id为参数值
 */
public enum Speaker {
    FEMALE("0");

    private final String id;

    Speaker(String id) {
        this.id = id;
    }

    /**
     * 按id(不分大小写)查找，没有时返回null
     */
    public static Speaker parse(String id) {
        for (Speaker item : values()) {
            if (item.id.equalsIgnoreCase(id)) {
                return item;
            }
        }
        return null;
    }
}
