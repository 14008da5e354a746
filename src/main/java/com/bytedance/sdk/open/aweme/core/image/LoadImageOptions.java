package com.bytedance.sdk.open.aweme.core.image;

import android.widget.ImageView;

/**
 * What to load and where to show it.
 */
public class LoadImageOptions {
    public final String url;
    public final ImageView targetView;

    public LoadImageOptions(String url, ImageView targetView) {
        this.url = url;
        this.targetView = targetView;
    }
}
