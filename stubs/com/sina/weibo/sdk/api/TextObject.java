// Stand-in for the Weibo share SDK (the Weibo app is not on the device): a text share item.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
