/*
 * Holds process-wide TTS settings and per-Context device sessions behind one lazily created shared
 * instance. The constructor seeds two default config entries, which getConfig and getVersion read
 * back. setContext stores a weak reference to the current Context, which getCurrentSession and
 * getCuid use to find or create a DeviceInfo in the sessions table. destroy clears every session
 * and the current reference, and getContext needs a setContext call before it.
 */
package com.baidu.tts.auth;

import android.content.Context;

import com.baidu.tts.constants.ParamKey;
import com.baidu.tts.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class ConfigManager implements Lifecycle {

    /**
     * volatile lets other threads see a fully built instance through the unlocked first check in
     * getInstance.
     */
    private static volatile ConfigManager instance = null;

    private WeakReference<Context> contextRef;

    /**
     * WeakReference does not override equals or hashCode, so lookups match only the exact same
     * reference object, not the same Context.
     */
    private Hashtable<WeakReference<Context>, DeviceInfo> sessions =
            new Hashtable<WeakReference<Context>, DeviceInfo>();

    private Hashtable<String, Object> configs =
            new Hashtable<String, Object>();

    // 唯一实例
    public static ConfigManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
        configs.put(ParamKey.CTP.getKey(), "10");
        configs.put(ParamKey.VERSION.getKey(), "TTS2.1.0_1.9.1");
    }

    @Override
    public void create() {

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        sessions.clear();
        contextRef = null;
    }


    /**
     * 按context的引用管理会话，引用为空时返回null
     *
     * @param contextRef context的弱引用
     */
    public DeviceInfo getSession(WeakReference<Context> contextRef) {
        DeviceInfo session = null;
        if (contextRef == null) {
            return session;
        }
        // On a miss a DeviceInfo is created and stored, so a non-null reference always yields a
        // session.
        session = sessions.get(contextRef);
        if (session == null) {
            session = new DeviceInfo(contextRef);
            sessions.put(contextRef, session);
        }
        return session;
    }

    /**
     * 获取当前会话
     */
    public DeviceInfo getCurrentSession() {
        // Gives null before any setContext or after destroy, because getSession returns null for a
        // null reference.
        return getSession(contextRef);
    }

    public Context getContext() {
        return contextRef.get();
    }

    public void setContext(Context context) {
        // Each call wraps the Context in a new reference, so the next getCurrentSession misses and
        // creates a fresh DeviceInfo even for the same Context.
        this.contextRef = new WeakReference<Context>(context);
    }

    public String getConfig(String name) {
        String ret = null;
        try {
            // A stored value that is not a String raises ClassCastException, which is swallowed,
            // so the caller gets null.
            ret = (String) configs.get(name);
        } catch (Exception e) {
        }
        return ret;
    }


    public String getCuid() {
        DeviceInfo session = getCurrentSession();
        return session == null ? null : session
                .getCuid();
    }

    public String getVersion() {
        return getConfig(ParamKey.VERSION.getKey());
    }

}
