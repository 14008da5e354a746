// Stand-in for the Weibo share SDK (the Weibo app is not on the device): a video share item.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
