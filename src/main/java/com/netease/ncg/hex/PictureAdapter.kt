/*
 * Binds picture upload items to rows that show a progress overlay while uploading, a retry button
 * after a failure, or the image once uploaded. The uploader calls updateProgress to change an
 * item's state and percent and redraw only that row. onBindViewHolder then sets every view's
 * visibility from those two fields.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setVisible

/**
 * Each item's uploadState holds its upload state and its progress the percent done.
 * updateProgress mutates items in place.
 */
class PictureAdapter(val pictures: List<PictureUploadItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  var onDeleteClick: ViewItemBinderListener? = null
  var onRetryClick: ViewItemBinderListener? = null
  var onPictureClick: ViewItemBinderListener? = null


  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.gaming_faq_item_picture, parent, false)
    return PictureViewHolder(view)
  }

  override fun getItemCount() = pictures.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val vh = holder as PictureViewHolder
    val item = pictures[position]
    val pos = vh.adapterPosition
    val b = vh.binding
    // Each listener captures the holder, the position and the item at bind time, so a row must be
    // rebound to pick up changes.
    b.gamingFaqItemPictureDelete.setOnClickListener(PositionClickListener(vh, pos, item))
    b.gamingFaqItemPictureRetryUploadLayout.setOnClickListener(RetryUploadClickListener(vh, pos, item))
    b.gamingFaqItemPictureIv.setOnClickListener(PictureClickListener(vh, pos, item))

    // Everything is hidden first because recycled holders still carry the previous item's
    // visibility.
    b.gamingFaqItemPictureIv.setGone()
    b.gamingFaqItemPictureDelete.setGone()
    b.gamingFaqItemPictureRetryUploadLayout.setGone()
    b.gamingFaqItemPictureUploadingLayout.setGone()

    // A state outside 0 to 3 leaves the row blank.
    when (item.uploadState) {
      // waiting for or in upload
      0, 1 -> {
        b.gamingFaqItemPictureUploadingLayout.setVisible()
        // For example, progress 40 shows "40%".
        b.descTv.text = "${item.progress}%"
        b.gamingFaqItemPictureDelete.setGone()
        b.gamingFaqItemPictureRetryUploadLayout.setGone()
      }
      // upload failed, offer a retry
      3 -> {
        b.gamingFaqItemPictureUploadingLayout.setGone()
        b.gamingFaqItemPictureDelete.setVisible()
        b.gamingFaqItemPictureRetryUploadLayout.setVisible()
      }

      // uploaded, show the picture
      2 -> {
        b.gamingFaqItemPictureUploadingLayout.setGone()
        b.gamingFaqItemPictureDelete.setVisible()
        b.gamingFaqItemPictureRetryUploadLayout.setGone()
        b.gamingFaqItemPictureIv.setVisible()
        (ImageLoaderHolder.IMPL as GlideImageLoader).loadImage(vh.itemView.context, b.gamingFaqItemPictureIv, item.filePath)
        // Returning here skips the hide below, so only state 2 keeps the picture visible.
        return
      }
    }

    // Runs for states 0, 1 and 3 and for unknown states.
    b.gamingFaqItemPictureIv.setGone()
  }

  inner class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The binding is created once per holder and reused on each rebind.
     */
    val binding = GamingFaqItemPictureBinding.bind(itemView)
    val outer: PictureAdapter
      get() = this@PictureAdapter
  }

  fun updateProgress(position: Int, percent: Int, uploadState: Int) {
    // Out-of-range positions are ignored. With 3 items, position 3 or -1 changes nothing.
    if (position < 0 || position > pictures.size - 1) {
      return
    }
    pictures[position].apply {
      this.progress = percent
      this.uploadState = uploadState
    }
    // Redraws just this row, which runs onBindViewHolder again with the new state and percent.
    notifyItemChanged(position)
  }

}
