/*
 * Adapts Glide's RequestListener to an ImageLoadListener. Only the exception or resource and the
 * model are passed on, and the listener's boolean is returned. The request argument to the
 * constructor is ignored.
 */
package com.netease.ncg.hex;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideRequestListener implements RequestListener {
    public final ImageLoadListener listener;

    public GlideRequestListener(ImageLoadRequest imageLoadRequest, ImageLoadListener imageLoadListener) {
        this.listener = imageLoadListener;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target target, boolean isFirstResource) {
        // In Glide, returning true means the failure was handled and the target is not notified.
        return this.listener.onFailed(glideException, model);
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return this.listener.onReady(resource, model);
    }
}
