/*
 * Loads a drawable resource into an ImageView with Glide, without the request options
 * GlideImageLoader applies.
 */
package com.netease.ncg.hex

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object ImageLoaderHelper {
    fun loadImage(context: Context, view: ImageView, @DrawableRes res: Int) {
        Glide.with(context).load(res).into(view)
    }
}
