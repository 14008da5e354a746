// Stand-in for the crash kit (outside code): keeps its parameters and hands Java crashes to the callback; uploads nothing.
package com.netease.androidcrashhandler;

import android.content.Context;

import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack;

import java.util.HashMap;
import java.util.Map;

public final class NTCrashHunterKit {
    /** The parameters a crash report would carry. */
    public static final class ParamsInfo {
        private final Map<String, String> params = new HashMap<>();

        public synchronized void putParam(String key, String value) {
            params.put(key, value);
        }

        public synchronized String getParam(String key) {
            return params.get(key);
        }
    }

    private static final NTCrashHunterKit KIT = new NTCrashHunterKit();
    private final ParamsInfo paramsInfo = new ParamsInfo();
    private volatile boolean agreed;
    private volatile JavaCrashCallBack callBack;

    public static NTCrashHunterKit sharedKit() {
        return KIT;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            JavaCrashCallBack cb = callBack;
            if (cb != null) {
                cb.crashCallBack(e);
            }
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        });
    }

    public void setJavaCrashCallBack(JavaCrashCallBack callBack) {
        this.callBack = callBack;
    }

    public ParamsInfo getmCurrentParamsInfo() {
        return paramsInfo;
    }

    public void throughUserAgreement() {
        agreed = true;
    }

    public boolean isUserAgreed() {
        return agreed;
    }
}
