// Stand-in for the UniSDK share request.
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

public class ShareInfo {
    private String type;
    private String text;
    private String title;
    private String desc;
    private String link;
    private String image;
    private String musicUrl;
    private String videoUrl;
    private String tag;
    private String extJson;
    private int shareChannel;
    private Bitmap shareThumb;
    private Bitmap shareBitmap;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getMusicUrl() { return musicUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getTag() { return tag; }
    public String getExtJson() { return extJson; }
    public int getShareChannel() { return shareChannel; }
    public void setShareChannel(int shareChannel) { this.shareChannel = shareChannel; }
    public Bitmap getShareThumb() { return shareThumb; }
    public Bitmap getShareBitmap() { return shareBitmap; }

    @Override
    public String toString() {
        return "ShareInfo{type=" + type + ", title=" + title + ", text=" + text + ", link=" + link
                + ", image=" + image + ", videoUrl=" + videoUrl + ", shareChannel=" + shareChannel + "}";
    }
}
