package com.netease.ncg.hex

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.netease.android.cloudgame.plugin.export.data.ImageBucket
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity

/**
 * Fills the picker's folder spinner with the image folders found; choosing a folder loads its
 * images.
 */
class ImageBucketListCallback(private val activity: ImageGalleryActivity) : ThreadPool.MainCallback<List<ImageBucket>?> {
    override fun onResult(t: List<ImageBucket>?) {
        val spinner = activity.directorySpinner ?: return
        val buckets = t ?: emptyList()
        spinner.adapter = ArrayAdapter(
            activity, android.R.layout.simple_spinner_dropdown_item, buckets.map { "${it.bucketName} (${it.count})" }
        )
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                ImageGalleryActivity.loadImages(activity, buckets[position].bucketId ?: "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
