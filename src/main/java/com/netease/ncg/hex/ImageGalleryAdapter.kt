/*
 * RecyclerView adapter for an image grid that makes every thumbnail square, with a side equal to
 * the screen width divided by the column count. The adapter itself is the click listener of each
 * item. It forwards the ImageInfo found in the clicked view's tag to clickListener.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.image.R

class ImageGalleryAdapter(private val columns: Int) : AbstractImageAdapter<ImageGalleryAdapter.ThumbViewHolder, ImageInfo>(), View.OnClickListener {
    interface ImageClickListener {
        fun onImageClick(image: ImageInfo)
    }

    /**
     * Read once when the adapter is built, so later screen size changes do not resize new items.
     */
    private val screenSize = EnhanceUtils.getScreenSize(CGApp.getApplication())
    var clickListener: ImageClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.image_gallery_thumb_item, parent, false)
        val viewHolder = ThumbViewHolder(view)
        val imageView = viewHolder.thumbImage
        val imageLayoutParam = imageView.layoutParams
        // Integer division: a 1080-pixel-wide screen with 4 columns gives 270-pixel sides.
        imageLayoutParam.height = screenSize.x / columns
        imageLayoutParam.width = imageLayoutParam.height
        imageView.layoutParams = imageLayoutParam
        viewHolder.itemView.setOnClickListener(this)
        return viewHolder
    }

    class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val thumbImage: ImageView = itemView.findViewById(R.id.thumb_iv)
    }

    override fun onClick(v: View) {
        val imageInfo = v.tag as? ImageInfo
        // Clicks on views whose tag is not an ImageInfo are ignored.
        if (imageInfo != null) {
            clickListener?.onImageClick(imageInfo)
        }
    }
}
