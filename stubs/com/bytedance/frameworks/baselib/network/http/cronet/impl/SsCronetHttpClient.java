// Stand-in for TTNet's Cronet client (outside code): no native Cronet engine is present, so network
// switching is refused and DNS resolving through Cronet starts nothing.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import android.content.Context;

public final class SsCronetHttpClient {
    private static volatile String sCustomClientClass;
    private static volatile SsCronetHttpClient sInstance;

    private SsCronetHttpClient() {
    }

    public static void setCustomCronetClientClass(String className) {
        sCustomClientClass = className;
    }

    public static String getCustomCronetClientClass() {
        return sCustomClientClass;
    }

    public static SsCronetHttpClient inst(Context context) {
        if (sInstance == null) {
            synchronized (SsCronetHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new SsCronetHttpClient();
                }
            }
        }
        return sInstance;
    }

    public boolean notifySwitchToMultiNetwork(boolean enable) {
        return false;
    }

    public void triggerSwitchingToCellular() {
    }

    public void ttDnsResolve(String host, int port, String requestId) {
    }
}
