/*
 * Lets the SDK ask the host app to load an image by address into a view.
 */
package com.bytedance.sdk.open.aweme.core;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

/**
 * The host's image loader.
 */
public interface OpenImageService extends OpenService {
    void loadImage(Context context, LoadImageOptions options);
}
