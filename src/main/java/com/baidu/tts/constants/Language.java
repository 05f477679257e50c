/*
 * Language keyed by id "zh"; getId exposes the id and parse maps it back case-insensitively,
 * giving null for unknown or null input.
 */
package com.baidu.tts.constants;

/**
 * 合成语言
 */
public enum Language {
    ZH("zh");

    private final String id;

    Language(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 按id(不分大小写)查找语言，没有时返回null
     */
    public static Language parse(String id) {
        for (Language language : values()) {
            if (language.id.equalsIgnoreCase(id)) {
                return language;
            }
        }
        return null;
    }
}
