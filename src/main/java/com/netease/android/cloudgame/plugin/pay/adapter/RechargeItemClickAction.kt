/*
 * Click handler for a recharge row that moves the adapter's single selection to the clicked item,
 * redraws the old and new rows, then reports the new item to onRechargeClick.
 */
package com.netease.android.cloudgame.plugin.pay.adapter

import android.view.View
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo
import com.netease.ncg.hex.MobileGameRechargeAdapter

class RechargeItemClickAction(
    private val holder: MobileGameRechargeAdapter.RechargeItemViewHolder,
    private val adapter: MobileGameRechargeAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Header rows are subtracted so pos indexes dataItems: adapter position 2 with one header
        // gives item 1.
        val pos = holder.adapterPosition - adapter.headerViews.size
        if (pos == adapter.selectedIndex) {
            return
        }
        if (adapter.dataItems.getOrNull(adapter.selectedIndex) != null) {
            adapter.notifyDataItemChanged(adapter.selectedIndex)
        }
        adapter.selectedIndex = pos
        if (adapter.dataItems.getOrNull(pos) != null) {
            adapter.notifyDataItemChanged(pos)
        }
        // Runs after both redraws and passes null when pos is outside dataItems; clicking the
        // already-selected row returns earlier, so the listener is not called again.
        adapter.onRechargeClick?.invoke(adapter.dataItems.getOrNull(pos))
    }
}
