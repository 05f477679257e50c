/*
 * Encodings pairing a parameter id with a Java charset name: UTF8 has id "utf8" and charset
 * "UTF-8". parse matches only the id, case-insensitively, so parse("UTF-8") returns null while
 * parse("UTF8") returns UTF8.
 */
package com.baidu.tts.constants;

/**
 * 文本编码：id为参数值，charset为Java的字符集名
 */
public enum TextEncoding {
    UTF8("utf8", "UTF-8");

    private final String id;
    private final String charset;

    TextEncoding(String id, String charset) {
        this.id = id;
        this.charset = charset;
    }

    public String getId() {
        return id;
    }

    public String getCharset() {
        return charset;
    }

    /**
     * 按id(不分大小写)查找编码，没有时返回null
     */
    public static TextEncoding parse(String id) {
        for (TextEncoding encoding : values()) {
            if (encoding.id.equalsIgnoreCase(id)) {
                return encoding;
            }
        }
        return null;
    }
}
