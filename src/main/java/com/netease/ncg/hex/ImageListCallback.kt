package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity

/**
 * Shows the images loaded for the chosen folder in the picker's grid.
 */
class ImageListCallback(private val activity: ImageGalleryActivity) : ThreadPool.MainCallback<List<ImageInfo>?> {
    override fun onResult(t: List<ImageInfo>?) {
        val adapter = activity.imageAdapter ?: return
        adapter.items.clear()
        t?.let { adapter.items.addAll(it) }
        adapter.notifyDataSetChanged()
    }
}
