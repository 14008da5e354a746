package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.data.ImageBucket
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity
import java.util.concurrent.Callable

class ImageBucketLoader(private val activity: ImageGalleryActivity) : Callable<List<ImageBucket>?> {
    /**
     * Returns null when the image plugin has no imageService. The cast throws if the "image"
     * plugin is not an ImagePlugin.
     */
    override fun call(): List<ImageBucket>? {
        val api = PluginManager.findPlugin("image") as ImagePlugin
        val service = api.imageService
        return service?.getImageBuckets(activity, IViewImageService.defaultSupportedMimeTypes)
    }
}
