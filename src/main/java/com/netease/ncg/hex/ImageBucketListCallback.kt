package com.netease.ncg.hex

import com.netease.android.cloudgame.plugin.export.data.ImageBucket
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity

/** Hands the image folders found, on the main thread, to the picker's folder spinner. */
class ImageBucketListCallback(@JvmField val activity: ImageGalleryActivity) : ThreadPool.MainCallback<List<ImageBucket>?> {
    override fun onResult(t: List<ImageBucket>?) {
        SpinnerBucketSetup(this, ArrayList(t.orEmpty())).run()
    }
}
