// Stand-in for the ad downloader API (outside code): an ad download's event tags.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.SimpleDownloadEventConfig;

public class AdDownloadEventConfig extends SimpleDownloadEventConfig {
    private String clickButtonTag;
    private String clickItemTag;
    private boolean enableV3Event;
    private boolean enableClickEvent;

    @Override
    public String getClickButtonTag() {
        return clickButtonTag;
    }

    public static class Builder {
        private final AdDownloadEventConfig config = new AdDownloadEventConfig();

        public Builder setClickButtonTag(String tag) {
            config.clickButtonTag = tag;
            return this;
        }

        public Builder setClickItemTag(String tag) {
            config.clickItemTag = tag;
            return this;
        }

        public Builder setIsEnableV3Event(boolean enable) {
            config.enableV3Event = enable;
            return this;
        }

        public Builder setIsEnableClickEvent(boolean enable) {
            config.enableClickEvent = enable;
            return this;
        }

        public AdDownloadEventConfig build() {
            return config;
        }
    }
}
