// Stand-in for the Weibo share SDK (the Weibo app is not on the device): a multi-image share item.
package com.sina.weibo.sdk.api;

import android.net.Uri;

import java.util.ArrayList;

public class MultiImageObject {
    public ArrayList<Uri> imageList;
}
