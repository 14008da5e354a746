// Stand-in for the downloader API (outside code): the default event config.
package com.ss.android.download.api.download;

public class SimpleDownloadEventConfig implements DownloadEventConfig {
    private String refer;

    @Override
    public void setRefer(String refer) {
        this.refer = refer;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    @Override
    public String getClickButtonTag() {
        return "embeded_ad";
    }
}
