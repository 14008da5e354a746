package com.bytedance.sdk.open.douyin;

/**
 * The client key the app was given for the open platform.
 */
public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
