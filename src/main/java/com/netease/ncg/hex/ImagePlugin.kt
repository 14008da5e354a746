/*
 * Sets up the image plugin: init creates the image-view service, stores it and registers it, then
 * maps the three image screens to their route paths.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.RouteGroup
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity
import com.netease.android.cloudgame.plugin.image.viewer.ImagePreviewActivity
import com.netease.android.cloudgame.plugin.image.viewer.ImageViewerActivity
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService

class ImagePlugin : Plugin() {
    override fun init() {
        // The same instance is stored and registered. imageService stays null until init runs.
        ImageViewServiceImpl().also {
            imageService = it
            registerService(IViewImageService::class.java, it)
        }
        // The routes are grouped under "image", and each path names its activity class.
        RouteGroup(
            "image",
            "/image/ImageGalleryActivity" to ImageGalleryActivity::class.java,
            "/image/ImagePreviewActivity" to ImagePreviewActivity::class.java,
            "/image/ImageViewerActivity" to ImageViewerActivity::class.java
        ).register()
    }

    var imageService: ImageViewServiceImpl? = null
}
