/*
 * Placeholder adapter whose rows are bare Views built from the parent's context; binding does
 * nothing, whatever the item or payloads.
 */
package com.netease.ncg.hex

import android.view.View
import android.view.ViewGroup

class EmptyItemAdapter : ItemAdapterBase() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(View(viewGroup.context))
    }
    
    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int, dataWrapper: ItemData, payloads: MutableList<Any?>): Unit {
        // nothing to bind for an empty item
    }
}
