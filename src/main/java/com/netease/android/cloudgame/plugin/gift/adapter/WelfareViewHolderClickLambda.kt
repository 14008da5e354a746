/*
 * Forwards a welfare item click to the adapter's actionCallback, passing the adapter's current
 * isMyWelfare flag and the gift pack bound to this item.
 */
package com.netease.android.cloudgame.plugin.gift.adapter

import android.view.View
import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.ncg.hex.WelfareAdapter

class WelfareViewHolderClickLambda(private val adapter: WelfareAdapter,
                                   private val giftPackInfo: GiftPackInfo) : (View) -> Unit {
    override fun invoke(itemView: View) {
        adapter.actionCallback.invoke(adapter.isMyWelfare, giftPackInfo)
    }
}
