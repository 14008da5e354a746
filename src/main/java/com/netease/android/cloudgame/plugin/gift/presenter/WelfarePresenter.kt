/*
 * Presents the welfare tab list and supplies diff checks for ItemData rows to the base
 * refresh/load presenter. Both checks first require equal types. Type 1 rows compare their String
 * data, and other rows compare GiftPackInfo fields.
 */
package com.netease.android.cloudgame.plugin.gift.presenter

import com.netease.android.cloudgame.plugin.export.data.GiftPackInfo
import com.netease.android.cloudgame.presenter.RefreshLoadListDataPresenter
import com.netease.ncg.hex.ItemData
import com.netease.ncg.hex.WelfareAdapter
import com.netease.ncg.hex.GamingViewWelfareTabBinding

class WelfarePresenter(val viewBinding: GamingViewWelfareTabBinding,
                       var isFirstLoad: Boolean,
                       welfareAdapter: WelfareAdapter) : RefreshLoadListDataPresenter<ItemData>(welfareAdapter) {

    var isRefreshing = false
    var isMyWelfare = false
    var hasMore = true
    var giftPacks: MutableList<GiftPackInfo> = mutableListOf()

    /**
     * A gift row matches only on a non-null, equal giftPackId. Ids 7 and 7 match, but null and
     * null do not.
     */
    override fun isItemSame(oldItem: ItemData, newItem: ItemData): Boolean {
        return if (oldItem?.type == newItem?.type) {
            // type 1 holds a title string, other types hold a gift pack
            if (oldItem != null && oldItem.type == 1) {
                // A type 1 row whose data is not a String is never the same item, not even as
                // itself.
                oldItem.data is String && oldItem.data == newItem?.data
            } else {
                val oldGift = oldItem?.data as? GiftPackInfo
                val newGift = newItem?.data as? GiftPackInfo
                oldGift?.giftPackId != null && oldGift.giftPackId == newGift?.giftPackId
            }
        } else {
            false
        }
    }

    /**
     * This extends the id check with icon, name, content and status. A status change on the same
     * id gives same-item true but content-equal false.
     */
    override fun isContentEqual(oldItem: ItemData, newItem: ItemData): Boolean {
        return if (oldItem?.type == newItem?.type) {
            if (oldItem != null && oldItem.type == 1) {
                oldItem.data is String && oldItem.data == newItem?.data
            } else {
                val oldGift = oldItem?.data as? GiftPackInfo
                val newGift = newItem?.data as? GiftPackInfo
                oldGift?.giftPackId != null
                        && oldGift.giftPackId == newGift?.giftPackId
                        && oldGift.giftIcon == newGift?.giftIcon
                        && oldGift.giftPackName == newGift?.giftPackName
                        && oldGift.giftPackContent == newGift?.giftPackContent
                        && oldGift.giftPackStatus == newGift?.giftPackStatus
            }
        } else {
            false
        }
    }

}
