/*
 * Lays out a RecyclerView list as header views, then data items, then footer views, with
 * subclasses supplying only the data item types, holders and binding. With 2 headers and 3 data
 * items, positions 0–1 are headers, 2–4 are data and 5 onward are footers. Header and footer views
 * use their own hashCode as a view type, which onCreateViewHolder matches to wrap that same view
 * instance. The ListUpdateCallback methods shift data-relative positions by the header count
 * before notifying. Grid and staggered-grid layouts are made to give headers and footers the full
 * row width.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.util.LinkedList

abstract class HeaderFooterAdapter<VH : RecyclerView.ViewHolder, T>(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ListUpdateCallback, android.view.View.OnClickListener,
    android.view.View.OnLongClickListener {

    class HeaderFooterViewHolder(headerFooterView: View) :
        RecyclerView.ViewHolder(headerFooterView)

    /**
     * Contents change only through setData, which does not notify; callers must notify afterwards,
     * directly or through the callback methods.
     */
    val dataItems: LinkedList<T> = LinkedList()
    val headerViews: LinkedList<View> = LinkedList()
    val footerViews: LinkedList<View> = LinkedList()

    val dataCount: Int
        get() {
            return this.dataItems.size
        }

    /**
     * The first footer position; for example, 2 headers and 3 items give 5.
     */
    val nonFooterCount: Int
        get() {
            return getHeaderCount() + dataCount
        }

    fun getHeaderCount(): Int {
        return headerViews.size
    }

    /**
     * Also true for any position at or beyond itemCount, not only for real footers.
     */
    fun isFooterPosition(position: Int): Boolean {
        return position >= nonFooterCount
    }

    fun isHeaderPosition(position: Int): Boolean {
        return position < headerViews.size
    }

    /**
     * Takes a data index; with 2 headers, data item 0 is refreshed at adapter position 2.
     */
    fun notifyDataItemChanged(position: Int, payload: Any? = null) {
        notifyItemRangeChanged(headerViews.size + position, 1, payload)
    }

    override fun getItemCount(): Int {
        return headerViews.size + dataItems.size + footerViews.size
    }

    /**
     * Data positions are passed to getDataViewType as adapter positions, still including the
     * header offset.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) {
            headerViews.get(position).hashCode()
        } else {
            if (isFooterPosition(position)) {
                footerViews[position - nonFooterCount].hashCode()
            } else getDataViewType(position)
        }
    }

    abstract fun getDataViewType(position: Int): Int

    /**
     * Returns -1 for header and footer positions; otherwise it subtracts the header count, so with
     * 2 headers, position 3 maps to data index 1.
     */
    fun toDataPosition(position: Int): Int {
        return if (isHeaderPosition(position) || isFooterPosition(position))
            -1 else
            position - headerViews.size
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        notifyItemRangeChanged(headerViews.size + position, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        val start = headerViews.size + position
        notifyItemRangeInserted(start, count)
        // items after the inserted range shift, so rebind them
        val end = start + count
        // itemCount includes footers, so everything from the end of the insert through the last
        // footer is rebound; for example, 1 header, a 2-item insert at 0 and an itemCount of 7
        // rebind positions 3–6.
        notifyItemRangeChanged(end, itemCount - end)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(headerViews.size + fromPosition, headerViews.size + toPosition)
    }

    /**
     * Items after the removed range move up, so everything from the old start to the end is
     * rebound; with 1 header, removing at data 0 from an itemCount of 5 rebinds positions 1–4.
     */
    override fun onRemoved(position: Int, count: Int) {
        val start = headerViews.size + position
        notifyItemRangeRemoved(start, count)
        notifyItemRangeChanged(start, itemCount - start)
    }

    /**
     * With a GridLayoutManager, this replaces any existing SpanSizeLookup: headers and footers
     * take all spanCount columns and each data item takes one.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isHeaderPosition(
                            position
                        ) || isFooterPosition(
                            position
                        )
                    ) manager.spanCount else 1
                }
            }
        }
    }

    open fun setData(newContentList: List<T>) {
        dataItems.clear()
        dataItems.addAll(newContentList)
    }

    /**
     * Header and footer holders are never bound and show their views as given. Data holders
     * receive the adapter position, so subclasses use toDataPosition to index dataItems.
     */
    final override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position < headerViews.size || position >= nonFooterCount) {
            return
        }
        // The unchecked cast relies on every non-header, non-footer holder having come from
        // onCreateDataViewHolder.
        onBindDataItem(viewHolder as VH, position, null)
    }

    final override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (position < headerViews.size || position >= nonFooterCount) {
            return
        }
        onBindDataItem(viewHolder as VH, position, payloads)
    }

    abstract fun onBindDataItem(holder: VH, position: Int, payloads: MutableList<Any>?)

    override fun onClick(view: android.view.View?) {

    }

    /**
     * Headers are searched before footers, and the first view whose hashCode equals viewType is
     * wrapped; anything unmatched goes to the subclass.
     */
    final override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        headerViews.firstOrNull { it.hashCode() == viewType }?.let {
            return HeaderFooterViewHolder(it)
        }

        footerViews.firstOrNull { it.hashCode() == viewType }?.let {
            return HeaderFooterViewHolder(it)
        }
        return onCreateDataViewHolder(viewGroup, viewType)
    }

    abstract fun onCreateDataViewHolder(viewGroup: ViewGroup, viewType: Int): VH

    /**
     * Returns false, so long clicks are not consumed here.
     */
    override fun onLongClick(view: View?): Boolean {
        return false
    }

    /**
     * On a staggered grid, an attached header or footer is marked full span; for other layouts the
     * params are set back unchanged.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams
        if (layoutParams == null || !isHeaderPosition(holder.adapterPosition) && !(isFooterPosition(holder.adapterPosition))) {
            return
        }
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.setFullSpan(true)
        }
        itemView.layoutParams = layoutParams
    }


}
