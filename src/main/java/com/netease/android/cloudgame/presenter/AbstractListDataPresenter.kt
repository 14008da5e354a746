/*
 * Base presenter that holds a list in LiveData and turns each replacement into RecyclerView change
 * events. When this presenter observes dataLiveData, each value set by setData triggers onChanged.
 * onChanged runs DiffUtil with this object as the callback, comparing oldList with the current
 * data, and sends the result to listUpdateCallback. It then stores the current list as the
 * baseline for the next diff. Subclasses define item identity and content equality.
 */
package com.netease.android.cloudgame.presenter

import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.netease.ncg.hex.XLogHelper
import java.util.LinkedList

abstract class AbstractListDataPresenter<T>: DiffUtil.Callback(), Observer<Any?>,
    LifecycleObserver {

    /**
     * Starts with an empty list, so the data getter's !! holds before any setData call.
     */
    val dataLiveData = MutableLiveData<MutableList<T>>().apply {
        value = LinkedList()
    }
    val data: MutableList<T>
        get() = dataLiveData.value!!


    val logTag = "AbstractListDataPresenter"
    var oldList: List<T>? = null
    var listUpdateCallback: ListUpdateCallback? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Copies the input, so later changes to the caller's list do not alter the stored data;
     * setting the value notifies observers.
     */
    fun setData(newData: List<T>) {
        val list = LinkedList(newData)
        dataLiveData.value = list
    }

    override fun onChanged(t: Any?) {
        val list = t as List<*>?
        XLogHelper.infoTagged(logTag, "$this, onChanged, newData size:${list?.size}")
        XLogHelper.debugTagged(logTag, "newData: $list")
        // calculateDiff calls back into the size and are*TheSame methods below, so oldList must
        // still hold the previous list at this point.
        val diffResult = DiffUtil.calculateDiff(this)
        listUpdateCallback?.let { diffResult.dispatchUpdatesTo(it) }
        // The baseline moves only after dispatch. On the first call oldList is null, so the old
        // size is 0 and, for example, a 5-item list is reported as onInserted(0, 5).
        oldList = dataLiveData.value
    }

    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return data.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil asks only for positions below getOldListSize, which is 0 while oldList is null.
        val oldItem: T? = oldList?.get(oldItemPosition)
        val newItem: T = data[newItemPosition]
        return isItemSame(oldItem as T, newItem)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem: T? = oldList?.get(oldItemPosition)
        val newItem: T = data[newItemPosition]
        return isContentEqual(oldItem as T, newItem)
    }

    abstract fun isItemSame(oldItem: T, newItem: T): Boolean

    abstract fun isContentEqual(oldItem: T, newItem: T): Boolean

    @CallSuper
    open fun detach() {
        XLogHelper.infoTagged(logTag, "$this, onDetach")
        // Drops both registrations so that updates and lifecycle events stop reaching this
        // presenter.
        dataLiveData.removeObserver(this)
        lifecycleOwner?.lifecycle?.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onLifecycleDestroy() {
        XLogHelper.infoTagged(logTag, "$this, onLifecycleDestroy")
        detach()
    }
}
