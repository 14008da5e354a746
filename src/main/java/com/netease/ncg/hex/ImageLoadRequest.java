/*
 * Options for loading one image: its source URL, a placeholder and error drawable, target size,
 * corner radius, caching choices, a signature and a transformation. Callers set the public fields
 * after construction.
 */
package com.netease.ncg.hex;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.signature.ObjectKey;
import com.netease.android.cloudgame.application.CGApp;

public class ImageLoadRequest {
    public final String url;
    public final Uri uri;

    public Priority priority = Priority.NORMAL;
    public Drawable placeholder = null;
    public Drawable errorDrawable = null;
    public int width = 0;
    public int height = 0;
    public int radius = 0;
    public boolean skipMemoryCache = false;
    public boolean onlyFromCache = false;
    public boolean cacheable = true;
    public ObjectKey signature = null;
    public Transformation<?> transformation = null;

    public ImageLoadRequest(@Nullable String url) {
        this.url = url;
        this.uri = null;
    }

    /**
     * A request built from a drawable id has no URL; the resource is loaded at once and becomes
     * the placeholder.
     */
    public ImageLoadRequest(int drawableId) {
        this.url = null;
        this.uri = null;
        // getDrawable throws Resources.NotFoundException for an id that does not exist.
        this.placeholder = CGApp.getApplicationContext().getDrawable(drawableId);
    }

    public ImageLoadRequest(@Nullable String url, int placeholderId) {
        this.placeholder = CGApp.getApplicationContext().getDrawable(placeholderId);
        // An empty URL is stored as null, so "" and null are handled the same.
        if (TextUtils.isEmpty(url)) {
            this.url = null;
        } else {
            this.url = url;
        }
        // Each constructor leaves uri null.
        this.uri = null;
    }
}
