// Stand-in for the Weibo share SDK (the Weibo app is not on the device): a web page share item.
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;
}
