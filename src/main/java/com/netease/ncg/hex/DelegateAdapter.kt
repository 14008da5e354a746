/*
 * Routes each data row of a header/footer-aware list to a delegate chosen by the row's viewType,
 * both when creating and when binding view holders. Types with no registered delegate fall to
 * fallbackDelegate.
 */
package com.netease.ncg.hex

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class DelegateAdapter(context: Context) : HeaderFooterAdapter<RecyclerView.ViewHolder, ItemData>(context) {
    @JvmField
    val delegates: HashMap<Int, ItemAdapterBase> = HashMap()

    override fun getDataViewType(position: Int): Int {
        val data = dataItems[toDataPosition(position)]
        return data.viewType
    }

    override fun onBindDataItem(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>?) {
        val castHolder = holder as ItemViewHolder
        val data = dataItems[toDataPosition(position)]
        val adapter = delegates[data.viewType] ?: fallbackDelegate
        // The delegate receives the adapter position, not the data index, and a fresh payload
        // list, empty when payloads is null.
        adapter.onBindViewHolder(castHolder, position, data, ArrayList<Any?>(payloads ?: emptyList()))
    }

    override fun onCreateDataViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val adapter = delegates[viewType] ?: fallbackDelegate
        return adapter.onCreateViewHolder(parent, viewType)
    }

    @JvmField
    val fallbackDelegate = EmptyItemAdapter()

    /**
     * Registering the same viewType again replaces the earlier delegate.
     */
    fun registerDelegate(viewType: Int, delegate: ItemAdapterBase) {
        delegates[viewType] = delegate
    }

}
