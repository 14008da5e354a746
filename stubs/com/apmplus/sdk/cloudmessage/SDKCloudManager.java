// Stand-in for the APM cloud-message client: registers the device for remote log commands; no command host is reached.
package com.apmplus.sdk.cloudmessage;

import com.monitor.cloudmessage.config.SDKCloudInitConfig;

public class SDKCloudManager {

    private static final SDKCloudManager sInstance = new SDKCloudManager();
    private volatile SDKCloudInitConfig config;

    public static SDKCloudManager getInstance() {
        return sInstance;
    }

    public void init(SDKCloudInitConfig config) {
        this.config = config;
    }

    /** The device registration, or null before init. */
    public SDKCloudInitConfig getConfig() {
        return config;
    }
}
