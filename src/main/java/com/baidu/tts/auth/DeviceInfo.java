/*
 * Caches a device's CUID and license string, each fetched on first request using the Context
 * behind a weak reference. A null result is not cached, so the next call tries the lookup again.
 */
package com.baidu.tts.auth;

import android.content.Context;

import com.baidu.android.common.util.CommonParam;
import com.baidu.tts.tools.ContextTools;
import com.baidu.tts.tools.KeyValueTools;

import java.lang.ref.WeakReference;

public class DeviceInfo {

    private String cuid;
    private String license;
    private WeakReference<Context> contextRef;

    public DeviceInfo(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * 获取cuid，首次调用时读取并缓存
     */
    public String getCuid() {
        if (null == this.cuid) {
            this.cuid = CommonParam.getCUID(getContext());
        }
        return this.cuid;
    }

    /**
     * 获取license，首次调用时读取并缓存
     */
    public String getLicense() {
        if (null == this.license) {
            this.license = KeyValueTools.getString(ContextTools.resolve(getContext()), "baidu_tts_license");
        }
        return this.license;
    }

    private Context getContext() {
        // Gives null when no reference was supplied or the Context has already been collected.
        return contextRef == null ? null : contextRef.get();
    }


}
