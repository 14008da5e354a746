/*
 * Backs a ViewPager with page views built on demand. setItems replaces the image list,
 * instantiateItem builds, tags and attaches a fresh view for each position the pager asks for,
 * destroyItem detaches it, and setPrimaryItem records the page now showing. Each page view is also
 * the key object the pager tracks, which is why isViewFromObject compares by identity.
 */
package com.netease.ncg.hex

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.image.R
import com.netease.android.cloudgame.plugin.image.viewer.CreateItemViewClickListener1
import com.netease.android.cloudgame.plugin.image.viewer.CreateItemViewClickListener3
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

/** Pages of the image viewer: one [ImageItemView] per image; taps and long taps go to [listener] with the page position. */
class NormalImageViewerAdapter : PagerAdapter() {
    interface NormalImageItemListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int): Boolean
    }

    var listener: NormalImageItemListener? = null
    /**
     * The pager reads getCount from this list, and PagerAdapter expects notifyDataSetChanged after
     * its contents change.
     */
    val dataList = ArrayList<ImageInfo>()
    var currentView: View? = null
    /**
     * Stays -1 until the pager first calls setPrimaryItem.
     */
    var currentPosition = -1

    /**
     * A null argument leaves the list empty rather than unchanged.
     */
    fun setItems(items: List<ImageInfo>?) {
        dataList.clear()
        items?.let { dataList.addAll(it) }
    }

    override fun getCount(): Int = dataList.size

    /**
     * Identity holds because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageItemView(container.context)
        // The root carries the image's ImageInfo under image_viewer_img_info, while both child
        // views carry the page position as their plain tag.
        view.setTag(R.id.image_viewer_img_info, dataList[position])
        view.viewBinding.imageView.tag = position
        view.viewBinding.imagePreview.tag = position
        view.viewBinding.imageView.setOnClickFastLambdaListener(CreateItemViewClickListener1(this))
        view.viewBinding.imagePreview.setOnClickFastLambdaListener(CreateItemViewClickListener3(this))
        view.viewBinding.imageView.setOnLongClickListener(TagLongClickListener(0, this))
        view.viewBinding.imagePreview.setOnLongClickListener(TagLongClickListener(1, this))
        // The page must be attached before returning, since the pager expects instantiateItem to
        // add it to the container.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The pager can call this again for the same page; the latest call sets both fields.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        currentView = obj as View
        currentPosition = position
    }
}
