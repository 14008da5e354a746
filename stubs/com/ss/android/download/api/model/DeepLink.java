// Stand-in for the downloader API (outside code): the app link and web page of a download.
package com.ss.android.download.api.model;

public class DeepLink {
    private long id;
    private String packageName;
    private String openUrl;
    private String webUrl;
    private String webTitle;
    private boolean jumpToDetailPage;

    public DeepLink() {
    }

    public DeepLink(String openUrl, String webUrl, String webTitle) {
        this.openUrl = openUrl;
        this.webUrl = webUrl;
        this.webTitle = webTitle;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getOpenUrl() { return openUrl; }
    public void setOpenUrl(String openUrl) { this.openUrl = openUrl; }
    public String getWebUrl() { return webUrl; }
    public void setWebUrl(String webUrl) { this.webUrl = webUrl; }
    public String getWebTitle() { return webTitle; }
    public void setWebTitle(String webTitle) { this.webTitle = webTitle; }
    public boolean isJumpToDetailPage() { return jumpToDetailPage; }
    public void setJumpToDetailPage(boolean jumpToDetailPage) { this.jumpToDetailPage = jumpToDetailPage; }
}
