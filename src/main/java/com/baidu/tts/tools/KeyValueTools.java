/*
 * Reads strings from the private preferences file STORE_NAME; the platform caches that file, so
 * repeated lookups do not reload it.
 */
package com.baidu.tts.tools;

import android.content.Context;

/**
 * 语音层的键值存储(应用私有的SharedPreferences)
 */
public class KeyValueTools {

    private static final String STORE_NAME = "baidu_tts";

    /**
     * 读取键值，没有时返回null
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

}
