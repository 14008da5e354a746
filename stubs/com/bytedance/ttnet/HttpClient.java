// Stand-in for TTNet (outside code): requests go over OkHttp; there is no native Cronet client.
package com.bytedance.ttnet;

public final class HttpClient {
    private HttpClient() {
    }

    public static boolean isCronetClientEnable() {
        return false;
    }
}
