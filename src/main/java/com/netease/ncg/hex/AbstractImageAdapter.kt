/*
 * Binds gallery thumbnails in a RecyclerView: the item list lives here, and binding tags each
 * row's view with its item and passes the item's thumb to the Glide-based image loader.
 */
package com.netease.ncg.hex

import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

abstract class AbstractImageAdapter<VH : RecyclerView.ViewHolder, T>: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<T>()
    override fun getItemCount() = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.itemView.tag = items[position]
        // Both casts throw unless this adapter is an ImageGalleryAdapter and the holder is a
        // ThumbViewHolder.
        val adapter = this as ImageGalleryAdapter
        val viewHolder = holder as ImageGalleryAdapter.ThumbViewHolder
        (ImageLoaderHolder.imageLoader as GlideImageLoader).loadImage(viewHolder.context, viewHolder.thumbImage, adapter.items[position].thumb)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, Collections.emptyList())
    }


}
