/*
 * Returns the application context of the one given; a null argument throws NullPointerException.
 */
package com.baidu.tts.tools;

import android.content.Context;

/**
 * Context工具
 */
public class ContextTools {

    /**
     * 取应用级的Context，以免引用到界面
     */
    public static Context resolve(Context context) {
        return context.getApplicationContext();
    }

}
