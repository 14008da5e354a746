/*
 * Presenter that feeds list diffs into a header/footer adapter. attach registers this object as
 * the ListUpdateCallback, as a lifecycle-bound observer of dataLiveData and as a lifecycle
 * observer. After that, each setData passes through onChanged and DiffUtil to the callbacks here.
 * Each callback first gives the current list to the adapter's setData and then reports the
 * matching range change, so the adapter's data matches the positions it is told about.
 */
package com.netease.android.cloudgame.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ListUpdateCallback
import com.netease.ncg.hex.HeaderFooterAdapter
import com.netease.ncg.hex.XLogHelper

abstract class HeaderFooterRecyclerPresenter<T>(
    val adapter: HeaderFooterAdapter<*, T>?
): AbstractListDataPresenter<T>(), ListUpdateCallback {
    val headerFooterTag = "HeaderFooterRecyclerPresenter"

    open fun attach(lifecycleOwner: LifecycleOwner) {
        XLogHelper.infoTagged(logTag, "$this, onAttach $lifecycleOwner")
        this.lifecycleOwner = lifecycleOwner
        listUpdateCallback = this
        // Delivery follows the owner's lifecycle; because the list already has a value, LiveData
        // delivers it once the owner is active, and that first list is diffed.
        dataLiveData.observe(lifecycleOwner, this)
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onInserted(position: Int, count: Int) {
        XLogHelper.verboseTagged(headerFooterTag, "onInserted, position $position, count $count")
        adapter?.setData(data)
        // If the insert covers the whole list, as in the first load of 5 items onto an empty
        // baseline, a full refresh replaces the ranged insert.
        if (dataLiveData.value!!.size == count) {
            adapter?.notifyDataSetChanged()
        } else {
            adapter?.onInserted(position, count)
        }
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        XLogHelper.verboseTagged(headerFooterTag, "onChanged, position $position, count $count")
        adapter?.setData(data)
        adapter?.onChanged(position, count, payload)

    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        XLogHelper.verboseTagged(headerFooterTag, "onMoved, from $fromPosition, count $toPosition")
        adapter?.setData(data)
        adapter?.onMoved(fromPosition, toPosition)
    }

    override fun onRemoved(position: Int, count: Int) {
        XLogHelper.verboseTagged(headerFooterTag, "onRemoved, position $position, count $count")
        adapter?.setData(data)
        adapter?.onRemoved(position, count)
    }
}
