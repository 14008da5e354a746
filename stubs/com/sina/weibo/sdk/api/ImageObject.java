// Stand-in for the Weibo share SDK (the Weibo app is not on the device): a single image share item.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
