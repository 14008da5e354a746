// Stand-in for the downloader core's bandwidth sampler (outside code): no transfer runs here, so the quality stays unknown.
package com.ss.android.socialbase.downloader.network;

public class NetTrafficManager {
    public enum NetworkQuality { UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT }

    private static final NetTrafficManager INSTANCE = new NetTrafficManager();

    public static NetTrafficManager getInstance() {
        return INSTANCE;
    }

    public NetworkQuality getCurrentNetworkQuality() {
        return NetworkQuality.UNKNOWN;
    }
}
