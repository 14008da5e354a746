package com.bytedance.sdk.open.tt;

/**
 * The client key shared by the share and lite-app helpers.
 */
public class ClientConfig {
    public final String clientKey;

    public ClientConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
