/*
 * Base PagerAdapter for an image viewer. Subclasses build each page in createItemView; this class
 * wraps that view in a FrameLayout, tags it with its item and adds it to the pager. The wrapper is
 * the key object for the page, so isViewFromObject and destroyItem work on it. setPrimaryItem
 * records the shown page.
 */
package com.netease.ncg.hex

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.viewpager.widget.PagerAdapter
import com.netease.android.cloudgame.plugin.image.R

abstract class BaseImageViewerAdapter<T, V : View> : PagerAdapter() {
    val tag = "AbstractImageViewerAdapter"
    val items = arrayListOf<T>()

    var currentView: V? = null
    var currentPosition: Int? = -1

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    @CallSuper
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    @CallSuper
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        XLogHelper.infoTagged(tag, "instantiateItem position:$position")
        val contentView = FrameLayout(container.context)
        val view = createItemView(container, position)
        // Stores the item on the inner view under image_viewer_img_info, so code holding only the
        // view can reach its data.
        view.setTag(R.id.image_viewer_img_info, items[position])
        contentView.addView(view)
        container.addView(contentView)
        return contentView
    }

    /**
     * 给item设置内容
     **/
    abstract fun createItemView(parent: ViewGroup, position: Int): V

    @CallSuper
    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        super.setPrimaryItem(container, position, any)
        // The first child of the wrapper from instantiateItem is the view that createItemView
        // made.
        currentView = (any as FrameLayout).getChildAt(0) as V
        currentPosition = position
    }

    /**
     * Replaces all items, and a null list just clears them; the pager is not notified here.
     */
    fun setItems(list: List<T>?) {
        items.clear()
        list?.run { items.addAll(this) }
    }

}
