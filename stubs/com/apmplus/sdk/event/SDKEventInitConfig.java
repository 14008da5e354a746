// Stand-in for the APM event SDK's init options.
package com.apmplus.sdk.event;

import android.content.Context;

public class SDKEventInitConfig {
    Context context;
    String aid;
    String token;
    String channel;
    boolean debugMode;
    String hostAid;
    String appVersion;
    String updateVersionCode;
    SDKEventIDynamicParams dynamicParams;

    public static Builder builder() {
        return new Builder();
    }

    public String getAid() {
        return aid;
    }

    public SDKEventIDynamicParams getDynamicParams() {
        return dynamicParams;
    }

    public static class Builder {
        private final SDKEventInitConfig config = new SDKEventInitConfig();

        public Builder context(Context context) {
            config.context = context;
            return this;
        }

        public Builder aid(String aid) {
            config.aid = aid;
            return this;
        }

        public Builder token(String token) {
            config.token = token;
            return this;
        }

        public Builder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder hostAid(String hostAid) {
            config.hostAid = hostAid;
            return this;
        }

        public Builder appVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder updateVersionCode(String updateVersionCode) {
            config.updateVersionCode = updateVersionCode;
            return this;
        }

        public Builder setDynamicParams(SDKEventIDynamicParams params) {
            config.dynamicParams = params;
            return this;
        }

        public SDKEventInitConfig build() {
            return config;
        }
    }
}
