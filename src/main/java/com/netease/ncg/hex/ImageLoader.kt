package com.netease.ncg.hex

import android.content.Context
import android.widget.ImageView

/** The app's image loader; the shared instance is [ImplHolder.IMPL]. */
interface ImageLoader {
    fun loadImage(context: Context, imageView: ImageView, request: ImageLoadRequest)

    companion object {
        @JvmStatic
        val instance: ImageLoader
            get() = ImplHolder.IMPL
    }
}
