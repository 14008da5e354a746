/*
 * Declares the plugin service contract for images: launching a viewer activity for a result,
 * showing a list of images from a start position, and querying image buckets and the images in a
 * bucket, both filtered by a set of MIME types.
 */
package com.netease.android.cloudgame.plugin.export.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.netease.android.cloudgame.plugin.export.data.ImageBucket
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.ncg.hex.Plugin

interface IViewImageService : Plugin.PluginService {
    // 查看图片
    fun launchImageViewer(activity: Activity, intent: Intent?, requestCode: Int)
    fun showImages(activity: Activity, imageInfos: ArrayList<ImageInfo>, position: Int)
    fun getImageBuckets(context: Context, mimeType: Set<ImageMimeType>): List<ImageBucket>
    fun getImages(context: Context, bucketId: String?, mimeType: Set<ImageMimeType>): List<ImageInfo>

    enum class ImageMimeType(val mime: String) {
        ALL("image/%"),
        JPEG("image/jpeg"),
        JPG("image/jpg"),
        PNG("image/png");
    }

    companion object ImageMimeDefaults {
        /**
         * supportedMimeTypes holds only the ALL pattern, while defaultSupportedMimeTypes lists the
         * three concrete types; either set fits the mimeType parameter of getImageBuckets and
         * getImages.
         */
        val supportedMimeTypes = setOf(ImageMimeType.ALL)
        val defaultSupportedMimeTypes = setOf(ImageMimeType.JPEG, ImageMimeType.JPG, ImageMimeType.PNG)
    }
}
