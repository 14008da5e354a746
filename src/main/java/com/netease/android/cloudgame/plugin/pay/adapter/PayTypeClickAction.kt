/*
 * Click handler for a payment-type row that moves the adapter's single selection to the clicked
 * item and redraws only the old and new rows.
 */
package com.netease.android.cloudgame.plugin.pay.adapter

import android.view.View
import com.netease.ncg.hex.PayTypeListAdapter

class PayTypeClickAction(
    private val holder: PayTypeListAdapter.PayTypeViewHolder,
    private val adapter: PayTypeListAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Header rows are subtracted so pos indexes dataItems: adapter position 3 with one header
        // gives item 2.
        val pos = holder.adapterPosition - adapter.headerViews.size
        if (pos == adapter.selectedIndex) {
            return
        }
        // getOrNull skips the redraw when the old index is outside dataItems, such as -1.
        if (adapter.dataItems.getOrNull(adapter.selectedIndex) != null) {
            adapter.notifyDataItemChanged(adapter.selectedIndex)
        }
        adapter.selectedIndex = pos
        if (adapter.dataItems.getOrNull(pos) != null) {
            adapter.notifyDataItemChanged(pos)
        }
    }
}
