/*
 * A plain mutable holder of the mini app's title, description, id and url. Setters store values as
 * given with no checks, getters hand them back, and every field stays null until it is set.
 */
package com.bytedance.ttgame.tob.optional.share.api;

/**
 * The Douyin mini app a share links to.
 */
public class TTDYMicroAppInfo {
    private String appTitle;
    private String description;
    private String appId;
    private String appUrl;

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
