/*
 * Loads the gallery images for a tag from the "image" plugin's image service, limited to the
 * supported MIME types. It returns null when that plugin has no image service.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity

import java.util.concurrent.Callable

internal class LoadImageListCallable(private val activity: ImageGalleryActivity, private val imageTag: String) : Callable<List<ImageInfo>?> {
  override fun call(): List<ImageInfo>? {
    // The cast throws if the plugin is absent or is not an ImagePlugin.
    val plugin = PluginManager.findPlugin("image") as ImagePlugin
    return plugin.imageService?.getImages(activity, imageTag, IViewImageService.ImageMimeDefaults.supportedMimeTypes)
  }
}
