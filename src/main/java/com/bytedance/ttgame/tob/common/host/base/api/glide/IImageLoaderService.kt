/*
 * Service contract for loading images into an ImageView or as a Bitmap, resizing bitmaps, and a
 * keyed file cache filled through IWriter.
 */
package com.bytedance.ttgame.tob.common.host.base.api.glide

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bytedance.ttgame.tob.common.host.base.api.glide.cache.IWriter
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import java.io.File

interface IImageLoaderService : IService {

    fun loadBitmap(context: Context, path: String?, imageView: ImageView, option: ImageOption? = null)

    fun loadGif(context: Context, path: String?, imageView: ImageView, option: ImageOption? = null)

    /**
     * Returns a nullable Bitmap. Option defaults to null, as in the two ImageView loaders.
     */
    fun loadBitmapSync(context: Context, path: String?, option: ImageOption? = null): Bitmap?

    fun resizeBitmapSync(context: Context, bitmap: Bitmap, width: Int, height: Int): Bitmap?

    fun putCache(key: String, writer: IWriter)

    fun getCache(key: String): File
}
