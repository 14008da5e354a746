/*
 * Builds Glide RequestOptions from an ImageLoadRequest, then loads its uri or url into the view.
 * When the request has neither, the view's old load is cleared and the placeholder is shown
 * instead. The overloads taking a url or placeholder id wrap them in an ImageLoadRequest and all
 * go through load(request).
 */
package com.netease.ncg.hex

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** The app's image loader on Glide: a load request's options become Glide's request options. */
class GlideImageLoader : ImageLoader {

    companion object {
        @JvmStatic
        fun getInstance(): GlideImageLoader = ImplHolder.IMPL as GlideImageLoader
    }

    override fun loadImage(context: Context, imageView: ImageView, request: ImageLoadRequest) =
        load(context, imageView, request)

    fun load(context: Context, imageView: ImageView, request: ImageLoadRequest) {
        var options = RequestOptions()
            .priority(request.priority)
            .skipMemoryCache(request.skipMemoryCache)
            .onlyRetrieveFromCache(request.onlyFromCache)
        request.placeholder?.let { options = options.placeholder(it) }
        request.errorDrawable?.let { options = options.error(it) }
        // The size is overridden only when both sides are positive. For example, 200 by 0 loads
        // the image at its own size.
        if (request.width > 0 && request.height > 0) {
            options = options.override(request.width, request.height)
        }
        // A request marked not cacheable skips the disk cache; the memory cache is still governed
        // by skipMemoryCache.
        if (!request.cacheable) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        request.signature?.let { options = options.signature(it) }
        if (request.radius > 0) {
            options = options.transform(RoundedCorners(request.radius))
        }
        // A uri wins over a url when both are set.
        val source: Any? = request.uri ?: request.url
        if (source == null) {
            // A request with no source shows its placeholder.
            Glide.with(context).clear(imageView)
            imageView.setImageDrawable(request.placeholder)
            return
        }
        Glide.with(context).load(source).apply(options).into(imageView)
    }

    fun load(context: Context, imageView: ImageView, url: String?) = load(context, imageView, ImageLoadRequest(url))

    fun load(context: Context, imageView: ImageView, url: String?, placeholderId: Int) =
        load(context, imageView, ImageLoadRequest(url, placeholderId))

    fun loadImage(context: Context, imageView: ImageView, url: String?) = load(context, imageView, url)

    fun loadImage(context: Context, imageView: ImageView, url: String?, placeholderId: Int) =
        load(context, imageView, url, placeholderId)

    fun displayImage(context: Context, imageView: ImageView, url: String?, placeholderId: Int) =
        load(context, imageView, url, placeholderId)

    /** Shows a drawable resource. */
    fun loadInto(context: Context, imageView: ImageView, resId: Int) {
        Glide.with(context).load(resId).into(imageView)
    }
}
